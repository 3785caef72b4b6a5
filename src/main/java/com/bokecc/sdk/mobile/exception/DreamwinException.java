/*
 * A checked exception that carries an ErrorCode beside the message; the code is fixed at
 * construction and may be null.
 */
package com.bokecc.sdk.mobile.exception;

/** A failure of the CC video SDK (playing or downloading), with its ErrorCode. */
public class DreamwinException extends Exception {

	private final ErrorCode errorCode;

	public DreamwinException(ErrorCode errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}
}
