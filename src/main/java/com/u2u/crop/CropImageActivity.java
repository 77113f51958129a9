/*
 * Crop screen that answers Crop's request. It decodes the source downsampled to a workable size
 * and shows it. On "done" it cuts the centred square if asked, scales the result to fit inside the
 * requested width and height, writes it as JPEG through the content resolver, and returns the
 * output Uri. A failure while loading or writing returns Crop.RESULT_ERROR with the exception
 * instead.
 */
package com.u2u.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.u2u.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪图片：shows the source picture; "done" cuts it (the centred square when asked), scales it to
 * fit the requested size and writes it as JPEG to the output Uri (file: or content:). The answer is
 * RESULT_OK with the output Uri, or Crop.RESULT_ERROR with the Throwable. Back cancels.
 */
public class CropImageActivity extends Activity {

	private Bitmap source;
	private Uri output;
	private int width;
	private int height;
	private boolean square;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		Intent intent = getIntent();
		// A missing width or height reads as 0.
		output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		width = intent.getIntExtra(Crop.EXTRA_WIDTH, 0);
		height = intent.getIntExtra(Crop.EXTRA_HEIGHT, 0);
		square = intent.getBooleanExtra(Crop.EXTRA_SQUARE, false);
		// On a load failure the screen answers with the error and returns before any view is
		// wired.
		try {
			source = load(intent.getData());
		} catch (IOException e) {
			fail(e);
			return;
		}
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(source);
		findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	// 读入原图，大图按 2 的倍数缩小到不小于目标尺寸的两倍
	private Bitmap load(Uri uri) throws IOException {
		// The first pass reads only the dimensions; the second decodes with the chosen sample
		// size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(uri, options);
		int side = Math.min(options.outWidth, options.outHeight);
		// The bound is at least 2, even when no size was requested.
		int least = 2 * Math.max(1, Math.max(width, height));
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Shorter side 3000 and target 200 give least 400. Sample 2 leaves 1500 and sample 4
		// leaves 750, but 8 would leave 375, which is below 400, so 4 is used.
		while (side / (options.inSampleSize * 2) >= least) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = decode(uri, options);
		// decodeStream returns null for data it cannot read; this becomes an IOException so fail()
		// reports it.
		if (bitmap == null) {
			throw new IOException("cannot read picture " + uri);
		}
		return bitmap;
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			// Closed even when decoding throws. The stream is opened again for each pass.
			in.close();
		}
	}

	private void save() {
		int x = 0;
		int y = 0;
		int w = source.getWidth();
		int h = source.getHeight();
		// An 800 × 600 picture gives side 600, x = 100 and y = 0, keeping the middle 600 × 600.
		if (square) {
			int side = Math.min(w, h);
			x = (w - side) / 2;
			y = (h - side) / 2;
			w = side;
			h = side;
		}
		// The smaller ratio keeps the aspect ratio. A 600 × 600 cut with a 200 × 100 target gives
		// min(0.333, 0.167), so the output is 100 × 100.
		float scale = Math.min((float) width / w, (float) height / h);
		Bitmap cropped = Bitmap.createBitmap(source, x, y, w, h);
		// max(1, …) stops a tiny scale from asking for a zero-sized bitmap, which
		// createScaledBitmap rejects.
		Bitmap scaled = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(w * scale)),
				Math.max(1, Math.round(h * scale)), true);
		try {
			OutputStream out = getContentResolver().openOutputStream(output);
			try {
				// JPEG at quality 90, whatever the destination's name suggests.
				scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A failure to open or write the output ends the screen with the error result instead
			// of RESULT_OK.
			fail(e);
			return;
		}
		Intent result = new Intent();
		result.putExtra(MediaStore.EXTRA_OUTPUT, output);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Throwable is Serializable, so it can travel as an extra; Crop.getError reads it back.
	 */
	private void fail(Throwable e) {
		Intent result = new Intent();
		result.putExtra(Crop.EXTRA_ERROR, e);
		setResult(Crop.RESULT_ERROR, result);
		finish();
	}
}
