/*
 * Loads network images into ImageViews through three tiers. The first is a memory LruCache shared
 * by every instance, the second a file cache under the app cache directory, and the last an HTTP
 * download run on a static pool of three threads. DisplayImage records the url each view wants and
 * answers from memory at once; otherwise it queues a PhotosLoader. That task reads the file or
 * downloads it, decodes it scaled towards screen width, fills the memory cache and posts a
 * BitmapDisplayer to the main thread. Both the background step and the main-thread step recheck
 * the view's latest url, so a recycled row is not given an image for an older url.
 */
package com.u2u.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：内存缓存 + 文件缓存，线程池下载，下载完在主线程显示
 */
public class ImageLoader {

	/** 所有实例共用的内存缓存，按字节计算，占最大内存的1/8 */
	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Size in bytes, matching the byte-based capacity; e.g. a 1080-wide ARGB_8888 bitmap
			// (4320 row bytes) that is 720 high counts as 3,110,400.
			return value.getRowBytes() * value.getHeight();
		}
	};
	/**
	 * Static, so at most three downloads run at once across all loaders; further tasks wait in the
	 * pool's queue.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(3);

	private File cacheDir;
	private int maxWidth;
	private Handler handler = new Handler(Looper.getMainLooper());
	/** 记录每个ImageView当前要显示的url，防止列表复用时显示错图 */
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "imagecache");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// Screen width in pixels is the decode target that decodeFile scales large images down
		// towards.
		maxWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 显示图片
	 * 
	 * @param url 图片地址
	 * @param imageView 显示的控件
	 * @param isLoadOnlyFromCache true时只从缓存取，不下载
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		// Recorded before any early return, so a view rebound to a null or cached url also makes a
		// pending load for its older url skip display.
		imageViews.put(imageView, url);
		Bitmap bitmap = url == null ? null : memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Clears the previous picture so a recycled view stays blank until its own image arrives.
		imageView.setImageDrawable(null);
		if (url == null || url.length() == 0) {
			return;
		}
		if (isLoadOnlyFromCache) {
			// 只从文件缓存读取
			Bitmap bm = decodeFile(getCacheFile(url));
			if (bm != null) {
				// Promoted to memory so the next call for this url returns at the memory-cache
				// check.
				memoryCache.put(url, bm);
				imageView.setImageBitmap(bm);
			}
			return;
		}
		// Loading continues on a pool thread; the result comes back through the main-thread
		// handler.
		executorService.submit(new PhotosLoader(new PhotoToLoad(url, imageView)));
	}

	/**
	 * 清空内存和文件缓存
	 */
	public void clearCache() {
		// Clears the memory cache for every instance, because it is static; only direct children
		// of the cache directory are deleted.
		memoryCache.evictAll();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private File getCacheFile(String url) {
		// Files are named by the url's hashCode, so the same url maps to the same file on every
		// call.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	/**
	 * Runs on a pool thread: the file cache first, then a download; returns null on a non-200
	 * status, an IOException or data that does not decode.
	 */
	private Bitmap getBitmap(String url) {
		File f = getCacheFile(url);
		Bitmap b = decodeFile(f);
		if (b != null) {
			return b;
		}
		// 从网络下载到临时文件，完成后改名为缓存文件
		HttpURLConnection conn = null;
		File tmp = null;
		try {
			// Downloading into a temp file in the same directory keeps a half-written download
			// from sitting under the cache name that decodeFile reads.
			tmp = File.createTempFile("img", ".tmp", cacheDir);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setInstanceFollowRedirects(true);
			// Any status but 200 gives null; the finally block still deletes the temp file and
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
			} finally {
				os.close();
				is.close();
			}
			tmp.renameTo(f);
			return decodeFile(f);
		} catch (IOException e) {
			return null;
		} finally {
			// 改名成功后临时文件已不存在
			if (tmp != null) {
				tmp.delete();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 解码文件，宽度超过屏幕时按2的倍数缩小 */
	private Bitmap decodeFile(File f) {
		if (!f.exists()) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		// First pass reads only width and height, without allocating pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		// A non-positive width means the file did not decode as an image, e.g. a corrupt download.
		if (o.outWidth <= 0) {
			return null;
		}
		int scale = 1;
		// Doubles the sample size while the halved width still reaches the screen width; e.g. 4000
		// wide on a 1080 screen: 4000/2=2000 ≥ 1080 gives 2, 4000/4=1000 stops, so it decodes 2000
		// wide.
		while (maxWidth > 0 && o.outWidth / (scale * 2) >= maxWidth) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getPath(), o2);
	}

	/**
	 * True when the view's latest requested url is null or differs from the url this task was
	 * created for.
	 */
	private boolean imageViewReused(PhotoToLoad photoToLoad) {
		String tag = imageViews.get(photoToLoad.imageView);
		return tag == null || !tag.equals(photoToLoad.url);
	}

	/**
	 * Pairs a url with the view it was requested for at submit time.
	 */
	private class PhotoToLoad {
		public String url;
		public ImageView imageView;

		public PhotoToLoad(String u, ImageView i) {
			url = u;
			imageView = i;
		}
	}

	private class PhotosLoader implements Runnable {
		PhotoToLoad photoToLoad;

		PhotosLoader(PhotoToLoad photoToLoad) {
			this.photoToLoad = photoToLoad;
		}

		@Override
		public void run() {
			// Skips the download if the view was rebound while the task waited in the queue.
			if (imageViewReused(photoToLoad)) {
				return;
			}
			Bitmap bmp = getBitmap(photoToLoad.url);
			if (bmp == null) {
				return;
			}
			// Cached even if the view has since moved on, so a later request hits memory.
			memoryCache.put(photoToLoad.url, bmp);
			// ImageView must be updated on the main thread, hence the post.
			handler.post(new BitmapDisplayer(bmp, photoToLoad));
		}
	}

	/** 在主线程中显示图片 */
	private class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		PhotoToLoad photoToLoad;

		public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
			bitmap = b;
			photoToLoad = p;
		}

		@Override
		public void run() {
			// Checked again because the view may be rebound between the post and its execution.
			if (imageViewReused(photoToLoad)) {
				return;
			}
			photoToLoad.imageView.setImageBitmap(bitmap);
		}
	}
}
