/*
 * Builds the intents for the gallery picker and the camera, then maps whatever came back to a file
 * path. The camera intent carries its own target path under a private extra, so retrievePath needs
 * the intent that was launched as well as the result. Gallery results are resolved through the
 * file scheme or a DATA column query.
 */
package com.solvito.tiku.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Picture choosing for web-page uploads: the gallery picker, the camera (into the app's picture
 * folder) and the path of what came back.
 */
public class ImageUtil {

	/**
	 * A private extra key that stores the camera's target path inside the launched intent itself.
	 */
	private static final String EXTRA_PATH = "com.solvito.tiku.util.ImageUtil.path";

	/** The folder the camera pictures go to. */
	public static String getDirPath() {
		// A fixed folder under external storage shared by every call.
		return Environment.getExternalStorageDirectory().getPath() + "/external/picture";
	}

	public static Intent choosePicture() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		return intent;
	}

	/** The camera, writing a full-size picture to a new file of getDirPath(). */
	public static Intent takeBigPicture() {
		File dir = new File(getDirPath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A new file name for each call, taken from the current time in milliseconds.
		String path = getDirPath() + "/" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Uri.fromFile gives a file uri; the camera writes the full picture there instead of
		// returning a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		intent.putExtra(EXTRA_PATH, path);
		return intent;
	}

	/** The picture's path: the camera's file for a camera intent, else the picked image's. */
	public static String retrievePath(Context context, Intent sourceIntent, Intent dataIntent) {
		// The camera case is recognised by the source intent's action, and the result intent is
		// not consulted; the path is returned without checking that the file exists.
		if (sourceIntent != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(sourceIntent.getAction())) {
			return sourceIntent.getStringExtra(EXTRA_PATH);
		}
		if (dataIntent == null || dataIntent.getData() == null) {
			return null;
		}
		Uri uri = dataIntent.getData();
		// A file uri already carries the path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			// Other uris are asked for their DATA column; if that fails, the exception is logged
			// and null is returned.
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			LogUtil.e("ImageUtil", "no path for " + uri);
		} finally {
			// The cursor is closed on every path, including the return inside the try.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
