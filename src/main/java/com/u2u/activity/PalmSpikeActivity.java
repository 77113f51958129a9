/*
 * Shows a tabbed screen of flash-sale ("秒杀") sessions, switched by a custom radio group while the
 * real tab widget stays hidden. On creation it reads a shop code from the "user" preferences and
 * posts it to the activity-theme endpoint. A reply with code "2" is parsed into the session list,
 * and then the server time is requested. From that time it picks the session running now, or else
 * the next one to start, and setTags orders up to four sessions beginning with it. initIntent,
 * setRadio and addSpec then build one child-activity tab for each ordered session, all reading the
 * shared palmSpike, tags and intent fields in that order.
 */
package com.u2u.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.u2u.R;
import com.u2u.asynctask.MyAsyncTaskForPostJson;
import com.u2u.entity.MobileItf;
import com.u2u.entity.PalmSpike;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PalmSpikeActivity extends TabActivity {

	public static final String TAG ="palmspike";
	
	private TabHost tabHost;
	private RadioGroup radioGroup;// 一个装Tab的单选按钮组合

	private TextView actTitle;// 活动标题
	private ImageButton activityClose;// 关闭
	private RadioButton redLine1,redLine2,redLine3,redLine4;// 每个标题的红线
	private RadioButton redBtn1, redBtn2, redBtn3, redBtn4; // 每个标题
	private SharedPreferences usershaPreferences;

	/**
	 * Replaced by the server's session list once the theme reply arrives; tags holds indices into
	 * it.
	 */
	private List<PalmSpike> palmSpike = new ArrayList<PalmSpike>();
	/**
	 * One Intent per ordered session, in tab order; addSpec turns each into a tab.
	 */
	private List<Intent> intent = new ArrayList<Intent>();
	private PalmSpike paSpike;
	private List<RadioButton> radioList = new ArrayList<RadioButton>();
	private List<RadioButton> redLineList = new ArrayList<RadioButton>();
	/**
	 * Child activity classes by tab position: tab i always opens class i, whichever session it
	 * shows.
	 */
	private List<Class> actList = new ArrayList<Class>();
	/**
	 * Indices into palmSpike in display order; position 0 is the session running now or starting
	 * next.
	 */
	private List<Integer> tags = new ArrayList<Integer>();
	
	private String bcode;// 店铺号
	
	//时间参数
	private long nowTime;// 当前时间
	private long startTime;// 开始时间
	private long endTime;// 结束时间
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.palmspike_layout);
		tabHost = this.getTabHost();
		initView();
	}

	private void initView() {
		actTitle=(TextView)findViewById(R.id.midtitle);
		actTitle.setText("秒杀");
		tabHost.getTabWidget().setVisibility(View.GONE);
		radioGroup = (RadioGroup) findViewById(R.id.tab_radiogroup);
		
		redLine1=(RadioButton) findViewById(R.id.redline1);
		redLine2=(RadioButton) findViewById(R.id.redline2);
		redLine3=(RadioButton) findViewById(R.id.redline3);
		redLine4=(RadioButton) findViewById(R.id.redline4);
		
		redBtn1 = (RadioButton) findViewById(R.id.radio_button_one);
		redBtn2 = (RadioButton) findViewById(R.id.radio_button_two);
		redBtn3 = (RadioButton) findViewById(R.id.radio_button_three);
		redBtn4 = (RadioButton) findViewById(R.id.radio_button_four);
		activityClose = (ImageButton) findViewById(R.id.actinbar_left_btn);

		radioList.add(redBtn1);
		radioList.add(redBtn2);
		radioList.add(redBtn3);
		radioList.add(redBtn4);
		
		redLineList.add(redLine1);
		redLineList.add(redLine2);
		redLineList.add(redLine3);
		redLineList.add(redLine4);
		
		activityClose.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				PalmSpikeActivity.this.finish();
				
			}
			
		});

		// 为单选按钮组合设置监听事件
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each button selects the tab at its own position and checks the red line under
				// it.
				switch (checkedId) {
				case R.id.radio_button_one:
					tabHost.setCurrentTab(0);
					redLineList.get(0).setChecked(true);
					break;
				case R.id.radio_button_two:
					tabHost.setCurrentTab(1);
					redLineList.get(1).setChecked(true);
					break;
				case R.id.radio_button_three:
					tabHost.setCurrentTab(2);
					redLineList.get(2).setChecked(true);
					break;
				case R.id.radio_button_four:
					tabHost.setCurrentTab(3);
					redLineList.get(3).setChecked(true);
					break;
				}
			}
		});
		usershaPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		// This shop code is used when no code has been stored.
		bcode= usershaPreferences.getString("code", "441300000");
		((RadioButton) radioGroup.getChildAt(0)).toggle();
		// Checking the first button fires the listener before any tab exists, because tabs are
		// added only after both network replies.
		getActivityTheme();
	}

	private void setRadio(List<PalmSpike> palms) {
		// tags holds at most four entries, one per button, so buttons past tags.size() keep their
		// layout visibility.
		for (int i = 0; i < tags.size(); i++) {
			radioList.get(i).setText(
					palms.get(tags.get(i)).getActivityName());
			radioList.get(i).setVisibility(View.VISIBLE);
			redLineList.get(i).setVisibility(View.VISIBLE);
		}
	}

	private void initIntent(List<PalmSpike> palms) {
		actList.add(PalmSpikeOneActivity.class);
		actList.add(PalmSpikeTwoActivity.class);
		actList.add(PalmSpikeThreeActivity.class);
		actList.add(PalmSpikeFourActivity.class);

		for (int i = 0; i < tags.size(); i++) {
			paSpike = palms.get(tags.get(i));
			// The extras carry the session's code, start, end and name to the child activity.
			Intent miaoShaOneIntent = new Intent(this, actList.get(i));
			miaoShaOneIntent
					.putExtra("activityCode", paSpike.getActivityCode());
			miaoShaOneIntent.putExtra("activityStart",
					paSpike.getActivityTimeStart());
			miaoShaOneIntent.putExtra("activityEnd",
					paSpike.getActivityTimeEnd());
			// The name is passed without "点场" so the child can use the bare session label.
			miaoShaOneIntent.putExtra("activityName", paSpike.getActivityName()
					.replace("点场", ""));
			this.intent.add(miaoShaOneIntent);
		}
	}

	// 设置tab优先级
	private void setTags(int tag, int size) {
		// Every case below is a rotation of 0..size-1 that starts at tag, e.g. size 3 and tag 1
		// give 1, 2, 0.
		Log.v("tag", tag+"");
		switch (size) {
		case 1:
			tags.add(0);
			break;
		case 2:
			switch (tag) {
			case 0:
				tags.add(0);
				tags.add(1);
				break;
			case 1:
				tags.add(1);
				tags.add(0);
				break;
			}
			break;
		case 3:
			switch (tag) {
			case 0:
				tags.add(0);
				tags.add(1);
				tags.add(2);
				break;
			case 1:
				tags.add(1);
				tags.add(2);
				tags.add(0);
				break;
			case 2:
				tags.add(2);
				tags.add(0);
				tags.add(1);
				break;
			}
			break;
		case 4:
			switch (tag) {
			case 0:
				tags.add(0);
				tags.add(1);
				tags.add(2);
				tags.add(3);
				break;
			case 1:
				tags.add(1);
				tags.add(2);
				tags.add(3);
				tags.add(0);
				break;
			case 2:
				tags.add(2);
				tags.add(3);
				tags.add(0);
				tags.add(1);
				break;
			case 3:
				tags.add(3);
				tags.add(0);
				tags.add(1);
				tags.add(2);
				break;
			}
			break;
		default:
			// More activities than buttons: the four from tag on, in server order.
			for (int i = 0; i < 4; i++) {
				// With six sessions and tag 4 this adds 4, 5, 0, 1, wrapping through the modulo.
				tags.add((tag + i) % size);
			}
			break;
		}
		// initIntent and setRadio both read tags, so tags must be filled first; addSpec then needs
		// the intents.
		initIntent(palmSpike);
		setRadio(palmSpike);
		addSpec();
	}

	private void addSpec() {
		// All tabs share one tag name and label; visible titles come from the radio buttons
		// because the widget is hidden.
		for (int i = 0; i < intent.size(); i++) {
			tabHost.addTab(buildTagSpec("tab_study", R.string.miaosha_one,
					R.drawable.about, intent.get(i)));
		}
	}

	// 创建并设置选项卡
	private TabHost.TabSpec buildTagSpec(String tagName, int tagLable, int icon,
			Intent content) {
		return tabHost
				.newTabSpec(tagName)
				.setIndicator(getResources().getString(tagLable), null)
				.setContent(content);
	}

	private void getActivityTheme(){
		List<BasicNameValuePair> param= new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("businessCode", bcode));
		// The shop code and activity type "2" are the only parameters of the theme request.
		param.add(new BasicNameValuePair("activityType", "2"));
		// When there is no connection no request is made and the screen shows no tabs.
		if(NetUtil.isConnnected(this)){
			MyAsyncTaskForPostJson asyncTaskForPostJson =new MyAsyncTaskForPostJson("http://shop.example/api/mobile/getactivitytheme.do", param, this);
			asyncTaskForPostJson.execute();
			asyncTaskForPostJson.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {

				@Override
				public void getPostJsonData(JSONObject result) {
					MobileItf mobileItf= GsonTools.getObject(result.toString(), MobileItf.class);
					String code =mobileItf.getCode();
					if (code != null && !"".equals(code)) {
						// Only code "2" counts as success here; any other code leaves the list
						// empty and getTime is never called.
						if ("2".equals(code)) {
							try {
								palmSpike = GsonTools.getTList(result
										.getJSONArray("data").toString(),
										new TypeToken<List<PalmSpike>>() {
										}.getType());
								// The time request runs only after the list is parsed, because its
								// handler loops over palmSpike.
								getTime();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
				}
				
			});
		}
	}
	
	private void getTime(){
		List<BasicNameValuePair> nameValuePairs= new ArrayList<BasicNameValuePair>();
		MyAsyncTaskForPostJson asyncTaskForPostJson =new MyAsyncTaskForPostJson("http://shop.example/api/mobile/getnowtime.do", nameValuePairs, this);
		asyncTaskForPostJson.execute();
		asyncTaskForPostJson.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {
			
			@Override
			public void getPostJsonData(JSONObject result) {
				String nowDay=null;
				MobileItf mobileItf= GsonTools.getObject(result.toString(), MobileItf.class);
				String code =mobileItf.getCode();
				if (code != null && !"".equals(code)) {
					if(code.equals("1")){
						try {
							String day=result.getString("data");
							// The first 19 characters are taken as "yyyy-MM-dd HH:mm:ss"; nowDay
							// keeps the first 11, the date plus its trailing space.
							String nowTimes =day.substring(0, 19);
							nowDay=day.substring(0,11);
							// Division by 1000 turns milliseconds into seconds, the unit used for
							// startTime and endTime too.
							nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nowDay+nowTimes.substring(11, 19)).getTime()/1000;
						} catch (JSONException | ParseException e) {
							e.printStackTrace();
						}
						boolean flag = true;
						for(int i=0;i<palmSpike.size();i++){
							String activityStartTimeStr = palmSpike.get(i).getActivityTimeStart();
							String activityEndTimeStr = palmSpike.get(i).getActivityTimeEnd();
							int size =palmSpike.size();
							if (activityStartTimeStr != null && !"".equals(activityStartTimeStr) && activityEndTimeStr != null && !"".equals(activityEndTimeStr)) {
								try {
									// Only characters 11 to 19, the clock time, are taken from
									// each session and joined to the server's date, so all
									// sessions are compared as times of the current day.
									startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nowDay+activityStartTimeStr.substring(11, 19)).getTime()/1000;
									endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nowDay+activityEndTimeStr.substring(11, 19)).getTime()/1000;
									Log.v("activityEndTimeStr.substring(11, 19)", activityEndTimeStr.substring(11, 19));
									// An end of 00:00:00 would fall at the start of today, before
									// the session begins; it is moved to 23:59:59 so a session
									// from 22:00:00 to midnight still covers 22:30:00.
									if(activityEndTimeStr.substring(11, 19).equals("00:00:00"))
										endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nowDay+"23:59:59").getTime()/1000;
									Log.v("startTime", startTime + "");
									Log.v("nowTime", nowTime + "");
									Log.v("endTime", endTime + "");
									// Both comparisons are strict, so at the exact start or end
									// second a session does not count as running.
									if(startTime<nowTime&&nowTime<endTime){
										flag=false;
										// The first running session in list order becomes tag; the
										// loop stops there so later matches are ignored.
										setTags(i, size);
										break;
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						}
						// Reached when no session is running: the first session, in list order,
						// whose start is still ahead is chosen.
						if(flag){
							for(int i=0;i<palmSpike.size();i++){
								String activityStartTimeStr = palmSpike.get(i).getActivityTimeStart();
								String activityEndTimeStr = palmSpike.get(i).getActivityTimeEnd();
								int size =palmSpike.size();
								if (activityStartTimeStr != null && !"".equals(activityStartTimeStr) && activityEndTimeStr != null && !"".equals(activityEndTimeStr)) {
									try {
										startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nowDay+activityStartTimeStr.substring(11, 19)).getTime()/1000;
										endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nowDay+activityEndTimeStr.substring(11, 19)).getTime()/1000;
										if(activityEndTimeStr.substring(11, 19).equals("00:00:00"))
											endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nowDay+"23:59:59").getTime()/1000;
										if(startTime>nowTime){
											setTags(i, size);
											break;
										}else if(i==palmSpike.size()-1){
											// If nowTime equals the last start exactly, setTags is
											// not called and no tabs are built.
											if(nowTime>startTime)
												setTags(i, size);
											break;
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
				
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// The content is swapped for an empty layout before the base class tears the activity
		// down.
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
}
