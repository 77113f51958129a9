/*
 * Shows the cart for one business code and lets the user check items out, save them to favourites
 * or delete them. Items come from a local SQLite "cart" table when no login ticket is stored, or
 * from a server request when one is. Each item is then checked one at a time by a chained
 * CheckSale request before the list is bound to the buy-mode or edit-mode adapter. The static
 * Data.arrayList_cart and Data.Allprice_cart hold the rows and the running total, which the
 * adapter callbacks, CheckSale and the total label all read and write. refresh runs on every
 * resume and on each "updateCart" broadcast, and it resets the chain index before starting a new
 * chain.
 */
package com.u2u.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.CartSwipeAdapter;
import com.u2u.adapter.ListViewSwipeEditAdapter;
import com.u2u.common.Const;
import com.u2u.common.IBtnCallListener;
import com.u2u.database.ShoppingTrolleyDBHelper;
import com.u2u.entity.BusinessInfo;
import com.u2u.entity.Data;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.Product;
import com.u2u.fragment.FragmentContainer;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;
import com.u2u.widgets.SwipeListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the header mode toggle and the checkout, collect and delete buttons through onClick;
 * transfermsg is left empty to satisfy IBtnCallListener.
 */
@SuppressLint("NewApi")
public class CartSwipeActivity extends BaseActivity implements View.OnClickListener,IBtnCallListener {
	private ImageButton closeAct;
	private SwipeListView mListView;
	/**
	 * Buy-mode adapter; refresh replaces it with a new instance, so its list and check listener
	 * are attached again only when the CheckSale chain or the empty-server-cart path finishes.
	 */
	private static CartSwipeAdapter mAdapter;
	private ListViewSwipeEditAdapter editAdapter;
	private SharedPreferences userSharedPreferences;
	/**
	 * Reallocated to the cart size when a chain or the empty-server-cart path finishes; the two
	 * choice callbacks set entries to true and never set them back to false.
	 */
	private boolean[] is_choice;// 选中状态的数据集合
	/**
	 * Static so changeJiaGe and getJiaGe can reach it; its text is the currency sign plus a
	 * rounded float, and the watcher added in initView enables or disables checkout from that
	 * text.
	 */
	private static TextView total2;// 选中状态的总价
	/**
	 * Public static select-all boxes: allsel belongs to buy mode and allselEdit to edit mode. Each
	 * one's listener is detached before it is set in code and attached again afterwards.
	 */
	public static CheckBox allsel,allselEdit;// 全选编辑
	private Button cartPaymentbtn,toBuy;// 购物车的结算按钮
	private LinearLayout noNullLv,nullLv,buyLv,editLv;
	private Intent intent;
	/**
	 * Rebuilt by each button action from the rows whose check box is ticked.
	 */
	private List<Product> cartDate = new ArrayList<Product>();
	/**
	 * Cleared on every refresh; CheckSale stores true under the position of each item whose status
	 * came back as 0, 1, 2 or 3.
	 */
	private Map<Integer, Boolean> guoqiSit = new HashMap<Integer, Boolean>();
	private CustomProgressDialog cpddialog = null;
	private SharedPreferences cartSharedPreferences,collectionsharedPreferences,businessPreferences;//购物车缓存
	
	private Button addCollection,deleteCartShops;//添加收藏;
	private TextView editOrBuy;
	
	private SQLiteDatabase db;
	
	/**
	 * An empty userTicketStr means no login ticket is stored. bcode keeps its default unless the
	 * user preferences hold "code", and minOrderAmount is read for that bcode.
	 */
	private String userTicketStr = "",bcode = "441300000",minOrderAmount;
	/**
	 * Position of the next cart item to send through CheckSale. refresh sets it to 0 and each
	 * CheckSale result moves it up by one.
	 */
	private int key = 0;
	private TextView minOrderAmountText;
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_cart_listview);
		
		// Views must be looked up before initView, because initView attaches listeners to those
		// fields.
		findViewById();
		initView();
		//注册广播
		IntentFilter filter = new IntentFilter();
		// Paired with unregisterReceiver in onDestroy; an "updateCart" broadcast runs refresh
		// while the activity exists.
		filter.addAction("updateCart");
		registerReceiver(broadcastReceiver, filter);
	}
	
	@Override
	public void onClick(View v) {
		// Each action reads the selection from the list's current child views by index. A row with
		// no child view counts as not selected.
		switch (v.getId()) {
			//编辑
			case R.id.editorbuy:
				//点击进入编辑状态
				if(editorbuytemp.equals("0")){
					// "1" means edit mode. The buy adapter's list is emptied before the list view
					// is switched to the edit adapter, which shares Data.arrayList_cart.
					editorbuytemp = "1";
					buyLv.setVisibility(View.GONE);
					editLv.setVisibility(View.VISIBLE);
					
					mAdapter.setList(new ArrayList<Product>());
					mListView.setAdapter(editAdapter);
					editAdapter.setList(Data.arrayList_cart);
					editAdapter.setOnCheckedEditChanged(new MyEditchoice());
					editOrBuy.setText("完成");
					
					// The listener is detached first so that clearing the box does not run the
					// select-all logic on the rows; initallselEdit attaches it again.
					allselEdit.setOnCheckedChangeListener(null);
					allselEdit.setChecked(false);
					initallselEdit();
				}else if(editorbuytemp.equals("1")){
					//点击完成，进入购买状态
					editorbuytemp = "0";
					buyLv.setVisibility(View.VISIBLE);
					editLv.setVisibility(View.GONE);
					
					editAdapter.setList(new ArrayList<Product>());
					mListView.setAdapter(mAdapter);
					mAdapter.setList(Data.arrayList_cart);
					mAdapter.setOnCheckedChanged(new Mychoice());
					editOrBuy.setText("编辑");
					
					// With its listener detached, allsel shows as ticked without ticking each row;
					// initallsel then attaches the listener again.
					allsel.setOnCheckedChangeListener(null);
					allsel.setChecked(true);
					initallsel();
				}
				
				break;
			//点击结算
		case R.id.cart_Payment_btn:
			// Only ticked rows whose state code is "3" are sent to checkout. A null or empty code
			// means no CheckSale result has arrived for that row, so the row is skipped. Example:
			// ticked rows with codes "3", null and "4" send only the first.
			cartDate = new ArrayList<Product>();
			for (int i = 0; i < Data.arrayList_cart.size(); i++) {
				CheckBox checkBox;
				if (mListView.getChildAt(i) == null) continue;
				checkBox = (CheckBox) mListView.getChildAt(i).findViewById(R.id.selgoods);
				if (checkBox.isChecked()) {
					// 只结算状态为3（正常）的选中商品
					String guoqi = Data.arrayList_cart.get(i).getProductStateCode();
					if(guoqi==null||"".equals(guoqi)){
						//这里不做任何处理
					}else if("3".equals(guoqi)){
						cartDate.add(Data.arrayList_cart.get(i));
					}
					
				}
			}
			// With no ticket the user goes to login; otherwise the selection goes as a
			// Serializable "list" extra to the order-creation action.
			if(!"".equals(userTicketStr)){
				intent = new Intent();
				intent.putExtra("list", (Serializable) cartDate);
				intent.setAction("android.intent.action.activityOrderCreate");
				startActivity(intent);
			}else{
				Intent itent = new Intent(CartSwipeActivity.this,LoginActivity.class);
				startActivity(itent);
			}
			break;
			//添加收藏;
		case R.id.addToCollection:
			// The product codes of the ticked rows are joined with commas and no trailing comma,
			// e.g. codes P1 and P2 give "P1,P2".
			cartDate = new ArrayList<Product>();
			for (int i = 0; i < Data.arrayList_cart.size(); i++) {
				CheckBox checkBox;
				if (mListView.getChildAt(i) == null) continue;
				checkBox = (CheckBox) mListView.getChildAt(i).findViewById(R.id.selgoods);
				if (checkBox.isChecked()) {
					cartDate.add(Data.arrayList_cart.get(i));
				}
			}
			if(cartDate.size()>0){
				String proCodeStr = "";
				for(int i=0;i<cartDate.size();i++){
					if(i==cartDate.size()-1){
						proCodeStr = proCodeStr + cartDate.get(i).getProductCode();
					}else{
						proCodeStr = proCodeStr + cartDate.get(i).getProductCode() + ",";
					}
				}
				if(!"".equals(userTicketStr)){
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("userticket", userTicketStr));
					nameValuePairs.add(new BasicNameValuePair("pcode", proCodeStr));
					Log.v("nameValuePairs", "收藏："+proCodeStr);
					// Offline, nothing is sent and no message is shown.
					if(NetUtil.isConnnected(this)){
						new SaveCollect("http://shop.example/app/mobile/saveusercollect.do", nameValuePairs).execute();
					}
				}else{
					Intent itent = new Intent(CartSwipeActivity.this,LoginActivity.class);
					startActivity(itent);
				}
			}
			break;
			//删除
		case R.id.dedele_cart_shops_checked:
			// Collects the ticked rows and hands them to deleteShop only when at least one is
			// ticked.
			cartDate = new ArrayList<Product>();
			for (int i = 0; i < Data.arrayList_cart.size(); i++) {
				CheckBox checkBox;
				if (mListView.getChildAt(i) == null) continue;
				checkBox = (CheckBox) mListView.getChildAt(i).findViewById(R.id.selgoods);
				if (checkBox.isChecked()) {
					cartDate.add(Data.arrayList_cart.get(i));
				}
			}
			if(cartDate.size()>0){
				deleteShop(cartDate);
			}
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void findViewById() {
		// BaseActivity hook that binds every view field used later; it must run before initView
		// and refresh.
		buyLv = (LinearLayout) findViewById(R.id.buyLv);
		editLv = (LinearLayout) findViewById(R.id.editLv);
		
		editOrBuy = (TextView) findViewById(R.id.editorbuy);
		
		mListView = (SwipeListView) findViewById(R.id.swipeListView);
		cartPaymentbtn = (Button) findViewById(R.id.cart_Payment_btn);
		total2 = (TextView) findViewById(R.id.total2);
		allsel = (CheckBox) findViewById(R.id.allsel);
		allselEdit = (CheckBox) findViewById(R.id.allsel_edit);
		noNullLv = (LinearLayout) findViewById(R.id.no_null_lv);
		nullLv = (LinearLayout) findViewById(R.id.null_lv);
		toBuy = (Button) findViewById(R.id.toBuy);
		closeAct = (ImageButton) findViewById(R.id.returnProDetail);
		addCollection = (Button) findViewById(R.id.addToCollection);
		deleteCartShops = (Button) findViewById(R.id.dedele_cart_shops_checked);
		minOrderAmountText = (TextView) findViewById(R.id.minOrderAmount);
	}
	
	@Override
	protected void initView() {
		// Checkout stays unclickable until the total label shows a non-zero amount.
		cartPaymentbtn.setClickable(false);
		collectionsharedPreferences = getSharedPreferences("collection", MODE_PRIVATE);//收藏
		businessPreferences = getSharedPreferences("business", MODE_PRIVATE); // 缓存
		// The shared helper's writable database, used by the local cart query and the local
		// delete.
		db = ShoppingTrolleyDBHelper.getInstance(this).getWritableDatabase();
		// The running total starts from zero, and refresh or GetCartProduct later set it from the
		// items.
		Data.Allprice_cart = 0;
		
		cpddialog = CustomProgressDialog.createDialog(this);// 初始化圆圈进度条动画
		cpddialog.setCancelable(false);// 不返回取消
		
		editAdapter = new ListViewSwipeEditAdapter(this);
		
		cartPaymentbtn.setOnClickListener(this);
		editOrBuy.setOnClickListener(this);
		addCollection.setOnClickListener(this);
		deleteCartShops.setOnClickListener(this);
		
		//添加一个全局文本改变监听器，根据监听器的改变修改按钮的背景图片
		total2.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				// A zero total is tested in two forms because roundDouble returns a float: 0
				// prints as "0.0", so the label reads "￥0.0". Any other text, including "￥17.5",
				// makes checkout clickable.
				@Override
				public void afterTextChanged(Editable s) {
					//总价不为0时才可结算
					if(! total2.getText().toString().trim().equals("￥0.00") && ! total2.getText().toString().trim().equals("￥0.0") ){
						cartPaymentbtn.setBackground(getResources().getDrawable(R.drawable.car_pay_button));
						cartPaymentbtn.setClickable(true);
					}else{
						cartPaymentbtn.setBackground(getResources().getDrawable(R.drawable.guoqi_btn));
						cartPaymentbtn.setClickable(false);
					}
				}
			});
		
		closeAct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//全选 
		initallsel();
		//去逛逛
		toBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentclass = new Intent(CartSwipeActivity.this, FragmentContainer.class);
				// Stores tag "0" in the user preferences before FragmentContainer opens.
				userSharedPreferences.edit().putString("tag", "0").commit();
				startActivity(intentclass);
			}
		});
		
		// Initial buy adapter, with no list set here; refresh replaces it on every resume.
		mAdapter = new CartSwipeAdapter(this);
		
		mListView.setAdapter(mAdapter);
		
	}

	/**
	 * Rebuilds the cart from scratch. It resets the CheckSale bookkeeping, reads the business
	 * code, minimum amount and ticket from preferences, then loads items locally with no ticket or
	 * from the server with one. Either source leads to the CheckSale chain, which binds the
	 * adapter when it finishes.
	 */
	public void refresh() {
		guoqiSit = new HashMap<Integer, Boolean>();
		key = 0;
		// If allsel's listener is attached, this ticks every visible row check box that is shown.
		allsel.setChecked(true);
		Log.v("Data.arrayList_cart.", ""+Data.arrayList_cart);
		
		mAdapter = new CartSwipeAdapter(this);
		
		mListView.setAdapter(mAdapter);
		
		cartSharedPreferences = getSharedPreferences("carts", MODE_PRIVATE);// 购物车缓存
		
		userSharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
		if(userSharedPreferences.contains("code")){
			bcode = userSharedPreferences.getString("code", "441300000");
		}

		SharedPreferences businessSharedPreferences = getSharedPreferences("business", MODE_PRIVATE);
		// Preference key is bcode followed by BusinessInfo.minOrderAmount; "1" is used when the
		// key is absent.
		minOrderAmount = businessSharedPreferences.getString(bcode+ BusinessInfo.minOrderAmount, "1");
		minOrderAmountText.setText("满"+minOrderAmount+"元免运费哟");
		
		userTicketStr = "";
		// Any exception while reading the ticket leaves it empty, so the local, logged-out path
		// runs.
		try {
			if(userSharedPreferences.contains(LoginJsonClass.TICKET)){
				userTicketStr = userSharedPreferences.getString(LoginJsonClass.TICKET, "");
			}
		} catch (Exception e) {
		}
		//本地数据库的查询
		if("".equals(userTicketStr)){
			// Logged-out path. Example: rows of quantity 2 at 3.50 and quantity 1 at 10 give num 3
			// and allprice 17.0, so the badge shows "3" and the label "￥17.0".
			Data.arrayList_cart = getcartsBybCode(bcode);
			if(Data.arrayList_cart.size()>0){
				
				int num = 0;
				double allprice = 0;
				for (int i = 0; i < Data.arrayList_cart.size(); i++) {
					Product product = Data.arrayList_cart.get(i);
					// Quantity and price are stored as strings; a non-numeric value throws
					// NumberFormatException, which nothing here catches.
					int number = Integer.parseInt(product.getQuantity());
					num = num + number;
					double price = Double.parseDouble(product.getSalePrice());
					allprice = allprice + number * price;
				}
				
				FragmentContainer.productCount.setVisibility(View.VISIBLE);
				FragmentContainer.productCount.setText(num+"");
				// Starts the CheckSale chain at key 0 with the first item's sale, activity,
				// product and quantity fields.
				if(NetUtil.isConnnected(this)){
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("flashSaleCode", Data.arrayList_cart.get(key).getFlashSaleCode()));
					nameValuePairs.add(new BasicNameValuePair("activityCode", Data.arrayList_cart.get(key).getActivityCode()));
					nameValuePairs.add(new BasicNameValuePair("activityType", Data.arrayList_cart.get(key).getActivityType()));
					nameValuePairs.add(new BasicNameValuePair("businessCode", bcode));
					nameValuePairs.add(new BasicNameValuePair("proCode", Data.arrayList_cart.get(key).getProductCode()));
					nameValuePairs.add(new BasicNameValuePair("quantity", Data.arrayList_cart.get(key).getQuantity()));
					Log.v("nameValuePairs", "" + nameValuePairs);
					new CheckSale("http://shop.example/app/mobile/checkusercartafter.do", nameValuePairs,key).execute();
				}
				
				// Shows the full sum first; CheckSale results then subtract the items that cannot
				// be bought.
				total2.setText("￥"+roundDouble(allprice));
				Data.Allprice_cart = roundDouble(allprice);
				noNullLv.setVisibility(View.VISIBLE);
				nullLv.setVisibility(View.GONE);
			}else{
				FragmentContainer.productCount.setVisibility(View.GONE);
				nullLv.setVisibility(View.VISIBLE);
				noNullLv.setVisibility(View.GONE);
			}
		}else{
			//服务端的查询
			if (NetUtil.isConnnected(CartSwipeActivity.this)){
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("userticket", userTicketStr));
				nameValuePairs.add(new BasicNameValuePair("bcode", bcode));
				Log.v("nameValuePairs", "bcode=" + bcode);
				new GetCartProduct("http://shop.example/app/mobile/querycartinfo.do", nameValuePairs).execute();
			}
		}
		
	}
	
	
	/**
	 * Rounds half up to two decimals as floor(d*100 + 0.5)/100. Example: 12.345 gives
	 * floor(1235.0)/100 = 12.35, and -2.345 gives floor(-234.0)/100 = -2.34. The result is a
	 * float, so whole amounts print as "17.0", not "17.00".
	 */
	public static float roundDouble(double d) {  
        Float f = null;  
        try {  
            double p = Math.pow(10, 2);// 设置精度（保留2位小数）  
            double a = Math.floor(d * p + 0.5) / p;// 进行四舍五入操作  
            f = (float) a;  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return f;  
    }
	
	
	/**
	 * Writes a rounded total into the label, which also re-runs the checkout-button watcher.
	 */
	public static void changeJiaGe(double jiage){
		total2.setText("￥"+roundDouble(jiage));
	}
	
	/**
	 * Drops the first character, the currency sign, and parses the rest; for example "￥17.5" gives
	 * 17.5.
	 */
	public static double getJiaGe(){
		double jiage = Double.parseDouble(total2.getText().toString().substring(1));
		return jiage;
	}
	
	/**
	 * 全选
	 */
	private void initallsel() {
		allsel
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// 如果选中则修改全部数据为选中状态
						int isChoice_all = 0;
						if (isChecked) {

							for (int i = 0; i < Data.arrayList_cart.size(); i++) {
								Log.v("i", "" + i);
								CheckBox checkBox;
								if (mListView.getChildAt(i) == null) continue;
								checkBox = (CheckBox) mListView.getChildAt(i)
										.findViewById(R.id.selgoods);
								if (checkBox.getVisibility() == View.VISIBLE) {
									checkBox.setChecked(true);
								}
							}

						}
						// 如果取消选中，则修改全部数据为未选中状态
						else {
							for (int i = 0; i < Data.arrayList_cart.size(); i++) {
								CheckBox checkBox;
								if (mListView.getChildAt(i) == null) continue;
								checkBox = (CheckBox) mListView.getChildAt(i)
										.findViewById(R.id.selgoods);
								if (checkBox.isChecked()) {
									isChoice_all++;
								}
							}
							if (isChoice_all == Data.arrayList_cart.size()) {
								for (int i = 0; i < Data.arrayList_cart.size(); i++) {
									CheckBox checkBox;
									if (mListView.getChildAt(i) == null) continue;
									checkBox = (CheckBox) mListView.getChildAt(
											i).findViewById(R.id.selgoods);
									if (checkBox.getVisibility() == View.VISIBLE) {
										checkBox.setChecked(false);

									}
								}
							}
						}
					}
				});
	}
	/**
	 * 编辑全选
	 */
	private void initallselEdit() {
		// Same select-all rules as initallsel, applied to the edit-mode rows; MyEditchoice unticks
		// this box when a single row is cleared.
		allselEdit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 如果选中则修改全部数据为选中状态
				int isChoice_all = 0;
				if (isChecked) {

					for (int i = 0; i < Data.arrayList_cart.size(); i++) {
						Log.v("i", i + "");
						CheckBox checkBox;
						if (mListView.getChildAt(i) == null) continue;
						checkBox = (CheckBox) mListView.getChildAt(i)
								.findViewById(R.id.selgoods);
						if (checkBox.getVisibility() == View.VISIBLE) {
							checkBox.setChecked(true);
						}
					}

				}
				// 如果取消选中，则修改全部数据为未选中状态
				else {
					for (int i = 0; i < Data.arrayList_cart.size(); i++) {
						CheckBox checkBox;
						if (mListView.getChildAt(i) == null) continue;
						checkBox = (CheckBox) mListView.getChildAt(i)
								.findViewById(R.id.selgoods);
						if (checkBox.isChecked()) {
							isChoice_all++;
						}
					} 
					if (isChoice_all == Data.arrayList_cart.size()) {
						for (int i = 0; i < Data.arrayList_cart.size(); i++) {
							CheckBox checkBox;
							if (mListView.getChildAt(i) == null) continue;
							checkBox = (CheckBox) mListView.getChildAt(i)
									.findViewById(R.id.selgoods);
							if (checkBox.getVisibility() == View.VISIBLE) {
								checkBox.setChecked(false);
							}
						}
					}
				}

			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// refresh runs on every return to the screen, so the cart, total and ticket are read again
		// each time.
		refresh();
		
		// Edit-mode select-all is cleared without triggering its listener, then attached again.
		allselEdit.setOnCheckedChangeListener(null);
		allselEdit.setChecked(false);
		initallselEdit();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		//注销广播接收
		unregisterReceiver(broadcastReceiver);
		
	}
	//收到购物车更新广播时刷新
		protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("updateCart")){
					refresh();
				}
				return;
			}
		};
	
	/**
	 * Buy-mode row callback. It adds or subtracts price times quantity, as floats, to
	 * Data.Allprice_cart, then recounts the ticked rows to set allsel, then writes the label.
	 * Example: total 17.0 and unticking a row of 2 at 3.50 gives 10.0, shown as "￥10.0".
	 */
	class Mychoice implements CartSwipeAdapter.onCheckedChanged {
		@Override
		public void getChoiceData(int position, boolean isChoice) {
			
			if (isChoice == true) {
				if (Data.arrayList_cart.size() != 0) {
					float f = Data.Allprice_cart;
					float floatValue = Float.valueOf(Data.arrayList_cart.get(position).getSalePrice());
					Data.Allprice_cart = f+ (floatValue * (Float.valueOf((Data.arrayList_cart.get(position).getQuantity().toString()))));
				}
			} else {
				if (Data.arrayList_cart.size() != 0) {
					float f = Data.Allprice_cart;
					float floatValue = Float.valueOf(Data.arrayList_cart.get(position).getSalePrice());
					Data.Allprice_cart = f- (floatValue * (Float.valueOf((Data.arrayList_cart.get(position).getQuantity()))));
				}
			}
			// Setting allsel here fires the initallsel listener, whose all-checked count stops a
			// single untick from clearing every row.
			int num_choice = 0;
			for (int i = 0; i < Data.arrayList_cart.size(); i++) {
				CheckBox checkBox;
				if (mListView.getChildAt(i) == null) {
				} else {
					checkBox = (CheckBox) mListView.getChildAt(i)
							.findViewById(R.id.selgoods);
					if (checkBox.isChecked()) {
						num_choice++;
						is_choice[i] = true;
					}
				}
			}
			if (num_choice == Data.arrayList_cart.size()) {
				allsel.setChecked(true);
			} else {
				allsel.setChecked(false);
			}
			//按钮背景由total2的文本监听器切换
			total2.setText("￥"+roundDouble(Data.Allprice_cart));
			
			System.out.println("选择的位置--->" + position);
		}
	}
	
	/**
	 * Edit-mode row callback: it leaves the total alone and only keeps allselEdit in step with the
	 * number of ticked visible rows.
	 */
	class MyEditchoice implements ListViewSwipeEditAdapter.onCheckedEditChanged {
		@Override
		public void getChoiceData(int position, boolean isChoice) {
			int num_choice = 0;
			for (int i = 0; i < Data.arrayList_cart.size(); i++) {
				CheckBox checkBox;
				if (mListView.getChildAt(i) == null) {
				} else {
					checkBox = (CheckBox) mListView.getChildAt(i)
							.findViewById(R.id.selgoods);
					if (checkBox.isChecked()) {
						num_choice++;
						is_choice[i] = true;
					}
				}
			}
			if (num_choice == Data.arrayList_cart.size()) {
				allselEdit.setChecked(true);
			} else {
				allselEdit.setChecked(false);
			}
		}
	}


	@Override
	public void transfermsg() {
	}
	
	/**
	 * 根据商家编码查询购物车商品
	 * @param businessCode 商家编码
	 */
	public List<Product> getcartsBybCode(String businessCode) {
		List<Product> proList = new ArrayList<Product>();
		String selection = "business_code=?";
		String[] selectionArgs = new String[] { businessCode };
		Cursor cur = db.query("cart", null,
				selection, selectionArgs, null, null, null);
		cur.moveToFirst();
		while (cur.isAfterLast() == false) {
			Product product = new Product();
			product.setQuantity(cur.getString(cur.getColumnIndex("quantity")));
			product.setProductCode(cur.getString(cur.getColumnIndex("product_Code")));	
			product.setProductName(cur.getString(cur.getColumnIndex("productName")));
			product.setSalePrice(cur.getString(cur.getColumnIndex("product_Price")));
			product.setChildcaCode(cur.getString(cur.getColumnIndex("childcaCode")));
			product.setSpecCode(cur.getString(cur.getColumnIndex("specCode")));
			product.setBrandCode(cur.getString(cur.getColumnIndex("brandCode")));
			product.setFlashSaleCode(cur.getString(cur.getColumnIndex("flash_sale_code")));
			product.setPgCode(cur.getString(cur.getColumnIndex("pgCode")));
			product.setActivityCode(cur.getString(cur.getColumnIndex("activityCode")));
			product.setActivityType(cur.getString(cur.getColumnIndex("activityType")));
			product.setSellerCode(cur.getString(cur.getColumnIndex("sellerCode")));
			product.setProductAttributesValue(cur.getString(cur.getColumnIndex("productAttributes")));
			proList.add(product);
			cur.moveToNext();
		}
		cur.close();
		return proList;
	}
	
	/**
	 * "0" means buy mode and "1" means edit mode; onClick and the code that binds the adapter
	 * branch on it.
	 */
	private String editorbuytemp = "0";
	/**
	 * Joins the cart codes with commas for the server. With no ticket it deletes each product from
	 * the local table, shows a toast and refreshes; with a ticket it sends one DeleteProduct
	 * request carrying the ticket and the joined codes.
	 */
	private void deleteShop(List<Product> list) {
		//删除
		String cartCode = "";
		for(int i=0;i<list.size();i++){
			if(i==list.size()-1){
				cartCode = cartCode + list.get(i).getCartCode();
			}else{
				cartCode = cartCode + list.get(i).getCartCode()+",";
			}
		}
		if("".equals(userTicketStr)){
			for(int i=0;i<list.size();i++){
				deleteProductFromLocation(bcode, list.get(i).getProductCode(),list.get(i).getFlashSaleCode(),list.get(i).getActivityType(),list.get(i).getActivityCode(),list.get(i).getSellerCode(),list.get(i).getProductAttributesValue());
			}
			ToastUtils.show(CartSwipeActivity.this, "商品删除成功");
			refresh();
		}else{
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			Log.v("nameValuePairs", "" + nameValuePairs);
			nameValuePairs.add(new BasicNameValuePair("userticket", userTicketStr));
			nameValuePairs.add(new BasicNameValuePair("cartCode", cartCode));
			new DeleteProduct("http://shop.example/app/mobile/delproductva.do", nameValuePairs).execute();
		}
		
	}
	
	/**
	 * 根据商家编码，商品编码等删除本地某条商品
	 * @param businessCode 商家编码
	 * @param proCode 商品编码
	 * @return int 删除的行数（若为0则没有删除成功）
	 */
	private int deleteProductFromLocation(String businessCode, String proCode,String fsCode,String actType,String actCode,String sellerCode,String productAttributes) {
		String whereClause = "business_code=? and product_Code=?and flash_sale_code=?and activityType=?and activityCode=?and sellerCode=?"
				+ (productAttributes == null ? "and productAttributes is null" : "and productAttributes=?");
		String[] whereArgs = new String[] { businessCode, proCode,fsCode,actType,actCode,sellerCode,productAttributes };
		if (productAttributes == null) {
			whereArgs = new String[] { businessCode, proCode,fsCode,actType,actCode,sellerCode };
		}
		return db.delete("cart", whereClause,
				whereArgs);
	}

	/**
	 * Posts the delete request behind the progress dialog. On code "5" it reloads the cart and
	 * then shows the server message; on any other code it shows only the message. Parse errors are
	 * swallowed.
	 */
	private class DeleteProduct extends AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> nameValuePairs;
		int p;

		public DeleteProduct(String url,
				List<BasicNameValuePair> nameValuePairs) {
			this.url = url;
			this.nameValuePairs = nameValuePairs;
			System.out.println("nameValuePairs:"+nameValuePairs.size());
		}

		@Override
		protected JSONObject doInBackground(Object... arg0) {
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
			cpddialog.dismiss();
			try {
				if (result != null) {
					System.out.println(result);
					String code = result.getString("code");
					String msg = result.getString("msg");
					if (code != null && !"".equals(code)) {
						if (code.equals("5")) {
							refresh();
							ToastUtils.show(CartSwipeActivity.this, msg);
						} else {
							ToastUtils.show(CartSwipeActivity.this, msg);
						}
					}
				}

			}catch(Exception e){
				
			}
		}
	}
	/**
	 * 从网络获取商品
	 */
	private class GetCartProduct extends AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> nameValuePairs;
		public GetCartProduct(String url,List<BasicNameValuePair> nameValuePairs) {
			this.url = url;
			this.nameValuePairs = nameValuePairs;
		}
		@Override
		protected JSONObject doInBackground(Object... arg0) {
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
			cpddialog.dismiss();
			
			SharedPreferences.Editor editor = cartSharedPreferences.edit();
			editor.clear().commit();
			
			try {
				if (result != null) {
					System.out.println(result);
					MobileItf mobileItf = GsonTools.getObject(result.toString(), MobileItf.class);
					String code = mobileItf.getCode();
					if (code != null && !"".equals(code)) {
						if (code.equals("7")) {
							// On code "7" the "data" array replaces Data.arrayList_cart, and the
							// total is summed as in the local path.
							Data.arrayList_cart = GsonTools.getTList(result.getJSONArray("data").toString(), new TypeToken<List<Product>>(){}.getType());
							
							double allprice = 0;
							for(int i=0;i<Data.arrayList_cart.size();i++){
								Product product = Data.arrayList_cart.get(i);
								int number = Integer.parseInt(product.getQuantity());
								double price = Double.parseDouble(product.getSalePrice());
								allprice = allprice + number * price;
								
								// Quantity is cached under productCode + activityType +
								// activityCode; for example P1, 2 and A9 give key "P12A9".
								editor.putString(product.getProductCode()+product.getActivityType()+product.getActivityCode(), product.getQuantity()).commit();
							}
							
							if(Data.arrayList_cart.size()>0){
								// A non-empty cart starts the CheckSale chain at key, which
								// refresh has just reset to 0.
								if(NetUtil.isConnnected(CartSwipeActivity.this)){
									List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
									nameValuePairs.add(new BasicNameValuePair("flashSaleCode", Data.arrayList_cart.get(key).getFlashSaleCode()));
									nameValuePairs.add(new BasicNameValuePair("activityCode", Data.arrayList_cart.get(key).getActivityCode()));
									nameValuePairs.add(new BasicNameValuePair("activityType", Data.arrayList_cart.get(key).getActivityType()));
									nameValuePairs.add(new BasicNameValuePair("businessCode", bcode));
									nameValuePairs.add(new BasicNameValuePair("proCode", Data.arrayList_cart.get(key).getProductCode()));
									nameValuePairs.add(new BasicNameValuePair("quantity", Data.arrayList_cart.get(key).getQuantity()));
									Log.v("nameValuePairs", "" + nameValuePairs);
									new CheckSale("http://shop.example/app/mobile/checkusercartafter.do", nameValuePairs,key).execute();
								}
							}else{
								// An empty cart skips the chain and binds the adapter for the
								// current mode directly.
								is_choice = new boolean[Data.arrayList_cart.size()];
								if(editorbuytemp.equals("0")){
									mListView.setAdapter(mAdapter);
									mAdapter.setList(Data.arrayList_cart);
									mAdapter.setOnCheckedChanged(new Mychoice());
								}else{
									mListView.setAdapter(editAdapter);
									editAdapter.setList(Data.arrayList_cart);
									editAdapter.setOnCheckedEditChanged(new MyEditchoice());
									
									allselEdit.setOnCheckedChangeListener(null);
									allselEdit.setChecked(false);
									initallselEdit();
								}
								
								Const.gaoDu(mListView);
								cartPaymentbtn.setClickable(true);
							}
							
							total2.setText("￥"+roundDouble(allprice));
							Data.Allprice_cart = roundDouble(allprice);
							noNullLv.setVisibility(Data.arrayList_cart.size()>0 ? View.VISIBLE : View.GONE);
							nullLv.setVisibility(Data.arrayList_cart.size()>0 ? View.GONE : View.VISIBLE);
						} else {
							// Any code other than "7" shows the empty-cart layout.
							editor.clear().commit();
							noNullLv.setVisibility(View.GONE);
							nullLv.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 收藏的商品的商品编号 从网络获取
	 *
	 */
	private class GetCollectProlistBycode extends AsyncTask<Object, Object, JSONObject> {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		String url;
		SharedPreferences.Editor editor;
		
		
		public GetCollectProlistBycode( String url,List<BasicNameValuePair> list) {
			super();
			this.url = url;
			this.list = list;
			
			this.editor = collectionsharedPreferences.edit();
		}

		@Override
		protected JSONObject doInBackground(Object... arg0) {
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
			cpddialog.dismiss();
			try {
				if (result != null) {
					MobileItf mobileItf = GsonTools.getObject(result.toString(), MobileItf.class);
					String code = mobileItf.getCode();
					if (code != null && !"".equals(code)) {
						if (code.equals("0")||code.equals("1")||code.equals("2")||code.equals("4")){
							startActivity(new Intent(CartSwipeActivity.this, LoginActivity.class));
						}else if(code.equals("6")){
						}else if(code.equals("7")){
							List<Product> productList = GsonTools.getTList(result.getJSONArray("data").toString(), new TypeToken<List<Product>>(){}.getType());
							
							for (int i = 0; i < productList.size(); i++) {
								if(productList.get(i).getProductName()==null||"".equals(productList.get(i).getProductName())){
									// Entries without a product name are dropped; i-- makes the
									// next element, which has moved into slot i, get checked as
									// well.
									productList.remove(i);
									i--;
								}
							}
							
							editor.clear().commit();
							for (int i = 0; i < productList.size(); i++) {
								String productCode = productList.get(i).getProductCode();
								editor.putString(productCode, productCode).commit();
							}
						}
					}
					cpddialog.dismiss();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 将购物车商品添加到收藏
	 *
	 */
	private class SaveCollect extends AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> nameValuePairs;

		public SaveCollect(String url,
				List<BasicNameValuePair> nameValuePairs) {
			this.url = url;
			this.nameValuePairs = nameValuePairs;
		}

		@Override
		protected JSONObject doInBackground(Object... arg0) {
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
			cpddialog.dismiss();
			try {
				Log.v("result", "" + result);
				String code = result.getString("code");
				String msg = result.getString("msg");
				if (code != null && !"".equals(code)) {
					// Codes 0, 1, 2 and 4 send the user to login, while codes 6 and -1 show the
					// failure toast.
					if (code.equals("0")||code.equals("1")||code.equals("2")||code.equals("4")) {
						startActivity(new Intent(CartSwipeActivity.this, LoginActivity.class));
					}else if(code.equals("6")||code.equals("-1")){
						ToastUtils.show(CartSwipeActivity.this, "收藏失败");
					}else if(code.equals("7")){
						ToastUtils.show(CartSwipeActivity.this, msg);
						if(NetUtil.isConnnected(CartSwipeActivity.this)){
							List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
							list.add(new BasicNameValuePair("userticket", userTicketStr));
							list.add(new BasicNameValuePair("bcode", bcode));
							new GetCollectProlistBycode("http://shop.example/app/mobile/getcollectprolistbycode.do", list).execute();
						}
					}
				}
			} catch (Exception e) {
				ToastUtils.show(CartSwipeActivity.this, "收藏失败");
			}
		}
	}
	/**
	 * 校验商品编码和数量是否合法
	 *
	 */
	private class CheckSale extends AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> nameValuePairs;
		int position;
		CheckBox sel;
		TextView mark;
		public CheckSale(String url,
				List<BasicNameValuePair> nameValuePairs,int position) {
			this.url = url;
			this.nameValuePairs = nameValuePairs;
			this.position = position;
			
		}

		@Override
		protected JSONObject doInBackground(Object... arg0) {
			return NetUtil.getResponseForPost(url, nameValuePairs);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Read before the try, so the item is fetched even when the reply is null.
			Product product = Data.arrayList_cart.get(position);
			
			try {
				if (result != null) {
					String code = result.getString("code");
					String msg = result.getString("msg");
					if (code != null && !"".equals(code)) {
						// Codes 0, 1 and 2 record the state code and subtract quantity times price
						// from the total. Example: 17.0 minus an item of 2 at 3.50 shows "￥10.0".
						if (code.equals("1")||code.equals("2")||code.equals("0")) {
							// 商品不可购买，从总价中扣除
							guoqiSit.put(position, true);
							product.setProductStateCode(code);
							int num = Integer.parseInt(Data.arrayList_cart.get(position).getQuantity());
							double price = Double.parseDouble(Data.arrayList_cart.get(position).getSalePrice());
							double alloutprice = num*price;
							
							Data.Allprice_cart = Data.Allprice_cart - (float) alloutprice;
							total2.setText("￥"+roundDouble(Data.Allprice_cart));
						} else if (code.equals("3")) {
							// 正常
							guoqiSit.put(position, true);
							product.setProductStateCode(code);
							
						}else if (code.equals("4")) {
							product.setProductStateCode(code);
							product.setProductCount(msg);
							int num = Integer.parseInt(Data.arrayList_cart.get(position).getQuantity());
							double price = Double.parseDouble(Data.arrayList_cart.get(position).getSalePrice());
							double alloutprice = num*price;
							
							Data.Allprice_cart = Data.Allprice_cart - (float) alloutprice;
							total2.setText("￥"+roundDouble(Data.Allprice_cart));
						}
						
						
						// Puts the same object back at the same index, so the list's size and
						// order are unchanged.
						Data.arrayList_cart.remove(position);
						Data.arrayList_cart.add(position, product);
					}
				}
						
						// 依次校验下一件商品
						key++;
						// Example with 3 items: requests go out for keys 0, 1 and 2, and the reply
						// that raises key to 3 binds the adapter.
						if (key < Data.arrayList_cart.size()) {
								List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
								nameValuePairs.add(new BasicNameValuePair("flashSaleCode", Data.arrayList_cart.get(key).getFlashSaleCode()));
								nameValuePairs.add(new BasicNameValuePair("activityCode", Data.arrayList_cart.get(key).getActivityCode()));
								nameValuePairs.add(new BasicNameValuePair("activityType", Data.arrayList_cart.get(key).getActivityType()));
								nameValuePairs.add(new BasicNameValuePair("businessCode", bcode));
								nameValuePairs.add(new BasicNameValuePair("proCode", Data.arrayList_cart.get(key).getProductCode()));
								nameValuePairs.add(new BasicNameValuePair("quantity", Data.arrayList_cart.get(key).getQuantity()));
								new CheckSale("http://shop.example/app/mobile/checkusercartafter.do", nameValuePairs,key).execute();
						}else{
							// Every selection flag is reset to false before the adapter for the
							// current mode is attached.
							is_choice = new boolean[Data.arrayList_cart.size()];
							System.out.println("购物车集合:"+Data.arrayList_cart);
							if(editorbuytemp.equals("0")){
								mListView.setAdapter(mAdapter);
								mAdapter.setList(Data.arrayList_cart);
								mAdapter.setOnCheckedChanged(new Mychoice());
							}else{
								mListView.setAdapter(editAdapter);
								editAdapter.setList(Data.arrayList_cart);
								editAdapter.setOnCheckedEditChanged(new MyEditchoice());
								
								allselEdit.setOnCheckedChangeListener(null);
								allselEdit.setChecked(false);
								initallselEdit();
							}
							// After binding, the list view is passed to Const.gaoDu.
							Const.gaoDu(mListView);
						}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
