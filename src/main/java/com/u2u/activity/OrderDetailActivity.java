/*
 * Shows one order passed in through the launching Intent, with its product list, and offers the
 * actions its state string allows: cancel, return goods, review, pay, switch to cash on delivery,
 * buy again and call the hotline. onCreate binds the views in findViewById, then initView reads
 * the login ticket and user codes from the "user" preferences, fills every field and picks which
 * buttons show. Server calls run as AsyncTask subclasses or MyAsyncTaskForPostString and act on
 * the UI when they finish, and many end by broadcasting a refresh through update() and closing the
 * screen. Paying goes through PayTypeActivity, whose result picks WeichatPayUtil or ZfbPayUtil.
 * After a successful payment, GetPayActivity may show a full-screen image popup, and closing that
 * popup also refreshes and finishes.
 */
package com.u2u.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.u2u.AppManager;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.asynctask.MyAsyncTaskForPostString;
import com.u2u.entity.CouponShareInfo;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.OrderMain;
import com.u2u.entity.PalmSpike;
import com.u2u.entity.Product;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.utils.WeichatPayUtil;
import com.u2u.utils.ZfbPayUtil;
import com.u2u.widgets.AutoClearEditText;
import com.u2u.wxapi.WXPayEntryActivity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 *
 */
@SuppressWarnings("deprecation")
public class OrderDetailActivity extends BaseActivity implements OnClickListener {

	private Button btn_order_back, btn_order_single, cancelOrder, callServerBtn;
	private ImageButton ButtonOrderback;

	private ImageView personalImage;
	private TextView orderCode, username, delivery, userAddress, userphone, yunfei, time, extra, orderShopsPrice,
			paymoney, orderCreateTime, title, couponTxt, activityTypePriceTxt, proName, proNum, proNumOnly, payTypeTxt,
			updatePayTypeHint, orderAllPrice;
	private ImageView proImage1, proImage2, proImage3, wancheng;
	private LinearLayout proImageLv1, proImageLv2, proImageLv3, proImageLv4, hintText, deliveryLv, orderMenuLv;
	private RelativeLayout orderLv;
	private Button to_buy_again_btn, toPayBtn;

	private TextView indexBtn;

	/** 传过来的订单对象,被给商品列表 **/
	private OrderMain order = new OrderMain();
	/**
	 * Products of the order, replaced in initView by the "codeList" extra; it drives the preview
	 * images, the item total and the extras passed to the review, return and buy-again screens.
	 */
	private List<Product> productList = new ArrayList<>();
	/**
	 * Sum of item quantities, built once in initView and shown as "×N" or "共N件".
	 */
	private int productNumber = 0;

	private AutoClearEditText mEditText = null;
	private ImageButton mImageButton = null;

	/**
	 * Order code and order type copied from the order in initView; userTicket stays null when no
	 * ticket is stored in preferences.
	 */
	private String orderCodeStr, orderTypeStr, userTicket;
	/**
	 * Filled only by a successful GetDeliverManByCode result and passed on when the deliverer
	 * avatar is tapped.
	 */
	private String deliverCode, businessCode;
	private String phone, tel, name;
	/**
	 * Null while no popup exists; getPopupWindow uses it to decide between opening and closing,
	 * and closePopupWindow resets it.
	 */
	private PopupWindow popupWindow;
	private String activityTypePrice;

	/**
	 * Sent unchanged as the "type" extra to PayTypeActivity.
	 */
	private String payType = "1";// 默认在线支付

	/**
	 * Request code for PayTypeActivity, matched in onActivityResult so that other results are
	 * ignored.
	 */
	public static final int REQUESTCODE_FOOTERORDEAIL_MANAGER = 4331;
	private SharedPreferences mySharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_order_detail);
		/** 初始化找ID */
		findViewById();
		/** 初始化操作 */
		initView();
	}

	/***
	 * 初始化id
	 **/
	protected void findViewById() {
		title = (TextView) findViewById(R.id.midtitle);
		title.setText("订单详情");

		yunfei = (TextView) findViewById(R.id.yunfei);
		btn_order_back = (Button) findViewById(R.id.btn_order_back);
		cancelOrder = (Button) findViewById(R.id.cancel_order);
		ButtonOrderback = (ImageButton) findViewById(R.id.actinbar_left_btn);
		btn_order_single = (Button) findViewById(R.id.btn_order_single);
		toPayBtn = (Button) findViewById(R.id.to_pay_btn);
		to_buy_again_btn = (Button) findViewById(R.id.to_buy_again_btn);

		orderCode = (TextView) findViewById(R.id.orderCode);

		username = (TextView) findViewById(R.id.username);// 收货人

		userphone = (TextView) findViewById(R.id.userPhone);// 电话

		userAddress = (TextView) findViewById(R.id.userAddress);// 地址

		extra = (TextView) findViewById(R.id.extra);// 备注
		orderShopsPrice = (TextView) findViewById(R.id.order_shops_price);// 商品价格
		orderAllPrice = (TextView) findViewById(R.id.order_all_price);// 总价
		paymoney = (TextView) findViewById(R.id.paymoney);// 总价

		// 出单时间
		orderCreateTime = (TextView) findViewById(R.id.creatTime);
		time = (TextView) findViewById(R.id.time);

		personalImage = (ImageView) findViewById(R.id.personal_image);
		payTypeTxt = (TextView) findViewById(R.id.payType);
		orderMenuLv = (LinearLayout) findViewById(R.id.order_menu_lv);
		couponTxt = (TextView) findViewById(R.id.coupon_amount);
		activityTypePriceTxt = (TextView) findViewById(R.id.activityTypePrice);
		updatePayTypeHint = (TextView) findViewById(R.id.updatePayTypeHint);// 修改支付方式的提示

		proImage1 = (ImageView) findViewById(R.id.pro_image_1);
		proImage2 = (ImageView) findViewById(R.id.pro_image_2);
		proImage3 = (ImageView) findViewById(R.id.pro_image_3);
		proImageLv1 = (LinearLayout) findViewById(R.id.pro_image_lv_1);
		proImageLv2 = (LinearLayout) findViewById(R.id.pro_image_lv_2);
		proImageLv3 = (LinearLayout) findViewById(R.id.pro_image_lv_3);
		proImageLv4 = (LinearLayout) findViewById(R.id.pro_image_lv_4);
		proNumOnly = (TextView) findViewById(R.id.pro_num_only);
		proNum = (TextView) findViewById(R.id.pro_num);
		proName = (TextView) findViewById(R.id.pro_name);

		orderLv = (RelativeLayout) findViewById(R.id.orderLv);
		deliveryLv = (LinearLayout) findViewById(R.id.deliveryLv);
		delivery = (TextView) findViewById(R.id.delivery);

		wancheng = (ImageView) findViewById(R.id.wancheng);
		hintText = (LinearLayout) findViewById(R.id.hint_text);
		callServerBtn = (Button) findViewById(R.id.call_server);
	}

	/**
	 * Read from preferences only when a ticket is stored; bcode is sent as businessCode when the
	 * hotline number is requested.
	 */
	private String bcode, ucode;

	/**
	 * 获取dataIntent() 过来的数据
	 *
	 */
	@SuppressWarnings("unchecked")
	protected void initView() {
		// Without a stored ticket, userTicket, phone, ucode and bcode all stay null, and the
		// requests below still send them.
		SharedPreferences userPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
		if (userPreferences.contains(LoginJsonClass.TICKET)) {
			userTicket = userPreferences.getString(LoginJsonClass.TICKET, "");
			phone = userPreferences.getString(LoginJsonClass.USER_PHONE, "");
			ucode = userPreferences.getString(LoginJsonClass.USERCODE, "");
			bcode = userPreferences.getString("code", "441300000");
		}

		Intent intent = this.getIntent();
		if (intent != null) {
			// The "order" extra must be present, because its getters are called straight away.
			order = (OrderMain) intent.getSerializableExtra("order");
			String orderEstimateTime = order.getOrderEstimateTime();
			String orderStartTime = order.getOrderStartTime();
			String tipTime = "";
			// Both times are cut at fixed offsets: characters 0–15 of the start time and 11–15 of
			// the estimate, so each must have at least 16 characters when used.
			if (orderEstimateTime != null && !"".equals(orderEstimateTime)) {
				if (!"".equals(orderStartTime) && orderStartTime != null) {
					tipTime = "您的订单预计" + orderStartTime.substring(0, 16) + "--"
							+ orderEstimateTime.substring(11, 16) + "送达您手中";
				} else {
					if (orderEstimateTime.length() > 16) {
						tipTime = "您的订单预计" + orderEstimateTime.substring(0, 16) + " " + "前送达您手中";
					} else {
						tipTime = "您的订单预计" + orderEstimateTime + " " + "前送达您手中";
					}

				}
			}
			// The "codeList" extra must be present too, since later steps call size() on it.
			productList = (List<Product>) intent.getSerializableExtra("codeList"); // 商品列表

			// 反馈内容：订单号，用户id，电话
			stext = "orderCode:" + order.getOrderCode() + ",ucode:" + ucode + ",userPhone:" + phone;

			// Order state is a string. "0" to "3" and "10" hide the whole action bar, "4" and "6"
			// show only cancel, "5" enables paying and changing the pay type, and "7" to "9" show
			// return, buy again and the done marks. Any other value keeps the layout defaults.
			switch (order.getOrderState()) {
			case "0":
				title.setText("正在出库");
				orderMenuLv.setVisibility(View.GONE);
				break;
			case "1":
				title.setText("正在出库");
				orderMenuLv.setVisibility(View.GONE);
				break;
			case "2":
				title.setText("正在出库");
				orderMenuLv.setVisibility(View.GONE);
				break;
			case "3":
				title.setText("正在出库");
				orderMenuLv.setVisibility(View.GONE);
				break;
			case "4":
				title.setText("正在配送");
				cancelOrder.setVisibility(View.VISIBLE);
				btn_order_back.setVisibility(View.GONE);
				break;
			// Only an unpaid order makes the pay-type text tappable, which opens the
			// change-to-cash dialog.
			case "5":// 未付款
				title.setText("待付款");
				cancelOrder.setVisibility(View.VISIBLE);
				btn_order_back.setVisibility(View.GONE);
				toPayBtn.setVisibility(View.VISIBLE);
				btn_order_single.setVisibility(View.GONE);
				payTypeTxt.setTextColor(this.getResources().getColor(R.color.black));
				updatePayTypeHint.setVisibility(View.VISIBLE);// 修改支付方式的提示
				payTypeTxt.setClickable(true);
				payTypeTxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						changeOrderPayType();// 修改订单支付方式
					}
				});
				break;
			case "6":// 配送中
				title.setText("正在配送");
				cancelOrder.setVisibility(View.VISIBLE);
				btn_order_back.setVisibility(View.GONE);
				break;
			case "7":// 已完成
				title.setText("完成");
				cancelOrder.setVisibility(View.GONE);
				btn_order_back.setVisibility(View.VISIBLE);
				wancheng.setVisibility(View.VISIBLE);
				hintText.setVisibility(View.VISIBLE);
				to_buy_again_btn.setVisibility(View.VISIBLE);
				break;
			case "8":
				title.setText("完成");
				cancelOrder.setVisibility(View.GONE);
				btn_order_back.setVisibility(View.VISIBLE);
				wancheng.setVisibility(View.VISIBLE);
				hintText.setVisibility(View.VISIBLE);
				to_buy_again_btn.setVisibility(View.VISIBLE);
				break;
			case "9":
				title.setText("完成");
				cancelOrder.setVisibility(View.GONE);
				btn_order_back.setVisibility(View.VISIBLE);
				wancheng.setVisibility(View.VISIBLE);
				hintText.setVisibility(View.VISIBLE);
				to_buy_again_btn.setVisibility(View.VISIBLE);

				break;
			case "10":// 终止
				title.setText("已取消");
				orderMenuLv.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			
			// State "0" has no deliverer yet, so the row is hidden. For any other state,
			// GetDeliverManByCode fills the row asynchronously or hides it.
			if (!order.getOrderState().equals("0")) {
				List<BasicNameValuePair> list = new ArrayList<>();
				list.add(new BasicNameValuePair("ocode", order.getOrderCode()));
				list.add(new BasicNameValuePair("userticket", userTicket));
				new GetDeliverManByCode("https://shop.example/shop/mobile/getdelivermanbycode.do", list).execute();
			}else{
				deliveryLv.setVisibility(View.GONE);
			}
			// deliverCode and businessCode are null until the deliverer lookup succeeds; the
			// avatar is made visible only after that lookup sets them.
			personalImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳到配送员信息界面
					Intent intent = new Intent(OrderDetailActivity.this, DeliveryInformation.class);
					intent.putExtra("deliverCode", deliverCode);
					intent.putExtra("orderCode", orderCodeStr);
					intent.putExtra("bCode", businessCode);
					OrderDetailActivity.this.startActivity(intent);

				}
			});

			// 支付方式
			String payTypeStr = order.getPayType();
			// "0" and "1" map to display text, and any other non-empty value leaves the layout
			// text as it is.
			if (!"".equals(payTypeStr)) {
				switch (payTypeStr) {
				case "0":
					payTypeTxt.setText("货到付款");
					break;
				case "1":
					payTypeTxt.setText("在线支付");
					break;
				default:
					break;
				}
			}
			orderCodeStr = order.getOrderCode();
			orderCode.setText(order.getOrderCode());// 订单号
			username.setText(order.getAddressee());// 收货人
			userphone.setText(order.getAddresseePhone());// 电话

			orderTypeStr = order.getOrderType();

			String addressStr = order.getUserAddress();
			// Return, exchange, repair and first-order types get a suffix; type "0" or an unknown
			// type keeps the plain address.
			if (!"".equals(orderTypeStr)) {
				if (orderTypeStr.equals("0")) {
					addressStr = order.getUserAddress();
				} else if (orderTypeStr.equals("1")) {
					addressStr = order.getUserAddress() + "（换货订单）";
				} else if (orderTypeStr.equals("2")) {
					addressStr = order.getUserAddress() + "（退货订单）";
				} else if (orderTypeStr.equals("3")) {
					addressStr = order.getUserAddress() + "（返修订单）";
				} else if (orderTypeStr.equals("4")) {
					addressStr = order.getUserAddress() + "（首单）";
				}
			}
			SpannableString spannableString;
			// The span below replaces the first character with an icon. An address starting with
			// "门" gives up that character to the icon; any other address first gets a leading
			// space to hold it, so " X路1号" shows the icon before "X路1号". The address must not be
			// empty, or substring throws.
			if (addressStr.substring(0, 1).equals("门")) {
				spannableString = new SpannableString(addressStr);
			} else {
				spannableString = new SpannableString(" " + addressStr);
			}

			Drawable addressImg = getResources().getDrawable(R.drawable.defaout_address);
			// Scales the icon to two thirds of its own size, for example 60×60 to 40×40, using
			// integer division.
			addressImg.setBounds(0, 0, addressImg.getIntrinsicWidth() * 2 / 3, addressImg.getIntrinsicHeight() * 2 / 3);
			ImageSpan imageSpan = new ImageSpan(addressImg);

			spannableString.setSpan(imageSpan, 0, 1, 1);

			userAddress.setText(spannableString);// 地址

			orderLv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty list opens nothing; the item total goes as a string extra.
					if (productList.size() > 0) {
						Intent intentLv = new Intent(OrderDetailActivity.this, ShopsDetailActivity.class);
						intentLv.putExtra("productList", (Serializable) productList);
						intentLv.putExtra("num", productNumber + "");
						startActivity(intentLv);
					}
				}
			});

			callServerBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getPhone();
				}
			});

			// 计算商品总数量
			for (int i = 0; i < productList.size(); i++) {
				if ("0".equals(productList.get(i).getProductCount())) {
					if (productList.get(i).getQuantity() != null && !"".equals(productList.get(i).getQuantity())) {
						productNumber += Integer.parseInt(productList.get(i).getQuantity());
					}
				} else {

					if (productList.get(i).getProductCount() != null
							&& !"".equals(productList.get(i).getProductCount())) {
						productNumber += Integer.parseInt(productList.get(i).getProductCount());
					}
				}
			}

			// 备注
			if ("".equals(order.getOrderExtra())) {
				extra.setText("无");
			} else {
				extra.setText(order.getOrderExtra());
			}
			// Each amount is parsed only when present and rounded to two places, otherwise it
			// stays 0.
			Double totalprice = 0.00;
			if (order.getOrderTotalPrice() != null && !"".equals(order.getOrderTotalPrice())) {
				totalprice = OrderDetailActivity.roundDouble(Double.parseDouble(order.getOrderTotalPrice()));
			}
			// 运费
			Double yunfeiprice = 0.00;
			if (order.getDistributionFee() != null && !"".equals(order.getDistributionFee())) {
				yunfeiprice = OrderDetailActivity.roundDouble(Double.parseDouble(order.getDistributionFee()));
			}
			Double activityTypePrice = 0.00;
			if (order.getActivityTypePrice() != null && !"".equals(order.getActivityTypePrice())) {
				activityTypePrice = OrderDetailActivity.roundDouble(Double.parseDouble(order.getActivityTypePrice()));
			}
			double coupons = 0.00;
			if (order.getCouponAmount() != null && !"".equals(order.getCouponAmount())) {
				coupons = OrderDetailActivity.roundDouble(Double.parseDouble(order.getCouponAmount()));
			}
			// Paid = total. Goods = total − delivery fee + coupon + activity discount, and full
			// price = total + coupon + activity discount. For total 50, fee 5, coupon 10 and
			// discount 3, goods is 58.0 and full price is 63.0. Values print through
			// Double.toString, so the fee shows as "￥5.0", not "￥5.00".
			paymoney.setText("￥" + roundDouble(totalprice));
			yunfei.setText("￥" + yunfeiprice);
			activityTypePriceTxt.setText("￥" + activityTypePrice);
			orderShopsPrice
					.setText("￥" + roundDouble(totalprice - yunfeiprice + coupons + activityTypePrice));
			orderAllPrice.setText("￥" + roundDouble(totalprice + coupons + activityTypePrice));
			couponTxt.setText("￥" + coupons);
		}
		// Runs after the Intent branch and relies on order having been replaced there.
		orderCreateTime.setText(order.getOrderCreateTime());

		String orderEstimateTime = order.getOrderEstimateTime();
		String orderStartTime = order.getOrderStartTime();
		// With a start time, the text is start characters 0–15, then "--", then estimate
		// characters 11–15. Without one, it is the estimate cut to 16 characters plus "前". With no
		// estimate at all, it is "尽快送达".
		if (orderEstimateTime != null && !"".equals(orderEstimateTime)) {
			if (!"".equals(orderStartTime) && orderStartTime != null) {
				time.setText(orderStartTime.substring(0, 16) + "--" + orderEstimateTime.substring(11, 16));
			} else {
				if (orderEstimateTime.length() > 16) {
					time.setText(orderEstimateTime.substring(0, 16) + " " + "前");
				} else {
					time.setText(orderEstimateTime + " " + "前");
				}

			}
		} else {
			time.setText("尽快送达");
		}

		// 在这里为此页的Button设置监听器，通过重写onClick方法来监听
		this.btn_order_back.setOnClickListener(this);
		this.ButtonOrderback.setOnClickListener(this);
		this.btn_order_single.setOnClickListener(this);
		this.cancelOrder.setOnClickListener(this);
		this.toPayBtn.setOnClickListener(this);
		this.to_buy_again_btn.setOnClickListener(this);

		// 设置商品显示情况
		switch (productList.size()) {
		case 0:
			break;
		case 1:
			proImageLv1.setVisibility(View.VISIBLE);
			proImageLv2.setVisibility(View.GONE);
			proImageLv3.setVisibility(View.GONE);
			proImageLv4.setVisibility(View.VISIBLE);
			proNumOnly.setText("×" + productNumber);
			proNum.setVisibility(View.GONE);
			proNumOnly.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("http://www.shopimg.example/images/mobile/product/"
					+ productList.get(0).getChildcaCode() + "/" + productList.get(0).getProductCode() + "-1.jpg",
					proImage1);
			proName.setText(productList.get(0).getProductName());
			break;
		case 2:
			proImageLv1.setVisibility(View.VISIBLE);
			proImageLv2.setVisibility(View.VISIBLE);
			proImageLv3.setVisibility(View.GONE);
			proImageLv4.setVisibility(View.GONE);
			proNumOnly.setVisibility(View.GONE);
			proNum.setVisibility(View.VISIBLE);
			proNum.setText("共" + productNumber + "件");
			ImageLoader.getInstance().displayImage("http://www.shopimg.example/images/mobile/product/"
					+ productList.get(0).getChildcaCode() + "/" + productList.get(0).getProductCode() + "-1.jpg",
					proImage1);
			ImageLoader.getInstance().displayImage("http://www.shopimg.example/images/mobile/product/"
					+ productList.get(1).getChildcaCode() + "/" + productList.get(1).getProductCode() + "-1.jpg",
					proImage2);
			break;
		default:
			proImageLv1.setVisibility(View.VISIBLE);
			proImageLv2.setVisibility(View.VISIBLE);
			proImageLv3.setVisibility(View.VISIBLE);
			proImageLv4.setVisibility(View.GONE);
			proNumOnly.setVisibility(View.GONE);
			proNum.setVisibility(View.VISIBLE);
			proNum.setText("共" + productNumber + "件");
			ImageLoader.getInstance().displayImage("http://www.shopimg.example/images/mobile/product/"
					+ productList.get(0).getChildcaCode() + "/" + productList.get(0).getProductCode() + "-1.jpg",
					proImage1);
			ImageLoader.getInstance().displayImage("http://www.shopimg.example/images/mobile/product/"
					+ productList.get(1).getChildcaCode() + "/" + productList.get(1).getProductCode() + "-1.jpg",
					proImage2);
			ImageLoader.getInstance().displayImage("http://www.shopimg.example/images/mobile/product/"
					+ productList.get(2).getChildcaCode() + "/" + productList.get(2).getProductCode() + "-1.jpg",
					proImage3);
			break;
		}
	}

	// 拨打客服电话
	private void getPhone() {
		// Asks the server for the hotline number of business bcode. Only code "1" leads on to the
		// call dialog, reading data.phoneNumber; other codes do nothing, and malformed JSON is
		// only printed.
		List<BasicNameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("businessCode", bcode));
		MyAsyncTaskForPostString asyncTaskForPostString = new MyAsyncTaskForPostString(
				"http://shop.example/shop/mobile/gethotlinephone.do", valuePairs, this);
		asyncTaskForPostString.execute();
		asyncTaskForPostString.setOnPostStringListener(new MyAsyncTaskForPostString.OnPostStringListener() {

			@Override
			public void getPostStringData(String result) {
				JSONObject object;
				try {
					object = new JSONObject(result);
					if (object.getString("code").equals("1")) {
						String phone = object.getJSONObject("data").getString("phoneNumber");
						callphone(phone);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The dialog must be shown before its window content is replaced, so that the views found
	 * below exist. Confirming dials at once with ACTION_CALL, which Android allows only with the
	 * call-phone permission.
	 */
	private void callphone(final String phone) {
		final AlertDialog dlg;
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.telphone);
		TextView info = (TextView) dlg.findViewById(R.id.info);
		info.setText(phone);
		window.setGravity(Gravity.CENTER);

		Button cancel = (Button) dlg.findViewById(R.id.cancel);

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		Button photoGraph = (Button) dlg.findViewById(R.id.ok);
		photoGraph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
				OrderDetailActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * Reuses the phone dialog layout with new texts.
	 */
	private void cancelOrderHint() {
		// 取消订单
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.telphone);
		TextView info = (TextView) window.findViewById(R.id.info);
		window.setGravity(Gravity.CENTER);
		Button cancel = (Button) dlg.findViewById(R.id.cancel);
		Button photoGraph = (Button) dlg.findViewById(R.id.ok);

		info.setText("您确定要取消订单吗?");
		cancel.setText("取消");
		photoGraph.setText("确认");

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		photoGraph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// Only an unpaid order, state "5", is cancelled through the server; for any other
				// state, confirming asks for the hotline number instead.
				if (!order.getOrderState().equals("5")) {
					getPhone();
				} else {
					// If any field is missing or the device is offline, confirming just closes the
					// dialog without any request.
					if (orderCodeStr != null && !"".equals(orderCodeStr) && userTicket != null && !""
							.equals(userTicket) && orderTypeStr != null && !"".equals(orderTypeStr)) {
						List<BasicNameValuePair> pair = new ArrayList<>();
						pair.add(new BasicNameValuePair("orderCode", orderCodeStr));
						pair.add(new BasicNameValuePair("userticket", userTicket));
						pair.add(new BasicNameValuePair("orderType", orderTypeStr));
						if (NetUtil.isConnnected(OrderDetailActivity.this)) {
							new CancelOrder("http://shop.example/shop/mobile/cancelorder.do", pair).execute();
						}
					}
				}
			}
		});
	}

	// 修改支付方式
	private void changeOrderPayType() {
		// On confirm, posts the ticket and order code; ChangePayWayToCash handles the reply.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.telphone);
		TextView info = (TextView) window.findViewById(R.id.info);
		window.setGravity(Gravity.CENTER);
		Button cancel = (Button) dlg.findViewById(R.id.cancel);
		Button photoGraph = (Button) dlg.findViewById(R.id.ok);

		info.setText("您确定将订单支付方式修改为货到付款?");
		cancel.setText("取消");
		photoGraph.setText("确认");

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		photoGraph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				List<BasicNameValuePair> list = new ArrayList<>();
				list.add(new BasicNameValuePair("userticket", userTicket));
				list.add(new BasicNameValuePair("orderCode", orderCodeStr));
				new ChangePayWayToCash("http://shop.example/shop/mobile/changepaywaytocash.do", list).execute();
			}
		});
	}

	// 反馈
	private String stitle, stext;

	/**
	 * Posts the "退换货" feedback built from stext. Code "1" or "0" closes this screen and opens
	 * login, "7" asks for the hotline number, and any other code shows the server message.
	 */
	private void sendFeedBack() {
		List<BasicNameValuePair> basic = new ArrayList<>();
		stitle = "退换货";
		basic.add(new BasicNameValuePair("stitle", stitle));
		basic.add(new BasicNameValuePair("stext", stext));
		basic.add(new BasicNameValuePair("userticket", userTicket));
		basic.add(new BasicNameValuePair("phone", phone));

		if (NetUtil.isConnnected(OrderDetailActivity.this)) {
			MyAsyncTaskForPostString asyncTaskForPostString = new MyAsyncTaskForPostString(
					"http://shop.example/shop/mobile/saveusersugges.do", basic, OrderDetailActivity.this);
			asyncTaskForPostString.execute();
			asyncTaskForPostString.setOnPostStringListener(new MyAsyncTaskForPostString.OnPostStringListener() {

				@Override
				public void getPostStringData(String result) {
					JSONObject object = null;
					String code = null;
					String msg = null;
					try {
						object = new JSONObject(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						code = object.getString("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						msg = object.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (code.equals("1") || code.equals("0")) {
						OrderDetailActivity.this.finish();
						OrderDetailActivity.this.startActivity(new Intent(OrderDetailActivity.this, LoginActivity.class));
					} else if (code.equals("7")){
						getPhone();
					}else {
						ToastUtils.show(OrderDetailActivity.this, msg);
					}
				}
			});
		}
	}

	/** 保留2位小数 **/
	public static Double roundDouble(double val) {
		DecimalFormat df = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
		Log.v("val", df.format(val));
		return Double.parseDouble(df.format(val));
	}

	@Override
	public void onClick(View view) {
		// 按照我们所选择的元素的ID进行判断，
		// 然后执行对应的startActivity操作
		switch (view.getId()) {
		case R.id.actinbar_left_btn:
			OrderDetailActivity.this.finish();
			break;
		case R.id.btn_order_single:
			// 完成订单单个评价
			Intent intent = new Intent(OrderDetailActivity.this, OrderEvalutionActivity.class);
			intent.putExtra("productList", (Serializable) productList);
			intent.putExtra("ocode", order.getOrderCode());
			// Reviews open only for states "7", "8" or "9"; any other state shows a toast.
			if (order.getOrderState().equals("7") || order.getOrderState().equals("8") || order.getOrderState().equals("9")) {

				startActivity(intent);
			} else {
				ToastUtils.show(this, "无法评价，订单还未完成");
			}
			break;
		case R.id.btn_order_back:
			// 订单退货
			Intent intentsale = new Intent(OrderDetailActivity.this, AfterSaleProductActivity.class);
			intentsale.putExtra("list", (Serializable) productList);
			intentsale.putExtra("oCode", orderCodeStr);
			startActivity(intentsale);
			break;
		case R.id.cancel_order:
			// 取消订单
			cancelOrderHint();
			break;
		case R.id.to_pay_btn:
			// 付款
			if (order.getOverCoupon().equals("0")) {
				String price = order.getOrderTotalPrice();
				if (!"".equals(price) && price != null) {
					double priceD = Double.parseDouble(price);
					String priceStr = String.valueOf(get2Double(priceD));
					Log.v("priceStr", priceStr + "");
					startPayTypeActivity();
				}
			} else {
				ToastUtils.show(this, "该订单已过期");
			}
			break;
		case R.id.to_buy_again_btn:
			// 再次购买
			Intent intentbuy = new Intent();
			List<Product> buyAgainList = new ArrayList<>();

			// Only products whose state is "0" are offered again, through an implicit Intent
			// action. If none qualify, a hint is shown.
			for (int i = 0; i < productList.size(); i++) {
				if ("0".equals(productList.get(i).getProductState())) {
					buyAgainList.add(productList.get(i));
				}
			}
			if (buyAgainList.size() > 0) {
				intentbuy.putExtra("list", (Serializable) buyAgainList);
				intentbuy.setAction("android.intent.action.activityOrderCreate");
				startActivity(intentbuy);
			} else {
				ToastUtils.show(this, getResources().getString(R.string.buy_again_hint));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A total of zero or less returns without opening the chooser. The total must parse as a
	 * number, and it is sent as a string such as "58.0".
	 */
	public void startPayTypeActivity() {
		Intent intent = new Intent(this, PayTypeActivity.class);
		intent.putExtra("type", payType);
		String price = order.getOrderTotalPrice();
		double totlePrice = Double.parseDouble(price);
		if (totlePrice <= 0) {
			return;
		}
		intent.putExtra("totlePrice", totlePrice + "");
		startActivityForResult(intent, REQUESTCODE_FOOTERORDEAIL_MANAGER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data Intent, as when the chooser closes without a result, is ignored. A missing
		// "type" defaults to 0, which payOrder sends to the ZfbPayUtil branch.
		if (requestCode == REQUESTCODE_FOOTERORDEAIL_MANAGER && data != null) {
			int type = data.getIntExtra("type", 0);
			payOrder(type);
		}
	}

	/**
	 * Returns when total or order code is empty. Type 3 uses WeichatPayUtil, and any other type
	 * uses payByZfb, with the price as a string of a double, such as "58.0".
	 */
	private void payOrder(int type) {
		String orderTotalPrice = order.getOrderTotalPrice();
		String orderCode = order.getOrderCode();
		if (TextUtils.isEmpty(orderTotalPrice) || TextUtils.isEmpty(orderCode)) {
			return;
		}

		double orderPrice = Double.parseDouble(orderTotalPrice);
		if (type == 3) {
			WeichatPayUtil weichatPayUtil = new WeichatPayUtil(this);
			weichatPayUtil.pay(this, orderCode, "订单号：" + orderCode, orderPrice);
		} else {

			payByZfb(orderCode, orderPrice + "");

		}

	}

	private void payByZfb(String orderCode, String orderPrice) {
		// The listener is set before pay() so that the success callback is registered by the time
		// payment starts. On success, it reports the order to the server through GetPayActivity.
		ZfbPayUtil zfbPayUtil = new ZfbPayUtil(this);

		zfbPayUtil.setZfbPayListener(new ZfbPayUtil.ZfbPayListener() {

			@Override
			public void payresult() {
				// 这里写支付成功需要执行的操作

				ToastUtils.show(OrderDetailActivity.this, "支付成功");

				List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("orderCode", orderCodeStr));
				new GetPayActivity("http://shop.example/shop/mobile/onlinepaymentactivity.do", nameValuePairs).execute();

			}
		});

		zfbPayUtil.pay(orderCode, orderPrice);
	}

	// 微信支付结果：0 成功，-1/-2 失败或取消
	private void wxPayCallback() {

		switch (WXPayEntryActivity.result) {
		case 0:
			Log.i(TAG, "支付成功");

			ToastUtils.show(this, "支付成功");

			List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
			nameValuePairs.add(new BasicNameValuePair("orderCode", orderCodeStr));
			new GetPayActivity("http://shop.example/shop/mobile/onlinepaymentactivity.do", nameValuePairs).execute();

			break;
		case -1:
		case -2:

			Log.i(TAG, "支付失败");
			ToastUtils.show(this, "支付失败");
			break;

		}
		WXPayEntryActivity.result = -100;
	}

	// 刷新
	protected void update() {
		Intent intent = new Intent();
		intent.setAction("updateOrderList");
		sendBroadcast(intent);
	}

	/**
	 * Same two-place formatting as roundDouble, but without logging and returning a primitive; for
	 * example, 9.999 gives 10.0.
	 */
	public static double get2Double(double a) {
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		return new Double(df.format(a).toString());
	}

	/**
	 * Sizes come from screen height h with integer division. For h = 1862, the image is 736 wide
	 * and 1241 high, and the share button is 552 wide and 189 high.
	 */
	protected void initPopuptWindow(String url) {

		com.u2u.utils.cache.ImageLoader imageLoader = new com.u2u.utils.cache.ImageLoader(this);

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View defaultView = layoutInflater.inflate(R.layout.activity_fenxiang, null);

		ImageView headImage = (ImageView) defaultView.findViewById(R.id.head_image);
		RelativeLayout headImageLv = (RelativeLayout) defaultView.findViewById(R.id.head_image_lv);
		ImageView fenxiang = (ImageView) defaultView.findViewById(R.id.fenxiang);
		ImageView closePopuwindow = (ImageView) defaultView.findViewById(R.id.closePopuwindow);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels;
		imageLoader.DisplayImage(url, headImage, false);
		headImage.setLayoutParams(new RelativeLayout.LayoutParams((height * 552 * 2 / 931 / 3), height * 2 / 3));
		headImageLv.setLayoutParams(new LinearLayout.LayoutParams(height * 552 * 2 / 931 / 3, height * 2 / 3));
		fenxiang.setLayoutParams(new LinearLayout.LayoutParams(height * 552 / 931 / 2, height * 552 * 124 / 931 / 2 / 362));

		popupWindow = new PopupWindow(defaultView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		// 设置背景
		popupWindow.setFocusable(true);
		// A nearly transparent background on a focusable popup lets outside touches and the back
		// key dismiss it.
		ColorDrawable dw = new ColorDrawable(0x01ffffff);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		fenxiang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Share text, title and link base come from the "set" preferences, and the order
				// code is appended to the link.
				SharedPreferences setPreferences = getSharedPreferences("set", Activity.MODE_PRIVATE);
				String mShareContent = setPreferences.getString("redPackageContent", "");
				String title = setPreferences.getString("redPackageTitle", "");
				String url = setPreferences.getString("redPackageUrl", "") + order.getOrderCode();
				CouponShareInfo.initConfig(OrderDetailActivity.this, mShareContent, title, url).openShare(
						OrderDetailActivity.this, false);
			}

		});

		closePopuwindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// However the popup closes, the list is refreshed and this screen finishes.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				update();
				OrderDetailActivity.this.finish();
			}
		});
	}

	private void getPopupWindow(String url) {
		// An existing popup is closed instead of opened, so a second call with a popup present
		// shows nothing new.
		if (popupWindow != null) {
			closePopupWindow();
		} else {
			initPopuptWindow(url);
			System.out.println(url);
		}
	}

	private void closePopupWindow() {

		// Dismissing fires the dismiss listener, which finishes the screen. The window alpha is
		// then set back to full opacity.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;

			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 1f;
			getWindow().setAttributes(params);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Payment results from the separate WeChat entry activity arrive here when the user
		// returns to this screen.
		wxPayCallback();
	}

	/**
	 * Posts the cancel request. Code "7" refreshes the list and closes; "0", "1" or "2" open
	 * login; other codes and a null reply change nothing.
	 */
	private class CancelOrder extends AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> list = new ArrayList<>();
		SharedPreferences.Editor editor;

		public CancelOrder(String url, List<BasicNameValuePair> list) {
			this.url = url;
			this.list = list;
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			JSONObject json = NetUtil.getResponseForPost(url, list);
			return json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			String code = null;
			if (result != null) {
				Log.v("code", code + "");
				// 下面的就是解析数据了
				try {
					code = result.getString("code");
					if (code.equals("7")) {
						update();
						OrderDetailActivity.this.finish();
					} else if (code.equals("0") || code.equals("1") || code.equals("2")) {
						OrderDetailActivity.this.openActivity(LoginActivity.class);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class ChangePayWayToCash extends AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> list = new ArrayList<>();

		public ChangePayWayToCash(String url, List<BasicNameValuePair> list) {
			this.url = url;
			this.list = list;
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			JSONObject json = NetUtil.getResponseForPost(url, list);
			return json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// A null reply changes nothing. Both "code" and "msg" must be present, or the
			// JSONException is only printed. "6" means success and closes after a refresh; the
			// listed codes send the user back to login; anything else shows the server message.
			super.onPostExecute(result);
			if (result != null) {
				// 下面的就是解析数据了
				try {
					String code = result.getString("code");
					String msg = result.getString("msg");
					if (code.equals("6")) {
						ToastUtils.show(OrderDetailActivity.this, msg);
						update();
						OrderDetailActivity.this.finish();
					} else if (code.equals("-1") || code.equals("0") || code.equals("1") || code.equals("2") || code.equals("4") || code.equals("5")) {
						OrderDetailActivity.this.openActivity(LoginActivity.class);
						ToastUtils.show(OrderDetailActivity.this, "请重新登录");
						OrderDetailActivity.this.finish();
					} else {
						ToastUtils.show(OrderDetailActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Code "7" fills the deliverer name and codes and, when the phone is non-empty, loads the
	 * avatar from business code and phone. Other codes hide the row, and a null reply leaves it as
	 * it is.
	 */
	private class GetDeliverManByCode extends AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> list = new ArrayList<>();
		SharedPreferences.Editor editor;

		public GetDeliverManByCode(String url, List<BasicNameValuePair> list) {
			this.url = url;
			this.list = list;
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			JSONObject json = NetUtil.getResponseForPost(url, list);
			return json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			String code = null;
			if (result != null) {
				Log.v("result", result + "");
				// 下面的就是解析数据了
				try {
					code = result.getString("code");
					if (code.equals("7")) {
						JSONObject json = result.getJSONObject("data");
						name = json.getString("deliverName");
						delivery.setText(name);
						tel = json.getString("deliverPhone");
						businessCode = json.getString("businessCode");
						deliverCode = json.getString("deliverCode");
						// 获取到电话号码后，更新头像
						if (!"".equals(tel)) {
							ImageLoader.getInstance().displayImage(
									"http://shop.example/images/mobile/avatars_deliver/" + businessCode + "/" + tel + ".jpg",
									personalImage);
							personalImage.setVisibility(View.VISIBLE);
						}
					}else {
						deliveryLv.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 支付完回调及领取倾单活动
	private class GetPayActivity extends AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> list = new ArrayList<>();

		public GetPayActivity(String url, List<BasicNameValuePair> list) {
			this.url = url;
			this.list = list;
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			JSONObject json = NetUtil.getResponseForPost(url, list);

			return json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				Log.v("result", result + "");
				MobileItf mobileItf = GsonTools.getObject(result.toString(), MobileItf.class);
				if (mobileItf.getCode().equals("0")) {
					try {
						PalmSpike palmSpike = GsonTools.getObject(result.getJSONObject("data").toString(),
								PalmSpike.class);
						if (palmSpike.getRedUrl().equals("0")) {
							// 弹红包
							getPopupWindow("http://www.shopimg.example/images/mobile/activity_theme/"
									+ palmSpike.getBusinessCode() + "/android/" + palmSpike.getActivityType() + "/"
									+ palmSpike.getActivityCode() + "-" + 1 + ".jpg");
						} else {
							update();
							OrderDetailActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					update();
					OrderDetailActivity.this.finish();
				}
			}
		}
	}
}
