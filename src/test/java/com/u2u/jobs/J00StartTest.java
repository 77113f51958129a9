/*
 * Drives the launcher screen MainActivity down both start paths and checks what each leaves
 * behind. On a first start it must store the settings response in the "set" preferences and, after
 * a second, hand over to WelcomeActivity, whose pager keeps its enter button hidden. With "page"
 * set to "1" and a zone stored in "user", it hands over to JumpAdvertisingActivity instead, which
 * counts down into FragmentContainer. The cart badge there is fed from rows that cart writes into
 * the local cart table. A failed settings call and an early skip of the advert are covered too.
 */
package com.u2u.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.BusinessZoneActivity;
import com.u2u.activity.JumpAdvertisingActivity;
import com.u2u.activity.MainActivity;
import com.u2u.activity.WelcomeActivity;
import com.u2u.database.ShoppingTrolleyDBHelper;
import com.u2u.fragment.FragmentContainer;
import java.util.Map;
import org.junit.Test;

/** J0: the splash fetches the settings, then the guide (first start) or the advert (later starts), then the main tabs. */
public class J00StartTest extends AppTest {
	@Test
	public void firstStartStoresTheSettingsAndTheGuideEndsInTheZoneChoice() {
		MainActivity m = start(MainActivity.class);
		assertEquals("20", prefs("set").getString("minOrderAmount", ""));
		assertEquals("邀请好友", prefs("set").getString("inviteFriendTitle", ""));
		wait(1000);
		WelcomeActivity w = next(m, WelcomeActivity.class);
		ViewPager pager = (ViewPager) w.findViewById(R.id.pageView);
		assertEquals(5, pager.getAdapter().getCount());
		// Pages 1 to 4 are the second to fifth of five. The button must be absent or hidden on
		// each of them, even the last, until the two-second wait below.
		for (int page = 1; page < 5; page++) {
			pager.setCurrentItem(page);
			settle();
			View go = w.findViewById(R.id.gotobuy);
			assertTrue("enter button on page " + (page + 1), go == null || !go.isShown());
		}
		wait(2000); // the logo's frames, then the text and the button fade in
		click(w, R.id.gotobuy);
		next(w, BusinessZoneActivity.class);
	}

	@Test
	public void laterStartCountsTheAdvertDownToTheMainTabsAndTheirCartBadge() throws Exception {
		// "page" = "1" is what the zone choice stores, and it makes the splash open the advert
		// instead of the guide.
		prefs("page").edit().putString("page", "1").commit();
		prefs("user").edit().putString("code", "441300000").putString("name", "惠城区").putString("cityName", "惠州市").commit();
		cart("1001011", "12.80", 2);
		MainActivity m = start(MainActivity.class);
		wait(1000);
		JumpAdvertisingActivity ad = next(m, JumpAdvertisingActivity.class);
		assertEquals("3", ((TextView) ad.findViewById(R.id.time_jump)).getText().toString());
		Thread.sleep(3600); // the countdown runs on its own thread
		settle();
		// After about 3.6 s the countdown from 3 has run out. Settle then lets the advert's
		// hand-over to the main screen run.
		FragmentContainer c = next(ad, FragmentContainer.class);
		TabWidget tabs = FragmentContainer.tabHost.getTabWidget();
		assertEquals(5, tabs.getTabCount());
		// The badge under 购物车 reads 2, the quantity of the one cart row inserted before the start.
		assertTrue(texts(tabs).startsWith("首页\n分类\n发现\n购物车\n2\n我的门前"));
		cart("2002011", "4.50", 3);
		// The badge only recounts on the updateCarNum broadcast. After the second row it must read
		// 2 + 3 = 5.
		c.sendBroadcast(new Intent("updateCarNum"));
		settle();
		assertEquals("5", FragmentContainer.productCount.getText().toString());
		for (int tab = 1; tab < 5; tab++) {
			click(tabs.getChildTabViewAt(tab));
			assertEquals(tab, FragmentContainer.tabHost.getCurrentTab());
		}
		click(tabs.getChildTabViewAt(0)); // the home tab comes back (its header holds a fragment)
		assertTrue(texts(c).contains("惠州市惠城区"));
	}

	@Test
	public void failedSettingsCallStillLeavesTheSplash() {
		// Takes the settings response out of the server's list so the call fails; finally puts it
		// back for the other tests.
		Map<String, Object> settings = server("settings").remove(0);
		try {
			MainActivity m = start(MainActivity.class);
			wait(1500);
			assertFalse(prefs("set").contains("minOrderAmount"));
			// Even without settings, the splash still starts the guide and finishes itself.
			assertEquals(WelcomeActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
			assertTrue(m.isFinishing());
		} finally {
			server("settings").add(settings);
		}
	}

	@Test
	public void skippingTheAdvertOpensTheMainScreenOnce() throws Exception {
		JumpAdvertisingActivity ad = start(JumpAdvertisingActivity.class);
		click(ad, R.id.jump);
		assertEquals(FragmentContainer.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
		Thread.sleep(3600);
		settle();
		// No second start may follow: the countdown running out after the skip must not open the
		// main screen again.
		assertNull(shadowOf(ad).getNextStartedActivity());
	}

	/** A product in the logged-out cart (local database) of zone 441300000. */
	private static void cart(String product, String price, int quantity) {
		// Writes straight to the cart table through ShoppingTrolleyDBHelper, always under zone
		// 441300000, the zone the second test stores in the user preferences.
		ContentValues v = new ContentValues();
		v.put("product_Code", product);
		v.put("product_Price", price);
		v.put("business_code", "441300000");
		v.put("quantity", String.valueOf(quantity));
		v.put("activityType", "0"); // as ProductDetailsActivity writes an ordinary product
		v.put("activityCode", "");
		v.put("flash_sale_code", "");
		ShoppingTrolleyDBHelper.getInstance(app()).getWritableDatabase().insert("cart", null, v);
	}
}
