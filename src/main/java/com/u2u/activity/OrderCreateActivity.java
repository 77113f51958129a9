/*
 * Drives the order confirmation screen for a list of cart products passed in the launching intent.
 * initView joins per-product fields into parallel comma-separated strings, totals the goods price
 * and compares it with the stored minimum order amount to decide the freight. It then chains
 * network tasks: a reduction lookup that lowers the total, a coupon count lookup, and a
 * server-time fetch that fills the delivery-slot lists. onResume reloads the default address each
 * time the screen returns. Submitting posts the order, then routes to the success page, the
 * pay-type screen, or straight to Alipay or WeChat Pay. Every AsyncTask writes its result back
 * into shared fields on the main thread.
 */
package com.u2u.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.u2u.AppManager;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.CouponsAdapter;
import com.u2u.entity.BusinessInfo;
import com.u2u.entity.Coupons;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.OrderMain;
import com.u2u.entity.Product;
import com.u2u.utils.GetJsonStringUtils;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.utils.WeichatPayUtil;
import com.u2u.utils.ZfbPayUtil;
import com.u2u.widgets.CustomProgressDialog;
import com.u2u.widgets.ScrollerNumberPicker;
import com.u2u.wxapi.WXPayEntryActivity;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单填写页面
 */
@SuppressLint("WrongViewCast")
public class OrderCreateActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request code for PayTypeActivity; onActivityResult matches it and hands the returned "type"
	 * extra to payOrder.
	 */
	public static final int REQUESTCODE_FOOTERORDEAIL_MANAGER = 4331;

	private RadioGroup payGroup;
	private RadioButton payOnline;
	private RadioButton payMoney;

	private ImageView closePopuwindow;
	/**
	 * Amount of the chosen coupon, in yuan. It is 0 until onActivityResult sets it, and it is sent
	 * as couponAmount and copied into the order.
	 */
	private double coupon;
	private TextView delivery;
	private LinearLayout deliveryLv;

	/**
	 * Freight read from the "business" preferences under bcode + BusinessInfo.distributionFee. It
	 * is charged only when priceall is below minOrderAmount and records is not "0".
	 */
	private double distributionFreight;

	/**
	 * Timestamp under the slot the picker shows right now. It is copied into estimateTime only
	 * when the dialog's OK button is pressed.
	 */
	private String estimate;

	private ImageView headImage;
	private RelativeLayout headImageLv;

	private TextView moreImg;
	private CouponsAdapter nAdapter;

	/**
	 * Order parsed from a successful create response (code "12"). It is enriched with local fields
	 * and passed to OrderCreatSuccessActivity as "data".
	 */
	private OrderMain order;
	private ImageButton orderReturn;

	/**
	 * Server-side order total as text. payOrder and payByZfb return without paying while it is
	 * empty, that is, before an order exists.
	 */
	private String orderTotalPrice;// 订单总价格

	private PopupWindow popupWindow;

	private ImageView proImage1;
	private ImageView proImage2;
	private ImageView proImage3;
	private LinearLayout proImageLv1;
	private LinearLayout proImageLv2;
	private LinearLayout proImageLv3;
	private LinearLayout proImageLv4;
	private TextView proName;
	private TextView proNum;
	private TextView proNumOnly;
	/**
	 * Sum of the item quantities, sent to OrderShopsDetailActivity as "num".
	 */
	private int productNumber;

	private String redUrl;
	private double minOrderAmount;// 满足起送价
	/**
	 * Unrounded goods total, sum of salePrice × quantity. It stays free of freight, reduction and
	 * coupon, and it is the amount sent to the coupon lookup.
	 */
	private double priceall;// 订单总价格
	/**
	 * Payable base: the rounded goods total plus any freight, minus the activity reduction once
	 * the handler applies it. Coupons are taken off this value but never stored back into it.
	 */
	private double allPrice;
	/**
	 * Amount shown as the real payment after a reduction or coupon has been applied.
	 */
	private double payAllPrice;
	/**
	 * Set by the time tasks: "0" or "1" when today still has slots, "2" when it does not. When it
	 * is "2", "今天" is left out of dayList, so day-picker index 0 means tomorrow.
	 */
	private String timeStatus;// 送达时间状态
	private TextView title;

	private EditText extraEdit;

	private RelativeLayout linearOrderDetail;

	private TextView write_address_button;
	private TextView name;
	private TextView phone;
	private TextView address;
	private TextView allpriceText;// 商品总金额
	private TextView realPayPrice;// 需支付
	private TextView yunfeiText;// 运费
	private LinearLayout userAddressLv;// 地址栏
	private TextView selectSendTime;
	private ImageView orderImg;
	private ImageView orderImg2;
	private ImageView orderImg3;
	private ImageView orderImg4;
	private TextView orderHint;
	private RelativeLayout payTypeLv;
	private RelativeLayout selectTimeLv;
	private TextView payTypeTxt;
	private RelativeLayout couponsLv;
	private TextView couponsCount;
	private TextView couponsTxt;
	private Button commit_order_btn;
	private CustomProgressDialog cpddialog = null;
	private Boolean flag = false;
	private List<Product> productDate = new ArrayList<Product>();
	private SharedPreferences businessSharedPreferences;
	private SharedPreferences userSharedPreferences;
	private String userCodeStr;
	/**
	 * Business code, replaced by the "code" user preference when one is present. It prefixes
	 * business preference keys and picks which time task runs.
	 */
	private String bcode = "441300000";
	private String userTicket = "";
	/**
	 * pcode, quantity and price are comma-joined in productDate order. The server can pair entries
	 * only because all of them share that order.
	 */
	private String pcode = "";
	private String quantity = "";
	private String price = "";
	private String extra = "";
	private String userName = "";
	private String userPhone = "";
	private String userAddress = "";
	private String estimateTime = "";
	/**
	 * Flash sale codes, joined in the same order as pcode.
	 */
	private String fscode = "";
	/**
	 * Day label from dayList, shown in front of the chosen slot text.
	 */
	private String selectDay = "";
	/**
	 * Display texts for each day's slots. Each list is index-aligned with its timestamp list
	 * below, so picker index i reads text from one list and a timestamp from the other.
	 */
	private ArrayList<String> todaySendTime = new ArrayList<String>();// 今天发送时间
	private ArrayList<String> tomorrowSendTime = new ArrayList<String>();// 明天发送时间
	private ArrayList<String> AfterTomorrowSendTime = new ArrayList<String>();// 后天发送时间
	/**
	 * Timestamps for tomorrow's slots, formatted yyyy-MM-dd HH:mm. Each one is the slot's end
	 * time, and an empty entry stands for "尽快送达".
	 */
	private ArrayList<String> tomorrowTime = new ArrayList<String>();// 明天选择的发送时间
	private ArrayList<String> toadyTime = new ArrayList<String>();// 今天选择的发送的时间
	private ArrayList<String> AfterTomorrowTime = new ArrayList<String>();// 后天选择发送时间
	/**
	 * Day labels for the day picker. It stays empty until a time task succeeds, and while it is
	 * empty selectSendTime does nothing.
	 */
	private ArrayList<String> dayList = new ArrayList<String>();
	/**
	 * Points at whichever timestamp list matches the day now selected, so that a time-picker index
	 * can be turned into a timestamp.
	 */
	private ArrayList<String> currentTime = new ArrayList<String>();
	/**
	 * Order number from the create response, used as the payment reference.
	 */
	private String orderCode;// 订单号
	private String yearMonth;
	private String time;
	private String day;
	private String addCode;
	private TextView Offset;
	private boolean temp = true;
	/**
	 * Value stored under LoginJsonClass.RECORDS. When it is "0", freight is waived and a
	 * successful order first refreshes user info before any payment.
	 */
	private String records = "";
	private RelativeLayout reductionLv;
	/**
	 * True only for the first address parse after initView. During that parse, default addresses
	 * are accepted only if their businessCode equals bcode.
	 */
	private boolean oneFlag = false;
	private TextView reductionTxt;
	/**
	 * "1" after picking 在线支付 in hintSelect and "0" after picking 货到付款. It starts at "1".
	 */
	private String payType = "1";
	private List<Coupons> mCouponsList = new ArrayList<Coupons>();
	/**
	 * Request code for the coupon picker. onActivityResult reads the chosen coupon's "position"
	 * when it comes back.
	 */
	private int RG_REQUEST = 0;
	private RelativeLayout actLv;
	/**
	 * Id of the chosen coupon. It stays empty when no coupon was picked.
	 */
	private String couponid = "";
	private TextView reductionName;
	/**
	 * Main-thread handler. GetReduction posts message 3 to it so the reduction is applied to the
	 * displayed totals.
	 */
	private Handler mHandler;
	private String actNameStr;
	/**
	 * Reduction from the server's activity response, subtracted from allPrice in the handler. It
	 * stays 0 when the response has no activityPrice.
	 */
	private double activtiyPrice = 0;
	/**
	 * Seller codes, comma-joined per product; "-1" stands in for null or empty codes.
	 */
	private String sellerCode = "";
	/**
	 * Product attribute values, comma-joined per product; "-1" replaces null values only.
	 */
	private String productAttributesValue = "";
	private String activityCodeStr = "";
	private String activityTypeStr = "";
	/**
	 * Activity type from the reduction response, sent with the order. It stays null if the
	 * response had none.
	 */
	private String mainActivityType;
	/**
	 * Freight as text: "0.00" when waived, otherwise distributionFreight converted to a string,
	 * for example "5.0".
	 */
	private String distributionFee;

	/* 初始化控件 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers with AppManager and inflates the layout. findViewById must run before
		// initView, because initView writes into those views.
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_order_write);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		// Binds the views that later methods fill or attach listeners to.
		title = (TextView) this.findViewById(R.id.midtitle);
		title.setText("确认订单");
		selectTimeLv = (RelativeLayout) this.findViewById(R.id.select_time_lv);
		extraEdit = (EditText) this.findViewById(R.id.account_addressname);
		orderReturn = (ImageButton) this.findViewById(R.id.actinbar_left_btn);
		commit_order_btn = (Button) this.findViewById(R.id.commit_order_btn);
		write_address_button = (TextView) this
				.findViewById(R.id.write_address_button);
		userAddressLv = (LinearLayout) this.findViewById(R.id.user_address);
		name = (TextView) this.findViewById(R.id.username);
		phone = (TextView) this.findViewById(R.id.userphone);
		address = (TextView) this.findViewById(R.id.addressdetail);
		allpriceText = (TextView) this.findViewById(R.id.allprice);
		realPayPrice = (TextView) this.findViewById(R.id.real_pay_price);
		yunfeiText = (TextView) this.findViewById(R.id.yunfei);
		selectSendTime = (TextView) this.findViewById(R.id.select_time);
		orderHint = (TextView) this.findViewById(R.id.orderHint);
		payTypeLv = (RelativeLayout) this.findViewById(R.id.payTypeLv);
		linearOrderDetail = (RelativeLayout) this.findViewById(R.id.orderLv);
		proImage1 = (ImageView) this.findViewById(R.id.pro_image_1);
		proImage2 = (ImageView) this.findViewById(R.id.pro_image_2);
		proImage3 = (ImageView) this.findViewById(R.id.pro_image_3);
		proImageLv1 = (LinearLayout) this.findViewById(R.id.pro_image_lv_1);
		proImageLv2 = (LinearLayout) this.findViewById(R.id.pro_image_lv_2);
		proImageLv3 = (LinearLayout) this.findViewById(R.id.pro_image_lv_3);
		proImageLv4 = (LinearLayout) this.findViewById(R.id.pro_image_lv_4);
		proNumOnly = (TextView) this.findViewById(R.id.pro_num_only);
		proNum = (TextView) this.findViewById(R.id.pro_num);
		proName = (TextView) this.findViewById(R.id.pro_name);
		couponsCount = (TextView) this.findViewById(R.id.couponsCount);
		couponsLv = (RelativeLayout) this.findViewById(R.id.couponsLv);
		Offset = (TextView) this.findViewById(R.id.Offset);
		couponsTxt = (TextView) this.findViewById(R.id.coupons);
		reductionLv = (RelativeLayout) this.findViewById(R.id.ReductionLv);
		reductionTxt = (TextView) this.findViewById(R.id.reduction);
		reductionName = (TextView) this.findViewById(R.id.actName);
		actLv = (RelativeLayout) this.findViewById(R.id.actLv);
		payTypeTxt = (TextView) this.findViewById(R.id.payTypeTxt);
	}

	/* 加载数据 */
	@Override
	protected void initView() {
		// Reads the login state. The ticket goes into every request; records and userCodeStr come
		// from the same "user" file.
		userSharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
		if (userSharedPreferences.contains(LoginJsonClass.TICKET)) {
			userTicket = userSharedPreferences.getString(LoginJsonClass.TICKET,
					"");
		}
		// A stored "code" overrides the default business code, and everything keyed by business
		// code follows it.
		if (userSharedPreferences.contains("code")) {
			bcode = userSharedPreferences.getString("code",
					"441300000");
		}
		// Only for this business code is the remark field's hint replaced.
		if ("441300006".equals(bcode)) {
			extraEdit.setHint("请填写您的惠大短号方便我们联系！");
		}
		if (userSharedPreferences.contains(LoginJsonClass.RECORDS)) {
			records = userSharedPreferences.getString(LoginJsonClass.RECORDS,
					"");
		}
		// userCodeStr stays null when the key is missing.
		if (userSharedPreferences.contains(LoginJsonClass.USERCODE)) {
			userCodeStr = userSharedPreferences.getString(
					LoginJsonClass.USERCODE, null);
		}
		businessSharedPreferences = this.getSharedPreferences("business",
				MODE_PRIVATE);

		SharedPreferences businessSharedPreferences = getSharedPreferences(
				"business", MODE_PRIVATE);
		// Both values are stored as text and parsed here. A missing key yields 0, which makes the
		// threshold 0 so freight is never charged.
		minOrderAmount = Double.parseDouble(businessSharedPreferences.getString(
				bcode + BusinessInfo.minOrderAmount, "0"));
		distributionFreight = Double.parseDouble(businessSharedPreferences
				.getString(bcode + BusinessInfo.distributionFee, "0"));
		// The hint text is filled now, but whether it is shown is decided after the totals are
		// computed.
		orderHint.setText("您的商品未满" + minOrderAmount + "元，需要收取"
				+ distributionFreight + "元运费噢");

		// Message 3 comes from GetReduction. For example, allPrice 58.0 with an activity price 10
		// becomes 48.0, and both allPrice and payAllPrice take that value, so a coupon chosen
		// later is subtracted from the reduced total.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 3:
					reductionLv.setVisibility(View.VISIBLE);
					actLv.setVisibility(View.VISIBLE);
					reductionTxt.setText(roundDouble(activtiyPrice) + "元");
					// allPrice keeps the reduction, so the coupon step in onActivityResult builds
					// on it.
					allPrice = roundDouble(allPrice - activtiyPrice);
					payAllPrice = roundDouble(allPrice);
					realPayPrice.setText("￥" + payAllPrice);
					reductionName.setText(actNameStr);
					break;

				default:
					break;
				}
			}

		};

		// Makes the first getdata call after creation filter default addresses by bcode.
		oneFlag = true;

		// Non-cancelable progress dialog, shown and dismissed by CreatOrder and MyGetJson.
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		if (!getIntent().equals("")) {
			// The "list" extra has to carry a serializable product list, because the code below
			// reads its size with no null check.
			productDate = (List<Product>) getIntent().getSerializableExtra(
					"list");
			Log.v("productDate", productDate + "");
			// Item count: quantity when set, otherwise productCount, each parsed as an integer.
			int num = 0;
			for (int i = 0; i < productDate.size(); i++) {
				if (productDate.get(i).getQuantity() != null) {

					num += Integer.parseInt(productDate.get(i).getQuantity());
				} else {
					num += Integer.parseInt(productDate.get(i).getProductCount());
				}
			}
			// The layout depends on the number of products: one shows its name and "×n", two show
			// two images, and three or more show only the first three images with "共n件".
			switch (productDate.size()) {
			case 0:
				break;
			// One product: pro_image_lv_4, which is not used for two or more products, is shown
			// here.
			case 1:
				proImageLv1.setVisibility(View.VISIBLE);
				proImageLv2.setVisibility(View.GONE);
				proImageLv3.setVisibility(View.GONE);
				proImageLv4.setVisibility(View.VISIBLE);
				proNumOnly.setText("×" + num);
				proNum.setVisibility(View.GONE);
				proNumOnly.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						"http://img.shop.example/images/mobile/product/"
								+ productDate.get(0).getChildcaCode() + "/"
								+ productDate.get(0).getProductCode()
								+ "-1.jpg", proImage1);
				proName.setText(productDate.get(0).getProductName());
				break;
			// Two products: both thumbnails, plus the total item count instead of a name.
			case 2:
				proImageLv1.setVisibility(View.VISIBLE);
				proImageLv2.setVisibility(View.VISIBLE);
				proImageLv3.setVisibility(View.GONE);
				proImageLv4.setVisibility(View.GONE);
				proNumOnly.setVisibility(View.GONE);
				proNum.setVisibility(View.VISIBLE);
				proNum.setText("共" + num + "件");
				ImageLoader.getInstance().displayImage(
						"http://img.shop.example/images/mobile/product/"
								+ productDate.get(0).getChildcaCode() + "/"
								+ productDate.get(0).getProductCode()
								+ "-1.jpg", proImage1);
				ImageLoader.getInstance().displayImage(
						"http://img.shop.example/images/mobile/product/"
								+ productDate.get(1).getChildcaCode() + "/"
								+ productDate.get(1).getProductCode()
								+ "-1.jpg", proImage2);
				break;
			// Three or more products: only the first three thumbnails are shown.
			default:
				proImageLv1.setVisibility(View.VISIBLE);
				proImageLv2.setVisibility(View.VISIBLE);
				proImageLv3.setVisibility(View.VISIBLE);
				proImageLv4.setVisibility(View.GONE);
				proNumOnly.setVisibility(View.GONE);
				proNum.setVisibility(View.VISIBLE);
				proNum.setText("共" + num + "件");
				ImageLoader.getInstance().displayImage(
						"http://img.shop.example/images/mobile/product/"
								+ productDate.get(0).getChildcaCode() + "/"
								+ productDate.get(0).getProductCode()
								+ "-1.jpg", proImage1);
				ImageLoader.getInstance().displayImage(
						"http://img.shop.example/images/mobile/product/"
								+ productDate.get(1).getChildcaCode() + "/"
								+ productDate.get(1).getProductCode()
								+ "-1.jpg", proImage2);
				ImageLoader.getInstance().displayImage(
						"http://img.shop.example/images/mobile/product/"
								+ productDate.get(2).getChildcaCode() + "/"
								+ productDate.get(2).getProductCode()
								+ "-1.jpg", proImage3);
				break;
			}
		}

		// Builds the parallel request strings and the totals in a single pass. For example,
		// products A (2 × 3.5) and B (1 × 10) give pcode "A,B", quantity "2,1", price "3.5,10",
		// productNumber 3 and priceall 17.0.
		for (int i = 0; i < productDate.size(); i++) {
			Product map = productDate.get(i);
			fscode += map.getFlashSaleCode();
			pcode += map.getProductCode();
			if (map.getQuantity() != null) {
				quantity += map.getQuantity();
			} else {
				quantity += map.getProductCount();
			}
			price += map.getSalePrice();
			activityCodeStr += map.getActivityCode();
			activityTypeStr += map.getActivityType();

			// A null or empty seller code becomes "-1", so that every product keeps one slot in
			// the joined string.
			String sCode = map.getSellerCode();
			if (null == sCode || "".equals(sCode)) {
				sCode = "-1";
			}
			sellerCode += sCode;

			// Only a null attribute value is replaced. An empty value stays empty, and its slot
			// between commas stays empty too.
			String value = map.getProductAttributesValue();
			if (null == value) {
				value = "-1";
			}
			productAttributesValue += value;

			// The same quantity-or-productCount choice as the count above, here weighted by the
			// sale price.
			if (map.getQuantity() != null) {
				productNumber += Integer.parseInt(map.getQuantity());
				priceall += Double.parseDouble(map.getSalePrice())
						* Integer.parseInt(map.getQuantity());
			} else {
				productNumber += Integer.parseInt(map.getProductCount());
				priceall += Double.parseDouble(map.getSalePrice())
						* Integer.parseInt(map.getProductCount());
			}

			// Separators go between entries only, so n products yield n-1 commas in each string.
			if (i != productDate.size() - 1) {
				fscode += ",";
				pcode += ",";
				quantity += ",";
				price += ",";
				activityCodeStr += ",";
				activityTypeStr += ",";

				sellerCode += ",";
				productAttributesValue += ",";
			}
		}

		// The goods total is shown rounded to two places, without freight.
		allpriceText.setText(roundDouble(priceall) + "元");

		// Freight decision. records "0" waives it. Otherwise a goods total below the minimum adds
		// it: with minimum 20, freight 5 and goods 17.0, distributionFee becomes "5.0" and
		// allPrice 22.0. Anything else pays no freight.
		if (records.equals("0")) {
			distributionFee = "0.00";
			allPrice = roundDouble(priceall);
			realPayPrice.setText("￥" + roundDouble(priceall));
		} else if (priceall < minOrderAmount) {
			// The freight string is built from the double, so it matches the freight text compared
			// against below.
			distributionFee = distributionFreight + "";
			yunfeiText.setText(distributionFee + "元");
			allPrice = roundDouble(priceall) + distributionFreight;
			realPayPrice.setText("￥" + allPrice);
		} else {
			// Totals at or above the minimum carry no freight.
			distributionFee = "0.00";
			allPrice = roundDouble(priceall);
			realPayPrice.setText("￥" + allPrice);
		}

		// The "add more to skip freight" hint appears only when freight was actually charged.
		if (distributionFee.equals("0.00")) {
			orderHint.setVisibility(View.GONE);
		} else if (distributionFee.equals(distributionFreight + "")) {
			orderHint.setVisibility(View.VISIBLE);
		}

		// The reduction lookup runs only for a positive total. The price it sends is allPrice,
		// which includes any freight.
		if (priceall > 0 && null != bcode && !"".equals(bcode)) {
			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			list.add(new BasicNameValuePair("businessCode", bcode));
			list.add(new BasicNameValuePair("price", allPrice + ""));
			Log.v("list", list + "");
			new GetReduction("http://shop.example/app/mobile/getcouponactivitytheme.do",
					list).execute();
		}

		List<BasicNameValuePair> shops = new ArrayList<BasicNameValuePair>();
		shops.add(new BasicNameValuePair("bcode", bcode));
		shops.add(new BasicNameValuePair("userticket", userTicket));
		// Which time task runs depends on the business code. Without a connection neither runs,
		// dayList stays empty and the delivery-time picker never opens.
		if (NetUtil.isConnnected(this)) {
			if (bcode.equals("441300006")) {
				new getTime().execute();
			} else {
				new getTimeOhter().execute();
			}

		}

		// All tappable rows go through onClick and are told apart there by view id.
		orderReturn.setOnClickListener(this);
		commit_order_btn.setOnClickListener(this);
		write_address_button.setOnClickListener(this);
		userAddressLv.setOnClickListener(this);
		selectTimeLv.setOnClickListener(this);
		payTypeLv.setOnClickListener(this);
		linearOrderDetail.setOnClickListener(this);
		couponsLv.setOnClickListener(this);

	}


	/**
	 * Reads the static result that WXPayEntryActivity stores. 0 opens the success page and clears
	 * the cart, while -1 and -2 show a failure toast.
	 */
	private void wxPayCallback() {
		int wxPayState = WXPayEntryActivity.result;
		switch (wxPayState) {
		case 0 :
			Log.i(TAG, "支付成功");

			ToastUtils.show(this, "支付成功");
			Intent intent = new Intent(OrderCreateActivity.this,
					OrderCreatSuccessActivity.class);
			intent.putExtra("data", order);
			intent.putExtra("list", (Serializable) productDate);
			updateCart();
			finish();
			startActivity(intent);

			break;
		case -1:
		case -2:
			Log.i(TAG, "支付失败");
			ToastUtils.show(this, "支付失败");

			break;
		}
		// Resetting to -100, a value no case handles, stops the same payment result from being
		// acted on again at the next onResume.
		WXPayEntryActivity.result = -100;
	}

	@Override
	protected void onResume() {
		// Runs every time the screen returns, including after WeChat Pay and after the address
		// picker.
		super.onResume();

		wxPayCallback();

		// Clears the address fields before refetching, so that getdata can detect "no usable
		// default" from an empty name.
		name.setText("");
		phone.setText("");
		address.setText("");
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"user", MODE_PRIVATE);
		// Ticket and records are re-read because an earlier step may have rewritten them, for
		// example setdata updating records.
		userTicket = mySharedPreferences.getString(LoginJsonClass.TICKET,
				null);
		records = mySharedPreferences.getString(LoginJsonClass.RECORDS, "");
		String data = "userticket=" + userTicket;
		if (NetUtil.isConnnected(this)) {
			new MyGetJson("http://shop.example/app/mobile/getuseraddress.do",
					data).execute();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit confirmation instead of closing at once. super.onKeyDown is not
		// called for any key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
		}
		// false is returned for every key, back included.
		return false;
	}

	/* 控件点击事件 */
	@Override
	public void onClick(View v) {
		// All row taps and the submit button are routed through here by view id.
		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			close();
			break;
		// Both the address row and the "add address" button open the address selector. The new
		// default is loaded in onResume.
		case R.id.user_address:
			startActivity(new Intent(this, AdressSelectActivity.class));
			break;
		// Shows the full product list together with the total item count.
		case R.id.orderLv:
			Intent intentLv = new Intent(this, OrderShopsDetailActivity.class);
			intentLv.putExtra("productList", (Serializable) productDate);
			intentLv.putExtra("num", productNumber + "");
			startActivity(intentLv);
			break;
		case R.id.write_address_button:
			startActivity(new Intent(this, AdressSelectActivity.class));
			break;

		case R.id.payTypeLv:
			hintSelect();
			break;
		case R.id.select_time_lv:
			selectSendTime();
			break;
		// Passes the fetched coupons along. The picker's reply is handled in onActivityResult
		// under RG_REQUEST.
		case R.id.couponsLv :
			Intent intentCoupons = new Intent(this,CreatOrderCouponsActivity.class);
			intentCoupons.putExtra("CouponsList",(Serializable) mCouponsList);
			startActivityForResult(intentCoupons, RG_REQUEST);
			break;
		// Submit needs a recipient name, filled only from a default address, and a chosen slot.
		// While the slot label still shows its placeholder string, the picker is opened instead.
		case R.id.commit_order_btn:
			extra = extraEdit.getText().toString().trim();
			userName = name.getText().toString().trim();
			userPhone = phone.getText().toString().trim();
			String selectTxt = selectSendTime.getText().toString().trim();
			Log.v("selectTxt", selectTxt);
			if (userName.equals("")) {
				ToastUtils.show(this, "请先完善收货人信息");
			} else if (selectTxt.equals(getResources().getString(
					R.string.select_send_time))) {
				selectSendTime();
			} else {
				creatOrder();
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Applies the chosen coupon. It is subtracted from allPrice, not from the last payable
		// amount, so picking a second coupon replaces the first: allPrice 48.0 with coupon 5 gives
		// 43.0.
		if (requestCode == RG_REQUEST && resultCode == RESULT_OK
				&& data != null) {
			// A missing position defaults to 0, the first coupon in mCouponsList.
			int position = data.getIntExtra("position", 0);
			coupon = Double.parseDouble(mCouponsList.get(position)
					.getCouponAmount());
			Offset.setText("已抵消" + coupon + "元");
			payAllPrice = roundDouble(allPrice - coupon);
			realPayPrice.setText("￥" + payAllPrice);
			couponid = mCouponsList.get(position).getId();
			couponsTxt.setText(coupon + "元");
		}

		// Result of PayTypeActivity. Only a non-null intent is needed, because the result code is
		// not checked.
		if (requestCode == REQUESTCODE_FOOTERORDEAIL_MANAGER && data != null) {
			int type = data.getIntExtra("type", 0);
			payOrder(type);
		}
	}

	/**
	 * type 为 3 时微信支付，否则支付宝
	 */
	private void payOrder(int type) {

		// Nothing is paid until CreatOrder has stored both the total and the order code.
		if (TextUtils.isEmpty(orderTotalPrice) || TextUtils.isEmpty(orderCode))
			return;

		double orderPrice = Double.parseDouble(orderTotalPrice);
		// Type 3 goes to WeChat Pay, whose outcome returns through wxPayCallback in onResume.
		// Every other type goes to Alipay.
		if (type == 3) {
			WeichatPayUtil weichatPayUtil = new WeichatPayUtil(this);
			weichatPayUtil.pay(this, orderCode, "订单号：" + orderCode, orderPrice);
		} else
			payByZfb();
	}

	/**
	 * 支付宝
	 */
	private void payByZfb() {
		// The listener is registered before pay so that the callback can open the success page and
		// clear the cart.
		ZfbPayUtil zfbPayUtil = new ZfbPayUtil(this);
		zfbPayUtil.setZfbPayListener(new ZfbPayUtil.ZfbPayListener() {

			@Override
			public void payresult() {
				Intent intent = new Intent(OrderCreateActivity.this,
						OrderCreatSuccessActivity.class);
				intent.putExtra("data", order);
				intent.putExtra("list", (Serializable) productDate);
				updateCart();
				finish();
				startActivity(intent);
			}
		});

		// Without a total the Alipay request is skipped, but the listener set above is already in
		// place.
		if (TextUtils.isEmpty(orderTotalPrice))
			return;

		double orderPrice = Double.parseDouble(orderTotalPrice);

		zfbPayUtil.pay(orderCode, orderPrice + "");
	}

	/**
	 * 生成订单
	 */
	private void creatOrder() {
		// Builds the order request. startTime is estimateTime minus 30 minutes, so a slot ending
		// at 10:00 sends 09:30 to 10:00. The "尽快送达" choice leaves both times empty.
		if (NetUtil.isConnnected(this)) {
			String startTime = "";
			
			// estimateTime is empty when no slot was confirmed or when the ASAP entry was chosen.
			if (null != estimateTime && !"".equals(estimateTime)) {
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Calendar calendar = Calendar.getInstance();  
				try {
					calendar.setTime(sf.parse(estimateTime));
					// Slot timestamps are end times, so stepping back one half-hour slot gives the
					// start.
					calendar.add(Calendar.MINUTE, -30);    
					
					Date before30min = calendar.getTime();  
					startTime = sf.format(before30min);
					Log.v("estimateTime",estimateTime);
					Log.v("startTime",startTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			} else {
				// If a parse fails, startTime stays empty while the estimate is still sent.
				startTime = "";
				estimateTime = "";
			}
			// Blocks double submission. CreatOrder turns the button back on for a null response,
			// an error code or an exception.
			commit_order_btn.setClickable(false);

			// Sends the parallel comma lists built in initView. Their entries line up by product
			// index.
			List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
			data.add(new BasicNameValuePair("payType", payType));
			data.add(new BasicNameValuePair("bcode", bcode));
			data.add(new BasicNameValuePair("userticket", userTicket));
			data.add(new BasicNameValuePair("pcode", pcode));
			data.add(new BasicNameValuePair("quantity", quantity));
			data.add(new BasicNameValuePair("price", price));
			data.add(new BasicNameValuePair("extra", extra));
			data.add(new BasicNameValuePair("recipients", userName));
			data.add(new BasicNameValuePair("phone", userPhone));
			data.add(new BasicNameValuePair("address", userAddress));

			// The times are formatted yyyy-MM-dd HH:mm, or empty for ASAP.
			data.add(new BasicNameValuePair("startTime", startTime));
			data.add(new BasicNameValuePair("estimateTime", estimateTime));
			data.add(new BasicNameValuePair("fscode", fscode));
			data.add(new BasicNameValuePair("activityCode", activityCodeStr));
			data.add(new BasicNameValuePair("activityType", activityTypeStr));
			data.add(new BasicNameValuePair("couponid", couponid));
			data.add(new BasicNameValuePair("couponAmount", coupon+""));

			// Sent as it is, which can be null when no reduction activity answered.
			data.add(new BasicNameValuePair("mainActivityType", mainActivityType));
			data.add(new BasicNameValuePair("sellerCode", sellerCode));
			data.add(new BasicNameValuePair("productAttributes",
					productAttributesValue));

			Log.v("data", "" + data);
			new CreatOrder("http://shop.example/app/mobile/saveorderinfova.do",
					data).execute();
		}
	}

	/* 选择送达时间的弹框 */
	private void selectSendTime() {
		// The dialog needs the day list that a time task fills. Until one succeeds, taps do
		// nothing.
		if (dayList.isEmpty()) {
			return;
		}
		// Bottom sheet with a day picker and a time picker. Picking only updates time and
		// estimate, and estimateTime changes only when OK is pressed.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();

		/* 将待定义好的布局文件找出来 */
		View view = LayoutInflater.from(this).inflate(
				R.layout.select_sendshops_time, null);
		// Scrolling pickers from the app's widgets. Their listener ids are the selected row
		// indexes.
		final ScrollerNumberPicker timePicker = (ScrollerNumberPicker) view
				.findViewById(R.id.time);
		final ScrollerNumberPicker dayPicker = (ScrollerNumberPicker) view
				.findViewById(R.id.day);
		Button ok = (Button) view.findViewById(R.id.ok);
		final Button selectTime = (Button) view.findViewById(R.id.select_time);

		// The time picker's index selects the timestamp from currentTime, so currentTime has to be
		// switched whenever the day changes.
		timePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
				Log.v("id++++++t", id + "+++");
				Log.v("id+++ext", "+++" + text);
			}

			@Override
			public void endSelect(int id, String text) {
				Log.v("id++++++text", id + "+++" + text);
				time = text;
				// This works only while currentTime has the same length and order as the displayed
				// text list.
				estimate = currentTime.get(id);

			}
		});

		/* 判断今天是否还可送达 */
		if (!"2".equals(timeStatus)) {
			/* 显示时用适配器 */
			dayPicker.setData(dayList);
			/* 选中时默认选中第一个 */
			dayPicker.setDefault(0);
			// Opens on the first day and its first slot, so OK works without any scrolling.
			selectDay = dayList.get(0);
			/* 显示时用适配器 */
			timePicker.setData(todaySendTime);
			/* 选中时默认选中第一个 */
			timePicker.setDefault(0);
			time = (String) todaySendTime.get(0);
			estimate = (String) toadyTime.get(0);
			currentTime = toadyTime;

			// Here dayList begins with today, so day index 0 is today, 1 is tomorrow and 2 is the
			// day after. Each choice swaps both the displayed texts and currentTime and resets to
			// the first slot.
			dayPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

				@Override
				public void selecting(int id, String text) {

				}

				@Override
				public void endSelect(int id, String text) {

					selectDay = dayList.get(id);
					Log.v("id", id + "++++" + selectDay);
					// Each case keeps the text list and its timestamp list together.
					switch (id) {
					// 今天
					case 0:
						timePicker.setData(todaySendTime);
						timePicker.setDefault(0);
						time = (String) todaySendTime.get(0);
						estimate = (String) toadyTime.get(0);
						currentTime = toadyTime;

						break;
					// 明天
					case 1:
						timePicker.setData(tomorrowSendTime);
						timePicker.setDefault(0);
						time = (String) tomorrowSendTime.get(0);
						estimate = (String) tomorrowTime.get(0);
						currentTime = tomorrowTime;
						break;
					// 后天
					case 2:
						timePicker.setData(AfterTomorrowSendTime);
						timePicker.setDefault(0);
						time = (String) AfterTomorrowSendTime.get(0);
						estimate = (String) AfterTomorrowTime.get(0);
						currentTime = AfterTomorrowTime;
						break;
					}

				}

			});
		} else {
			// Today has no slots, so dayList has only two entries and index 0 means tomorrow.
			dayPicker.setData(dayList);
			timePicker.setData(tomorrowSendTime);
			dayPicker.setDefault(0);
			timePicker.setDefault(0);
			selectDay = dayList.get(0);
			time = (String) tomorrowSendTime.get(0);
			estimate = (String) tomorrowTime.get(0);
			currentTime = tomorrowTime;

			// The same swapping as above, shifted by one day.
			dayPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

				@Override
				public void selecting(int id, String text) {
					Log.v("id", id + "++++" + selectDay);
				}

				@Override
				public void endSelect(int id, String text) {

					selectDay = dayList.get(id);
					Log.v("id", id + "");
					Log.v("selectDay", selectDay);

					// Index 0 is tomorrow and 1 is the day after.
					switch (id) {
					// 明天
					case 0:
						timePicker.setData(tomorrowSendTime);
						timePicker.setDefault(0);
						time = (String) tomorrowSendTime.get(0);
						estimate = (String) tomorrowTime.get(0);
						currentTime = tomorrowTime;

						break;
					// 后天
					case 1:
						timePicker.setData(AfterTomorrowSendTime);
						timePicker.setDefault(0);
						time = (String) AfterTomorrowSendTime.get(0);
						estimate = (String) AfterTomorrowTime.get(0);
						currentTime = AfterTomorrowTime;
						break;
					}

				}

			});
		}

		// Shows the chosen day and slot text and commits its timestamp for creatOrder.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				Log.v("tssssssss", selectDay + " " + time);
				selectSendTime.setText(selectDay + " " + time);
				// estimateTime is copied only here, so closing the dialog any other way keeps the
				// previous choice.
				estimateTime = estimate;
			}
		});
		// Closes without changing estimateTime or the label.
		selectTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		// The content view and width are set after show, when the dialog window exists. The width
		// is stretched to the display width.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(view);
		// 以下是为了保证弹框水平满屏
		window.setGravity(Gravity.BOTTOM);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		// Full display width, so the sheet spans the screen.
		lp.width = display.getWidth();
		window.setAttributes(lp);
	}

	/**
	 * Server-time task for business 441300006. From the current time it builds the delivery slot
	 * lists for today, tomorrow and the day after, and then the day labels.
	 */
	public class getTime extends AsyncTask<Object, Object, JSONObject> {
		@Override
		protected JSONObject doInBackground(Object... params) {
			// Asks for the server's current time with no parameters, so slots follow server time,
			// not device time.
			return NetUtil.getResponseForPost(
					"http://shop.example/app/mobile/getnowtime.do",
					new ArrayList<BasicNameValuePair>() {
					});
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			// A null response leaves every list empty, and the picker stays disabled.
			if (json == null) {
				return;
			}

			// Slots are built only for code "1". Other codes fall through with nothing built.
			MobileItf mobileItf = GsonTools.getObject(json.toString(),
					MobileItf.class);

			String code = mobileItf.getCode();

			if (null != code && !"".equals(code)) {

				try {
					String data = json.getString("data");
					// data is cut by position and is expected to look like yyyy-MM-dd HH:mm.
					// yearMonth holds "yyyy-MM-" and day holds "dd".
					if (code.equals("1")) {

						// 年月日
						yearMonth = data.substring(0, 8);
						// yearMonth + day rebuilds the date part of every timestamp for today.
						day = data.substring(8, 10);

						// 小时分钟
						String hhtime = data.substring(11, 13);
						String mmtime = data.substring(14, 16);
						// The hour and minute come from fixed positions, characters 11-12 and
						// 14-15.
						int hh = Integer.parseInt(hhtime);
						int mm = Integer.parseInt(mmtime);

						// 初始化分钟
						String minhh = "";
						// 小时
						int minmm = 0;
						// 2小时后时间
						minmm = hh + 2;

						// The earliest slot is two hours ahead, and the minute is rounded down to
						// a half hour. At 14:40, minmm is 16 and minhh is "30".
						if (mm >= 0 && mm < 30) {
							minhh = "00";
						} else if (mm >= 30 && mm < 60) {
							minhh = "30";
						}

						// Works out today, tomorrow and the day after in yyyy-MM-dd. The month is
						// reduced by 1 because Calendar months start at 0.
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd");
						// 日期
						Calendar calendar = Calendar.getInstance();
						// 设置当前日期
						calendar.set(Integer.parseInt(data.substring(0, 4)),
								Integer.parseInt(data.substring(5, 7)) - 1,
								Integer.parseInt(data.substring(8, 10)));

						calendar.getTime();
						// 今天
						String nowDay = dateFormat.format(calendar.getTime());
						// Log of today's date.
						Log.v("nowDay", nowDay);

						// 明天
						calendar.set(Calendar.DAY_OF_MONTH,
								calendar.get(Calendar.DAY_OF_MONTH) + 1);
						// Adding a day through set(DAY_OF_MONTH, +1) relies on lenient Calendar
						// rolling into the next month, for example the 31st becoming the 1st.
						calendar.getTime();
						String tomorrowDay = dateFormat.format(calendar
								.getTime());
						Log.v("tomorrowDay", tomorrowDay);

						// 后天
						calendar.set(Calendar.DAY_OF_MONTH,
								calendar.get(Calendar.DAY_OF_MONTH) + 1);
						calendar.getTime();
						String dayAfterTomorrowDay = dateFormat.format(calendar
								.getTime());
						Log.v("dayAfterTomorrowDay", dayAfterTomorrowDay);

						// 9点前
						if (minmm < 9) {
							// The earliest time is before 09:00, so today offers the whole day:
							// "09:00前送达" followed by half-hour slots.
							timeStatus = "0";
							for (int i = 9; i < 24; i++) {
								if (i == 9) {
									todaySendTime.add("0"
											+ i
											+ ":00"
											+ "前送达");
									todaySendTime.add("0" + i + ":00"
											+ "——"
											+ "0" + i + ":30"
											+ "送达");
									todaySendTime.add("0" + i + ":30"
											+ "——"
											+ (i + 1) + ":00"
											+ "送达");

									// Each timestamp is the end of its slot: "09:00前" maps to
									// 09:00, and 09:00 to 09:30 maps to 09:30.
									toadyTime.add(yearMonth + day + " " + "0"
											+ i + ":00");
									toadyTime.add(yearMonth + day + " " + "0"
											+ i + ":30");
									toadyTime.add(yearMonth + day + " " + (i + 1)
											+ ":00");
								}
								// 23点前
								else if (i >= 10 && i < 23) {
									todaySendTime.add(i + ":00"
											+ "——"
											+ i + ":30"
											+ "送达");
									todaySendTime.add(i + ":30"
											+ "——"
											+ (i + 1) + ":00"
											+ "送达");

									toadyTime.add(yearMonth + day + " " + i
											+ ":30");
									toadyTime.add(yearMonth + day + " " + (i + 1)
											+ ":00");
								} else if (i > 23) {
									todaySendTime.add(i + ":00"
											+ "——"
											+ i + ":30"
											+ "送达");
									todaySendTime.add(i + ":30"
											+ "——"
											+ (i + 1) + ":00"
											+ "送达");

									toadyTime.add(yearMonth + day + " " + i
											+ ":30");
									toadyTime.add(yearMonth + day + " " + (i + 1)
											+ ":00");
								} else if (i == 23) {
									todaySendTime.add(i + ":00"
											+ "——"
											+ i + ":30"
											+ "送达");
									toadyTime.add(yearMonth + day + " " + i
											+ ":30");
									todaySendTime.add(i + ":30"
											+ "——"
											+ "00:00"
											+ "送达");
									toadyTime.add(tomorrowDay + " "
											+ "00:00");
								}
							}

							// Two slots after midnight stay on today's list but carry tomorrow's
							// date.
							todaySendTime
									.add("00:00"
											+ "——"
											+ "00:30"
											+ "送达");
							toadyTime.add(tomorrowDay + " " + "00:30");
							todaySendTime
									.add("00:30"
											+ "——"
											+ "01:00"
											+ "送达");
							toadyTime.add(tomorrowDay + " " + "01:00");
						}

						// 9点到23点
						if (minmm < 24 && minmm >= 9) {

							// The earliest time falls in today's service hours. The list starts
							// with "尽快送达", whose timestamp is empty, so an ASAP order is sent
							// without times.
							timeStatus = "1";
							todaySendTime.add("尽快送达");
							// This empty entry keeps the timestamp list aligned with "尽快送达" at
							// index 0.
							toadyTime.add("");
							// One-digit hours are padded to two digits for the yyyy-MM-dd HH:mm
							// format.
							if ((minmm + "").length() == 1) {
								toadyTime.add(yearMonth + day + " " + "0"
										+ minmm + ":" + minhh);
							} else {
								toadyTime.add(yearMonth + day + " " + minmm
										+ ":" + minhh);
							}

							// The second row is the half-hour ending at the earliest time. At
							// 14:10, minmm is 16 with "00", giving "15:30——16:00" with timestamp
							// 16:00.
							if (minhh.equals("00")) {
								todaySendTime
										.add((minmm - 1)
												+ ":30"
												+ "——"
												+ minmm + ":" + "00"
												+ "送达");
							} else if (minhh.equals("30")) {
								todaySendTime
										.add((minmm)
												+ ":00"
												+ "——"
												+ minmm + ":" + "30"
												+ "送达");
							}

							// Rounded to the hour: slots start at minmm and continue to the end of
							// the day, with the slot ending at midnight dated tomorrow.
							if (minhh.equals("00")) {
								for (int i = minmm; i <= 24; i++) {
									// 10点前
									if (i <= 9) {
										todaySendTime
												.add("0"
														+ i
														+ ":00"
														+ "——"
														+ "0"
														+ i
														+ ":30"
														+ "送达");
										todaySendTime
												.add("0"
														+ i
														+ ":30"
														+ "——"
														+ "0" + (i + 1) + ":00"
														+ "送达");

										toadyTime.add(yearMonth + day + " "
												+ "0" + i + ":30");
										toadyTime.add(yearMonth + day + " "
												+ "0" + (i + 1) + ":00");

									}
									// 23点前
									else if (i < 23 && i > 9) {
										todaySendTime
												.add(i
														+ ":00"
														+ "——"
														+ i
														+ ":30"
														+ "送达");
										todaySendTime
												.add(i
														+ ":30"
														+ "——"
														+ (i + 1)
														+ ":00"
														+ "送达");

										toadyTime.add(yearMonth + day + " " + i
												+ ":30");
										toadyTime.add(yearMonth + day + " "
												+ (i + 1) + ":00");
									} else if (i == 23) {
										todaySendTime
												.add(i
														+ ":00"
														+ "——"
														+ i
														+ ":30"
														+ "送达");
										toadyTime.add(yearMonth + day + " " + i
												+ ":30");
										todaySendTime
												.add(i
														+ ":30"
														+ "——"
														+ "00:00"
														+ "送达");
										toadyTime.add(tomorrowDay + " "
												+ "00:00");
									}
								}
							} else if (minhh.equals("30")) {
								// 10点前
								if (minmm <= 9) {
									// Rounded to the half hour: one bridging slot up to the next
									// full hour is added first, then full hours from minmm + 1. At
									// 14:40 this is 16:30 to 17:00, then 17:00 onwards.
									todaySendTime
											.add("0"
													+ minmm
													+ ":30"
													+ "——"
													+ (minmm + 1)
													+ ":00"
													+ "送达");
									toadyTime.add(yearMonth + day + " "
											+ (minmm + 1) + ":00");
								}
								// 23点前
								else if (minmm < 23) {
									todaySendTime
											.add(minmm
													+ ":30"
													+ "——"
													+ (minmm + 1)
													+ ":00"
													+ "送达");
									toadyTime.add(yearMonth + day + " "
											+ (minmm + 1) + ":00");
								}
								else if (minmm == 23) {
									todaySendTime
											.add(minmm
													+ ":30"
													+ "——"
													+ "00:00"
													+ "送达");
									toadyTime.add(tomorrowDay + " " + "00:00");
								}

								// Full hours after the bridging slot, two slots each, with 23:30
								// to 00:00 dated tomorrow.
								for (int i = minmm + 1; i < 24; i++) {

									if (i <= 9) {
										todaySendTime
												.add("0"
														+ i
														+ ":00"
														+ "——"
														+ "0"
														+ i
														+ ":30"
														+ "送达");
										todaySendTime
												.add("0"
														+ i
														+ ":30"
														+ "——"
														+ "0" + (i + 1) + ":00"
														+ "送达");

										toadyTime.add(yearMonth + day + " "
												+ "0" + i + ":30");
										toadyTime.add(yearMonth + day + " "
												+ "0" + (i + 1) + ":00");

									}
									// 23点前
									else if (i < 23 && i > 9) {
										todaySendTime
												.add(i
														+ ":00"
														+ "——"
														+ i
														+ ":30"
														+ "送达");
										todaySendTime
												.add(i
														+ ":30"
														+ "——"
														+ (i + 1)
														+ ":00"
														+ "送达");

										toadyTime.add(yearMonth + day + " " + i
												+ ":30");
										toadyTime.add(yearMonth + day + " "
												+ (i + 1) + ":00");
									} else if (i == 23) {
										todaySendTime
												.add(i
														+ ":00"
														+ "——"
														+ i
														+ ":30"
														+ "送达");
										todaySendTime
												.add(i
														+ ":30"
														+ "——"
														+ "00:00"
														+ "送达");
										toadyTime.add(yearMonth + day + " " + i
												+ ":30");
										toadyTime.add(tomorrowDay + " "
												+ "00:00");
									}
								}
							}

							// The two after-midnight slots are appended to today in this branch as
							// well.
							todaySendTime
									.add("00:00"
											+ "——"
											+ "00:30"
											+ "送达");
							toadyTime.add(tomorrowDay + " " + "00:30");
							todaySendTime
									.add("00:30"
											+ "——"
											+ "01:00"
											+ "送达");
							toadyTime.add(tomorrowDay + " " + "01:00");
						}
						// 每天24点后
						else if (minmm == 24) {

							// Earliest time near midnight: only ASAP and the after-midnight slots
							// are offered. The 00:00 to 00:30 slot needs the minute to be in the
							// first half hour.
							todaySendTime.add("尽快送达");
							toadyTime.add("");
							// 在每天是24点到第二天00:00
							if (minhh.equals("00")) {
								todaySendTime
										.add("00:00"
												+ "——"
												+ "00:30"
												+ "送达");
								toadyTime.add(tomorrowDay + " " + "00:30");
							}

							todaySendTime
									.add("00:30"
											+ "——"
											+ "01:00"
											+ "送达");
							toadyTime.add(tomorrowDay + " " + "01:00");
						} else if (minmm == 25) {

							// One hour later still, only ASAP and the 00:30 to 01:00 slot remain.
							todaySendTime.add("尽快送达");
							toadyTime.add("");
							todaySendTime
									.add("00:30"
											+ "——"
											+ "01:00"
											+ "送达");
							toadyTime.add(tomorrowDay + " " + "01:00");
						}

						// Past these cases today gets no slots, and the day list starts with
						// tomorrow.
						if (minmm > 25) {
							timeStatus = "2";
						}

						Log.v("time", hhtime + "++" + mmtime + "++"
								+ yearMonth + "++" + day);
						// Tomorrow's and the day after's lists do not depend on the current time.
						// They start with "09:00前送达" and then run in half-hour slots from 09:00.
						for (int i = 8; i < 24; i++) {

							// 10点前
							if ((i + "").length() == 1) {
								if (i == 8) {
									tomorrowSendTime.add("0" + (i + 1)
											+ ":00"
											+ "前送达");
									tomorrowTime.add(tomorrowDay + " 0"
											+ (i + 1) + ":00");

									AfterTomorrowSendTime
											.add("0"
													+ (i + 1)
													+ ":00"
													+ "前送达");
									AfterTomorrowTime.add(dayAfterTomorrowDay
											+ " " + "0" + (i + 1) + ":00");

								} else if (i == 9) {

									tomorrowSendTime
											.add("0"
													+ i
													+ ":00"
													+ "——"
													+ "0"
													+ i
													+ ":30"
													+ "送达");
									tomorrowTime.add(tomorrowDay + " " + "0" + i
											+ ":30");
									tomorrowSendTime
											.add("0"
													+ i
													+ ":30"
													+ "——"
													+ (i + 1)
													+ ":00"
													+ "送达");
									tomorrowTime.add(tomorrowDay + " "
											+ (i + 1) + ":00");

									AfterTomorrowSendTime
											.add("0"
													+ i
													+ ":00"
													+ "——"
													+ "0"
													+ i
													+ ":30"
													+ "送达");
									AfterTomorrowTime.add(dayAfterTomorrowDay
											+ " " + "0" + i + ":30");
									AfterTomorrowSendTime
											.add("0"
													+ i
													+ ":30"
													+ "——"
													+ (i + 1)
													+ ":00"
													+ "送达");
									AfterTomorrowTime.add(dayAfterTomorrowDay
											+ " " + (i + 1) + ":00");
								}

								else {
									tomorrowSendTime
											.add("0"
													+ i
													+ ":00"
													+ "——"
													+ "0"
													+ i
													+ ":30"
													+ "送达");
									tomorrowTime.add(tomorrowDay + " " + "0" + i
											+ ":30");
									tomorrowSendTime
											.add("0"
													+ i
													+ ":30"
													+ "——"
													+ "0"
													+ (i + 1)
													+ ":00"
													+ "送达");
									tomorrowTime.add(tomorrowDay + " " + "0"
											+ (i + 1) + ":00");

									AfterTomorrowSendTime
											.add("0"
													+ i
													+ ":00"
													+ "——"
													+ "0"
													+ i
													+ ":30"
													+ "送达");
									AfterTomorrowTime.add(dayAfterTomorrowDay
											+ " " + "0" + i + ":30");
									AfterTomorrowSendTime
											.add("0"
													+ i
													+ ":30"
													+ "——"
													+ "0"
													+ (i + 1)
													+ ":00"
													+ "送达");
									AfterTomorrowTime.add(dayAfterTomorrowDay
											+ " " + "0" + (i + 1) + ":00");
								}
							}

							else if (i < 23) {
								tomorrowSendTime
										.add(i
												+ ":00"
												+ "——"
												+ i
												+ ":30"
												+ "送达");
								tomorrowTime.add(tomorrowDay + " " + i + ":30");
								tomorrowSendTime
										.add(i
												+ ":30"
												+ "——"
												+ (i + 1)
												+ ":00"
												+ "送达");
								tomorrowTime.add(tomorrowDay + " " + (i + 1)
										+ ":00");

								AfterTomorrowSendTime
										.add(i
												+ ":00"
												+ "——"
												+ i
												+ ":30"
												+ "送达");
								AfterTomorrowTime.add(dayAfterTomorrowDay + " "
										+ i + ":30");
								AfterTomorrowSendTime
										.add(i
												+ ":30"
												+ "——"
												+ (i + 1)
												+ ":00"
												+ "送达");
								AfterTomorrowTime.add(dayAfterTomorrowDay + " "
										+ (i + 1) + ":00");

							} else if (i == 23) {

								tomorrowSendTime
										.add(i
												+ ":00"
												+ "——"
												+ i
												+ ":30"
												+ "送达");
								tomorrowTime.add(tomorrowDay + " " + i + ":30");
								tomorrowSendTime
										.add(i
												+ ":30"
												+ "——"
												+ "00:00"
												+ "送达");

								// The slot ending at midnight is dated the day after tomorrow.
								tomorrowTime.add(dayAfterTomorrowDay + " " + "00:00");

								AfterTomorrowSendTime.add(i + ":00"
										+ "——" + i
										+ ":30"
										+ "送达");
								AfterTomorrowTime.add(dayAfterTomorrowDay + " "
										+ i + ":30");
							}
						}

						// Tomorrow's list continues with two slots after midnight, also dated the
						// day after tomorrow. The day-after list gets no such slots.
						tomorrowSendTime
								.add("00:00" + "——"
										+ "00:30"
										+ "送达");
						tomorrowTime
								.add(dayAfterTomorrowDay + " " + "00:30");
						tomorrowSendTime
								.add("00:30" + "——"
										+ "01:00"
										+ "送达");
						tomorrowTime
								.add(dayAfterTomorrowDay + " " + "01:00");

						// Labels are "今天" and then MM-dd plus "日" (characters 5-9 of yyyy-MM-dd),
						// in the order that the picker's switch cases expect.
						if (!"2".equals(timeStatus)) {
							dayList.add("今天");
							dayList.add(tomorrowDay.substring(5, 10) + "日");
							dayList.add(dayAfterTomorrowDay.substring(5, 10)
									+ "日");
						} else {
							dayList.add(tomorrowDay.substring(5, 10) + "日");
							dayList.add(dayAfterTomorrowDay.substring(5, 10)
									+ "日");
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Server-time task for every other business code. It works like getTime, but every day's slots
	 * stop at 23:30 and no after-midnight slots are added.
	 */
	public class getTimeOhter extends AsyncTask<Object, Object, JSONObject> {
		@Override
		protected JSONObject doInBackground(Object... params) {
			return NetUtil.getResponseForPost(
					"http://shop.example/app/mobile/getnowtime.do",
					new ArrayList<BasicNameValuePair>() {
					});
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			if (json == null) {
				return;
			}

			MobileItf mobileItf = GsonTools.getObject(json.toString(),
					MobileItf.class);

			String code = mobileItf.getCode();

			if (null != code && !"".equals(code)) {

				try {
					String data = json.getString("data");
					if (code.equals("1")) {

						// 年月日
						yearMonth = data.substring(0, 8);
						// Same fixed-position reading of the server time as in getTime.
						day = data.substring(8, 10);

						// 小时分钟
						String hhtime = data.substring(11, 13);
						String mmtime = data.substring(14, 16);
						int hh = Integer.parseInt(hhtime);
						int mm = Integer.parseInt(mmtime);

						// 初始化分钟
						String minhh = "";
						// 2小时后时间
						int minmm = hh + 2;

						if (mm >= 0 && mm < 30) {
							minhh = "00";
						} else if (mm >= 30 && mm < 60) {
							minhh = "30";
						}

						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd");
						// 日期
						Calendar calendar = Calendar.getInstance();
						// 设置当前日期
						calendar.set(Integer.parseInt(data.substring(0, 4)),
								Integer.parseInt(data.substring(5, 7)) - 1,
								Integer.parseInt(data.substring(8, 10)));

						calendar.getTime();
						// 今天
						String nowDay = dateFormat.format(calendar.getTime());
						Log.v("nowDay", nowDay);

						// 明天
						calendar.set(Calendar.DAY_OF_MONTH,
								calendar.get(Calendar.DAY_OF_MONTH) + 1);
						calendar.getTime();
						String tomorrowDay = dateFormat.format(calendar
								.getTime());
						Log.v("tomorrowDay", tomorrowDay);

						// 后天
						calendar.set(Calendar.DAY_OF_MONTH,
								calendar.get(Calendar.DAY_OF_MONTH) + 1);
						calendar.getTime();
						String dayAfterTomorrowDay = dateFormat.format(calendar
								.getTime());
						Log.v("dayAfterTomorrowDay", dayAfterTomorrowDay);

						Log.v("time", hhtime + "++" + mmtime + "++"
								+ yearMonth + "++" + day);

						// 明天和后天的时间段，最晚到23:30
						for (int i = 8; i < 24; i++) {

							// 10点前
							if ((i + "").length() == 1) {
								// The list for each of tomorrow and the day after starts with
								// "09:00前送达". The last slot is 23:00 to 23:30.
								if (i == 8) {
									tomorrowSendTime.add("0" + (i + 1)
											+ ":00"
											+ "前送达");
									tomorrowTime.add(tomorrowDay + " 0"
											+ (i + 1) + ":00");

									AfterTomorrowSendTime.add("0" + (i + 1)
											+ ":00"
											+ "前送达");
									AfterTomorrowTime.add(dayAfterTomorrowDay
											+ " 0" + (i + 1) + ":00");

								} else if (i == 9) {

									tomorrowSendTime.add("0" + i + ":00"
											+ "——" + "0" + i + ":30"
											+ "送达");
									tomorrowTime.add(tomorrowDay + " " + "0"
											+ i + ":30");
									tomorrowSendTime.add("0" + i + ":30"
											+ "——" + (i + 1) + ":00"
											+ "送达");
									tomorrowTime.add(tomorrowDay + " "
											+ (i + 1) + ":00");

									AfterTomorrowSendTime.add("0" + i + ":00"
											+ "——" + "0" + i + ":30"
											+ "送达");
									AfterTomorrowTime.add(dayAfterTomorrowDay
											+ " " + "0" + i + ":30");
									AfterTomorrowSendTime.add("0" + i + ":30"
											+ "——" + (i + 1) + ":00"
											+ "送达");
									AfterTomorrowTime.add(dayAfterTomorrowDay
											+ " " + (i + 1) + ":00");
								}

								else {
									tomorrowSendTime.add("0" + i + ":00"
											+ "——" + "0" + i + ":30"
											+ "送达");
									tomorrowTime.add(tomorrowDay + " " + "0"
											+ i + ":30");
									tomorrowSendTime.add("0" + i + ":30"
											+ "——" + "0" + (i + 1) + ":00"
											+ "送达");
									tomorrowTime.add(tomorrowDay + " " + "0"
											+ (i + 1) + ":00");

									AfterTomorrowSendTime.add("0" + i + ":00"
											+ "——" + "0" + i + ":30"
											+ "送达");
									AfterTomorrowTime.add(dayAfterTomorrowDay
											+ " " + "0" + i + ":30");
									AfterTomorrowSendTime.add("0" + i + ":30"
											+ "——" + "0" + (i + 1) + ":00"
											+ "送达");
									AfterTomorrowTime.add(dayAfterTomorrowDay
											+ " " + "0" + (i + 1) + ":00");
								}
							}

							else if (i < 23) {
								tomorrowSendTime.add(i + ":00" + "——" + i
										+ ":30" + "送达");
								tomorrowTime.add(tomorrowDay + " " + i + ":30");
								tomorrowSendTime.add(i + ":30" + "——"
										+ (i + 1) + ":00" + "送达");
								tomorrowTime.add(tomorrowDay + " " + (i + 1)
										+ ":00");

								AfterTomorrowSendTime.add(i + ":00" + "——"
										+ i + ":30" + "送达");
								AfterTomorrowTime.add(dayAfterTomorrowDay + " "
										+ i + ":30");
								AfterTomorrowSendTime.add(i + ":30" + "——"
										+ (i + 1) + ":00" + "送达");
								AfterTomorrowTime.add(dayAfterTomorrowDay + " "
										+ (i + 1) + ":00");

							} else if (i == 23) {

								tomorrowSendTime.add(i + ":00" + "——" + i
										+ ":30" + "送达");
								tomorrowTime.add(tomorrowDay + " " + i + ":30");

								AfterTomorrowSendTime.add(i + ":00" + "——"
										+ i + ":30" + "送达");
								AfterTomorrowTime.add(dayAfterTomorrowDay + " "
										+ i + ":30");
							}
						}

						// 9点前
						if (minmm < 9) {
							// Before 09:00 today gets the full day's list, ending at 23:30.
							timeStatus = "0";
							for (int i = 9; i < 24; i++) {
								if (i == 9) {
									todaySendTime.add("0" + i + ":00"
											+ "前送达");
									todaySendTime.add("0" + i + ":00" + "——"
											+ "0" + i + ":30" + "送达");
									todaySendTime.add("0" + i + ":30" + "——"
											+ (i + 1) + ":00" + "送达");

									toadyTime.add(yearMonth + day + " " + "0"
											+ i + ":00");
									toadyTime.add(yearMonth + day + " " + "0"
											+ i + ":30");
									toadyTime.add(yearMonth + day + " "
											+ (i + 1) + ":00");
								}
								// 23点前
								else if (i >= 10 && i < 23) {
									todaySendTime.add(i + ":00" + "——" + i
											+ ":30" + "送达");
									todaySendTime.add(i + ":30" + "——"
											+ (i + 1) + ":00" + "送达");

									toadyTime.add(yearMonth + day + " " + i
											+ ":30");
									toadyTime.add(yearMonth + day + " "
											+ (i + 1) + ":00");
								} else if (i > 23) {
									todaySendTime.add(i + ":00" + "——" + i
											+ ":30" + "送达");
									todaySendTime.add(i + ":30" + "——"
											+ (i + 1) + ":00" + "送达");

									toadyTime.add(yearMonth + day + " " + i
											+ ":30");
									toadyTime.add(yearMonth + day + " "
											+ (i + 1) + ":00");
								} else if (i == 23) {
									todaySendTime.add(i + ":00" + "——" + i
											+ ":30" + "送达");
									toadyTime.add(yearMonth + day + " " + i
											+ ":30");
								}
							}
						}

						// 9点到23点
						if (minmm < 24 && minmm >= 9) {

							// In service hours the list starts with ASAP, paired with an empty
							// timestamp, followed by the slot ending at the earliest time.
							timeStatus = "1";
							todaySendTime.add("尽快送达");
							toadyTime.add("");
							if ((minmm + "").length() == 1) {
								toadyTime.add(yearMonth + day + " " + "0"
										+ minmm + ":" + minhh);
							} else {
								toadyTime.add(yearMonth + day + " " + minmm
										+ ":" + minhh);
							}

							if (minhh.equals("00")) {
								todaySendTime.add((minmm - 1) + ":30" + "——"
										+ minmm + ":" + "00" + "送达");
							} else if (minhh.equals("30")) {
								todaySendTime.add(minmm + ":00" + "——"
										+ minmm + ":" + "30" + "送达");
							}

							if (minhh.equals("00")) {
								// Full hours from minmm. At hour 23 only the 23:00 to 23:30 slot
								// is added.
								for (int i = minmm; i < 24; i++) {
									// 10点前
									if (i <= 9) {
										todaySendTime.add("0" + i + ":00"
												+ "——" + "0" + i + ":30"
												+ "送达");
										todaySendTime.add("0" + i + ":30"
												+ "——" + "0" + (i + 1)
												+ ":00" + "送达");

										toadyTime.add(yearMonth + day + " "
												+ "0" + i + ":30");
										toadyTime.add(yearMonth + day + " "
												+ "0" + (i + 1) + ":00");
									}
									// 23点前
									else if (i < 23 && i > 9) {
										todaySendTime.add(i + ":00" + "——"
												+ i + ":30" + "送达");
										todaySendTime.add(i + ":30" + "——"
												+ (i + 1) + ":00" + "送达");

										toadyTime.add(yearMonth + day + " "
												+ i + ":30");
										toadyTime.add(yearMonth + day + " "
												+ (i + 1) + ":00");
									} else if (i == 23) {
										todaySendTime.add(i + ":00" + "——"
												+ i + ":30" + "送达");
										toadyTime.add(yearMonth + day + " "
												+ i + ":30");
									}
								}
							} else if (minhh.equals("30")) {
								// 10点前
								if (minmm <= 9) {
									// Bridging slot up to the next full hour, as in getTime,
									// followed by full hours from minmm + 1.
									todaySendTime.add("0" + minmm + ":30"
											+ "——" + (minmm + 1) + ":00"
											+ "送达");
									toadyTime.add(yearMonth + day + " "
											+ (minmm + 1) + ":00");
								}
								// 23点前
								else if (minmm < 23) {
									todaySendTime.add(minmm + ":30" + "——"
											+ (minmm + 1) + ":00" + "送达");
									toadyTime.add(yearMonth + day + " "
											+ (minmm + 1) + ":00");
								}

								for (int i = minmm + 1; i < 24; i++) {
									if (i <= 9) {
										todaySendTime.add("0" + i + ":00"
												+ "——" + "0" + i + ":30"
												+ "送达");
										todaySendTime.add("0" + i + ":30"
												+ "——" + "0" + (i + 1)
												+ ":00" + "送达");

										toadyTime.add(yearMonth + day + " "
												+ "0" + i + ":30");
										toadyTime.add(yearMonth + day + " "
												+ "0" + (i + 1) + ":00");
									}
									// 23点前
									else if (i < 23 && i > 9) {
										todaySendTime.add(i + ":00" + "——"
												+ i + ":30" + "送达");
										todaySendTime.add(i + ":30" + "——"
												+ (i + 1) + ":00" + "送达");

										toadyTime.add(yearMonth + day + " "
												+ i + ":30");
										toadyTime.add(yearMonth + day + " "
												+ (i + 1) + ":00");
									} else if (i == 23) {
										todaySendTime.add(i + ":00" + "——"
												+ i + ":30" + "送达");
										toadyTime.add(yearMonth + day + " "
												+ i + ":30");
									}
								}
							}
						}

						// 今天已无法送达
						if (minmm >= 24) {
							// An earliest time of midnight or later removes today completely.
							timeStatus = "2";
						}

						// The day labels are built the same way as in getTime.
						if (!"2".equals(timeStatus)) {
							dayList.add("今天");
							dayList.add(tomorrowDay.substring(5, 10) + "日");
							dayList.add(dayAfterTomorrowDay.substring(5, 10)
									+ "日");
						} else {
							dayList.add(tomorrowDay.substring(5, 10) + "日");
							dayList.add(dayAfterTomorrowDay.substring(5, 10)
									+ "日");
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Posts the order form. It hides the progress dialog and then picks the next step from the
	 * response code.
	 */
	private class CreatOrder extends AsyncTask<Object, Object, String> {
		String url;
		List<BasicNameValuePair> data;

		public CreatOrder(String url, List<BasicNameValuePair> data) {
			this.url = url;
			this.data = data;
		}

		@Override
		protected String doInBackground(Object... params) {
			// Returns the raw response text, or null when there is no response.
			return NetUtil.postRequest(url, data);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The non-cancelable dialog blocks the screen while the order is posted.
			cpddialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			cpddialog.dismiss();
			// With no response the button is enabled again and nothing else happens.
			if (result == null) {
				commit_order_btn.setClickable(true);
			}

			try {

				Log.v("result", result + "");
				if (result != null) {

					JSONObject json = new JSONObject(result);
					MobileItf mobileItf = GsonTools.getObject(result.toString(),
							MobileItf.class);

					String code = mobileItf.getCode();
					String msg = mobileItf.getMsg();
					if (null != code && !"".equals(code)) {

						// "12" means the order was created. Any other non-empty code shows the
						// server message and enables the button again.
						if (code.equals("12")) {

							order = GsonTools.getObject(json.getJSONObject(
									"data").toString(), OrderMain.class);

							Log.v("order", order + "");
							orderTotalPrice = order.getOrderTotalPrice();
							orderCode = order.getOrderCode();

							// The locally entered recipient, address, freight, remark, pay type
							// and coupon are written into the order for the success page.
							order.setAddressee(userName);
							order.setUserAddress(userAddress);
							order.setDistributionFee(distributionFee);
							order.setAddresseePhone(userPhone);
							order.setOrderExtra(extra);
							order.setPayType(payType);
							order.setCouponAmount(coupon+"");
							redUrl = order.getRedUrl();

							// With records "0", payment waits for GetUserInformation, which
							// updates records and then pays through setdata.
							if (records.equals("0")) {
								if (!userTicket.equals("")) {
									List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
									list.add(new BasicNameValuePair("userticket",
											userTicket));
									if (NetUtil.isConnnected(OrderCreateActivity.this)) {
										new GetUserInformation(
												"http://shop.example/app/mobile/getuserinfo.do",
												list, OrderCreateActivity.this)
												.execute();

									}

								}
							} else {
								// Cash on delivery finishes at once. Online payment clears the
								// cart and asks PayTypeActivity for the method.
								if (payType.equals("0")) {
									Intent intent = new Intent(
											OrderCreateActivity.this,
											OrderCreatSuccessActivity.class);
									intent.putExtra("data", order);
									intent.putExtra("list",
											(Serializable) productDate);
									updateCart();
									finish();
									startActivity(intent);
								} else {
									// The cart is cleared before the pay-type screen opens,
									// whatever is chosen there.
									updateCart();
									startPayTypeActivity();
								}

							}

						} else {
							// Error code: the server message is shown and submission is allowed
							// again.
							commit_order_btn.setClickable(true);
							ToastUtils.show(OrderCreateActivity.this, msg);
						}
					}
				}
			} catch (Exception e) {
				// Parsing failures also enable the button again.
				e.printStackTrace();
				commit_order_btn.setClickable(true);
			}

		}
	}

	/**
	 * Opens the payment-method screen. Its choice comes back as "type" through onActivityResult
	 * and payOrder.
	 */
	public void startPayTypeActivity() {
		Intent intent = new Intent(OrderCreateActivity.this,
				PayTypeActivity.class);
		intent.putExtra("type", payType);
		String price = order.getOrderTotalPrice();
		double totlePrice = Double.parseDouble(price);
		// A total of zero or less opens nothing, and the activity stays on screen.
		if (totlePrice <= 0) {
			return;
		}
		intent.putExtra("totlePrice", totlePrice + "");
		// Uses the request code that onActivityResult checks.
		startActivityForResult(intent, REQUESTCODE_FOOTERORDEAIL_MANAGER);
	}

	/**
	 * Fetches fresh user info after an order. setdata uses it to store the new records value and
	 * continue to payment.
	 */
	private class GetUserInformation extends
			AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> nameValuePairs;
		Context context;

		public GetUserInformation(String url,
				List<BasicNameValuePair> nameValuePairs, Context context) {
			this.url = url;
			this.nameValuePairs = nameValuePairs;
			this.context = context;
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			// Posts the ticket with the context that NetUtil takes.
			return NetUtil.getResponseForPost(
					"http://shop.example/app/mobile/getuserinfo.do", nameValuePairs,
					context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			// Without a response nothing follows, and the activity stays where it is.
			if (json != null) {
				setdata(json);
			}
		}
	}

	/* 解析用户地址 */
	private void getdata(String result) {
		// Parses the address response. Code "3" fills in the default address, "4" means no
		// address, "1" sends the user to log in, and anything else shows the add button.
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = (String) jsonObject.get(LoginJsonClass.CODE);

			// Code "3" switches to the address row first. It falls back to the add button below if
			// no default matched.
			if (code.equals("3")) {
				// 只要默认地址
				write_address_button.setVisibility(View.GONE);
				userAddressLv.setVisibility(View.VISIBLE);
				JSONArray array = (JSONArray) jsonObject
						.get("data");

				// Entries with defaultAddress "0" are shown. If several match, the last one
				// written is what remains.
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);

					// A "0" here selects which address is displayed.
					if (object.getString("defaultAddress").equals("0")) {
						// On the first parse after creation, only a default for the current
						// business code is used.
						if (oneFlag) {
							String bc = object.getString("businessCode");

							if (bc.equals(bcode)) {

								name.setText(object.getString("addressee"));
								phone.setText(object.getString("userPhone"));
								// The address is province + city + the text stored in the
								// "business" preferences under the entry's businessCode + the
								// detail.
								userAddress = object.getString("povinceName")
										+ object.getString("cityName")

										+ businessSharedPreferences
												.getString(object
														.get("businessCode")
														.toString(), "")
										+ object.getString("addressDetail");

								// "门" is a one-character placeholder. The ImageSpan below draws
								// the default-address icon over index 0 to 1, scaled to two thirds
								// of its size.
								String addressStr = "门" + userAddress;
								SpannableString spannableString = new SpannableString(
										addressStr);
								Drawable d = getResources().getDrawable(
										R.drawable.defaout_address);
								// The bounds set the drawn size: a 30 × 30 icon becomes 20 × 20.
								d.setBounds(0, 0, (d.getIntrinsicWidth()) * 2 / 3, (d
										.getIntrinsicHeight()) * 2 / 3);
								ImageSpan imageSpan = new ImageSpan(d);
								spannableString.setSpan(imageSpan, 0, 1, 1);
								address.setText(spannableString);
								addCode = object.getString("id");
							}
						} else {
							// After the first parse any default is accepted, whatever its business
							// code.
							name.setText(object.getString("addressee"));
							phone.setText(object.getString("userPhone"));
							userAddress = object.getString("povinceName")
									+ object.getString("cityName")

									+ businessSharedPreferences
											.getString(
													object.get(
															"businessCode")
															.toString(), "")
									+ object.getString("addressDetail");

							String addressStr = "门" + userAddress;
							SpannableString spannableString = new SpannableString(
									addressStr);
							Drawable d = getResources().getDrawable(
									R.drawable.defaout_address);
							d.setBounds(0, 0, (d.getIntrinsicWidth()) * 2 / 3, (d
									.getIntrinsicHeight()) * 2 / 3);
							ImageSpan imageSpan = new ImageSpan(d);
							spannableString.setSpan(imageSpan, 0, 1, 1);
							address.setText(spannableString);
							addCode = object.getString("id");
						}
					}
				}

				if ("".equals(name.getText())) {
					write_address_button.setVisibility(View.VISIBLE);
					userAddressLv.setVisibility(View.GONE);
				}

			}
			// 暂无
			else if (code.equals("4")) {
				// No address: show the add-address button.
				write_address_button.setVisibility(View.VISIBLE);
				userAddressLv.setVisibility(View.GONE);

			} else if (code.equals("1")) {
				// Code "1": the activity closes, the "update" broadcast goes out, and login opens.
				finish();
				update();
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				// Unknown codes are treated like "no address".
				userAddressLv.setVisibility(View.GONE);
				write_address_button.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Turns off the business-code filter for the parses that follow.
		oneFlag = false;
	}

	/**
	 * Loads the user's addresses with the ticket as form data, and shows the progress dialog while
	 * it runs.
	 */
	private class MyGetJson extends AsyncTask<Object, Object, String> {
		String url;
		String data;

		public MyGetJson(String url, String data) {
			this.url = url;
			this.data = data;
		}

		@Override
		protected String doInBackground(Object... params) {
			// URL and I/O errors return null, which onPostExecute ignores.
			String str = null;
			try {
				str = GetJsonStringUtils.getJsonString(url, data);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shares the order submission dialog.
			cpddialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			cpddialog.dismiss();
			// A null result leaves the address views empty, as onResume cleared them.
			if (result != null) {
				Log.v("result", result);
				getdata(result);
			}
		}

	}

	/* 设置数据 */
	private void setdata(JSONObject result) {

		// Only code "3" continues. It stores the returned records value and then completes or pays
		// for the order.
		MobileItf mobileItf = GsonTools.getObject(result.toString(),
				MobileItf.class);
		String code = mobileItf.getCode();
		mobileItf.getMsg();

		if (null != code && !"".equals(code)) {
			// The "data" object holds the new records value.
			if (code.equals("3")) {
				JSONObject object = null;
				try {
					object = (JSONObject) result.get("data");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				// records is updated at once, so later orders in this session follow the non-"0"
				// path in CreatOrder.
				SharedPreferences.Editor editor = userSharedPreferences.edit();
				try {
					editor.putString(LoginJsonClass.RECORDS,
							object.getString(LoginJsonClass.RECORDS)).commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Cash on delivery opens the success page. Online payment goes straight to Alipay
				// without PayTypeActivity.
				if (payType.equals("0")) {
					Intent intent = new Intent(OrderCreateActivity.this,
							OrderCreatSuccessActivity.class);
					intent.putExtra("data", order);
					intent.putExtra("list", (Serializable) productDate);
					updateCart();
					finish();
					startActivity(intent);
				} else if (payType.equals("1")) {
					// Cart first, then Alipay. payByZfb opens the success page when it calls back.
					updateCart();
					payByZfb();
				}
			}

		}

	}

	/**
	 * Two-button payment dialog: the cancel button picks cash on delivery and the OK button picks
	 * online payment.
	 */
	private void hintSelect(){

		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		/* 关联选择支付方式弹出布局 */
		window.setContentView(R.layout.hint_select_dlg);
		window.setGravity(Gravity.CENTER);
		Button cancel = (Button) dlg.findViewById(R.id.cancel);
		cancel.setText("货到付款");

		TextView hintInfo = (TextView) dlg.findViewById(R.id.hint_info);
		hintInfo.setText("选择支付方式");
		hintInfo.setText(getResources().getString(R.string.order_creat_hint));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// "0" skips every payment step after the order is created.
				payType = "0";
				payTypeTxt.setText("货到付款");
			}
		});

		Button okBtn = (Button) dlg.findViewById(R.id.ok);
		okBtn.setText("在线支付");
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// "1" leads to a payment step after the order is created.
				payType = "1";
				payTypeTxt.setText("在线支付");
			}
		});
	}
	
	// 退出确认
	private void close() {

		// Exit confirmation: OK finishes the activity and cancel only closes the dialog.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		/* 关联退出确认弹出布局 */
		window.setContentView(R.layout.order_create_dlg);
		window.setGravity(Gravity.CENTER);

		Button cancel = (Button) dlg.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		Button okBtn = (Button) dlg.findViewById(R.id.ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				OrderCreateActivity.this.finish();
			}
		});
	}

	/* 通知前一个页面更新并关闭 */
	protected void update() {
		// Sends the "update" broadcast and finishes through super.finish.
		Intent intent = new Intent();
		intent.setAction("update");
		sendBroadcast(intent);
		super.finish();
	}

	/* 四舍五入 */
	public static Double roundDouble(double val) {

		// Rounds half up to two decimals.
		Double ret = null;

		int precision = 2;

		try {

			double factor = Math.pow(10, precision);

			// floor(x × 100 + 0.5) / 100: 17.456 becomes 1745.6 + 0.5 = 1746.1, floored to 1746,
			// giving 17.46.
			ret = Math.floor(val * factor + 0.5) / factor;

		} catch (Exception e) {

			e.printStackTrace();

		}

		return ret;

	}

	/**
	 * Fetches the coupons usable for this order and shows their count on the coupon row.
	 */
	private class GetCouponsCount extends
			AsyncTask<Object, Object, JSONObject> {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		String url;

		public GetCouponsCount(String url, List<BasicNameValuePair> list) {
			this.url = url;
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
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			if(json!=null){
				MobileItf mobileItf = GsonTools.getObject(json.toString(),
						MobileItf.class);
				String code = mobileItf.getCode();
				if (null != code && !"".equals(code)) {
					// Only code "2" replaces the list. Other codes keep the current list, which
					// starts out empty.
					if(code.equals("2")){
						   try {
							mCouponsList = GsonTools.getTList(
									json.getJSONArray("data").toString(),
									new TypeToken<List<Coupons>>() {
									}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// The label follows whatever list is now held, so an unchanged empty list
					// shows "无可用".
					if (mCouponsList.size() == 0) {
						couponsCount.setText("无可用");
					} else {
						couponsCount.setText(mCouponsList.size() + "张可用");
					}
				}
			}
		}
	}
	/**
	 * Looks up the reduction activity for the order total and passes it to the handler. It then
	 * starts the coupon lookup.
	 */
	private class GetReduction extends AsyncTask<Object, Object, JSONObject> {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		String url;

		public GetReduction(String url, List<BasicNameValuePair> list) {
			this.url = url;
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
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);

			// A null response skips both the reduction and the coupon count.
			if (json != null) {
				MobileItf mobileItf = GsonTools.getObject(json.toString(),
						MobileItf.class);
				String code = mobileItf.getCode();
				if (null != code && !"".equals(code)) {
					JSONObject data = null;
					try {
						// A missing "data" throws, so no message is sent and the totals stay
						// unreduced.
						data = json.getJSONObject("data");
						if (data.has("activityPrice")) {
							String activityPriceStr = data
									.get("activityPrice").toString();
							activtiyPrice = Double
									.parseDouble(activityPriceStr);
						}
						if (data.has("activityName")) {
							actNameStr = data.get("activityName").toString();
						}
						
						if (data.has("activityType")) {
							mainActivityType = data.getString("activityType");
						}

						// Any non-empty code with data posts message 3. If activityPrice is
						// missing, the row still appears with a 0 reduction.
						Message msg = new Message();
						msg.what = 3;
						mHandler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Coupons are fetched only after a non-null reduction response, and only with a
				// ticket and a positive total.
				if (priceall > 0 && null != userTicket
						&& !"".equals(userTicket)) {

					List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
					list.add(new BasicNameValuePair("userTickets",
							userTicket));
					list.add(new BasicNameValuePair("couponStatus",
							"0"));
					// The coupon lookup sends priceall, the goods-only total, not the reduced
					// payable amount.
					list.add(new BasicNameValuePair("orderMonery",
							priceall + ""));
					new GetCouponsCount(
							"http://shop.example/app/mobile/getusercouponinformationuselist.do",
							list).execute();

				}

			}
		}
	}

	/**
	 * Broadcasts "updateCart". It is sent on each path that completes or starts payment for an
	 * order.
	 */
	protected void updateCart() {
		Intent intent = new Intent();
		intent.setAction("updateCart");
		sendBroadcast(intent);
	}
}
