/*
 * Drives the after-sale flow from the full order list, through an order's details and the product
 * chooser, to one product's after-sale screen. It then checks the row that screen leaves in the
 * server's afterSales table. Before each test the user logs in, J12OrderCreateTest resets its pay
 * and toast state, and zone code 441300000 is stored under the user's "code" preference. request()
 * finds a filed row by order and product code, so the assertions read what was sent, not what the
 * screen shows.
 */
package com.u2u.jobs;

import static com.u2u.jobs.J12OrderCreateTest.find;
import static com.u2u.jobs.J12OrderCreateTest.text;
import static com.u2u.jobs.J13OrdersTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.AfterSaleActivity;
import com.u2u.activity.AfterSaleProductActivity;
import com.u2u.activity.OrderDetailActivity;
import com.u2u.activity.OrderListActivity;
import java.util.ArrayList;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** J15: an after-sale request for a product of a received order, with its picture; changing it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J15AfterSaleTest extends AppTest {
	@Before
	public void loggedIn() throws Exception {
		login();
		J12OrderCreateTest.freshPayAndToast();
		prefs("user").edit().putString("code", "441300000").commit();
	}

	@Test
	public void requestIsFiledWithItsPicture() throws Exception {
		AfterSaleActivity a = afterSale("D1003", "赣南脐橙");
		assertTrue(texts(a).contains("您最多可以提交3个商品"));
		// Picks the second service type and raises the count by one, so the saved row expects
		// serviceType 1 and productQuantity 2.
		click(a, R.id.sale_pro_lv2);
		click(a, R.id.img_jia);
		type(a, R.id.describeEdit, "有两个坏了");
		J14EvaluationTest.addPhoto(a);
		click(a, R.id.commit);
		Map<String, Object> s = request("D1003", "1001021");
		assertEquals("1 2 有两个坏了 0", s.get("serviceType") + " " + s.get("productQuantity") + " " + s.get("serviceDescribe")
				+ " " + s.get("serviceState"));
		// serviceImagePath ties the request row to its uploaded picture, and a size above 100
		// bytes shows real picture data was stored.
		Map<String, Object> img = find("afterSaleImages", "path", (String) s.get("serviceImagePath"));
		assertTrue((Integer) img.get("size") > 100);
		assertEquals("凭证上传成功", toast());
		assertFalse(overPlainHttp("saveaftersale.do") || overPlainHttp("saveaftersaleimg.do"));
	}

	@Test
	public void emptyDescriptionIsRefusedAndAFiledRequestCanBeChanged() {
		AfterSaleActivity a = afterSale("D1004", "红富士苹果");
		// Committing with no description shows a message and files nothing, so request() still
		// finds no row.
		click(a, R.id.commit);
		assertEquals("请输入描述和反馈的内容!", toast());
		assertNull(request("D1004", "1001012"));
		type(a, R.id.describeEdit, "箱子压坏了");
		click(a, R.id.commit);
		assertEquals("0 1", request("D1004", "1001012").get("serviceType") + " " + request("D1004", "1001012").get("productQuantity"));

		// Reopening the same product's screen finds the filed request: its description is shown as
		// plain text, the edit field is hidden, and plus is refused beyond the bought quantity.
		a = afterSale("D1004", "红富士苹果");
		assertEquals("箱子压坏了", text(a, R.id.describeText));
		assertEquals(View.GONE, a.findViewById(R.id.describeEdit).getVisibility());
		click(a, R.id.img_jia);
		assertEquals("超过您商品的购买数量", toast());
		// Choosing the third type and committing again reports a change, and the row request()
		// finds now holds serviceType 2.
		click(a, R.id.sale_pro_lv3);
		click(a, R.id.commit);
		assertEquals("修改成功", toast());
		assertEquals("2", request("D1004", "1001012").get("serviceType"));
	}

	@Test
	public void minusAtOneKeepsOneItemAndFilesOne() {
		AfterSaleActivity a = afterSale("D1003", "苏打饼干");
		try {
			// Minus at a count of 1 leaves it at 1 rather than 0.
			click(a, R.id.img_jian);
			assertEquals("1", text(a, R.id.pro_num));
			type(a, R.id.describeEdit, "饼干受潮了");
			click(a, R.id.commit);
			assertEquals("1", request("D1003", "2001011").get("productQuantity"));
		} finally {
			// Removes the filed row so later tests see the table as seeded; it is looked up again
			// because the try block may fail before anything is filed.
			if (request("D1003", "2001011") != null) server("afterSales").remove(request("D1003", "2001011"));
		}
	}

	/** The after-sale screen of a product, reached from the order's details. */
	private static AfterSaleActivity afterSale(String order, String product) {
		Intent all = new Intent("android.intent.action.activityOrderList").putExtra("ostate", "");
		OrderDetailActivity d = J13OrdersTest.open(start(OrderListActivity.class, all), order);
		// On the details screen this button opens the after-sale product list, as next() asserts.
		click(d, R.id.btn_order_back);
		AfterSaleProductActivity p = next(d, AfterSaleProductActivity.class);
		// rowOf picks the product's row by its name, and that row's own evaluation button opens
		// the after-sale screen.
		click(rowOf((ListView) p.findViewById(R.id.product_listview), product).findViewById(R.id.evaluation));
		return next(p, AfterSaleActivity.class);
	}

	private static Map<String, Object> request(String order, String product) {
		// A missing afterSales table is treated as empty, so request() returns null instead of
		// throwing.
		for (Map<String, Object> s : server("afterSales") == null ? new ArrayList<Map<String, Object>>() : server("afterSales"))
			if (order.equals(s.get("orderCode")) && product.equals(s.get("productCode"))) return s;
		return null;
	}
}
