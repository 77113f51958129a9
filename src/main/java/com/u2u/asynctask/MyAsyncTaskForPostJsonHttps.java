/*
 * Posts a prepared parameter string through GetJsonStringUtils on a background thread and delivers
 * the raw response text to a listener. Unlike the key-value variants, this task always shows the
 * progress dialog in onPreExecute and dismisses it in onPostExecute. A listener must be set
 * through setOnPostStringListener before completion, since a non-null result is passed to it
 * without a check.
 */
package com.u2u.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.u2u.R;
import com.u2u.utils.GetJsonStringUtils;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * 请求网络返回jsonString的AsyncTask
 * 
 * 
 */
public class MyAsyncTaskForPostJsonHttps extends AsyncTask<Object, Object, String> {
    private String url;
    private CustomProgressDialog cpddialog = null;
    /**
     * Holds the request body as one string rather than key-value pairs.
     */
    private String list;
    private Context mContext;

    /**
     * 获取json回调的接口
     * 
     * 
     */
    public interface OnPostJsonHttpsListener {
        void getPostJsonData(String jsonString);
    }

    private OnPostJsonHttpsListener onPostJsonListener;

    /**
     * 构造函数
     * 
     * @param url
     *            请求地址
     * @param list
     *            请求参数字符串
     * @param mContext
     *            上下文关系
     */
    public MyAsyncTaskForPostJsonHttps(String url, String list, Context mContext) {
        this.url = url;
        this.list = list;
        this.mContext = mContext;
        cpddialog = CustomProgressDialog.createDialog(mContext);
        cpddialog.setCancelable(false);
    }

    @Override
    protected String doInBackground(Object... params) {
        // Stays null when either caught exception occurs, which onPostExecute turns into the
        // network-error toast.
        String result = null;
        try {
            result = GetJsonStringUtils.getJsonString(url, list);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        cpddialog.show();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Dismissed before branching, so the dialog closes on both success and failure.
        cpddialog.dismiss();
        if (result != null) {
            onPostJsonListener.getPostJsonData(result);
        } else {
            ToastUtils.show(mContext, mContext.getResources().getString(R.string.net_error_hint));
        }
    }

    /**
     * 设置请求post完成后的监听事件
     * 
     * @param onPostJsonListener
     */
    public void setOnPostStringListener(OnPostJsonHttpsListener onPostJsonListener) {
        this.onPostJsonListener = onPostJsonListener;
    }

}
