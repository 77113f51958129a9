/*
 * Runs a form-encoded POST off the UI thread and hands the parsed JSONObject to a registered
 * listener. The constructor stores the URL, parameter pairs and context, and builds a
 * non-cancelable progress dialog. onPreExecute shows the dialog when showFlag is set, and
 * doInBackground calls NetUtil. onPostExecute dismisses the dialog, then either invokes the
 * listener or shows a toast with the network-error string. setOnPostStringListener must be called
 * before the task finishes, because a non-null result goes to the listener without a null check.
 */
package com.u2u.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.u2u.R;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 请求网络返回JSONObject的AsyncTask
 * 
 */
public class MyAsyncTaskForPostJson extends AsyncTask<Object, Object, JSONObject> {
    private String url;
    private CustomProgressDialog cpddialog = null;
    private List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
    private Context mContext;
    /**
     * Defaults to true, so the three-argument constructor always shows the loading dialog.
     */
    private boolean showFlag = true;

    /**
     * 获取json回调的接口
     * 
     * 
     */
    public interface OnPostJsonListener {
        void getPostJsonData(JSONObject jsonString);
    }

    private OnPostJsonListener onPostJsonListener;

    /**
     * 构造函数
     * 
     * @param url
     *            请求地址
     * @param list
     *            请求参数键值对
     * @param mContext
     *            上下文关系
     */
    public MyAsyncTaskForPostJson(String url, List<BasicNameValuePair> list, Context mContext) {
        this.url = url;
        this.list = list;
        this.mContext = mContext;
        // The dialog is built even when showFlag is false, so onPostExecute can dismiss it without
        // checking the flag.
        cpddialog = CustomProgressDialog.createDialog(mContext);
        cpddialog.setCancelable(false);
    }

    /**
     * 构造函数
     * 
     * @param url
     *            请求地址
     * @param list
     *            请求参数键值对
     * @param mContext
     *            上下文关系
     * @param showFlag
     *            false 不显示loading状态
     */
    public MyAsyncTaskForPostJson(String url, List<BasicNameValuePair> list, Context mContext,
            boolean showFlag) {
        this.url = url;
        this.list = list;
        this.mContext = mContext;
        this.showFlag = showFlag;
        cpddialog = CustomProgressDialog.createDialog(mContext);
        cpddialog.setCancelable(false);
    }

    @Override
    protected JSONObject doInBackground(Object... params) {
        // Runs on the background thread; the returned object, possibly null, becomes the argument
        // of onPostExecute.
        return NetUtil.getResponseForPost(url, list);
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        if (showFlag) {
            cpddialog.show();
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        cpddialog.dismiss();
        // A null result is reported with a toast instead of reaching the listener.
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
    public void setOnPostStringListener(OnPostJsonListener onPostJsonListener) {
        this.onPostJsonListener = onPostJsonListener;
    }

}
