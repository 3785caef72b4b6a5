package cn.jiguang.verifysdk.core;

import cn.jiguang.verifysdk.core.config.AuthConfig;

/**
 * Stand-in for the JVerification SDK's settings store, which no registry serves: the settings
 * come from the verify server, which cannot be reached here, so there never is a configuration.
 */
public class ConfigManager {

    /** Told just before a request body is sent and after the whole answer was read. */
    public interface RequestCallback2 {
        void onPreRequest();

        void onPostRequest();
    }

    public static class Config {
        public AuthConfig authConfig;
    }

    private static final ConfigManager instance = new ConfigManager();
    private Config config;

    public static ConfigManager getInstance() {
        return instance;
    }

    public boolean hasConfig() {
        return config != null;
    }

    public Config getConfig() {
        return config;
    }
}
