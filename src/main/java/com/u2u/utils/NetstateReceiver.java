/*
 * Keeps connectivity in a static flag and shows a toast when the connection drops.
 * registerReceiver attaches one receiver per Context for CONNECTIVITY_ACTION and remembers it in a
 * weak map. unregisterReceiver removes it from the map and detaches it, so the two calls pair
 * across a screen's lifecycle.
 */
package com.u2u.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.u2u.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 网络状态监听：记录是否有网，断网时提示
 */
public class NetstateReceiver extends BroadcastReceiver {

	/** 当前是否有网络 */
	public static boolean isConnected = true;

	/** 每个Context只注册一次，onResume可以反复调用registerReceiver */
	private static Map<Context, NetstateReceiver> receivers = new WeakHashMap<Context, NetstateReceiver>();

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each broadcast refreshes the flag from the live network state, not from the intent's
		// extras.
		isConnected = NetUtil.isConnnected(context);
		// 注册时收到的粘性广播不提示
		if (!isConnected && !isInitialStickyBroadcast()) {
			ToastUtils.show(context, R.string.net_error_hint);
		}
	}

	public static synchronized void registerReceiver(Context context) {
		if (context == null || receivers.containsKey(context)) {
			return;
		}
		NetstateReceiver receiver = new NetstateReceiver();
		// Because this action is sticky, registering delivers the current state at once; that
		// updates isConnected without a toast.
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		receivers.put(context, receiver);
	}

	public static synchronized void unregisterReceiver(Context context) {
		if (context == null) {
			return;
		}
		// Removing from the map first means a second unregister finds nothing and never calls
		// unregisterReceiver, which throws for a receiver that is not registered.
		NetstateReceiver receiver = receivers.remove(context);
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}
}
