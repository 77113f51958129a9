/*
 * Shows a screen with a header image, a grid of subcategories, and a list of their child
 * categories and products. The data comes from a chain of POST requests that run one after
 * another. SubListByPcaCode fetches the subcategories. Then, for each subcategory in turn,
 * GetProduct fetches its child categories, and GetProductInformation, through setdata, fetches
 * each child category's products. The counters num and index, and the lists filled along the way,
 * are shared activity state that each step advances before it starts the next request. When the
 * last subcategory is done the first one is shown, and grid taps then swap in the tapped one.
 */
package com.u2u.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.u2u.BaseApplication;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.TeaFoodListViewAdapter;
import com.u2u.adapter.TeaFoodTitleGalleryAdapter;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.Product;
import com.u2u.utils.BPUtil;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.widgets.CustomProgressDialog;
import com.u2u.widgets.ListViewForScrollView;
import com.u2u.widgets.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeaFoodActivity extends BaseActivity {
	/**
	 * Created in initView and shown when the first request starts; it is dismissed when the chain
	 * finishes and on several failure paths.
	 */
	private CustomProgressDialog cpddialog = null;
	
	
	private TextView title;
	private ImageView headImage;
	private ImageButton close;
	private RelativeLayout cardCountLv;
	private MyGridView myGridView;
	private ListViewForScrollView teaFoodListView;
	private TextView productCount;
	
	private SharedPreferences usershaPreferences;
	private SharedPreferences cartSharedPreferences;
	
	/**
	 * Position in subCaCodeList of the subcategory now loading; it moves forward once per
	 * subcategory, either in GetProduct's empty branch or in setdata.
	 */
	private int num = 0;
	/**
	 * Position in hotChildcaID of the child category whose products are loading. It is never
	 * reset, and hotChildcaID keeps growing across subcategories, so when a new batch of IDs is
	 * appended, index points at its first ID.
	 */
	private int index = 0;
	/**
	 * Replaced in initView by the stored "code" from the "user" preferences when that key exists;
	 * it is sent with every request.
	 */
	private String bcode = "441300000";
	private String hpcode = "1027";
	
	
	private List<Product> mList = new ArrayList<Product>();
	/**
	 * Products of the subcategory being loaded, holding one List<Product> per child category in
	 * hotChildcaID order; a new list replaces it before each next subcategory.
	 */
	private List<Object> productList = new ArrayList<Object>();  //第二层
 	/**
 	 * One entry per finished subcategory, in subCaCodeList order, each entry being that
 	 * subcategory's productList. It stays aligned with hotChildcaNameList and cCaCodeAllList, and
 	 * the grid click and final display read all three at the same position.
 	 */
 	private List<Object> product = new ArrayList<Object>();    //最外层
 	
	
	
	private List<String> subCaList = new ArrayList<String>();  //子目录名称（名字）
	private List<String> subCaCodeList = new ArrayList<String>();     //子目录数据下编码（子目录编码）
	private List<String> subCaIdList = new ArrayList<String>();    //子目录id
	private List<String> subCaImageList = new ArrayList<String>();   //子目录图片
	private List<String> cCaCodeList = new ArrayList<String>();    //最下级目录编码
	private List<Object> cCaCodeAllList = new ArrayList<Object>();   //对应cCaCode
	private List<String> hotChildcaName = new ArrayList<String>();   //最下级目录编码对应的名字
	/**
	 * Never cleared, so it holds the IDs of all subcategories loaded so far, in loading order.
	 */
	private List<String> hotChildcaID = new ArrayList<String>();   //最下次目录编码对应的ID
	private List<Object> hotChildcaNameList = new ArrayList<Object>();   //对应的hotChildcaName
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tea_food);
		// Must run before initView, which attaches click listeners to close and cardCountLv.
		findViewById();
		initView();
	}
	
	@Override
	protected void findViewById() {
		cardCountLv = (RelativeLayout) findViewById(R.id.cardCountLv);
		myGridView = (MyGridView) findViewById(R.id.mygridview);
		teaFoodListView = (ListViewForScrollView) findViewById(R.id.tea_food_listview);
		headImage = (ImageView)findViewById(R.id.headImage);
		
		//显示广告的头图
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		// Keeps a 75:41 width-to-height ratio; a 1080-pixel-wide screen gives 1080 * 41 / 75 = 590
		// pixels after integer division.
		headImage.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 41 / 75));
		headImage.setImageBitmap(BPUtil.readBitMap(this, R.drawable.meisihead));
		
		close = (ImageButton)findViewById(R.id.activity_close);
		productCount = (TextView) findViewById(R.id.cardcount);
		
	}

	@Override
	protected void initView() {
		SharedPreferences usershaPreferences = this.getSharedPreferences( "user", MODE_PRIVATE);
		if (usershaPreferences.contains("code")) {
			bcode = usershaPreferences.getString("code", "441300000");
		}
		getIntent();
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		// Without a connection no request starts, so the grid and list stay empty and the dialog
		// is never shown.
		if (NetUtil.isConnnected(this)) {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(
					"hpcode", hpcode));
			nameValuePairs.add(new BasicNameValuePair(
					"bcode", bcode));
			SubListByPcaCode subListByPcaCode = new SubListByPcaCode(
			// 获取大子目录接口
					"http://api.example/app/mobile/gethotproduct.do",
					nameValuePairs);
			subListByPcaCode.execute();
		}
		
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		cardCountLv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(CartSwipeActivity.class);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		usershaPreferences= TeaFoodActivity.this.getSharedPreferences("user", MODE_PRIVATE);
		cartSharedPreferences = TeaFoodActivity.this.getSharedPreferences("carts", MODE_PRIVATE);
		// An empty ticket is treated as logged out.
		String userTicket=usershaPreferences.getString(LoginJsonClass.TICKET, "");
		if ("".equals(userTicket)) {
			//未登录直接获得由 BaseApplication 计算的订单数量
			productCount.setText(BaseApplication.getProNumByBusinessCode(this, bcode)+"");
		}else {
			//已经登录，从缓存中获取订单数量
			String num="0";
			if (cartSharedPreferences.contains("number")) {
				num=cartSharedPreferences.getString("number", "0");
			}
			productCount.setText(num);
		}
	}
	
	private class SubListByPcaCode extends AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

		private SubListByPcaCode(String url, List<BasicNameValuePair> list) {
			this.url = url;
			this.list = list;
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			return NetUtil.getResponseForPost(this.url, list);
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
				Log.v("result", "" + result);
				// A null result makes result.toString() throw, and the catch below dismisses the
				// dialog.
				MobileItf mobileItf=GsonTools.getObject(result.toString(), MobileItf.class);
				String code=mobileItf.getCode();
				if (code!=null && !"".equals(code)) {
					if (code.equals("2")) {
						JSONArray array = result.getJSONArray("data");
				
						// Fills five lists in parallel, one entry per subcategory, so a grid
						// position indexes all of them.
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							subCaList.add(json.get("hotSubcaName").toString());
							subCaCodeList.add(json.get("hotSubcaCode")
									.toString());
							subCaIdList.add(json.getString("hotSubcaId"));
							cCaCodeList.add(json.get("hotPcaCode").toString());
							subCaImageList.add(json.getString("hotSubcaImage"));
						}
						Log.v("subCaList", "" + String.valueOf(subCaList));
						myGridView.setAdapter(new TeaFoodTitleGalleryAdapter(
								TeaFoodActivity.this, subCaImageList, subCaList, subCaIdList, subCaCodeList));
						myGridView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
										// Taps on subcategories not yet appended to product are
										// ignored, for example while the chain is still running.
										if (position < product.size() && NetUtil.isConnnected(TeaFoodActivity.this)) {
											Log.v("hotChildcaNameList", "" + String.valueOf(hotChildcaNameList));
											TeaFoodListViewAdapter adapter = new TeaFoodListViewAdapter(
													TeaFoodActivity.this, (List)product.get(position), (List) hotChildcaNameList.get(position), (List) cCaCodeAllList.get(position));
											teaFoodListView.setAdapter(adapter);
										}
									}
								});

						if (NetUtil.isConnnected(TeaFoodActivity.this)) {
							List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
							nameValuePairs.add(new BasicNameValuePair("scode",
									subCaCodeList.get(num)));
							nameValuePairs.add(new BasicNameValuePair("bcode",
									bcode));
							System.out.println(nameValuePairs);
							GetProduct getProduct = new GetProduct(
									"http://api.example/app/mobile/hotgetproductinfo.do",
									nameValuePairs);
							getProduct.execute();
						}

					} else {
						cpddialog.dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				cpddialog.dismiss();
			}

		}

	}
	
	
	private class GetProduct extends AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> nameValuePairs;

		public GetProduct(String url,
				List<BasicNameValuePair> nameValuePairs) {
			this.url = url;
			this.nameValuePairs = nameValuePairs;
			// Gives each subcategory its own name and code lists, so each list appended to
			// hotChildcaNameList and cCaCodeAllList holds one subcategory's entries only;
			// hotChildcaID is not reset.
			hotChildcaName = new ArrayList<String>();
			cCaCodeList = new ArrayList<String>();
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			return NetUtil.getResponseForPost(this.url, this.nameValuePairs);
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
				try {
					MobileItf mobileItf=GsonTools.getObject(result.toString(), MobileItf.class);
					String code=mobileItf.getCode();
					if (code!=null && !"".equals(code)) {
						JSONArray array ;
						// Only a success code with at least one child category leads on to product
						// requests.
						if (code.equals("2") && result.getJSONArray("data").length() > 0) {
							 array= result.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.getJSONObject(i);

								hotChildcaID.add(json.getString("hotChildcaId"));
								hotChildcaName.add(json.getString("hotChildcaName"));
								cCaCodeList.add(json.getString("hotChildcaCode"));
								
							}

							// Appended now, while products are still loading, so these lists
							// already hold this subcategory when product gets its entry in
							// setdata.
							hotChildcaNameList.add(hotChildcaName);
							cCaCodeAllList.add(cCaCodeList);
							
							if (NetUtil.isConnnected(TeaFoodActivity.this)) {
								List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
								// index already points at the first ID of the batch just added.
								nameValuePair.add(new BasicNameValuePair("hcid", hotChildcaID.get(index)));
								nameValuePair.add(new BasicNameValuePair("bcode", bcode));
								GetProductInformation getProductInformation = new GetProductInformation(
										"http://api.example/app/mobile/getproductlistbyhcid.do", nameValuePair);
								getProductInformation.execute();
							}
						} else {
													
							// An empty or unsuccessful answer still appends empty names, codes and
							// products, so all three outer lists keep one entry per subcategory;
							// then the chain moves to the next subcategory.
							hotChildcaNameList.add(hotChildcaName);
							cCaCodeAllList.add(cCaCodeList);
							product.add(new ArrayList());
							num++;
							// Same branching as the end of setdata: load the next subcategory, or
							// finish and show the first.
							if (num < subCaCodeList.size()) {
								
								//第二层
								productList = new ArrayList<Object>();
								
								if (NetUtil.isConnnected(TeaFoodActivity.this)) {
									List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
									nameValuePairs.add(new BasicNameValuePair(
											"scode", subCaCodeList.get(num)));
									nameValuePairs.add(new BasicNameValuePair(
											"bcode", bcode));
									System.out.println(nameValuePairs);
									GetProduct getProduct = new GetProduct(
											"http://api.example/app/mobile/hotgetproductinfo.do",
											nameValuePairs);
									getProduct.execute();
								}
							} else {
								cpddialog.dismiss();
								Log.v("hotChildcaNameList", "" + String.valueOf(hotChildcaNameList));
								Log.v("cCaCodeAllList", "" + String.valueOf(cCaCodeAllList));
								// All subcategories are processed, so the list starts on
								// subcategory 0.
								TeaFoodListViewAdapter adapter = new TeaFoodListViewAdapter(
										TeaFoodActivity.this, (List)product.get(0), (List) hotChildcaNameList.get(0), (List) cCaCodeAllList.get(0));
								teaFoodListView.setAdapter(adapter);
								cpddialog.dismiss();
							}
						}
								
						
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
			// Each request gets a new mList, so the list added to productList is not shared with
			// an earlier child category; if the response is not a success, setdata adds this empty
			// list.
			mList = new ArrayList<Product>();
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			return NetUtil.getResponseForPost(this.url, this.nameValuePairs);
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
				// A null response becomes an empty object, so setdata still runs and the chain
				// moves on instead of stopping.
				setdata(new JSONObject());
			}
		}
	}
	
	
	/**
	 * Stores the products of the child category at index, then starts the next step: the next
	 * child category, else the next subcategory's GetProduct, else the final display.
	 */
	private void setdata(JSONObject result) {
		MobileItf mobileItf=GsonTools.getObject(result.toString(), MobileItf.class);
		String code=mobileItf.getCode();
		if (code!=null && !"".equals(code)) {
			if (code.equals("2")) {
				try {
					mList = GsonTools.getTList(
							result.getJSONArray("data")
									.toString(),
							new TypeToken<List<Product>>() {
							}.getType());

					// 去掉没有商品名称的条目
					for (int i = 0; i < mList.size(); i++) {
						// Removing and then stepping i back re-checks the element that shifted
						// into slot i; for names "a", "", "b", index 1 is removed, i returns to 1,
						// and "b" is checked.
						if (mList.get(i).getProductName()==null
								|| "".equals(mList.get(i).getProductName())) {
							mList.remove(i);
							i--;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Added whatever the code was, so productList keeps exactly one entry per child category
		// of this subcategory.
		productList.add(mList);

		index++;
		// Compared against the cumulative hotChildcaID size, so the loop ends once the last ID of
		// the current subcategory's batch is done.
		if (index < hotChildcaID.size()) {
			
			if (NetUtil.isConnnected(TeaFoodActivity.this)) {
				List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
				nameValuePair.add(new BasicNameValuePair("hcid", hotChildcaID
						.get(index)));
				nameValuePair.add(new BasicNameValuePair("bcode", bcode));
				GetProductInformation getProductInformation = new GetProductInformation(
						"http://api.example/app/mobile/getproductlistbyhcid.do",
						nameValuePair);
				getProductInformation.execute();
			}
		} else {
			Log.v("productList", "" + productList);
			// This subcategory is complete; its product lists join product at the same position as
			// its names and codes.
			product.add(productList);
			
			
			num++;
			if (num < subCaCodeList.size()) {
				
				// A new list so the one just added to product is not changed by the next
				// subcategory.
				productList = new ArrayList<Object>();
				if (NetUtil.isConnnected(TeaFoodActivity.this)) {
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("scode",
							subCaCodeList.get(num)));
					nameValuePairs.add(new BasicNameValuePair("bcode", bcode));
					System.out.println(nameValuePairs);
					GetProduct getProduct = new GetProduct(
							"http://api.example/app/mobile/hotgetproductinfo.do",
							nameValuePairs);
					getProduct.execute();
				}
			} else {
				cpddialog.dismiss();
				Log.v("hotChildcaNameList", "" + String.valueOf(hotChildcaNameList));
				
				Log.v("cCaCodeAllList", "" + String.valueOf(cCaCodeAllList));
				Log.v("product", ""  + String.valueOf(product));
				// Runs when the last subcategory finishes through setdata; the list shows
				// subcategory 0, as in GetProduct's empty branch.
				TeaFoodListViewAdapter adapter = new TeaFoodListViewAdapter(
						this, (List)product.get(0), (List) hotChildcaNameList.get(0), (List) cCaCodeAllList.get(0));
				teaFoodListView.setAdapter(adapter);
				cpddialog.dismiss();
			}
		}
	}
}
