/*
 * Drives the favourites and browse-record screens through Robolectric against the in-memory server
 * tables that server(name) returns. The logged-in test opens the collection from the me tab and
 * checks products, then shops. It then starts the browse-record screen, clears it through its
 * confirmation dialog and checks which server rows were removed. The logged-out test only checks
 * that the collection row leads to LoginActivity. The browse-record rows are copied when the test
 * object is built and put back after each test, so the deletion does not carry over into other
 * tests.
 */
package com.u2u.jobs;

import static com.u2u.jobs.J19ProfileTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.CollectionActivity;
import com.u2u.activity.LoginActivity;
import com.u2u.activity.UserBrowserecordActivity;
import com.u2u.fragment.FragmentContainer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J20: the collected products and shops; the browse record listed and cleared. */
public class J20FavouritesTest extends AppTest {
	/**
	 * A shallow copy taken at construction; JUnit builds a new instance for each test, so each
	 * test snapshots the table as it stood before that test ran.
	 */
	private final List<Map<String, Object>> records = new ArrayList<>(server("browserecords"));

	@After
	public void restoreRecords() {
		// Clearing and re-adding refills the list object that server("browserecords") returns,
		// instead of replacing it.
		server("browserecords").clear();
		server("browserecords").addAll(records);
	}

	@Test
	public void listsCollectionsAndClearsTheBrowseRecord() {
		// rows of the catalog carry productState ("0" on sale), which the list reads
		for (Map<String, Object> p : server("products"))
			p.putIfAbsent("productState", "3".equals(p.get("productStateCode")) ? "0" : "1");
		FragmentContainer main = meTab();
		click(main, R.id.lv_shouchang);
		CollectionActivity collection = next(main, CollectionActivity.class);
		assertTrue(texts(collection).contains("鲜牛奶") && texts(collection).contains("红富士苹果"));
		assertTrue(prefs("collection").contains("2002011"));
		// the shops tab: the zone's collected sellers
		collection.findViewById(R.id.butSellerCollection).performClick();
		settle();
		assertTrue(texts(collection).contains("果园直供") && texts(collection).contains("零食铺子"));
		assertFalse(texts(collection).contains("鲜蔬坊"));

		// opened from the home menu, MoreMenu or details: this zone's records only
		UserBrowserecordActivity history = start(UserBrowserecordActivity.class);
		String shown = texts(history);
		assertTrue(shown, shown.contains("本地菜心") && shown.contains("库尔勒香梨"));
		assertFalse(shown.contains("红富士苹果"));
		// Clearing asks for confirmation first; the ok button of the latest dialog confirms it.
		click(history, R.id.actionbar_right_text);
		Dialog dlg = ShadowDialog.getLatestDialog();
		click(dlg.findViewById(R.id.ok));
		assertEquals("删除浏览记录成功", toast());
		assertEquals(View.VISIBLE, history.findViewById(R.id.product_hint_null).getVisibility());
		// Only user U0001's rows for zone 441300000 must be gone, while the single row of zone
		// 441300006 stays, which limits the delete to the current zone.
		for (Map<String, Object> b : server("browserecords"))
			assertFalse("U0001".equals(b.get("userCode")) && "441300000".equals(b.get("businessCode")));
		assertEquals(1, server("browserecords").stream().filter(b -> "441300006".equals(b.get("businessCode"))).count());
	}

	@Test
	public void loggedOutCollectionAsksToLogIn() {
		FragmentContainer main = start(FragmentContainer.class);
		// The tab at index 4 is clicked directly instead of going through meTab; the collection
		// row is then expected to start LoginActivity.
		click(((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(4));
		click(main, R.id.lv_shouchang);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
