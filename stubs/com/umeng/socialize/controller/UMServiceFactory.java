package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng social SDK, which no registry serves. One service a descriptor keeps the
 * content and platforms it is given; with no share platform installed, opening the share panel
 * shows nothing.
 */
public class UMServiceFactory {
    private static final Map<String, UMSocialService> services = new HashMap<>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = services.get(descriptor);
        if (service == null) {
            service = new LocalService();
            services.put(descriptor, service);
        }
        return service;
    }

    private static class LocalService implements UMSocialService {
        private final SocializeConfig config = new SocializeConfig();
        private final List<UMediaObject> media = new ArrayList<>();
        private UMImage image;

        @Override
        public SocializeConfig getConfig() {
            return config;
        }

        @Override
        public void setShareImage(UMImage image) {
            this.image = image;
        }

        @Override
        public void setShareMedia(UMediaObject media) {
            this.media.add(media);
        }

        @Override
        public void openShare(Activity activity, boolean forceLogin) {
            // Only logs; Umeng's openShare shows the share panel of the configured platforms.
            Log.i("UMServiceFactory", "no share platform installed; " + media.size() + " contents not shared");
        }
    }
}
