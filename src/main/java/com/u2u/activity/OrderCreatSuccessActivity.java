/*
 * Shows the summary of a just-placed order and may then pop up a promotional share image. initView
 * reads the order and its product list from the intent and fills the fields. Depending on the pay
 * type and the order's redUrl, it then calls getPayActivity. That method posts the order code to
 * the server and, when the reply's own redUrl is "0", builds an image URL and passes it to
 * getPopupWindow, which either closes an existing popup or creates one through initPopuptWindow.
 * The popup's share button builds its link from the "set" preferences plus the order code, and the
 * details button passes the order and product list on.
 */
package com.u2u.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.asynctask.MyAsyncTaskForPostJson;
import com.u2u.entity.CouponShareInfo;
import com.u2u.entity.MobileItf;
import com.u2u.entity.OrderMain;
import com.u2u.entity.PalmSpike;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.cache.ImageLoader;
import com.umeng.socialize.controller.UMSocialService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单成功后的订单信息页面
 * 
 */
public class OrderCreatSuccessActivity extends BaseActivity {
	private TextView title, orderId, ordercreateTime, estimateTime,
			orderprice, userName, userAddress, fee;
	private Button orderDetailBtn;
	private ImageButton buttonOrderback;
	/**
	 * Replaced in initView by the order from the intent's "data" extra, and later read by the
	 * details button and the share link.
	 */
	private OrderMain order = new OrderMain();
	private PopupWindow popupWindow;
	private List<Map<String, String>> productList = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_order_success);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		buttonOrderback = (ImageButton) findViewById(R.id.actinbar_left_btn);
		title = (TextView) findViewById(R.id.midtitle);
		title.setText("查看订单");
		orderId = (TextView) findViewById(R.id.orderId);
		ordercreateTime = (TextView) findViewById(R.id.ordercreateTime);
		orderprice = (TextView) findViewById(R.id.orderprice);
		fee = (TextView) findViewById(R.id.fee);
		estimateTime = (TextView) findViewById(R.id.estimateTime);
		userName = (TextView) findViewById(R.id.user);
		userAddress = (TextView) findViewById(R.id.useraddress);
		orderDetailBtn = (Button) findViewById(R.id.orderdetail);
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			order = (OrderMain) intent.getSerializableExtra("data");
			// Both states are set to "0" before the order is handed on to the details screen.
			order.setOrderState("0");
			order.setOrderType("0");
			productList = (List<Map<String, String>>) intent.getSerializableExtra("list");
			orderId.setText(order.getOrderCode());
			ordercreateTime.setText(order.getOrderCreateTime());
			String orderEstimateTime, orderStartTime;
			orderEstimateTime = order.getOrderEstimateTime();
			orderStartTime = order.getOrderStartTime();
			// There are three display cases. No estimate gives a fixed text. An estimate without a
			// start time shows at most its first 16 characters plus a suffix. With both, it shows
			// the first 16 characters of the start and characters 11 to 15 of the estimate. For a
			// "yyyy-MM-dd HH:mm:ss" value, 16 characters stop after the minutes, and 11 to 16 is
			// just HH:mm.
			if (orderEstimateTime == null || "".equals(orderEstimateTime)) {
				estimateTime.setText("尽快送达");
			} else if ("".equals(orderStartTime) || orderStartTime == null) {
				if (orderEstimateTime.length() > 16) {
					estimateTime.setText(orderEstimateTime.substring(0, 16)
							+ " 前");
				} else {
					estimateTime.setText(orderEstimateTime + " 前");
				}
			} else {
				estimateTime.setText(orderStartTime.substring(0, 16) + "--"
						+ orderEstimateTime.substring(11, 16));
			}
			userName.setText(order.getAddressee());
			userAddress.setText(order.getUserAddress());
			fee.setText("￥" + order.getDistributionFee());

			String priceStr = order.getOrderTotalPrice();
			// The total arrives as a string; it is parsed and rounded to two places for display,
			// so "12.346" shows as 12.35.
			double price = Double.parseDouble(priceStr);
			orderprice.setText("￥" + roundDouble(price, 2));

			String redUlr = order.getRedUrl();
			String payType = order.getPayType();
			// Pay type "1" always requests the activity, while pay type "0" requests it only when
			// the order's redUrl is "0". Other or empty pay types skip it.
			if (payType != null && !"".equals(payType)) {
				if (payType.equals("1")) {
					getPayActivity();// 弹出活动消息
				} else if (payType.equals("0")) {
					if (redUlr != null && !"".equals(redUlr)) {
						if (redUlr.equals("0")) {
							getPayActivity();// 弹出活动消息
						}
					}
				}
			}
		}
		buttonOrderback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		orderDetailBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OrderCreatSuccessActivity.this,
						OrderDetailActivity.class);
				intent.putExtra("order", order);
				intent.putExtra("codeList", (Serializable) productList);
				startActivity(intent);
			}

		});

	}

	/**
	 * 按precision指定的小数位数四舍五入
	 */
	public static Double roundDouble(double val, int precision) {
		Double ret = null;
		try {
			// Scales, adds 0.5 and floors, which rounds halves upward. For val 12.346 and
			// precision 2, the factor is 100, 1234.6 + 0.5 = 1235.1, the floor is 1235 and the
			// result is 12.35. The returned value is boxed and stays null only if the try block
			// throws.
			double factor = Math.pow(10, precision);
			ret = Math.floor(val * factor + 0.5) / factor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private void getPayActivity() {
		if (NetUtil.isConnnected(this)) {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs
					.add(new BasicNameValuePair("orderCode", order.getOrderCode()));
			MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson(
					"http://shop.example/shop/mobile/onlinepaymentactivity.do",
					nameValuePairs, this);
			asyncTaskForPostJson.execute();
			asyncTaskForPostJson
					.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {

						@Override
						public void getPostJsonData(JSONObject result) {
							MobileItf mobileItf = GsonTools.getObject(
									result.toString(), MobileItf.class);
							String code = mobileItf.getCode();
							// Code "0" marks a reply to act on; the popup is built only when the
							// data's own redUrl is also "0".
							if (code != null && !"".equals(code)
									&& code.equals("0")) {
								try {
									PalmSpike palmSpike = GsonTools
											.getObject(result.getJSONObject(
													"data").toString(),
													PalmSpike.class);
									if (palmSpike.getRedUrl().equals("0")) {
										// The image path is the base folder, then the business
										// code, "android", the activity type, and the activity
										// code with a "-1.jpg" suffix, joined by slashes.
										StringBuilder imgUrlStringBuilder = new StringBuilder();
										imgUrlStringBuilder
												.append("http://img.shop.example/images/mobile/activity_theme/");
										imgUrlStringBuilder.append(palmSpike
												.getBusinessCode() + "/");
										imgUrlStringBuilder.append("android/"
												+ palmSpike.getActivityType()
												+ "/");
										imgUrlStringBuilder.append(palmSpike
												.getActivityCode() + "-1.jpg");
										String imgUrl = imgUrlStringBuilder
												.toString();
										getPopupWindow(imgUrl);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}
					});
		}
	}

	protected void initPopuptWindow(String url) {
		ImageLoader imageLoader = new ImageLoader(this);
		// 获取自定义布局文件activity_fenxiang.xml的视图
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupWindow_view = layoutInflater.inflate(
				R.layout.activity_fenxiang, null);
		ImageView headImage = (ImageView) popupWindow_view.findViewById(R.id.head_image);
		RelativeLayout headImageLv = (RelativeLayout) popupWindow_view.findViewById(R.id.head_image_lv);
		ImageView fenxiang = (ImageView) popupWindow_view
				.findViewById(R.id.fenxiang);
		ImageView closePopuwindow = (ImageView) popupWindow_view
				.findViewById(R.id.closePopuwindow);

		// Sizes are derived from screen height with integer arithmetic evaluated left to right.
		// For height 1862, the image box is 1862*552*2/931/3 = 736 wide by 1862*2/3 = 1241 high,
		// and the share button is 1862*552/931/2 = 552 by 189.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric); // 获取屏幕尺寸
		int height = metric.heightPixels; // 获取屏幕高度
		imageLoader.DisplayImage(url, headImage, false);
		headImage.setLayoutParams(new RelativeLayout.LayoutParams(height * 552 * 2 / 931 / 3,
				height * 2 / 3));
		headImageLv.setLayoutParams(new LinearLayout.LayoutParams(height * 552 * 2 / 931 / 3,
						height * 2 / 3));
		fenxiang.setLayoutParams(new LinearLayout.LayoutParams(height * 552 / 931 / 2, height * 552 * 124 / 931 / 2
				/ 362));

		// 创建PopupWindow实例
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		// 设置背景和动画效果
		ColorDrawable dw = new ColorDrawable(0x01ffffff);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		// Showing the popup centred on the decor view at full-window size makes it cover the whole
		// window.
		View parent = getWindow().getDecorView();
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		// 事件监听
		fenxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final SharedPreferences setPreferences = getSharedPreferences("set", MODE_PRIVATE);
				String mShareContent = setPreferences.getString(
						"redPackageContent", "");
				String title = setPreferences
						.getString("redPackageTitle", "");
				// The share link is the stored base URL with the order code appended; an unset key
				// leaves just the code.
				String url = setPreferences.getString("redPackageUrl",
						"")
						+ order
						.getOrderCode();
				UMSocialService shareInfo = CouponShareInfo.initConfig(OrderCreatSuccessActivity.this, mShareContent, title, url);
				shareInfo.openShare(OrderCreatSuccessActivity.this, false);
			}
		});

		closePopuwindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses without clearing popupWindow, unlike closePopupWindow.
				popupWindow.dismiss();
			}
		});
	}

	private void getPopupWindow(String url) {
		// An existing popup is closed (only if it is showing) and nothing new is built; otherwise
		// a new popup is created for url.
		if (null != popupWindow) {
			closePopupWindow();// 关闭弹窗
		} else {
			initPopuptWindow(url);// 弹出活动消息
			System.out.println(url);
		}
	}

	// 关闭弹窗
	private void closePopupWindow() {
		// Clearing the field after dismissing lets the next getPopupWindow call build a fresh
		// popup. The window alpha is then reset to full opacity.
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 1f;
			getWindow().setAttributes(params);
		}
	};
}
