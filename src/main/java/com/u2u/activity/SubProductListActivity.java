/*
 * Builds a list of product groups for one parent category, one group per subcategory returned by
 * the server. initView posts the "pcode" extra and the stored bcode with SubListByPcaCode, whose
 * response fills four parallel lists of subcategory names, codes, ids and parent codes. It then
 * starts a chain of GetProductBySubCode tasks that fetch one subcategory's products at a time.
 * Each task appends a product list to productList and either launches the next request or
 * dismisses the progress dialog and binds the adapter. onResume refreshes the cart badge.
 */
package com.u2u.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.u2u.AppManager;
import com.u2u.BaseApplication;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.ProduvtIndexListViewAdapter;
import com.u2u.adapter.ProduvtSubListViewAdapter;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.Product;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubProductListActivity extends BaseActivity implements
		View.OnClickListener {

	private Button index_search_edit;
	private ImageButton subbackReturn;
	private ListView mListView;
	private CustomProgressDialog cpddialog = null;
	private List<String> subCaList = new ArrayList<String>();
	private List<String> subCaCodeList = new ArrayList<String>();
	private List<String> subCaIdList = new ArrayList<String>();
	private List<String> cCaCodeList = new ArrayList<String>();
	/**
	 * Index of the subcategory whose products are being fetched; shared by both task types and
	 * advanced once per GetProductBySubCode response.
	 */
	private int num = 0;
	/**
	 * Default business code, overwritten in initView when the "user" preferences hold a "code"
	 * entry, and sent with every request.
	 */
	private String bcode = "441300000";

	/** Models **/
	private ProduvtIndexListViewAdapter mListViewAdapter;
	private List<Product> mList = new ArrayList<Product>();
	private List<Map<String, Object>> mapList;
	/**
	 * Holds one List<Product> per completed subcategory request, in request order, so position i
	 * lines up with subCaList entry i as long as every response carries a non-empty code.
	 */
	private List<Object> productList = new ArrayList<Object>();
	private Intent intent;
	private SharedPreferences sharedPreferences;
	private SharedPreferences usershaPreferences;
	private SharedPreferences cartSharedPreferences;
	private String userTicket = "";

	private ImageButton index_carts_button;
	private TextView cardcount;

	private TextView title;
	private String pcodeStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_show_sub_index);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		index_search_edit = (Button) findViewById(R.id.index_search_edit);
		subbackReturn = (ImageButton) findViewById(R.id.index_sub_top_menus);
		mListView = (ListView) findViewById(R.id.product_sub_listView);
		index_carts_button = (ImageButton) findViewById(R.id.index_carts_button);
		cardcount = (TextView) findViewById(R.id.cardcount);
		title=(TextView) findViewById(R.id.midtitle);

	}

	@Override
	protected void initView() {

		usershaPreferences = getSharedPreferences("user", MODE_PRIVATE);
		if (usershaPreferences.contains("code")) {
			bcode = usershaPreferences.getString("code", "441300000");
		}

		index_search_edit.setOnClickListener(this);
		index_carts_button.setOnClickListener(this);
		subbackReturn.setOnClickListener(this);
		cpddialog = CustomProgressDialog.createDialog(this);
		// The user cannot dismiss the dialog, so every path that ends the request chain has to
		// dismiss it.
		cpddialog.setCancelable(false);
		intent = getIntent();
		if (intent != null) {
			pcodeStr = intent.getStringExtra("pcode");
			// Without a connection no request is made and the list stays empty, although the title
			// is still set below.
			if (NetUtil.isConnnected(SubProductListActivity.this)) {
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				Log.v("pcodeStr", pcodeStr);
				nameValuePairs.add(new BasicNameValuePair("hpcode", pcodeStr));
				nameValuePairs.add(new BasicNameValuePair("bcode", bcode));
				SubListByPcaCode subListByPcaCode = new SubListByPcaCode(
						"http://shop.example/store/mobile/gethotproduct.do",
						nameValuePairs);
				subListByPcaCode.execute();
			}
			if (!"".equals(getIntent().getStringExtra("childcaName"))) {
				title.setText(getIntent().getStringExtra("childcaName"));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		userTicket = usershaPreferences.getString(LoginJsonClass.TICKET, "");
		cartSharedPreferences = getSharedPreferences("carts", MODE_PRIVATE);

		// With no login ticket the badge shows the count BaseApplication.getProNumByBusinessCode
		// returns for the current bcode; once logged in it shows the "number" string from the
		// "carts" preferences, or "0" when that entry is absent.
		if ("".equals(userTicket)) {

			cardcount.setText(BaseApplication.getProNumByBusinessCode(this, bcode)
					+ "");
		} else {
			String num = "0";
			if (cartSharedPreferences.contains("number")) {
				num = cartSharedPreferences.getString("number", "0");
			}

			cardcount.setText(num);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.index_search_edit:
			intent = new Intent();
			intent.setAction("android.intent.action.searchActivity");
			startActivity(intent);
			break;

		case R.id.index_carts_button:
			intent = new Intent(SubProductListActivity.this,
					CartSwipeActivity.class);
			startActivity(intent);
			break;
		case R.id.index_sub_top_menus:
			SubProductListActivity.this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setadapter() {
		ProduvtSubListViewAdapter mListViewAdapter = new ProduvtSubListViewAdapter(
				SubProductListActivity.this, productList, subCaList,
				subCaCodeList, cCaCodeList);
		mListView.setAdapter(mListViewAdapter);
	}

	private class SubListByPcaCode extends
			AsyncTask<Object, Object, JSONObject> {

		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		String url;

		private SubListByPcaCode(String url, List<BasicNameValuePair> list) {
			super();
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
			cpddialog.show();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {
				Log.v("result", result + "");
				// A null result or a missing field throws into the catch below; an empty data
				// array ends up there too, because subCaIdList.get(0) then throws.
				if (result.get("code").equals("2")) {
					JSONArray array = result.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						subCaList.add(json.get("hotSubcaName").toString());
						subCaCodeList.add(json.get("hotSubcaCode").toString());
						subCaIdList.add(json.getString("hotSubcaId"));
						// All four lists get one entry per array element, so they stay the same
						// length and index-aligned.
						cCaCodeList.add(json.get("hotPcaCode").toString());
					}
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
					// num is still 0 here, so this first product request is for the first
					// subcategory, and the dialog stays open while the chain runs.
					nameValuePairs.add(new BasicNameValuePair("hsid",
							subCaIdList.get(num)));
					nameValuePairs.add(new BasicNameValuePair("bcode", bcode));
					GetProductBySubCode getProductBySubCode = new GetProductBySubCode(
							"http://shop.example/store/mobile/gethotproductlistbysubid.do",
							nameValuePairs);
					getProductBySubCode.execute();

				} else {
					cpddialog.dismiss();
				}
			} catch (Exception e) {
				// the dialog is not cancelable, so close it when the response cannot be used
				cpddialog.dismiss();
			}
		}

	}

	private class GetProductBySubCode extends
			AsyncTask<Object, Object, JSONObject> {

		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		String url;

		private GetProductBySubCode(String url, List<BasicNameValuePair> list) {
			super();
			this.url = url;
			this.list = list;
			// Each task starts with a fresh mList, so a response whose code is not "2" adds its
			// own empty list to productList instead of repeating the previous group.
			mList = new ArrayList<Product>();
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
				MobileItf mobileItf = GsonTools.getObject(result.toString(),
						MobileItf.class);
				String code = mobileItf.getCode();
				if (code != null && !"".equals(code)) {
					if (code.equals("2")) {
						try {
							mList = GsonTools.getTList(result
									.getJSONArray("data").toString(),
									new TypeToken<List<Product>>() {
									}.getType());
							// Products without a name are dropped; stepping i back after a removal
							// re-checks the element that shifted into slot i, e.g. an empty name
							// followed by "A" removes index 0 and then tests "A" at index 0.
							for (int i = 0; i < mList.size(); i++) {
								if(mList.get(i).getProductName()==null||"".equals(mList.get(i).getProductName())){
									mList.remove(i);
									i--;
								}
							}
						} catch (JSONException e) {
							// If the data array cannot be read, mList keeps the empty list from
							// the constructor, and that empty group is still added.
							e.printStackTrace();
						}
						productList.add(mList);
					} else {
						productList.add(mList);
					}
				}
				// num advances even when the code is null or empty and nothing was added, which
				// leaves productList one entry shorter than the subcategory lists.
				num++;
				// With three subcategories, requests go out for indices 0, 1 and 2, and the
				// adapter is bound after the third response, when num reaches 3.
				if (num < subCaCodeList.size()) {
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("hsid",
							subCaIdList.get(num)));
					nameValuePairs.add(new BasicNameValuePair("bcode", bcode));
					GetProductBySubCode getProductBySubCode = new GetProductBySubCode(
							"http://shop.example/store/mobile/gethotproductlistbysubid.do",
							nameValuePairs);
					getProductBySubCode.execute();
				} else {
					cpddialog.dismiss();
					setadapter();
				}
			} else {
				// A null response stops the chain early and shows only the groups collected so
				// far.
				cpddialog.dismiss();
				setadapter();
			}
		}
	}

}
