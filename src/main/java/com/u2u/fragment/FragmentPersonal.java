package com.u2u.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.u2u.R;
import com.u2u.activity.AdressManagerActivity;
import com.u2u.activity.CouponsActivity;
import com.u2u.activity.InvitefriendsActivity;
import com.u2u.activity.LoginActivity;
import com.u2u.activity.OrderListCompletedActivity;
import com.u2u.activity.PersonalInformationActivity;
import com.u2u.asynctask.MyAsyncTaskForPostJson;
import com.u2u.asynctask.MyAsyncTaskForPostString;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.NewsInfo;
import com.u2u.entity.OrderMain;
import com.u2u.entity.PalmSpike;
import com.u2u.entity.userInfo;
import com.u2u.utils.GsonTools;
import com.u2u.utils.MyImageLoader;
import com.u2u.utils.NetUtil;
import com.u2u.utils.NetstateReceiver;
import com.u2u.widgets.CircularImage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPersonal extends Fragment implements View.OnClickListener,
		View.OnTouchListener {

	private RelativeLayout personal_setting;
	private LinearLayout btn_nowlogin;
	private Intent mIntent;
	private TextView userName;
	private CircularImage personalInformation;
	private Intent intentLogin;
	private SharedPreferences mySharedPreferences;
	private String userticektStr;
	private userInfo userInformation = new userInfo();
	private String imgUrl;
	private Context context;
	private boolean receiverRegistered = false;
	private TextView newsCount;
	private TextView toBePaidLvOrdercount;
	private TextView toBeShippedLvOrdercount;
	private TextView toBeReceivedLvOrdercount;
	private TextView toBeEvaluatedLvOrdercount;
	private ImageView woBkg;
	private RelativeLayout woLv;
	Bitmap bitmap;
	private String bcode;
	private LinearLayout otherOrderLv;
	private LinearLayout collection_linear;
	private RelativeLayout order_manager_btn;
	private LinearLayout go_account_manager_btn;
	private LinearLayout telephone_appointment;
	private LinearLayout captrue;
	private LinearLayout toBePaidLv;
	private LinearLayout toBeShippedLv;
	private LinearLayout toBeReceivedLv;
	private LinearLayout toBeEvaluatedLv;
	private LinearLayout personal_help;
	private RelativeLayout about;
	private ImageView qrCodeBtn;
	private ImageView news;
	private RelativeLayout addresManagerBtn;
	private RelativeLayout invitefriendsLv;

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personal, container, false);
		context = getActivity();
		findViewById();
		initView();

		return view;

	}

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("update")) {
				getdata();
			}
		}

	};

	private void getdata() {
		userticektStr = "";
		btn_nowlogin.setVisibility(View.VISIBLE);
		userName.setVisibility(View.GONE);
		personalInformation.setImageDrawable(getResources().getDrawable(
				R.drawable.touxiang));
		userName.setText("");
		getuserInformation();
	}

	protected void findViewById() {

		qrCodeBtn = (ImageView) view.findViewById(R.id.qr_code);

		toBePaidLvOrdercount = (TextView) view.findViewById(R.id.ordercount);
		toBeShippedLvOrdercount = (TextView) view.findViewById(R.id.ordercount1);
		toBeReceivedLvOrdercount = (TextView) view.findViewById(R.id.ordercount2);
		toBeEvaluatedLvOrdercount = (TextView) view.findViewById(R.id.ordercount3);
		addresManagerBtn = (RelativeLayout) view.findViewById(R.id.addresManager);
		personalInformation = (CircularImage) view
				.findViewById(R.id.personal_information);
		personal_setting = (RelativeLayout) view
				.findViewById(R.id.personal_setting);
		btn_nowlogin = (LinearLayout) view.findViewById(R.id.btn_nowlogin);
		order_manager_btn = (RelativeLayout) view.findViewById(R.id.lv_dingdancaxun);
		collection_linear = (LinearLayout) view.findViewById(R.id.lv_shouchang);
		news = (ImageView) view.findViewById(R.id.lv_xiaoxi);
		telephone_appointment = (LinearLayout) view.findViewById(R.id.lv_dianhuayuyue);
		personal_help = (LinearLayout) view.findViewById(R.id.lv_shiyongbangzhu);
		about = (RelativeLayout) view.findViewById(R.id.about);
		userName = (TextView) view.findViewById(R.id.user_name);
		newsCount = (TextView) view.findViewById(R.id.newscount);
		captrue = (LinearLayout) view.findViewById(R.id.captrue);

		toBePaidLv = (LinearLayout) view.findViewById(R.id.TobePaid);
		toBeShippedLv = (LinearLayout) view.findViewById(R.id.toBeShippedLv);
		toBeReceivedLv = (LinearLayout) view.findViewById(R.id.toBeReceivedLv);
		toBeEvaluatedLv = (LinearLayout) view.findViewById(R.id.toBeEvaluatedLv);
		otherOrderLv = (LinearLayout) view.findViewById(R.id.otherOrderLv);
		woBkg = (ImageView) view.findViewById(R.id.wo_bkg);
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);

		int width = metric.widthPixels; // 屏幕宽度（像素）

		woBkg.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 27
				/ 50));
		woLv = (RelativeLayout) view.findViewById(R.id.wo_lv);
		woLv.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 27
				/ 50));
		invitefriendsLv = (RelativeLayout) view.findViewById(R.id.Invitefriends);

	}

	protected void initView() {
		personalInformation.setOnClickListener(this);
		personal_setting.setOnClickListener(this);
		btn_nowlogin.setOnClickListener(this);
		order_manager_btn.setOnClickListener(this);
		collection_linear.setOnClickListener(this);
		news.setOnClickListener(this);
		telephone_appointment.setOnClickListener(this);
		captrue.setOnClickListener(this);
		personal_help.setOnClickListener(this);
		about.setOnClickListener(this);
		addresManagerBtn.setOnClickListener(this);
		toBePaidLv.setOnClickListener(this);
		toBeShippedLv.setOnClickListener(this);
		toBeReceivedLv.setOnClickListener(this);
		toBeEvaluatedLv.setOnClickListener(this);
		otherOrderLv.setOnClickListener(this);
		qrCodeBtn.setOnClickListener(this);
		invitefriendsLv.setOnClickListener(this);
		view.findViewById(R.id.lv_yijianfankui).setOnClickListener(this);
		mIntent = new Intent();
		intentLogin = new Intent(context, LoginActivity.class);

		getImage();

		getdata();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		NetstateReceiver.unregisterReceiver(context);
		context.unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		NetstateReceiver.registerReceiver(context);
		IntentFilter filter = new IntentFilter();
		filter.addAction("update");
		if (!receiverRegistered) {
			context.registerReceiver(broadcastReceiver, filter);
			receiverRegistered = true;
		}

		String msgStatus = mySharedPreferences.getString(
				LoginJsonClass.MSGSTATUS, "");
		newsCount.setVisibility(View.INVISIBLE);
		if (msgStatus.equals("0")) {
			getMsg();
		}

		SharedPreferences usersharedPreferences = context
				.getSharedPreferences("user", Context.MODE_PRIVATE);
		bcode = usersharedPreferences.getString("code", "441300000");
		getOrderListBycode();
	}

	private void getOrderListBycode() {

		if (!"".equals(userticektStr)) {
			String url = "http://shop.example/shop/mobile/getorderlistbybcode.do";

			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			list.add(new BasicNameValuePair("userticket", userticektStr));
			list.add(new BasicNameValuePair("bcode", bcode));
			list.add(new BasicNameValuePair("ostate", ""));
			if (NetUtil.isConnnected(context)) {
				MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson(
						url, list, context, false);
				asyncTaskForPostJson.execute();
				asyncTaskForPostJson
						.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {
							@Override
							public void getPostJsonData(JSONObject result) {
								MobileItf mobileItf = GsonTools.getObject(
										result.toString(), MobileItf.class);
								if (mobileItf.getCode().equals("7")) {
									List<OrderMain> orderList = null;
									try {
										orderList = GsonTools
												.getTList(
														result.getJSONArray(
																"data")
																.toString(),
														new TypeToken<List<OrderMain>>() {
														}.getType());
									} catch (JSONException e) {
										e.printStackTrace();
									}
									int count1 = 0;
									int count2 = 0;
									int count3 = 0;
									for (int i = 0; i < orderList.size(); i++) {
										String state = orderList.get(i)
												.getOrderState();
										if (state.equals("5")) {
											count1++;
										} else if (state.equals("0")
												|| state.equals("1")
												|| state.equals("2")
												|| state.equals("3")
												|| state.equals("4")
												|| state.equals("6")) {
											count2++;
										} else if (state.equals("7")
												|| state.equals("8")) {
											count3++;
										}
									}

									if (count1 > 0) {
										toBePaidLvOrdercount
												.setVisibility(View.VISIBLE);
										toBePaidLvOrdercount.setText(count1
												+ "");
									} else {
										toBePaidLvOrdercount
												.setVisibility(View.GONE);
									}

									if (count2 > 0) {
										toBeReceivedLvOrdercount.setText(count2
												+ "");
										toBeReceivedLvOrdercount
												.setVisibility(View.VISIBLE);
									} else {
										toBeReceivedLvOrdercount
												.setVisibility(View.GONE);
									}
									if (count3 > 0) {
										toBeEvaluatedLvOrdercount
												.setText(count3 + "");
										toBeEvaluatedLvOrdercount
												.setVisibility(View.VISIBLE);
									} else {
										toBeEvaluatedLvOrdercount
												.setVisibility(View.GONE);
									}
								} else {
									toBePaidLvOrdercount
											.setVisibility(View.GONE);
									toBeShippedLvOrdercount
											.setVisibility(View.GONE);
									toBeReceivedLvOrdercount
											.setVisibility(View.GONE);
								}
							}
						});
			}
		} else {
			toBePaidLvOrdercount.setVisibility(View.GONE);
			toBeShippedLvOrdercount.setVisibility(View.GONE);
			toBeReceivedLvOrdercount.setVisibility(View.GONE);
			toBeEvaluatedLvOrdercount.setVisibility(View.GONE);

		}

	}

	protected void updateCart() {
		Intent intent = new Intent();
		intent.setAction("updateCart");
		context.sendBroadcast(intent);
	}

	private void callphone(final String phone) {
		final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.telphone);
		window.setGravity(Gravity.CENTER);
		TextView info = (TextView) dlg.findViewById(R.id.info);
		info.setText(phone);
		Button cancel = (Button) dlg.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		Button photoGraph = (Button) dlg.findViewById(R.id.ok);
		photoGraph.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phone));
				context.startActivity(intent);
			}
		});
	}

	private void showQrCode() {
		final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.qrcode_layout);
		window.setGravity(Gravity.CENTER);
		ImageView qrcodeImage = (ImageView) dlg.findViewById(R.id.qr_code);
		String url = "http://www.shop.example/images/mobile/logo/shop_qr_code.png";
		MyImageLoader.setImageLoader(url, qrcodeImage);
		qrcodeImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lv_yijianfankui:
			mIntent.setAction("android.intent.action.activityFeedBack");
			this.startActivity(mIntent);
			break;
		case R.id.personal_setting:
			mIntent.setAction("android.intent.action.activity_sms_setting");
			this.startActivity(mIntent);
			break;
		case R.id.personal_information:
			Intent intent = new Intent(context,
					PersonalInformationActivity.class);
			Log.v("userInformation", userInformation + "1");
			if (!"".equals(userticektStr) && userInformation != null) {
				intent.putExtra("userInfo", userInformation);
				startActivity(intent);
			} else {
				startActivity(intentLogin);
			}

			break;
		case R.id.btn_nowlogin:
			mIntent.setAction("android.intent.action.ActivityLogin");
			this.startActivity(mIntent);
			break;
		case R.id.lv_dingdancaxun:
			if (mySharedPreferences.contains(LoginJsonClass.TICKET)) {
				mIntent.putExtra("ostate", "");
				mIntent.setAction("android.intent.action.activityOrderList");
				this.startActivity(mIntent);
			} else {
				startActivity(intentLogin);
			}
			break;
		case R.id.lv_shouchang:
			if (mySharedPreferences.contains(LoginJsonClass.TICKET)) {
				mIntent.setAction("android.intent.action.activityCollection");
				this.startActivity(mIntent);
			} else {
				startActivity(intentLogin);
			}
			break;
		case R.id.lv_xiaoxi:
			if (mySharedPreferences.contains(LoginJsonClass.TICKET)) {
				mIntent.setAction("android.intent.action.activity_news");
				this.startActivity(mIntent);
			} else {
				startActivity(intentLogin);
			}
			break;
		case R.id.lv_dianhuayuyue:
			getPhone();
			break;
		case R.id.lv_fuwuguanjia:
			if (mySharedPreferences.contains(LoginJsonClass.TICKET)) {
				mIntent.setAction("android.intent.action.activityServerManager");
				this.startActivity(mIntent);
			} else {
				startActivity(intentLogin);
			}
			break;
		case R.id.lv_shiyongbangzhu:
			mIntent.setAction("android.intent.action.activity_help");
			this.startActivity(mIntent);
			break;

		case R.id.addresManager:
			startActivity(new Intent(context, AdressManagerActivity.class));
			break;

		case R.id.captrue:
			if (mySharedPreferences.contains(LoginJsonClass.TICKET)) {
				startActivity(new Intent(context, CouponsActivity.class));
			} else {
				startActivity(intentLogin);
			}

			break;
		case R.id.qr_code:
			showQrCode();
			break;
		case R.id.TobePaid:
			if (mySharedPreferences.contains(LoginJsonClass.TICKET)) {
				mIntent.putExtra("ostate", "1");
				mIntent.setAction("android.intent.action.activityOrderList");
				this.startActivity(mIntent);
			} else {
				startActivity(intentLogin);
			}
			break;
		case R.id.toBeShippedLv:
			if (mySharedPreferences.contains(LoginJsonClass.TICKET)) {
				mIntent.putExtra("ostate", "2");
				mIntent.setAction("android.intent.action.activityOrderList");
				this.startActivity(mIntent);
			} else {
				startActivity(intentLogin);
			}
			break;
		case R.id.toBeReceivedLv:
			if (mySharedPreferences.contains(LoginJsonClass.TICKET)) {
				mIntent.putExtra("ostate", "3");
				mIntent.setAction("android.intent.action.activityOrderList");
				this.startActivity(mIntent);
			} else {
				startActivity(intentLogin);
			}
			break;
		case R.id.toBeEvaluatedLv:
			if (mySharedPreferences.contains(LoginJsonClass.TICKET)) {
				mIntent.putExtra("ostate", "4");
				mIntent.setAction("android.intent.action.activityOrderList");
				this.startActivity(mIntent);
			} else {
				startActivity(intentLogin);
			}
			break;
		case R.id.otherOrderLv:
			if (mySharedPreferences.contains(LoginJsonClass.TICKET)) {
				startActivity(new Intent(getActivity(),
						OrderListCompletedActivity.class));
			} else {
				startActivity(intentLogin);
			}

			break;
		case R.id.Invitefriends:
			startActivity(new Intent(context, InvitefriendsActivity.class));
			break;
		case R.id.about:
			mIntent.setAction("android.intent.action.SharpActivity");
			this.startActivity(mIntent);
			break;
		}

	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return true;
	}

	private void getuserInformation() {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		mySharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		if (mySharedPreferences.contains(LoginJsonClass.TICKET)) {
			userticektStr = mySharedPreferences.getString(
					LoginJsonClass.TICKET, "");
		}
		if (!userticektStr.equals("")) {
			String url = "http://shop.example/shop/mobile/getuserinfo.do";
			list.add(new BasicNameValuePair("userticket", userticektStr));
			if (NetUtil.isConnnected(context)) {
				MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson(
						url, list, context);
				asyncTaskForPostJson.execute();
				asyncTaskForPostJson
						.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {
							@Override
							public void getPostJsonData(JSONObject result) {
								setdata(result);
							}
						});
			}
		}
	}

	private void setdata(JSONObject result) {
		MobileItf mobileItf = GsonTools.getObject(result.toString(),
				MobileItf.class);
		String code = mobileItf.getCode();
		if (code != null && !"".equals(code)) {
			if (code.equals("3")) {
				try {
					userInformation = GsonTools.getObject(
							result.getJSONObject("data").toString(),
							userInfo.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!userInformation.getUserAvatarStatus().equals("1")) {
					imgUrl = "http://shop.example/shop/mobile/downloadh/"
							+ userInformation.getUserPhone().substring(0, 3)
							+ ".do?uhpath=" + userInformation.getUserAvatar();
					Log.v("imgUrl", imgUrl);
					if (NetUtil.isConnnected(context)) {
						ImageLoader.getInstance().displayImage(imgUrl,
								personalInformation, getWholeOptions());
					}
				}

				userName.setText(userInformation.getUserName());
				userName.setVisibility(View.VISIBLE);
				btn_nowlogin.setVisibility(View.GONE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString(LoginJsonClass.USERCODE,
						userInformation.getUserCode()).commit();

				// 购物记录
				editor.putString(LoginJsonClass.RECORDS,
						userInformation.getPurchaseRecords()).commit();
				editor.putString(LoginJsonClass.MSGSTATUS,
						userInformation.getMessageStatus()).commit();

			} else {
				userInformation = null;
				btn_nowlogin.setVisibility(View.VISIBLE);
				userName.setVisibility(View.GONE);
				mySharedPreferences.edit().remove(LoginJsonClass.TICKET)
						.commit();
			}

		}

	}

	private DisplayImageOptions getWholeOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisc(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(0)
				.resetViewBeforeLoading(true).build();
		return options;
	}

	private void getImage() {
		String url = "http://shop.example/shop/mobile/getactivitytheme.do";

		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("businessCode", context.getSharedPreferences(
				"user", Context.MODE_PRIVATE).getString("code", "441300000")));
		param.add(new BasicNameValuePair("activityType", "5"));
		if (NetUtil.isConnnected(context)) {
			MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson(
					url, param, context);
			asyncTaskForPostJson.execute();
			asyncTaskForPostJson
					.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {
						@Override
						public void getPostJsonData(JSONObject result) {
							MobileItf mobileItf = GsonTools.getObject(
									result.toString(), MobileItf.class);
							String code = mobileItf.getCode();
							if (code != null && !"".equals(code)) {
								if (code.equals("2")) {

									PalmSpike adver;
									try {

										List<PalmSpike> advers = GsonTools
												.getTList(
														result.getJSONArray(
																"data")
																.toString(),
														new TypeToken<List<PalmSpike>>() {
														}.getType());
										if (advers == null || advers.isEmpty()) {
											return;
										}
										adver = advers.get(0);
										Log.v("url",
												"http://www.shopimg.example/images/mobile/activity_theme/"
														+ adver.getBusinessCode()
														+ "/android/"
														+ adver.getActivityType()
														+ "/"
														+ adver.getActivityCode()
														+ "-1.jpg");

										MyImageLoader
												.setImageLoader(
														"http://www.shopimg.example/images/mobile/activity_theme/"
																+ adver.getBusinessCode()
																+ "/android/"
																+ adver.getActivityType()
																+ "/"
																+ adver.getActivityCode()
																+ "-1.jpg",
														woBkg);
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}

						}
					});
		}

	}

	private void getMsg() {
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(); // 参数
		String url = "http://shop.example/shop/mobile/getallumessage.do";
		nameValuePairs.add(new BasicNameValuePair("userticket", userticektStr));
		nameValuePairs.add(new BasicNameValuePair("messstate", ""));
		if (NetUtil.isConnnected(context)) {
			MyAsyncTaskForPostString asyncTaskForPostString = new MyAsyncTaskForPostString(
					url, nameValuePairs, context, false);
			asyncTaskForPostString.execute();
			asyncTaskForPostString
					.setOnPostStringListener(new MyAsyncTaskForPostString.OnPostStringListener() {

						@Override
						public void getPostStringData(String result) {
							MobileItf mobileItf = GsonTools.getObject(
									result.toString(), MobileItf.class);
							String code = mobileItf.getCode();
							mobileItf.getMsg();
							if (code != null && !"".equals(code)) {
								if (code.equals("5")) {
									try {
										JSONObject obj = new JSONObject(result);
										JSONArray array = obj
												.getJSONArray("data");
										List<NewsInfo> news = GsonTools
												.getTList(
														array.toString(),
														new TypeToken<List<NewsInfo>>() {
														}.getType());
										// count unread messages
										int num = 0;
										for (int i = 0; i < news.size(); i++) {
											if (news.get(i).getMessageReadStatus()
													.equals("0")) {
												num = num + 1;
											}
										}
										if (num > 0) {
											newsCount
													.setVisibility(View.VISIBLE);
											Log.v("nm", num + "");
											newsCount.setText(num + "");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}

						}
					});
		}

	}

	private void getPhone() {
		List<BasicNameValuePair> valuePairs = new ArrayList<BasicNameValuePair>();
		valuePairs.add(new BasicNameValuePair("businessCode", bcode));
		String url = "http://shop.example/shop/mobile/gethotlinephone.do";
		MyAsyncTaskForPostString asyncTaskForPostString = new MyAsyncTaskForPostString(
				url, valuePairs, context);
		asyncTaskForPostString.execute();
		asyncTaskForPostString
				.setOnPostStringListener(new MyAsyncTaskForPostString.OnPostStringListener() {
					@Override
					public void getPostStringData(String result) {
						JSONObject object;
						try {
							object = new JSONObject(result);
							String code = object.getString("code");
							if (code.equals("1")) {
								String phone = object.getJSONObject("data")
										.getString("phoneNumber");
								callphone(phone);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}
}
