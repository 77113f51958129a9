/*
 * Scans one picture for a barcode or QR code and looks up the product it names. onResume loads the
 * image file named by the u2u.camera.frame system property, shows it and starts ScanTask. ScanTask
 * decodes the picture and posts the lookup off the main thread, then parses the answer on it. The
 * scanTask field is the only shared state: it is set when a scan starts and cleared when it ends,
 * so a second resume cannot start an overlapping scan.
 */
package com.u2u.gzxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.u2u.R;
import com.u2u.activity.CaptureProductActivity;
import com.u2u.entity.HttpUrl;
import com.u2u.entity.MobileItf;
import com.u2u.entity.Product;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫码购：扫描商品的二维码/条码。
 * The camera is the device stand-in: its frame is the picture file named by the system property
 * u2u.camera.frame. Each time the screen comes to the front it takes that frame, shows it and
 * decodes it with zxing. The code is looked up with getproductbyqrcode.do (pcode = the code,
 * bcode = the zone in "user"), answer "3" with data = Product[]; the products found open
 * CaptureProductActivity and this screen closes. No code or no product: a toast, and it stays.
 */
public class CaptureActivity extends Activity {

	private ImageView preview;
	private ScanTask scanTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzxing_capture);
		preview = (ImageView) findViewById(R.id.capture_preview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A scan still in flight is left alone; since scanTask is cleared only in onPostExecute,
		// resuming during a lookup starts nothing new.
		if (scanTask != null) {
			return;
		}
		String path = System.getProperty("u2u.camera.frame");
		// An unset property and an unreadable file both give null and end in the same no-code
		// toast, with no task started.
		Bitmap frame = path == null ? null : BitmapFactory.decodeFile(path);
		if (frame == null) {
			ToastUtils.show(this, R.string.scan_no_code);
			return;
		}
		preview.setImageBitmap(frame);
		scanTask = new ScanTask();
		scanTask.execute(frame);
	}

	// 识别图中的码，没有则为 null
	private static String decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		// One ARGB int per pixel, row by row; with the stride equal to width, pixel (x, y) lands
		// at y*width + x.
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER makes the reader search more thoroughly; CHARACTER_SET reads the payload as
		// UTF-8.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			// MultiFormatReader tries its supported formats in turn and throws NotFoundException
			// when none matches, which becomes null.
			return new MultiFormatReader().decode(bitmap, hints).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	private class ScanTask extends AsyncTask<Bitmap, Object, JSONObject> {

		/**
		 * Written in doInBackground and read in onPostExecute; null here means nothing was
		 * decoded, which is a different case from a failed lookup.
		 */
		private String code;

		@Override
		protected JSONObject doInBackground(Bitmap... frames) {
			code = decode(frames[0]);
			if (code == null) {
				return null;
			}
			// The zone code comes from the "user" preferences under "code"; if none is saved, a
			// fixed default code is sent.
			String bcode = getSharedPreferences("user", MODE_PRIVATE).getString("code", "441300000");
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("pcode", code));
			params.add(new BasicNameValuePair("bcode", bcode));
			// NetUtil returns null on any network or JSON failure, which is later reported the
			// same way as "no product".
			return NetUtil.getResponseForPost(HttpUrl.GET_PRODUCT_BY_QRCODE, params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Cleared first, so every exit below, the early returns included, lets the next
			// onResume scan again.
			scanTask = null;
			if (code == null) {
				ToastUtils.show(CaptureActivity.this, R.string.scan_no_code);
				return;
			}
			List<Product> products = null;
			if (result != null) {
				MobileItf mobileItf = GsonTools.getObject(result.toString(), MobileItf.class);
				// Only code "3" counts; any other code, or a body Gson cannot map, leaves products
				// null.
				if (mobileItf != null && "3".equals(mobileItf.getCode())) {
					try {
						products = GsonTools.getTList(result.getJSONArray("data").toString(),
								new TypeToken<List<Product>>() {
								}.getType());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if (products == null || products.isEmpty()) {
				ToastUtils.show(CaptureActivity.this, R.string.scan_no_product);
				return;
			}
			Intent intent = new Intent(CaptureActivity.this, CaptureProductActivity.class);
			// Passed as an ArrayList under "capture" so putExtra takes it as a Serializable.
			intent.putExtra("capture", new ArrayList<Product>(products));
			startActivity(intent);
			// Closing only after success means back from the product screen skips this one;
			// failures return earlier and leave it open for another try.
			finish();
		}
	}
}
