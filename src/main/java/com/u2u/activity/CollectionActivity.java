/*
 * Shows the user's followed products and followed sellers in two switchable lists, each filled by
 * a POST request sent through one Volley queue. Each onResume reloads the product list first. The
 * product response or error callback then starts the seller request, so the two requests run in
 * sequence. The login ticket and business code are read from the "user" preferences in initView
 * and sent with both requests. A product response with one of several session codes closes the
 * screen and opens the login screen. A product response with the list rewrites the "collection"
 * preferences with the returned product codes.
 */
package com.u2u.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.u2u.AppManager;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.CollectionAdapter;
import com.u2u.adapter.ShopCollectionAdapter;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.entity.SellerInfo;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.AutoClearEditText;
import com.u2u.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注
 * 
 * 
 * 
 */
public class CollectionActivity extends BaseActivity implements
		View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	private AutoClearEditText mEditText = null;
	private CustomProgressDialog cpddialog = null;
	/**
	 * Default business code, kept unless the user preferences hold a "code" entry.
	 */
	private String bcode = "441300000";
	/**
	 * Stays null when no ticket is stored and is sent as it is with both requests.
	 */
	private String userticket;
	private ListView productListview,shopsListiview;
	private TextView productHintNull,shopsHintNull,actTitle;
	private CollectionAdapter adapter;
	private ShopCollectionAdapter shopCollectionAdapter;
	private RequestQueue requestQueue;
	/**
	 * Assigned only by a product response with code "7"; the product click handler indexes into
	 * it, so it matches the adapter's list.
	 */
	private List<Product> productList;
	/**
	 * Holds each collected product code as both key and value, rebuilt from scratch on every
	 * product response with code "7".
	 */
	private SharedPreferences collectionsharedPreferences;
	private ImageButton returnIndexBtn;
	private FragmentTransaction transaction;
	/**
	 * Replaced by each seller response with code "1" and indexed by the seller click handler.
	 */
	private List<SellerInfo> sellerList = new ArrayList<SellerInfo>();
	private RadioGroup switch_btn;
	private RadioButton butSellerCollection, butShopCollection;
	private Resources resources;
	private LinearLayout productLv,shopsLv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_user_collection);
		findViewById();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		 // Reloading here means both lists are fetched again each time the screen returns to the
		 // front, for example after leaving a product detail screen.
		 refresh();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the queue on destroy stops it from dispatching requests still waiting in it.
		requestQueue.stop();
	}

	private void refresh() {
		getCollectProductList();
	}

	@Override
	protected void findViewById() {
		actTitle = (TextView) findViewById(R.id.midtitle);
		actTitle.setText("我的关注");
		returnIndexBtn = (ImageButton) findViewById(R.id.actinbar_left_btn);
		butSellerCollection = (RadioButton) findViewById(R.id.butSellerCollection);
		butShopCollection = (RadioButton) findViewById(R.id.butShopCollection);
		switch_btn = (RadioGroup) findViewById(R.id.switch_btn);
		productListview = (ListView) findViewById(R.id.collection_product_listview);
		shopsListiview = (ListView) findViewById(R.id.collection_shops_listview);
		productHintNull = (TextView) findViewById(R.id.product_hint_null);
		shopsHintNull = (TextView) findViewById(R.id.shops_hint_null);
		productLv = (LinearLayout) findViewById(R.id.collection_product_lv);
		shopsLv = (LinearLayout) findViewById(R.id.collection_shops_lv);
	}

	@Override
	protected void initView() {
		// One queue serves both list requests and is stopped in onDestroy.
		requestQueue = Volley.newRequestQueue(this);
		adapter = new CollectionAdapter(this);
		shopCollectionAdapter=new ShopCollectionAdapter(this);
		resources = this.getResources();
		returnIndexBtn.setOnClickListener(this);
		butSellerCollection.setOnClickListener(this);
		butShopCollection.setOnClickListener(this);
		switch_btn.setOnCheckedChangeListener(this);
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		SharedPreferences sharedPreferences = getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		// Each value is read only when present, so missing entries keep the field defaults.
		if (sharedPreferences.contains(LoginJsonClass.TICKET)) {
			userticket = sharedPreferences.getString(LoginJsonClass.TICKET, "");
		}
		if (sharedPreferences.contains("code")) {
			bcode = sharedPreferences.getString("code", "441300000");
		}
		collectionsharedPreferences = getSharedPreferences("collection",
				Context.MODE_PRIVATE);
		productListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int mposition, long id) {
				// The tapped position is used directly as the index, since this list has no header
				// rows.
				Product product = productList.get(mposition);
				Intent intents = new Intent(CollectionActivity.this,ProductDetailsActivity.class);
				Products products = new Products();
				products.setProCode(product.getProductCode());
				products.setSpecName(product.getSpName());
				products.setChildcaCode(product.getChildcaCode());
				products.setProPrice(product.getSalePrice());
				products.setRefPrice(product.getRefPrice());
				products.setProName(product.getProductName());
				products.setBrandCode(product.getBrandCode());
				products.setPgCode(product.getPgCode());
				products.setSpecCode(product.getSpecCode());
				// Flash sale code and activity type are fixed at "0", and an extra "guoqi" of "1"
				// is added, rather than copied from the product.
				products.setFlashSaleCode("0");
				products.setProductState(product.getProductState());
				products.setActivityType("0");
				products.setSellerCode(product.getSellerCode());
				intents.putExtra("guoqi", "1");
				intents.putExtra("products", products);
				startActivity(intents);

			}
		});
		shopsListiview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intentps1=new Intent(CollectionActivity.this,shopActivity.class);
				// Seller code and URL come from the entry at the tapped position of sellerList.
				intentps1.putExtra("sellerCode", sellerList.get(position).getSellerCode());
				intentps1.putExtra("url", sellerList.get(position).getSellerUrl());
				startActivity(intentps1);
			}
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			finish();
			break;
		}
	}

	/**
	 * 返回
	 */
	protected void update() {
		// Sends a broadcast with the "update" action so any receiver registered for it is
		// notified, then finishes through super.finish().
		Intent intent = new Intent();
		intent.setAction("update");
		sendBroadcast(intent);
		super.finish();
	}

	/**
	 * 获取商品信息
	 */
	private void getCollectProductList() {
		// The editor is created first and captured by the response callback, which clears and
		// refills it.
		SharedPreferences.Editor editor = collectionsharedPreferences.edit();
		if (NetUtil.isConnnected(CollectionActivity.this)) {
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					"http://shop.example/app/mobile/getcollectprolistbycode.do",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							try {
								MobileItf mobileItf = GsonTools.getObject(result.toString(), MobileItf.class);
								String code = mobileItf.getCode();
								mobileItf.getMsg();
								if (code != null && !"".equals(code)) {
									// Codes "0", "1", "2" and "4" close the screen and open the
									// login screen. "6" shows the empty hint and "7" shows the
									// list. Other codes change no view.
									if (code.equals("0") || code.equals("1") || code.equals("2") || code.equals("4")) {
										// send the user back to log in again
										finish();
										// update() sends the "update" broadcast before the login
										// screen is started.
										update();
										startActivity(new Intent(CollectionActivity.this,LoginActivity.class));
									} else if (code.equals("6")) {
										productHintNull.setVisibility(View.VISIBLE);
										productListview.setVisibility(View.GONE);
									} else if (code.equals("7")) {
										productHintNull.setVisibility(View.GONE);
										productListview.setVisibility(View.VISIBLE);
										JSONObject json = new JSONObject(result);
										productList = GsonTools.getTList(json.getJSONArray("data").toString(), new TypeToken<List<Product>>() {}.getType());
										// Entries with a null or empty product name are dropped. i
										// is stepped back after each removal so the element that
										// moves into that slot is checked too. E.g. for [A, "",
										// B], index 1 is removed, i returns to 0, then advances to
										// check B at index 1.
										for (int i = 0; i < productList.size(); i++) {
											String name = productList.get(i).getProductName();
											if (name == null || "".equals(name)) {
												productList.remove(i);
												i--;
											}
										}
										// Stored codes are cleared first so products no longer
										// followed disappear; duplicate codes collapse into one
										// key.
										editor.clear().commit();
										for (int i = 0; i < productList.size(); i++) {
											String productCode = productList.get(i).getProductCode();
											editor.putString(productCode,productCode).commit();
										}
										adapter.setmList(productList);
										productListview.setAdapter(adapter);
										productListview.setFocusable(false);
									}
								}
								// Dismissed for every parsed response, whatever its code.
								cpddialog.dismiss();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Placed outside the try, so the seller request still starts after a
							// JSON parsing failure in the product response.
							getCollectShopsList();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							cpddialog.dismiss();
							ToastUtils.show(CollectionActivity.this, R.string.net_error_hint);
							// A network error on the product request still moves on to the seller
							// request after showing the error hint.
							getCollectShopsList();
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					// The product request sends the business code under the key "bcode".
					map.put("userticket", userticket);
					map.put("bcode", bcode);
					return map;
				}
			};
			requestQueue.add(stringRequest);
		}
	}

	//获取收藏商家
	private void getCollectShopsList(){
		if (NetUtil.isConnnected(CollectionActivity.this)) {
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					"http://shop.example/app/mobile/getcollectsellerlist.do",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							try {
								Log.v("result商家", result);
								MobileItf mobileItf = GsonTools.getObject(result.toString(), MobileItf.class);
								String code = mobileItf.getCode();
								mobileItf.getMsg();
								if (code != null && !"".equals(code)) {
									// Code "1" fills and shows the seller list; any other
									// non-empty code shows the empty hint. A null or empty code
									// leaves both views as they were.
									if(code.equals("1")){//获取商家收藏列表成功
										JSONObject json = new JSONObject(result);
										sellerList = GsonTools.getTList(json.getJSONArray("data").toString(), new TypeToken<List<SellerInfo>>() {}.getType());
										shopCollectionAdapter.setmList(sellerList);
										shopsListiview.setAdapter(shopCollectionAdapter);
										shopsListiview.setFocusable(false);
										shopsHintNull.setVisibility(View.GONE);
										shopsListiview.setVisibility(View.VISIBLE);
									}else{//获取商家收藏列表失败
										shopsHintNull.setVisibility(View.VISIBLE);
										shopsListiview.setVisibility(View.GONE);
									}
								}
								cpddialog.dismiss();
							} catch (JSONException e) {
								e.printStackTrace();
                            }
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Only the error hint is shown; list visibility stays as it was.
							ToastUtils.show(CollectionActivity.this, R.string.net_error_hint);
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userticket", userticket);
					// The seller request sends the same business code under the key
					// "businessCode".
					map.put("businessCode", bcode);
					return map;
				}
			};
			requestQueue.add(stringRequest);
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// butShopCollection shows the product layout and butSellerCollection shows the seller
		// layout.
		case R.id.butShopCollection:
			productLv.setVisibility(View.VISIBLE);
			shopsLv.setVisibility(View.GONE);
			break;
		case R.id.butSellerCollection:
			productLv.setVisibility(View.GONE);
			shopsLv.setVisibility(View.VISIBLE);
			break;
	
		default:
			break;
		}
		
	}
	
	

}
