/*
 * Tests the scanner with pictures passed through the "u2u.camera.frame" system property. camera
 * draws a QR code into a Bitmap, writes it as a PNG temp file and puts the file's path in that
 * property; the @After method clears the property so no later test reads it. A known code finishes
 * CaptureActivity and opens CaptureProductActivity with the matches. An unknown code, a code from
 * another zone or a picture with no code keeps the scanner open and shows a toast. Native graphics
 * mode makes Bitmap pixels real, so setPixel and compress produce an actual image.
 */
package com.u2u.jobs;

import static com.u2u.jobs.J05CategoryTest.clickItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TabHost;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.CaptureProductActivity;
import com.u2u.activity.ProductDetailsActivity;
import com.u2u.entity.Products;
import com.u2u.fragment.FragmentContainer;
import com.u2u.gzxing.CaptureActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** J7: the discover tab's scan reads a product's code from the camera's picture and opens the product. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J07ScanTest extends AppTest {
	@After
	public void noCamera() {
		System.clearProperty("u2u.camera.frame");
	}

	@Test
	public void scanAProductsCodeFromTheDiscoverTab() throws Exception {
		camera("6901234567892");
		FragmentContainer main = start(FragmentContainer.class);
		// Child tab view 2 is the discover tab, and its captrue button starts the scanner.
		click(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2));
		click(main, R.id.captrue);
		CaptureActivity scan = next(main, CaptureActivity.class);
		// By the time next returns the scanner, it has already read the frame, is finishing, and
		// has started the product screen.
		assertTrue(scan.isFinishing());
		CaptureProductActivity found = next(scan, CaptureProductActivity.class);
		assertTrue(texts(found).contains("红富士苹果\n￥12.80"));
		clickItem(found.findViewById(R.id.capture_product_listview), "红富士苹果");
		Intent details = shadowOf(found).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1001011", ((Products) details.getSerializableExtra("products")).getProCode());
	}

	@Test
	public void anUnknownCodeOrNoCodeLeavesTheScannerOpen() throws Exception {
		camera("6900000000000");
		CaptureActivity scan = start(CaptureActivity.class);
		assertEquals("未找到该商品", toast());
		assertFalse(scan.isFinishing());
		// the code of a product of another zone
		prefs("user").edit().putString("code", "441300006").commit();
		camera("6901234567892");
		scan = start(CaptureActivity.class);
		assertEquals("未找到该商品", toast());
		// a picture without a code
		File blank = File.createTempFile("frame", ".png");
		// A fresh ARGB_8888 bitmap is fully transparent and holds no code, so decoding fails with
		// a different toast than a lookup miss.
		png(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), blank);
		System.setProperty("u2u.camera.frame", blank.getPath());
		scan = start(CaptureActivity.class);
		assertEquals("未识别到二维码/条码", toast());
		assertFalse(scan.isFinishing());
	}

	/** Points the camera stand-in at a picture of this QR code. */
	private static void camera(String code) throws Exception {
		// The 240x240 size makes encode scale the QR modules up to fill the matrix; each true cell
		// becomes a black pixel and each false cell a white one.
		BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
		File f = File.createTempFile("frame", ".png");
		png(b, f);
		System.setProperty("u2u.camera.frame", f.getPath());
	}

	private static void png(Bitmap b, File f) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the quality argument 100 has no effect, and try-with-resources
			// closes the file before its path is handed out.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Each call creates a new temp file, so every frame file is removed when the JVM exits.
		f.deleteOnExit();
	}
}
