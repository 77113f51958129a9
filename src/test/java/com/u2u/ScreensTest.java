package com.u2u;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.u2u.activity.ChildProductListActivity;
import com.u2u.activity.HeadImageActivity;
import com.u2u.activity.ProductImageDetailsActivity;
import com.u2u.activity.SubProductListActivity;
import com.u2u.activity.WXEntryActivity;
import org.junit.Test;

/** The screens that no job test reaches open with the extras their callers send, their views and resources all there. */
public class ScreensTest extends AppTest {
	@Test
	public void screensOutsideTheJobsOpen() {
		// ProductDetailsActivity's picture tap (action activityProductImageDetails)
		Intent pictures = new Intent("android.intent.action.activityProductImageDetails");
		pictures.putExtra("imgurl", "http://img.shop.example/images/mobile/product/100101/1001011-");
		pictures.putExtra("imgeCount", 3);
		pictures.putExtra("p", 1);
		assertTrue(texts(start(ProductImageDetailsActivity.class, pictures)).contains("2/3"));
		// the unused home adapters' targets
		Intent sub = new Intent(app(), SubProductListActivity.class).putExtra("pcode", "1027").putExtra("childcaName", "奶茶美食");
		assertTrue(texts(start(SubProductListActivity.class, sub)).contains("奶茶美食"));
		Intent child = new Intent(app(), ChildProductListActivity.class).putExtra("childcaCode", "100101").putExtra("childcaName", "苹果梨");
		start(ChildProductListActivity.class, child);
		// opened by nothing in the app (HeadImageActivity) or by WeChat (WXEntryActivity)
		start(HeadImageActivity.class);
		start(WXEntryActivity.class);
	}
}
