/*
 * Bound to one host at construction. verify first compares the handshake hostname to that host
 * without regard to case, then leaves the certificate check to the default verifier for that host.
 * A null host rejects every peer.
 */
package cn.jiguang.verifysdk.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Accepts a TLS peer only for the host the request was made to, and only when the platform's
 * verifier accepts that host's certificate.
 */
public class HostVerifier implements HostnameVerifier {
    private final String host;

    public HostVerifier(String host) {
        this.host = host;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return host != null && host.equalsIgnoreCase(hostname)
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
}
