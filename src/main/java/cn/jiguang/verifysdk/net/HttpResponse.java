/*
 * Created for a URL and filled in after the call. The code is 0 and the body null until they are
 * set. Headers are kept only as they are stored through setHeader.
 */
package cn.jiguang.verifysdk.net;

import java.util.HashMap;
import java.util.Map;

/**
 * HttpUtils' answer: the HTTP status, or one of its own codes when the request failed (2998
 * network error, 3001 timeout, 3003 unknown host, 3004 bad URL, -1 anything else), the body, and
 * the caching headers.
 */
public class HttpResponse {
    private final String url;
    private int code;
    private String body;
    /**
     * Lookup is by exact name, so a value stored under "ETag" is not found under "etag"; storing a
     * name twice keeps the later value.
     */
    private final Map<String, String> headers = new HashMap<>();

    public HttpResponse(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getHeader(String name) {
        return headers.get(name);
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }
}
