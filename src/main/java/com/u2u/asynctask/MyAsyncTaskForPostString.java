/*
 * Follows the same flow as the JSON variant but returns the response as a String from
 * NetUtil.postRequest. Callers construct the task with a URL, parameter pairs and a context, and
 * can suppress the loading dialog with showFlag. They then set an OnPostStringListener before
 * execute. onPreExecute shows the dialog if showFlag is true, and doInBackground performs the
 * POST. onPostExecute dismisses the dialog, logs the result, and either calls the listener or
 * shows the network-error toast.
 */
package com.u2u.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.u2u.R;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 请求网络返回string的AsyncTask
 * 
 * 
 */
public class MyAsyncTaskForPostString extends AsyncTask<Object, Object, String> {
    private String url;
    private CustomProgressDialog cpddialog = null;
    private List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
    private Context mContext;
    /**
     * True by default; only the four-argument constructor can set it to false so the task runs
     * without the dialog.
     */
    private boolean showFlag = true;

    /**
     * 获取string回调的接口
     * 
     * 
     */
    public interface OnPostStringListener {
        void getPostStringData(String s);
    }

    private OnPostStringListener onPostStringListener;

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
    public MyAsyncTaskForPostString(String url, List<BasicNameValuePair> list, Context mContext) {
        this.url = url;
        this.list = list;
        this.mContext = mContext;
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
    public MyAsyncTaskForPostString(String url, List<BasicNameValuePair> list, Context mContext,
            boolean showFlag) {
        this.url = url;
        this.list = list;
        this.mContext = mContext;
        this.showFlag = showFlag;
        // Created regardless of showFlag, so the unconditional dismiss in onPostExecute always has
        // a dialog to act on.
        cpddialog = CustomProgressDialog.createDialog(mContext);
        cpddialog.setCancelable(false);
    }

    @Override
    protected String doInBackground(Object... params) {
        return NetUtil.postRequest(url, list);
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        if (showFlag) {
            cpddialog.show();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        cpddialog.dismiss();
        // Concatenating with an empty string turns a null result into the text "null", so the log
        // call always gets a non-null message.
        Log.v("result", result + "");
        // The listener only ever receives non-null strings; null goes to the toast branch.
        if (result != null) {
            onPostStringListener.getPostStringData(result);
        } else {
            ToastUtils.show(mContext, mContext.getResources().getString(R.string.net_error_hint));
        }
    }

    /**
     * 设置请求post完成后的监听事件
     * 
     * @param onPostStringListener
     */
    public void setOnPostStringListener(OnPostStringListener onPostStringListener) {
        this.onPostStringListener = onPostStringListener;
    }

}
