/*
 * A checked exception carrying only a message, so callers must catch or declare it.
 */
package com.solvito.tiku.http;

/**
 * Failure while opening or writing a connection to the server; carries the cause's message.
 */
public class HttpDownloadException extends Exception {

	/**
	 * Exception is Serializable, and a fixed id keeps serialized copies compatible.
	 */
	private static final long serialVersionUID = 1L;

	public HttpDownloadException(String message) {
		super(message);
	}
}
