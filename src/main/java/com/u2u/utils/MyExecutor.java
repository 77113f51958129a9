/*
 * Runs the wrapped task on AsyncTask's shared thread pool rather than the default serial executor,
 * so several requests can run at once. As with any AsyncTask, each task can be executed only once.
 */
package com.u2u.utils;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * 在线程池中并行执行AsyncTask，避免多个请求排队
 */
public class MyExecutor {

	private AsyncTask<Object, Object, JSONObject> task;

	public MyExecutor(AsyncTask<Object, Object, JSONObject> task) {
		this.task = task;
	}

	public void execute() {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
