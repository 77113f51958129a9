/*
 * Tests rating a received order and reviewing one of its products, from the to-rate list through
 * to the rows the stub server stores. rateFromList opens that list for a zone and taps the order's
 * own rate button, found by outside so that the product rows are skipped. stars sets ratings
 * directly, and addPhoto answers the gallery pick with a PNG made by picture. The class runs with
 * native graphics so that the bitmap is really drawn and compressed.
 */
package com.u2u.jobs;

import static com.u2u.jobs.J12OrderCreateTest.find;
import static com.u2u.jobs.J13OrdersTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.OrderDetailActivity;
import com.u2u.activity.OrderEvalutionActivity;
import com.u2u.activity.OrderListActivity;
import com.u2u.activity.ProductEvalutoinActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** J14: rating a received order and reviewing its products with a picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J14EvaluationTest extends AppTest {
	@Before
	public void loggedIn() throws Exception {
		login();
		J12OrderCreateTest.freshPayAndToast();
	}

	@Test
	public void orderIsRatedAndAProductReviewedWithAPicture() throws Exception {
		// Zone 441300000's to-rate list holds D1003, the order with the oranges.
		OrderEvalutionActivity e = rateFromList("441300000", "赣南脐橙");
		stars(e, R.id.peisong_ratingbar, 5);
		stars(e, R.id.fuwu_ratingbar, 4);
		stars(e, R.id.baozhuang_ratingbar, 3);
		type(e, R.id.pingjiaEdit, "送得快，橙子新鲜");
		// After agree is ticked, the stored anonymous field must be 1. The star ratings come back
		// as 5.0, 4.0 and 3.0.
		click(e, R.id.agree);
		click(e, R.id.pingjiaBtn);
		assertEquals("评价成功", toast());
		assertEquals(View.VISIBLE, e.findViewById(R.id.pingjiaed).getVisibility());
		Map<String, Object> rated = find("orderEvaluations", "orderCode", "D1003");
		assertEquals("送得快，橙子新鲜 5.0 4.0 3.0 1", rated.get("text") + " " + rated.get("speed") + " " + rated.get("attitude")
				+ " " + rated.get("pack") + " " + rated.get("anonymous"));
		// Rating the order moves D1003 to state 9.
		assertEquals("9", find("orders", "orderCode", "D1003").get("orderState"));

		ListView products = (ListView) e.findViewById(R.id.product_ListView);
		// Tapping the oranges' row on the rating screen opens the product review.
		View orange = rowOf(products, "赣南脐橙");
		products.performItemClick(orange, products.getPositionForView(orange), 0);
		ProductEvalutoinActivity p = next(e, ProductEvalutoinActivity.class);
		stars(p, R.id.peisong_ratingbar, 4);
		type(p, R.id.pingjiaEdit, "很甜");
		addPhoto(p);
		click(p, R.id.pingjiaBtn);
		assertEquals("晒单成功", toast());
		Map<String, Object> review = null;
		// Keeps the last review for D1003 and 1001021. Its marks must read 4 and its anonymous
		// flag 0.
		for (Map<String, Object> r : server("evaluations"))
			if ("D1003".equals(r.get("orderCode")) && "1001021".equals(r.get("proCode"))) review = r;
		assertEquals("很甜 4 0", review.get("evaluationText") + " " + review.get("evaluationMarks") + " " + review.get("whetherAnonymous"));
		// The image row is found by the review's path and must hold more than 100 bytes, so an
		// empty upload fails the test.
		Map<String, Object> img = find("evaluationImages", "path", (String) review.get("evalutionImagePath"));
		assertTrue((Integer) img.get("size") > 100);
	}

	@Test
	public void ratedOrderSaysSoAndAnEmptyRatingIsRefused() {
		prefs("user").edit().putString("code", "441300000").commit();
		Intent all = new Intent("android.intent.action.activityOrderList").putExtra("ostate", "");
		OrderDetailActivity d = J13OrdersTest.open(start(OrderListActivity.class, all), "D1004");
		click(d, R.id.btn_order_single);
		OrderEvalutionActivity rated = next(d, OrderEvalutionActivity.class);
		// D1004 is already rated, so its screen must show the rated mark and hide the submit
		// button and the review row.
		assertEquals(View.VISIBLE, rated.findViewById(R.id.pingjiaed).getVisibility());
		assertEquals(View.GONE, rated.findViewById(R.id.pingjiaBtn).getVisibility());
		assertEquals(View.GONE, rated.findViewById(R.id.saidan_lv).getVisibility());

		// In zone 441300006 the apples order is refused first for empty text and then for missing
		// delivery stars. No rating row may be stored for D1007.
		OrderEvalutionActivity e = rateFromList("441300006", "红富士苹果");
		click(e, R.id.pingjiaBtn);
		assertEquals("请输入评价内容", toast());
		type(e, R.id.pingjiaEdit, "还行");
		click(e, R.id.pingjiaBtn);
		assertEquals("请为配送满意度打分", toast());
		assertNull(find("orderEvaluations", "orderCode", "D1007"));
	}

	/** The "to rate" list of the zone, and the rating screen of the order that holds this product. */
	private static OrderEvalutionActivity rateFromList(String zone, String product) {
		prefs("user").edit().putString("code", zone).commit();
		Intent i = new Intent("android.intent.action.activityOrderList").putExtra("ostate", "4");
		OrderListActivity list = start(OrderListActivity.class, i);
		View row = rowOf((ListView) list.findViewById(R.id.orderList), product);
		// The list row also contains the product strip. outside skips that strip, so the order's
		// own evaluation button is tapped.
		click(outside(row, R.id.evaluation, R.id.pro_listview));
		return next(list, OrderEvalutionActivity.class);
	}

	/** The view with this id that is not inside the view skip (the order's button, not its product rows'). */
	private static View outside(View v, int id, int skip) {
		// Checks skip before id, so a skipped view is not returned even when it carries the id.
		// The search goes depth first and returns the first match in child order.
		if (v.getId() == skip) return null;
		if (v.getId() == id) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = outside(((ViewGroup) v).getChildAt(i), id, skip);
			if (found != null) return found;
		}
		return null;
	}

	private static void stars(Activity a, int id, int n) {
		((RatingBar) a.findViewById(id)).setRating(n);
	}

	/** Adds a photo picked from the gallery to the screen's pictures. */
	static void addPhoto(Activity a) throws Exception {
		// Counts the pictures first. Item 1 of the source dialog, the second item, must start an
		// ACTION_PICK for a result, which is answered with RESULT_OK and the file's Uri.
		int before = ((ViewGroup) a.findViewById(R.id.imagesLv)).getChildCount();
		click(a, R.id.photograph_lv);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		settle();
		// Exactly one new child must appear in imagesLv.
		assertEquals(before + 1, ((ViewGroup) a.findViewById(R.id.imagesLv)).getChildCount());
	}

	/** A photo in the gallery. */
	private static File picture() throws Exception {
		// Makes a 64 x 48 bitmap in one color and writes it as PNG to gallery.png in the cache
		// directory. PNG is lossless, so the quality of 100 has no effect.
		Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.rgb(250, 160, 40));
		File f = new File(app().getCacheDir(), "gallery.png");
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}
}
