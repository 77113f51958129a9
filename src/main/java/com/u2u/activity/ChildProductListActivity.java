/*
 * Loads the hot sub-categories for a category code, then fetches the products of each one in turn
 * and shows them grouped in one list. initView reads the business code from the "user" preferences
 * and starts GetProduct. Its result fills three parallel lists of sub-category ids, names and
 * codes, then starts the first GetProductInformation. Each later response goes through setdata,
 * which appends one product list per sub-category to productList and starts the next request, so
 * the requests run strictly one after another. When num reaches the number of sub-categories, the
 * adapter is built and the progress dialog closed.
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
import com.u2u.adapter.ProduvtChildListViewAdapter;
import com.u2u.adapter.ProduvtIndexGridViewAdapter;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.Product;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildProductListActivity extends BaseActivity implements
		View.OnClickListener {
	private List<Product> productSet = new ArrayList<Product>();
	private ProduvtIndexGridViewAdapter gridViewAdapter;
	private ImageButton childbackReturn;
	private ListView mListView;
	private Button mSearchBox;
	/**
	 * Default business code, used until the "user" preferences hold a "code".
	 */
	private String businessCodeStr = "441300000";

	private String codeStr;
	private CustomProgressDialog cpddialog = null;
	private List<String> hotChildcaName = new ArrayList<String>();
	private List<String> hotChildcaID = new ArrayList<String>();
	/**
	 * Index into hotChildcaID of the sub-category being fetched. setdata advances it after each
	 * response.
	 */
	private int num = 0;
	private List<String> ccaCodeList = new ArrayList<String>();
	/**
	 * Holds one List<Product> per sub-category, in the same order as hotChildcaID, hotChildcaName
	 * and ccaCodeList. The adapter depends on these indices matching.
	 */
	private List<Object> productList = new ArrayList<Object>();
	private ImageButton index_carts_button;
	private TextView cardcount;
	private SharedPreferences usershaPreferences;
	private SharedPreferences cartSharedPreferences;
	private String userTicket = "";
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_show_child_index);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		childbackReturn = (ImageButton) findViewById(R.id.index_sub_top_menus);
		mListView = (ListView) findViewById(R.id.product_child_gridView);
		mSearchBox = (Button) findViewById(R.id.index_search_edit);
		index_carts_button = (ImageButton) findViewById(R.id.index_carts_button);
		cardcount = (TextView) findViewById(R.id.cardcount);
	}

	@Override
	protected void initView() {
		usershaPreferences = getSharedPreferences("user", MODE_PRIVATE);
		if (usershaPreferences.contains("code")) {
			businessCodeStr = usershaPreferences.getString(
					"code", "441300000");
		}
		sharedPreferences = getSharedPreferences("carts",
				MODE_PRIVATE);
		codeStr = this.getIntent().getStringExtra("childcaCode");
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		index_carts_button.setOnClickListener(this);
		mSearchBox.setOnClickListener(this);
		childbackReturn.setOnClickListener(this);
		// When offline, no request starts, the dialog is never shown and the list stays empty.
		if (NetUtil.isConnnected(this)) {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("scode", codeStr));
			nameValuePairs.add(new BasicNameValuePair("bcode",
					businessCodeStr));
			System.out.println(nameValuePairs);
			new GetProduct("http://mqbuy.example/mqbuy/mobile/hotgetproductinfo.do", nameValuePairs)
					.execute();
		}
	}

	private class GetProduct extends AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> nameValuePairs;

		public GetProduct(String url, List<BasicNameValuePair> nameValuePairs) {
			this.url = url;
			this.nameValuePairs = nameValuePairs;
		}

		@Override
		protected JSONObject doInBackground(Object... params) {

			return NetUtil.getResponseForPost(url, nameValuePairs);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cpddialog.show();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			System.out.println(result);
			if (result != null) {
				try {
					// Code "2" marks success here. Any other code, or a null result, closes the
					// dialog and leaves the list empty.
					if (result.getString("code").equals("2")) {
						JSONArray array = result.getJSONArray("data");
						// Each array element fills all three lists together, so index i names the
						// same sub-category in each of them.
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							hotChildcaID.add(json
									.getString("hotChildcaId"));
							hotChildcaName.add(json
									.getString("hotChildcaName"));
							ccaCodeList.add(json
									.getString("hotChildcaCode"));
						}
						// With no sub-categories there is nothing more to fetch, so the dialog is
						// closed here.
						if (hotChildcaID.isEmpty()) {
							cpddialog.dismiss();
						} else if (NetUtil.isConnnected(ChildProductListActivity.this)) {
							List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
							Log.v("hcid", hotChildcaID.get(num));
							nameValuePair
									.add(new BasicNameValuePair("hcid",
											hotChildcaID.get(num)));
							nameValuePair.add(new BasicNameValuePair("bcode",
									businessCodeStr));
							// Starts the chain with num, which is still 0 here. Every later
							// request is started from setdata.
							new GetProductInformation("http://mqbuy.example/mqbuy/mobile/getproductlistbyhcid.do", nameValuePair).execute();
						}
					} else {
						cpddialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				cpddialog.dismiss();
			}
		}

	}

	private class GetProductInformation extends
			AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> nameValuePairs;

		public GetProductInformation(String url,
				List<BasicNameValuePair> nameValuePairs) {
			this.url = url;
			this.nameValuePairs = nameValuePairs;
			// A fresh productSet for each request means the list already added to productList for
			// the previous sub-category is not changed.
			productSet = new ArrayList<Product>();
		}

		@Override
		protected JSONObject doInBackground(Object... params) {

			return NetUtil.getResponseForPost(url, nameValuePairs);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			System.out.println(result);
			if (result != null) {
				setdata(result);
			} else {
				// A null response becomes an empty object, so setdata still records an entry for
				// this sub-category and the chain moves on.
				setdata(new JSONObject());
			}
		}

	}

	private void setdata(JSONObject result) {
		MobileItf mobile = GsonTools.getObject(result.toString(),MobileItf.class);
		String code = mobile.getCode();
		// Only code "2" parses products. Otherwise productSet stays the empty list made in the
		// GetProductInformation constructor.
		if (code != null && !"".equals(code) && code.equals("2")) {
			try {
				productSet = GsonTools.getTList(result
						.getJSONArray("data").toString(),
						new TypeToken<List<Product>>() {
						}.getType());
				// Drops products with a null or empty name. The i-- re-checks the element that
				// shifted into slot i. For example, removing index 2 from [A, B, "", C] moves C to
				// index 2, which the next pass checks.
				for (int i = 0; i < productSet.size(); i++) {
					if (productSet.get(i).getProductName() == null
							|| "".equals(productSet.get(i).getProductName())) {
						productSet.remove(i);
						i-- ;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The entry is added even when empty, keeping productList aligned with hotChildcaID.
		productList.add(productSet);
		num++;
		if (num < hotChildcaID.size()) {
			if (NetUtil.isConnnected(ChildProductListActivity.this)) {
				List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
				nameValuePair.add(new BasicNameValuePair("hcid", hotChildcaID
						.get(num)));
				nameValuePair.add(new BasicNameValuePair("bcode",
						businessCodeStr));
				new GetProductInformation("http://mqbuy.example/mqbuy/mobile/getproductlistbyhcid.do",
						nameValuePair).execute();
			} else {
				// When offline, this records an empty list and recurses. Each remaining
				// sub-category then gets an empty entry, and the adapter is still built at the
				// end.
				productSet = new ArrayList<Product>();
				setdata(new JSONObject());
			}
		} else {
			// Reached once num equals the number of sub-categories, meaning every one has an
			// entry.
			ProduvtChildListViewAdapter adapter = new ProduvtChildListViewAdapter(
					ChildProductListActivity.this, productList, hotChildcaName,
					hotChildcaID, ccaCodeList);
			mListView.setAdapter(adapter);
			cpddialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.index_sub_top_menus:
			finish();
			break;
		case R.id.index_search_edit:
			openActivity("android.intent.action.searchActivity");
			break;
		case R.id.index_carts_button:
			Intent intent = new Intent(this, CartSwipeActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// usershaPreferences is set in initView, which onCreate runs before onResume is first
		// called.
		userTicket = usershaPreferences.getString(LoginJsonClass.TICKET, "");
		cartSharedPreferences = getSharedPreferences("carts",
				MODE_PRIVATE);
		// Without a login ticket, the badge shows BaseApplication's count for the current business
		// code. With a ticket, it shows the "number" string from the "carts" preferences, or "0"
		// if that key is absent.
		if ("".equals(userTicket)) {
			cardcount.setText(BaseApplication.getProNumByBusinessCode(this,
					businessCodeStr) + "");
		} else {
			String num = "0";
			if (cartSharedPreferences.contains("number")) {
				num = cartSharedPreferences.getString("number", "0");
			}
			cardcount.setText(num);
		}
	}

}
