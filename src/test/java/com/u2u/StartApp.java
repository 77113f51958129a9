package com.u2u;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import com.u2u.activity.BusinessItemActivity;
import com.u2u.activity.BusinessZoneActivity;
import com.u2u.activity.MainActivity;
import com.u2u.activity.WelcomeActivity;
import com.u2u.fragment.FragmentContainer;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Starts" the app as on a first start (stub server started by StubServerListener): the manifest's launcher
 * (the splash), the guide turned to its last page and its enter button, the first city and its first zone, then
 * the main screen with its tabs. Prints what each screen shows and saves target/screenshots/start.png.
 * Not matched by surefire's default includes: run it with   mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		assertEquals(MainActivity.class.getName(), app().getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);
		MainActivity splash = show(start(MainActivity.class));
		wait(1000);
		WelcomeActivity guide = next(splash, WelcomeActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.pageView);
		for (int page = 1; page < pages.getAdapter().getCount(); page++) {
			pages.setCurrentItem(page);
			settle();
		}
		wait(2000);
		click(show(guide), R.id.gotobuy);
		BusinessZoneActivity cities = show(next(guide, BusinessZoneActivity.class));
		shadowOf((ListView) cities.findViewById(R.id.business_zone_list)).performItemClick(0);
		BusinessItemActivity zones = show(next(cities, BusinessItemActivity.class));
		View zone = ((ListView) zones.findViewById(R.id.shangquan_item_list)).getChildAt(0);
		click(zone.findViewById(R.id.rlv));
		click(zone.findViewById(R.id.mapLv));
		FragmentContainer main = show(next(zones, FragmentContainer.class));
		System.out.println("screenshot: " + screenshot(main, new File("target/screenshots/start.png")).getAbsolutePath());
	}

	private static <T extends Activity> T show(T a) {
		System.out.println("== " + a.getClass().getSimpleName() + "\n" + texts(a));
		return a;
	}

	static File screenshot(Activity a, File png) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}
}
