/*
 * Immutable message fixed by the constructor: type and messgae codes, an openid and template_id
 * string pair, and a scene number, each with a getter. Nothing here checks the strings for null.
 */
package com.solvito.newer.tiku.bean;

public class ZiLiaoEventBusMsg {
	private int type;
	private int messgae;
	private String openid;
	private String template_id;
	private int scene;

	public ZiLiaoEventBusMsg(int type, int messgae, String openid, String template_id, int scene) {
		this.type = type;
		this.messgae = messgae;
		this.openid = openid;
		this.template_id = template_id;
		this.scene = scene;
	}

	public int getType() {
		return type;
	}

	public int getMessgae() {
		return messgae;
	}

	public String getOpenid() {
		return openid;
	}

	public String getTemplate_id() {
		return template_id;
	}

	public int getScene() {
		return scene;
	}
}
