/*
 * Builder and result reader for the image-crop screen. of() stores the source, destination and
 * target size in an intent, asSquare() optionally adds the square flag, and start() launches the
 * screen for a result with REQUEST_CROP. In onActivityResult the caller uses getOutput on success
 * or getError when the result code is RESULT_ERROR.
 */
package com.u2u.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片裁剪：builds the request for CropImageActivity and reads its answer. The picture is scaled
 * to fit w x h; asSquare() first cuts the centred square.
 */
public class Crop {

	/**
	 * REQUEST_CROP marks the crop request in onActivityResult. RESULT_ERROR is the result code the
	 * crop screen returns on failure.
	 */
	public static final int REQUEST_CROP = 6709;
	public static final int RESULT_ERROR = 404;

	/**
	 * Package-private keys, read back by CropImageActivity under the same names.
	 */
	static final String EXTRA_WIDTH = "width";
	static final String EXTRA_HEIGHT = "height";
	static final String EXTRA_SQUARE = "square";
	static final String EXTRA_ERROR = "error";

	private Intent cropIntent;

	/**
	 * The destination goes under MediaStore.EXTRA_OUTPUT, the same key the crop screen writes back
	 * in its result.
	 */
	private Crop(Uri source, Uri destination, int width, int height) {
		cropIntent = new Intent();
		cropIntent.setData(source);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
		cropIntent.putExtra(EXTRA_WIDTH, width);
		cropIntent.putExtra(EXTRA_HEIGHT, height);
	}

	public static Crop of(Uri source, Uri destination, int width, int height) {
		return new Crop(source, destination, width, height);
	}

	/**
	 * Returns this so it can be chained between of() and start().
	 */
	public Crop asSquare() {
		cropIntent.putExtra(EXTRA_SQUARE, true);
		return this;
	}

	/**
	 * The target class is set only here, so the built intent can be started from any activity.
	 */
	public void start(Activity activity) {
		cropIntent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(cropIntent, REQUEST_CROP);
	}

	// 裁剪结果的 Uri
	public static Uri getOutput(Intent result) {
		// Null when the intent has no output extra.
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	// 裁剪失败（RESULT_ERROR）的原因
	public static Throwable getError(Intent result) {
		// The cast holds because the crop screen stores a Throwable under this key.
		return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
	}
}
