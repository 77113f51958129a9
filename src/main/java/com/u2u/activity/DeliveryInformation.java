/*
 * Shows a delivery person's profile for one order. onCreate binds and sizes the views, then
 * initView reads the deliverCode, orderCode and bCode extras and the stored user code, and posts
 * them to the server. When the JSON reply carries code "2", its data object fills the name, phone,
 * business name, rating, three counters and an evaluation grid. The reply also stores the phone
 * and name in fields. Tapping the phone row opens a dialog built from those same fields, and its
 * confirm button starts a phone call, so the dialog relies on the reply having arrived first.
 */
package com.u2u.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.DeliverEvaluationAdapter;
import com.u2u.asynctask.MyAsyncTaskForPostJson;
import com.u2u.entity.DeliverEvalution;
import com.u2u.entity.DeliverInfo;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.utils.GsonTools;
import com.u2u.widgets.CircularImage;
import com.u2u.widgets.MGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryInformation extends BaseActivity {
	private ImageButton close;
	private RelativeLayout deliveryLv;
	private CircularImage deliveryHeader;
	private TextView deliveryName;
	private TextView deliveryPhone;
	private TextView deliveryAddress;
	private MGridView evaluationGroup;
	private TextView day;
	private TextView danNum;
	private TextView deliverNum;
	private LinearLayout telLv;
	private TextView title;
	private RatingBar deliverRatingbar;
	private int width;
	
	/**
	 * The phone and name are set only by the server reply and read again by the call dialog. The
	 * three codes come from the launching intent and the user code from preferences, and together
	 * they form the request.
	 */
	private String deliverPhoneStr;
	private String deliverNameStr;
	private String deliverCode;
	private String businessCode;
	private String orderCode;
	private String userCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_layout);
		// findViewById must run before initView, because initView sets text and listeners on the
		// views it binds.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		deliveryLv = (RelativeLayout) this.findViewById(R.id.delivery_lv);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric); 
		width = metric.widthPixels; // 屏幕宽度（像素）
		
		// The header area spans the full screen width and is 16/25 as tall. For example, a
		// 1080-pixel-wide screen gives 1080*16/25 = 17280/25 = 691 pixels after integer division.
		deliveryLv.setLayoutParams(new LinearLayout.LayoutParams(width, width*16/25));
		deliveryHeader = (CircularImage) this.findViewById(R.id.delivery_header);
		deliveryName = (TextView) this.findViewById(R.id.delivery_name);
		deliveryPhone = (TextView) this.findViewById(R.id.delivery_phone);
		deliveryAddress = (TextView) this.findViewById(R.id.deliveryAddress);
		deliverRatingbar = (RatingBar) findViewById(R.id.deliver_ratingbar);//配送员星级
		
		evaluationGroup = (MGridView) this.findViewById(R.id.evaluationGroup);
		day = (TextView) this.findViewById(R.id.day);
		danNum = (TextView) this.findViewById(R.id.orderNum);
		deliverNum = (TextView) this.findViewById(R.id.my_order_num);
		title = (TextView) this.findViewById(R.id.midtitle);
		close = (ImageButton) this.findViewById(R.id.actinbar_left_btn);
		telLv = (LinearLayout) this.findViewById(R.id.tel_lv); //拨打电话
	}

	@Override
	protected void initView() {
		title.setText("配送员主页");
		Intent intent = this.getIntent();
		// A missing extra leaves its field null, and that value still goes into the request
		// parameters and the avatar path.
		deliverCode = intent.getStringExtra("deliverCode");
		orderCode = intent.getStringExtra("orderCode");
		businessCode = intent.getStringExtra("bCode");
		
		getSharedPreferences("business", MODE_PRIVATE);
		
		SharedPreferences sharedPre = getSharedPreferences("user", MODE_PRIVATE);
		// The user code is read from the "user" preferences file; an empty string is sent when
		// none is stored.
		userCode = sharedPre.getString(LoginJsonClass.USERCODE, "");
		
		// The request starts before the click listeners are attached. Until its reply arrives, the
		// phone and name fields stay null.
		getDeliverData(); //配送员评论数据
		
		//关闭配送员页面
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//拨打电话
		telLv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deliverDetail();
			}
		});
		
	}
	
	
	/**
	 * Posts deliverCode, orderCode and userCode and fills the page from the JSON reply in the
	 * listener callback. A null or empty code, or any code other than "2", leaves every view
	 * untouched.
	 */
	private void getDeliverData(){
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("deliverCode",deliverCode));
		list.add(new BasicNameValuePair("orderCode",orderCode));
		list.add(new BasicNameValuePair("userCode",userCode));
		
		MyAsyncTaskForPostJson task = new MyAsyncTaskForPostJson("http://shop.example/shop/mobile/getdeliverevamessage.do", list, DeliveryInformation.this);
		task.execute();
		task.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {
			
			@Override
			public void getPostJsonData(JSONObject result) {
				MobileItf mItf = GsonTools.getObject(result.toString(), MobileItf.class);
				String code = mItf.getCode();
				if(code != null && !"".equals(code)){
					if(code.equals("2")){
						try{
							// The data object is read twice: here into DeliverInfo for the single
							// values, and again below for the deliverEvaluationList array. A
							// missing key throws JSONException, which is only printed, so views
							// set before the failure keep their new values.
							DeliverInfo deliverInfo = GsonTools.getObject(result.getJSONObject("data").toString(), DeliverInfo.class);
							
							deliverPhoneStr = deliverInfo.getPhoneNum();
							String businessName = deliverInfo.getBusinessName();
							deliverNameStr = deliverInfo.getDeliverName();
							
							/**
							 * 配送员星级评论
							 */
							String str = deliverInfo.getDeliverLevel(); 
							// A null or empty level leaves the rating bar unchanged.
							if(str != null && !"".equals(str)){
								// The level string is read as a float, so "4.5" sets a rating of
								// 4.5.
								deliverRatingbar.setRating(Float.parseFloat(str));
							}
							
							// The avatar path joins the business code and the phone number. The
							// call dialog builds the same path, so both show the same image.
							ImageLoader.getInstance().displayImage("http://shop.example/images/mobile/avatars_deliver/" + businessCode + "/" + deliverPhoneStr + ".jpg", deliveryHeader);
							deliveryName.setText(deliverNameStr);
							deliveryPhone.setText(deliverPhoneStr);
							deliveryAddress.setText(businessName);
							day.setText(deliverInfo.getDeliverOrderTime());
							danNum.setText(deliverInfo.getDeliverOrderCount());
							deliverNum.setText(deliverInfo.getForMeCount());
							
							JSONArray array = result.getJSONObject("data").getJSONArray("deliverEvaluationList");
							List<DeliverEvalution> mList = GsonTools.getTList(array.toString(), new TypeToken<List<DeliverEvalution>>(){}.getType());
							// A fresh adapter is attached on each reply, so a later reply replaces
							// the whole grid rather than appending to it.
							DeliverEvaluationAdapter adapter = new DeliverEvaluationAdapter(DeliveryInformation.this);
							evaluationGroup.setAdapter(adapter);
							adapter.setmList(mList);
							
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				
			}
		});
	}
	
	/**
	 * Opens a centred dialog showing the stored name, phone and avatar. Cancel only dismisses it,
	 * while OK dismisses it and calls the stored number.
	 */
	private void deliverDetail(){
		// 以对话框的形式拨打电话
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
	    // The dialog is shown first and its window content replaced afterwards, so the deliver
	    // layout's views can then be found through dlg.findViewById.
	    dlg.show();
	    
	    Window window = dlg.getWindow();
	    /**
	     * 设置对话框布局
	     */
	    window.setContentView(R.layout.deliver);
	    /**
	     * 让对话框居中
	     */
	    window.setGravity(Gravity.CENTER);
	    
	    ImageView deliverImage = (ImageView) dlg.findViewById(R.id.personal_image);
	    TextView deliverName = (TextView) dlg.findViewById(R.id.name);
	    TextView deliverPhone = (TextView) dlg.findViewById(R.id.phone);
	    
	    deliverName.setText(deliverNameStr);
	    deliverPhone.setText(deliverPhoneStr);
	    ImageLoader.getInstance().displayImage("http://shop.example/images/mobile/avatars_deliver/" + businessCode + "/" + deliverPhoneStr + ".jpg", deliverImage);
	    
	    /**
	     * 取消按钮
	     */
	    Button cancel = (Button) dlg.findViewById(R.id.cancel);
	    cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				
			}
	    });
	    /**
	     * 拨打电话按钮
	     */
	    Button photoGraph = (Button) dlg.findViewById(R.id.ok);
	    photoGraph.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// ACTION_CALL dials at once instead of opening the dialer, which Android allows
				// only when the app holds the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ deliverPhoneStr));
				startActivity(intent);
				
			}
		});
	    
	} 
	
}
