/*
 * Tests ProductDetailsActivity and the screens it leads to: switching specs, the review screens,
 * collecting, the buy-now limit of activity products, and how a review's date is shown. open
 * builds the Products object the details screen expects from the server's product row, optionally
 * priced from an activity row, so a test can start the screen without going through a list. Tests
 * that change the server's lists restore them in finally blocks, because later tests read the same
 * data.
 */
package com.u2u.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.u2u.AppTest;
import com.google.gson.Gson;
import com.u2u.R;
import com.u2u.activity.AdvertItemActivity;
import com.u2u.activity.EvaluationDetailActivity;
import com.u2u.activity.EvaluationListActivity;
import com.u2u.activity.ProductDetailsActivity;
import com.u2u.entity.PalmSpike;
import com.u2u.entity.Products;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Shadows;

/** J10: product details, specs, reviews, collecting; the buy limit of activity products. */
public class J10ProductDetailsTest extends AppTest {
	/** Opens the details as a product row does (SearchActivity.toProductDetail, AdvertItemActivity), from the server's row. */
	static ProductDetailsActivity open(String code, String activityType, String activityCode) {
		// Scans every row, and the last one with this code supplies all fields below.
		Map<String, Object> row = null;
		for (Map<String, Object> p : server("products"))
			if (p.get("productCode").equals(code)) row = p;
		Products p = new Products();
		p.setProCode(code);
		p.setSpecName((String) row.get("spName"));
		p.setChildcaCode((String) row.get("childcaCode"));
		p.setProPrice((String) row.get("salePrice"));
		p.setRefPrice((String) row.get("refPrice"));
		// When the product belongs to activityCode, the activity price becomes the sale price and
		// the normal sale price becomes the reference price. For example, 2002011 in A001 sells at
		// 2.50 with 4.50 as its reference.
		for (Map<String, Object> act : server("activityProducts"))
			if (act.get("activityCode").equals(activityCode) && act.get("productCode").equals(code)) {
				p.setProPrice((String) act.get("aproductPrice")); // as AdvertItemActivity sends a theme's product
				p.setRefPrice((String) row.get("salePrice"));
			}
		p.setProName((String) row.get("productName"));
		p.setBrandCode((String) row.get("brandCode"));
		p.setPgCode((String) row.get("pgCode"));
		p.setSpecCode((String) row.get("specCode"));
		p.setFlashSaleCode("0");
		// A stock count above zero marks the product as on sale ("0"), and zero or less as off
		// sale ("1"). The count is held as a string and parsed here.
		p.setProductState(Integer.parseInt((String) row.get("productCount")) > 0 ? "0" : "1");
		p.setActivityType(activityType);
		p.setActivityCode(activityCode);
		p.setBeginTime("");
		p.setEndTime("");
		p.setSellerCode((String) row.get("sellerCode"));
		Intent i = new Intent(app(), ProductDetailsActivity.class);
		i.putExtra("guoqi", "1");
		i.putExtra("products", p);
		return start(ProductDetailsActivity.class, i);
	}

	@Test
	public void detailsSpecsAndReviews() {
		ProductDetailsActivity a = open("1001011", "0", "0");
		String shown = texts(a);
		// The currency sign and the amount are separate texts, hence the newline between them.
		assertTrue(shown, shown.contains("红富士苹果\n山东烟台\n￥\n12.80") && shown.contains("已售120件"));
		// The review summary shows half of four reviews as good, and the related products show the
		// pear with its price.
		assertTrue(shown, shown.contains("好评50%\n4人评价") && shown.contains("有两个坏的") && shown.contains("库尔勒香梨\n￥9.90"));

		// the spec popup: choosing the 5-jin box loads that product when the popup closes
		click(a, R.id.guigeLv);
		// The popup is not part of the activity's view tree, so it is fetched as the latest popup
		// recorded by the application's shadow.
		PopupWindow popup = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Child 1 of the spec box is the second spec, the 5-jin box (1001012). The screen reloads
		// only once the popup is dismissed.
		click(((ViewGroup) popup.getContentView().findViewById(R.id.box)).getChildAt(1));
		popup.dismiss();
		settle();
		shown = texts(a);
		assertTrue(shown, shown.contains("￥\n58.00") && shown.contains("规格5斤箱装") && shown.contains("已售30件"));
		assertTrue(shown, shown.contains("暂无评价"));

		// the reviews of the first product: five tabs with their counts; the bad ones; a review's pictures
		a = open("1001011", "0", "0");
		click(a, R.id.evaluationBarLv);
		EvaluationListActivity list = next(a, EvaluationListActivity.class);
		shown = texts(list);
		// The counts of the five tabs follow their labels: 4, 2, 1, 1 and 1. An image field must
		// not show a resource path as text.
		assertTrue(shown, shown.contains("有图\n4\n2\n1\n1\n1") && shown.contains("很甜，还会再买"));
		assertFalse(shown, shown.contains("res/drawable"));
		list.findViewById(R.id.rd4).performClick(); // a radio button: the group listens, not the button
		settle();
		// Each tab runs as a child activity of the list's LocalActivityManager, so the shown rows
		// are read from the current child, not from list.
		Activity bad = list.getLocalActivityManager().getCurrentActivity();
		shown = texts(bad);
		assertTrue(shown, shown.contains("有两个坏的") && !shown.contains("很甜"));
		list.findViewById(R.id.rd5).performClick();
		settle();
		Activity pictures = list.getLocalActivityManager().getCurrentActivity();
		ListView rows = (ListView) pictures.findViewById(R.id.evaluation_listview);
		// getChildAt counts header views first, so index getHeaderViewsCount() is the first review
		// row, and its first image opens that review's detail.
		click(rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.valuationImge1));
		EvaluationDetailActivity detail = next(pictures, EvaluationDetailActivity.class);
		assertTrue(texts(detail), texts(detail).contains("很甜，还会再买"));
	}

	@Test
	public void collectAndUncollectWhenLoggedIn() {
		login();
		ProductDetailsActivity a = open("1001013", "0", "0");
		click(a, R.id.add_proCollection);
		// Collecting stores the code under its own key in the "collection" preferences and adds
		// one favourite row on the server. The second click undoes both.
		assertEquals("1001013", prefs("collection").getString("1001013", ""));
		assertEquals(1, favourites("1001013"));
		click(a, R.id.add_proCollection);
		assertEquals("取消收藏成功", toast());
		assertFalse(prefs("collection").contains("1001013"));
		assertEquals(0, favourites("1001013"));
		// the browse record of the shown product is on the server
		boolean seen = false;
		// Opening the details screen while logged in also posts a browse record for that user and
		// product.
		for (Map<String, Object> b : server("browserecords"))
			seen |= b.get("userCode").equals("U0001") && b.get("productCode").equals("1001013");
		assertTrue(seen);
	}

	@Test
	public void buyNowChecksTheActivityLimit() {
		login();
		// A002: the user already bought the limit (settings restrictedPurchaseNumber)
		ProductDetailsActivity a = open("1002011", "2", "A002");
		// The limit check runs before any navigation, so a refused buy starts no activity.
		click(a, R.id.nowbuy);
		assertEquals("您购买的商品已达到限购数量", toast());
		assertEquals(null, Shadows.shadowOf(a).getNextStartedActivity());
		// A001: still allowed, on to the order screen with the product
		a = open("2002011", "2", "A001");
		click(a, R.id.nowbuy);
		Intent order = Shadows.shadowOf(a).getNextStartedActivity();
		// The order screen is started by its action name, with the products under "list".
		assertEquals("android.intent.action.activityOrderCreate", order.getAction());
		assertEquals("2002011", ((java.util.List<com.u2u.entity.Product>) order.getSerializableExtra("list")).get(0).getProductCode());
	}

	@Test
	public void buyNowOfAPromotionProductWithoutActivityType() {
		login();
		prefs("user").edit().putString("code", "441300000").commit();
		Map<String, Object> theme = null;
		for (Map<String, Object> t : server("themes"))
			if (t.get("activityCode").equals("A101")) theme = t;
		// The Gson round trip turns the server's theme map into the PalmSpike the activity reads.
		// The intent is built while the theme still has its activityType.
		Intent i = new Intent(app(), AdvertItemActivity.class).putExtra("activity", new Gson().fromJson(new Gson().toJson(theme), PalmSpike.class));
		Object type = theme.remove("activityType"); // the promotion's product rows now carry "activityType": null
		// The copy lets the finally block drop browse records added during the test: retainAll
		// keeps only records equal to one in the copy.
		java.util.List<Map<String, Object>> records = new java.util.ArrayList<>(server("browserecords"));
		try {
			AdvertItemActivity list = start(AdvertItemActivity.class, i);
			// Clicking position 2 of the head grid opens the theme's product 1001011.
			Shadows.shadowOf((AdapterView<?>) list.findViewById(R.id.headgridview)).performItemClick(2);
			ProductDetailsActivity a = next(list, ProductDetailsActivity.class);
			click(a, R.id.nowbuy);
			Intent order = Shadows.shadowOf(a).getNextStartedActivity();
			assertEquals("android.intent.action.activityOrderCreate", order.getAction());
			assertEquals("1001011", ((java.util.List<com.u2u.entity.Product>) order.getSerializableExtra("list")).get(0).getProductCode());
		} finally {
			// The shared server data is restored even when an assertion fails.
			theme.put("activityType", type);
			server("browserecords").retainAll(records);
		}
	}

	@Test
	public void reviewsShowTheirDate() {
		// a review as the server writes it (saveevaluation.do): dated "yyyy-MM-dd HH:mm:ss"
		Map<String, Object> review = new HashMap<String, Object>(server("evaluations").get(1));
		review.put("proCode", "1001031");
		review.put("evaluationText", "脆甜多汁");
		review.put("evalutionDate", "2024-06-01 12:30:00");
		server("evaluations").add(review);
		try {
			ProductDetailsActivity a = open("1001031", "0", "0");
			// The date must appear unchanged, seconds included, both on the details page and in
			// the review list.
			assertTrue(texts(a), texts(a).contains("阿明\n2024-06-01 12:30:00\n脆甜多汁"));
			click(a, R.id.evaluationBarLv);
			EvaluationListActivity list = next(a, EvaluationListActivity.class);
			assertTrue(texts(list), texts(list).contains("阿明\n2024-06-01 12:30:00\n脆甜多汁"));
		} finally {
			server("evaluations").remove(review);
		}
	}

	/**
	 * Counts the server's favourite rows for a product, so a duplicate add would show as 2.
	 */
	private static int favourites(String productCode) {
		int n = 0;
		for (Map<String, Object> f : server("favourites"))
			if (f.get("productCode").equals(productCode)) n++;
		return n;
	}
}
