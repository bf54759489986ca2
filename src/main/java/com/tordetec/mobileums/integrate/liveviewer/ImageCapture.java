package com.tordetec.mobileums.integrate.liveviewer;

import android.content.Context;
import android.graphics.Bitmap;

import com.tordetec.libumsc.UMSCControl;
import com.tordetec.mobileums.integrate.util.FileUtil;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the next frame of a view into the capture folder once mCaptureFlag is set.
 */
public class ImageCapture {

	private static final String TAG = "ImageCapture";

	/** Set by a capture request; the drawing thread clears it after writing the frame. */
	public volatile boolean mCaptureFlag = false;

	private final int mViewMode;

	public ImageCapture(Context context, int viewMode, UMSCControl control) {
		mViewMode = viewMode;
	}

	/** Writes the frame as a JPEG named by view mode and time, and clears the flag. */
	public void imageCaptureStart(Bitmap frame) {
		mCaptureFlag = false;
		File folder = new File(FileUtil.getCaptureFolder());
		if (!folder.isDirectory() && !folder.mkdirs()) {
			PrintLog.i(TAG, "cannot create " + folder);
			return;
		}
		String name = (mViewMode == 0 ? "PLAYBACK_" : "LIVE_") + System.currentTimeMillis() + ".jpg";
		File file = new File(folder, name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			PrintLog.i(TAG, "captured " + file);
		} catch (IOException e) {
			PrintLog.i(TAG, "capture failed: " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
	}
}
