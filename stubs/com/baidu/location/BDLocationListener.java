package com.baidu.location;

/** Stand-in for the Baidu location SDK, which no registry serves: told each location fix. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String message, int type);
}
