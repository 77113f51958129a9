/*
 * Opens each promotion list screen of zone 441300000. Through lists, it checks each screen's text
 * and that clicking one list position starts ProductDetailsActivity with the expected product
 * code. The advert screens get their PalmSpike extra from promotion, which builds it from a server
 * theme row. Also covered are a click on the splash advert, which passes through the main screen
 * to JumpProductActivity, and the load-more footer of CityLowestActivity on its last page.
 */
package com.u2u.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import com.google.gson.Gson;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.AdvertItemActivity;
import com.u2u.activity.AdvertItemBigActivity;
import com.u2u.activity.CityLowestActivity;
import com.u2u.activity.CitySpecialActivity;
import com.u2u.activity.JumpAdvertisingActivity;
import com.u2u.activity.JumpProductActivity;
import com.u2u.activity.OftenPurchaseActivity;
import com.u2u.activity.PanicBuyOnlineActivity;
import com.u2u.activity.ProductDetailsActivity;
import com.u2u.entity.PalmSpike;
import com.u2u.entity.Products;
import com.u2u.fragment.FragmentContainer;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** J3: the promotion lists of zone 441300000, each listing its products and opening a product's details. */
@Config(qualifiers = "w360dp-h2400dp")
public class J03PromotionListsTest extends AppTest {
	@Before
	public void zoneChosen() {
		// Stores zone 441300000 before every test; it is the zone whose promotions the texts below
		// belong to.
		prefs("user").edit().putString("code", "441300000").putString("name", "惠城区").putString("cityName", "惠州市").commit();
	}

	@Test
	public void eachListShowsItsProductsAndOpensTheirDetails() {
		lists(start(AdvertItemActivity.class, promotion(AdvertItemActivity.class, "A101")), R.id.headgridview, 2, "当季鲜果\n红富士苹果\n￥9.90\n￥12.80", "1001011");
		lists(start(AdvertItemBigActivity.class, promotion(AdvertItemBigActivity.class, "A401")), R.id.gridview, 2, "红富士苹果\n￥49.00", "1001012");
		lists(start(CitySpecialActivity.class), R.id.headgridview_city_special, 2, "本地特产\n本地菜心\n￥2.80", "1002011");
		// The discount shown is 70.00 − 58.00 = 12.0, printed as 减12.0.
		lists(start(CityLowestActivity.class), R.id.often_buy_listview, 2, "红富士苹果\n￥58.00\n￥70.00\n减12.0\n红富士苹果\n￥12.80", "1001012");
		lists(start(OftenPurchaseActivity.class), R.id.often_buy_listview, 0, "鲜牛奶\n￥4.50\n￥5.00\n赣南脐橙", "2002011");
		lists(start(PanicBuyOnlineActivity.class), R.id.often_buy_listview, 0, "鲜牛奶\n￥3.50\n7.8折", "2002011");
	}

	@Test
	public void tappingTheSplashAdvertOpensItsProductsOverTheHomePage() throws Exception {
		JumpAdvertisingActivity ad = start(JumpAdvertisingActivity.class);
		// Clicking the advert image opens the main screen first. The wait below covers the home
		// page's delay before it opens JumpProductActivity over it.
		click(ad, R.id.imageview_jump);
		FragmentContainer c = next(ad, FragmentContainer.class);
		Thread.sleep(3600); // the home page waits 3 s before it opens the advert's products
		settle();
		JumpProductActivity products = next(c, JumpProductActivity.class);
		// Once the products screen has opened, the jump preferences hold no jumps key.
		assertFalse(prefs("jump").contains("jumps"));
		lists(products, R.id.headgridview_city_special, 2, "开屏广告\n赣南脐橙\n￥5.50", "1001021");
	}

	@Test
	public void cityLowestLoadsMoreUntilTheLastPage() {
		CityLowestActivity a = start(CityLowestActivity.class);
		AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.often_buy_listview);
		int rows = list.getCount();
		View more = a.findViewById(R.id.xlistview_footer_hint);
		while (!more.hasOnClickListeners()) more = (View) more.getParent();
		click(more);
		// The last page is already loaded, so the click only shows the toast and adds no rows.
		assertEquals("数据已加载完", toast());
		assertEquals(rows, list.getCount());
	}

	/** The intent the home page sends for a promotion (extra "activity"). */
	private static Intent promotion(Class<?> screen, String code) {
		// Turns the server's map into JSON and back into a PalmSpike, so the extra carries the
		// row's values in PalmSpike's fields. If no row has the code, the test fails with it.
		for (Map<String, Object> row : server("themes"))
			if (code.equals(row.get("activityCode")))
				return new Intent(app(), screen).putExtra("activity", new Gson().fromJson(new Gson().toJson(row), PalmSpike.class));
		throw new AssertionError(code);
	}

	/** The screen shows these lines, and the product at this list position opens its details. */
	private static void lists(Activity a, int listId, int position, String shown, String productCode) {
		assertTrue(texts(a), texts(a).contains(shown));
		// The position is the adapter position. The started intent must carry a Products extra
		// whose code matches.
		shadowOf((AdapterView<?>) a.findViewById(listId)).performItemClick(position);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(productCode, ((Products) details.getSerializableExtra("products")).getProCode());
	}
}
