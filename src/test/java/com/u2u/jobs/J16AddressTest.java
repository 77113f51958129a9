/*
 * Exercises the address screens of user U0005 against the server's addresses table. It covers the
 * manager list, the create and edit screen with its contact and zone pickers, the default flag,
 * deletion, and choosing an address from the order screen. Before each test the ToastUtils toast
 * field is cleared through reflection, AdressSelectActivity.temp is reset to 0, the user logs in,
 * and chooseZone writes Huizhou and zone 441300000 into preferences. After each test
 * seededAddresses drops every U0005 row except 2002 and 2003 and resets their default flags, so
 * tests may add, edit and delete freely. The Contacts provider answers the contact pick with one
 * person.
 */
package com.u2u.jobs;

import static com.u2u.jobs.J17LoginRegisterTest.loginAs;
import static com.u2u.jobs.J17LoginRegisterTest.message;
import static com.u2u.jobs.J17LoginRegisterTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.AddressCreateActivity;
import com.u2u.activity.AddressSelectCreateActivity;
import com.u2u.activity.AdressManagerActivity;
import com.u2u.activity.AdressSelectActivity;
import com.u2u.activity.OrderCreateActivity;
import com.u2u.entity.Product;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.ScrollerNumberPicker;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J16: the address list, adding (zone and contact pickers), editing, deleting, the default; picking one for an order. */
public class J16AddressTest extends AppTest {
	/** The address user of the seed (stubs/server/seed/users.json), U0005. */
	private static final String USER = "13900139004";

	@Before
	public void loggedInInHuicheng() throws Exception {
		// ToastUtils keeps its toast in a static field; nulling it makes message() read a toast
		// created in this test, not one left by an earlier test.
		Field f = ToastUtils.class.getDeclaredField("toast");
		f.setAccessible(true);
		f.set(null, null);
		// temp is static, so without this reset it would carry over from a previous test.
		AdressSelectActivity.temp = 0;
		loginAs(USER, "abc123");
		chooseZone("441300", "惠州市", "441300000", "惠城区");
	}

	@Test
	public void addressIsAddedWithAContactAndAnotherZone() {
		AdressManagerActivity m = start(AdressManagerActivity.class);
		// Row text joins the row's text views. The phone is masked to its first three and last
		// four digits, so 13900139004 shows as 139****9004.
		assertEquals("王五\n139****9004\n广东省惠州市惠城区麦地路1号\n", rowTexts(m, 0));
		assertEquals(1, list(m).getCount()); // the Shenzhen address is not listed in Huizhou
		click(m, R.id.actionbar_right_text);
		AddressCreateActivity c = next(m, AddressCreateActivity.class);
		assertEquals("广东省惠州市惠城区", text(c, R.id.delivery_address));
		// Registers Contacts under the contacts authority, so the screen's queries on the picked
		// contact URI reach it.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		click(c, R.id.select_contact_image);
		Intent pick = shadowOf(c).getNextStartedActivity();
		// Answers the pick request with contact 7's URI. The screen then queries the provider for
		// the name and the number, and the number 138 0013 8001 is shown as 13800138001, without
		// its spaces.
		shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("赵六", text(c, R.id.user_name_text));
		assertEquals("13800138001", text(c, R.id.user_phone_text));
		click(c, R.id.delivery_address);
		// Dragging the wheel one row from 惠城区 lands on 仲恺区.
		pickNextZone();
		assertEquals("广东省惠州市仲恺区", text(c, R.id.delivery_address));
		type(c, R.id.districtCode, "惠风路3号");
		click(c, R.id.save_btn);
		Map<String, Object> a = row("addresses", "addressDetail", "惠风路3号");
		assertEquals("U0005", a.get("userCode"));
		// businessCode follows the zone picked on the screen (441300006), not the user's
		// preference zone 441300000.
		assertEquals("441300006", a.get("businessCode"));
		assertEquals("1", a.get("defaultAddress"));
		assertTrue(c.isFinishing());
		// The manager list shows the new address as row 1, under the seeded one.
		assertEquals("赵六\n138****8001\n广东省惠州市仲恺区惠风路3号\n", rowTexts(m, 1));
		assertFalse(overPlainHttp("saveorupdateadd.do"));
	}

	@Test
	public void addressIsEditedMadeDefaultAndDeleted() {
		AdressManagerActivity m = start(AdressManagerActivity.class);
		click(m, R.id.actionbar_right_text);
		AddressCreateActivity c = next(m, AddressCreateActivity.class);
		// an empty field or a wrong phone number is refused before anything is sent
		click(c, R.id.save_btn);
		assertEquals("请完善地址信息", message());
		type(c, R.id.user_name_text, "钱七");
		// A seven-digit phone passes the empty-field check but fails the number check, and nothing
		// reaches the addresses table.
		type(c, R.id.user_phone_text, "1380013");
		type(c, R.id.districtCode, "演达大道5号");
		click(c, R.id.save_btn);
		assertEquals("请输入正确的手机号码", message());
		assertNull(row("addresses", "addressDetail", "演达大道5号"));
		type(c, R.id.user_phone_text, "13800138002");
		click(c, R.id.save_btn);
		// The id the server gave the new row is kept to follow it through the edit, default and
		// delete steps.
		String id = (String) row("addresses", "addressDetail", "演达大道5号").get("id");

		// Child 1 is the address just added; child 0 is the seeded 2002.
		click(list(m).getChildAt(1).findViewById(R.id.tvEdit));
		AddressCreateActivity e = next(m, AddressCreateActivity.class);
		assertEquals("修改地址", text(e, R.id.midtitle));
		type(e, R.id.districtCode, "演达大道6号");
		click(e, R.id.save_btn);
		assertEquals("演达大道6号", row("addresses", "id", id).get("addressDetail"));

		click(list(m).getChildAt(1).findViewById(R.id.address_select_lv));
		assertEquals("0", row("addresses", "id", id).get("defaultAddress"));
		assertEquals("1", row("addresses", "id", "2002").get("defaultAddress"));
		assertFalse(overPlainHttp("updateaddstate.do"));

		// Deleting asks for confirmation in a dialog, and its ok button removes the row.
		click(list(m).getChildAt(1).findViewById(R.id.delete));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		assertNull(row("addresses", "id", id));
		assertEquals(1, list(m).getCount());
		// the last address of the zone: the list is emptied
		Map<String, Object> last = row("addresses", "id", "2002");
		click(list(m).getChildAt(0).findViewById(R.id.delete));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		// 2002 is put back right after its delete, so seededAddresses can find it; without it
		// row() returns null there and the reset of its flag throws.
		server("addresses").add(last); // as seeded, for the other tests
		assertEquals(0, list(m).getCount());
	}

	@Test
	public void orderScreenShowsTheAddressAddedAndPickedForIt() {
		// The order screen is built with one product in its "list" extra and driven by the
		// controller, so it can be stopped while another screen is on top and restarted later.
		ActivityController<OrderCreateActivity> order = Robolectric.buildActivity(OrderCreateActivity.class,
				new Intent(app(), OrderCreateActivity.class).putExtra("list", products())).setup();
		settle();
		OrderCreateActivity o = order.get();
		assertEquals("王五", text(o, R.id.username));
		click(o, R.id.user_address);
		// Pausing and stopping by hand stands for the order screen going behind the select screen;
		// after restart().resume() the assertions show it reading the address again.
		order.pause().stop();
		AdressSelectActivity s = next(o, AdressSelectActivity.class);
		// Only the Huizhou address is listed, so there is one row.
		assertEquals(1, list(s).getCount());
		click(s, R.id.actionbar_right_text);
		AddressSelectCreateActivity c = next(s, AddressSelectCreateActivity.class);
		type(c, R.id.user_name_text, "孙八");
		type(c, R.id.user_phone_text, "13800138003");
		type(c, R.id.districtCode, "下埔路9号");
		click(c, R.id.save_btn);
		// the new address is made the default, and both screens close
		assertEquals("0", row("addresses", "addressDetail", "下埔路9号").get("defaultAddress"));
		assertEquals("1", row("addresses", "id", "2002").get("defaultAddress"));
		assertTrue(c.isFinishing());
		assertTrue(s.isFinishing());
		order.restart().resume();
		settle();
		assertEquals("孙八", text(o, R.id.username));
		assertEquals("13800138003", text(o, R.id.userphone));
		assertTrue(text(o, R.id.addressdetail).endsWith("广东省惠州市惠城区下埔路9号"));
		// picking another address in the list makes it the default for the order
		click(o, R.id.user_address);
		order.pause().stop();
		AdressSelectActivity again = next(o, AdressSelectActivity.class);
		ListView l = list(again);
		// Picking row 0, the seeded address, closes the list, and on return the order screen shows
		// 王五 again.
		l.performItemClick(l.getChildAt(0), 0, 0);
		settle();
		assertTrue(again.isFinishing());
		order.restart().resume();
		settle();
		assertEquals("王五", text(o, R.id.username));
		assertFalse(overPlainHttp("saveorupdateadd.do") || overPlainHttp("updateaddstate.do"));
	}

	@Test
	public void zonePickerOffersTheZonesOfTheChosenCity() {
		// Switches the preferences to Shenzhen and zone 440300001 before the screen starts; the
		// zone wheel must then preselect 南山区.
		chooseZone("440300", "深圳市", "440300001", "南山区");
		AddressSelectCreateActivity c = start(AddressSelectCreateActivity.class);
		click(c, R.id.delivery_address);
		// The first ok leads to a dialog that holds the zone wheel, which is why getLatestDialog
		// is read again.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		ScrollerNumberPicker zones = (ScrollerNumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.bussiness);
		assertEquals("南山区", zones.getSelectedText());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		assertEquals("广东省深圳市南山区", text(c, R.id.delivery_address));
	}

	/** Puts the address user's addresses back as seeded. */
	@After
	public void seededAddresses() {
		// An explicit iterator lets rows be removed while the list is being walked.
		for (Iterator<Map<String, Object>> i = server("addresses").iterator(); i.hasNext();) {
			Map<String, Object> a = i.next();
			// Every other user's rows and U0005's seeded 2002 and 2003 stay; any address a test
			// added for U0005 is dropped.
			if ("U0005".equals(a.get("userCode")) && !"2002".equals(a.get("id")) && !"2003".equals(a.get("id"))) i.remove();
		}
		row("addresses", "id", "2002").put("defaultAddress", "0");
		row("addresses", "id", "2003").put("defaultAddress", "1");
	}

	/** What the zone screens (J1) leave in the preferences when a user picks a city and zone. */
	private static void chooseZone(String cityCode, String cityName, String bcode, String zone) {
		// Names for all three zone codes used by these tests are stored, keyed by code, whatever
		// city is chosen.
		prefs("business").edit().putString("cityCode", cityCode).putString("cityName", cityName)
				.putString("441300000", "惠城区").putString("441300006", "仲恺区").putString("440300001", "南山区").commit();
		prefs("user").edit().putString("code", bcode).putString("name", zone).putString("cityName", cityName).commit();
	}

	/** Drags the open zone picker up by one row and confirms. */
	private static void pickNextZone() {
		Dialog d = ShadowDialog.getLatestDialog();
		ScrollerNumberPicker p = (ScrollerNumberPicker) d.findViewById(R.id.bussiness);
		// One row is a fifth of the wheel's height. Before layout the height is 0, so 40 dp,
		// converted to pixels, is used instead.
		float h = p.getHeight() > 0 ? p.getHeight() / 5f : 40 * p.getResources().getDisplayMetrics().density;
		// The touch goes down at y 300, moves up by one row height, and is released there, with
		// the event times one second apart.
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, 300 - h, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 300 - h, 0));
		click(d.findViewById(R.id.ok));
	}

	private static ArrayList<Product> products() {
		// One product, code 1001011, two items at 12.80, is the order the screen opens with.
		Product p = new Product();
		p.setProductCode("1001011");
		p.setQuantity("2");
		p.setSalePrice("12.80");
		ArrayList<Product> l = new ArrayList<Product>();
		l.add(p);
		return l;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.adress_list);
	}

	private static String rowTexts(Activity a, int i) {
		View v = list(a).getChildAt(i);
		// The 设为默认 and 编辑 labels are removed so only name, masked phone and address remain; null
		// if the list has no child at that index.
		return v == null ? null : texts(v).replace("设为默认\n", "").replace("编辑\n", "");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The phone's contacts: person 7, 赵六, with one number. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c;
			// Any URI whose path starts with /data/phones gets one row holding a spaced number.
			// Every other query gets contact 7's id and name, whatever projection or selection is
			// asked for.
			if (uri.getPath().startsWith("/data/phones")) {
				c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
				c.addRow(new Object[] {"138 0013 8001"});
			} else {
				c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
				c.addRow(new Object[] {"7", "赵六"});
			}
			return c;
		}

		/**
		 * Type lookups and writes do nothing here: they return null or 0.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
