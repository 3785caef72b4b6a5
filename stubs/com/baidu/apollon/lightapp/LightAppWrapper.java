package com.baidu.apollon.lightapp;

import com.baidu.apollon.lightapp.datamodel.LightAppLocationModel;

/** Stand-in for Baidu's light-app (apollon) SDK: the host side of a light app. */
public class LightAppWrapper {

    /** Told the location a light app asked for, or null. */
    public interface ILocationCallback {
        void onReceiveLocation(LightAppLocationModel model);
    }
}
