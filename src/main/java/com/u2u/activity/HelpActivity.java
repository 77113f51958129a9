/*
 * Shows a list of help topics fetched from the server and opens a detail screen for the tapped
 * one. onCreate binds the views, then initView wires the listeners, builds the progress dialog and
 * adapter, and starts the fetch. The response callback replaces mHelpList and hands it to the
 * adapter. Item clicks read that same field by position, so the rows and the list stay in step.
 */
package com.u2u.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.HelpAdapter;
import com.u2u.asynctask.MyAsyncTaskForPostJson;
import com.u2u.entity.HelpInfo;
import com.u2u.entity.MobileItf;
import com.u2u.utils.GsonTools;
import com.u2u.widgets.CustomProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity implements View.OnClickListener{

	private ListView mHelpListView;
	private ImageButton mCloseActBtn;
	private TextView mTitleTxt;
	/**
	 * Starts empty, which matches an adapter with no rows until the response arrives; the callback
	 * replaces the list rather than appending to it.
	 */
	private List<HelpInfo>mHelpList=new ArrayList<HelpInfo>();
	private HelpAdapter  adapter;
	private CustomProgressDialog cpddialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// Must run before initView, which dereferences every field this call assigns.
		findViewById();
		initView();
	}
	@Override
	protected void initView() {
		mTitleTxt.setText("使用帮助");
		mCloseActBtn.setOnClickListener(this);
		mHelpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(HelpActivity.this,HelpDetailActivity.class);
				// position indexes mHelpList directly, which works because the adapter was given
				// this same list; if HelpInfo is not Serializable, the cast throws
				// ClassCastException.
				intent.putExtra("help", (Serializable)mHelpList.get(position));
				startActivity(intent);
			}
		});
		cpddialog= CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		adapter=new HelpAdapter(this);
		mHelpListView.setAdapter(adapter);
		getHelpInformation();
	}
	@Override
	protected void findViewById() {
		mCloseActBtn=(ImageButton)findViewById(R.id.actinbar_left_btn);
		mTitleTxt=(TextView)findViewById(R.id.midtitle);
		mHelpListView=(ListView)findViewById(R.id.helpListView);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void getHelpInformation(){

		// Posts an empty parameter list to the help endpoint.
		MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson("http://shop.example/shop/mobile/getappuserhelp.do",new ArrayList<> (), this);
		asyncTaskForPostJson.execute();
		asyncTaskForPostJson
				.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {

					@Override
					public void getPostJsonData(JSONObject result) {
						MobileItf mobileItf = GsonTools.getObject(
								result.toString(), MobileItf.class);
						String code = mobileItf.getCode();
						// Only code "1" counts as success; on any other code, or on a JSON error,
						// the list and adapter keep their earlier contents.
						if (code != null && !"".equals(code) && code.equals("1")) {
							try {
								// A TypeToken parses the "data" array into HelpInfo objects,
								// because generic List types are erased at runtime.
								mHelpList = GsonTools.getTList(result
										.getJSONArray("data").toString(),
										new TypeToken<List<HelpInfo>>() {
										}.getType());
								adapter.setmList(mHelpList);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
}
