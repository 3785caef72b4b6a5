/*
 * Sends HTTP GET and POST requests through HttpURLConnection and folds both the outcome and any
 * failure into an HttpResponse instead of throwing. Each request opens its connection on the
 * HttpRequest's Network when one is given on Android 5.0 and later, and through the URL otherwise.
 * applyRequestConfig then copies the caller's non-reserved headers and timeouts onto it before any
 * I/O. For HTTPS targets, POST first rebuilds the shared static sslContext and trustManager via
 * createSSLConnection, and it brackets the exchange with the optional callback. Failures map to
 * fixed codes: 3004 bad URL, 3001 timeout, 3003 unknown host, 2998 other I/O, and -1 for anything
 * else thrown in POST.
 */
package cn.jiguang.verifysdk.net;

import android.net.Network;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import cn.jiguang.verifysdk.core.ConfigManager;

/**
 * @功能介绍 基于HttpURLConnection的通用网络框架
 */
public class HttpUtils {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
    /**
     * Written by createSSLConnection and read right after it in httpPost; being public and static,
     * all callers share whatever context was built last.
     */
    public static SSLContext sslContext = null;
    public static TrustManager trustManager = null;

    /**
     * get请求，一般用于获取数据
     *
     * @param mRequest http请求对象
     * @return HttpResponse
     */
    public static HttpResponse httpGet(HttpRequest mRequest) {
        // A null request yields null rather than an HttpResponse with an error code, so callers
        // must check for it.
        if (mRequest == null) {
            return null;
        }

        // The response is created with the URL before connecting so that every failure path below
        // can still fill in a code and body.
        HttpResponse mResult = new HttpResponse(mRequest.getUrl());
        HttpURLConnection httpConnection = null;
        BufferedReader in = null;

        try {
            URL httpUrl = new URL(mRequest.getUrl());

            Network n = mRequest.getNetwork();
            if (n != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Android 5.0 及以上版本，使用请求指定的网络访问。
                httpConnection = (HttpURLConnection) n.openConnection(httpUrl);
            } else {
                httpConnection = (HttpURLConnection) httpUrl.openConnection();
            }

            // Headers and timeouts must be applied before getInputStream, which connects and sends
            // the request; after that the connection no longer accepts these settings.
            applyRequestConfig(mRequest, httpConnection);
            in = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
            String tempLine;
            StringBuilder resultStr = new StringBuilder();
            // Lines are rejoined with "\n", so a non-empty body always ends with a newline and
            // "\r\n" endings become "\n"; for example "a\r\nb" reads back as "a\nb\n".
            while ((tempLine = in.readLine()) != null) {
                resultStr.append(tempLine).append("\n");
            }

            mResult.setBody(resultStr.toString());

            // The status code is only taken here, after the body was read; with HttpURLConnection
            // a 4xx or 5xx status makes getInputStream throw, so such responses land in the
            // IOException branch as 2998 rather than carrying their real code.
            applyResponseHeaders(httpConnection, mResult);
        } catch (MalformedURLException e) {
            // MalformedURLException extends IOException, so it must be caught before the
            // IOException branch or it would be reported as 2998.
            e.printStackTrace();
            mResult.setCode(3004);
            mResult.setBody("MalformedURLException");
        } catch (IOException e) {
            Logger.error("HttpUtils", "httpGet e:" + e);
            // 2998 is the default; the checks below replace it with a more specific code when the
            // exception type is recognised.
            mResult.setCode(2998);
            mResult.setBody("网络错误");

            if (e instanceof SocketTimeoutException) {
                mResult.setCode(3001);
                mResult.setBody("请求超时");
            } else if (e instanceof UnknownHostException) {
                mResult.setCode(3003);
                mResult.setBody("域名无效");
            }

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.error("HttpUtils", "httpGet e:" + e);
                }
            }
            // The reader is closed first, then disconnect releases the underlying socket.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        return mResult;
    }

    /**
     * post请求，一般用于发送请求参数
     *
     * @param mRequest http请求对象
     * @param postBody 请求负载
     * @return 请求结果对象
     */
    public static HttpResponse httpPost(HttpRequest mRequest, String postBody, ConfigManager.RequestCallback2 callback) {
        if (mRequest == null) {
            return null;
        }

        HttpResponse mResult = new HttpResponse(mRequest.getUrl());
        HttpURLConnection httpURLConnection = null;
        BufferedReader in = null;
        try {
            URL httpUrl = new URL(mRequest.getUrl());

            // 适配 Android 5.0+
            Network n = mRequest.getNetwork();
            if (n != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                httpURLConnection = (HttpURLConnection) n.openConnection(httpUrl);
            } else {
                httpURLConnection = (HttpURLConnection) httpUrl.openConnection();
            }

            // 尝试支持SSL，开启失败也不影响流程
            if (httpURLConnection instanceof HttpsURLConnection) {
                // Called on every HTTPS POST, rebuilding the static fields each time; if either
                // field is left null, the connection keeps the platform's default socket factory
                // and hostname verifier.
                createSSLConnection();
                if (sslContext != null && trustManager != null) {
                    ((HttpsURLConnection) httpURLConnection)
                            .setSSLSocketFactory(sslContext.getSocketFactory());

                    ((HttpsURLConnection) httpURLConnection)
                            .setHostnameVerifier(new HostVerifier(httpURLConnection.getURL().getHost()));
                }
            }

            // Set before applyRequestConfig, so a caller header with the same name that is not
            // reserved replaces these values.
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("content-type", "application/json;charset=UTF-8");

            applyRequestConfig(mRequest, httpURLConnection);

            // The method and doOutput must be set before getOutputStream, which opens the
            // connection and sends the headers.
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);

            // onPreRequest runs once the connection is configured but before any bytes are
            // written, and onPostRequest runs only after the whole body has been read; neither
            // runs if an exception escapes first.
            if (callback != null) {
                callback.onPreRequest();
            }

            // A null postBody throws NullPointerException here, which the Throwable branch reports
            // as -1.
            httpURLConnection.getOutputStream().write(postBody.getBytes());

            // getResponseCode blocks until the status line arrives; a non-200 response is read
            // from the error stream so its body is kept, e.g. a 400 yields code 400 with the
            // server's error text.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
            } else {
                in = new BufferedReader(new InputStreamReader(httpURLConnection.getErrorStream(), "UTF-8"));
            }
            String tempLine;
            StringBuilder resultStr = new StringBuilder();
            while ((tempLine = in.readLine()) != null) {
                resultStr.append(tempLine).append("\n");
            }
            if (callback != null) {
                callback.onPostRequest();
            }

            mResult.setBody(resultStr.toString());
            // Unlike httpGet, this records the real status for any response whose body could be
            // read.
            mResult.setCode(httpURLConnection.getResponseCode());

            mResult.setHeader("expires", httpURLConnection.getHeaderField("Expires"));
            mResult.setHeader("cache-control", httpURLConnection.getHeaderField("Cache-Control"));

        } catch (MalformedURLException e) {
            mResult.setCode(3004);
            mResult.setBody("MalformedURLException");
        } catch (IOException e) {
            Logger.error("HttpUtils", "httpPost e:" + e);
            mResult.setCode(2998);
            mResult.setBody("网络错误");

            if (e instanceof SocketTimeoutException) {
                mResult.setCode(3001);
                mResult.setBody("请求超时");
            } else if (e instanceof UnknownHostException) {
                mResult.setCode(3003);
                mResult.setBody("域名无效");
            }
        } catch (Throwable e) {
            // Catches anything that is not an IOException, such as runtime exceptions from the
            // callback or the connection, which httpGet does not catch.
            mResult.setCode(-1);
            mResult.setBody("unknown network error");
            Logger.info("HttpUtils", "[httpPost] unknown error. e = " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.error("HttpUtils", "httpPost e:" + e);
                }
            }

            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return mResult;
    }

    /**
     * SSL链接开启
     */
    public static void createSSLConnection() {
        try {
            // The default algorithm initialised with a null KeyStore draws on the platform's
            // system CA store.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            TrustManager[] managers = factory.getTrustManagers();
            // Only the first manager is kept in the field, but the context below is given the
            // whole array.
            trustManager = managers.length > 0 ? managers[0] : null;
            sslContext = SSLContext.getInstance("TLS");

            // Null key managers and a null SecureRandom mean no client certificate and the default
            // random source.
            sslContext.init(null, managers, null);
        } catch (NoSuchAlgorithmException e) {
            Logger.error("HttpUtils", "createSSLConnection e:" + e);
        } catch (KeyManagementException e) {
            Logger.error("HttpUtils", "createSSLConnection e:" + e);
        } catch (KeyStoreException e) {
            Logger.error("HttpUtils", "createSSLConnection e:" + e);
        }
    }

    private static void applyRequestConfig(HttpRequest mRequest, HttpURLConnection httpURLConnection) {
        if (mRequest == null || httpURLConnection == null) {
            return;
        }

        addRequestHeaders(mRequest.getHeaders(), httpURLConnection);

        // Negative values leave the connection's own default; setConnectTimeout rejects negatives
        // with IllegalArgumentException, and 0 means wait indefinitely.
        if (mRequest.getConnectTimeout() >= 0) {
            httpURLConnection.setConnectTimeout(mRequest.getConnectTimeout());
        }

        if (mRequest.getReadTimeout() >= 0) {
            httpURLConnection.setReadTimeout(mRequest.getReadTimeout());
        }
    }

    /**
     * Declares IOException because getResponseCode can throw, which lets httpGet's catch branches
     * map the failure.
     */
    private static void applyResponseHeaders(HttpURLConnection httpURLConnection, HttpResponse mResult) throws IOException {
        if (mResult == null || httpURLConnection == null) {
            return;
        }

        mResult.setCode(httpURLConnection.getResponseCode());
        // getHeaderField returns null when the header is absent, and that null is stored as is.
        mResult.setHeader("expires", httpURLConnection.getHeaderField("Expires"));
        mResult.setHeader("cache-control", httpURLConnection.getHeaderField("Cache-Control"));
    }

    public static void addRequestHeaders(Map<String, String> headers, HttpURLConnection httpURLConnection) {
        // A null or empty map leaves only the headers already set on the connection.
        if (headers == null || headers.size() == 0 || httpURLConnection == null) {
            return;
        }

        for (Map.Entry<String, String> item : headers.entrySet()) {
            // Keys that HeaderUtils.isReservedHeader accepts are skipped; setRequestProperty
            // replaces any earlier value for the same key, including the POST defaults.
            if (!HeaderUtils.isReservedHeader(item.getKey())) {
                httpURLConnection.setRequestProperty(item.getKey(), item.getValue());
            }
        }
    }
}
