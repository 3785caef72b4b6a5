/*
 * File helpers: two existence checks (one instance method, one static) and a copy of an
 * InputStream into a file that yields null on failure.
 */
package com.solvito.tiku.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Files on the storage: whether one exists, and writing a stream to one. */
public class FileUtils {

	public boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/** Whether the path names an existing file (not a folder). */
	public static boolean checkFileExists1(String path) {
		// A null or empty path counts as missing without touching the file system.
		if (path == null || path.length() == 0) {
			return false;
		}
		File file = new File(path);
		// A folder at the path gives false.
		return file.exists() && file.isFile();
	}

	/** Writes the stream to dir/fileName (making dir); the file, or null when writing failed. */
	public File write2SDFromInput(String dir, String fileName, InputStream input) {
		File folder = new File(dir);
		// Returns null when the folder is absent and cannot be made.
		if (!folder.exists() && !folder.mkdirs()) {
			return null;
		}
		File file = new File(folder, fileName);
		OutputStream output = null;
		try {
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
			return file;
		} catch (Exception e) {
			file.delete();
			return null;
		} finally {
			// The output is closed on every path, and a failure to close is ignored; the input
			// stream is left open for the caller to close.
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
					// closed
				}
			}
		}
	}
}
