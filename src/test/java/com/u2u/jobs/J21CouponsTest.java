/*
 * Exercises the coupon screens: the list split into unused, used and expired tabs, the
 * instructions page, what tapping a used or an unused coupon does, and the coupon-centre web page
 * opened from a home carousel row. Page contents are checked by fetching the WebView's last loaded
 * URL with J19ProfileTest.fetch. The page's bridge is called through js, so the server endpoints
 * are hit directly instead of running the page's scripts. After each test the coupons table is
 * restored from a copy, and template T24's stock is reset to "100".
 */
package com.u2u.jobs;

import static com.u2u.jobs.J19ProfileTest.fetch;
import static com.u2u.jobs.J19ProfileTest.js;
import static com.u2u.jobs.J19ProfileTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import com.google.gson.Gson;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.CouponInstructionsActivity;
import com.u2u.activity.CouponsActivity;
import com.u2u.activity.PalmSpikeActivity;
import com.u2u.activity.ReceiveCouponsActivity;
import com.u2u.entity.PalmSpike;
import com.u2u.fragment.FragmentContainer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;

/** J21: the coupons by state, their instructions, and the coupon centre page. */
public class J21CouponsTest extends AppTest {
	/**
	 * A per-instance snapshot that restoreCoupons writes back, so the coupon received in
	 * couponCentrePageReceivesACoupon does not show up in other tests.
	 */
	private final List<Map<String, Object>> coupons = new ArrayList<>(server("coupons"));

	@After
	public void restoreCoupons() {
		server("coupons").clear();
		server("coupons").addAll(coupons);
		for (Map<String, Object> t : server("couponTemplates"))
			if ("T24".equals(t.get("couponTemplateCode"))) t.put("stock", "100");
	}

	@Test
	public void listsCouponsByStateAndShowsInstructions() throws Exception {
		FragmentContainer main = meTab();
		click(main, R.id.captrue);
		CouponsActivity coupons = next(main, CouponsActivity.class);
		ListView unused = (ListView) coupons.findViewById(R.id.coupons_listview_noused);
		ListView used = (ListView) coupons.findViewById(R.id.coupons_listview_used);
		ListView expired = (ListView) coupons.findViewById(R.id.coupons_listview_expired);
		assertTrue(texts(unused).contains("满40元减8元"));
		assertFalse(texts(unused).contains("满88元减15元"));
		// the other tabs
		coupons.findViewById(R.id.radio_button_three).performClick();
		settle();
		assertTrue(texts(used).contains("满88元减15元"));
		coupons.findViewById(R.id.radio_button_two).performClick();
		settle();
		assertTrue(texts(expired).contains("满25元减6元"));
		assertTrue(texts(expired).contains("有效期：2024.01.01-2024.06.30"));

		click(coupons, R.id.actionbar_right_text);
		CouponInstructionsActivity help = next(coupons, CouponInstructionsActivity.class);
		String url = shadowOf((WebView) help.findViewById(R.id.instructions_webView)).getLastLoadedUrl();
		assertTrue(fetch(url, null).contains("每张订单限用一张优惠券"));
	}

	@Test
	public void usedCouponIsRefusedUnusedOneLeadsToShopping() {
		FragmentContainer main = meTab();
		click(main, R.id.captrue);
		CouponsActivity coupons = next(main, CouponsActivity.class);
		coupons.findViewById(R.id.radio_button_three).performClick();
		settle();
		ListView used = (ListView) coupons.findViewById(R.id.coupons_listview_used);
		// Tapping the first used coupon only shows a toast and leaves the activity open.
		used.performItemClick(used.getChildAt(0), 0, 0);
		assertEquals("该优惠券已使用", toast());
		assertFalse(coupons.isFinishing());
		ListView unused = (ListView) coupons.findViewById(R.id.coupons_listview_noused);
		// Tapping the first unused coupon finishes CouponsActivity and starts PalmSpikeActivity.
		unused.performItemClick(unused.getChildAt(0), 0, 0);
		assertTrue(coupons.isFinishing());
		assertEquals(PalmSpikeActivity.class.getName(), shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void couponCentrePageReceivesACoupon() throws Exception {
		login();
		// The user prefs' code entry is set to zone 441300000, which comes back as the
		// businessCode parameter of the loaded URL.
		prefs("user").edit().putString("code", "441300000").commit();
		// the home carousel's type-10 row: its activityName is the page's address
		PalmSpike row = new Gson().fromJson("{activityCode:'A402', activityType:'10', businessCode:'441300000',"
				+ " activityName:'http://shop.example/shop/mobile/toreceivecoupon.do?userticket='}", PalmSpike.class);
		ReceiveCouponsActivity centre = start(ReceiveCouponsActivity.class,
				new Intent(app(), ReceiveCouponsActivity.class).putExtra("activity", row));
		WebView web = (WebView) centre.findViewById(R.id.coupons_webView);
		String ticket = prefs("user").getString("ticket", "");
		String url = shadowOf(web).getLastLoadedUrl();
		// The URL is activityName, then the login ticket, then "&businessCode=" and the zone;
		// because activityName ends with "userticket=", the ticket fills that parameter.
		assertEquals(row.getActivityName() + ticket + "&businessCode=441300000", url);
		String page = fetch(url, null);
		assertTrue(page.contains("满60元减12元") && page.contains("receive('T24')"));

		// the page's button: receivecoupon.do, then demo.toapp
		String base = url.substring(0, url.lastIndexOf('/') + 1);
		assertTrue(fetch(base + "receivecoupon.do", "userticket=" + ticket + "&templateCode=T24").contains("\"code\":\"1\""));
		// Calls the bridge method toapp with "1", as the page does after a successful receive; the
		// activity is expected to finish.
		js(web, "toapp", "1");
		assertTrue(centre.isFinishing());
		// The received coupon is expected as the last row of the coupons table, owned by user
		// U0001.
		Map<String, Object> got = server("coupons").get(server("coupons").size() - 1);
		assertEquals("T24", got.get("couponTemplateCode"));
		assertEquals("U0001", got.get("userCode"));
		// once per user; none left of T25; no ticket: the page asks to log in
		assertTrue(fetch(base + "receivecoupon.do", "userticket=" + ticket + "&templateCode=T24").contains("您已领取过该优惠券"));
		assertTrue(fetch(base + "receivecoupon.do", "userticket=" + ticket + "&templateCode=T25").contains("优惠券已领完"));
		// With an empty ticket the endpoint answers with code "0" instead of receiving.
		assertTrue(fetch(base + "receivecoupon.do", "userticket=&templateCode=T24").contains("\"code\":\"0\""));

		// it is listed as unused
		CouponsActivity coupons = start(CouponsActivity.class);
		android.widget.Adapter unused = ((android.widget.ListView) coupons.findViewById(R.id.coupons_listview_noused)).getAdapter();
		boolean listed = false;
		// Scans every adapter item rather than one position, since the received coupon's place in
		// the list is not asserted.
		for (int i = 0; i < unused.getCount(); i++)
			listed |= "T24".equals(((com.u2u.entity.Coupons) unused.getItem(i)).getCouponTemplateCode());
		assertTrue(listed);
	}
}
