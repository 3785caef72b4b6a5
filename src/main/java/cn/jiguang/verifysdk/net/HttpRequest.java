/*
 * A mutable holder the caller fills before sending. The URL is fixed at construction, headers
 * collect in a HashMap, and the two timeouts and the network are optional settings.
 */
package cn.jiguang.verifysdk.net;

import android.net.Network;

import java.util.HashMap;
import java.util.Map;

/**
 * A request for HttpUtils: the URL, its headers, its timeouts (a negative timeout keeps the
 * connection's own) and, optionally, the network to send it through.
 */
public class HttpRequest {
    private final String url;
    /**
     * Names are stored as given, so names differing only in case become separate entries; setting
     * the same name again keeps the last value.
     */
    private final Map<String, String> headers = new HashMap<>();
    private int connectTimeout = -1;
    private int readTimeout = -1;
    /**
     * Null unless setNetwork is called.
     */
    private Network network;

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        // Returns the live map, so changes made through it reach the request.
        return headers;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public Network getNetwork() {
        return network;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }
}
