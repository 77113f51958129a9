/*
 * Checks the cart badge count per zone code: three rows go straight into the local cart table
 * under two zones, and BaseApplication.getProNumByBusinessCode is asked for each zone and for one
 * with no rows.
 */
package com.u2u;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import com.u2u.database.ShoppingTrolleyDBHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The logged-out cart badge: BaseApplication sums the local cart's quantities of one zone. */
@RunWith(RobolectricTestRunner.class)
public class CartCountTest {
	@Test
	public void badgeCountsOnlyTheZonesRows() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = ShoppingTrolleyDBHelper.getInstance(app).getWritableDatabase();
		// Emptying the table first means the sums depend only on the three rows inserted below.
		db.delete("cart", null, null);
		insert(db, "1001011", "441300000", "2");
		insert(db, "2002011", "441300000", "3");
		insert(db, "1001031", "441300006", "4");
		// Zone 441300000 holds two rows, so 2 + 3 = 5; zone 440300001 has no rows and must give 0.
		assertEquals(5, BaseApplication.getProNumByBusinessCode(app, "441300000"));
		assertEquals(4, BaseApplication.getProNumByBusinessCode(app, "441300006"));
		assertEquals(0, BaseApplication.getProNumByBusinessCode(app, "440300001"));
	}

	/**
	 * The quantity is written as a string, and the count must still come out as a number.
	 */
	private static void insert(SQLiteDatabase db, String code, String zone, String quantity) {
		ContentValues v = new ContentValues();
		v.put("product_Code", code);
		v.put("business_code", zone);
		v.put("quantity", quantity);
		db.insert("cart", null, v);
	}
}
