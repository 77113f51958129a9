/*
 * Uploads files together with text form fields on a background thread. The server reply is
 * converted by Gson into a MobileItf and handed to a listener. onPreExecute always shows the
 * non-cancelable dialog, and doInBackground calls HttpFileUpTool.uploadFile. onPostExecute
 * dismisses the dialog, then either parses and delivers the reply or shows the network-error
 * toast. setOnUploadListener must be called before the task finishes.
 */
package com.u2u.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.u2u.R;
import com.u2u.entity.MobileItf;
import com.u2u.utils.GsonTools;
import com.u2u.utils.HttpFileUpTool;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传文件并解析返回结果的AsyncTask
 * 
 * 
 */
public class MyAsyncTaskForUploadFile extends AsyncTask<Object, Object, String> {
    private String url;
    private CustomProgressDialog cpddialog = null;
    /**
     * Text fields sent with the files; replaced by the map given to the constructor.
     */
    Map<String, String> list = new HashMap<String, String>();
    private Context mContext;
    /**
     * Passed straight to HttpFileUpTool.uploadFile along with the text fields.
     */
    Map<String, File> files;
    
    /**
     * 获取上传结果回调的接口
     * 
     * 
     */
    public interface OnUploadListener {
        void getPostStringData(MobileItf mobileItf);
    }

    private OnUploadListener onUploadListener;

    /**
     * 构造函数
     * 
     * @param url
     *            请求地址
     * @param list
     *            Map键值对
     * @param files
     *            要上传的文件
     * @param mContext
     *            上下文关系
     */
    public MyAsyncTaskForUploadFile(String url, Map<String, String> list,Map<String,File> files,
            Context mContext) {
        this.url = url;
        this.list = list;
        this.mContext = mContext;
        this.files=files;
        cpddialog = CustomProgressDialog.createDialog(mContext);
        cpddialog.setCancelable(false);
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        try {
            result = HttpFileUpTool.uploadFile(url, list, files);
        } catch (Exception e) {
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
        cpddialog.dismiss();
        if (result != null) {
            // Parsing runs on the UI thread after the dialog has already been dismissed.
            MobileItf mobileItf=GsonTools.getObject(result.toString(), MobileItf.class);
            onUploadListener.getPostStringData(mobileItf);
        } else {
            ToastUtils.show(mContext, mContext.getResources().getString(R.string.net_error_hint));
        }
    }

    /**
     * 设置请求post完成后的监听事件
     * 
     * @param onUploadListener
     */
    public void setOnUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
    }

}
