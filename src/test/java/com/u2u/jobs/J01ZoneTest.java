/*
 * Walks the zone choice. BusinessZoneActivity lists the server's cities, and a city click stores
 * its code under "business" and opens BusinessItemActivity with that city's zones. A click on a
 * zone's map then stores the zone in "user", sets "page" to "1" and opens FragmentContainer. A
 * city added with no zones checks the empty case.
 */
package com.u2u.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.u2u.AppTest;
import com.u2u.R;
import com.u2u.activity.BusinessItemActivity;
import com.u2u.activity.BusinessZoneActivity;
import com.u2u.fragment.FragmentContainer;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;

/** J1: the city list, a city's delivery zones, and the chosen zone stored where the other screens read it. */
public class J01ZoneTest extends AppTest {
	/**
	 * Clears the location city after every test so that later tests start without a location fix.
	 */
	@After
	public void noLocation() {
		System.clearProperty("u2u.location.city");
	}

	@Test
	public void theChosenZoneIsStoredAndItsHomeOpens() {
		System.setProperty("u2u.location.city", "惠州市");
		BusinessZoneActivity z = start(BusinessZoneActivity.class);
		wait(1000); // the first location fix
		assertEquals("惠州市", ((TextView) z.findViewById(R.id.selectCity)).getText().toString());
		ListView cities = (ListView) z.findViewById(R.id.business_zone_list);
		// The server lists two cities. Index 0 is the one whose code 441300 is stored on the
		// click.
		assertEquals(2, cities.getCount());
		shadowOf(cities).performItemClick(0);
		assertEquals("441300", prefs("business").getString("cityCode", ""));
		BusinessItemActivity it = next(z, BusinessItemActivity.class);
		assertTrue(texts(it).contains("惠州市配送区域\n请选择配送区域\n惠城区\n惠城区全境配送\n仲恺区\n仲恺区当日达"));
		// Row index 1 is the second zone, 仲恺区, whose code 441300006 must be stored after the map
		// click.
		View row = ((ListView) it.findViewById(R.id.shangquan_item_list)).getChildAt(1);
		click(row.findViewById(R.id.rlv)); // the row unfolds its map; the map chooses the zone
		assertTrue(row.findViewById(R.id.mapLv).isShown());
		click(row.findViewById(R.id.mapLv));
		assertEquals("441300006", prefs("user").getString("code", ""));
		assertEquals("仲恺区", prefs("user").getString("name", ""));
		assertEquals("惠州市", prefs("user").getString("cityName", ""));
		assertEquals("1", prefs("page").getString("page", ""));
		FragmentContainer c = next(it, FragmentContainer.class);
		assertTrue(texts(c).contains("惠州市仲恺区"));
		// The home screen also keeps the zone's name and its minimum order, 30, under keys built
		// from the zone code: the code itself, and the code followed by minOrderAmount.
		assertEquals("仲恺区", prefs("business").getString("441300006", ""));
		assertEquals("30", prefs("business").getString("441300006minOrderAmount", ""));
	}

	@Test
	public void aCityWithoutZonesSaysSo() {
		Map<String, Object> city = new HashMap<String, Object>();
		city.put("cityCode", "440100");
		city.put("cityName", "广州市");
		// The added city becomes index 2, after the server's two. Finally removes it so the list
		// is back to two.
		server("cities").add(city);
		try {
			BusinessZoneActivity z = start(BusinessZoneActivity.class);
			shadowOf((ListView) z.findViewById(R.id.business_zone_list)).performItemClick(2);
			BusinessItemActivity it = next(z, BusinessItemActivity.class);
			// Clicking a city with no zones still opens the zone screen, with a toast and an empty
			// list.
			assertEquals("该城市暂未开通配送区域", toast());
			assertEquals(0, ((ListView) it.findViewById(R.id.shangquan_item_list)).getCount());
		} finally {
			server("cities").remove(city);
		}
	}
}
