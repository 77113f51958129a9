/*
 * Lets a screen take a photo or pick one from the gallery, then shrinks it, saves it and hands it
 * back. show opens the chooser, and openCamera or openGallery starts the outside activity. The
 * host must pass its onActivityResult to activityResult, which decodes the picture, writes it as
 * JPEG to the output file and calls the callback with the bitmap and absolute path. The camera
 * always writes to one fixed temporary file.
 */
package com.u2u.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照或从相册选图，压缩后保存为文件，通过Callback返回图片和文件路径。
 * 界面的onActivityResult需转给activityResult()。
 */
public class UpLoadImgUtil {

	/**
	 * The host passes these codes back; activityResult ignores any other code.
	 */
	public static final int REQUEST_CAMERA = 0x301;
	public static final int REQUEST_GALLERY = 0x302;
	/** 图片最长边 */
	private static final int MAX_SIZE = 800;

	private Activity activity;
	/**
	 * Read only when a result is saved, so the path set most recently through setFilePath wins.
	 */
	private String filePath;
	private Callback callback;

	public interface Callback {
		void result(Bitmap bm, String fileName);
	}

	/**
	 * @param fileName 保存的文件，相对路径时只取文件名，存到界面的缓存目录
	 */
	public UpLoadImgUtil(Activity activity, String fileName) {
		this.activity = activity;
		this.filePath = fileName;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/** 下一张图片保存的文件 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * 弹出选择框：拍照 / 从相册选择
	 */
	public void show() {
		String[] items = { "拍照", "从相册选择" };
		new AlertDialog.Builder(activity).setTitle("上传图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {
							openCamera();
						} else {
							openGallery();
						}
					}
				}).show();
	}

	private void openCamera() {
		File file = getCameraFile();
		// 删掉上次的照片，以免误读
		file.delete();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT asks the camera to write the full-size photo to the temp file rather than
		// return only a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	public void activityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks return here silently, with no toast.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Bitmap bm = null;
		if (requestCode == REQUEST_CAMERA) {
			bm = decode(Uri.fromFile(getCameraFile()));
			// 相机没有写文件时用返回的缩略图
			if (bm == null && data != null && data.getExtras() != null
					&& data.getExtras().get("data") instanceof Bitmap) {
				bm = (Bitmap) data.getExtras().get("data");
			}
		} else if (requestCode == REQUEST_GALLERY) {
			if (data != null && data.getData() != null) {
				bm = decode(data.getData());
			}
		} else {
			return;
		}
		if (bm == null) {
			ToastUtils.show(activity, "图片读取失败");
			return;
		}
		// The picture is saved even when it came straight from the camera, so the callback always
		// receives a file path.
		File file = getOutFile();
		if (!save(bm, file)) {
			ToastUtils.show(activity, "图片保存失败");
			return;
		}
		if (callback != null) {
			callback.result(bm, file.getAbsolutePath());
		}
	}

	/** 拍照的临时文件，放在相机应用能写的外部缓存目录 */
	private File getCameraFile() {
		// getExternalCacheDir returns null when external storage is unavailable, and the internal
		// cache is used instead.
		File dir = activity.getExternalCacheDir();
		if (dir == null) {
			dir = activity.getCacheDir();
		}
		return new File(dir, "camera_tmp.jpg");
	}

	/** 保存结果的文件 */
	private File getOutFile() {
		File file = new File(filePath == null ? "upload.jpg" : filePath);
		if (!file.isAbsolute()) {
			// A relative path keeps only its last part: "a/b/photo.jpg" becomes photo.jpg in the
			// cache directory.
			file = new File(activity.getCacheDir(), file.getName());
		}
		return file;
	}

	/** 读图并按MAX_SIZE缩小 */
	private Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This first pass reads only the dimensions, so no pixels are allocated before the
			// sample size is known.
			opts.inJustDecodeBounds = true;
			InputStream is = activity.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(is, null, opts);
			is.close();
			if (opts.outWidth <= 0 || opts.outHeight <= 0) {
				return null;
			}
			int sample = 1;
			// Doubles the sample while the halved long side still reaches 800. For a 4000-pixel
			// side, 4000/2 and 4000/4 reach it but 4000/8 does not, so the sample is 4 and the
			// decode is about 1000 pixels.
			while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= MAX_SIZE) {
				sample *= 2;
			}
			// A fresh Options clears inJustDecodeBounds, so the second pass returns real pixels.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			is = activity.getContentResolver().openInputStream(uri);
			Bitmap bm = BitmapFactory.decodeStream(is, null, opts);
			is.close();
			if (bm == null) {
				return null;
			}
			int max = Math.max(bm.getWidth(), bm.getHeight());
			if (max > MAX_SIZE) {
				// Scales the long side to exactly 800 and keeps the ratio: 1000x750 becomes
				// 800x600.
				bm = Bitmap.createScaledBitmap(bm, bm.getWidth() * MAX_SIZE / max,
						bm.getHeight() * MAX_SIZE / max, true);
			}
			return bm;
		} catch (FileNotFoundException e) {
			// A missing file, such as a camera temp file that was never written, is an expected
			// case and returns null without logging.
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private boolean save(Bitmap bm, File file) {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Written as JPEG at quality 80 whatever the source format; only an exception makes
			// save report failure.
			bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
