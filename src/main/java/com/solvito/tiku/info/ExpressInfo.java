/*
 * Plain serializable holder; NeedExpress is an int, and the order number and receiver details are
 * strings.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

/** Whether a live course's purchase ships something, and where it goes. */
public class ExpressInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int NeedExpress;
	public String OrderNo;
	public String ReceiveUserName;
	public String ReceiveUserTel;
	public String AddressDetail;
}
