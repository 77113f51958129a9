/*
 * Opens the home screen with a newer version added to the list from server("versions"). It checks
 * the crash-report log line, the push tags and the alias, and the update popup with its download
 * link. Then it opens the home screen with the list unchanged and expects no popup.
 */
package com.u2u.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;
import cn.jpush.android.api.JPushInterface;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.fragment.FragmentContainer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** J25: crash reports asked for at start, the push tags of the zone, and the home page's update popup. */
public class J25BackgroundTest extends AppTest {
	@Test
	public void crashReportPushTagsAndTheUpdateLink() {
		assertTrue(ShadowLog.getLogsForTag("CrashReport").get(0).msg.contains("appId YOUR_BUGLY_APP_ID"));
		// JPushInterface keeps these in static fields, so values set earlier in the run would
		// otherwise carry into the checks below.
		JPushInterface.alias = null;
		JPushInterface.tags = null;
		// Copies the first entry so that the new entry differs only in version, text and link. The
		// finally block removes it, so later tests see the list as before.
		Map<String, Object> newer = new HashMap<String, Object>(server("versions").get(0));
		newer.put("versionNumber", "1.1.0");
		newer.put("versionDepicts", "新版本：更快更稳");
		newer.put("versionDownPath", "http://shop.example/download/u2u-1.1.0.apk");
		server("versions").add(newer);
		try {
			FragmentContainer c = J02HomeTest.home();
			assertEquals(new LinkedHashSet<String>(Arrays.asList("mq441300", "mq441300000")), JPushInterface.tags);
			assertNull(JPushInterface.alias);
			PopupWindow update = shadowOf((Application) app()).getLatestPopupWindow();
			assertTrue(update.isShowing());
			assertTrue(texts(update.getContentView()).contains("新版本：更快更稳"));
			click(update.getContentView().findViewById(R.id.toupdate));
			assertFalse(update.isShowing());
			// The shadow records the started intent instead of launching a browser.
			Intent download = shadowOf(c).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals("http://shop.example/download/u2u-1.1.0.apk", download.getDataString());
		} finally {
			server("versions").remove(newer);
		}
	}

	@Test
	public void theInstalledVersionAsksForNoUpdate() {
		J02HomeTest.home();
		assertNull(shadowOf((Application) app()).getLatestPopupWindow());
	}
}
