/*
 * Exercises SearchActivity: the hot list, a name search, the saved history, a search limited to
 * one shop, and the empty and no-result cases. A term is typed into search_edit and sent with
 * search_btn. A result is chosen with clickItem and checked through the intent it starts. The
 * history lives in the "history_strs" preferences as comma-terminated terms, and the server's
 * "searches" list records each chosen result with its user.
 */
package com.u2u.jobs;

import static com.u2u.jobs.J05CategoryTest.clickItem;
import static com.u2u.jobs.J05CategoryTest.loadMore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.ProductDetailsActivity;
import com.u2u.activity.SearchActivity;
import com.u2u.entity.Products;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** J6: search by name (also within a shop), hot searches, the history, and a chosen result recorded. */
public class J06SearchTest extends AppTest {
	@Test
	public void searchByNameAndChooseAResult() {
		login();
		SearchActivity a = start(SearchActivity.class);
		// hot searches: the most chosen first
		assertTrue(texts(a.findViewById(R.id.hot_search_product)).startsWith("鲜牛奶\n￥4.50\n红富士苹果"));
		type(a, R.id.search_edit, "苹果");
		click(a, R.id.search_btn);
		// Results end with the two apple specs, each with its sale and reference price, then the
		// more row. endsWith keeps the check independent of any heading above them.
		assertTrue(texts(a.findViewById(R.id.search_listview)).endsWith("\n红富士苹果\n￥12.80\n￥15.00\n红富士苹果\n￥58.00\n￥70.00\n查看更多\n"));
		// The typed term is appended to the history with a trailing comma.
		assertEquals("苹果,", prefs("history_strs").getString("history", ""));
		// Clicking the 58.00 price picks the second spec's row, whose product code is 1001012.
		clickItem(a.findViewById(R.id.search_listview), "￥58.00");
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1001012", ((Products) details.getSerializableExtra("products")).getProCode());
		// The choice is posted to the server, and the last record must name the chosen product and
		// the logged-in user.
		List<Map<String, Object>> picks = server("searches");
		Map<String, Object> last = picks.get(picks.size() - 1);
		assertEquals("1001012", last.get("productCode"));
		assertEquals("U0001", last.get("userCode"));
		// the last page was the first one
		loadMore(a);
		assertEquals("数据已加载完", toast());
	}

	@Test
	public void noResultAndAnEmptyField() {
		SearchActivity a = start(SearchActivity.class);
		// With the field empty, the button only shows a prompt toast.
		click(a, R.id.search_btn);
		assertEquals("请输入要搜索的内容", toast());
		type(a, R.id.search_edit, "榴莲");
		click(a, R.id.search_btn);
		assertEquals("没有相关商品", toast());
		assertFalse(texts(a.findViewById(R.id.search_listview)).contains("￥"));
	}

	@Test
	public void searchWithinAShopFromTheHistory() {
		prefs("history_strs").edit().putString("history", "苹果,奶,").commit();
		// as shopActivity's search box sends it
		SearchActivity a = start(SearchActivity.class, new Intent(app(), SearchActivity.class).putExtra("sellerCode", "SL03"));
		// The history is shown newest first: the stored "苹果,奶," lists 奶 before 苹果.
		assertEquals("奶\n苹果\n", texts(a.findViewById(R.id.search_history_list)));
		clickItem(a.findViewById(R.id.search_history_list), "奶");
		assertTrue(texts(a.findViewById(R.id.search_listview)).endsWith("\n鲜牛奶\n￥4.50\n￥5.00\n查看更多\n"));
		// the chosen term moves to the end of the history
		assertEquals("苹果,奶,", prefs("history_strs").getString("history", ""));
	}
}
