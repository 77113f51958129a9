/*
 * Tests the cart in both stores: the local SQLite table used while logged out, and the server's
 * "carts" list used once logged in. It also tests the move from the first store to the second at
 * login. local and remote render each store as space-separated code-x-quantity pairs, so whole
 * carts compare as strings. row and cartTab reach the rows of the cart screens. The @Before method
 * fixes the zone and its minimum order and empties the server cart, because that list outlives
 * each test.
 */
package com.u2u.jobs;

import static com.u2u.jobs.J10ProductDetailsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.CartSwipeActivity;
import com.u2u.activity.LoginActivity;
import com.u2u.activity.MainActivity;
import com.u2u.activity.ProductDetailsActivity;
import com.u2u.database.ShoppingTrolleyDBHelper;
import com.u2u.entity.Product;
import com.u2u.fragment.FragmentContainer;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

/** J11: the cart, local (logged out) and on the server (logged in); the purchase limit, sold-out rows, the minimum order, the sync at log in. */
public class J11CartTest extends AppTest {
	@Before
	public void zoneChosen() throws Exception {
		// as the zone screen and the home page store them
		prefs("user").edit().putString("code", "441300000").putString("cityName", "惠州市").putString("name", "惠城区").commit();
		// Minimum order amounts are stored per zone under the zone code followed by
		// minOrderAmount. The 20 here appears in the free-delivery hint.
		prefs("business").edit().putString("441300000minOrderAmount", "20").commit();
		server("carts").clear(); // the stub server lives as long as the test run
	}

	/** The app's main screen on its cart tab. */
	static FragmentContainer cartTab(FragmentContainer home) {
		// Child tab view 3 is the cart tab, and the same FragmentContainer is returned so calls
		// can be chained.
		click(((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3));
		return home;
	}

	static View row(Activity a, int i) {
		// getChildAt returns the visible row at that index, not the adapter position, so it
		// matches the data order only while the list is scrolled to its top.
		return ((ListView) a.findViewById(R.id.swipeListView)).getChildAt(i);
	}

	/** The local cart's rows: product code -> quantity. */
	static String local() {
		// The table is read ordered by product code, so the result does not depend on insertion
		// order, e.g. "1001011x2 2002011x1". An empty table gives an empty string.
		Cursor c = ShoppingTrolleyDBHelper.getInstance(app()).getReadableDatabase().query("cart", new String[] {"product_Code", "quantity"},
				null, null, null, null, "product_Code");
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) sb.append(c.getString(0)).append('x').append(c.getString(1)).append(' ');
		c.close();
		return sb.toString().trim();
	}

	/** The server cart's rows: product code -> quantity. */
	static String remote() {
		StringBuilder sb = new StringBuilder();
		// Unlike local, this keeps the order of the server's list.
		for (Map<String, Object> c : server("carts")) sb.append(c.get("productCode")).append('x').append(c.get("quantity")).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void localCartWhenLoggedOut() {
		FragmentContainer home = start(FragmentContainer.class);
		// The home screen is started first so its cart tab can be opened after the product pages.
		ProductDetailsActivity a = open("1001011", "0", "0");
		click(a, R.id.add_cart_btn);
		click(a, R.id.add_cart_btn);
		a = open("2002011", "0", "0");
		click(a, R.id.add_cart_btn);
		// The badge counts units, not rows: 2 + 1 = 3.
		assertEquals("3", ((TextView) a.findViewById(R.id.cardcount)).getText().toString());
		assertEquals("1001011x2 2002011x1", local());

		cartTab(home);
		String shown = texts(home);
		// The total is 2 x 12.80 + 4.50 = 30.1, shown next to the zone's minimum of 20 in the
		// free-delivery hint.
		assertTrue(shown, shown.contains("红富士苹果") && shown.contains("鲜牛奶") && shown.contains("￥30.1") && shown.contains("满20元免运费哟"));
		// Row 1 is the milk, and one more makes 2 x 12.80 + 2 x 4.50 = 34.6.
		click(row(home, 1).findViewById(R.id.push));
		assertEquals("1001011x2 2002011x2", local());
		assertTrue(texts(home), texts(home).contains("￥34.6"));
		click(home.findViewById(R.id.cart_Payment_btn));
		// Paying while logged out leads to the login screen instead of an order.
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void serverCartWhenLoggedIn() {
		FragmentContainer home = start(FragmentContainer.class);
		login();
		ProductDetailsActivity a = open("1001011", "0", "0");
		click(a, R.id.add_cart_btn);
		click(a, R.id.add_cart_btn);
		for (String code : new String[] {"1001021", "1002011", "2002011"}) {
			a = open(code, "0", "0");
			click(a, R.id.add_cart_btn);
		}
		assertEquals("1001011x2 1001021x1 1002011x1 2002011x1", remote());
		// The stored count is the number of units across all rows: 2 + 1 + 1 + 1 = 5.
		assertEquals("5", prefs("carts").getString("number", ""));

		// the cart screen of the details' cart icon: four rows, longer than the screen
		click(a, R.id.car);
		CartSwipeActivity cart = next(a, CartSwipeActivity.class);
		// 40.1 is 25.6 for the apples plus 6.50, 3.50 and 4.50 for the other three products.
		assertTrue(texts(cart), texts(cart).contains("￥40.1"));
		click(row(cart, 0).findViewById(R.id.push));
		// One more apple gives 3 x 12.80 + 6.50 + 3.50 + 4.50 = 52.9.
		assertEquals("1001011x3 1001021x1 1002011x1 2002011x1", remote());
		assertTrue(texts(cart), texts(cart).contains("￥52.9"));
		// overPlainHttp must report no plain-HTTP call for the quantity update.
		assertFalse(overPlainHttp("updquantityva.do"));
		// edit: tick the milk (the fourth row, below the fold), delete it by a long press; the cart screen's total follows
		click(cart, R.id.editorbuy);
		// In edit mode the tick and the long press act on the same row, and the dialog's delete
		// button then removes that row from the server cart.
		row(cart, 3).findViewById(R.id.selgoods).performClick();
		row(cart, 3).findViewById(R.id.goodsitem).performLongClick();
		click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.deleteshop));
		assertEquals("1001011x3 1001021x1 1002011x1", remote());
		click(cart, R.id.editorbuy);
		// After leaving edit mode the total is 52.9 - 4.50 = 48.4, and the order carries the three
		// remaining rows.
		assertTrue(texts(cart), texts(cart).contains("￥48.4"));
		click(cart, R.id.cart_Payment_btn);
		Intent order = Shadows.shadowOf(cart).getNextStartedActivity();
		assertEquals("android.intent.action.activityOrderCreate", order.getAction());
		assertEquals(3, ((List<Product>) order.getSerializableExtra("list")).size());
	}

	@Test
	public void purchaseLimitOfActivityProducts() {
		start(MainActivity.class); // the splash stores the server's settings
		// The splash must have stored the limit of 5 before the details screen is opened.
		assertEquals("5", prefs("set").getString("restrictedPurchaseNumber", ""));
		FragmentContainer home = start(FragmentContainer.class);
		ProductDetailsActivity a = open("2002011", "2", "A001");
		// There are six adds against a limit of 5, so the sixth is refused with a toast and the
		// local row stays at 5.
		for (int i = 0; i < 6; i++) click(a, R.id.add_cart_btn);
		assertEquals("2002011x5", local());
		assertEquals("您购买的商品已达到限购数量", toast());
		cartTab(home);
		// The cart row shows the activity label, the activity price 2.50 and the quantity 5.
		assertTrue(texts(home), texts(home).contains("特价\n鲜牛奶\n￥2.50\n5"));
		// The row's plus button enforces the same limit.
		click(row(home, 0).findViewById(R.id.push));
		assertEquals("2002011x5", local());
		assertEquals("您购买的商品已达到限购数量", toast());
	}

	@Test
	public void soldOutRowIsNeitherTotalledNorOrdered() {
		FragmentContainer home = start(FragmentContainer.class);
		login();
		// One of each is added as the logged-in user, and row 0 then holds 1002011.
		for (String code : new String[] {"1002011", "2002011"}) click(open(code, "0", "0"), R.id.add_cart_btn);
		Map<String, Object> sold = null;
		for (Map<String, Object> p : server("products")) if (p.get("productCode").equals("1002011")) sold = p;
		// The stock is changed on the shared server list after the adds and set back to 60 in
		// finally, so later tests see it in stock again.
		sold.put("productCount", "0"); // sold out meanwhile
		try {
			soldOut(home);
		} finally {
			sold.put("productCount", "60");
		}
	}

	private static void soldOut(FragmentContainer home) {
		cartTab(home);
		String shown = texts(home);
		// The sold-out row is still listed with its mark, but only the milk's 4.5 is totalled.
		assertTrue(shown, shown.contains("售磐\n本地菜心") && shown.contains("￥4.5\n"));
		click(row(home, 0).findViewById(R.id.push));
		// Adding to a sold-out row is refused with a toast.
		assertEquals("该商品已售罄", toast());
		click(home.findViewById(R.id.cart_Payment_btn));
		// The order carries only the milk row.
		List<Product> list = (List<Product>) Shadows.shadowOf(home).getNextStartedActivity().getSerializableExtra("list");
		assertEquals(1, list.size());
		assertEquals("2002011", list.get(0).getProductCode());
	}

	@Test
	public void minimumOrderAndChosenRows() {
		// This zone has its own minimum of 30, stored under its own key.
		prefs("user").edit().putString("code", "441300006").commit();
		prefs("business").edit().putString("441300006minOrderAmount", "30").commit();
		FragmentContainer home = start(FragmentContainer.class);
		login();
		ProductDetailsActivity a = open("1001031", "0", "0");
		click(a, R.id.add_cart_btn);
		click(a, R.id.add_cart_btn);
		cartTab(home);
		String shown = texts(home);
		// Two at 13.80 make 27.6, below the 30 in the hint.
		assertTrue(shown, shown.contains("满30元免运费哟") && shown.contains("￥27.6"));
		// Unticking the only row drops the total to 0.0, and the pay button stops being clickable.
		row(home, 0).findViewById(R.id.selgoods).performClick();
		settle();
		assertTrue(texts(home), texts(home).contains("￥0.0"));
		assertTrue(!home.findViewById(R.id.cart_Payment_btn).isClickable());
	}

	@Test
	public void localCartGoesToTheServerAtLogin() {
		// The user is logged out at first, so both products go to the local table.
		start(FragmentContainer.class);
		ProductDetailsActivity a = open("1001011", "0", "0");
		click(a, R.id.add_cart_btn);
		click(a, R.id.add_cart_btn);
		click(open("2002011", "0", "0"), R.id.add_cart_btn);
		login();
		// The sync's reply arrives after login returns, so this polls up to 40 times, waiting 100
		// between tries, until the cart count is stored.
		for (int i = 0; i < 40 && prefs("carts").getString("number", "").isEmpty(); i++) wait(100); // the server cart's reply
		assertEquals("1001011x2 2002011x1", remote());
		// After the sync, the local table is empty and the server holds the same quantities; the
		// count 3 is 2 + 1.
		assertEquals("", local());
		assertEquals("3", prefs("carts").getString("number", ""));
	}
}
