/*
 * Opens PalmSpikeActivity, whose tabs are hosted activities switched by a radio group, with the
 * clock set to 14:30 before each test. tab clicks a radio button, shown returns the hosted
 * activity of the current tab, and row reads product rows from that activity's list. So row and
 * shown always refer to the tab last selected. Reminders are checked in two places: the palmclock
 * table of PalmTrolleyDBHelper, counted by clocks, and the alarms held by Robolectric's
 * AlarmManager shadow. Extra slots are copies of the M14 row, added to the server's themes and
 * removed in finally.
 */
package com.u2u.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.PalmSpikeActivity;
import com.u2u.activity.PalmSpikeMoreActivity;
import com.u2u.activity.ProductDetailsActivity;
import com.u2u.database.PalmTrolleyDBHelper;
import com.u2u.entity.Products;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** J4: the flash sale's time slots as tabs, led by the current one from the server's clock, with reminders. */
@Config(qualifiers = "w360dp-h2400dp")
public class J04FlashSaleTest extends AppTest {
	@Before
	public void zoneChosenAt1430() {
		prefs("user").edit().putString("code", "441300000").commit();
		System.setProperty("u2u.stub.now", "2024-05-01 14:30:00");
	}

	@Test
	public void theRunningSlotLeadsAndAReminderIsSetAndCancelled() {
		PalmSpikeActivity p = start(PalmSpikeActivity.class);
		String t = texts(p);
		// At 14:30 the 14:00 slot shows 01:30:00 to its end, so it ends at 16:00. It leads the 20
		// and 10 o'clock tabs.
		for (String shown : new String[] {"14点场\n20点场\n10点场", "秒杀 14:00开抢\n01:30:00\n距结束",
				"红富士苹果\n￥8.80\n6.9折\n已售25%\n马上抢", "红富士苹果\n￥39.90\n6.9折\n已售100%\n看看其他"})
			assertTrue(shown, t.contains(shown));
		// Row 1 is the sold-out product (已售100%), whose button reads 看看其他 instead of 马上抢.
		click(row(p, 1).findViewById(R.id.toBuyOhter)); // sold out: the other products of its category
		PalmSpikeMoreActivity more = next(shown(p), PalmSpikeMoreActivity.class);
		assertTrue(texts(more), texts(more).contains("红富士苹果\n￥39.90\n￥58.00\n5件抢光啦\n同类商品\n红富士苹果\n￥12.80\n￥15.00\n红富士苹果\n￥58.00"));
		shadowOf((AdapterView<?>) more.findViewById(R.id.headgridview)).performItemClick(2);
		Intent details = shadowOf(more).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1001011", ((Products) details.getSerializableExtra("products")).getProCode());

		tab(p, R.id.radio_button_two); // 20点场, not started: reminders instead of buying
		// From 14:30, the 20:00 start is 05:30:00 away.
		assertTrue(texts(p).contains("秒杀 20:00开抢\n05:30:00\n距开始"));
		TextView remind = (TextView) row(p, 0).findViewById(R.id.setClock);
		assertEquals("提醒我", remind.getText().toString());
		click(remind);
		assertEquals("取消提醒", remind.getText().toString());
		// The click adds one palmclock row for slot M20 and product 1002011, and schedules an
		// alarm through the tab activity's AlarmManager.
		assertEquals(1, clocks("M20", "1002011"));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) shown(p).getSystemService(Context.ALARM_SERVICE));
		assertTrue(shadowOf(alarms.peekNextScheduledAlarm().operation).isBroadcastIntent()); // the one cancelled later
		// Calendar.getInstance reads the trigger time in the default time zone.
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
		assertEquals(19, at.get(Calendar.HOUR_OF_DAY)); // a minute before the slot
		assertEquals(59, at.get(Calendar.MINUTE));
		click(remind);
		assertEquals("提醒我", remind.getText().toString());
		assertEquals(0, clocks("M20", "1002011"));
		// A second click deletes the row and cancels the alarm, leaving no alarm scheduled.
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void aFiredReminderAlarmClearsTheReminder() throws Exception {
		PalmSpikeActivity p = start(PalmSpikeActivity.class);
		tab(p, R.id.radio_button_two);
		click(row(p, 0).findViewById(R.id.setClock));
		assertEquals(1, clocks("M20", "1002011"));
		// Sends the scheduled PendingIntent as the alarm would. After settle, the receiver must
		// have removed the reminder row.
		shadowOf((AlarmManager) shown(p).getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
		settle();
		assertEquals(0, clocks("M20", "1002011"));
	}

	@Test
	public void closingTheFlashSaleStopsItsTabsListeningForAlarms() {
		// Builds the controller directly so that the test can later drive the lifecycle down to
		// destroy.
		ActivityController<PalmSpikeActivity> c = Robolectric.buildActivity(PalmSpikeActivity.class).setup();
		settle();
		tab(c.get(), R.id.radio_button_two);
		Intent alarm = new Intent("com.jph.alarm.test.ACTION");
		// With the 20:00 tab shown, a receiver for com.jph.alarm.test.ACTION is registered. After
		// pause, stop and destroy, none may remain.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(alarm).isEmpty());
		c.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(alarm).isEmpty());
	}

	@Test
	public void anEndedSlotCountsDownToTomorrowsStart() {
		PalmSpikeActivity p = start(PalmSpikeActivity.class);
		tab(p, R.id.radio_button_three); // 10点场, over since 12:00
		String t = texts(p);
		// From 14:30, tomorrow's 10:00 is 19 h 30 min away, and the strip must read 19:29:59.
		assertTrue(t, t.contains("秒杀明日10:00开抢\n19:29:59\n距开始"));
		assertTrue(t.contains("鲜牛奶\n￥2.99\n6.6折\n提醒我"));
	}

	@Test
	public void moreSlotsThanTabsShowFourFromTheRunningOne() {
		System.setProperty("u2u.stub.now", "2024-05-01 17:00:00");
		List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
		// With h = 16 and 18, the loop adds slots M16 (16:00–18:00) and M18 (18:00–20:00). At
		// 17:00 M16 is the running one.
		for (int h = 16; h <= 18; h += 2) {
			Map<String, Object> slot = new HashMap<String, Object>(J02HomeTest.theme("M14"));
			slot.put("activityCode", "M" + h);
			slot.put("activityName", h + "点场");
			slot.put("activityTimeStart", "2024-01-01 " + h + ":00:00");
			slot.put("activityTimeEnd", "2024-01-01 " + (h + 2) + ":00:00");
			added.add(slot);
		}
		server("themes").addAll(added); // five slots, the running one (16点场) fourth
		try {
			PalmSpikeActivity p = start(PalmSpikeActivity.class);
			// Four tabs for five slots, starting at the running 16点场.
			assertEquals(4, p.getTabHost().getTabWidget().getTabCount());
			String t = texts(p);
			assertTrue(t, t.contains("16点场\n18点场\n10点场\n14点场"));
			assertTrue(t, t.contains("秒杀 16:00开抢\n01:00:00\n距结束"));
			tab(p, R.id.radio_button_four);
			// The fourth tab, 14点场, ended at 16:00, so by 17:00 it counts to tomorrow's 14:00.
			assertTrue(texts(p), texts(p).contains("秒杀明日14:00开抢"));
		} finally {
			server("themes").removeAll(added);
		}
	}

	/** Checks the slot's button (the radio group switches the tabs). */
	private static void tab(PalmSpikeActivity p, int button) {
		((RadioButton) p.findViewById(button)).performClick();
		settle();
	}

	/** The activity of the tab shown. */
	private static Activity shown(PalmSpikeActivity p) {
		// LocalActivityManager returns the activity of the tab now shown, so the result follows
		// the last tab call.
		return p.getLocalActivityManager().getCurrentActivity();
	}

	/** A product row of the tab shown (the list's first row is its header). */
	private static View row(PalmSpikeActivity p, int product) {
		// Adds 1 to skip the header row. getChildAt counts only the rows laid out, so the product
		// asked for must be among those rows.
		return ((AdapterView<?>) shown(p).findViewById(R.id.palmListView)).getChildAt(product + 1);
	}

	private static int clocks(String activityCode, String product) {
		// Counts the reminder rows for one slot and one product, and closes the cursor before
		// returning the count.
		Cursor c = PalmTrolleyDBHelper.getInstance(app()).getReadableDatabase().query("palmclock", null,
				"activityCode=? and proCode=?", new String[] {activityCode, product}, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}
}
