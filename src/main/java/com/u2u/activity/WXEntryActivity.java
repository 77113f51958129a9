package com.u2u.activity;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

// WeChat callback entry; handling is inherited from the Umeng WXCallbackActivity
public class WXEntryActivity extends WXCallbackActivity {
}
