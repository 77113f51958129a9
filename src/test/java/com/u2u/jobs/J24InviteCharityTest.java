/*
 * Tests the invite page's share, a donation made from the charity page, and the charity page's
 * file chooser. The page HTML is fetched from the WebView's last loaded URL and scanned with
 * regular expressions for the bridge calls it would make. Those calls are then made directly,
 * through js or through onBridgeThread, which invokes the bridge object's method on a separate
 * thread as a real WebView would. Results are read from static fields that UMSocialService and
 * PayChannel record, and from the server's donations table.
 */
package com.u2u.jobs;

import static com.u2u.jobs.J19ProfileTest.fetch;
import static com.u2u.jobs.J19ProfileTest.js;
import static com.u2u.jobs.J19ProfileTest.meTab;
import static com.u2u.jobs.J19ProfileTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.CommonwealActivity;
import com.u2u.activity.InvitefriendsActivity;
import com.u2u.fragment.FragmentContainer;
import com.u2u.stub.pay.PayChannel;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J24: the invite page shares through the share stand-in; a donation on the charity page goes to the pay stand-in. */
public class J24InviteCharityTest extends AppTest {

	@Test
	public void invitePageSharesWithTheTicket() throws Exception {
		FragmentContainer main = meTab();
		click(main, R.id.Invitefriends);
		InvitefriendsActivity invite = next(main, InvitefriendsActivity.class);
		WebView web = (WebView) invite.findViewById(R.id.webvoew);
		String page = fetch(shadowOf(web).getLastLoadedUrl(), null);
		// the page's button: demo.share(title, content, url)
		Matcher call = Pattern.compile("demo\\.share\\('([^']*)','([^']*)','([^']*)'\\)").matcher(page);
		assertTrue(page, call.find());
		js(web, "share", call.group(1), call.group(2), call.group(3));
		// Item 2 picks SHARE_MEDIA.WEIXIN; the shared URL is the page's third argument with the
		// login ticket appended.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(SHARE_MEDIA.WEIXIN, UMSocialService.sharedPlatform);
		assertEquals("邀请好友", UMSocialService.sharedTitle);
		assertEquals("邀请好友注册，双方各得优惠券", UMSocialService.sharedContent);
		assertEquals(call.group(3) + prefs("user").getString("ticket", ""), UMSocialService.sharedUrl);
	}

	@Test
	public void donationIsPaidThroughAlipayAndStaysUnpaid() throws Exception {
		login();
		// PayChannel keeps its values in static fields, so orderCode is cleared first to keep an
		// earlier test's value from passing the assertion.
		PayChannel.orderCode = null;
		String ticket = prefs("user").getString("ticket", "");
		// opened from the home menu or MoreMenu, without extras
		CommonwealActivity charity = start(CommonwealActivity.class);
		WebView web = (WebView) charity.findViewById(R.id.webvoew);
		String url = shadowOf(web).getLastLoadedUrl();
		// Opened without extras, the page address carries the login ticket as the ucode parameter.
		assertEquals("https://shop.example/shop/mobile/tomqwelfare.do?ucode=" + ticket, url);
		String page = fetch(url, null);
		assertTrue(page.contains("山区儿童午餐") && page.contains("donate('W01','10')"));

		// a page elsewhere may not ask for money
		web.loadUrl("http://other.example/welfare.html");
		// Fires the WebViewClient callbacks for a finished load so that the activity treats the
		// other host's page as the current one.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		settle();
		js(web, "donation", "10", "D0");
		// Written to pass both when no dialog exists at all and when the latest dialog has no
		// zfb_pay button.
		assertNull(ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.zfb_pay));

		// the page's button: mqwelfaredonate.do, then demo.donation(money, code) on the shop's page
		web.loadUrl(url);
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		settle();
		// The donation is created on the server directly; the answer's donationCode, "D" followed
		// by digits, is then handed to the bridge.
		String answer = fetch(url.substring(0, url.lastIndexOf('/') + 1) + "mqwelfaredonate.do", "ucode=" + ticket + "&projectCode=W01&money=10");
		Matcher code = Pattern.compile("\"donationCode\":\"(D\\d+)\"").matcher(answer);
		assertTrue(answer, code.find());
		onBridgeThread(web, "donation", "10", code.group(1));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.zfb_pay));
		// Waits until the cancel toast appears; because the payment ends cancelled, the donation
		// row keeps payState "0".
		until(() -> "支付已取消".equals(toast()));
		assertEquals(PayChannel.ALIPAY, PayChannel.channel);
		assertEquals(code.group(1), PayChannel.orderCode);
		// The money sent as "10" reaches PayChannel as "10.0", so it passes through a
		// floating-point value on the way.
		assertEquals("10.0", PayChannel.amount);
		assertTrue(PayChannel.callbackUrl.endsWith("/mqpwgetalipaycallbackparam.do"));
		Map<String, Object> donation = server("donations").get(server("donations").size() - 1);
		assertEquals(code.group(1), donation.get("donationCode"));
		assertEquals("0", donation.get("payState"));
	}

	@Test
	public void aFileInputOnTheCharityPageHandsThePickedFileToThePage() {
		CommonwealActivity charity = start(CommonwealActivity.class);
		WebView web = (WebView) charity.findViewById(R.id.webvoew);
		// A one-slot array lets the lambda callback store the URIs it receives.
		Uri[][] given = new Uri[1][];
		// onShowFileChooser must return true, taking the request; the activity then starts a
		// chooser for a result.
		assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> given[0] = uris, null));
		Intent chooser = shadowOf(charity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Returning RESULT_OK with a data URI must hand exactly that URI, in a one-element array,
		// to the callback.
		shadowOf(charity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		assertArrayEquals(new Uri[] {picked}, given[0]);
	}

	/** A real WebView calls the page's bridge on a thread of its own, not on the main thread. */
	private static void onBridgeThread(WebView web, String method, String... args) throws Exception {
		Object demo = shadowOf(web).getJavascriptInterface("demo");
		// The method is found by name with one String parameter per argument; for example,
		// "donation" with two arguments matches donation(String, String).
		Method m = demo.getClass().getMethod(method, Collections.nCopies(args.length, String.class).toArray(new Class<?>[0]));
		m.setAccessible(true);
		Throwable[] thrown = new Throwable[1];
		Thread bridge = new Thread(() -> {
			try {
				// Anything thrown on the bridge thread is kept and rethrown after join as an
				// AssertionError, because a throw on another thread would not fail the test.
				m.invoke(demo, (Object[]) args);
			} catch (Throwable e) {
				thrown[0] = e;
			}
		});
		bridge.start();
		bridge.join();
		if (thrown[0] != null) throw new AssertionError(thrown[0]);
		// Runs pending main-thread work before the caller looks for the pay dialog.
		settle();
	}
}
