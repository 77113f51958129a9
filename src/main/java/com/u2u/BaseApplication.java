/*
 * Sets up process-wide services when the app process starts: push messaging, crash reporting, a
 * one-time network-state reading and the global image loader. It also keeps a static reference to
 * the running instance. Activity tracking is delegated to AppManager through addActivity and exit.
 * getProNumByBusinessCode is a static helper that adds up the cart quantities stored in the local
 * SQLite "cart" table for one business code.
 */
package com.u2u;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.u2u.database.ShoppingTrolleyDBHelper;
import com.u2u.utils.NetUtil;

import java.io.File;

public class BaseApplication extends Application {
	/**
	 * Set in onCreate to the instance the system created for the process.
	 */
	private static BaseApplication mApplication;
	/**
	 * Read once at startup by NetUtil; this class never refreshes it.
	 */
	public static int mNetWorkState;

    /**
     * Returns the instance that onCreate stored once the process has started.
     */
    public static synchronized Application getInstance() {
    	if(mApplication == null) {
    		mApplication = new BaseApplication();
    	}
        return mApplication;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void addActivity(Activity activity) {

        AppManager.getInstance().addActivity(activity);
    }
    
    
    public void exit() {
        AppManager.getInstance().finishAllActivity();
    }

    @Override
    public void onCreate() {
		super.onCreate();
		
		JPushInterface.init(this);
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true);

		// Stored before the image loader is configured, so getInstance returns the system instance
		// from this point on.
		mApplication = this;
		mNetWorkState = NetUtil.getNetworkState(this);
		// Disc cache goes into a subfolder of the app's own cache directory; UnlimitedDiscCache
		// never evicts files by size.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "u2u/mqbuy");
		// The weak memory cache lets the garbage collector reclaim bitmaps, three threads load
		// images, and only one size of each image is kept in memory. LIFO order loads the most
		// recently requested image first, such as rows that just scrolled into view.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.defaultDisplayImageOptions(getWholeOptions())
		.memoryCache(new WeakMemoryCache())
        .threadPoolSize(3)//线程池内加载的数量  
		.threadPriority(3) //设置线程的优先级
        .denyCacheImageMultipleSizesInMemory(). discCache(new UnlimitedDiscCache(cacheDir))  
        .tasksProcessingOrder(QueueProcessingType.LIFO)   
		.build();

		// ImageLoader must be initialised once, before any display call, so it is done here at
		// process start.
		ImageLoader.getInstance().init(config);
    }
    
    /**
     * Default options for every display request: no memory cache, disc cache only, exact scaling
     * to the target size, and RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888). The view is
     * reset to its placeholder before each load.
     */
    private DisplayImageOptions getWholeOptions(){
      DisplayImageOptions options = new DisplayImageOptions.Builder()
         .cacheInMemory(false)
         .cacheOnDisc(true)
         .imageScaleType(ImageScaleType.EXACTLY)
         .bitmapConfig(Bitmap.Config.RGB_565)
         .delayBeforeLoading(0)    //图片加载延迟时间
         .resetViewBeforeLoading(true)    //在加载前是否重置ImageView
         .build();
      return options;
    } 
    
	/**
	 * Adds the quantity column of every cart row with this business code, so rows "2" and "3" give
	 * 5 and no rows give 0. Quantities are stored as strings and parsed, so a non-numeric value
	 * throws NumberFormatException.
	 */
	public static int getProNumByBusinessCode(Context context,String businessCode) {
		ShoppingTrolleyDBHelper shoppingTrolleyDBHelper=ShoppingTrolleyDBHelper.getInstance(context);
		SQLiteDatabase db=shoppingTrolleyDBHelper.getWritableDatabase();
		int totalNum=0;
		String[]columns={"quantity"};
		String selection="business_code=?";
		String []selectionArgs={businessCode};
		Cursor cur=db.query("cart", columns, selection, selectionArgs, null, null, null);
		try {
		// On an empty result isAfterLast is already true, so the loop body never runs.
		cur.moveToFirst();
		String proNum="";
		while(!cur.isAfterLast()){
			 proNum=cur.getString(cur.getColumnIndex("quantity"));
			 totalNum+=Integer.parseInt(proNum);
			 cur.moveToNext();
		}
		} finally {
			// Runs in finally, so the cursor is released even when parseInt throws.
			cur.close();
		}
		return totalNum;
	}
	
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
 
}
