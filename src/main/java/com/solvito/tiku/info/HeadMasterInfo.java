/*
 * Serializable contact card: master id and name, avatar, business card, class name, intro texts,
 * qq and weChat ids, QR code, an int QQOrWeChat, and the tancentTitle and tancengButtonTitle
 * strings.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class HeadMasterInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int masterId;
	public int QQOrWeChat;
	public String avatar;
	public String businessCard;
	public String className;
	public String instruction;
	public String introduce;
	public String masterName;
	public String qq;
	public String qrCode;
	public String weChat;
	public String tancentTitle;
	public String tancengButtonTitle;
}
