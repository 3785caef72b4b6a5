/*
 * A one-method contract: given the upload address, the local file path, the view to show the image
 * in, and the listener to report to.
 */
package com.solvito.tiku.img;

import android.widget.ImageView;

/** Shows a local image and uploads it, reporting to the listener. */
public interface ImgInterface {

	void imgUpLoad(String url, String filePath, ImageView mIvPhoto, ImgListener listener);
}
