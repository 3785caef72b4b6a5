package com.gensee.common;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: the player environment. */
public class PlayerEnv {

    /** Maps the address and port the SDK connects to (for a proxy). */
    public interface IProxy {
        int getProxyPort(int port);

        String getProxyIP(String ip);
    }
}
