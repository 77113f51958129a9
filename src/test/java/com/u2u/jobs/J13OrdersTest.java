/*
 * Tests the order lists, order details and the actions on an order against the stub server's
 * order, coupon and deliveryman rows, with U0001 logged in and zone 441300000 chosen. A test
 * reaches a detail screen through OrderListActivity. orderRow taps the list's 查看更多 row until the
 * wanted order is laid out, using tall to turn rows into views, and open taps that row's item
 * area. codes rebuilds from the server tables what a list or badge should show, newest first, so
 * the expectations follow the data. The deliveryman and cancelling tests put their changed rows
 * back afterwards.
 */
package com.u2u.jobs;

import static com.u2u.jobs.J12OrderCreateTest.find;
import static com.u2u.jobs.J12OrderCreateTest.returnTo;
import static com.u2u.jobs.J12OrderCreateTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.DeliveryInformation;
import com.u2u.activity.OrderDetailActivity;
import com.u2u.activity.OrderListActivity;
import com.u2u.activity.OrderListByBusinessActivity;
import com.u2u.activity.OrderListCompletedActivity;
import com.u2u.activity.PayTypeActivity;
import com.u2u.fragment.FragmentContainer;
import com.u2u.wxapi.WXPayEntryActivity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J13: the order lists, an order's details, its deliveryman, cancelling, paying or turning to cash, the hotline. */
public class J13OrdersTest extends AppTest {
	@Before
	public void loggedInHuicheng() throws Exception {
		login();
		J12OrderCreateTest.freshPayAndToast();
		prefs("user").edit().putString("code", "441300000").commit();
	}

	@Test
	public void ordersAreListedAndAnOrderShowsItsDeliveryman() {
		// An empty ostate asks for every state.
		OrderListActivity list = orders("");
		assertEquals("全部订单", text(list, R.id.midtitle));
		List<String> mine = codes("");
		// Five orders per page, so the page count is the order count rounded up: 12 orders give
		// (12 + 4) / 5 = 3.
		assertEquals(String.valueOf((mine.size() + 4) / 5), text(list, R.id.total_page));
		ListView lv = (ListView) list.findViewById(R.id.orderList);
		// The first page must hold the five newest codes. subList needs at least five orders.
		for (String code : mine.subList(0, 5)) assertTrue(code, tall(lv).contains(code));

		// Opens D1002, whose details must show 正在配送, the deliveryman, the note and the price.
		click(orderRow(lv, "D1002").findViewById(R.id.orderItemLv));
		OrderDetailActivity d = next(list, OrderDetailActivity.class);
		String shown = texts(d);
		assertTrue(shown, shown.contains("正在配送") && shown.contains("张师傅") && shown.contains("放门口") && shown.contains("￥13.0"));
		click(d, R.id.orderLv);
		assertTrue(texts(next(d, com.u2u.activity.ShopsDetailActivity.class)).contains("鲜牛奶"));

		// The deliveryman's picture opens his page, which must show his phone, area and score.
		click(d, R.id.personal_image);
		DeliveryInformation man = next(d, DeliveryInformation.class);
		shown = texts(man);
		assertTrue(shown, shown.contains("13900001111") && shown.contains("惠城区") && shown.contains("准时送达+120"));
		assertEquals("3", text(man, R.id.my_order_num)); // P01 brought D1002, D1003 and D1004 to this user
		assertFalse(overPlainHttp("getdelivermanbycode.do"));
	}

	@Test
	public void aDeliverymanWithoutALevelYetShowsHisPage() {
		// Blanks the first deliveryman row's level to check that his page still opens. The finally
		// block puts 4.5 back, because the stub rows live for the whole run.
		Map<String, Object> p01 = server("deliverymen").get(0);
		p01.put("deliverLevel", "");
		try {
			OrderListActivity list = orders("");
			click(orderRow((ListView) list.findViewById(R.id.orderList), "D1002").findViewById(R.id.orderItemLv));
			OrderDetailActivity d = next(list, OrderDetailActivity.class);
			click(d, R.id.personal_image);
			assertTrue(texts(next(d, DeliveryInformation.class)).contains("13900001111"));
		} finally {
			p01.put("deliverLevel", "4.5");
		}
	}

	@Test
	public void listsPageByFiveFilterByStateAndOpenDetailsFromTheRow() {
		OrderListActivity list = orders("");
		ListView lv = (ListView) list.findViewById(R.id.orderList);
		List<String> mine = codes("");
		// Tapping 查看更多 loads the next five, so codes 6 to 10, or up to the last code, must then be
		// shown.
		click(rowOf(lv, "查看更多"));
		for (String code : mine.subList(5, Math.min(10, mine.size()))) assertTrue(code, tall(lv).contains(code));
		// a tap on the row outside its product strip opens the order too
		View row = rowOf(lv, mine.get(0));
		lv.performItemClick(row, lv.getPositionForView(row), 0);
		assertEquals(mine.get(0), text(next(list, OrderDetailActivity.class), R.id.orderCode));

		// Filter 1 titles the list 待付款. It must show every order in state 5 and leave out D1002.
		list = orders("1");
		assertEquals("待付款", text(list, R.id.midtitle));
		lv = (ListView) list.findViewById(R.id.orderList);
		for (String code : codes("5")) assertTrue(code, tall(lv).contains(code));
		assertFalse(tall(lv).contains("D1002"));
	}

	@Test
	public void unpaidOrderPaymentFailsThenItTurnsToCash() throws Exception {
		OrderDetailActivity d = detail("1", "D1001");
		assertEquals("待付款", text(d, R.id.midtitle));
		click(d, R.id.to_pay_btn);
		PayTypeActivity pay = next(d, PayTypeActivity.class);
		// Chooses WeChat. After the pay screen's result, the WeChat entry screen starts and
		// comeBack replays the return. With WXPayEntryActivity.result still at the -100 from
		// setup, the toast is 支付失败.
		click(pay, R.id.type_wx);
		returnTo(d, pay);
		next(d, WXPayEntryActivity.class);
		comeBack(d);
		assertEquals("支付失败", toast());
		// The failed payment leaves the order at state 5 with payType 1.
		assertEquals("5 1", find("orders", "orderCode", "D1001").get("orderState") + " "
				+ find("orders", "orderCode", "D1001").get("payType"));

		// Confirming the switch to cash finishes the detail screen and stores state 0 with payType
		// 0.
		click(d, R.id.payType);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		assertEquals("已修改为货到付款", toast());
		assertTrue(d.isFinishing());
		assertEquals("0 0", find("orders", "orderCode", "D1001").get("orderState") + " "
				+ find("orders", "orderCode", "D1001").get("payType"));
	}

	@Test
	public void cancellingAnUnpaidOrderGivesItsCouponBack() {
		OrderListActivity list = orders("1");
		OrderDetailActivity d = open(list, "D1008");
		click(d, R.id.cancel_order);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		assertTrue(d.isFinishing());
		// Cancelling sets state 10 and the coupon's status back to 0. After settle, the list must
		// have dropped the order.
		assertEquals("10", find("orders", "orderCode", "D1008").get("orderState"));
		assertEquals("0", find("coupons", "id", "C04").get("couponStatus"));
		settle();
		assertFalse(texts(list.findViewById(R.id.orderList)).contains("D1008"));
		// unpaid again for the other tests, its coupon used
		find("orders", "orderCode", "D1008").put("orderState", "5");
		find("coupons", "id", "C04").put("couponStatus", "1");
	}

	@Test
	public void cancelledOrderOffersNoActionButTheHotline() {
		OrderDetailActivity d = detail("", "D1005");
		assertEquals("已取消", text(d, R.id.midtitle));
		// A cancelled order hides the action bar and the deliveryman row, and only the hotline
		// remains.
		assertEquals(View.GONE, d.findViewById(R.id.order_menu_lv).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.deliveryLv).getVisibility());
		click(d, R.id.call_server);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		// Confirming the hotline dialog starts an ACTION_CALL to the hotline number.
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:4008001234", call.getAction() + " " + call.getData());
	}

	@Test
	public void meTabCountsOrdersByState() {
		// Sets the tag preference to 4 before the main screen starts. Each badge is then compared
		// with the count codes gives: state 5, then states 0 to 4 and 6, then 7 and 8.
		prefs("user").edit().putString("tag", "4").commit();
		FragmentContainer main = start(FragmentContainer.class);
		assertEquals(badge("5") + " " + badge("0", "1", "2", "3", "4", "6") + " " + badge("7", "8"),
				text(main, R.id.ordercount) + " " + text(main, R.id.ordercount2) + " " + text(main, R.id.ordercount3));
	}

	@Test
	public void otherZonesAndCompletedOrdersHaveTheirLists() {
		Intent i = new Intent(app(), OrderListByBusinessActivity.class);
		// bcode picks zone 441300006's list, which must show D1007 and not D1003. The completed
		// list must show D1003 and D1004 but not D1002.
		i.putExtra("bcode", "441300006");
		String shown = texts(start(OrderListByBusinessActivity.class, i));
		assertTrue(shown, shown.contains("D1007") && !shown.contains("D1003"));
		shown = texts(start(OrderListCompletedActivity.class));
		assertTrue(shown, shown.contains("D1003") && shown.contains("D1004") && !shown.contains("D1002"));
	}

	@Test
	public void anEndedSessionSendsTheListToLogIn() {
		// With the ticket set to ended, opening the list must lead to LoginActivity.
		prefs("user").edit().putString("ticket", "ended").commit();
		next(orders("3"), com.u2u.activity.LoginActivity.class);
	}

	/** The screen comes to the front again (after WeChat's answer closed). */
	private static void comeBack(Activity a) throws Exception {
		// Reads Activity's private mInstrumentation by reflection to call onPause and then
		// onResume, in that order, as a return from another screen would.
		Field f = Activity.class.getDeclaredField("mInstrumentation");
		f.setAccessible(true);
		Instrumentation in = (Instrumentation) f.get(a);
		in.callActivityOnPause(a);
		in.callActivityOnResume(a);
		settle();
	}

	/** The order list as the me tab opens it. */
	private static OrderListActivity orders(String ostate) {
		// The action string and the ostate extra are the ones the me tab sends. An empty ostate
		// lists every state, and 1 lists unpaid orders.
		Intent i = new Intent("android.intent.action.activityOrderList");
		i.putExtra("ostate", ostate);
		return start(OrderListActivity.class, i);
	}

	private static OrderDetailActivity detail(String ostate, String code) {
		return open(orders(ostate), code);
	}

	static OrderDetailActivity open(Activity list, String code) {
		// Taps the row's orderItemLv, its product strip, rather than the row itself.
		click(orderRow((ListView) list.findViewById(R.id.orderList), code).findViewById(R.id.orderItemLv));
		return next(list, OrderDetailActivity.class);
	}

	/** The row of this order, after as many "more" taps as it takes. */
	static View orderRow(ListView lv, String code) {
		// Taps 查看更多 at most four times, which reaches five pages of five rows, so 25 orders. A
		// code beyond that makes rowOf fail.
		for (int page = 1; page < 5 && !tall(lv).contains(code); page++) click(rowOf(lv, "查看更多"));
		return rowOf(lv, code);
	}

	/** What the list shows once laid out tall enough to hold every row. */
	static String tall(ListView lv) {
		// ListView makes child views only for rows that fit on screen. Measuring and laying out at
		// exactly 480 x 8000 pixels turns every loaded row that fits that height into a child
		// whose text can be read.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 8000);
		return texts(lv);
	}

	/** The list's row that shows text. */
	static View rowOf(ListView lv, String text) {
		tall(lv);
		// Returns the first child whose text contains the given text, so when two rows share the
		// text the upper one wins.
		for (int i = 0; i < lv.getChildCount(); i++)
			if (texts(lv.getChildAt(i)).contains(text)) return lv.getChildAt(i);
		throw new AssertionError("no row " + text + " in " + texts(lv));
	}

	/** The user's orders in Huicheng in these states (all when none), newest first, as the server holds them. */
	private static List<String> codes(String... states) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// Only U0001's orders in zone 441300000 count. An empty first state means all states, so
		// at least one argument is needed.
		for (Map<String, Object> o : server("orders"))
			if ("U0001".equals(o.get("userCode")) && "441300000".equals(o.get("businessCode"))
					&& (states[0].isEmpty() || Arrays.asList(states).contains(o.get("orderState"))))
				rows.add(o);
		// Sorts the create times as strings in reverse. This gives newest first when they share
		// one fixed-width format, as 2024-05-10 10:10:00 sorts after 2024-05-09 18:00:00.
		rows.sort((a, b) -> ((String) b.get("orderCreateTime")).compareTo((String) a.get("orderCreateTime")));
		List<String> out = new ArrayList<String>();
		for (Map<String, Object> o : rows) out.add((String) o.get("orderCode"));
		return out;
	}

	/** The me tab's count of these states: hidden (no text) when none. */
	private static String badge(String... states) {
		// An empty string stands for a badge that shows no text. codes runs twice when the list is
		// not empty.
		return codes(states).isEmpty() ? "" : String.valueOf(codes(states).size());
	}
}
