/*
 * Holds only the StatusCode of a reply; SocketListener.socketRespose passes it on.
 */
package com.solvito.tiku.socketInfo;

public class ResposeInfo {
	public int StatusCode;
}
