/*
 * Holds mutable static strings for partner, seller, key pair and app credentials; none are final,
 * and all but APP_ID start null.
 */
package com.solvito.alipay;

public final class Keys {

	public static String DEFAULT_PARTNER = null;
	public static String DEFAULT_SELLER = null;
	public static String PRIVATE = null;
	public static String PUBLIC = null;

	public static String APP_ID ="YOUR_WECHAT_APP_ID";
	public static String PARTNER_ID = null;
	public static String APP_SECRET = null;
	public static String APP_KEY = null;
	public static String PARTNER_KEY =null;




}
