package com.umeng.socialize.bean;

/** Stand-in for the Umeng social SDK: the shared item a share panel works on. */
public class SocializeEntity {
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
