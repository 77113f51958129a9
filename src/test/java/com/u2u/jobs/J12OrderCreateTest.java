/*
 * Drives the order screen end to end under Robolectric against the stub server's tables. Each test
 * opens OrderCreateActivity with a list of cart rows, works the coupon, slot and pay-type pickers,
 * places the order, then checks the screen text and the new server rows. checkout and row build
 * the intent and the zone preferences the screen reads, returnTo hands a finished child screen's
 * result back, and drag moves the slot picker. Setup runs freshPayAndToast, then login, then sets
 * the stub clock. Server rows persist across tests, so the flash-sale test clears the cart before
 * it starts.
 */
package com.u2u.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.CreatOrderCouponsActivity;
import com.u2u.activity.OrderCreatSuccessActivity;
import com.u2u.activity.OrderCreateActivity;
import com.u2u.activity.OrderDetailActivity;
import com.u2u.activity.OrderListActivity;
import com.u2u.activity.OrderShopsDetailActivity;
import com.u2u.activity.PalmSpikeActivity;
import com.u2u.activity.PayTypeActivity;
import com.u2u.activity.ProductDetailsActivity;
import com.u2u.entity.Product;
import com.u2u.fragment.FragmentContainer;
import com.u2u.stub.pay.PayChannel;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.ScrollerNumberPicker;
import com.u2u.wxapi.WXPayEntryActivity;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** J12: the order screen from the cart's checkout, coupons, slots, pay type, placing the order and paying. */
public class J12OrderCreateTest extends AppTest {
	@Before
	public void loggedInAtTen() throws Exception {
		freshPayAndToast();
		login();
		// Fixes the stub server's clock so the slot and the order dates asserted below, such as
		// 2024-05-10 11:30, are the same on every run.
		System.setProperty("u2u.stub.now", "2024-05-10 10:10:00");
	}

	@Test
	public void cashOrderWithCouponAndSlotIsPlaced() {
		// Goods come to 2 x 12.80 + 4.50 = 30.10. The next asserts show this as 30.1元, the 满30减3
		// reduction of 3.0元, and ￥27.1 to pay before any coupon.
		OrderCreateActivity a = checkout("441300000", row("1001011", "12.80", "2"), row("2002011", "4.50", "1"));
		String shown = texts(a);
		// the user's default address in the zone, as the server holds it
		Map<String, Object> home = null;
		// Keeps the last matching row. If none matches, home stays null and building the address
		// below fails.
		for (Map<String, Object> r : server("addresses"))
			if ("U0001".equals(r.get("userCode")) && "441300000".equals(r.get("businessCode")) && "0".equals(r.get("defaultAddress")))
				home = r;
		// The district is written in as 惠城区 between city and street, which is how both the screen
		// and the stored order must show it. povinceName is the table's key as it is spelled.
		String address = "" + home.get("povinceName") + home.get("cityName") + "惠城区" + home.get("addressDetail");
		assertTrue(shown, shown.contains((String) home.get("addressee")) && shown.contains(address) && shown.contains("30.1元"));
		assertTrue(shown, shown.contains("满30减3") && shown.contains("3.0元") && shown.contains("￥27.1"));
		int usable = 0; // the user's unused coupons that 30.10 of goods reach
		// Counts U0001's coupons that have status 0 and a minimum of at most the 30.1 of goods. If
		// two qualify, the badge must read 2张可用.
		for (Map<String, Object> r : server("coupons"))
			if ("U0001".equals(r.get("userCode")) && "0".equals(r.get("couponStatus"))
					&& Double.parseDouble((String) r.get("minOrderAmount")) <= 30.1)
				usable++;
		assertEquals(usable + "张可用", text(a, R.id.couponsCount));
		// The goods row opens the item list, which must total 3 pieces from the quantities 2 and
		// 1.
		click(a, R.id.orderLv);
		shown = texts(next(a, OrderShopsDetailActivity.class));
		assertTrue(shown, shown.contains("共3件商品") && shown.contains("红富士苹果") && shown.contains("鲜牛奶"));

		click(a, R.id.couponsLv);
		CreatOrderCouponsActivity c = next(a, CreatOrderCouponsActivity.class);
		ListView coupons = (ListView) c.findViewById(R.id.coupons_listview_canused);
		// Picks the 5-off coupon by tapping its row in the usable list. The coupon screen
		// finishes, and returnTo delivers its result, so the amount to pay drops from 27.1 to
		// 22.1.
		View five = J13OrdersTest.rowOf(coupons, "满20元减5元");
		coupons.performItemClick(five, coupons.getPositionForView(five), 0);
		returnTo(a, c);
		assertEquals("￥22.1", text(a, R.id.real_pay_price));

		click(a, R.id.select_time_lv);
		Dialog slots = ShadowDialog.getLatestDialog();
		// Drags the slot column until it shows the 11:30 slot. The dialog's ok then writes it back
		// to the screen as today's slot.
		drag((ScrollerNumberPicker) slots.findViewById(R.id.time), "11:30——12:00送达");
		click(slots.findViewById(R.id.ok));
		assertEquals("今天 11:30——12:00送达", text(a, R.id.select_time));
		click(a, R.id.payTypeLv);
		// Closing the pay-type dialog with its cancel button leaves 货到付款 as the pay type.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
		assertEquals("货到付款", text(a, R.id.payTypeTxt));
		type(a, R.id.account_addressname, "请敲门");
		click(a, R.id.commit_order_btn);

		Map<String, Object> o = lastOrder();
		// Reads as total 22.10 (30.10 − 3.00 − 5.00), payType 0, orderState 0, the 3.00 reduction,
		// the 5.00 coupon, the note typed above, and the slot's start and end on the stub clock's
		// day.
		assertEquals("22.10 0 0 3.00 5.00 请敲门 2024-05-10 11:30 2024-05-10 12:00", o.get("orderTotalPrice") + " " + o.get("payType")
				+ " " + o.get("orderState") + " " + o.get("activityTypePrice") + " " + o.get("couponAmount") + " "
				+ o.get("orderExtra") + " " + o.get("orderStartTime") + " " + o.get("orderEstimateTime"));
		assertEquals(address, o.get("userAddress"));
		// Once the order is placed, coupon row C01 must have couponStatus 1.
		assertEquals("1", find("coupons", "id", "C01").get("couponStatus"));
		OrderCreatSuccessActivity s = next(a, OrderCreatSuccessActivity.class);
		shown = texts(s);
		assertTrue(shown, shown.contains((String) o.get("orderCode")) && shown.contains("￥22.1")
				&& shown.contains("2024-05-10 11:30--12:00"));
		// an order from 20 yuan earns the zone's red packet
		boolean redPacket = false;
		// The red packet's view is not in the success screen's own view tree. So every view the
		// shadow window manager holds is searched for one with the fenxiang id.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(s.getWindowManager())).getViews())
			redPacket |= v.findViewById(R.id.fenxiang) != null;
		assertTrue(redPacket);
		click(s, R.id.orderdetail);
		assertEquals("正在出库", text(next(s, OrderDetailActivity.class), R.id.midtitle));
	}

	@Test
	public void onlineOrderStaysUnpaidWhenThePaymentIsNotMade() {
		// One row of 2 x 6.50 = 13.00. The screen adds 5.0元 freight, giving the 18.00 total stored
		// below.
		OrderCreateActivity a = checkout("441300000", row("1001021", "6.50", "2"));
		assertEquals("5.0元", text(a, R.id.yunfei));
		click(a, R.id.select_time_lv);
		// Pressing ok without dragging takes the slot the picker shows first.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		click(a, R.id.commit_order_btn);
		Map<String, Object> o = lastOrder();
		// With the pay type left at its default, the new order is stored as 18.00 in state 5
		// before any payment.
		assertEquals("18.00 5", o.get("orderTotalPrice") + " " + o.get("orderState"));

		PayTypeActivity pay = next(a, PayTypeActivity.class);
		assertTrue(texts(pay).contains("18.0元"));
		// Choosing Alipay finishes the pay screen. After returnTo delivers its result, the order
		// screen toasts 支付已取消.
		click(pay, R.id.type_zfb);
		returnTo(a, pay);
		assertEquals("支付已取消", toast());
		// PayChannel's static fields hold the channel, order code and amount of the pay request.
		// Its amount is the 18.00 total written as 18.0.
		assertEquals(PayChannel.ALIPAY + " " + o.get("orderCode") + " 18.0",
				PayChannel.channel + " " + PayChannel.orderCode + " " + PayChannel.amount);
		assertEquals("5", o.get("orderState"));
	}

	@Test
	public void smallOrderPaysFreightAndNoCouponReachesIt() {
		// 4.50 of goods pays the zone's 5.0元 freight, so 4.50 + 5.0 = 9.5 to pay. The coupon badge
		// reads 无可用.
		OrderCreateActivity a = checkout("441300000", row("2002011", "4.50", "1"));
		assertEquals("无可用 5.0元 ￥9.5", text(a, R.id.couponsCount) + " " + text(a, R.id.yunfei) + " "
				+ text(a, R.id.real_pay_price));
		// The hint row shows, and the reduction row is hidden for these 4.50 of goods.
		assertEquals(View.VISIBLE, a.findViewById(R.id.orderHint).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ReductionLv).getVisibility());
	}

	@Test
	public void withoutAnAddressInTheZoneTheOrderIsNotPlaced() {
		// The orders are counted first so the test can prove that no order row was added.
		int orders = server("orders").size();
		// U0001 has no address in zone 441300006, so the screen shows the write-address button in
		// place of an address.
		OrderCreateActivity a = checkout("441300006", row("1001031", "13.80", "1"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.write_address_button).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.user_address).getVisibility());
		click(a, R.id.commit_order_btn);
		assertEquals("请先完善收货人信息", toast());
		assertEquals(orders, server("orders").size());
	}

	@Test
	public void buyingAgainFromAReceivedOrderRefillsTheOrderScreen() {
		// Sets the zone the list filters by before the list starts. D1004 is the order whose
		// buy-again button is tapped.
		prefs("user").edit().putString("code", "441300000").commit();
		Intent all = new Intent("android.intent.action.activityOrderList").putExtra("ostate", "");
		OrderDetailActivity d = J13OrdersTest.open(start(OrderListActivity.class, all), "D1004");
		click(d, R.id.to_buy_again_btn);
		OrderCreateActivity a = next(d, OrderCreateActivity.class);
		assertEquals("红富士苹果 ×1 58.0元", text(a, R.id.pro_name) + " " + text(a, R.id.pro_num_only) + " " + text(a, R.id.allprice));
	}

	@Test
	@Config(qualifiers = "w360dp-h2400dp")
	public void flashSaleRowFromTheCartIsOrderedAtItsPriceAndLeavesTheCart() {
		server("carts").clear(); // the stub server lives as long as the test run
		System.setProperty("u2u.stub.now", "2024-05-10 14:30:00"); // the 14点场 runs
		FragmentContainer home = J02HomeTest.home(); // it stores the zone's minimum order and freight
		ProductDetailsActivity p = J10ProductDetailsTest.open("1001021", "0", "0");
		// Two taps put 2 of 1001021 in the cart.
		click(p, R.id.add_cart_btn);
		click(p, R.id.add_cart_btn);
		Activity slot = start(PalmSpikeActivity.class).getLocalActivityManager().getCurrentActivity();
		click(((AdapterView<?>) slot.findViewById(R.id.palmListView)).getChildAt(1).findViewById(R.id.toBuy)); // the apples at 8.80
		click(next(slot, ProductDetailsActivity.class), R.id.add_cart_btn);
		click(J11CartTest.cartTab(home).findViewById(R.id.cart_Payment_btn));
		OrderCreateActivity a = next(home, OrderCreateActivity.class);
		click(a, R.id.orderLv);
		String shown = texts(next(a, OrderShopsDetailActivity.class));
		// Rows appear with name, price and quantity on separate lines. The apples appear at the
		// sale price 8.80.
		assertTrue(shown, shown.contains("赣南脐橙\n￥6.50\nx2\n红富士苹果\n￥8.80\nx1\n"));
		click(a, R.id.select_time_lv);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		click(a, R.id.payTypeLv);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
		click(a, R.id.commit_order_btn);
		assertEquals("21.80", lastOrder().get("orderTotalPrice")); // 2 x 6.50 + 8.80
		// remote() reading empty means the server cart no longer holds the ordered rows.
		assertEquals("", J11CartTest.remote());
	}

	/** No toast or WeChat answer is left from an earlier test. */
	static void freshPayAndToast() throws Exception {
		// Sets the WeChat answer to -100. It also nulls ToastUtils' private static toast by
		// reflection, so toast() can only see a toast shown during the current test.
		WXPayEntryActivity.result = -100;
		Field f = ToastUtils.class.getDeclaredField("toast");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Opens the order screen as the cart's checkout does, in the zone the user chose. */
	private static OrderCreateActivity checkout(String zone, Product... rows) {
		// The zone row must exist, or the get on z fails. Its name, minimum order and freight are
		// stored in the business preferences under the zone code, the code plus minOrderAmount,
		// and the code plus distributionFreight.
		Map<String, Object> z = find("zones", "businessCode", zone);
		prefs("user").edit().putString("code", zone).commit();
		prefs("business").edit().putString(zone, (String) z.get("businessName"))
				.putString(zone + "minOrderAmount", (String) z.get("minOrderAmount"))
				.putString(zone + "distributionFreight", (String) z.get("distributionFreight")).commit();
		// The rows are copied into an ArrayList, which is Serializable, and sent under the extra
		// named list.
		List<Product> list = new ArrayList<Product>();
		for (Product p : rows) list.add(p);
		Intent i = new Intent(app(), OrderCreateActivity.class);
		i.putExtra("list", (Serializable) list);
		return start(OrderCreateActivity.class, i);
	}

	/** A cart row as GET_CART_PRODUCT gives it (productCount: its quantity). */
	private static Product row(String code, String price, String quantity) {
		// Name, subcategory and seller come from the products table, while price and quantity are
		// the caller's. This lets a test order at a price other than the catalogue's. The quantity
		// goes into both quantity and productCount.
		Map<String, Object> p = find("products", "productCode", code);
		Product r = new Product();
		r.setProductCode(code);
		r.setProductName((String) p.get("productName"));
		r.setChildcaCode((String) p.get("childcaCode"));
		r.setSellerCode((String) p.get("sellerCode"));
		r.setSalePrice(price);
		r.setQuantity(quantity);
		r.setProductCount(quantity);
		r.setFlashSaleCode("0");
		r.setActivityCode("0");
		r.setActivityType("0");
		r.setProductStateCode("3");
		return r;
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	static void returnTo(Activity caller, Activity callee) {
		// The callee must already be finishing, so its result code and intent are final. They are
		// delivered to the caller against the callee's own intent as the request, and then settle
		// runs.
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		settle();
	}

	/** Drags the picker up, slowly, until it shows text, and lets go. */
	private static void drag(ScrollerNumberPicker p, String text) {
		// Starts at y 400 and moves up 4 pixels per event, 1000 ms apart, so the drag stays slow.
		// After 1100 moves it reaches y −4000 and gives up, and the final assert fails.
		float y = 400;
		long t = 0;
		p.onTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		while (!text.equals(p.getSelectedText()) && y > -4000) {
			y -= 4;
			t += 1000;
			p.onTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		// Lifts the finger one step later at the last position, so the picker rests on the row it
		// shows.
		p.onTouchEvent(MotionEvent.obtain(0, t + 1000, MotionEvent.ACTION_UP, 10, y, 0));
		assertEquals(text, p.getSelectedText());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the first row whose value under key equals value, or null when none does. A row
	 * without the key never matches.
	 */
	static Map<String, Object> find(String table, String key, String value) {
		for (Map<String, Object> r : server(table))
			if (value.equals(r.get(key))) return r;
		return null;
	}

	/**
	 * Returns the order most recently appended to the table. It throws when the table is empty.
	 */
	private static Map<String, Object> lastOrder() {
		List<Map<String, Object>> orders = server("orders");
		return orders.get(orders.size() - 1);
	}
}
