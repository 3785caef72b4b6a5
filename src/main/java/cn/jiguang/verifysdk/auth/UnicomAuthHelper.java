/*
 * Wraps a carrier login SDK (UniAuthHelper) behind AuthProvider as a lazily created singleton and
 * runs three flows: phone-info prefetch, access-code fetch, and full login. In the login flow,
 * startLoginAuth gets phone info and opens CtLoginActivity; loginAuth then requests the login
 * token. Every flow parses the SDK's JSON reply into an AuthResult and maps it to a numeric code
 * passed to session.callback. Successful phone-info results are cached per SIM identifier, and
 * their token is kept for the later token request. session, verifyListener and loginFinished are
 * shared between the SDK callbacks, the main-looper timeout handler and the page callbacks, and
 * lock guards their clearing.
 */
package cn.jiguang.verifysdk.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jiguang.verifysdk.AuthPageListener;
import cn.jiguang.verifysdk.CtLoginActivity;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.model.AuthResult;
import cn.jiguang.verifysdk.model.AuthSession;
import cn.jiguang.verifysdk.net.HeaderUtils;
import cn.jiguang.verifysdk.net.Logger;
import cn.jiguang.verifysdk.net.SimInfoFetcher;

import com.unicom.xiaowo.login.ResultListener;
import com.unicom.xiaowo.login.TraceLogger;
import com.unicom.xiaowo.login.UniAuthHelper;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class UnicomAuthHelper implements AuthProvider {

	/**
	 * Keyed by the identifier from SimInfoFetcher and holding only successful phone-info results;
	 * it is emptied whenever a reply message contains the free-login failure phrase.
	 */
	private TokenCache<AuthResult> cache;
	private Context appContext;
	/**
	 * Set only by startLoginAuth and read by loginAuth, the SDK callbacks and the timeout handler;
	 * onNetworkChanged and finishSession set it back to null under lock.
	 */
	private AuthSession session;
	private VerifyListener verifyListener;
	private final Object lock = new Object();

	private UniAuthHelper authHelper;
	/**
	 * Stays null if SDK setup throws, so getInstance returns null and tries again on its next
	 * call.
	 */
	private static UnicomAuthHelper instance;
	private String logo;

	/**
	 * Held weakly so this singleton does not keep the auth page alive; reset drops it after a
	 * close.
	 */
	private WeakReference<AuthPageListener> providerRef;
	/**
	 * Token from the latest successful phone-info parse, passed unchanged to getLoginToken in
	 * loginAuth.
	 */
	private String token;

	private UnicomAuthHelper(Context context){
		cache = new MemoryResultCache();
		if (context != null) {
			appContext = context.getApplicationContext();
		}
	}

	/**
	 * Uses double-checked locking: the instance is published only after the SDK helper is obtained
	 * and initialised, so a throw anywhere leaves it unset.
	 */
	public static UnicomAuthHelper getInstance(Context context) {
		if (UnicomAuthHelper.instance == null) {
			synchronized (UnicomAuthHelper.class) {
				if (UnicomAuthHelper.instance == null) {
					try {
						UniAuthHelper helper = UniAuthHelper.getInstance(context);
						UnicomAuthHelper instance = new UnicomAuthHelper(context);
						instance.authHelper = helper;
						initAuthHelper(helper, 20000);
						UnicomAuthHelper.instance = instance;
					} catch (Throwable t) {
						Logger.warn("JVerificationInterface", "init cucc sdk failed:" + t);
					}
				}
			}
		}
		return instance;
	}
	/**
	 * The first two init arguments get timeOut and the third twice that: 20000 gives 20000, 20000,
	 * 40000.
	 */
	private static void initAuthHelper(UniAuthHelper helper, int timeOut) {
		// All five SDK log levels are routed to Logger.info under the same tag; warn and error
		// also print the throwable's stack trace.
		helper.init(timeOut, timeOut, timeOut << 1, new TraceLogger() {
			@Override
			public void info(String tag, String msg) {
				Logger.info("JVerificationInterface", "[CuTraceLogger] info . tag = " + tag + " msg = " + msg);
			}

			@Override
			public void warn(String tag, String msg, Throwable throwable) {
				Logger.info("JVerificationInterface", "[CuTraceLogger] warn . tag = " + tag + " msg = " + msg + " throwable ." + throwable.getMessage());
				throwable.printStackTrace();
			}

			@Override
			public void error(String tag, String msg, Throwable throwable) {
				Logger.info("JVerificationInterface", "[CuTraceLogger] error . tag = " + tag + " msg = " + msg + " throwable ." + throwable.getMessage());
				throwable.printStackTrace();
			}

			@Override
			public void debug(String tag, String msg) {
				Logger.info("JVerificationInterface", "[CuTraceLogger] debug . tag = " + tag + " msg = " + msg);
			}

			@Override
			public void verbose(String tag, String msg) {
				Logger.info("JVerificationInterface", "[CuTraceLogger] verbose . tag = " + tag + " msg = " + msg);
			}
		});
	}

	/**
	 * Opens the login page with the prefetched phone number, operator "CU", the app credentials,
	 * the session's autoFinish flag and the logo if one was set.
	 */
	private void startLoginActivity(String appId,
									String appSecret,
									String phoneNum) {
		try {
			Intent intent = new Intent();
			intent.setClass(appContext, CtLoginActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started
			// from the application context. Failures here are only logged, and the session gets no
			// callback.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("mobile", phoneNum);
			intent.putExtra("operator", "CU");
			intent.putExtra("appId", appId);
			intent.putExtra("appSecret", appSecret);
			// Needs this.session to be set, which startLoginAuth does before any path that calls
			// this method.
			intent.putExtra("autoFinish", this.session.autoFinish);
			if (this.logo != null) {
				intent.putExtra("logo", this.logo);
			}
			this.appContext.startActivity(intent);
		} catch (Throwable t) {
			Logger.error("JVerificationInterface", "CU startLoginActivity failed:" + t);
		}
	}

	@Override
	public void clearCache() {
		this.cache.clear();
	}

	/**
	 * Reports a user-side end of login only while a session exists and no token response has been
	 * handled. Codes 6002 and 6003 get their own message; any other code keeps the session's
	 * current message. The session and listener are dropped in every case.
	 */
	@Override
	public void onNetworkChanged(int code) {
		synchronized (lock) {
			if (session != null && !loginFinished) {
				if (code == 6002) {
					session.message = "用户取消登录";
				} else if (code == 6003) {
					session.message = "UI 资源加载异常";
				}
				session.operator = "CU";
				AuthResult authResult = new AuthResult("CU");
				// The stored result always carries 6010, whatever code is. Only the session
				// message and callback code vary.
				authResult.setResult("CU", 6010, "用户取消登录", null);
				session.trace.result = authResult;
				session.callback(code);
			}
			session = null;
			verifyListener = null;
		}
	}


	@Override
	public void setListener(AuthPageListener provider) {
		// Stored weakly so the page can be collected; cancelLoginAuth does nothing once it is
		// gone.
		providerRef = new WeakReference<>(provider);
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * Requires startLoginAuth to have set this.session first. Starts the session, arms the 2005
	 * timeout, re-inits the SDK with the session timeout, then asks for the login token using the
	 * token kept from phone info.
	 */
	public void loginAuth(final String appId, final String appSecret, VerifyListener listener) {
		this.session.start();
		this.session.trace.result = new AuthResult("CU");
		this.timeoutHandler.sendEmptyMessageDelayed(2005, this.session.timeout);
		this.verifyListener = listener;
		this.session.trace.begin();

		// The session timeout is narrowed to int: 5000 ms gives SDK timeouts of 5000, 5000 and
		// 10000.
		initAuthHelper(authHelper, (int) this.session.timeout);

		authHelper.getLoginToken(appId, appSecret, this.token, new ResultListener() {
			@Override
			public void onResult(String result) {
				try {
					// The pending timeout is cancelled first so it cannot report 2005 after a real
					// reply; a reply arriving after the session is done is only logged.
					timeoutHandler.removeMessages(2005);
					if (session.done) {
						Logger.info("JVerificationInterface", "[loginAuth] is done. when got cu resp. " + result);
						return;
					}
					// Marks the token reply as handled so a later onNetworkChanged no longer
					// reports a cancel.
					loginFinished = true;
					Logger.debug("JVerificationInterface", "cu login=" + result);
					JSONObject object = new JSONObject(result);
					AuthResult authResult = session.trace.result;
					String des = null;
					// Mapping: a parsed token gives 6000 with the token as message. resultCode 1
					// gives 2017 for the signing or invalid-app phrases, 6006 plus a cache clear
					// for the free-login phrase, and 6001 otherwise. resultCode 2 gives 6002, and
					// anything else gives 6001 with no message. For example, resultCode 1 with
					// message "abc" stays 6001 with message "abc".
					int code = 6001;
					String operator = null;
					if (authResult.parseLoginToken(object)) {
						code = 6000;
						operator = "CU";
						des = authResult.token;
					} else if (authResult.resultCode == 1) {
						des = authResult.message;
						if (authResult.message != null) {
							if (authResult.message.contains("验签失败") || authResult.message.contains("应用无效")) {
								code = 2017;
							} else if (authResult.message.contains("免费登陆失败,无法自动获取登陆凭据")) {
								code = 6006;
								clearCache();
							}
						} else {
							des = null;
						}
					} else if (authResult.resultCode == 2) {
						operator = null;
						code = 6002;
						des = authResult.message;
					} else {
						des = null;
						operator = null;
					}
					if (session != null) {
						session.message = des;
						session.operator = operator;
						session.callback(code);
					}
					// The listener only learns that a reply came, always as (0, "", ""); the real
					// outcome goes through session.callback.
					if (verifyListener != null) {
						verifyListener.onResult(0, "", "");
					}
				} catch (Throwable t) {
					Logger.warn("JVerificationInterface", "cucc loginAuth e: " + t);
					if (session != null) {
						session.callback(6001);
					}
				}
			}
		});
	}

	/**
	 * Stores a fresh AuthResult on the session trace, then reports 2000 with the token as message
	 * on success. The operator comes from the reply, or "CU" when that is empty. Failures map to
	 * 2017 or 6006 by phrase, and to 2 otherwise. Blank credentials mark the result 2006 and
	 * report 2 without calling the SDK.
	 */
	public void getAccessCode(String appId, String appSecret, final AuthSession session){
		final AuthResult authResult = new AuthResult("CU");
		try{
			session.trace.result = authResult;

			boolean blanks = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret);
			if (!blanks) {
				Logger.info("JVerificationInterface", "start cu getAccessCode");
				this.authHelper.getAccessCode(appId, appSecret, new ResultListener() {
					@Override
					public void onResult(String result) {
						try {
							Logger.debug("JVerificationInterface", "cu getAccessCode=" + result);
							JSONObject json = new JSONObject(result);
							if (authResult.parseAccessCode(json)) {
								if (!HeaderUtils.isEmpty(authResult.operator)) {
									session.operator = authResult.operator;
								} else {
									session.operator = "CU";
								}
								session.message = authResult.token;
								session.callback(2000);
							} else {
								if (authResult.message != null) {
									session.message = authResult.message;
									if ((authResult.message.contains("验签失败")) || (authResult.message.contains("应用无效"))) {
										session.callback(2017);
									} else if (authResult.message.contains("免费登陆失败,无法自动获取登陆凭据")) {
										UnicomAuthHelper.this.clearCache();
										session.callback(6006);
									} else {
										session.callback(2);
									}
								} else {
									session.callback(2);
								}
							}
						} catch (Throwable t) {
							Logger.warn("JVerificationInterface", "cucc getAccessCode e: " + t);
							session.callback(2);
						}
					}
				});
			} else {
				authResult.resultCode = 2006;
				authResult.message = "fetch config failed";
				session.callback(2);
			}
		}catch(Throwable e){
			Logger.warn("JVerificationInterface", "cucc getAccessCode e:" + e);
			session.callback(2);
		}
	}

	/**
	 * A cached result for this SIM answers 7000 at once without an SDK call. On a miss with blank
	 * credentials, the result is marked 2006 and 6001 is reported. Otherwise the SDK reply goes to
	 * the caller's listener if one was given, or else to the default listener below.
	 */
	public void preGetPhoneInfo(final String appid, final String appsecret, final AuthSession session, ResultListener resultListener) {

		Logger.info("JVerificationInterface", "CU start preGetPhoneInfo");
		final String identifier = SimInfoFetcher.getIdentifier(appContext);

		if (cache.get(identifier) != null) {
			session.trace.result = cache.get(identifier);
			session.operator = "CU";
			session.callback(7000);
		} else {
			session.trace.result = new AuthResult("CU");
			boolean blanks = TextUtils.isEmpty(appid) || TextUtils.isEmpty(appsecret);
			if (!blanks) {
				ResultListener finalResultListener = resultListener;
				if (resultListener == null)  {
					finalResultListener = new ResultListener() {
						@Override
						public void onResult(String result) {
							try {
								Logger.debug("JVerificationInterface", "cu preGetPhoneInfo=" + result);
								JSONObject json = new JSONObject(result);
								// This is the fresh AuthResult stored just before the SDK call, so
								// parsing fills it in place, and that same object is what gets
								// cached.
								AuthResult authResult = session.trace.result;
								if (authResult.parsePhoneInfo(json)) {
									token = authResult.token;
									cache.put(identifier, authResult);
									session.operator = "CU";
									session.callback(7000);
								} else {
									if (authResult.message != null) {
										session.message = authResult.message;
										if ((authResult.message.contains("验签失败")) || (authResult.message.contains("应用无效"))) {
											session.callback(2017);
										} else if (authResult.message.contains("免费登陆失败,无法自动获取登陆凭据")) {
											clearCache();
											session.callback(6006);
										} else {
											// Unrecognised failures in the prefetch flow report
											// 7001 rather than the 6001 used by the login flow.
											session.callback(7001);
										}
									} else {
										session.callback(7001);
									}
								}
							} catch (Throwable t) {
								Logger.warn("JVerificationInterface", "cucc getAccesscode e: " + t);
								session.callback(7001);
							}
						}
					};
				}
				authHelper.getLoginPhone(appid, appsecret, finalResultListener);
			} else {
				session.trace.result.resultCode = 2006;
				session.trace.result.message = "fetch config failed";
				session.callback(6001);
			}

		}
	}

	/**
	 * Closes the page only if it is still referenced; otherwise the callback is never invoked and
	 * the reference is kept.
	 */
	@Override
	public void cancelLoginAuth(boolean fromUser, RequestCallback<String> callback){
		if ((this.providerRef != null) && (this.providerRef.get() != null)) {
			providerRef.get().close(fromUser, callback);
			reset();
		}
	}

	@Override
	public void reset(){
		if (providerRef != null) {
			providerRef.clear();
			providerRef = null;
		}
	}

	/**
	 * Clears loginFinished and binds the session for loginAuth and the page callbacks. A cache hit
	 * opens the page straight away. A miss runs preGetPhoneInfo with its own listener, so success
	 * opens the page instead of reporting 7000, and failures map to 2017, 6006 or 6001.
	 */
	public void startLoginAuth(final String appId, final String appSecret,
							   final AuthSession session) {
		Logger.info("JVerificationInterface", "start cu loginAuth");
		loginFinished = false;
		this.session = session;
		final String identifier = SimInfoFetcher.getIdentifier(appContext);
		final AuthResult result = cache.get(identifier);
		if (result != null) {
			// Once phone info is available, the session's 2005 timer is stopped, and the page
			// opens only if the session has not finished already.
			session.stopTimer(2005);
			if (!session.done) {
				startLoginActivity(appId, appSecret, result.mobile);
			}
		} else {
			this.preGetPhoneInfo(appId, appSecret, session, new ResultListener() {
				@Override
				public void onResult(String s) {
					try {
						session.stopTimer(2005);
						if (!session.done) {
							Logger.debug("JVerificationInterface", "cu getAccessCode=" + s);
							JSONObject json = new JSONObject(s);
							AuthResult authResult = session.trace.result;
							if (authResult.parsePhoneInfo(json)) {
								// Both the cache and token are filled before the page opens, so
								// the following loginAuth sends this token.
								cache.put(identifier, authResult);
								token = authResult.token;
								session.operator = "CU";
								startLoginActivity(appId, appSecret, authResult.mobile);
							} else {
								if (authResult.message != null) {
									session.message = authResult.message;
									if ((authResult.message.contains("验签失败")) || (authResult.message.contains("应用无效"))) {
										session.callback(2017);
									} else if (authResult.message.contains("免费登陆失败,无法自动获取登陆凭据")) {
										clearCache();
										session.callback(6006);
									} else {
										session.callback(6001);
									}
								} else {
									session.callback(6001);
								}
							}
						}
					} catch (Throwable t) {
						Logger.warn("JVerificationInterface", "cucc getAccesscode e: " + t);
						session.callback(6001);
					}
				}
			});
		}
	}

	@Override
	public void notifyLoading() {
		if (session != null) {
			session.updateState(1);
		}
	}

	/**
	 * Releases the session and drops the listener under lock, so the timeout handler cannot use
	 * them concurrently.
	 */
	@Override
	public void finishSession() {
		synchronized (lock) {
			if (session != null) {
				session.release();
				session = null;
			}
			verifyListener = null;
		}
	}

	@Override
	public void startTimeout() {

	}

	/**
	 * False from startLoginAuth until the first token reply handled before the session is done.
	 */
	private boolean loginFinished = false;

	// Ends the pending login when no token response arrived within the session timeout
	private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The unlocked null check is only a fast exit; the check is repeated inside the lock
			// because finishSession or onNetworkChanged may clear the session in between. The
			// listener is nulled after being notified, so the reply path's non-null check cannot
			// notify it a second time.
			if (msg.what == 2005) {
				if (session == null) {
					return;
				}
				synchronized (lock) {
					if (verifyListener != null) {
						verifyListener.onResult(0, "", "");
						verifyListener = null;
					}
					if (session != null) {
						session.callback(2005);
						session.release();
					}
				}
			}
		}
	};
}
