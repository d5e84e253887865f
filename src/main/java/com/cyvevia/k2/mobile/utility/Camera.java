/*
 * Finds a path for a new camera image or video in a "MyCameraApp" folder under the shared Pictures
 * directory, named by capture time; getOutputMediaFileUri wraps it as a file Uri, or passes null
 * on.
 */
package com.cyvevia.k2.mobile.utility;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Camera {
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	public static Uri getOutputMediaFileUri(int type) {
		File file = getOutputMediaFile(type);
		return file == null ? null : Uri.fromFile(file);
	}

	private static File getOutputMediaFile(int type) {
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"MyCameraApp");
		// Creates the folder only when it is missing; if that fails the result is null.
		if (!mediaStorageDir.exists())
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		
		// Names have one-second resolution, so two captures of one type in the same second share a
		// path; an unknown type yields null.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		
		File mediaFile;
		switch (type) {
		case MEDIA_TYPE_IMAGE:
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
			break;
		case MEDIA_TYPE_VIDEO:
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
			break;
		default:
			mediaFile = null;
		}
		return mediaFile;
	}
}
