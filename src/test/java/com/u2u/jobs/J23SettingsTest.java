/*
 * Walks the settings screen and the me tab's help, feedback, hotline and about rows, checking
 * server records, preferences, toasts and started intents. Web pages are verified by fetching the
 * WebView's last loaded URL. Sharing is checked through static fields on UMSocialService that
 * record the platform, title and content. After each test, restore() sets the user record's
 * messageStatus back to "0" and cuts off any feedback rows added past the count taken at
 * construction.
 */
package com.u2u.jobs;

import static com.u2u.jobs.J19ProfileTest.enter;
import static com.u2u.jobs.J19ProfileTest.fetch;
import static com.u2u.jobs.J19ProfileTest.meTab;
import static com.u2u.jobs.J19ProfileTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.AccountSafeActivity;
import com.u2u.activity.FeedBackActivity;
import com.u2u.activity.HelpActivity;
import com.u2u.activity.HelpDetailActivity;
import com.u2u.activity.IntroduceActivity;
import com.u2u.activity.SMSSettingActivity;
import com.u2u.activity.SharpActivity;
import com.u2u.fragment.FragmentContainer;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J23: settings (message switch, cache, account, about, log out), help, feedback, hotline, the app's page and share. */
public class J23SettingsTest extends AppTest {
	/**
	 * The row count of the feedbacks table when this test instance was built, or 0 when the table
	 * is absent; restore() trims the list back to this length.
	 */
	private final int feedbacks = server("feedbacks") == null ? 0 : server("feedbacks").size();

	@After
	public void restore() {
		user().put("messageStatus", "0");
		// subList(...).clear() removes, in place on the server's list, only the rows appended
		// during the test.
		if (server("feedbacks") != null) server("feedbacks").subList(feedbacks, server("feedbacks").size()).clear();
	}

	@Test
	public void settingsSwitchMessagesOpenScreensAndLogOut() throws Exception {
		FragmentContainer main = meTab();
		click(main, R.id.personal_setting);
		SMSSettingActivity settings = enter(main, SMSSettingActivity.class);
		// One toggle turns message reminders off, and both the server user record and the user
		// prefs then hold messageStatus "1".
		settings.findViewById(R.id.kaiguan).performClick();
		settle();
		assertEquals("已关闭消息提醒", toast());
		assertEquals("1", user().get("messageStatus"));
		assertEquals("1", prefs("user").getString("messageStatus", ""));
		click(settings, R.id.clear_cache);
		assertEquals("0M", ((TextView) settings.findViewById(R.id.size)).getText().toString());
		click(settings, R.id.accountSafeManager);
		next(settings, AccountSafeActivity.class);
		click(settings, R.id.about_menqian);
		IntroduceActivity about = next(settings, IntroduceActivity.class);
		String url = shadowOf((WebView) about.findViewById(R.id.introduce_txt)).getLastLoadedUrl();
		assertTrue(fetch(url, null).contains("新鲜好货，送货上门"));

		// log out: ticket, user code, favourites and cart prefs go; the me tab shows "log in"
		prefs("carts").edit().putString("number", "3").commit();
		click(settings, R.id.zhuxiao);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
		assertTrue(settings.isFinishing());
		assertFalse(prefs("user").contains("ticket"));
		assertFalse(prefs("user").contains("userCode"));
		assertTrue(prefs("collection").getAll().isEmpty());
		assertTrue(prefs("carts").getAll().isEmpty());
		// productCount is a static view on FragmentContainer; the cart badge is expected to be
		// hidden after log-out.
		assertEquals(View.GONE, FragmentContainer.productCount.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_nowlogin).getVisibility());
	}

	@Test
	public void helpFeedbackHotlineAndShare() throws Exception {
		FragmentContainer main = meTab();
		click(main, R.id.lv_shiyongbangzhu);
		HelpActivity help = enter(main, HelpActivity.class);
		ListView topics = (ListView) help.findViewById(R.id.helpListView);
		assertTrue(texts(topics).contains("如何下单\n配送说明"));
		// Position 1 opens the second topic, whose page URL is asserted exactly and whose content
		// is then fetched.
		topics.performItemClick(topics.getChildAt(1), 1, 1);
		HelpDetailActivity page = next(help, HelpDetailActivity.class);
		assertTrue(texts(page).contains("配送说明"));
		String url = shadowOf((WebView) page.findViewById(R.id.help_webView)).getLastLoadedUrl();
		assertEquals("http://www.shopimg.example/user-help/h02.html", url);
		assertTrue(fetch(url, null).contains("满起送金额免运费"));

		// feedback from the me tab's row: logged in, so no phone is asked; an empty text is refused
		click(main, R.id.lv_yijianfankui);
		FeedBackActivity feedback = enter(main, FeedBackActivity.class);
		// teleLv, the phone row, is hidden for a logged-in user; loggedOutFeedbackNeedsAPhone
		// checks the opposite case.
		assertEquals(View.GONE, feedback.findViewById(R.id.teleLv).getVisibility());
		click(feedback, R.id.send);
		assertEquals("请输入您的反馈内容", toast());
		type(feedback, R.id.text, "希望增加夜间配送");
		click(feedback, R.id.send);
		assertEquals("感谢您的反馈", toast());
		assertTrue(feedback.isFinishing());
		Map<String, Object> sent = server("feedbacks").get(server("feedbacks").size() - 1);
		assertEquals("希望增加夜间配送", sent.get("stext"));
		// The test never types a title, so stitle holds the screen's default value.
		assertEquals("功能意见", sent.get("stitle"));
		assertEquals("U0001", sent.get("userCode"));

		// the hotline of the zone, then the call
		click(main, R.id.lv_dianhuayuyue);
		// The dialog shows the zone's hotline; confirming with ok starts an intent whose data is a
		// tel: URI for the same number.
		assertEquals("4008001234", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info)).getText().toString());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals("tel:4008001234", call.getDataString());

		// about: the app's QR code and a share through the chosen platform (texts saved by the splash from the settings)
		Map<String, Object> set = server("settings").get(0);
		// Only the first settings row is used; its shareContent and shareTitle become the content
		// and title of the share.
		prefs("set").edit().putString("shareContent", (String) set.get("shareContent")).putString("shareTitle", (String) set.get("shareTitle")).commit();
		click(main, R.id.about);
		SharpActivity about = enter(main, SharpActivity.class);
		click(about, R.id.actionbar_right_text);
		// Item 0 of the platform list picks SHARE_MEDIA.QQ.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(SHARE_MEDIA.QQ, UMSocialService.sharedPlatform);
		assertEquals("新鲜好货，送货上门", UMSocialService.sharedContent);
		assertEquals("U2U商城", UMSocialService.sharedTitle);
	}

	@Test
	public void loggedOutFeedbackNeedsAPhone() {
		// Started by the intent action alone, with no login, so the phone row is visible and a
		// phone number is required.
		FeedBackActivity feedback = start(FeedBackActivity.class, new Intent("android.intent.action.activityFeedBack"));
		assertEquals(View.VISIBLE, feedback.findViewById(R.id.teleLv).getVisibility());
		type(feedback, R.id.text, "页面很好用");
		click(feedback, R.id.send);
		assertEquals("请输入您的联系方式", toast());
		type(feedback, R.id.telephone, "13700137000");
		click(feedback, R.id.send);
		assertEquals("感谢您的反馈", toast());
		Map<String, Object> sent = server("feedbacks").get(server("feedbacks").size() - 1);
		assertEquals("13700137000", sent.get("phone"));
		// Without a login the feedback is stored with an empty userCode and the typed phone
		// number.
		assertEquals("", sent.get("userCode"));
	}
}
