/*
 * Generic envelope pairing the status fields S, MsgCode and Msg with a payload of type T. A
 * subclass that fixes T, such as MJCommentResponse, makes the payload type readable at run time
 * from its generic superclass.
 */
package com.solvito.newer.tiku.bean;

/**
 * The server's reply envelope, filled by Gson: status "S", "MsgCode", the message "Msg" and the
 * payload "Data".
 */
public class Response<T> {
	private int S;
	private int MsgCode;
	private String Msg;
	private T Data;

	public int getS() {
		return S;
	}

	public void setS(int s) {
		S = s;
	}

	public int getMsgCode() {
		return MsgCode;
	}

	public void setMsgCode(int msgCode) {
		MsgCode = msgCode;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public T getData() {
		return Data;
	}

	public void setData(T data) {
		Data = data;
	}

	@Override
	public String toString() {
		// Data is printed through its own toString, so a list payload shows each element as its
		// class prints it.
		return "Response{S=" + S + ", MsgCode=" + MsgCode + ", Msg='" + Msg + "', Data=" + Data + "}";
	}
}
