/*
 * Shows the signed-in user's orders a page at a time, filtered by the order state passed in the
 * launching intent. Loading is a chain of requests. getorderlist posts a page query, and
 * getorderlistbycode stores that page in orderList and starts getorowplist for order 0. Each
 * getorowplist appends one order's product list to CodeList and then requests the next order. When
 * all are done, the page is added to the parallel lists allOrderList and allCodeList and handed to
 * the adapter. Pull-to-refresh, the "updateOrderList" broadcast, payment follow-up and closing the
 * image popup all reset to page 1 and clear the accumulated lists before reloading.
 */
package com.u2u.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.u2u.AppManager;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.OrderCountAdapter;
import com.u2u.adapter.OrderListAdapter;
import com.u2u.adapter.OrderListForEvaluationAdapter;
import com.u2u.entity.CouponShareInfo;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.OrderCount;
import com.u2u.entity.OrderMain;
import com.u2u.entity.PalmSpike;
import com.u2u.entity.Product;
import com.u2u.fragment.FragmentContainer;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.utils.WeichatPayUtil;
import com.u2u.utils.ZfbPayUtil;
import com.u2u.utils.cache.ImageLoader;
import com.u2u.widgets.CustomProgressDialog;
import com.u2u.widgets.MyXListView;
import com.u2u.wxapi.WXPayEntryActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有订单界面
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener {
	private TextView actTitle;
	private ImageButton buttonOrderback;
	private MyXListView listview;
	private OrderListAdapter adapter;
	private OrderListForEvaluationAdapter evaluationAdatper;
	private CustomProgressDialog cpddialog = null;
	private SharedPreferences usersharedPreferences;
	private String usertiket, orderCode;
	private TextView businessSelect; // 切换商家
	private LinearLayout noOrderLv, pagerLv;
	private TextView totalPage, toBuy;
	/**
	 * Static, so it is shared by every instance of this screen; it is rebound in onResume and
	 * cleared in onDestroy only by the instance that owns the view.
	 */
	public static TextView currentPage;
	private TextView hintInfo; // 没有订单提示
	/**
	 * Parallel to allCodeList: entry i of allCodeList is the product list of order i here, and row
	 * clicks and the adapters rely on that pairing.
	 */
	private List<OrderMain> allOrderList = new ArrayList<OrderMain>();
	/**
	 * CodeList collects product lists for the page being loaded, in the same order as orderList;
	 * it is merged into allCodeList only once every order of the page has answered.
	 */
	private List<Object> CodeList = new ArrayList<Object>(), allCodeList = new ArrayList<Object>();
	private List<Map<String, String>> proCode = new ArrayList<Map<String, String>>();
	private List<Product> productList = new ArrayList<Product>();
	private String ostate = ""; // 空是全部订单,1是待付款,3是待收货,4是待评价
	private String bcode;
	private List<OrderMain> orderList;
	/**
	 * Index into orderList of the order whose products are being requested; getorderlist resets it
	 * to 0 and each getorowplist answer advances it by one.
	 */
	private int num = 0;
	private ListView businessListView;
	private List<OrderCount> orderCount = new ArrayList<OrderCount>();
	private OrderCountAdapter orderCountAdapter;
	/**
	 * Sent as the page size, and also used to work out the total page count shown in totalPage.
	 */
	private int pageMaxCount = 5; // 每页显示的条数
	private int pageNum = 1; // 当前第几页
	/**
	 * While false, the order and count requests show the blocking progress dialog first; every
	 * refresh path sets it to true and this class never sets it back.
	 */
	private boolean refresh = false;
	/**
	 * Results arriving with this request code carry the payment type and the list position of the
	 * order to pay.
	 */
	public static final int REQUESTCODE_FOOTERORDEAIL_MANAGER = 4331;// 付款
	private int position = -1;
	/**
	 * Non-null while the activity image popup exists; getPopupWindow uses it to decide between
	 * opening and closing.
	 */
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the app-wide activity manager.
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_order_list);
		findViewById();
		initView();
		// 接收更新数据的广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("updateOrderList");
		// Any component sending "updateOrderList" makes this screen reload from page 1; the
		// receiver is unregistered in onDestroy.
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void findViewById() {
		actTitle = (TextView) findViewById(R.id.midtitle);
		buttonOrderback = (ImageButton) findViewById(R.id.actinbar_left_btn);
		listview = (MyXListView) findViewById(R.id.orderList);
		businessSelect = (TextView) findViewById(R.id.actionbar_right_text);
		businessSelect.setText("片区订单");
		businessSelect.setVisibility(View.GONE);
		noOrderLv = (LinearLayout) findViewById(R.id.no_order_lv);
		pagerLv = (LinearLayout) findViewById(R.id.pagelV);
		totalPage = (TextView) findViewById(R.id.total_page);
		currentPage = (TextView) findViewById(R.id.curent_page);
		hintInfo = (TextView) findViewById(R.id.hint_info);
		toBuy = (TextView) findViewById(R.id.tobuy);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the shared static view, because another instance of this screen may have
		// overwritten it since this one was created.
		currentPage = (TextView) findViewById(R.id.curent_page);
		// Runs on every resume so a payment result left by the pay screen is handled once, right
		// after returning from it.
		wxPayCallback();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		// Clears the static only if its view belongs to this activity, so another live instance
		// keeps its reference.
		if (currentPage != null && currentPage.getContext() == this) {
			currentPage = null;
		}
	}

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			if (intent.getAction().equals("updateOrderList")) {
				refresh = true;
				pageNum = 1;
				// Fresh lists make the reload start accumulating from page 1 instead of appending
				// to the old pages.
				allCodeList = new ArrayList<Object>();
				allOrderList = new ArrayList<OrderMain>();
				getorderlist(bcode, ostate);
			}
		}
	};

	public void returnIndex(View view) {
		finish();
	}

	@Override
	protected void initView() {
		adapter = new OrderListAdapter(this);
		evaluationAdatper = new OrderListForEvaluationAdapter(this);
		orderCountAdapter = new OrderCountAdapter(this);
		buttonOrderback.setOnClickListener(this);
		businessSelect.setOnClickListener(this);
		toBuy.setOnClickListener(this);
		new ArrayList<OrderMain>();
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		usersharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
		// The login ticket comes from the "user" preferences and falls back to an empty string
		// when none is saved.
		usertiket = usersharedPreferences.getString(LoginJsonClass.TICKET, "");
		List<BasicNameValuePair> businesslist = new ArrayList<BasicNameValuePair>();
		businesslist.add(new BasicNameValuePair("userticket", usertiket));
		Log.v("businesslist", "" + businesslist);
		// Loads the per-area order counts that feed the area dialog; this is skipped when offline.
		if (NetUtil.isConnnected(OrderListActivity.this)) {
			new GetOrderCount("http://shop.example/app/mobile/getordercountbycode.do", businesslist)
					.execute();
		}

		// 获取片区编号
		bcode = usersharedPreferences.getString("code", "441300000");
		// 获取订单状态
		Intent intent = getIntent();
		Log.v("intent", "" + intent);
		// The launching intent must carry an "ostate" extra, because switching on a null String
		// throws NullPointerException.
		if (intent != null) {
			ostate = intent.getStringExtra("ostate");
		}

		// Only state "4" uses the evaluation adapter, and adatapterList checks the same value to
		// feed it. Any value not listed leaves the list without an adapter and keeps the default
		// texts.
		switch (ostate) {
		case "":

			actTitle.setText("全部订单");
			hintInfo.setText("您暂时没有订单哦！");
			listview.setAdapter(adapter);
			break;
		case "1":

			actTitle.setText("待付款");
			listview.setAdapter(adapter);
			hintInfo.setText("您暂时没有待付款商品哦！");
			break;
		case "3":

			actTitle.setText("待收货");
			listview.setAdapter(adapter);
			hintInfo.setText("您暂时没有待收货商品哦！");
			break;
		case "4":

			actTitle.setText("待评价");
			listview.setAdapter(evaluationAdatper);
			hintInfo.setText("您暂时没有待评价商品哦！");
			break;
		}
		// First load of page 1.
		getorderlist(bcode, ostate);
		listview.setXListViewListener(new MyXListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				refresh = true;
				// A pull-down reload restarts at page 1 with empty accumulated lists.
				pageNum = 1;
				allCodeList = new ArrayList<Object>();
				allOrderList = new ArrayList<OrderMain>();
				getorderlist(bcode, ostate);

			}

			@Override
			public void onLoadMore() {
				refresh = true;
				// Load-more keeps the accumulated lists, so the next page is appended to them.
				pageNum = pageNum + 1;
				getorderlist(bcode, ostate);
			}

		});

		// 开启上拉加载更多
		listview.setPullLoadEnable(true);

		// 显示或隐藏页数
		listview.setShowPageNumListener(new MyXListView.ShowPageNumListener() {

			@Override
			public void onShowPageNum(int flag) {
				// The flag is passed straight through as a View visibility constant.
				pagerLv.setVisibility(flag);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// rows still shown while a refresh waits for its answer
				if (position > allCodeList.size()) {
					return;
				}
				// Only orders whose product lookup produced items open the detail screen; failed
				// or empty lookups store an empty list.
				if (((List<?>) allCodeList.get(position - 1)).size() > 0) {
					// 创建一个意图对象
					Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
					// 添加数据
					intent.putExtra("order", (Serializable) allOrderList.get(position - 1));
					intent.putExtra("codeList", (Serializable) allCodeList.get(position - 1));
					startActivity(intent);
				}
			}
		});
	}

	// 查询订单
	private void getorderlist(String bcode, String ostate) {
		// Restarts the per-order product walk at the first order of the new page, with a fresh
		// page-level collection.
		num = 0;
		CodeList = new ArrayList<Object>();
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		// Re-reads the ticket for each request so that a login made since creation is used.
		usertiket = usersharedPreferences.getString(LoginJsonClass.TICKET, "");
		list.add(new BasicNameValuePair("userticket", usertiket));
		list.add(new BasicNameValuePair("bcode", bcode));
		list.add(new BasicNameValuePair("ostate", ostate));
		list.add(new BasicNameValuePair("pageMaxCount", pageMaxCount + ""));
		list.add(new BasicNameValuePair("pageNum", pageNum + ""));
		Log.v("list", "" + list);
		if (NetUtil.isConnnected(OrderListActivity.this)) {
			new getorderlistbycode("http://shop.example/app/mobile/getorderlistbybcode.do", list)
					.execute();
		} else {
			// Offline: undoes the increment from onLoadMore, so the next load-more asks for the
			// same page, then stops both spinners.
			if (pageNum > 1) {
				pageNum--;
			}
			listview.stopLoadMore();
			listview.stopRefresh();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right_text:
			showSelectBusinessDialog();
			break;
		case R.id.linearOrderDetail:
			openActivity("android.intent.action.activityOrderDetail");
			break;
		case R.id.tobuy:
			// 创建一个意图对象
			Intent intentclass = new Intent(this, FragmentContainer.class);
			// Writes tag "0" into the user preferences with commit, which stores it synchronously
			// before the container opens.
			usersharedPreferences.edit().putString("tag", "0").commit();
			// 打开新的Activity
			startActivity(intentclass);
			break;
		case R.id.actinbar_left_btn:
			finish();
			break;
		}
	}

	// 显示切换片区对话框
	private void showSelectBusinessDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 注意：不能写在show之前
		window.setContentView(R.layout.selectbusinessdialog);
		window.setGravity(Gravity.CENTER);
		businessListView = (ListView) window.findViewById(R.id.business_listview);
		businessListView.setAdapter(orderCountAdapter);

		businessListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dlg.dismiss();
				// Indexing orderCount matches the dialog rows because GetOrderCount gave the
				// adapter this same list.
				OrderCount order = orderCount.get(position);
				String bcode = order.getBusinessCode();
				Intent intent = new Intent(OrderListActivity.this, OrderListByBusinessActivity.class);
				intent.putExtra("bcode", bcode);
				startActivity(intent);
			}
		});
	}

	/**
	 * Sends the "update" broadcast and then finishes; it is used when the order request returns
	 * code "1", just before the login screen opens.
	 */
	protected void update() {
		// 创建一个意图对象
		Intent intent = new Intent();
		// 设置action
		intent.setAction("update");
		// 发送广播
		sendBroadcast(intent);
		super.finish();
	}

	/**
	 * 更新适配器列表
	 */
	private void adatapterList() {
		// Ends every loading indicator and hands the accumulated lists to the adapter that matches
		// ostate.
		cpddialog.dismiss();
		listview.stopLoadMore();
		listview.stopRefresh();
		if (ostate.equals("4")) {
			evaluationAdatper.setList(allOrderList, allCodeList);
		} else
			adapter.setList(allOrderList, allCodeList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the called screen finishes without setting a result intent, and then
		// nothing is paid.
		if (requestCode == REQUESTCODE_FOOTERORDEAIL_MANAGER && data != null) {
			//付款
			int type = data.getIntExtra("type", 0);	//3是微信支付，其他是支付宝支付
			position = data.getIntExtra("position", -1);
			payOrder(type, position);
		}
	}
	
	private void payOrder(int type, int position) {
		// orderCode is kept in a field because wxPayCallback and GetPayActivity read it after the
		// user returns from the payment screen.
		String orderTotalPrice = allOrderList.get(position).getOrderTotalPrice();
		orderCode = allOrderList.get(position).getOrderCode();
		// An order missing its price or code is not paid.
		if(TextUtils.isEmpty(orderTotalPrice) || TextUtils.isEmpty(orderCode)) {
			return;
		}
		// For example, "12.50" parses to 12.5, and the Zfb path then receives the string "12.5". A
		// value that does not parse throws NumberFormatException.
		double orderPrice = Double.parseDouble(orderTotalPrice);
		if(type == 3) {//如果是微信支付
			WeichatPayUtil weichatPayUtil = new WeichatPayUtil(this);
			weichatPayUtil.pay(this, orderCode, "订单号：" + orderCode, orderPrice);
		}else {
			payByZfb(orderCode, orderPrice + "");
		}
	}
	
	
	// 支付宝支付
	private void payByZfb(final String orderCode, String orderPrice) {
		ZfbPayUtil zfbPayUtil = new ZfbPayUtil(OrderListActivity.this);
		zfbPayUtil.setZfbPayListener(new ZfbPayUtil.ZfbPayListener() {

			@Override
			public void payresult() {
				// After a successful Zfb payment, the order code is posted to the activity
				// endpoint, whose answer decides between the popup and a reload.
				ToastUtils.show(OrderListActivity.this, "支付成功");
				// 设置数据
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("orderCode", orderCode));
				new GetPayActivity("http://shop.example/app/mobile/onlinepaymentactivity.do", nameValuePairs).execute();
			}
		});
		zfbPayUtil.pay(orderCode, orderPrice);

	}
	
	private void wxPayCallback() {
		// The pay screen leaves its outcome in this static field: 0 counts as success, -1 and -2
		// as failure, and any other value is ignored.
		int wxPayState = WXPayEntryActivity.result;
		switch (wxPayState) {
		case 0:
			Log.i(TAG, "支付成功");
			ToastUtils.show(this, "支付成功");
			// 设置数据
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			// Uses the orderCode field set by payOrder before the pay screen opened.
			nameValuePairs.add(new BasicNameValuePair("orderCode", orderCode));
			new GetPayActivity("http://shop.example/app/mobile/onlinepaymentactivity.do", nameValuePairs).execute();
			break;
		case -1:
		case -2:
			Log.i(TAG, "支付失败");
			ToastUtils.show(this, "支付失败");
			break;
		default:
			break;
		}
		
		// Resets to -100, which falls to default, so the same outcome is not handled again on the
		// next resume.
		WXPayEntryActivity.result = -100;
	}
	
	// 初始化活动图片弹窗
		protected void initPopuptWindow(String tuurl, final String orderCode) {
			ImageLoader imageLoader = new ImageLoader(this);
			// 获取自定义布局文件activity_fenxiang.xml的视图
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View PopuptWindowView = inflater.inflate(R.layout.activity_fenxiang, null);
			ImageView headImage = (ImageView) PopuptWindowView.findViewById(R.id.head_image);
			RelativeLayout headImageLv = (RelativeLayout) PopuptWindowView
					.findViewById(R.id.head_image_lv);
			ImageView fenxiang = (ImageView) PopuptWindowView.findViewById(R.id.fenxiang);
			ImageView closePopuwindow = (ImageView) PopuptWindowView
					.findViewById(R.id.closePopuwindow);

			// 获取屏幕分辨率
			DisplayMetrics metric = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metric);
			int height = metric.heightPixels;
			imageLoader.DisplayImage(tuurl, headImage, false);
			// 设置图片的高和宽
			android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
					(height * 552 * 2) / 931 / 3, height * 2 / 3);
			headImage.setLayoutParams(layoutParams);
			android.widget.LinearLayout.LayoutParams layoutParams1 = new android.widget.LinearLayout.LayoutParams(
					(height * 552 * 2) / 931 / 3, height * 2 / 3);
			headImageLv.setLayoutParams(layoutParams1);
			android.widget.LinearLayout.LayoutParams mlayoutParams = new android.widget.LinearLayout.LayoutParams(
					height * 552 / 931 / 2, (height * 552 * 124) / 931 / 2 / 362);
			fenxiang.setLayoutParams(mlayoutParams);

			// 创建PopupWindow对象，其中：
			// 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
			// 第三个参数是PopupWindow的高度，第四个参数指定PopupWindow能否获得焦点
			popupWindow = new PopupWindow(PopuptWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
			ColorDrawable dw = new ColorDrawable(0x01ffffff);
			// A background drawable lets the PopupWindow react to the back key and outside
			// touches; 0x01ffffff is almost fully transparent.
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style); // 设置动画
			// 设置宽度
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// 设置弹出窗体的高
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// 设置窗口显示位置
			View view = getWindow().getDecorView();
			// Anchored to the decor view and centered, so the popup covers the whole screen.
			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			// 分享
			fenxiang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences setPreferences = getSharedPreferences("set", MODE_PRIVATE);
					String mShareContent = setPreferences.getString("redPackageContent", "");
					String title = setPreferences.getString("redPackageTitle", "");
					// The share link is the saved base URL from the "set" preferences with the
					// order code appended.
					String url = setPreferences.getString("redPackageUrl", "") + orderCode;
					CouponShareInfo.initConfig(OrderListActivity.this, mShareContent, title, url)
							.openShare(OrderListActivity.this, false);
				}
			});
			closePopuwindow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Dismissal clears the field so getPopupWindow can open a new popup, then
					// reloads the list from page 1.
					popupWindow = null;
					refresh = true;
					pageNum = 1;
					allCodeList = new ArrayList<Object>();
					allOrderList = new ArrayList<OrderMain>();
					getorderlist(bcode, ostate);
				}
			});
		}
		/**
		 * Toggles the popup: an existing one is closed, otherwise a new one is built and shown.
		 */
		private void getPopupWindow(String url, String orderCode) {
			if (null != popupWindow) {
				closePopupWindow();
			} else {
				initPopuptWindow(url, orderCode);
				System.out.println(url);
			}
		}
		// 关闭弹窗
				private void closePopupWindow() {
					if (null != popupWindow && popupWindow.isShowing()) {
						// dismiss also fires the dismiss listener, which clears the field and
						// reloads the orders; the window alpha is then restored to fully opaque.
						popupWindow.dismiss();
						popupWindow = null;
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				}
				
				/**
				 * Posts the order code after a successful payment. The server answer either opens
				 * the activity image popup or reloads the order list.
				 */
				private class GetPayActivity extends AsyncTask<Object, Object, JSONObject> {

					String url, orderCode;
					List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

					public GetPayActivity(String url, List<BasicNameValuePair> list) {
						this.url = url;
						// Copies the field at construction, so the popup's share link uses the
						// order that was just paid even if the field changes later.
						this.orderCode = OrderListActivity.this.orderCode;
						this.list = list;
					}

					@Override
					protected JSONObject doInBackground(Object... params) {
						return NetUtil.getResponseForPost(url, list);
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected void onPostExecute(JSONObject result) {
						super.onPostExecute(result);
						if (result != null) {
							Log.v("result", "" + result);
							MobileItf mobileItf = GsonTools.getObject(result.toString(),
									MobileItf.class);
							String code = mobileItf.getCode();
							if (code.equals("0")) {
								try {
									PalmSpike palmSpike = GsonTools.getObject(result
											.getJSONObject("data").toString(), PalmSpike.class);
									// redUrl "0" builds the image address from the business code,
									// activity type and activity code. Any other redUrl, or a code
									// other than "0", reloads from page 1. A JSONException reloads
									// nothing.
									if (palmSpike.getRedUrl().equals("0")) {
										getPopupWindow(
												"http://img.shop.example/images/mobile/activity_theme/"
														+ palmSpike.getBusinessCode()
														+ "/android/"
														+ palmSpike.getActivityType()
														+ "/"
														+ palmSpike.getActivityCode() + "-1.jpg",
												orderCode);
									} else {
										refresh = true;
										pageNum = 1;
										allCodeList = new ArrayList<Object>();
										allOrderList = new ArrayList<OrderMain>();
										getorderlist(bcode, ostate);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								refresh = true;
								pageNum = 1;
								allCodeList = new ArrayList<Object>();
								allOrderList = new ArrayList<OrderMain>();
								getorderlist(bcode, ostate);
							}

						}
					}
				}

	// 查询订单
	private class getorderlistbycode extends AsyncTask<Object, Object, JSONObject> {

		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		String url;
		SharedPreferences.Editor editor;

		public getorderlistbycode(String url, List<BasicNameValuePair> list) {
			this.url = url;
			this.list = list;
			// Replaces the shared orderList so that it holds only this page's orders.
			orderList = new ArrayList<OrderMain>();
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			return NetUtil.getResponseForPost(url, list);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!refresh) {
				// The blocking dialog appears only until the first refresh; later reloads rely on
				// the list's own spinners.
				cpddialog.show();
			}
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					MobileItf mobileItf = GsonTools.getObject(result.toString(), MobileItf.class);
					String code = mobileItf.getCode();
					String msg = mobileItf.getMsg(); // 提示信息
					if (code != null && !"".equals(code)) {
						if (code.equals("7")) {
							noOrderLv.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
							orderList = GsonTools.getTList(result.getJSONObject("data")
									.getJSONArray("data").toString(),
									new TypeToken<List<OrderMain>>() {
									}.getType());
							String allCount = result.getJSONObject("data").getString("allCount");
							if (allCount != null && !"".equals(allCount)) {
								int allOrderCount = Integer.parseInt(allCount);	//所有订单数
								int totalPageCount;	//总共的页数
								// Rounds the page count up: 12 orders at 5 per page gives 12 / 5 +
								// 1 = 3 pages, and 10 orders gives exactly 2.
								if(allOrderCount % pageMaxCount == 0) {
									totalPageCount = allOrderCount / pageMaxCount;
								}else {
									totalPageCount = allOrderCount / pageMaxCount +1;
								}
								totalPage.setText(String.valueOf(totalPageCount));
							}
							List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
							// Starts the product chain at order num, which getorderlist set to 0.
							// An empty page array makes get throw, and the catch below then only
							// dismisses the dialog.
							list.add(new BasicNameValuePair("orderCode", orderList.get(num)
									.getOrderCode()));
							list.add(new BasicNameValuePair("bcode", orderList.get(num)
									.getBusinessCode()));
							// 联网状态判断
							if (NetUtil.isConnnected(OrderListActivity.this)) {
								new getorowplist("http://shop.example/app/mobile/getorderrowlist.do",
										list).execute();
							}

						} else if (code.equals("1")) {
							// Code "1": dismisses the dialog, broadcasts "update" and finishes,
							// then opens the login screen.
							cpddialog.dismiss();
							update();
							finish();
							startActivity(new Intent(OrderListActivity.this, LoginActivity.class));
						} else if(code.equals("8")){
							// Code "8" on page 1 shows the empty-orders view; on later pages only
							// the server message is shown and the loaded rows stay.
							if(pageNum == 1) {
								adatapterList();
								noOrderLv.setVisibility(View.VISIBLE);
								listview.setVisibility(View.GONE);	
								ToastUtils.show(OrderListActivity.this, "暂时没有订单");
							}else {
								ToastUtils.show(OrderListActivity.this, msg);
							}
						}else {
							if(pageNum == 1) {
								adatapterList();
								noOrderLv.setVisibility(View.VISIBLE);
								listview.setVisibility(View.GONE);	
							}
						}
					}
				} else {
					cpddialog.dismiss();
					noOrderLv.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);	
					ToastUtils.show(OrderListActivity.this, "网络连接异常");
				}
				// Stops the spinners as soon as the page answer arrives; on success, adatapterList
				// stops them again when the product chain ends.
				listview.stopLoadMore();
				listview.stopRefresh();
			} catch (Exception e) {
				// Any parsing or list failure above only dismisses the dialog.
				cpddialog.dismiss();
			}
		}
	}

	// 查询订单里的商品
	private class getorowplist extends AsyncTask<Object, Object, JSONObject> {

		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		String url;
		SharedPreferences.Editor editor;

		public getorowplist(String url, List<BasicNameValuePair> list) {
			this.url = url;
			this.list = list;
			// Resets proCode for each product request.
			proCode = new ArrayList<Map<String, String>>();
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			return NetUtil.getResponseForPost(url, list);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				MobileItf mobileItf = GsonTools.getObject(result.toString(), MobileItf.class);
				String code = mobileItf.getCode();
				mobileItf.getMsg(); // 提示信息
				if (code != null && !"".equals(code)) {
					if (code.equals("2")) {
						try {
							// Code "2" carries the product array. If parsing fails, an empty list
							// is stored instead, so CodeList stays aligned with orderList.
							productList = GsonTools.getTList(result.getJSONArray("data")
									.toString(), new TypeToken<List<Product>>() {
							}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
							productList = new ArrayList<Product>();
						}
						CodeList.add(productList);

					} else {
						// Any other code still adds an empty placeholder to keep the index
						// pairing; rows with empty lists do not open the detail screen.
						CodeList.add(new ArrayList<Object>());
					}
				} else {
					CodeList.add(new ArrayList<Object>());
				}

				num = num + 1;
				// While orders remain, it requests the next one. Going offline midway stops the
				// chain, and that page is then never merged.
				if (num < orderList.size()) {
					List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
					list.add(new BasicNameValuePair("orderCode", orderList.get(num).getOrderCode()));
					list.add(new BasicNameValuePair("bcode", orderList.get(num).getBusinessCode()));
					// 联网状态判断
					if (NetUtil.isConnnected(OrderListActivity.this)) {
						new getorowplist("http://shop.example/app/mobile/getorderrowlist.do", list)
								.execute();
					}
				} else {
					Log.v("CodeList", "" + CodeList);
					// Merges the finished page into the accumulated lists, keeping order and
					// product list at the same index.
					allOrderList.addAll(orderList);
					allCodeList.addAll(CodeList);
					adatapterList();
				}
			} else {
				// A lost answer stops the chain, and the product lists collected so far for this
				// page are not merged.
				cpddialog.dismiss();
				listview.stopLoadMore();
				listview.stopRefresh();
				ToastUtils.show(OrderListActivity.this, "网络连接异常");
			}
		}
	}

	// 查询订单数量和片区列表
	private class GetOrderCount extends AsyncTask<Object, Object, JSONObject> {

		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		String url;
		SharedPreferences.Editor editor;

		public GetOrderCount(String url, List<BasicNameValuePair> list) {
			this.url = url;
			this.list = list;
			// Also empties orderList; initView creates this task before the first page request,
			// whose own constructor sets orderList again.
			orderList = new ArrayList<OrderMain>();
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			return NetUtil.getResponseForPost(url, list);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!refresh) {
				// The dialog shown here is dismissed only on a code "7" answer that parses or when
				// no response arrives.
				cpddialog.show();
			}
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				MobileItf mobileItf = GsonTools.getObject(result.toString(), MobileItf.class);
				String code = mobileItf.getCode();
				if (code != null && !"".equals(code) && "7".equals(code)) {
					try {
						orderCount = GsonTools.getTList(result.getJSONArray("data").toString(),
								new TypeToken<List<OrderCount>>() {
								}.getType());
						orderCountAdapter.setList(orderCount);
						cpddialog.dismiss();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			} else {
				cpddialog.dismiss();
				listview.stopLoadMore();
				listview.stopRefresh();
				ToastUtils.show(OrderListActivity.this, "网络连接异常");
			}
		}
	}
}
