/*
 * Small file and bitmap helpers: one deletes a named file only when it is a regular file, and one
 * scales a bitmap to an exact width and height with filtering, without keeping the aspect ratio.
 */
package com.games.GameLibLua;

import android.graphics.Bitmap;

import java.io.File;

public class ImageTools {

	public static void deletePhotoAtPathAndName(String path, String name) {
		File file = new File(path, name);
		if (file.isFile()) {
			file.delete();
		}
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
