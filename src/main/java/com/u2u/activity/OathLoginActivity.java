/*
 * Shows the landing screen after a third-party sign-in, greeting the user by platform and offering
 * either to register a new account or to bind to an existing one. onCreate binds the views, then
 * initView reads the platform flag, the open id and the profile map from the launching intent and
 * fills in the greeting, the name and the avatar. onClick forwards that same intent to the chosen
 * next screen, with the flag and open id added again. A broadcast receiver is registered in
 * onCreate and unregistered in onDestroy, so another screen can close this one by sending the
 * close action.
 */
package com.u2u.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.utils.MyImageLoader;
import com.u2u.utils.RoundImageView;

import java.util.Map;

/**
 * @Description 三方登录之后的页面
 */
public class OathLoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "OathLoginActivity";

    TextView tvRegist;
    TextView tvBinding;
    TextView tvUserName;
    TextView tv1;
    String flag;
    String openId;
    RoundImageView imgUserLogo;

    private Map<String, Object> userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_oath_login);
        findViewById();
        initView();
        IntentFilter filter = new IntentFilter();
        filter.addAction("closeOathLoginActivity");
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reusing the launching intent carries all of its extras, including the profile map, on to
        // the next screen. The two put calls write back the values that were read from the same
        // keys in initView.
        Intent in = getIntent();
        in.putExtra("platForm", flag);
        in.putExtra("openid", openId);
        switch (id) {
            case R.id.tvRegist:
                in.setClass(OathLoginActivity.this, RegisterActivity.class);
                startActivity(in);
                break;
            case R.id.tvBinding:
                in.setClass(OathLoginActivity.this, DoLoginActivity.class);
                startActivity(in);
                break;
            default:
                break;
        }
    }

    @Override
    protected void findViewById() {
        tv1 = (TextView) findViewById(R.id.tv1);
        tvRegist = (TextView) findViewById(R.id.tvRegist);
        tvBinding = (TextView) findViewById(R.id.tvBinding);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        imgUserLogo = (RoundImageView) findViewById(R.id.imgUserLogo);

    }

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action string must match the one added to the filter in onCreate.
            if (action.equals("closeOathLoginActivity")) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver is held only while the activity
        // exists.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void initView() {
        flag = getIntent().getStringExtra("platForm");
        openId = getIntent().getStringExtra("openid");
        userData = (Map<String, Object>) getIntent().getSerializableExtra("userData");
        tvRegist.setOnClickListener(this);
        tvBinding.setOnClickListener(this);

        // Flag "1" selects the QQ greeting with screen_name and profile_image_url, and "0" selects
        // the WeChat greeting with nickname and headimgurl. Any other value leaves the layout's
        // default texts. Appending "" turns a missing name into the text "null" rather than
        // failing.
        if ("1".equals(flag)) {
            tv1.setText("亲爱的QQ用户：");
            if (userData != null) {
                tvUserName.setText(userData.get("screen_name") + "");
                MyImageLoader.setImageLoader(userData.get("profile_image_url").toString(), imgUserLogo);
            }
        } else if ("0".equals(flag)) {
            tv1.setText("亲爱的微信用户：");
            if (userData != null) {
                tvUserName.setText(userData.get("nickname") + "");
                MyImageLoader.setImageLoader(userData.get("headimgurl").toString(), imgUserLogo);
            }
        }

    }

}
