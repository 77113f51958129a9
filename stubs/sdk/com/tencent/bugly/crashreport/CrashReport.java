// Stand-in for the Tencent Bugly SDK (com.tencent.bugly.crashreport.CrashReport). No crash server here:
// it only logs that crash reporting was asked for.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

	public static void initCrashReport(Context context, String appId, boolean isDebug) {
		Log.i("CrashReport", "crash reports are not sent (appId " + appId + ", debug " + isDebug + ")");
	}
}
