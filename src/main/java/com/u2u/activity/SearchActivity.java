/*
 * Runs a product search screen: text typed in the search box, picked from a stored history list or
 * refreshed/paged through the pull list is posted to the product-list endpoint, and matching
 * products are appended to a result list backed by SearchProductAdapter. Search terms are kept as
 * one comma-joined string in the "history_strs" preferences; saveSearchName rewrites it after each
 * successful search and getHistorySet rebuilds the newest-first history list from it. Paging state
 * (sindex, productList, aLLProductAttributeMapsList) is shared by every search trigger, which
 * resets it before a new term and keeps it when loading the next page. Tapping a result or a
 * hot-search item opens ProductDetailsActivity with a Products built from that row.
 */
package com.u2u.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.google.gson.reflect.TypeToken;
import com.u2u.AppManager;
import com.u2u.R;
import com.u2u.adapter.HotSearchProductAdapter;
import com.u2u.adapter.SearchProductAdapter;
import com.u2u.asynctask.MyAsyncTaskForPostJson;
import com.u2u.asynctask.MyAsyncTaskForPostString;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;
import com.u2u.widgets.MyXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements View.OnClickListener {
	private EditText mEditText = null;
	private ImageButton returnIndexBtn;
	/**
	 * Default business code sent with every request; initView replaces it with the "code" value
	 * from the "user" preferences when that key exists.
	 */
	private String bcode = "441300000";
	/**
	 * Static so the page-number listener can reach it as SearchActivity.page; onResume rebinds it
	 * to this instance's view.
	 */
	public static TextView page;

	private String proName = "";
	private List<Product> productList = new ArrayList<Product>();
	private List<Product> mList;
	private SearchProductAdapter adapter;
	private ListView historyListView;
	private MyXListView searchListView;
	private CustomProgressDialog cpddialog = null;
	private ArrayAdapter<String> adapter_history;
	private LinearLayout searchHistoryLv;
	/**
	 * Fixed ten-slot buffer that getHistorySet fills when more than ten terms are stored.
	 */
	String[] newArrays = new String[10];
	String[] hisArrays;
	private Button clearSearchHistoryBtn;
	/**
	 * sindex is the 1-based page number sent to the server and mcount the page size, so page 2
	 * asks for items 31 to 60.
	 */
	int sindex = 1;
	int mcount = 30;
	boolean refresh = false;
	SharedPreferences usershaPreferences;

	private String userCode = null;
	private List<Product> hotProductList = new ArrayList<Product>();
	private HotSearchProductAdapter hotSearchProductAdapter;
	private HorizontalListView horizontalListView;
	private TextView searchBtn;
	private String sellerCode;
	SharedPreferences sp;
	private List<JSONObject> productAttributeMapsList = new ArrayList<JSONObject>();// 商品规格集合
	private List<JSONObject> aLLProductAttributeMapsList = new ArrayList<JSONObject>();// 商品规格集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_search);
		findViewById();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		page = (TextView) findViewById(R.id.curent_page);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only when it still points at this instance's view, so a
		// newer SearchActivity that has already rebound page keeps its own.
		if (page != null && page.getContext() == this) {
			page = null;
		}
	}

	/**
	 * 数组位置反转
	 * 
	 * @param arrays
	 * @return
	 */
	private String[] exchangePosition(String[] arrays) {
		// Reverses in place and returns the same array: swaps index i with size-i-1 for the first
		// half, so [a,b,c,d] becomes [d,c,b,a] and the middle of an odd-length array stays put.
		int size = arrays.length;
		int halfsize = arrays.length / 2;
		for (int i = 0; i < halfsize; i++) {
			String temp = arrays[i];
			arrays[i] = arrays[size - i - 1];
			arrays[size - i - 1] = temp;
		}
		return arrays;
	}

	protected void findViewById() {
		clearSearchHistoryBtn = (Button) this
				.findViewById(R.id.clearSearchHistory);
		searchHistoryLv = (LinearLayout) this
				.findViewById(R.id.search_history_lv);
		mEditText = (EditText) this.findViewById(R.id.search_edit);
		returnIndexBtn = (ImageButton) this.findViewById(R.id.return_index_view);
		searchListView = (MyXListView) this.findViewById(R.id.search_listview);
		historyListView = (ListView) this.findViewById(R.id.search_history_list);
		page = (TextView) findViewById(R.id.curent_page);
		searchBtn = (TextView) this.findViewById(R.id.search_btn);
		horizontalListView = (HorizontalListView) findViewById(R.id.hot_search_product);
	}

	/**
	 * 初始化数据
	 */
	private void getHistorySet() {
		// Stored terms are oldest first and end with a comma; an empty string means nothing has
		// been saved, so the whole history panel is hidden.
		String save_history = getSharedPreferences("history_strs", MODE_PRIVATE)
				.getString("history", "");
		/**
		 * 如果没有历史搜索记录则搜索历史列表不显示
		 */
		if ("".equals(save_history)) {// 如果没有历史记录
			searchHistoryLv.setVisibility(View.GONE);
		} else {
			// String.split drops trailing empty strings, so "a,b," yields [a,b] without an empty
			// last entry.
			hisArrays = save_history.split(",");
			if (hisArrays.length > 10) {// 如果历史记录大于10条则只显示10条
				/**
				 * 将数组拷贝到newArrays
				 */
				System.arraycopy(hisArrays, hisArrays.length-10, newArrays, 0, 10);
				newArrays = exchangePosition(newArrays);
				adapter_history = new ArrayAdapter<String>(this,
						R.layout.simple_dropdown_item, newArrays);
				historyListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 历史记录列表点击事件

							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Picking a history term starts a fresh search: page 1, new result
								// and attribute lists, and proName set to the term.
								mEditText.setText(newArrays[position]);
								proName = newArrays[position];
								refresh = false;
								sindex = 1;
								productList = new ArrayList<Product>();
								aLLProductAttributeMapsList = new ArrayList<JSONObject>();
								searchProduct();
							}
						});
				historyListView.setAdapter(adapter_history);
			} else {
				hisArrays = exchangePosition(hisArrays);
				adapter_history = new ArrayAdapter<String>(this,
						R.layout.simple_dropdown_item, hisArrays);
				historyListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 历史记录列表点击事件

							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								mEditText.setText(hisArrays[position]);
								proName = hisArrays[position];
								refresh = false;
								sindex = 1;
								productList = new ArrayList<Product>();
								aLLProductAttributeMapsList = new ArrayList<JSONObject>();
								searchProduct();

							}
						});
				historyListView.setAdapter(adapter_history);
			}

		}
	}

	protected void initView() {
		// sellerCode is optional; when the intent carries it, searchProduct limits results with an
		// extra sellerCode parameter.
		sellerCode = getIntent().getStringExtra("sellerCode");
		usershaPreferences = getSharedPreferences("user", MODE_PRIVATE);
		sp = getSharedPreferences("history_strs", MODE_PRIVATE);
		userCode = usershaPreferences.getString(LoginJsonClass.USERCODE, null);
		if (usershaPreferences.contains("code")) {
			bcode = usershaPreferences.getString("code", "441300000");
		}
		getHistorySet();
		cpddialog = CustomProgressDialog.createDialog(SearchActivity.this);
		cpddialog.setCancelable(false);
		mEditText.requestFocus();
		searchBtn.setOnClickListener(this);
		returnIndexBtn.setOnClickListener(this);
		clearSearchHistoryBtn.setOnClickListener(this);

		adapter = new SearchProductAdapter(SearchActivity.this);
		searchListView.setAdapter(adapter);

		searchListView.setPullLoadEnable(true);
		// List positions are one ahead of productList indices, which is why addSearchProduct and
		// toProductDetail read mposition - 1.
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int mposition, long id) {
				// rows still shown while a refresh waits for its answer
				if (mposition > productList.size()) {
					return;
				}
				addSearchProduct(mposition);
				toProductDetail(mposition);

			}

		});
		searchListView.setXListViewListener(new MyXListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Without a connection the pull indicator is stopped at once; otherwise the list
				// restarts at page 1 with emptied accumulators, so the answer replaces the current
				// rows.
				if (!NetUtil.isConnnected(SearchActivity.this)) {
					searchListView.stopRefresh();
					return;
				}
				refresh = true;
				sindex = 1;
				productList = new ArrayList<Product>();
				aLLProductAttributeMapsList = new ArrayList<JSONObject>();
				searchProduct();
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isConnnected(SearchActivity.this)) {
					searchListView.stopLoadMore();
					return;
				}
				// Keeps productList and the attribute list and only advances the page, so the next
				// answer is appended to the rows already shown.
				refresh = true;
				sindex++;
				searchProduct();
			}

		});

		searchListView
				.setShowPageNumListener(new MyXListView.ShowPageNumListener() {

					@Override
					public void onShowPageNum(int flag) {
						SearchActivity.page.setVisibility(flag);

					}
				});
		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {

				// Focus on the box swaps the result list for the history panel; losing focus swaps
				// back.
				if (v.hasFocus()) {
					searchHistoryLv.setVisibility(View.VISIBLE);
					searchListView.setVisibility(View.GONE);
				} else {
					searchHistoryLv.setVisibility(View.GONE);
					searchListView.setVisibility(View.VISIBLE);
				}
			}
		});

		mEditText.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				// A successful search makes the box unfocusable, so a tap has to restore
				// focusability before requesting focus; the keyboard is then shown 500 ms later
				// from a one-shot Timer that cancels itself after running.
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();
				v.requestFocusFromTouch();
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) v
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(v, 0);
						timer.cancel();

					}
				}, 500);

			}
		});
		// 设置软键盘搜索事件
		mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean flag = false;
						// Only the keyboard's search action is handled and consumed; unlike the
						// search button, an empty trimmed term is still sent.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							refresh = false;
							sindex = 1;
							productList = new ArrayList<Product>();
							aLLProductAttributeMapsList = new ArrayList<JSONObject>();
							proName = mEditText.getText().toString().trim();
							searchProduct();
							flag = true;
						}
						return flag;
					}
				});
		// 热搜商品

		hotSearchProductAdapter = new HotSearchProductAdapter(SearchActivity.this);
		horizontalListView.setAdapter(hotSearchProductAdapter);

		getHotProduct();
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the hot item's codes, prices and names into a Products, with flash-sale
				// code and activity type fixed to "0", and passes it to the detail screen.
				Intent intents = new Intent(SearchActivity.this,
						ProductDetailsActivity.class);
				Products products = new Products();
				products.setProCode(hotProductList.get(position)
						.getProductCode());
				products.setSpecName(hotProductList.get(position).getSpName());
				products.setChildcaCode(hotProductList.get(position)
						.getChildcaCode());
				products.setProPrice(hotProductList.get(position)
						.getSalePrice());
				products.setRefPrice(hotProductList.get(position).getRefPrice());
				products.setProName(hotProductList.get(position)
						.getProductName());
				products.setBrandCode(hotProductList.get(position)
						.getBrandCode());
				products.setPgCode(hotProductList.get(position).getPgCode());
				products.setSpecCode(hotProductList.get(position).getSpecCode());
				products.setFlashSaleCode("0");
				products.setProductState(hotProductList.get(position)
						.getProductState());
				products.setActivityType("0");
				products.setSellerCode(hotProductList.get(position)
						.getSellerCode());
				intents.putExtra("guoqi", "1");
				intents.putExtra("products", products);
				startActivity(intents);
			}

		});
	}

	/**
	 * 设置规格属性值
	 * 
	 * @param productAttrivute
	 */
	private List<Map<String, Object>> setProductAttribute(
			JSONObject productAttrivute) {
		// Turns each attribute key into a map holding "name" and "values", where values maps
		// position to each comma-separated piece: {"color":"red,blue"} becomes name=color,
		// values={0=red, 1=blue}. On a JSONException the entries built so far are returned.
		Log.v("productAttrivute", productAttrivute + "");
		List<Map<String, Object>> attriList = new ArrayList<Map<String, Object>>();
		try {
			Iterator<String> iterator = productAttrivute.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String[] strArray = productAttrivute.getString(key).split(",");
				Map<Integer, String> strList = new HashMap<Integer, String>();
				for (int i = 0; i < strArray.length; i++) {
					strList.put(i, strArray[i]);
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", key);
				map.put("values", strList);
				attriList.add(map);

			}
			Log.v("attriList", attriList + "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return attriList;
	}

	private void toProductDetail(int mposition) {
		Intent intents = new Intent(this, ProductDetailsActivity.class);
		Products products = new Products();
		// Same field copy as the hot-item click, reading the result row at mposition - 1.
		products.setProCode(productList.get(mposition - 1).getProductCode());
		products.setSpecName(productList.get(mposition - 1).getSpName());
		products.setChildcaCode(productList.get(mposition - 1).getChildcaCode());
		products.setProPrice(productList.get(mposition - 1).getSalePrice());
		products.setRefPrice(productList.get(mposition - 1).getRefPrice());
		products.setProName(productList.get(mposition - 1).getProductName());
		products.setBrandCode(productList.get(mposition - 1).getBrandCode());
		products.setPgCode(productList.get(mposition - 1).getPgCode());
		products.setSpecCode(productList.get(mposition - 1).getSpecCode());
		products.setFlashSaleCode("0");
		products.setProductState(productList.get(mposition - 1)
				.getProductState());
		products.setActivityType("0");
		products.setSellerCode(productList.get(mposition - 1).getSellerCode());
		intents.putExtra("guoqi", "1");
		intents.putExtra("products", products);
		startActivity(intents);
	}

	// 搜索商品
	private void searchProduct() {
		// Request carries the business code, the trimmed term, the page number and page size, plus
		// the seller code only when one was passed in.
		List<BasicNameValuePair> bn = new ArrayList<BasicNameValuePair>();
		bn.add(new BasicNameValuePair("bcode", bcode));
		bn.add(new BasicNameValuePair("proname", proName));
		bn.add(new BasicNameValuePair("sindex", String.valueOf(sindex)));
		bn.add(new BasicNameValuePair("mcount", String.valueOf(mcount)));
		if (sellerCode != null) {
			bn.add(new BasicNameValuePair("sellerCode", String
					.valueOf(sellerCode)));
		}
		Log.v("bn", bn + "");
		final MyAsyncTaskForPostString asyncTaskForPostJson = new MyAsyncTaskForPostString(
				"http://shop.example/shop/mobile/getproductlistbyname.do", bn, this);
		asyncTaskForPostJson.execute();
		asyncTaskForPostJson
				.setOnPostStringListener(new MyAsyncTaskForPostString.OnPostStringListener() {
					@Override
					public void getPostStringData(String result) {
						Log.v("result", String.valueOf(result));
						MobileItf mobileItf = GsonTools.getObject(
								result.toString(), MobileItf.class);
						// A null or empty code changes nothing; "3" carries data, "4" shows a
						// no-results toast, and any other code shows the all-loaded toast.
						String code = mobileItf.getCode();
						if (code == null || "".equals(code)) {

						} else if (code.equals("3")) {
							// Taking focusability away from the box drops its focus, which through
							// the focus listener hides history and shows the results.
							mEditText.setFocusable(false);
							try {
								JSONObject json = new JSONObject(result);
								JSONArray array = json.getJSONArray("data");
								mList = GsonTools.getTList(json.getJSONArray(
										"data").toString(),
										new TypeToken<List<Product>>() {
										}.getType());
								// 获取所有的productAttributeMaps
								productAttributeMapsList.clear();
								// Collects each element's productAttributeMaps in data order so
								// that index i here matches index i in mList.
								for (int i = 0; i < array.length(); i++) {
									JSONObject map = array.getJSONObject(i)
											.getJSONObject("productAttributeMaps");
									Log.v("data", map + "");
									productAttributeMapsList.add(map);
								}
							} catch (JSONException e) {
								e.printStackTrace();

							}
							// Drops rows whose product name is null or empty from both lists at
							// the same index; i-- re-checks the element that shifted into that
							// slot.
							for (int i = 0; i < mList.size(); i++) {// 原数据可能有空数据，需通过判断法删除
								if (mList.get(i).getProductName() == null
										|| "".equals(mList.get(i)
												.getProductName())) {
									mList.remove(i);
									productAttributeMapsList.remove(i);
									i--;
								}
							}

							// Appends this page to the accumulated lists and hands the adapter the
							// full productList, then stores the term in history.
							aLLProductAttributeMapsList
									.addAll(productAttributeMapsList);
							productList.addAll(mList);
							adapter.setmList(productList);
							searchHistoryLv.setVisibility(View.GONE);
							searchListView.setVisibility(View.VISIBLE);
							saveSearchName();

						} else if (code.equals("4")) {
							ToastUtils.show(SearchActivity.this, "没有相关商品");
						} else {
							ToastUtils.show(SearchActivity.this, "数据已加载完");
						}
						// Runs for every answer code so the refresh and load-more indicators never
						// stay spinning.
						searchListView.stopLoadMore();
						searchListView.stopRefresh();
					}
				});
	}

	private void addSearchProduct(int mposition) {
		List<BasicNameValuePair> searchBasicNameValuePairs = new ArrayList<BasicNameValuePair>();
		// Reports the tapped product to the server with its codes and the business code; the
		// answer is ignored.
		searchBasicNameValuePairs.add(new BasicNameValuePair("productCode",
				productList.get(mposition - 1).getProductCode()));
		searchBasicNameValuePairs.add(new BasicNameValuePair("childCode",
				productList.get(mposition - 1).getChildcaCode()));
		searchBasicNameValuePairs.add(new BasicNameValuePair("businessCode",
				bcode));
		Log.v("searchBasicNameValuePairs", searchBasicNameValuePairs + "");
		// The user code is only added when one was read from the "user" preferences and is
		// non-empty.
		if (userCode != null && !"".equals(userCode)) {
			searchBasicNameValuePairs.add(new BasicNameValuePair("userCode",
					userCode));
		}

		final MyAsyncTaskForPostString asyncTaskForPostJson = new MyAsyncTaskForPostString(
				"http://shop.example/shop/mobile/addsearchpro.do", searchBasicNameValuePairs, this);
		asyncTaskForPostJson.execute();
		asyncTaskForPostJson
				.setOnPostStringListener(new MyAsyncTaskForPostString.OnPostStringListener() {

					@Override
					public void getPostStringData(String result) {

					}
				});
	}

	private void getHotProduct() {

		List<BasicNameValuePair> hotList = new ArrayList<BasicNameValuePair>();
		// Loads the hot-search strip once at start; code "3" fills it, any other non-empty code
		// hides it, and a missing code leaves it untouched.
		hotList.add(new BasicNameValuePair("businessCode", bcode));
		final MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson(
				"http://shop.example/shop/mobile/getsearch.do", hotList, this);
		asyncTaskForPostJson.execute();
		asyncTaskForPostJson
				.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {

					@Override
					public void getPostJsonData(JSONObject result) {
						MobileItf mobileItf = GsonTools.getObject(
								result.toString(), MobileItf.class);
						String code = mobileItf.getCode();
						if (code == null || "".equals(code)) {

						} else if (code.equals("3")) {
							try {
								hotProductList = GsonTools.getTList(result
										.getJSONArray("data").toString(),
										new TypeToken<List<Product>>() {
										}.getType());
								hotSearchProductAdapter.setmList(hotProductList);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							horizontalListView.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.return_index_view:
			finish();
			break;
		case R.id.search_btn:
			refresh = false;
			sindex = 1;
			// Paging state is reset before the empty check, so a blank submit still clears the
			// accumulated lists.
			productList = new ArrayList<Product>();
			aLLProductAttributeMapsList = new ArrayList<JSONObject>();
			proName = mEditText.getText().toString().trim();
			if (proName.equals("")) {
				ToastUtils.show(this, "请输入要搜索的内容");
			} else {
				searchProduct();// 搜索
			}
			break;
		case R.id.clearSearchHistory:
			// Wipes every key in "history_strs" and shows a one-row adapter with an empty string
			// before hiding the panel.
			sp.edit().clear().commit();
			hisArrays = new String[1];
			hisArrays[0] = "";
			adapter_history = new ArrayAdapter<String>(this,
					R.layout.simple_dropdown_item, hisArrays);
			historyListView.setAdapter(adapter_history);
			searchHistoryLv.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 保存搜索记录
	 */
	private void saveSearchName() {
		// Uses the untrimmed box text; this local hisArrays shadows the field of the same name.
		String text = mEditText.getText().toString();
		boolean flag = false;
		String save_Str = sp.getString("history", "");
		String[] hisArrays = save_Str.split(",");
		/**
		 * 对比搜索名称看看是否已存在于之前的搜索记录中
		 */
		for (int i = 0; i < hisArrays.length; i++) {
			// A matching term is bubbled to the end by adjacent swaps, keeping the rest in order:
			// with "a,b,c," and text b the array becomes [a,c,b].
			if (hisArrays[i].equals(text)) {// 如果有相同数据
				flag = true;
				for (int j = i; j < hisArrays.length - 1; j++) {// 将之后的数据往前移一位
					String temp = hisArrays[j];
					hisArrays[j] = hisArrays[j + 1];
					hisArrays[j + 1] = temp;
				}
			}
		}

		/**
		 * 如果之前存在
		 */
		if (flag) {

			StringBuilder sb = new StringBuilder();
			// Each pass commits the prefix built so far, so the last pass leaves the full list,
			// e.g. "a,c,b,".
			for (int i = 0; i < hisArrays.length; i++) {
				sb.append(hisArrays[i] + ",");
				sp.edit().putString("history", sb.toString()).commit();
			}
		} else {
			// A new term is appended to the stored string, so "a,b," plus d becomes "a,b,d,",
			// keeping newest last.
			StringBuilder sb = new StringBuilder(save_Str);
			sb.append(text + ",");
			sp.edit().putString("history", sb.toString()).commit();
		}
		// Rebuilds the history list so the term just saved appears at the top.
		getHistorySet();

	}
}
