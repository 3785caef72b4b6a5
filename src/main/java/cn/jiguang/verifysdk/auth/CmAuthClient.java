/*
 * Wraps the carrier SDK's AuthnHelper as an AuthProvider and turns each helper callback's
 * resultCode into an AuthSession result code. It covers three flows: phone-info prefetch through
 * getPhoneInfo, token fetch through mobileAuth and one-tap login through loginAuth. A process-wide
 * singleton holds the helper, an in-memory cache of successful prefetch results keyed by the SIM
 * identifier, and the session of the login in progress. loginAuth checks the cache first: a hit
 * goes straight to requestLoginAuth, while a miss deletes the old scrip and prefetches before
 * logging in. startTimeout posts a delayed main-thread message that ends the current session with
 * 2005 unless the login callback removes it first.
 */
package cn.jiguang.verifysdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.core.AuthResult;
import cn.jiguang.verifysdk.core.AuthSession;
import cn.jiguang.verifysdk.net.Logger;
import cn.jiguang.verifysdk.net.SimInfoFetcher;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 移动SDK包装类
 */
public class CmAuthClient implements AuthProvider {

    /**
     * Captured on the first getInstance call that creates the singleton and has a non-null
     * context; later calls never replace it. It is used for SIM identifier lookups.
     */
    private static Context appContext;

    /**
     * Attached only inside getInstance, so every method here relies on the singleton having been
     * created successfully.
     */
    private AuthnHelper authHelper;
    /**
     * Successful prefetch results keyed by SimInfoFetcher.getIdentifier. A hit lets loginAuth and
     * a lazy preGetPhoneInfo skip a new getPhoneInfo call. clearCache empties it.
     */
    private TokenCache<AuthResult> tokenCache = new MemoryTokenCache();

    /**
     * Set by loginAuth. It is read by the timeout handler, cancelLoginAuth, notifyLoading and
     * startTimeout, and cleared by cancelLoginAuth and finishSession.
     */
    private AuthSession currentSession;
    /**
     * Reset to false by loginAuth and set to true once a login callback is handled.
     * cancelLoginAuth reports a cancellation only while this is false, so a real login result is
     * not overwritten.
     */
    private boolean responded = false;
    private String appId;

    /**
     * Runs on the main looper. Message 2005 is posted by startTimeout and removed when the login
     * callback arrives. If it fires first, it hides the loading view, reports 2005, releases the
     * session and closes the page when autoClosePage is set.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // currentSession may already be null here because cancelLoginAuth or finishSession ran
            // before the delay expired.
            if (msg.what == 2005 && currentSession != null) {
                ResultDispatcher.hideLoading();
                currentSession.onResult(2005);
                currentSession.release();
                if (currentSession.autoClosePage) {
                    ResultDispatcher.closeAuthPage(null, null);
                }
            }
        }
    };

    private static CmAuthClient instance;

    private CmAuthClient() {
    }

    /**
     * Creates the singleton under a class lock with a second null check, so concurrent first calls
     * build only one instance.
     */
    public static CmAuthClient getInstance(Context context) {
        if (null == instance) {
            synchronized (CmAuthClient.class) {
                if (null == instance) {
                    try {
                        if (null != context) {
                            appContext = context.getApplicationContext();
                        }
                        AuthnHelper authnHelper = AuthnHelper
                                .getInstance(appContext);
                        CmAuthClient authClient = new CmAuthClient();
                        authClient.authHelper = authnHelper;
                        // Assigned last. If AuthnHelper.getInstance throws, the error is logged,
                        // null is returned and instance stays null, so the next call tries again.
                        instance = authClient;
                    } catch (Throwable e) {
                        Logger.error("JVerificationInterface", "init cmcc sdk failed:" + e);
                        return null;
                    }
                }
            }
        }
        return instance;
    }

    /**
     * This callback and the next two do nothing for this provider.
     */
    @Override
    public void setListener(cn.jiguang.verifysdk.VerifyDelegate delegate) {
    }

    @Override
    public void onNetworkChanged(int mobileNetType) {
    }

    @Override
    public void reset() {
    }

    /**
     * Drops both the cached prefetch results and the helper's stored scrip, so the next login must
     * prefetch again.
     */
    @Override
    public void clearCache() {
        tokenCache.clear();
        if (authHelper != null) {
            authHelper.delScrip();
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 执行取号逻辑
     */
    public void getToken(final String appId, final String appKey, AuthSession authSession) {
        // Always runs a fresh, non-lazy prefetch. Only on the success branch (103000 with "desc"
        // true) does it cache the result and call mobileAuth. The outcomes are 2000 for a parsed
        // token, 2017 for 103119, and 1 for any other code, a null JSON or an exception. Missing
        // credentials end earlier with 7001 inside preGetPhoneInfo.
        final AuthSession session = authSession;
        preGetPhoneInfo(false, appId, appKey, authSession, new TokenListener() {
            @Override
            public void onGetTokenComplete(int resultCode, JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        // Reuses the AuthResult that preGetPhoneInfo installed on the tracker, so
                        // the prefetch code is recorded on the session's result.
                        AuthResult phoneInfo = session.tracker.result;
                        phoneInfo.code = jsonObject.optInt("resultCode");
                        boolean precheck = jsonObject.optBoolean("desc");
                        if (phoneInfo.code == 103000 && precheck) {
                            //预取号成功后再去取号
                            Logger.info("JVerificationInterface", "start cm getToken");
                            // The result is cached before mobileAuth starts, so a later loginAuth
                            // for the same SIM skips the prefetch.
                            tokenCache.put(SimInfoFetcher.getIdentifier(appContext), phoneInfo);
                            authHelper.mobileAuth(appId, appKey, new TokenListener() {
                                @Override
                                public void onGetTokenComplete(int resultCode, JSONObject jsonObject) {
                                    try {
                                        Logger.debug("JVerificationInterface", "cm getToken=" + jsonObject);
                                        AuthResult phoneInfo =
                                                session.tracker.result;
                                        // parseTokenResult decides success. The session's extra is
                                        // copied from the result in both branches.
                                        if (phoneInfo.parseTokenResult(jsonObject)) {
                                            session.token = phoneInfo.token;
                                            session.extra =
                                                    phoneInfo.extra;
                                            session.onResult(2000);
                                        } else {
                                            session.extra = phoneInfo.extra;
                                            session.onResult(1);
                                        }
                                    } catch (Throwable e) {
                                        Logger.error("JVerificationInterface", "cmcc getToken e:" + e);
                                        session.onResult(1);
                                    }
                                }
                            });
                        } else if (phoneInfo.code == 103119) {
                            session.onResult(2017);
                        } else {
                            Logger.warn("JVerificationInterface", "CM getToken result error, resultCode is : " + phoneInfo.code);
                            session.onResult(1);
                        }
                    } else {
                        Logger.warn("JVerificationInterface", "CM getToken result error, result is null ! ");
                        session.onResult(1);
                    }
                } catch (Throwable e) {
                    Logger.error("JVerificationInterface", "cmcc getToken e:" + e);
                    session.onResult(1);
                }

            }
        });
    }

    public void setDebugMode(boolean isDebug) {
        // AuthnHelper.setDebugMode is static, but it is applied only after the singleton has a
        // helper.
        if (authHelper != null) {
            AuthnHelper.setDebugMode(isDebug);
        }
    }

    /**
     * 取消登录授权
     *
     * @param fromUser 是否是用户取消
     * @param callback 回调到应用层
     */
    @Override
    public void cancelLoginAuth(boolean fromUser, RequestCallback<String> callback) {
        // Acts only on a LoginAuth session that has had no login response yet. It empties the
        // token, replaces the tracker result with a new AuthResult carrying 6010 and a fixed
        // message, and reports 6002. The page is closed and currentSession cleared in every case.
        if (currentSession != null && currentSession.authType == AuthSession.AuthType.LoginAuth && !responded) {
            currentSession.token = "";
            //用户取消一键登录任务
            AuthResult phoneInfo = new AuthResult("");
            phoneInfo.setResult("", 6010, "\u7528\u6237\u53d6\u6d88\u767b\u5f55", null);
            currentSession.tracker.result = phoneInfo;
            currentSession.onResult(6002);
        }
        ResultDispatcher.closeAuthPage(fromUser, callback);
        currentSession = null;
    }

    /**
     * 发起预取号请求
     *
     * @param lazy    为true时先查缓存，未命中则清除旧的scrip
     */
    public void preGetPhoneInfo(final boolean lazy, final String appId, final String appKey, final AuthSession session, TokenListener listener) {
        // With lazy false it always calls getPhoneInfo. With lazy true, a cache hit reports 7000
        // with the cached result and makes no helper call; a miss deletes the scrip first. When a
        // caller supplies a listener, that listener alone handles the helper's callback.
        Logger.info("JVerificationInterface", "CM start preGetPhoneInfo");
        final String identifier = SimInfoFetcher.getIdentifier(appContext);
        if (!lazy || tokenCache.get(identifier) == null) {
            if (lazy) {
                authHelper.delScrip();
            }
            // A fresh AuthResult is put on the session before the credential check, so the 2006
            // code lands on the session's result.
            final AuthResult phoneInfo = new AuthResult("");
            try {
                session.tracker.result = phoneInfo;
                // For example, an empty appKey sets code 2006 with "fetch config failed" and
                // reports 7001 without contacting the helper.
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                    phoneInfo.code = 2006;
                    phoneInfo.message = "fetch config failed";
                    session.onResult(7001);
                    return;
                }

                if (listener == null) {
                    // Default handling when no listener is passed. Success (103000 with "desc"
                    // true) caches the result and reports 7000, 103119 reports 2017, and anything
                    // else, a null JSON or an exception reports 7001.
                    listener = new TokenListener() {
                        @Override
                        public void onGetTokenComplete(int resultCode, JSONObject jsonObject) {
                            try {
                                if (jsonObject != null) {
                                    AuthResult info = session.tracker.result;
                                    info.code = jsonObject.optInt("resultCode");
                                    boolean precheck = jsonObject.optBoolean("desc");
                                    if (info.code == 103000 && precheck) {
                                        tokenCache.put(identifier, info);
                                        session.extra = "";
                                        session.onResult(7000);
                                    } else if (info.code == 103119) {
                                        session.onResult(2017);
                                    } else {
                                        Logger.warn("JVerificationInterface", "CM getPhoneInfo result error, resultCode is : " + info.code);
                                        info.message = "getPhoneInfo result failed";
                                        session.onResult(7001);
                                    }
                                } else {
                                    Logger.warn("JVerificationInterface", "CM getPhoneInfo result error, result is null ! ");
                                    session.onResult(7001);
                                }
                            } catch (Throwable e) {
                                Logger.logException("JVerificationInterface", "CM getPhoneInfo result error." + e.getMessage(), e);
                                session.onResult(7001);
                            }
                        }
                    };
                }
                authHelper.getPhoneInfo(appId, appKey, 12000L, listener);

            } catch (Throwable e) {
                Logger.error("JVerificationInterface", "cmcc getToken e:" + e);
                session.onResult(7001);
            }
        } else {
            // Cache hit: the cached AuthResult object itself becomes the session's result and 7000
            // is reported at once.
            session.tracker.result = tokenCache.get(identifier);
            session.extra = "";
            session.onResult(7000);
        }
    }

    public JSONObject getNetworkType(Context context) {
        // Returns null when the helper or the context is missing; otherwise it asks the helper
        // using the application context.
        return authHelper == null || context == null ? null : authHelper.getNetworkType(context.getApplicationContext());
    }

    /**
     * 发起登录授权请求
     */
    public void loginAuth(String appId, final String appKey, AuthSession authSession) {
        Logger.debug("JVerificationInterface", "start cm loginAuth");
        // Becomes the session that startTimeout, the timeout handler and cancelLoginAuth act on,
        // so loginAuth must run before those.
        this.currentSession = authSession;
        authHelper.SMSAuthOn(false);
        responded = false;
        final String identifier = SimInfoFetcher.getIdentifier(appContext);
        // Cache hit: the session's own 2005 timeout is cancelled, and the login goes ahead only if
        // the session has not already finished.
        if (tokenCache.get(identifier) != null) {
            authSession.cancelTimeout(2005);
            if (!authSession.finished) {
                AuthResult phoneInfo = new AuthResult("");
                authSession.extra = "";
                authSession.tracker.result = phoneInfo;
                requestLoginAuth(appId, appKey, authSession);
            }
        } else {
            // Cache miss: the stale scrip is deleted before a lazy prefetch whose listener
            // continues to requestLoginAuth.
            authHelper.delScrip();
            final AuthSession session = authSession;
            preGetPhoneInfo(true, appId, appKey, authSession, new TokenListener() {
                @Override
                public void onGetTokenComplete(int resultCode, JSONObject jsonObject) {
                    try {
                        session.cancelTimeout(2005);
                        // A session that finished while the prefetch was running, for example
                        // through a timeout, ignores the late result.
                        if (session.finished) {
                            return;
                        }
                        if (jsonObject != null) {
                            AuthResult phoneInfo =
                                    session.tracker.result;
                            phoneInfo.code = jsonObject.optInt("resultCode");
                            boolean precheck = jsonObject.optBoolean("desc");
                            // Prefetch failures here are reported as login failures (6001), not as
                            // the 7001 that a standalone prefetch uses.
                            if (phoneInfo.code == 103000 && precheck) {
                                tokenCache.put(identifier, phoneInfo);
                                requestLoginAuth(appId, appKey, session);
                            } else if (phoneInfo.code == 103119) {
                                session.onResult(2017);
                            } else {
                                Logger.warn("JVerificationInterface", "CM getPhoneInfo result error, resultCode is : " + phoneInfo.code);
                                session.onResult(6001);
                            }
                        } else {
                            Logger.warn("JVerificationInterface", "CM getPhoneInfo result error, result is null ! ");
                            session.onResult(6001);
                        }
                    } catch (Throwable e) {
                        Logger.error("JVerificationInterface", "CM getPhoneInfo result error." + e.getMessage());
                        session.onResult(6001);
                    }
                }
            });
        }
    }

    private void requestLoginAuth(String appId, String appKey, final AuthSession session) {
        // The callback first removes the pending 2005 message and ignores the result if the
        // session has finished. It then parses it into a fresh AuthResult: success gives 6000 with
        // token and extra, 200020 gives 6002, 200040 gives 6003 with an empty token, 103119 gives
        // 2017, 103902 gives 6006 after clearCache, and any other code gives 6001.
        authHelper.loginAuth(appId, appKey, new TokenListener() {
            @Override
            public void onGetTokenComplete(int resultCode, JSONObject jsonObject) {
                try {
                    Logger.debug("JVerificationInterface", "cm loginAuth=" + jsonObject);
                    timeoutHandler.removeMessages(2005);
                    if (session.finished) {
                        Logger.info("JVerificationInterface", "[loginAuth] is done. when got cm resp. " + jsonObject);
                        return;
                    }
                    // Set before parsing, so a later cancelLoginAuth cannot report a cancellation
                    // over this response.
                    responded = true;
                    AuthResult result =
                            new AuthResult("");
                    session.tracker.result = result;

                    if (result.parseLoginResult(jsonObject)) {
                        session.token = result.token;
                        session.extra = result.extra;
                        session.onResult(6000);
                    } else {
                        session.extra = result.extra;
                        if (result.code == 200020) {
                            session.onResult(6002);
                        } else if (result.code == 200040) {
                            session.token = "";
                            session.onResult(6003);
                        } else if (result.code == 103119) {
                            session.onResult(2017);
                        } else if (result.code == 103902) {
                            // Empties the cache and the scrip, so the next loginAuth for this SIM
                            // prefetches again.
                            clearCache();
                            session.token = "";
                            session.onResult(6006);
                        } else {
                            session.onResult(6001);
                        }
                    }
                    // The page is closed and loading hidden only on the normal path. An exception
                    // reports 6001 without either step.
                    if (session.autoClosePage) {
                        ResultDispatcher.closeAuthPage(null, null);
                    }
                    ResultDispatcher.hideLoading();
                } catch (Throwable e) {
                    Logger.error("JVerificationInterface", "cmcc loginAuth e:" + e);
                    session.onResult(6001);
                }
            }
        });
    }

    @Override
    public void notifyLoading() {
        if (currentSession != null) {
            // Forwards event 1 to the login session, if one is active.
            currentSession.sendEvent(1);
        }
    }

    @Override
    public void finishSession() {
        if (currentSession != null) {
            // Releasing and clearing the session makes a later timeout message or cancelLoginAuth
            // skip the session work.
            currentSession.release();
            currentSession = null;
        }
    }

    @Override
    public void startTimeout() {
        // Needs a current session with a tracker, so it must follow loginAuth. The timeout message
        // fires after currentSession.timeout milliseconds.
        if (currentSession != null && currentSession.tracker != null) {
            currentSession.onStart();
            timeoutHandler.sendEmptyMessageDelayed(2005, currentSession.timeout);
            currentSession.tracker.begin();
        }
    }
}
