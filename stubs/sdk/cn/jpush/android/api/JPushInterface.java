// Stand-in for the JPush Android SDK (cn.jpush.android.api.JPushInterface). There is no push server here:
// the stand-in push service keeps the alias and tags this device registered in static fields, which a test
// can read, and answers every request with success.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	/** The alias and tags the push service holds for this device (null until set). */
	public static String alias;
	public static Set<String> tags;

	public static void init(Context context) {
		// nothing to connect to
	}

	/** Usage statistics in the SDK; nothing is counted here. */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * As in the SDK, a null alias or null tags leave the stored value unchanged. The callback runs on
	 * the main thread.
	 */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		if (alias != null) {
			JPushInterface.alias = alias;
		}
		if (tags != null) {
			JPushInterface.tags = new LinkedHashSet<String>(tags);
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}
}
