/*
 * Lists the user's saved delivery addresses for the stored city and sends the chosen one back to
 * the server. initView reads the login ticket and builds the list, then getAddressData posts the
 * ticket and city code and fills the adapter from the reply. Tapping a row starts
 * UpdatestateAdress, which shows a blocking progress dialog and, on code "3", sets the shared
 * static temp to 0 and closes the screen. An "address" broadcast, registered in onResume, either
 * closes the screen (temp is 0) or reloads the list. The right-hand action text opens
 * AddressSelectCreateActivity.
 */
package com.u2u.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.u2u.AppManager;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.AdressSelectAdapter;
import com.u2u.asynctask.MyAsyncTaskForPostJsonHttps;
import com.u2u.entity.AddressInfo;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdressSelectActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageButton accountReturnBtn;
    /**
     * Shared across instances because it is public static; 0 makes the "address" broadcast close
     * this screen, and any other value makes it reload the list instead.
     */
    public static int temp = 0;
    /**
     * Public static, reset to true each time initView runs on a new instance of this screen.
     */
    public static boolean flag = true;
    private TextView eidtBtn;
    private ListView adressList;
    /**
     * Holds the same list the adapter shows, so a row position is also an index into this list.
     */
    private List<AddressInfo> mList = new ArrayList<AddressInfo>();
    private AdressSelectAdapter myAdapter;
    private SharedPreferences businessSharedPreferences;
    private String data;
    protected String userPhoneStr;
    private String userTicket;
    private LinearLayout newAddressLv;
    private CustomProgressDialog cpddialog = null;
    private boolean receiverRegistered = false;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 添加Activity到堆栈
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_address_select);
        // The views must be looked up first, because initView attaches listeners and the adapter
        // to them.
        findViewById();
        initView();
    }

    /**
     * 接受不同的广播
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // With temp still 0 (for example, after a successful update) the screen closes;
            // otherwise the addresses are fetched again so the list shows changes.
            if (action.equals("address")) {
                if (temp == 0) {
                    finish();
                } else {
                    getAddressData();
                }
            }
        }
    };
    
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);// 注销广播
    }

    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();// 创建IntentFilter对象
        intentFilter.addAction("address");
        // Registered on the first resume and removed in onDestroy.
        if (!receiverRegistered) {
            registerReceiver(broadcastReceiver, intentFilter);// 注册Broadcast Receiver
            receiverRegistered = true;
        }
    }
    
    protected void findViewById() {
        TextView accountTite = (TextView) findViewById(R.id.midtitle);
        accountTite.setText("选择收货地址");
        eidtBtn = (TextView) findViewById(R.id.actionbar_right_text);
        eidtBtn.setText("新建");
        accountReturnBtn = (ImageButton) findViewById(R.id.actinbar_left_btn);
        adressList = (ListView) findViewById(R.id.adress_list);
        newAddressLv = (LinearLayout) findViewById(R.id.new_address_lv);
       
    }

    /**
     * The adapter and businessSharedPreferences are set before getAddressData, which reads the
     * preferences and fills the adapter from its callback.
     */
    protected void initView() {
        myAdapter = new AdressSelectAdapter(this);
        adressList.setAdapter(myAdapter);
        flag = true;
        businessSharedPreferences = getSharedPreferences("business", Context.MODE_PRIVATE);
        SharedPreferences userSharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        // When no ticket is stored, userTicket stays null and that null is what row taps send.
        if (userSharedPreferences.contains(LoginJsonClass.TICKET)) {
            userTicket = userSharedPreferences.getString(LoginJsonClass.TICKET,
                    "");
        }
        accountReturnBtn.setOnClickListener(this);
        eidtBtn.setOnClickListener(this);
        cpddialog = CustomProgressDialog.createDialog(this);
        // Not cancelable, so the user cannot back out while an update request is in flight.
        cpddialog.setCancelable(false);
        getAddressData();
        adressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if(NetUtil.isConnnected(AdressSelectActivity.this)){
                    List<BasicNameValuePair> bn = new ArrayList<BasicNameValuePair>();
                    bn.add(new BasicNameValuePair("userTicket", userTicket));
                    // The row position indexes mList directly; the list has no header row, so
                    // position 0 is the first address.
                    bn.add(new BasicNameValuePair("addCode", mList.get(position).getId()));
                    bn.add(new BasicNameValuePair("defaultAdd","0"));
                    // Sends defaultAdd "0" with the tapped address code; when the device is
                    // offline the tap does nothing.
                    new UpdatestateAdress("https://shop.example/shop/mobile/updateaddstate.do", bn).execute();
                }
                
            }

        });
       
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actinbar_left_btn:
            finish();
            break;
        case R.id.actionbar_right_text:
            Intent intent = new Intent(AdressSelectActivity.this,
                    AddressSelectCreateActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }


    /**
     * Runs only when a cityCode is stored and the network is up; otherwise the list keeps whatever
     * it showed before.
     */
    private void getAddressData() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        // This local reads the login ticket, not a phone number, and hides the userPhoneStr field
        // of the same name.
        String userPhoneStr = mySharedPreferences.getString(LoginJsonClass.TICKET, null);
        if (businessSharedPreferences.contains("cityCode")) {
            String cityCode = businessSharedPreferences.getString("cityCode","");
            // The body is sent as a form-encoded string such as
            // "userticket=<ticket>&cityCode=<code>"; a missing ticket becomes the text "null".
            data = "userticket=" + userPhoneStr + "&cityCode=" + cityCode;
            if (NetUtil.isConnnected(this)) {
            
                MyAsyncTaskForPostJsonHttps asyncTaskForPostString = new MyAsyncTaskForPostJsonHttps(
                        "http://shop.example/shop/mobile/getuseraddress.do", data,this);
                asyncTaskForPostString.execute();
    
                asyncTaskForPostString.setOnPostStringListener(new MyAsyncTaskForPostJsonHttps.OnPostJsonHttpsListener() {
                    @Override
                    public void getPostJsonData(String data) {
                        MobileItf obj = GsonTools.getObject(data, MobileItf.class);
                        String code = obj.getCode();
                        if (code != null && !"".equals(code)) {
                            // Only "3" carries a new list, and "4" (no addresses) empties it.
                            // Other codes leave the adapter untouched.
                            if (code.equals("3")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    JSONArray jArray =jsonObject.getJSONArray("data");
                                    // If parsing throws, the empty catch leaves mList and the
                                    // adapter as they were.
                                    mList = GsonTools.getTList(jArray.toString(),
                                            new TypeToken<List<AddressInfo>>() {
                                            }.getType());
                                    myAdapter.setList(mList);
                                } catch (Exception e) {
                                }
                            } else if (code.equals("4")) {
                                mList = new ArrayList<AddressInfo>();
                                myAdapter.setList(mList);
                            }
                        } 
                    }
                });
            }     
        }
    }

    // 将dp转换为px
    private int dp2px(int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, getResources().getDisplayMetrics());
    }

    // 提交所选地址的状态更新
    private class UpdatestateAdress extends AsyncTask<Object, Object, JSONObject>{
        String url;
        List<BasicNameValuePair> data;

        public UpdatestateAdress(String url,List<BasicNameValuePair> data) {
            this.url = url;
            this.data = data;
        }

        @Override
        protected JSONObject doInBackground(Object... params) {
            JSONObject response = NetUtil.getResponseForPost(url,data);
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cpddialog.show();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            cpddialog.dismiss();
            // A null response means the request failed, so the error toast is shown.
            if (result != null) {
                Log.v("result", "" + result);
                try {
                    String code = result.getString("code");
                    if (code != null && !"".equals(code)) {
                        // Only "3" counts as success; any other code dismisses the dialog and
                        // keeps the screen open so another row can be tried.
                        if (code.equals("3")) {
                            temp = 0;
                           finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.show(AdressSelectActivity.this,getResources().getString(R.string.net_error_hint));
            }
        }
    }
}
