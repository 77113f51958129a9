/*
 * Shows the user's browsing history from the server in a paged pull-to-refresh list, opens a
 * product detail screen when a row is tapped, and clears the history after a confirmation dialog.
 * initView reads the user code and business code from the "user" preferences, wires the list
 * listeners, then calls refresh, which resets to page 1 and fetches. Each successful fetch appends
 * that page's named products to shopList, which feeds both the adapter and the tap handler. flag
 * marks a first-page load and decides whether an empty answer shows the "no data" hint.
 */
package com.u2u.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.u2u.AppManager;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.BrowerecordAdapter;
import com.u2u.asynctask.MyAsyncTaskForPostJson;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.AutoClearEditText;
import com.u2u.widgets.CustomProgressDialog;
import com.u2u.widgets.MyXListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览记录
 *
 */
public class UserBrowserecordActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView actTitle;
	private ImageButton returnIndexBtn;
	private AutoClearEditText mEditText = null;// 搜索输入框
	private FragmentTransaction transaction; // 碎片使用事务
	private TextView shopsHintNull, productHintNull;// 没有数据显示
    /**
     * Static and reassigned in findViewById and onResume; onDestroy clears it only while it still
     * belongs to this activity, so a view set by a newer instance is kept.
     */
    public static TextView curentPage;
	private CustomProgressDialog cpddialog = null;
	private String userCode;
	/**
	 * Default business code, replaced by the "code" preference when one is stored.
	 */
	private String bcode = "441300000";
	/**
	 * Rows from every page loaded so far; the adapter and the item click handler both index into
	 * it.
	 */
	private List<Product> shopList = new ArrayList<Product>();
	/**
	 * One-based page number and page size, sent with every history request.
	 */
	private int pageNum = 1;
	private int maxCount = 10;
	private Resources resources;
	// 列表显示
	private LinearLayout shopsLv, productLv;
	private MyXListView productListview;
	/**
	 * Holds only the latest page, after nameless products are removed.
	 */
	private List<Product> productList;
    private TextView deleteRecord;
    //适配器
    private BrowerecordAdapter adapter;
    /**
     * True for a first-page load (refresh, delete) and false for load-more; only when true does a
     * non-"3" response swap the list for the empty hint, so a later empty page keeps the rows
     * already shown.
     */
    private Boolean flag=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this); 
		setContentView(R.layout.activity_user_browserecord);
		findViewById();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Looked up again on each resume so the static field points at this instance's view.
		curentPage = (TextView) findViewById(R.id.curent_page);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (curentPage != null && curentPage.getContext() == this) {
			curentPage = null;
		}
	}

	private void refresh() {

		// A new list makes the next response replace the rows instead of appending to them;
		// without both codes the login screen opens instead of fetching.
		shopList = new ArrayList<Product>();
		pageNum = 1;
		flag = true;
		if (userCode != null && !"".equals(userCode) && bcode != null
				&& !"".equals(bcode)) {
			getUserBrowserecordBycode();
		} else {
			openActivity(LoginActivity.class);
		}
	}

	/**
	 * 查找控件
	 */
	@Override
	protected void findViewById() {
		actTitle = (TextView) findViewById(R.id.midtitle);
		actTitle.setText("浏览记录");
		deleteRecord = (TextView) findViewById(R.id.actionbar_right_text);
		deleteRecord.setText("一键删除");
		returnIndexBtn = (ImageButton) findViewById(R.id.actinbar_left_btn);
		productListview = (MyXListView) findViewById(R.id.bowerecord_product_listview);
		productHintNull = (TextView) findViewById(R.id.product_hint_null);
		productLv = (LinearLayout) findViewById(R.id.collection_product_lv);
		shopsLv = (LinearLayout) findViewById(R.id.collection_shops_lv);
        curentPage=(TextView)findViewById(R.id.curent_page);
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {

		// The adapter is set before the first fetch so the first response has somewhere to go.
		adapter = new BrowerecordAdapter(this);
		productListview.setAdapter(adapter);
		resources = getResources();
		// 添点击事件
		returnIndexBtn.setOnClickListener(this);
		deleteRecord.setOnClickListener(this);
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		SharedPreferences sharedPreferences = getSharedPreferences("user",
				MODE_PRIVATE);

		// userCode stays null when never stored, which sends refresh and load-more to the login
		// screen.
		if (sharedPreferences.contains(LoginJsonClass.USERCODE)) {
			userCode = sharedPreferences.getString(LoginJsonClass.USERCODE, "");
		}
		if (sharedPreferences.contains("code")) {
			bcode = sharedPreferences.getString("code", "441300000");
		}

		// 设置listview的item点击事件监听器
		productListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position > shopList.size()) {
							return;
						}
						Intent intents = new Intent(
								UserBrowserecordActivity.this,
								ProductDetailsActivity.class);
						// 传商品信息
						Products products = new Products();
						// Rows are read at position - 1, so list position 1 maps to shopList index
						// 0.
						products.setProCode(shopList.get(position - 1)
								.getProductCode());
						products.setSpecName(shopList.get(position - 1)
								.getSpName());
						products.setChildcaCode(shopList.get(position - 1)
								.getChildcaCode());
						products.setProPrice(shopList.get(position - 1)
								.getSalePrice());
						products.setRefPrice(shopList.get(position - 1)
								.getRefPrice());
						products.setProName(shopList.get(position - 1)
								.getProductName());
						products.setBrandCode(shopList.get(position - 1)
								.getBrandCode());
						products.setPgCode(shopList.get(position - 1)
								.getPgCode());
						products.setSpecCode(shopList.get(position - 1)
								.getSpecCode());
						// Flash sale code, activity type and the "guoqi" extra are fixed values
						// for every row opened from this list.
						products.setFlashSaleCode("0");
						products.setProductState(shopList.get(position - 1)
								.getProductState());
						products.setSellerCode(shopList.get(position - 1)
								.getSellerCode());
						products.setActivityType("0");
						intents.putExtra("guoqi","1");
						intents.putExtra("products", products);
						startActivity(intents);
						
					}

				});
		productListview.setPullLoadEnable(true);
		productListview.setXListViewListener(new MyXListView.IXListViewListener() {
			public void onRefresh() {
				refresh();

			}

			public void onLoadMore() {
				// The page number rises before the request; if the device is offline the fetch
				// rolls it back, e.g. page 2 goes to 3 and returns to 2.
				pageNum++;
				flag=false;
				if (userCode != null && !"".equals(userCode) && bcode != null
						&& !"".equals(bcode)) {
					getUserBrowserecordBycode();
				} else {
					openActivity(LoginActivity.class);
				}
			}
		});
		
		productListview.setShowPageNumListener(new MyXListView.ShowPageNumListener() {
            @Override
            public void onShowPageNum(int flag) {
            	// The int from the list widget is passed straight through as the page label's
            	// visibility.
            	curentPage.setVisibility(flag);
            }
        });
		
		// Runs last so listeners, adapter and both codes are ready before the first request.
		refresh();
	}

	/**
	 * 点击菜单item事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_right_text:
			// 删除浏览记录
			deleteBrowserecode();
			break;
		case R.id.actinbar_left_btn:
			finish();
			break;

		}
	}

	protected void update() {
		/* 发送更新广播后关闭页面 */
        Intent intent = new Intent();  
        // Broadcasts "update" and then closes the screen with super.finish().
        intent.setAction("update");  
        sendBroadcast(intent);  
        super.finish();
		
	}

	/*** 获取用户浏览记录 ***/
	private void getUserBrowserecordBycode() {
		// Offline, no request is made and only the page counter and the list indicators are reset
		// below.
		if (NetUtil.isConnnected(UserBrowserecordActivity.this)) {
			List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
			formparams.add(new BasicNameValuePair("userCode", userCode));
			formparams.add(new BasicNameValuePair("businessCode", bcode));
			formparams.add(new BasicNameValuePair("pageNum", pageNum + ""));
			formparams.add(new BasicNameValuePair("maxCount", maxCount + ""));
			MyAsyncTaskForPostJson task = new MyAsyncTaskForPostJson(
					"http://shop.example/app/mobile/getuserborwserecord.do", formparams,
					UserBrowserecordActivity.this);
			task.execute();
			task.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {
				@Override
				public void getPostJsonData(JSONObject json) {
					if (json != null) {
						Log.v("result浏览记录", json + "");
						try {
							// Any non-null response first shows the list and hides the hint; the
							// branches below may reverse this.
							productHintNull.setVisibility(View.GONE);
							productListview.setVisibility(View.VISIBLE);
							MobileItf mobileItf = GsonTools.getObject(json
									.toString(), MobileItf.class);
							String code = mobileItf.getCode();
							String msg = mobileItf.getMsg();
							if (code != null && !"".equals(code)) {
								// Only "3" carries rows, read from the "data" array of the raw
								// JSON rather than from the parsed object.
								if (code.equals("3")) {
									JSONArray array = json
											.getJSONArray("data");
									productList = GsonTools.getTList(array
											.toString(),
											new TypeToken<List<Product>>() {
											}.getType());
									// Removes products with a null or empty name; i-- re-checks
									// the slot that the removal shifted down, e.g. [A, "", "", B]
									// becomes [A, B].
									for (int i = 0; i < productList.size(); i++) {
										if (productList.get(i).getProductName() == null
												|| ""
														.equals(productList.get(i)
																.getProductName())) {
											productList.remove(i);
											i--;
										}
									}
									for (int i = 0; i < productList.size(); i++) {
										String productCode = productList.get(i)
												.getProductCode();
									}
									// Appends to the accumulated list and hands the whole list
									// back to the adapter.
									shopList.addAll(productList);
									adapter.setmList(shopList);
									productHintNull.setVisibility(View.GONE);
									productListview.setVisibility(View.VISIBLE);
									productListview.setFocusable(false);
								} else {
									// Other codes keep the rows already loaded; the hint replaces
									// them only on a first-page load.
									adapter.setmList(shopList);
									if (flag) {
										productHintNull.setVisibility(View.VISIBLE);
										productListview.setVisibility(View.GONE);
									}
									
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Both indicators stop whatever the response, including a null one, ending
					// whichever of refresh or load-more was active.
					productListview.stopLoadMore();
					productListview.stopRefresh();
				}
			});
		} else {
			// Undoes the increment from onLoadMore so the next attempt asks for the same page; the
			// counter never goes below 1.
			if (pageNum > 1) {
				pageNum--;
			}
			productListview.stopLoadMore();
			productListview.stopRefresh();
		}
	}
	
	/*** 删除浏览记录 ***/
	private void deleteUserBrowserecordByCode() {
		// Offline, the confirmed delete does nothing and shows no message.
		if (NetUtil.isConnnected(UserBrowserecordActivity.this)) {
			List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
			formparams.add(new BasicNameValuePair("userCode", userCode));
			formparams.add(new BasicNameValuePair("businessCode", bcode));
			MyAsyncTaskForPostJson task = new MyAsyncTaskForPostJson(
					"http://shop.example/app/mobile/deluserbowserecord.do", formparams,
					UserBrowserecordActivity.this);
			task.execute();
			task.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {
				@Override
				public void getPostJsonData(JSONObject json) {
					 if(json != null){
						 Log.v("删除浏览记录", json+"");
					     MobileItf mobileItf = GsonTools.getObject(json.toString(), MobileItf.class);
					    String code = mobileItf.getCode();
					    String msg = mobileItf.getMsg();
					    if(code==null || "".equals(code)){
					     return;
					    }
					    // "1" means deleted: flag is set and the list reloaded from page 1, so the
					    // now-empty history shows the hint.
					    if(code.equals("1")){
					     ToastUtils.show(UserBrowserecordActivity.this, "删除浏览记录成功");
					     flag=true;
					     refresh();
					    } 
					   }
				}
			});
		}
	}
	
//一键删除
    private void deleteBrowserecode(){
    	final AlertDialog dlg = new AlertDialog.Builder(UserBrowserecordActivity.this).create();
		// show() comes before setContentView so the custom layout replaces the content the dialog
		// installs when first shown.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.telphone);
		TextView info = (TextView) window.findViewById(R.id.info);
		window.setGravity(Gravity.CENTER);
		Button cancel = (Button) dlg.findViewById(R.id.cancel);
		Button photoGraph = (Button) dlg.findViewById(R.id.ok);
		info.setText("您确定要删除浏览记录吗?");
		cancel.setText("取消");
		photoGraph.setText("确认");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				return;
			}
		});
		photoGraph.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				// Without both codes the dialog just closes and no request is made.
				if (userCode != null && !"".equals(userCode) && bcode != null
						&& !"".equals(bcode)) {
					deleteUserBrowserecordByCode();
			  }
			}
		});
    }
}
