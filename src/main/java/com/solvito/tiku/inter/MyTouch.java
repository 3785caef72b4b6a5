/*
 * The callback hands the implementer the sender's name and numeric id.
 */
package com.solvito.tiku.inter;

/** A chat row's request to talk to its sender privately. */
public interface MyTouch {

	void livePrivate(String userName, long otherId);
}
