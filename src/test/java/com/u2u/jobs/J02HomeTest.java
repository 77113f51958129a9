/*
 * Opens FragmentContainer on the home page of zone 441300000, with the zone and city preset by
 * home, and checks its sections against the server's themes rows. Each test sets the u2u.stub.now
 * property before the page opens, and the flash-sale strip asserted follows from that time: it
 * counts either to a slot's start or to its end. Tiles are clicked in turn, and opened takes the
 * intent each click started, to check the screen and its extras. theme finds a server row by
 * activity code, so tests can copy or edit it and restore it in finally.
 */
package com.u2u.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.AdvertItemActivity;
import com.u2u.activity.AdvertItemBigActivity;
import com.u2u.activity.CityLowestActivity;
import com.u2u.activity.CitySpecialActivity;
import com.u2u.activity.MoreMenuActivity;
import com.u2u.activity.OftenPurchaseActivity;
import com.u2u.activity.PalmSpikeActivity;
import com.u2u.activity.ProductDetailsActivity;
import com.u2u.activity.headLinesActivity;
import com.u2u.activity.shopActivity;
import com.u2u.entity.PalmSpike;
import com.u2u.entity.Products;
import com.u2u.fragment.FragmentContainer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** J2: the home page of zone 441300000, its promotions by type, its product groups, and where each tile leads. */
@Config(qualifiers = "w360dp-h2400dp")
public class J02HomeTest extends AppTest {
	@Test
	public void thePromotionsShowByTypeAndEachTileOpensItsScreen() {
		// At 14:30 the running slot shows 01:30:00 left, so it ends at 16:00.
		System.setProperty("u2u.stub.now", "2024-05-01 14:30:00");
		FragmentContainer c = home();
		String t = texts(c);
		for (String shown : new String[] {"惠州市惠城区", "我的收藏\n我的订单\n我的足迹\n专供市场\n优惠券\n邀请好友\n爱心公益\n更多",
				"今日秒杀\n剩余\n01:30:00\n全场8.8元起", "商家推荐", "主题活动",
				"时令鲜果\n更多\n红富士苹果\n￥12.80", "休闲零食\n更多\n苏打饼干\n￥8.80"})
			assertTrue(shown, t.contains(shown));
		assertTrue(t.contains("头条\n惠城区今日鲜果到货") || t.contains("公告\n满20元免配送费")); // they take turns every 3 s
		assertEquals(c.getResources().getColor(R.color.logintitle_coler), ((TextView) c.findViewById(R.id.hint)).getCurrentTextColor());
		assertEquals("惠城区", prefs("business").getString("441300000", ""));

		// Every click is paired with an opened call, because each such call consumes the one start
		// made since the previous check.
		itemClick(c.findViewById(R.id.guanggao_page), 0);
		assertEquals("A101", ((PalmSpike) opened(c, AdvertItemActivity.class).getSerializableExtra("activity")).getActivityCode());
		// The carousel fragment's root holds its ViewPager as first child. currentPage picks the
		// page whose left edge sits at the pager's scroll offset.
		ViewGroup carousel = (ViewGroup) c.getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content).getView();
		click(currentPage((ViewPager) carousel.getChildAt(0)));
		assertEquals("A401", ((PalmSpike) opened(c, AdvertItemBigActivity.class).getSerializableExtra("activity")).getActivityCode());
		click(c, R.id.qiangou);
		opened(c, PalmSpikeActivity.class);
		click(c, R.id.textSwitcher_title);
		assertTrue(opened(c, headLinesActivity.class).getStringExtra("url").startsWith("http://shop.example/shop/mobile/headline.do?id=H0"));
		click(c, R.id.shop1_imageview);
		assertEquals("SL01", ((PalmSpike) opened(c, shopActivity.class).getSerializableExtra("activity")).getSellerCode());
		click(c, R.id.theme2_imageview);
		opened(c, OftenPurchaseActivity.class);
		click(c, R.id.theme5_imageview);
		opened(c, CityLowestActivity.class);
		// Counting the menu text above from 0, position 3 is 专供市场 and position 7 is 更多. 更多 opens a
		// screen whose grid has seven entries.
		itemClick(c.findViewById(R.id.menu_gridview), 3);
		opened(c, CitySpecialActivity.class);
		itemClick(c.findViewById(R.id.gridview), 0);
		assertEquals("1001011", ((Products) opened(c, ProductDetailsActivity.class).getSerializableExtra("products")).getProCode());
		itemClick(c.findViewById(R.id.menu_gridview), 7);
		MoreMenuActivity more = next(c, MoreMenuActivity.class);
		assertEquals(7, ((AdapterView<?>) more.findViewById(R.id.menu_gridview)).getCount());
	}

	@Test
	public void beforeTheFirstSlotTheStripCountsToItsStartAndSixAdvertsFit() {
		// At 09:59:58 the strip counts 00:00:02 to the slot's start. The 3 s wait below carries it
		// past the start, so it switches to the time left.
		System.setProperty("u2u.stub.now", "2024-05-01 09:59:58");
		List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
		// Copies row A101 five times as A102 to A106, making six gallery adverts. Finally removes
		// them so other tests see the original list.
		for (int i = 2; i <= 6; i++) {
			Map<String, Object> ad = new HashMap<String, Object>(theme("A101")); // a gallery advert
			ad.put("activityCode", "A10" + i);
			added.add(ad);
		}
		server("themes").addAll(added);
		try {
			FragmentContainer c = home();
			assertTrue(texts(c).contains("今日秒杀\n距离开始\n00:00:02\n全场2.99元起"));
			assertTrue(c.findViewById(R.id.mark14).isShown());
			wait(3000); // the countdown reaches the start: the strip counts down to the slot's end
			assertTrue(texts(c), texts(c).contains("今日秒杀\n剩余\n"));
		} finally {
			server("themes").removeAll(added);
		}
	}

	@Test
	public void backFromAnotherTabTheTilesOpenAndASlotEndingAtMidnightCountsToItsEnd() {
		// At 23:30 the slot that ends at midnight must show 00:29:59 left.
		System.setProperty("u2u.stub.now", "2024-05-01 23:30:00");
		FragmentContainer c = home();
		assertTrue(texts(c), texts(c).contains("今日秒杀\n剩余\n00:29:59"));
		TabWidget tabs = ((TabHost) c.findViewById(android.R.id.tabhost)).getTabWidget();
		// The tiles are clicked only after a round trip through tab 1, so their clicks must still
		// work once the home tab comes back.
		click(tabs.getChildTabViewAt(1));
		click(tabs.getChildTabViewAt(0));
		click(c, R.id.theme2_imageview);
		opened(c, OftenPurchaseActivity.class);
		click(c, R.id.shop1_imageview);
		opened(c, shopActivity.class);
	}

	@Test
	public void headlinesWithoutTheSeparatorHideTheStripAndTheHomePageShows() {
		// The two headline rows are edited in place, so finally restores their names.
		Map<String, Object> h1 = theme("H01"), h2 = theme("H02");
		Object n1 = h1.get("activityName"), n2 = h2.get("activityName");
		h1.put("activityName", "惠城区今日鲜果到货"); // no "  " between the label and the news
		h2.put("activityName", "满20元免配送费");
		try {
			FragmentContainer c = home();
			String t = texts(c);
			assertTrue(t, t.contains("商家推荐") && t.contains("时令鲜果\n更多\n红富士苹果\n￥12.80"));
			assertFalse(c.findViewById(R.id.switcherLv).isShown());
			wait(4000); // no headline to rotate
			assertFalse(c.findViewById(R.id.switcherLv).isShown());
		} finally {
			h1.put("activityName", n1);
			h2.put("activityName", n2);
		}
	}

	/** The main screen of the zone the user chose before. */
	static FragmentContainer home() {
		// Stores the zone and city as the zone choice would, so FragmentContainer opens straight
		// on that zone's home page.
		prefs("user").edit().putString("code", "441300000").putString("name", "惠城区").putString("cityName", "惠州市").commit();
		prefs("business").edit().putString("cityCode", "441300").putString("cityName", "惠州市").commit();
		return start(FragmentContainer.class);
	}

	/** The screen a has just started, which must be of class c. */
	static Intent opened(Activity a, Class<?> c) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call sees only
		// the starts made after the previous one; with none, i is null and the assertion fails.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	static void itemClick(View list, int position) {
		// Settle runs right after the click, so the caller checks what the click has led to.
		shadowOf((AdapterView<?>) list).performItemClick(position);
		settle();
	}

	private static View currentPage(ViewPager pager) {
		// The page shown is the child whose left edge equals the pager's scroll offset. If no
		// child matches, the test fails.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
		throw new AssertionError("no page shown");
	}

	static Map<String, Object> theme(String code) {
		// Returns the row object held in server("themes") itself, so a caller's put changes what
		// the server sends until it is restored. An unknown code fails with that code.
		for (Map<String, Object> t : server("themes"))
			if (t.get("activityCode").equals(code)) return t;
		throw new AssertionError(code);
	}
}
