/*
 * Keeps one shared, lazily created list of open activities so that screens of one class, or every
 * screen, can be finished at once. Each method is synchronized on the single instance, so adding,
 * pruning, finishing and clearing never interleave.
 */
package com.u2u;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	/**
	 * Oldest screen at the bottom. Entries stay until they are pruned in addActivity or removed by
	 * killActivity or finishAllActivity.
	 */
	private Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static synchronized AppManager getInstance() {
		// Lazy creation under the class lock, so concurrent first calls still get one instance.
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈，顺便去掉已结束的
	 */
	public synchronized void addActivity(Activity activity) {
		// Drops screens already finishing before appending, so a stale entry is removed the next
		// time any screen registers.
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activityStack.add(activity);
	}

	/**
	 * 结束堆栈中指定类名的所有Activity
	 */
	public synchronized void killActivity(Class<?> cls) {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			// The class must match exactly, so a subclass of cls is not finished.
			if (activity.getClass().equals(cls)) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
				// Removing through the iterator avoids a ConcurrentModificationException while the
				// stack is being walked.
				it.remove();
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	public synchronized void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clears after the loop because removing inside a for-each would throw.
		activityStack.clear();
	}
}
