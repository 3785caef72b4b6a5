package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/** Stand-in for the Umeng social SDK: which platforms the share panel offers, and in what order. */
public class SocializeConfig {
    private final EnumSet<SHARE_MEDIA> platforms = EnumSet.allOf(SHARE_MEDIA.class);
    private final List<CustomPlatform> customPlatforms = new ArrayList<>();
    private final List<Object> order = new ArrayList<>();
    private final SparseArray<UMSsoHandler> ssoHandlers = new SparseArray<>();

    public void setSsoHandler(UMSsoHandler handler) {
        // Every handler here has request code 0, so each call replaces the last one; the SDK's
        // handlers have their own codes.
        ssoHandlers.put(handler.getRequestCode(), handler);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }

    public void removePlatform(SHARE_MEDIA... media) {
        for (SHARE_MEDIA m : media) {
            platforms.remove(m);
        }
    }

    public void addCustomPlatform(CustomPlatform platform) {
        customPlatforms.add(platform);
    }

    public void setPlatformOrder(Object... platformsInOrder) {
        order.clear();
        order.addAll(Arrays.asList(platformsInOrder));
    }

    public List<Object> getPlatformOrder() {
        return order;
    }
}
