/*
 * Hosts five bottom tabs in a FragmentTabHost and keeps the cart tab's count badge in step with
 * the stored cart count. The tab class, icon and label arrays are read in parallel by index. Index
 * 3 gets the cart layout, and its count TextView is kept in the static productCount. The badge is
 * refreshed on every resume and on each "updateCarNum" broadcast. A stored "tag" preference can
 * choose the tab to show once. The back key must be pressed twice within two seconds to clear the
 * image cache and end the process.
 */
package com.u2u.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.u2u.BaseApplication;
import com.u2u.R;
import com.u2u.entity.LoginJsonClass;
import com.u2u.utils.ExampleUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.utils.cache.ImageLoader;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentContainer extends FragmentActivity {
	
	private LayoutInflater layoutInflater;
	/**
	 * This field is static so other classes can switch tabs, and each run of initView replaces it.
	 */
	public static FragmentTabHost tabHost;
	private SharedPreferences mySharedPreferences;
	// 定义数组来存放Fragment界面

	private Class fragmentArray[] = { FragmentIndex.class, FragmentThree.class,FragmentTwo.class,
		      FragmentCartSwipe.class,FragmentPersonal.class };
	private int count;
	// 定义数组来存放按钮图片
	private int mImageViewArray[] = { R.drawable.container_1_selector,
			R.drawable.container_3_selector, R.drawable.container_2_selector,
			R.drawable.container_4_selector,
			R.drawable.container_5_selector };

	// Tab选项卡的文字
    private String mTextviewArray[] = { "首页",  "分类","发现","购物车","我的门前"};

    // 存放ImageView
    private ImageView[] imageviewList;
    private int k;
    
    File cacheDir;
    
    /**
     * It is assigned only while the cart tab is built, so setCarNum depends on initView having run
     * first.
     */
    public static TextView productCount;
    
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.fragment_container);
		//注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("updateCarNum");
		// This registration is paired with unregisterReceiver in onDestroy.
		registerReceiver(broadcastReceiver, intentFilter);
		initView();
		cacheDir = StorageUtils.getOwnCacheDirectory(this, "mqxg");
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mySharedPreferences = getSharedPreferences("user",
				MODE_PRIVATE);
		layoutInflater = LayoutInflater.from(this);

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call; each tab's fragment is placed in the
		// realtabcontent container.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		
		// count comes from fragmentArray, so mImageViewArray and mTextviewArray need at least as
		// many entries.
		count = fragmentArray.length;
		imageviewList = new ImageView[count];
		for (int i = 0; i < count; i++) {
			/* 为每一个Tab按钮设置图标、文字和内容 */
			TabHost.TabSpec tabSpec;
			// Index 3 is the cart tab, whose indicator layout also holds the count badge.
			if (i==3) {
				// Each tab's tag is its label text, so the labels must be distinct.
				tabSpec = tabHost.newTabSpec(mTextviewArray[i]).setIndicator(
						getTabItemViewForCart(i));
			} else {
				tabSpec = tabHost.newTabSpec(mTextviewArray[i]).setIndicator(
						getTabItemView(i));
			}

			// 将Tab按钮添加进Tab选项卡中

			tabHost.addTab(tabSpec, fragmentArray[i], null);
			// 设置Tab按钮的背景
			
			tabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(android.R.color.background_dark);
		}
	}

	/**
	 * 
	 *            每个Tab选项卡的图标
	 * @return Tab选项卡的view
	 */
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.container_tab_item_view,
				null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);

		return view;
	}
	
	private SharedPreferences cartSharedPreferences;
	
	private String ticket;
	
	/**
	 * 设置购物车中商品的数量
	 */
	private void setCarNum(){
		cartSharedPreferences = getSharedPreferences("carts",
				MODE_PRIVATE);
		// An empty ticket means no login. In that case the count is computed from the stored
		// business code; with a ticket it comes from the "number" string in the "carts"
		// preferences.
		ticket = mySharedPreferences.getString(LoginJsonClass.TICKET,"");
		String num ;
		if("".equals(ticket)){
			num = BaseApplication.getProNumByBusinessCode(this,mySharedPreferences.getString("code", ""))+"";
		}else{
			num = cartSharedPreferences.getString("number", "0");
		}
		// Only the exact string "0" hides the badge; any other string is shown as it is.
		if(num.equals("0")){
			productCount.setVisibility(View.GONE);
		}else{
			productCount.setVisibility(View.VISIBLE);
			productCount.setText(num);
		}
	}

	private View getTabItemViewForCart(int index) {
		View view = layoutInflater.inflate(
				R.layout.container_tab_item_for_cart, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		productCount = (TextView) view.findViewById(R.id.cardCount);
		imageView.setImageResource(mImageViewArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);

		return view;
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// "tag" holds a tab index written elsewhere. It is applied once and then removed, so later
		// resumes keep the current tab. A value that is not an integer makes parseInt throw.
		if (mySharedPreferences.contains("tag")) {
			String tagStr = mySharedPreferences.getString("tag", "0");
			int tag = Integer.parseInt(tagStr);
			Log.v("tag", String.valueOf(tag));
			tabHost.setCurrentTab(tag);
			mySharedPreferences.edit().remove("tag").commit();
		}
		// Refreshing here keeps the badge correct after returning from other screens.
		setCarNum();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastReceiver != null) {  
			unregisterReceiver(broadcastReceiver);  
		} 
	}

	// for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * This static flag is true between onResume and onPause of this activity.
	 */
	public static boolean isForeground = false;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * The flag is shared with the TimerTask thread. True means one back press was seen within the
	 * last two seconds.
	 */
	private static Boolean isExit = false;

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is acted on. super.onKeyDown is never called, and false is returned
		// for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); 
		}
		return false;
	}

	private void exitBy2Click() {
		Timer tExit = null;
		// On the first press, the flag is set and a reset is scheduled after 2000 ms, so the
		// second press must come within that window.
		if (isExit == false) {
			isExit = true; 
			ToastUtils.show(this, "再按一次退出程序");
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; 
				}
			}, 2000);
 
		} else {
			// On the second press, the image cache is cleared, the activity is closed and the
			// process is terminated.
			ImageLoader imageLoader =  new ImageLoader(this);
			imageLoader.clearCache();
			finish(); 
			System.exit(0);
		}
	}
	

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The raised priority puts this receiver ahead of lower-priority ones when the action is
		// delivered as an ordered broadcast.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	} 
 

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Builds "message : <text>", adds an extras line only when extras are not empty, and
			// passes the text to setCostomMsg.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				setCostomMsg(showMsg.toString());
			}
		}
	}

	private void setCostomMsg(String msg) {
	}

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any component can send "updateCarNum" to make the badge re-read the stored count.
			if (action.equals("updateCarNum")) {
				setCarNum();
			}
		}
	};

	private String url1 = "http://img.shop.example/images/mobile/activity_theme/441300006/android/1/7268-1.jpg";
	private String url2 = "http://img.shop.example/images/mobile/activity_theme/441300003/android/7/7012-1.jpg";
}
