package com.umeng.socialize.media;

/** Stand-in for the Umeng social SDK: something that can be shared. */
public interface UMediaObject {
}
