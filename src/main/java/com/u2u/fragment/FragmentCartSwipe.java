/*
 * Shows the shopping cart for the current business code and lets the user select, pay for, collect
 * or delete items. On each resume, refresh() branches on the saved login ticket. With no ticket,
 * it reads the local SQLite "cart" table and then validates the rows one at a time with chained
 * CheckSale requests. With a ticket, GetCartProduct loads the cart from the server. Both paths
 * fill the static Data.arrayList_cart and the running total Data.Allprice_cart, which the checkbox
 * callbacks adjust and total2 displays. Button handlers find the selected items by reading each
 * list child's selgoods checkbox.
 */
package com.u2u.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.u2u.R;
import com.u2u.activity.LoginActivity;
import com.u2u.activity.OrderCreateActivity;
import com.u2u.adapter.ListViewSwipeAdapter;
import com.u2u.adapter.ListViewSwipeEditAdapter;
import com.u2u.common.Const;
import com.u2u.common.IBtnCallListener;
import com.u2u.database.ShoppingTrolleyDBHelper;
import com.u2u.entity.BusinessInfo;
import com.u2u.entity.Data;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.Product;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;
import com.u2u.widgets.SwipeListView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCartSwipe extends Fragment implements View.OnClickListener,
		IBtnCallListener {

	private View view;
	private SwipeListView mListView;
	private Context context;
	/**
	 * Adapter for buy mode. refresh() replaces it with a new instance each time, so its list and
	 * checked-change callback must be set again after every reload.
	 */
	private static ListViewSwipeAdapter mAdapter;
	private ListViewSwipeEditAdapter editAdapter;

	private Button cartPaymentbtn;
	/**
	 * Select-all boxes for buy mode and edit mode. Callers remove their listener before calling
	 * setChecked directly, so the handler does not cascade onto the row checkboxes.
	 */
	public static CheckBox allsel, allselEdit;
	/**
	 * Holds the total as "￥" plus the number. getJiaGe depends on this format because it strips
	 * the first character before parsing.
	 */
	private static TextView total2;
	private LinearLayout buyLv, editLv, noNullLv, nullLv;
	private TextView editOrBuy, minOrderAmountText;
	private Button toBuy;
	/**
	 * Scratch list rebuilt from the checked rows by each button handler before use.
	 */
	private List<Product> cartDate = new ArrayList<Product>();
	/**
	 * Sized to the cart whenever a list is bound. The choice callbacks set an entry to true for
	 * each row they find checked.
	 */
	private boolean is_choice[];
	private ImageButton closeAct;
	/**
	 * Positions that CheckSale flagged for response codes 0 to 3. It is replaced by an empty map
	 * at the start of every refresh.
	 */
	private Map<Integer, Boolean> guoqiSit = new HashMap<Integer, Boolean>();
	private CustomProgressDialog cpddialog = null;

	private SharedPreferences cartSharedPreferences;
	private SharedPreferences collectionsharedPreferences;
	private SharedPreferences userSharedPreferences;
	private SharedPreferences businessPreferences;

	private Intent intent;
	/**
	 * Login ticket read from the "user" preferences. An empty value means guest mode, which uses
	 * the local database instead of the server.
	 */
	private String userTicketStr = "";
	/**
	 * Default business code, replaced by the "code" entry in user preferences when present. It
	 * selects the local cart rows and keys the business preferences.
	 */
	private String bcode = "441300000";
	private Button addCollection, deleteCartShops;
	private SQLiteDatabase db;
	/**
	 * Index of the cart row that the current CheckSale request validates. refresh() resets it to
	 * 0, and each response advances it by one, so the checks run strictly one after another.
	 */
	private int key = 0;
	private String minOrderAmount;// 免邮标准

	/**
	 * Reloads the cart when an "updateCart" broadcast arrives. It is registered in onResume and
	 * unregistered in onPause, so it reacts only while the fragment is resumed.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("updateCart")) {
				refresh();
			}
		}
	};
	/**
	 * Mode flag: "0" is buy mode and "1" is edit mode. Async results read it to decide which
	 * adapter to bind.
	 */
	private String editorbuytemp = "0";

	/**
	 * Inflates the layout, binds the views and wires the listeners. Cart data is loaded later, by
	 * refresh() in onResume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		view = inflater.inflate(R.layout.activity_cart_listview, container,
				false);

		findViewById();
		initView();
		return view;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: toggle mode, check out, add to collection, or delete the selected
		// rows.
		switch (v.getId()) {
		case R.id.editorbuy:
			// Enters edit mode. It empties the buy adapter and binds the edit adapter to the same
			// shared cart list, so both modes show the same items.
			if (editorbuytemp.equals("0")) {
				editorbuytemp = "1";
				buyLv.setVisibility(View.GONE);
				editLv.setVisibility(View.VISIBLE);
				mAdapter.setList(new ArrayList<Product>());
				mListView.setAdapter(editAdapter);
				editAdapter.setList(Data.arrayList_cart);
				editAdapter.setOnCheckedEditChanged(new MyEditchoice());
				editOrBuy.setText("完成");
				// Removes the listener before unchecking, then reattaches it. Otherwise the
				// programmatic change would reach the row checkboxes.
				allselEdit.setOnCheckedChangeListener(null);
				allselEdit.setChecked(false);

				initallselEdit();
			} else if (editorbuytemp.equals("1")) {
				// Returns to buy mode. allsel is set to checked while no listener is attached, and
				// the listener is reinstalled afterwards.
				editorbuytemp = "0";
				buyLv.setVisibility(View.VISIBLE);
				editLv.setVisibility(View.GONE);
				editAdapter.setList(new ArrayList<Product>());
				mListView.setAdapter(mAdapter);
				mAdapter.setList(Data.arrayList_cart);
				mAdapter.setOnCheckedChanged(new Mychoice());
				editOrBuy.setText("编辑");

				allsel.setOnCheckedChangeListener(null);
				allsel.setChecked(true);
				initallsel();
			}
			break;
		// Check-out collects checked rows whose productStateCode is "3". For example, if three
		// rows are checked and one has state "4", two products are sent. Row i is read from list
		// child i.
		case R.id.cart_Payment_btn:
			// 结算
			cartDate = new ArrayList<Product>();
			for (int i = 0; i < Data.arrayList_cart.size(); i++) {
				if (mListView.getChildAt(i) != null && ((CheckBox) mListView.getChildAt(i).findViewById(
						R.id.selgoods)).isChecked()) {// 如果选中
					if (Data.arrayList_cart.get(i).getProductStateCode()
							.equals("3")) {
						cartDate.add(Data.arrayList_cart.get(i));// 装入选中的集合
					}
				}
			}
			// Guests are sent to login instead of order creation.
			if (!"".equals(userTicketStr)) {
				intent = new Intent(context, OrderCreateActivity.class);
				// The selected products travel to OrderCreateActivity as a Serializable extra
				// named "list".
				intent.putExtra("list", (Serializable) cartDate);
				startActivity(intent);
			} else {
				startActivity(new Intent(context, LoginActivity.class));
			}
			break;
		// Collects the product codes of the checked rows. The request is sent only when at least
		// one row is checked, a ticket exists and the network is connected.
		case R.id.addToCollection:
			// 收藏
			// 拼接proCodeStr
			cartDate = new ArrayList<Product>();
			for (int i = 0; i < Data.arrayList_cart.size(); i++) {
				if (mListView.getChildAt(i) != null && ((CheckBox) mListView.getChildAt(i).findViewById(
						R.id.selgoods)).isChecked()) {// 如果选中
					cartDate.add(Data.arrayList_cart.get(i));// 装入选中的集合
				}
			}
			if (cartDate.size() > 0) {
				String proCodeStr = "";
				// Joins the codes with commas and adds none after the last one. For example, codes
				// A and B become "A,B".
				for (int i = 0; i < cartDate.size(); i++) {
					if (i == cartDate.size() - 1) {
						proCodeStr += cartDate.get(i).getProductCode();
					} else {
						proCodeStr += cartDate.get(i).getProductCode() + ",";
					}
				}
				if (!"".equals(userTicketStr)) {
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("userticket",
							userTicketStr));
					nameValuePairs.add(new BasicNameValuePair("pcode",
							proCodeStr));
					Log.v("nameValuePairs", "收藏：" + proCodeStr);
					if (NetUtil.isConnnected(context)) {
						new SaveCollect(
								"http://shop.example/app/mobile/saveusercollect.do",
								nameValuePairs).execute();
					}
				} else {
					startActivity(new Intent(context, LoginActivity.class));
				}
			}
			break;
		// Deletes the checked rows through deleteShop. Nothing happens when no row is checked.
		case R.id.dedele_cart_shops_checked:
			// 删除选中的产品
			cartDate = new ArrayList<Product>();
			for (int i = 0; i < Data.arrayList_cart.size(); i++) {
				if (mListView.getChildAt(i) != null && ((CheckBox) mListView.getChildAt(i).findViewById(
						R.id.selgoods)).isChecked()) {// 如果选中
					cartDate.add(Data.arrayList_cart.get(i));// 装入选中的集合
				}
			}
			if (cartDate.size() > 0) {
				deleteShop(cartDate);
			}
			break;
		}
	}

	/**
	 * Resolves all view references from the inflated layout and hides the back button.
	 */
	private void findViewById() {
		buyLv = (LinearLayout) view.findViewById(R.id.buyLv);
		editLv = (LinearLayout) view.findViewById(R.id.editLv);
		editOrBuy = (TextView) view.findViewById(R.id.editorbuy);

		mListView = (SwipeListView) view.findViewById(R.id.swipeListView);

		cartPaymentbtn = (Button) view.findViewById(R.id.cart_Payment_btn);
		total2 = (TextView) view.findViewById(R.id.total2);
		allsel = (CheckBox) view.findViewById(R.id.allsel);
		allselEdit = (CheckBox) view.findViewById(R.id.allsel_edit);
		noNullLv = (LinearLayout) view.findViewById(R.id.no_null_lv);
		nullLv = (LinearLayout) view.findViewById(R.id.null_lv);
		toBuy = (Button) view.findViewById(R.id.toBuy);

		closeAct = (ImageButton) view.findViewById(R.id.returnProDetail);
		closeAct.setVisibility(View.GONE);
		addCollection = (Button) view.findViewById(R.id.addToCollection);
		deleteCartShops = (Button) view
				.findViewById(R.id.dedele_cart_shops_checked);
		minOrderAmountText = (TextView) view.findViewById(R.id.minOrderAmount);
	}

	/**
	 * Sets up the preferences, the writable cart database, the progress dialog and the click
	 * listeners. It also resets the shared running total to 0.
	 */
	private void initView() {
		context = getActivity();
		collectionsharedPreferences = context.getSharedPreferences(
				"collection", Context.MODE_PRIVATE);
		businessPreferences = context.getSharedPreferences("business",
				Context.MODE_PRIVATE);
		db = ShoppingTrolleyDBHelper.getInstance(context).getWritableDatabase();
		Data.Allprice_cart = 0;
		cpddialog = CustomProgressDialog.createDialog(context);
		editAdapter = new ListViewSwipeEditAdapter(context);
		cpddialog.setCancelable(false);
		cartPaymentbtn.setOnClickListener(this);
		editOrBuy.setOnClickListener(this);
		addCollection.setOnClickListener(this);
		deleteCartShops.setOnClickListener(this);

		// Switches the payment button to disabled or enabled whenever the total text changes.
		total2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Zero is tested in both forms because the total comes from a float; 0 prints as
				// "0.0", while "0.00" is also accepted.
				if (total2.getText().toString().trim().equals("￥0.00")
						|| total2.getText().toString().trim().equals("￥0.0")) {
					cartPaymentbtn.setBackground(getResources().getDrawable(
							R.drawable.guoqi_btn));
					cartPaymentbtn.setClickable(false);
				} else {
					cartPaymentbtn.setBackground(getResources().getDrawable(
							R.drawable.car_pay_button));
					cartPaymentbtn.setClickable(true);
				}
			}
		});

		initallsel();
		/*
		 * 去逛逛
		 */
		toBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentclass = new Intent(context,
						FragmentContainer.class);
				// Writes "0" under the "tag" key in user preferences before starting
				// FragmentContainer.
				userSharedPreferences.edit().putString("tag", "0").commit();
				context.startActivity(intentclass);
			}
		});

		// Binds an empty buy adapter. refresh() later replaces it with one holding data.
		mAdapter = new ListViewSwipeAdapter(context);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Reloads the cart. It resets the per-load state, reads the business code, the free-shipping
	 * threshold and the ticket, then takes the guest or the logged-in path.
	 */
	public void refresh() {
		guoqiSit = new HashMap<Integer, Boolean>();
		key = 0;
		// The allsel listener is still attached here, so checking it also checks each visible row
		// checkbox.
		allsel.setChecked(true);
		Log.v("Data.arrayList_cart.", "" + Data.arrayList_cart);
		mAdapter = new ListViewSwipeAdapter(context);
		mListView.setAdapter(mAdapter);
		cartSharedPreferences = context.getSharedPreferences("carts",
				Context.MODE_PRIVATE);
		userSharedPreferences = context.getSharedPreferences("user",
				Context.MODE_PRIVATE);

		if (userSharedPreferences.contains("code")) {
			bcode = userSharedPreferences.getString("code", "441300000");
		}
		SharedPreferences businessSharedPreferences = context.getSharedPreferences("business",
				Context.MODE_PRIVATE);
		// The threshold is stored under the business code followed by BusinessInfo.minOrderAmount.
		// It defaults to "1" when the key is absent.
		minOrderAmount = businessSharedPreferences.getString(bcode
				+ BusinessInfo.minOrderAmount, "1");
		minOrderAmountText.setText("满" + minOrderAmount + "元免运费哟");
		userTicketStr = "";
		// Any exception while reading the ticket is swallowed. The ticket then stays empty and the
		// guest path is taken.
		try {
			if (userSharedPreferences.contains(LoginJsonClass.TICKET)) {
				userTicketStr = userSharedPreferences.getString(
						LoginJsonClass.TICKET, "");
			}
		} catch (Exception e) {
		}
		// Guest path: loads the local rows for bcode and sums quantities and prices. For example,
		// rows (2, "3.50") and (1, "10") give num 3 and allprice 17.0, shown as "￥17.0".
		if ("".equals(userTicketStr)) {
			Data.arrayList_cart = getcartsBybCode(bcode);
			if (Data.arrayList_cart.size() > 0) {
				int num = 0;
				double allprice = 0;
				for (int i = 0; i < Data.arrayList_cart.size(); i++) {
					Product product = Data.arrayList_cart.get(i);
					int number = Integer.parseInt(product.getQuantity());
					num += number;
					double price = Double.parseDouble(product.getSalePrice());
					allprice += (number * price);
				}
				// Shows the item count on the FragmentContainer badge and broadcasts
				// "updateCarNum".
				FragmentContainer.productCount.setVisibility(View.VISIBLE);
				FragmentContainer.productCount.setText(num + "");
				updateCarNum();

				// Starts validation with the row at key, which is 0 here. Each CheckSale response
				// starts the request for the next row.
				if (NetUtil.isConnnected(context)) {
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

					nameValuePairs.add(new BasicNameValuePair("flashSaleCode",
							Data.arrayList_cart.get(key).getFlashSaleCode()));
					nameValuePairs.add(new BasicNameValuePair("activityCode",
							Data.arrayList_cart.get(key).getActivityCode()));
					nameValuePairs.add(new BasicNameValuePair("activityType",
							Data.arrayList_cart.get(key).getActivityType()));
					nameValuePairs.add(new BasicNameValuePair("businessCode",
							bcode));
					nameValuePairs.add(new BasicNameValuePair("proCode",
							Data.arrayList_cart.get(key).getProductCode()));
					nameValuePairs.add(new BasicNameValuePair("quantity",
							Data.arrayList_cart.get(key).getQuantity()));
					Log.v("nameValuePairs", "" + nameValuePairs);
					new CheckSale(
							"http://shop.example/app/mobile/checkusercartafter.do",
							nameValuePairs, key).execute();
				}

				// The total is set before any validation response arrives. CheckSale later
				// subtracts the rows it finds unavailable.
				total2.setText("￥" + roundDouble(allprice));
				Data.Allprice_cart = roundDouble(allprice);
				noNullLv.setVisibility(View.VISIBLE);
				nullLv.setVisibility(View.GONE);

			} else {
				FragmentContainer.productCount.setVisibility(View.GONE);
				updateCarNum();

				nullLv.setVisibility(View.VISIBLE);
				noNullLv.setVisibility(View.GONE);
			}
		} else {
			// Logged-in path: GetCartProduct fetches the server cart and binds all views. When
			// offline, nothing is reloaded.
			if (NetUtil.isConnnected(context)) {
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("userticket",
						userTicketStr));
				nameValuePairs.add(new BasicNameValuePair("bcode", bcode));
				Log.v("nameValuePairs", "bcode=" + bcode);
				new GetCartProduct(
						"http://shop.example/app/mobile/querycartinfo.do",
						nameValuePairs).execute();
			}
		}

	}

	/**
	 * Rounds half up to two decimals with floor(val*100+0.5)/100. For example, 17.456 gives
	 * floor(1746.1)=1746 and returns 17.46. The result is a float, so 17.5 prints as "17.5", not
	 * "17.50".
	 */
	public static float roundDouble(double val) {
		Float ret = null;
		try {
			double factor = Math.pow(10, 2);
			ret = (float) (Math.floor(val * factor + 0.5) / factor);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return (float) ret;
	}

	/**
	 * Writes a rounded total into the static total2 view.
	 */
	public static void changeJiaGe(double jiage) {
		total2.setText("￥" + roundDouble(jiage));
	}

	/**
	 * Parses the total after its first character. For example, "￥17.46" gives 17.46. Text that is
	 * not a number after the first character throws NumberFormatException.
	 */
	public static double getJiaGe() {
		double jiage = Double.parseDouble(total2.getText().toString()
				.substring(1));
		return jiage;
	}

	/**
	 * Installs the buy-mode select-all handler. Checking it checks every visible row checkbox that
	 * exists.
	 */
	private void initallsel() {
		allsel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					int i = 0;
					for (i = 0; i < Data.arrayList_cart.size(); i++) {
						Log.v("i", i + "");
						if (mListView.getChildAt(i) != null && ((CheckBox) mListView.getChildAt(i).findViewById(
								R.id.selgoods)).getVisibility() == View.VISIBLE) {
							((CheckBox) mListView.getChildAt(i).findViewById(
									R.id.selgoods)).setChecked(true);
						}
					}

				} else {
					// Rows are unchecked only when all of them are currently checked. When
					// Mychoice unchecks allsel because a single row was deselected, the other rows
					// keep their state.
					int isChoice_all = 0;
					for (int i = 0; i < Data.arrayList_cart.size(); i++) {
						if (mListView.getChildAt(i) != null && ((CheckBox) mListView.getChildAt(i).findViewById(
								R.id.selgoods)).isChecked()) {
							isChoice_all += 1;
						}
					}
					if (isChoice_all == Data.arrayList_cart.size()) {
						for (int i = 0; i < Data.arrayList_cart.size(); i++) {
							if (((CheckBox) mListView.getChildAt(i)
									.findViewById(R.id.selgoods))
									.getVisibility() == View.VISIBLE) {
								((CheckBox) mListView.getChildAt(i)
										.findViewById(R.id.selgoods))
										.setChecked(false);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Same select-all logic as initallsel, applied to the edit-mode box.
	 */
	private void initallselEdit() {
		allselEdit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					int i = 0;
					for (i = 0; i < Data.arrayList_cart.size(); i++) {
						Log.v("i", i + "");
						if (mListView.getChildAt(i) != null && ((CheckBox) mListView.getChildAt(i).findViewById(
								R.id.selgoods)).getVisibility() == View.VISIBLE) {
							((CheckBox) mListView.getChildAt(i).findViewById(
									R.id.selgoods)).setChecked(true);
						}
					}

				} else {
					int isChoice_all = 0;
					for (int i = 0; i < Data.arrayList_cart.size(); i++) {
						if (mListView.getChildAt(i) != null && ((CheckBox) mListView.getChildAt(i).findViewById(
								R.id.selgoods)).isChecked()) {
							isChoice_all += 1;
						}
					}
					if (isChoice_all == Data.arrayList_cart.size()) {
						for (int i = 0; i < Data.arrayList_cart.size(); i++) {
							if (((CheckBox) mListView.getChildAt(i)
									.findViewById(R.id.selgoods))
									.getVisibility() == View.VISIBLE) {
								((CheckBox) mListView.getChildAt(i)
										.findViewById(R.id.selgoods))
										.setChecked(false);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Buy-mode row callback. It adds or subtracts quantity × price of the toggled row from
	 * Data.Allprice_cart, then recounts the checked rows. For example, a total of 17.0 minus a
	 * deselected row of 2 × 3.5 becomes 10.0.
	 */
	class Mychoice implements
			com.u2u.adapter.ListViewSwipeAdapter.onCheckedChanged {

		@Override
		public void getChoiceData(int position, boolean isChoice) {
			if (isChoice) {
				if (Data.arrayList_cart.size() != 0) {
					float jiage = Data.Allprice_cart;
					float price = Float.valueOf(Data.arrayList_cart.get(
							position).getSalePrice());
					Data.Allprice_cart = Float.valueOf(Data.arrayList_cart
							.get(position).getQuantity().toString())
							* price + jiage;
				}
			} else {// 取消
				if (Data.arrayList_cart.size() != 0) {
					float jiage = Data.Allprice_cart;
					float price = Float.valueOf(Data.arrayList_cart.get(
							position).getSalePrice());
					Data.Allprice_cart = jiage
							- Float.valueOf(Data.arrayList_cart.get(position)
									.getQuantity().toString()) * price;
				}
			}
			// Counts the checked visible rows and records each one in is_choice.
			int num_choice = 0;
			for (int i = 0; i < Data.arrayList_cart.size(); i++) {
				if (mListView.getChildAt(i) != null) {
					if (((CheckBox) mListView.getChildAt(i).findViewById(
							R.id.selgoods)).isChecked()) {
						num_choice += 1;
						is_choice[i] = true;
					}
				}
			}
			// allsel is changed with its listener attached. The false case leaves rows alone
			// because not all of them are checked.
			if (num_choice == Data.arrayList_cart.size()) {
				allsel.setChecked(true);
			} else {
				allsel.setChecked(false);
			}
			// Shows the updated total rounded to two decimals.
			total2.setText("￥" + roundDouble(Data.Allprice_cart));
			System.out.println("选择的位置--->" + position);
		}
	}

	/**
	 * Edit-mode row callback. It only keeps allselEdit in step with the rows, because edit mode
	 * has no price.
	 */
	class MyEditchoice implements
			com.u2u.adapter.ListViewSwipeEditAdapter.onCheckedEditChanged {
		@Override
		public void getChoiceData(int position, boolean isChoice) {
			int num_choice = 0;
			for (int i = 0; i < Data.arrayList_cart.size(); i++) {
				if (mListView.getChildAt(i) != null) {
					if (((CheckBox) mListView.getChildAt(i).findViewById(
							R.id.selgoods)).isChecked()) {
						num_choice += 1;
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

	/**
	 * Reloads the cart every time the fragment resumes and registers for "updateCart". It also
	 * resets edit-mode select-all to unchecked without triggering its handler.
	 */
	@Override
	public void onResume() {
		super.onResume();

		refresh();
		IntentFilter filter = new IntentFilter();
		filter.addAction("updateCart");
		context.registerReceiver(broadcastReceiver, filter);
		allselEdit.setOnCheckedChangeListener(null);
		allselEdit.setChecked(false);
		initallselEdit();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregisters the receiver registered in onResume, so the two stay paired.
		context.unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Required by IBtnCallListener; it does nothing here.
	 */
	@Override
	public void transfermsg() {
	}

	/**
	 * Posts the joined cart codes to the server delete endpoint while the progress dialog shows.
	 * Response code "5" reloads the cart, and the server message is toasted in every case. JSON
	 * errors are swallowed.
	 */
	private class DeleteProduct extends
			AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> nameValuePairs;

		int p;

		public DeleteProduct(String url,
				List<BasicNameValuePair> nameValuePairs) {
			super();
			this.url = url;
			this.nameValuePairs = nameValuePairs;
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			// Runs on a background thread. A null result skips all handling in onPostExecute.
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
					System.out.println(code);
					// 提示信息
					String msg = result.getString("msg");
					if (code.equals("5")) {
						refresh();
						ToastUtils.show(context, msg);
					} else {
						ToastUtils.show(context, msg);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Rebuilds the "collection" preferences from the server's list of collected products, storing
	 * each product code under itself.
	 */
	private class GetCollectProlistBycode extends
			AsyncTask<Object, Object, JSONObject> {

		String url;
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

		SharedPreferences.Editor editor;

		public GetCollectProlistBycode(String url,
				List<BasicNameValuePair> list) {
			super();
			this.url = url;
			this.list = list;
			// The editor is taken when the task is created, from the preferences opened in
			// initView.
			editor = collectionsharedPreferences.edit();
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
			cpddialog.dismiss();
			try {
				if (result != null) {

					MobileItf wrj = GsonTools.getObject(
							result.toString(), MobileItf.class);
					String code = wrj.getCode();
					String msg = wrj.getMsg();
					// Codes 0, 1, 2 and 4 send the user to login, and code 6 does nothing. Only
					// code "7" rewrites the cache.
					if (code == null || "".equals(code)) {
					} else if (code.equals("0") || code.equals("1")
							|| code.equals("2") || code.equals("4")) {
						startActivity(new Intent(context, LoginActivity.class));
					} else if (code.equals("6")) {
					} else if (code.equals("7")) {
						// 成功
						List<Product> productList;

						Type type = new TypeToken<List<Product>>() {
						}.getType();

						productList = GsonTools.getTList(
								result.getJSONArray("data").toString(), type);
						// Drops products with no name. Decrementing i after a removal makes the
						// element that shifted into slot i get checked too.
						for (int i = 0; i < productList.size(); i++) {
							if (productList.get(i).getProductName() == null
									|| "".equals(productList.get(i)
											.getProductName())) {
								productList.remove(i);
								i--;
							}
						}
						// Clears the old entries first, so products no longer collected disappear
						// from the cache.
						editor.clear().commit();
						for (int i = 0; i < productList.size(); i++) {
							String proCode = productList.get(i)
									.getProductCode();
							editor.putString(proCode, proCode).commit();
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
	 * Posts the selected product codes to the collect endpoint. Code "7" toasts the server message
	 * and refreshes the local collection cache. Codes 6 and -1 toast a failure, and codes 0, 1, 2
	 * and 4 open login.
	 */
	private class SaveCollect extends AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> nameValuePairs;

		public SaveCollect(String url, List<BasicNameValuePair> nameValuePairs) {
			super();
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
			cpddialog.dismiss();
			try {
				Log.v("result", "" + result);
				// A null result makes getString throw. The catch below turns that into the same
				// failure toast.
				String code = result.getString("code");
				String msg = result.getString("msg");
				if (code == null || "".equals(code)) {

				} else if (code.equals("0") || code.equals("1")
						|| code.equals("2") || code.equals("4")) {
					startActivity(new Intent(context, LoginActivity.class));
				} else if (code.equals("6")) {
					ToastUtils.show(context, "收藏失败");
				} else if (code.equals("-1")) {
					ToastUtils.show(context, "收藏失败");
				} else if (code.equals("7")) {
					ToastUtils.show(context, msg);

					// After a successful collect, the collection cache is reloaded so collection
					// markers elsewhere can read it.
					if (NetUtil.isConnnected(context)) {
						List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
						list.add(new BasicNameValuePair("userticket",
								userTicketStr));
						list.add(new BasicNameValuePair("bcode", bcode));
						new GetCollectProlistBycode(
								"http://shop.example/app/mobile/getcollectprolistbycode.do",
								list).execute();
					}
				}
			} catch (Exception e) {
				ToastUtils.show(context, "收藏失败");
			}

		}
	}

	/**
	 * Broadcasts "updateCarNum" with no extras so listeners can refresh the cart count.
	 */
	protected void updateCarNum() {
		Intent intent = new Intent();
		intent.setAction("updateCarNum");
		context.sendBroadcast(intent);
	}

	/**
	 * 根据bcode查询购物车，获取商品共用
	 * 
	 * @param businessCode
	 *            bcode
	 */
	public List<Product> getcartsBybCode(String businessCode) {
		// Selects every column of "cart" rows whose business_code matches and maps each row to a
		// Product. The cart code is not read, so guest products carry none.
		List<Product> proList = new ArrayList<Product>();

		String userName = "business_code=?";
		String[] name = { businessCode };
		Cursor cur = db.query("cart",
				null, userName, name, null, null, null);

		// Walks the cursor from the first row until it passes the last. An empty result returns an
		// empty list.
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			Product product = new Product();
			product.setQuantity(cur.getString(cur.getColumnIndex("quantity")));
			product.setProductCode(cur.getString(cur
					.getColumnIndex("product_Code")));
			product.setProductName(cur.getString(cur
					.getColumnIndex("productName")));
			product.setSalePrice(cur.getString(cur
					.getColumnIndex("product_Price")));
			product.setChildcaCode(cur.getString(cur
					.getColumnIndex("childcaCode")));
			product.setSpecCode(cur.getString(cur.getColumnIndex("specCode")));
			product.setBrandCode(cur.getString(cur.getColumnIndex("brandCode")));
			product.setFlashSaleCode(cur.getString(cur
					.getColumnIndex("flash_sale_code")));
			product.setPgCode(cur.getString(cur.getColumnIndex("pgCode")));
			product.setActivityCode(cur.getString(cur
					.getColumnIndex("activityCode")));
			product.setActivityType(cur.getString(cur
					.getColumnIndex("activityType")));
			product.setSellerCode(cur.getString(cur.getColumnIndex("sellerCode")));
			product.setProductAttributesValue(cur.getString(cur.getColumnIndex("productAttributes")));
			proList.add(product);

			cur.moveToNext();

		}
		cur.close();
		return proList;
	}

	/**
	 * 从集合删除商品
	 */
	private void deleteShop(List<Product> list) {

		// Joins the cart codes with commas for the server request. The guest branch does not use
		// this string.
		String cartCode = "";
		for (int i = 0; i < list.size(); i++) {
			if (i == list.size() - 1) {
				cartCode += list.get(i).getCartCode();
			} else {
				cartCode = cartCode + list.get(i).getCartCode() + ",";
			}
		}

		// Guest mode deletes each product from the local table by its full key, then reloads.
		if ("".equals(userTicketStr)) {
			
			for (int i = 0; i < list.size(); i++) {
				deleteProductFromLocation(bcode, list.get(i).getProductCode(),
						list.get(i).getFlashSaleCode(),
						list.get(i).getActivityType(),
						list.get(i).getActivityCode(),
						list.get(i).getSellerCode(),
						list.get(i).getProductAttributesValue());
			}

			// The success toast appears whatever number of rows the deletes removed.
			ToastUtils.show(context, "商品删除成功");
			refresh();
		} else {
			// Logged-in mode asks the server to delete the products. DeleteProduct reloads the
			// cart when the response code is "5".
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			Log.v("nameValuePairs", "" + nameValuePairs);
			nameValuePairs.add(new BasicNameValuePair("userticket", userTicketStr));
			nameValuePairs.add(new BasicNameValuePair("cartCode", cartCode));
			new DeleteProduct(
					"http://shop.example/app/mobile/delproductva.do",
					nameValuePairs).execute();
		}
	}

	/**
	 * 从数据库删除一条数据
	 * 
	 * @param proCode
	 *            商品Code
	 */
	private int deleteProductFromLocation(String businessCode, String proCode,
			String fsCode, String actType, String actCode, String sellerCode, String productAttributes) {

		// SQL equality does not match NULL, so a null attributes value is matched with "is null".
		// The argument array is cut to six entries so the placeholders and the arguments stay
		// aligned. Returns the number of rows deleted.
		String selection = "business_code=? and product_Code=?and flash_sale_code=?and activityType=?and activityCode=?and sellerCode=?"
				+ (productAttributes == null ? "and productAttributes is null" : "and productAttributes=?");
		String[] name = { businessCode, proCode, fsCode, actType, actCode, sellerCode, productAttributes };
		if (productAttributes == null) {
			name = new String[] { businessCode, proCode, fsCode, actType, actCode, sellerCode };
		}
		return db.delete("cart",
				selection, name);
	}

	/**
	 * Loads the logged-in cart from the server without a progress dialog. On code "7" it replaces
	 * the shared list, rewrites the "carts" preferences and binds the list for the current mode.
	 */
	private class GetCartProduct extends
			AsyncTask<Object, Object, JSONObject> {

		String url;
		List<BasicNameValuePair> nameValuePairs;

		public GetCartProduct(String url,
				List<BasicNameValuePair> nameValuePairs) {
			super();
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
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The "carts" preferences handle was opened by refresh() before this task started.
			SharedPreferences.Editor e = cartSharedPreferences.edit();
			try {
				if (result != null) {
					System.out.println("购物车：" + result);
					MobileItf wrj = GsonTools.getObject(
							result.toString(), MobileItf.class);
					String code = wrj.getCode();
					if (code == null || "".equals(code)) {
					} else if (code.equals("7")) {
						// 成功
						Type type = new TypeToken<List<Product>>() {
						}.getType();

						// The server's data array becomes the shared cart list that the adapters
						// and callbacks read.
						Data.arrayList_cart = GsonTools.getTList(
								result.getJSONArray("data").toString(), type);
						// Rewrites the quantity cache. Each key is productCode + activityType +
						// activityCode, and "number" holds the total item count.
						e.clear().commit();
						int num = 0;
						double allprice = 0.0;
						for (int i = 0; i < Data.arrayList_cart.size(); i++) {
							Product product = Data.arrayList_cart.get(i);
							int number = Integer.parseInt(product.getQuantity());
							num += number;
							double price = Double.parseDouble(product
									.getSalePrice());
							// The total includes only state-"3" items, but the count includes all
							// items. For example, 2×5.0 in state 3 plus 1×8.0 in state 4 gives num
							// 3 and a total of 10.0.
							if ("3".equals(product.getProductStateCode())) {
								allprice += (number * price);
							}
							e.putString(
									product.getProductCode()
											+ product.getActivityType()
											+ product.getActivityCode(),
									product.getQuantity()).commit();
						}
						e.putString("number", num + "").commit();
						FragmentContainer.productCount
								.setVisibility(View.VISIBLE);
						FragmentContainer.productCount.setText(num + "");
						updateCarNum();

						if (Data.arrayList_cart.size() > 0) {

							// The selection array is allocated to the cart size before binding,
							// because the choice callbacks write into it.
							is_choice = new boolean[Data.arrayList_cart.size()];
							System.out.println("购物车集合:"
									+ Data.arrayList_cart);
							// Binds the adapter that matches the current mode and attaches its
							// callback. Const.gaoDu is applied to the list after binding.
							if (editorbuytemp.equals("0")) {
								mListView.setAdapter(mAdapter);
								mAdapter.setList(Data.arrayList_cart);
								mAdapter.setOnCheckedChanged(new Mychoice());
							} else {
								mListView.setAdapter(editAdapter);
								editAdapter.setList(Data.arrayList_cart);
								editAdapter
										.setOnCheckedEditChanged(new MyEditchoice());
								allselEdit.setOnCheckedChangeListener(null);
								allselEdit.setChecked(false);
								initallselEdit();
							}
							Const.gaoDu(mListView);

						} else {
							is_choice = new boolean[Data.arrayList_cart.size()];
							mAdapter.setList(Data.arrayList_cart);
							mAdapter.setOnCheckedChanged(new Mychoice());
							Const.gaoDu(mListView);

						}
						// 总价
						total2.setText("￥" + roundDouble(allprice));
						Data.Allprice_cart = roundDouble(allprice);
						noNullLv.setVisibility(Data.arrayList_cart.size()>0 ? View.VISIBLE : View.GONE);
						nullLv.setVisibility(Data.arrayList_cart.size()>0 ? View.GONE : View.VISIBLE);
					} else {
						// Any other non-empty code clears the quantity cache, hides the badge and
						// shows the empty-cart view.
						e.clear().commit();
						FragmentContainer.productCount.setVisibility(View.GONE);
						noNullLv.setVisibility(View.GONE);
						nullLv.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Checks the availability of the guest cart row at position on the server. Codes 0, 1 and 2
	 * flag the row, store the code as its state and subtract it from the total. Code 3 flags it
	 * and stores state 3, and code 4 stores the state and the message as productCount and
	 * subtracts it.
	 */
	private class CheckSale extends AsyncTask<Object, Object, JSONObject> {

		String url;
		List<BasicNameValuePair> nameValuePairs;
		int position;
		TextView mark;
		CheckBox sel;

		public CheckSale(String url,
				List<BasicNameValuePair> nameValuePairs, int position) {
			super();
			this.url = url;
			this.nameValuePairs = nameValuePairs;
			this.position = position;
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
			Log.v("下标", position + "");

			Product map = Data.arrayList_cart.get(position);
			if (result != null) {
				MobileItf mobileItf = GsonTools.getObject(
						result.toString(), MobileItf.class);
				String code = mobileItf.getCode();
				String msg = mobileItf.getMsg();
				if (code != null && !"".equals(code)) {
					if (code.equals("1") || code.equals("2")
							|| code.equals("0")) {
						// Subtracts quantity × price of this row from the running total. For
						// example, 17.0 minus 2 × 3.5 gives 10.0, shown as "￥10.0".
						guoqiSit.put(position, true);
						map.setProductStateCode(code);
						// 减价
						int num = Integer.parseInt(Data.arrayList_cart.get(position)
								.getQuantity());
						double price = Double.parseDouble(Data.arrayList_cart.get(position)
								.getSalePrice());
						Data.Allprice_cart -= (float) (num * price);
						total2.setText("￥"
								+ roundDouble(Data.Allprice_cart));
					} else if (code.equals("3")) {
						guoqiSit.put(position, true);
						map.setProductStateCode(code);
					} else if (code.equals("4")) {
						map.setProductStateCode(code);
						map.setProductCount(msg);
						// 减价
						int num = Integer.parseInt(Data.arrayList_cart.get(position)
								.getQuantity());
						double price = Double.parseDouble(Data.arrayList_cart.get(position)
								.getSalePrice());
						Data.Allprice_cart -= (float) (num * price);
						total2.setText("￥"
								+ roundDouble(Data.Allprice_cart));
					}
				}
			}
				// Puts the updated product back at the same index, so the list order stays
				// unchanged.
				Data.arrayList_cart.remove(position);
				Data.arrayList_cart.add(position, map);
				Log.v("key", key + "");
				// Advances to the next row. A new request starts only from this callback, so at
				// most one check is in flight. With three rows the sequence is key 0, 1, 2, and
				// then 3 equals the size, which ends the chain.
				key = key + 1;
				Log.v("key", key + "");
				if (key < Data.arrayList_cart.size()) {
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

					nameValuePairs.add(new BasicNameValuePair("flashSaleCode",
							Data.arrayList_cart.get(key).getFlashSaleCode()));
					nameValuePairs.add(new BasicNameValuePair("activityCode",
							Data.arrayList_cart.get(key).getActivityCode()));
					nameValuePairs.add(new BasicNameValuePair("activityType",
							Data.arrayList_cart.get(key).getActivityType()));
					nameValuePairs.add(new BasicNameValuePair("businessCode",
							bcode));
					nameValuePairs.add(new BasicNameValuePair("proCode",
							Data.arrayList_cart.get(key).getProductCode()));
					nameValuePairs.add(new BasicNameValuePair("quantity",
							Data.arrayList_cart.get(key).getQuantity()));
					Log.v("nameValuePairs", "" + nameValuePairs);
					new CheckSale(
							"http://shop.example/app/mobile/checkusercartafter.do",
							nameValuePairs, key).execute();
				} else {
					// After the last row, allocates the selection array and binds the validated
					// list for the current mode.
					is_choice = new boolean[Data.arrayList_cart.size()];
					System.out.println("购物车集合:" + Data.arrayList_cart);
					if (editorbuytemp.equals("0")) {
						mListView.setAdapter(mAdapter);
						mAdapter.setList(Data.arrayList_cart);
						mAdapter.setOnCheckedChanged(new Mychoice());
					} else {
						mListView.setAdapter(editAdapter);
						editAdapter.setList(Data.arrayList_cart);
						editAdapter.setOnCheckedEditChanged(new MyEditchoice());
						allselEdit.setOnCheckedChangeListener(null);
						allselEdit.setChecked(false);
						initallselEdit();
					}
					Const.gaoDu(mListView);
				}
		}
	}
}
