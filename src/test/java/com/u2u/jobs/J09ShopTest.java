/*
 * Tests the shop pages: HTML loaded into a WebView that calls back into the app through its "demo"
 * JavaScript interface. page fetches the URL last loaded into a WebView. tap finds a link in that
 * HTML and invokes the matching demo method by reflection. opened checks the next intent an
 * activity started. Each test reads the page after every navigation and taps its links in turn,
 * asserting which activity each call starts or whether the current one finishes.
 */
package com.u2u.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.AdvertItemActivity;
import com.u2u.activity.LoginActivity;
import com.u2u.activity.ProductDetailsActivity;
import com.u2u.activity.ShopAllActivity;
import com.u2u.activity.shopActivity;
import com.u2u.activity.shopInfoActivity;
import com.u2u.entity.PalmSpike;
import com.u2u.entity.Products;
import com.u2u.fragment.FragmentContainer;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * J9: the shop pages the stub serves, and their calls into the app's "demo" interface. Robolectric's WebView runs no
 * script, so each test reads the page the WebView was given and makes the call a link's onclick makes.
 */
public class J09ShopTest extends AppTest {
	@Test
	public void allShopsOpenAShopAndItsProductsPromotionsAndDetails() throws Exception {
		login();
		// The login ticket is read back so the shop URL can be checked to carry it as ucode.
		String ticket = prefs("user").getString("ticket", "");
		ShopAllActivity all = start(ShopAllActivity.class);
		WebView list = (WebView) all.findViewById(R.id.coupons_webView);
		// The shop list URL carries the stored zone code as bcode.
		assertEquals("http://shop.example/store/mobile/tosellerlist.do?bcode=441300000", shadowOf(list).getLastLoadedUrl());
		assertTrue(page(list).contains("零食铺子</a> 2件商品"));
		tap(list, "果园直供");
		shopActivity shop = next(all, shopActivity.class);
		WebView web = (WebView) shop.findViewById(R.id.coupons_webView);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("scode=SL01&bcode=441300000&ucode=" + ticket));
		String html = page(web);
		// The shop page greets the logged-in account and lists only that shop's products, so
		// another shop's product is absent.
		assertTrue(html.contains("欢迎 13800138000") && html.contains("红富士苹果 ￥12.80") && !html.contains("赣南脐橙"));
		tap(web, "红富士苹果 ￥58.00");
		assertEquals("1001012", ((Products) opened(shop, ProductDetailsActivity.class).getSerializableExtra("products")).getProCode());
		tap(web, "果园直供周末特惠");
		Intent promo = opened(shop, AdvertItemActivity.class);
		assertEquals("A901", ((PalmSpike) promo.getSerializableExtra("activity")).getActivityCode());
		tap(web, "商家详情");
		shopInfoActivity info = next(shop, shopInfoActivity.class);
		assertTrue(page((WebView) info.findViewById(R.id.web_page_webview)).contains("地址：惠城区江北大道1号"));
		// The back link finishes the shop activity rather than starting another one.
		tap(web, "返回");
		assertTrue(shop.isFinishing());
	}

	@Test
	@Config(qualifiers = "w360dp-h2400dp")
	public void aHomeShopTileAsksALoggedOutUserToLogIn() throws Exception {
		FragmentContainer home = J02HomeTest.home();
		click(home, R.id.shop2_imageview); // the seeded shop tile of 鲜蔬坊
		shopActivity shop = next(home, shopActivity.class);
		WebView web = (WebView) shop.findViewById(R.id.coupons_webView);
		String html = page(web);
		// Logged out, the page has no greeting and offers a login link. Following it starts
		// LoginActivity and finishes the shop.
		assertTrue(html.contains("<h1>鲜蔬坊</h1>") && html.contains("本地菜心") && !html.contains("欢迎"));
		tap(web, "登录");
		opened(shop, LoginActivity.class);
		assertTrue(shop.isFinishing());
	}

	@Test
	public void aZoneWithoutShops() throws Exception {
		// A zone code with no shops gives a page saying so, which still carries a login link.
		prefs("user").edit().putString("code", "440300001").commit();
		ShopAllActivity all = start(ShopAllActivity.class);
		WebView list = (WebView) all.findViewById(R.id.coupons_webView);
		assertTrue(page(list).contains("本商圈暂无商家"));
		tap(list, "登录");
		opened(all, LoginActivity.class);
		assertTrue(all.isFinishing());
	}

	/** The page the WebView was given, fetched from the stub server. */
	private static String page(WebView web) throws Exception {
		// The URL is opened again because the test needs the HTML source, which the WebView does
		// not expose. The bytes are decoded as UTF-8.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Taps the page's link with this text: makes its onclick's call demo.method(args) on the WebView's "demo" object. */
	private static void tap(WebView web, String text) throws Exception {
		// Matches only links written exactly as <a onclick='demo.name(args)'>text</a> with a
		// single-quoted onclick. Group 1 is the method name and group 2 the raw argument text. The
		// label is quoted so any regex characters in it match literally.
		Matcher m = Pattern.compile("<a onclick='demo\\.(\\w+)\\(([^']*)\\)'>" + Pattern.quote(text) + "</a>").matcher(page(web));
		if (!m.find()) throw new AssertionError("no link " + text);
		List<Object> args = new ArrayList<>();
		// The arguments sit inside an HTML attribute, so &amp; is turned back into & before they
		// are parsed.
		String a = m.group(2).replace("&amp;", "&");
		if (a.startsWith("JSON.stringify(")) {
			// "JSON.stringify(" is 15 characters long, so this keeps what lies between it and the
			// final ')'. For JSON.stringify({"a":1}), the single argument is the source text
			// {"a":1}.
			args.add(a.substring(15, a.length() - 1));
		} else {
			// Otherwise each double-quoted literal becomes one String argument, in order, and
			// unquoted arguments such as bare numbers are not collected.
			Matcher s = Pattern.compile("\"([^\"]*)\"").matcher(a);
			while (s.find()) args.add(s.group(1));
		}
		Object demo = shadowOf(web).getJavascriptInterface("demo");
		// getMethods lists public methods, including inherited ones. The first one whose name and
		// parameter count match is called, so overloads with the same count are not told apart,
		// and every argument is passed as a String.
		for (Method method : demo.getClass().getMethods())
			if (method.getName().equals(m.group(1)) && method.getParameterCount() == args.size()) {
				// setAccessible allows the call even when the interface object's class itself is
				// not public.
				method.setAccessible(true);
				method.invoke(demo, args.toArray());
				settle();
				return;
			}
		throw new AssertionError("no demo." + m.group(1));
	}

	/**
	 * Fails when the activity started nothing; otherwise it checks the target class and returns
	 * the intent for further checks. getNextStartedActivity consumes the intent, so two calls see
	 * two different starts.
	 */
	private static Intent opened(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertFalse("nothing opened", i == null);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}
}
