/*
 * Drives the category screens, a home product group, a zone that lacks a category and the
 * tea-and-food theme, checking the text each screen shows and the intents it starts. Each test
 * starts an activity, clicks through it with clickItem or the AppTest helpers, and follows the
 * next started activity with next. clickItem, find and loadMore are static so the search, scan,
 * guide and cart tests can reuse them. find does the depth-first text search that clickItem relies
 * on.
 */
package com.u2u.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.AllChildProductListActivity;
import com.u2u.activity.ParentProductListActivity;
import com.u2u.activity.ProductDetailsActivity;
import com.u2u.activity.TeaFoodActivity;
import com.u2u.activity.TeaFoodChildActivity;
import com.u2u.entity.Products;
import com.u2u.fragment.FragmentContainer;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** J5: the category tab, a child category's products, the home groups and the tea-and-food theme. */
public class J05CategoryTest extends AppTest {
	@Test
	public void categoryTabOpensAChildCategorysProducts() {
		FragmentContainer main = start(FragmentContainer.class);
		// Child tab view 1 of the main screen's tab widget opens the category tab, whose left list
		// and right list are read below.
		click(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1));
		View tab = main.findViewById(R.id.classify_list);
		String left = texts(tab);
		// The left list must begin with these three groups in this order, and the first group's
		// children fill the right-hand list before any click.
		assertTrue(left, left.startsWith("热门推荐\n生鲜水果\n休闲食品"));
		assertTrue(texts(main.findViewById(R.id.class_item_list)).contains("苹果梨\n饼干"));
		clickItem(tab, "生鲜水果");
		// each sub-group shows its own name and child categories
		assertEquals("水果\n苹果梨\n柑橘橙\n蔬菜\n叶菜\n", texts(main.findViewById(R.id.class_item_list)));
		// Choosing a child category starts AllChildProductListActivity for it. That list must hold
		// the category's product and none of another child category's products.
		clickItem(main.findViewById(R.id.class_item_list), "柑橘橙");
		AllChildProductListActivity list = next(main, AllChildProductListActivity.class);
		assertTrue(texts(list).contains("柑橘橙\n"));
		assertTrue(texts(list).contains("赣南脐橙\n￥6.50"));
		assertFalse(texts(list).contains("红富士苹果"));
		// Clicking a product cell starts ProductDetailsActivity with the chosen Products
		// serialized under the "products" extra, checked here by its product code.
		click(list, R.id.advertLv_left);
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1001021", ((Products) details.getSerializableExtra("products")).getProCode());
	}

	/**
	 * The tall screen qualifier lets the home ListView lay out every group row, so the group title
	 * can be found among its children; a ListView only creates views for rows that fit.
	 */
	@Test
	@Config(qualifiers = "w360dp-h2400dp")
	public void homeGroupListsItsProductsToTheLastPage() {
		FragmentContainer home = J02HomeTest.home();
		// find locates the group's title text, and its parent row holds that group's own more
		// button, so the click opens this group and not another.
		click(((View) find(home.findViewById(R.id.product_listView), "时令鲜果").getParent()).findViewById(R.id.moreproducts));
		ParentProductListActivity a = next(home, ParentProductListActivity.class);
		String s = texts(a);
		assertTrue(s, s.contains("时令鲜果\n"));
		assertTrue(s.contains("红富士苹果\n￥12.80") && s.contains("红富士苹果\n￥58.00") && s.contains("库尔勒香梨") && s.contains("赣南脐橙"));
		assertTrue(s.contains("已下架")); // the pear is not on sale
		// The first page already held every product, so asking for more only yields the done toast
		// and leaves the shown text exactly as s.
		loadMore(a);
		assertEquals("数据已加载完", toast());
		assertEquals(s, texts(a));
	}

	@Test
	public void aZoneWithoutTheCategoryShowsNoProducts() {
		// The stored zone code is switched to one without this category, so the list finishes
		// loading with a completion toast and no prices.
		prefs("user").edit().putString("code", "440300001").commit();
		Intent i = new Intent(app(), AllChildProductListActivity.class).putExtra("childcaCode", "100101").putExtra("childcaName", "苹果梨");
		AllChildProductListActivity a = start(AllChildProductListActivity.class, i);
		assertEquals("数据加载完成", toast());
		assertFalse(texts(a).contains("￥"));
	}

	@Test
	public void teaFoodThemeListsItsGroupsAndOpensOne() {
		// as the home page's theme image sends it
		Intent i = new Intent(app(), TeaFoodActivity.class).putExtra("image", (String) null).putExtra("code", (String) null);
		// With both extras null the screen still lists its two groups and shows the first group's
		// rows.
		TeaFoodActivity a = start(TeaFoodActivity.class, i);
		assertEquals("奶茶\n美食\n", texts(a.findViewById(R.id.mygridview)));
		assertTrue(texts(a.findViewById(R.id.tea_food_listview)).startsWith("鲜奶\n"));
		assertTrue(texts(a.findViewById(R.id.tea_food_listview)).contains("鲜牛奶\n￥4.50"));
		// Choosing the second grid cell replaces the rows below it with that group's rows, and
		// that row's more button then opens TeaFoodChildActivity.
		clickItem(a.findViewById(R.id.mygridview), "美食");
		View row = a.findViewById(R.id.tea_food_listview);
		assertTrue(texts(row).startsWith("饼干\n"));
		assertTrue(texts(row).contains("苏打饼干"));
		click(row.findViewById(R.id.moreproducts));
		TeaFoodChildActivity child = next(a, TeaFoodChildActivity.class);
		assertTrue(texts(child).contains("饼干\n"));
		assertTrue(texts(child).contains("苏打饼干\n￥8.80"));
	}

	/** Clicks the row or cell of the adapter view (under root) that shows this text. */
	static void clickItem(View root, String text) {
		// find searches the whole tree under root. A miss fails with the texts that were found, so
		// a wrong label shows up in the failure message.
		View v = find(root, text);
		if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
		// Climbs from the matched TextView to the ancestor whose parent is the AdapterView,
		// because getPositionForView only knows the adapter's direct child views. For a price
		// inside a product cell, that ancestor is the cell's root view.
		View row = v;
		while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int pos = list.getPositionForView(row);
		// performItemClick calls the list's OnItemClickListener with the row's adapter position
		// and id, as a tap would, and settle follows so the caller's checks come after it.
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		settle();
	}

	/**
	 * Searches depth-first in child order and returns the first view in v's subtree that is a
	 * TextView whose text equals text exactly, or null when none matches. contentEquals compares
	 * characters, so a Spanned text matches as well as a String.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** Clicks the "load more" footer of the activity's list. */
	static void loadMore(Activity a) {
		// The footer's content view sits inside the clickable footer, so its parent takes the
		// click that asks the list for the next page.
		click((View) a.findViewById(R.id.xlistview_footer_content).getParent());
	}
}
