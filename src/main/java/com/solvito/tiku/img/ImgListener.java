/*
 * Three callbacks, one per stage of an image upload; nothing in this interface enforces their
 * order.
 */
package com.solvito.tiku.img;

/** The course of an image upload: begun, failed with a reason, or done with the reply and the image's id. */
public interface ImgListener {

	void begin();

	void error(String reason);

	void complete(String result, String imageId);
}
