package com.umeng.socialize.media;

/** Stand-in for the Umeng social SDK: content shared to QZone. */
public class QZoneShareContent extends BaseShareContent {
}
