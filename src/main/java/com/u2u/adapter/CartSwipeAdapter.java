/*
 * Adapter for the shopping-cart list: it draws each product row, tracks which rows are checked,
 * and handles quantity changes, deletions and opening the product detail page. Logged-in users (a
 * non-empty ticket) have changes sent to the server through AsyncTasks, and a success reply is
 * applied back on the UI through mHandler; guests have changes written straight to the local
 * SQLite "cart" table. Every change keeps three things in step: the static list and checks, the
 * global Data.arrayList_cart and Data.Allprice_cart, and the total item count stored as "number"
 * in the "carts" preferences. setList should run before rows are drawn, so that checks matches the
 * list and has one entry per row.
 */
package com.u2u.adapter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.u2u.R;
import com.u2u.activity.CartSwipeActivity;
import com.u2u.activity.ProductDetailsActivity;
import com.u2u.database.ShoppingTrolleyDBHelper;
import com.u2u.entity.Data;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CartSwipeAdapter extends BaseAdapter {
	// 购物车商品列表
	public static List<Product> list = new ArrayList<Product>();
	private Context context;
	// 数据库
	private SQLiteDatabase db;
	private LayoutInflater mInflater = null;
	// 进度条对话框
	private CustomProgressDialog cpddialog = null;
	// 用户登录票据
	private String userTicket = "";
	// 修改,删除商品所需参数
	private String bcode = "441300000", pcode;
	private String cartCode, actType;
	// 设置限购数量
	private SharedPreferences setSharedPreferences;
	/**
	 * Purchase limit read from the "set" preferences (default "1"); the plus buttons enforce it
	 * only for products whose activity type is "2".
	 */
	private int restrictedPurchaseNumber;
	// 偏好设置文件，存放个人信息
	private SharedPreferences mySharedPreferences;
	private SharedPreferences.Editor editor;
	// 商品
	private onCheckedChanged listener;
	/**
	 * One flag per row telling whether that row is selected; indexes match list positions, so
	 * deleteShop removes the matching slot whenever a row is removed.
	 */
	public static boolean[] checks;
	private boolean flag = true;
	/**
	 * "carts" preferences, where the summed quantity of every row is kept under "number" and
	 * per-product deletion markers are written.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Receives the success message posted by UpdateQuantity and applies the new quantity only
	 * after the server confirms it.
	 */
	private Handler mHandler;
	// 数量修改成功后由 mHandler 更新的数据
	TextView view;
	String num;
	int positions;
	android.widget.CheckBox box;

	/**
	 * Loads settings and login state once, so a login or logout after construction does not change
	 * how this adapter sends updates.
	 */
	public CartSwipeAdapter(Context context) {
		this.context = context;
		db = ShoppingTrolleyDBHelper.getInstance(context).getWritableDatabase();
		mInflater = LayoutInflater.from(context);
		setSharedPreferences = context.getSharedPreferences("set", Context.MODE_PRIVATE);
		// Integer.parseInt throws if the stored limit is not a number; the "1" default applies
		// only when the key is absent.
		restrictedPurchaseNumber = Integer.parseInt(setSharedPreferences
				.getString("restrictedPurchaseNumber", "1"));
		cpddialog = CustomProgressDialog.createDialog(context);
		cpddialog.setCancelable(false);
		mySharedPreferences = context.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// userTicket stays "" when no ticket is stored, and every later check treats "" as the
		// guest, local-database path.
		if (mySharedPreferences.contains(LoginJsonClass.TICKET)) {
			userTicket = mySharedPreferences.getString(LoginJsonClass.TICKET,
					"");
		}
		if (mySharedPreferences.contains("code")) {
			bcode = mySharedPreferences.getString("code", "441300000");
		}
		sharedPreferences = context.getSharedPreferences("carts",
				Context.MODE_PRIVATE);
		// A message with what == 1 runs setProNum with the view, quantity, position and checkbox
		// saved before the network call.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					setProNum(view, num, positions, box);
				}
			}
		};
	}

	/**
	 * Replaces the shared list, marks every row as checked, and stores the cart's total item
	 * count.
	 */
	public void setList(List<Product> lists) {

		editor = sharedPreferences.edit();

		list = lists;
		notifyDataSetChanged();
		// A fresh array sized to the new list, all true, so every product starts selected; getView
		// reads it to set each checkbox.
		checks = new boolean[list.size()];
		Arrays.fill(checks, true);
		flag = false;
		int num = 0;
		// Sums the quantity strings, for example rows of "2", "1" and "3" give 6, which is stored
		// as "number"; a non-numeric quantity throws.
		for (int i = 0; i < list.size(); i++) {
			Product product = list.get(i);
			num = num + Integer.parseInt(product.getQuantity());
		}
		editor.putString("number", num + "").commit();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one cart row, reusing the holder kept in the view's tag, and attaches every click,
	 * long-click, check and text listener for that position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHord holder;
		final viewHord finalHolder;
		// Inflates and caches child views only for a new row; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_cart_listview_item,
					null);
			holder = new viewHord();
			holder.productNameText = (TextView) convertView
					.findViewById(R.id.productNameText);
			holder.productCountText = (TextView) convertView
					.findViewById(R.id.productPositionText);
			holder.productImage = (ImageView) convertView
					.findViewById(R.id.product_image);
			holder.pro_count = (TextView) convertView.findViewById(R.id.pro_count);
			holder.selgoods = (CheckBox) convertView.findViewById(R.id.selgoods);
			holder.productDetail = (LinearLayout) convertView
					.findViewById(R.id.product_detail_lv);
			holder.mark = (TextView) convertView.findViewById(R.id.marks);
			holder.goodLv = (LinearLayout) convertView.findViewById(R.id.goodsitem);
			holder.reductionBtn = (LinearLayout) convertView
					.findViewById(R.id.reduction);
			holder.pushBtn = (LinearLayout) convertView.findViewById(R.id.push);
			holder.reductionView = convertView.findViewById(R.id.reduction_view);
			holder.soldView = (TextView) convertView.findViewById(R.id.soldtext);
			holder.productAttributesText = (TextView) convertView
					.findViewById(R.id.productAttributesText);
			convertView.setTag(holder);

		} else {

			holder = (viewHord) convertView.getTag();

		}
		// 商品属性文字
		String productAttributesValue = list.get(position)
				.getProductAttributesValue();
		if (productAttributesValue != null) {
			holder.productAttributesText.setText(productAttributesValue + "");
		} else {
			holder.productAttributesText.setText("");
		}
		// The quantity text is also the source the plus and minus buttons parse, so it must hold a
		// whole number.
		holder.pro_count.setText(list.get(position).getQuantity());
		// The image URL is built from the product's childca code and product code with a "-1.jpg"
		// suffix.
		ImageLoader.getInstance().displayImage(
					"http://img.shop.example/images/mobile/product/"
							+ list.get(position).getChildcaCode() + "/"
							+ list.get(position).getProductCode() + "-1.jpg",
					holder.productImage);
		finalHolder = holder;
		finalHolder.productNameText.setText(list.get(position).getProductName());
		finalHolder.productCountText.setText("￥"
				+ list.get(position).getSalePrice());
		final int itemPosition = position;
		// Removing the old listener before setChecked stops a recycled row's previous callback
		// from writing this row's state into another position's checks slot.
		finalHolder.selgoods.setOnCheckedChangeListener(null);
		// If checks is missing or shorter than the list, the row shows unchecked rather than
		// throwing.
		finalHolder.selgoods.setChecked(checks != null
				&& position < checks.length && checks[position]);
		finalHolder.selgoods
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (checks != null && itemPosition < checks.length) {
							checks[itemPosition] = isChecked;
						}
						Log.v("positon", itemPosition + "");
						Log.v("listener", listener + "");
						// The listener must be set through setOnCheckedChanged before any checkbox
						// is toggled, because it is called here without a null check.
						listener.getChoiceData(itemPosition, isChecked);
					}
				});
		// Activity type "0" uses only states "3" and "0"; other types use states "1" to "4" and
		// "0". The branches set the checkbox's clickability, and the click handlers later use it
		// as the "row is usable" flag.
		if (list.get(position).getActivityType().equals("0")) {

			if (list.get(position).getProductStateCode().equals("3")) {
				finalHolder.mark.setVisibility(View.GONE);
				finalHolder.soldView.setVisibility(View.GONE);
				finalHolder.selgoods.setVisibility(View.VISIBLE);
				finalHolder.selgoods.setClickable(true);
				finalHolder.pro_count.setClickable(true);
			} else if (list.get(position).getProductStateCode().equals("0")) {
				finalHolder.selgoods.setVisibility(View.INVISIBLE);
				finalHolder.selgoods.setClickable(false);
				finalHolder.pro_count.setClickable(false);
				finalHolder.mark.setVisibility(View.GONE);
				finalHolder.soldView.setVisibility(View.VISIBLE);
				finalHolder.soldView.setText("售磐");
			}
		} else {
			// The mark label is shown for every non-"0" activity and is then hidden again for
			// every state except "3", which labels it 特价.
			finalHolder.mark.setVisibility(View.VISIBLE);
			// A null or empty state code falls through with no change, so a recycled row keeps
			// whatever visibility it had before.
			if (!"".equals(list.get(position).getProductStateCode())
					&& list.get(position).getProductStateCode() != null) {
				if (list.get(position).getProductStateCode().equals("1")
						|| list.get(position).getProductStateCode().equals("2")) {
					finalHolder.selgoods.setVisibility(View.INVISIBLE);
					finalHolder.selgoods.setClickable(false);
					finalHolder.pro_count.setClickable(false);
					finalHolder.mark.setVisibility(View.GONE);
					finalHolder.soldView.setVisibility(View.VISIBLE);
					finalHolder.soldView.setText("过期");
				} else if (list.get(position).getProductStateCode().equals("3")) {
					finalHolder.selgoods.setClickable(true);
					finalHolder.selgoods.setVisibility(View.VISIBLE);
					finalHolder.pro_count.setClickable(true);
					finalHolder.mark.setText("特价");
					finalHolder.soldView.setVisibility(View.GONE);
				} else if (list.get(position).getProductStateCode().equals("4")) {
					finalHolder.selgoods.setVisibility(View.INVISIBLE);
					finalHolder.selgoods.setClickable(false);
					finalHolder.pro_count.setClickable(false);
					finalHolder.mark.setVisibility(View.GONE);
					finalHolder.soldView.setVisibility(View.VISIBLE);
					finalHolder.soldView.setText("库存"
							+ list.get(position).getProductCount() + "件");
				} else if (list.get(position).getProductStateCode().equals("0")) {
					finalHolder.selgoods.setVisibility(View.INVISIBLE);
					finalHolder.selgoods.setClickable(false);
					finalHolder.pro_count.setClickable(false);
					finalHolder.mark.setVisibility(View.GONE);
					finalHolder.soldView.setVisibility(View.VISIBLE);
					finalHolder.soldView.setText("售磐");
				}
			}
		}
		// Opening details is allowed only when the row's checkbox is clickable; otherwise a toast
		// says the flash sale has ended.
		finalHolder.productDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (finalHolder.selgoods.isClickable()) {
					Intent intents = new Intent(context, ProductDetailsActivity.class);
					Products products = new Products();
					products.setProCode(list.get(position).getProductCode());
					products.setChildcaCode(list.get(position).getChildcaCode());
					products.setProPrice(list.get(position).getSalePrice());
					products.setRefPrice(list.get(position).getRefPrice());
					products.setProName(list.get(position).getProductName()); 
					products.setBrandCode(list.get(position).getBrandCode());
					products.setSpecCode(list.get(position).getSpecCode());
					products.setPgCode(list.get(position).getPgCode());
					// 商品活动code
					products.setFlashSaleCode(list.get(position).getFlashSaleCode());
					products.setProductState("0"); // 设置该活动是过期或者是销磐的。
					// 商品活动code
					products.setActivityCode(list.get(position).getActivityCode());
					products.setActivityType(list.get(position).getActivityType());
					products.setSellerCode(list.get(position).getSellerCode());
					products.setBeginTime("");
					products.setEndTime("");
					intents.putExtra("products", products);
					// Extra "guoqi" is always "1" from the cart; the detail page reads it together
					// with the product state set above.
					intents.putExtra("guoqi", "1");
					context.startActivity(intents);
				} else {
					ToastUtils.show(context, "该产品抢购已经结束");
				}
			}
		});
		// 对减号填入事件
		finalHolder.reductionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row in a blocked state shows the matching hint from GetshowInfo instead of
				// changing the quantity.
				if (!finalHolder.selgoods.isClickable()) {
					String hintStr = GetshowInfo(position);
					if (!"".equals(hintStr)) {
						ToastUtils.show(context, hintStr);
					}
				} else {
					// Minus does nothing at a quantity of 1, so the count never drops below 1 from
					// this button; going from 3 sends "2".
					if (Integer.parseInt(finalHolder.pro_count.getText()
							.toString()) > 1) {
						String number = ""
								+ (Integer.parseInt(finalHolder.pro_count
										.getText().toString()) - 1);
						cartCode = list.get(position).getCartCode();
						String fscode = list.get(position).getFlashSaleCode();
						String pcode = list.get(position).getProductCode();
						actType = list.get(position).getActivityType();
						String actCode = list.get(position).getActivityCode();
						final String sellerCode = list.get(position)
								.getSellerCode();
						String productAttributes = list.get(position)
								.getProductAttributesValue();
						// With no connection the click is ignored silently, before any shared
						// field is overwritten.
						if (!NetUtil.isConnnected(context)) {
							return;
						}
						if (number.equals("0")) {
							deleteShop(position, finalHolder.selgoods);
						} else {
							if (!NetUtil.isConnnected(context)) {
								return;
							}
							// Saved in fields so the handler can update this row once the server
							// answers with code "5".
							view = finalHolder.pro_count;
							num = number;
							positions = position;
							box = finalHolder.selgoods;
							// Logged-in users update through the server and see the change only
							// after success; guests update the local table and the view at once
							// when a row matched.
							if (!"".equals(userTicket)) {
								List<BasicNameValuePair> parames = new ArrayList<BasicNameValuePair>();
								parames.add(new BasicNameValuePair("userticket",
										userTicket));
								parames.add(new BasicNameValuePair("cartCode",
										cartCode));
								parames.add(new BasicNameValuePair("quantity",
										number));
								new UpdateQuantity("https://shop.example/shop/mobile/updquantityva.do", parames)
										.execute();
							} else {
								// modifyProNum returns the number of rows updated; 0 means no
								// local row matched all the keys, and the view is left unchanged.
								int i = modifyProNum(bcode, pcode, fscode,
										number, actType, actCode, sellerCode,
										productAttributes);
								if (i > 0) {
									setProNum(view, number, itemPosition, box);
									ToastUtils.show(context, "购物车商品数量修改成功");
								}
							}

						}
					}
				}
			}
		});
		finalHolder.pushBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plus follows the same flow as minus, but adds one and checks the purchase limit
				// first.
				if (!finalHolder.selgoods.isClickable()) {
					String hintStr = GetshowInfo(position);
					if (!"".equals(hintStr)) {
						ToastUtils.show(context, hintStr);
					}
				} else {
					cartCode = list.get(position).getCartCode();
					String fscode = list.get(position).getFlashSaleCode();
					String pcode = list.get(position).getProductCode();
					String actType = list.get(position).getActivityType();
					String actCode = list.get(position).getActivityCode();
					String sellerCode = list.get(position).getSellerCode();
					String productAttributes = list.get(position)
							.getProductAttributesValue();
					// The limit blocks only at exactly restrictedPurchaseNumber and only for
					// activity type "2"; for example, with a limit of 1 and a count of 1 it shows
					// the limit toast.
					if (Integer.parseInt(finalHolder.pro_count.getText()
							.toString()) == restrictedPurchaseNumber
							&& actType.equals("2")) {
						// 如果商品数量已达到限购数量
						ToastUtils.show(context, "您购买的商品已达到限购数量");
					} else {
						// Builds the next count, such as "4" from "3", then sends it through the
						// server or the local table as minus does.
						if (Integer.parseInt(finalHolder.pro_count.getText()
								.toString()) > 0) {
							String number = ""
									+ (Integer.parseInt(finalHolder.pro_count
											.getText().toString()) + 1);
							if (!NetUtil.isConnnected(context)) {
								return;
							}
							if (number.equals("0")) {
								deleteShop(position, finalHolder.selgoods);
							} else {
								if (!NetUtil.isConnnected(context)) {
									return;
								}
								view = finalHolder.pro_count;
								num = number;
								positions = position;
								box = finalHolder.selgoods;
								if (!"".equals(userTicket)) {
									List<BasicNameValuePair> parames = new ArrayList<BasicNameValuePair>();
									parames.add(new BasicNameValuePair(
											"userticket", userTicket));
									parames.add(new BasicNameValuePair(
											"cartCode", cartCode));
									parames.add(new BasicNameValuePair(
											"quantity", number));
									new UpdateQuantity("https://shop.example/shop/mobile/updquantityva.do", parames)
											.execute();
								} else {
									int i = modifyProNum(bcode, pcode, fscode,
											number, actType, actCode,
											sellerCode, productAttributes);
									if (i > 0) {

										setProNum(view, number, itemPosition,
												box);
										ToastUtils.show(context, "购物车商品数量修改成功");
									}
								}

							}

						}
					}
				}
			}
		});
		// Removing the previous watcher keeps recycled rows from stacking watchers that would
		// react to other positions.
		if (finalHolder.countWatcher != null) {
			finalHolder.pro_count.removeTextChangedListener(finalHolder.countWatcher);
		}
		finalHolder.countWatcher = new TextWatcher() {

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
				// A count of exactly "1" switches the minus background to cart_count_minus_, and
				// any other value uses cart_count_minus.
				if (finalHolder.pro_count.getText().toString().trim()
						.equals("1")) {
					finalHolder.reductionView.setBackground(context
							.getResources().getDrawable(
									R.drawable.cart_count_minus_));
				} else {
					finalHolder.reductionView.setBackground(context
							.getResources().getDrawable(
									R.drawable.cart_count_minus));
				}
			}
		};
		finalHolder.pro_count.addTextChangedListener(finalHolder.countWatcher);
		/**
		 * 当商品数量过大,需要手动输入的时候,会弹出对话框
		 */
		finalHolder.pro_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the count opens a dialog for larger changes, unless the row is in a
				// blocked state.
				if (!finalHolder.selgoods.isClickable()) {
					String hintStr = GetshowInfo(position);
					if (!"".equals(hintStr)) {
						ToastUtils.show(context, hintStr);
					}
				} else {
					// The dialog has to be shown before setContentView and findViewById, because
					// its window content exists only after show().
					final AlertDialog dialogView = myBuilder(context).create();
					dialogView.show();
					dialogView.getWindow().setContentView(
							R.layout.dialog_quantiativechange);
					Button cancel = (Button) dialogView
							.findViewById(R.id.cancel);
					Button determine = (Button) dialogView
							.findViewById(R.id.determine);
					final TextView count = (TextView) dialogView
							.findViewById(R.id.number);
					Button reduction = (Button) dialogView
							.findViewById(R.id.reduction);
					Button push = (Button) dialogView.findViewById(R.id.push);
					// The dialog starts from the quantity stored in the list, not from the row's
					// text.
					count.setText(list.get(position).getQuantity());
					cancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							dialogView.dismiss();
						}
					});
					determine.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							String number = count.getText().toString();
							cartCode = list.get(position).getCartCode();
							String fscode = list.get(position)
									.getFlashSaleCode();
							String pcode = list.get(position).getProductCode();
							String actType = list.get(position)
									.getActivityType();
							String actCode = list.get(position)
									.getActivityCode();
							String sellerCode = list.get(position)
									.getSellerCode();
							String productAttributes = list.get(position)
									.getProductAttributesValue();
							// Confirm deletes the row when the entered count is "0"; otherwise it
							// runs the same server or local update as the buttons, and it always
							// closes the dialog.
							if (NetUtil.isConnnected(context)) {
								if (number.equals("0")) {
									deleteShop(position, finalHolder.selgoods);
								} else if (NetUtil.isConnnected(context)) {
									view = finalHolder.pro_count;
									num = number;
									positions = position;
									box = finalHolder.selgoods;
									if (!"".equals(userTicket)) {
										List<BasicNameValuePair> parames = new ArrayList<BasicNameValuePair>();
										parames.add(new BasicNameValuePair(
												"userticket", userTicket));
										parames.add(new BasicNameValuePair(
												"cartCode", cartCode));
										parames.add(new BasicNameValuePair(
												"quantity", number));
										new UpdateQuantity("https://shop.example/shop/mobile/updquantityva.do", parames)
												.execute();
									} else {
										int i = modifyProNum(bcode, pcode, fscode,
												number, actType, actCode,
												sellerCode, productAttributes);
										if (i > 0) {
											setProNum(view, number, itemPosition,
													box);
											ToastUtils.show(context, "购物车商品数量修改成功");
										}
									}

								}
							}
							dialogView.dismiss();
						}
					});
					// 数量 -
					reduction.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog's minus also stops at 1.
							if (Integer.parseInt(count.getText().toString()) > 1) {
								count.setText(""
										+ (Integer.parseInt(count.getText()
												.toString()) - 1));
							}
						}
					});
					// 数量 +
					push.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog's plus applies the same limit rule as the row's plus
							// button.
							if (Integer.parseInt(count
									.getText().toString()) == restrictedPurchaseNumber
									&& list.get(position).getActivityType()
											.equals("2")) {
								// 如果商品数量已达到限购数量
								ToastUtils.show(context, "您购买的商品已达到限购数量");
							} else {
								count.setText(""
										+ (Integer.parseInt(count.getText()
												.toString()) + 1));
							}

						}
					});
					dialogView.show();
				}
			}
		});
		// 长按删除
		finalHolder.goodLv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showDeleteShopDialog(itemPosition, finalHolder.selgoods);
				// Returning false leaves the long press unconsumed for the item container.
				return false;
			}
		});
		finalHolder.productDetail.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				showDeleteShopDialog(itemPosition, finalHolder.selgoods);
				// Returning true consumes the long press on the detail area, so no normal click
				// follows it.
				return true;
			}
		});
		return convertView;
	}


	/**
	 *  显示删除整个商品的对话框
	 */
	private void showDeleteShopDialog(final int position, final CheckBox box) {
		// Shows a centered confirmation using the deleteshopdialog layout; the view lookups work
		// only because show() has already created the window content.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,deleteshopdialog.xml文件中定义view内容
		window.setContentView(R.layout.deleteshopdialog);
		// 设置窗口的位置
		window.setGravity(Gravity.CENTER);
		TextView cancel = (TextView) dlg.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		// Confirming closes the dialog first and then deletes the row at the position captured
		// when the dialog opened.
		TextView photoGraph = (TextView) dlg.findViewById(R.id.deleteshop);
		photoGraph.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				deleteShop(position, box);
			}
		});
	}

	/**
	 * 设置修改后的数量
	 */
	private void setProNum(TextView view, String number, int position,
			CheckBox box) {
		// Applies a new quantity to a row: it updates the text, adjusts the global total by the
		// price difference for checked rows, then stores the quantity and the recalculated item
		// count.
		view.setText(number);
		// The old quantity is read from Data.arrayList_cart before it is overwritten, so the
		// difference can be worked out.
		String quanriryStr = Data.arrayList_cart.get(position).getQuantity();
		int quanriry = Integer.parseInt(quanriryStr);
		int numb = Integer.parseInt(number);
		// Only checked rows count in the total; for example, price 12.5 going from 3 to 2
		// subtracts 12.5, and going from 2 to 5 adds 37.5.
		if (box.isChecked()) {
			if (quanriry > numb) {
				Data.Allprice_cart -= Float.parseFloat(Data.arrayList_cart.get(
						position).getSalePrice())
						* (quanriry - numb);
			} else {
				Data.Allprice_cart += Float.parseFloat(Data.arrayList_cart.get(
						position).getSalePrice())
						* (numb - quanriry);
			}
			CartSwipeActivity.changeJiaGe(Data.Allprice_cart);
		}
		// Both lists get the new quantity, so later reads from either source agree.
		Data.arrayList_cart.get(position).setQuantity(number);
		list.get(position).setQuantity(number);
		// Recalculates the total item count across all rows and saves it as "number", as setList
		// does.
		int num = 0;
		for (int i = 0; i < list.size(); i++) {
			Product product = list.get(i);
			num = num + Integer.parseInt(product.getQuantity());
		}
		sharedPreferences.edit().putString("number", num + "").commit();
	}

	/**
	 * 删除指定商品的方法
	 */
	private void deleteShop(int position, CheckBox view) {
		// Deletes a row: it subtracts its value from the total when checked, deletes it on the
		// server or in the local table, then removes it from the lists and the checks array.
		String quanriryStr = Data.arrayList_cart.get(position).getQuantity();
		int quanriry = Integer.parseInt(quanriryStr);
		if (view.isChecked()) {
			// The price is subtracted only for rows that are both checked and clickable, but the
			// activity is notified whenever the row is checked.
			if (view.isClickable()) {
				Data.Allprice_cart -= Float.parseFloat(Data.arrayList_cart.get(
						position).getSalePrice())
						* quanriry;
			}
			CartSwipeActivity.changeJiaGe(Data.Allprice_cart);
		}
		// Logged-in users delete through the server by cart code; guests delete the matching row
		// in the local table.
		if (!"".equals(userTicket)) {
			// 如果用户已登陆删除该条目商品
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userticket", userTicket));
			nameValuePairs.add(new BasicNameValuePair("cartCode", list.get(
					position).getCartCode()));
			// Stores "0" under a key made of product code, activity type and activity code,
			// marking that product as removed in the cart preferences.
			sharedPreferences.edit().putString(
					list.get(position).getProductCode()
							+ list.get(position).getActivityType()
							+ list.get(position).getActivityCode(), "0")
					.commit();
			// The server request runs in the background while the row is removed locally below
			// without waiting for the reply.
			new DeleteProduct("http://shop.example/shop/mobile/delproductva.do", nameValuePairs, position)
					.execute();

		} else {
			// 删除指定位置上的商品
			int i = deleteProductFromLocation(bcode, list.get(position)
					.getProductCode(), list.get(position).getFlashSaleCode(),
					list.get(position).getActivityType(), list.get(position)
							.getActivityCode(), list.get(position)
							.getSellerCode(), list.get(position)
							.getProductAttributesValue());
			if (i > 0) {
				ToastUtils.show(context, "商品删除成功");
			}

		}
		// Removing from the global list and pointing list at it keeps positions in both lists the
		// same after the deletion.
		Data.arrayList_cart.remove(position);
		// From here on, list and Data.arrayList_cart are the same object.
		list = Data.arrayList_cart;
		// Shifts the later flags down by one; for example, [true, false, true] with position 1
		// becomes [true, true].
		if (checks != null && position < checks.length) {
			boolean[] rest = new boolean[checks.length - 1];
			System.arraycopy(checks, 0, rest, 0, position);
			System.arraycopy(checks, position + 1, rest, position, rest.length - position);
			checks = rest;
		}
		// When the last product is gone, the "updateCart" broadcast lets the owning screen
		// refresh.
		if (Data.arrayList_cart.size() == 0) {
			updateCart();
		}

		// Recalculates and saves the remaining item count before the list redraws.
		int num = 0;
		for (int i = 0; i < list.size(); i++) {
			Product product = list.get(i);
			num = num + Integer.parseInt(product.getQuantity());
		}
		sharedPreferences.edit().putString("number", num + "").commit();
		notifyDataSetChanged();
	}

	/**
	 * 创建一个对话框
	 */
	private AlertDialog.Builder myBuilder(Context context) {
		// Returns a plain AlertDialog builder for the quantity dialog; the layout is applied after
		// the dialog is shown.
		LayoutInflater mInflater = this.mInflater;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		return builder;
	}

	/**
	 * Registers the callback that getView calls each time a row's checkbox changes.
	 */
	public void setOnCheckedChanged(onCheckedChanged listener) {
		this.listener = listener;
	}

	/**
	 * 从购物车中删除指定商品
	 */
	private int deleteProductFromLocation(String businessCode,
			String proCode, String fsCode, String actType, String actCode,
			String sellerCode, String productAttributes) {
		// Matches a local cart row on business, product, flash-sale, activity type, activity code
		// and seller; a null attribute uses "is null" because SQL "=" never matches NULL.
		String whereClause = "business_code=? "
				+ "and product_Code=?"
				+ "and flash_sale_code=?"
				+ "and activityType=?"
				+ "and activityCode=?"
				+ "and sellerCode=?"
				+ (productAttributes == null ? "and productAttributes is null"
						: "and productAttributes=?");
		String[] whereArgs = { businessCode, proCode, fsCode, actType,
				actCode, sellerCode, productAttributes };
		// Without attributes only six arguments are passed, matching the six placeholders left in
		// the clause.
		if (productAttributes == null) {
			whereArgs = new String[] { businessCode, proCode, fsCode, actType,
					actCode, sellerCode };
		}
		return db.delete("cart", whereClause, whereArgs);
	}

	// -------------------修改某个商品数量
	public int modifyProNum(String businessCode, String proCode,
			String fsCode, String proNum, String actType, String actCode,
			String sellerCode, String productAttributes) {
		// Writes the new quantity string into the "quantity" column of matching local rows.
		ContentValues content = new ContentValues();
		content.put("quantity", proNum);
		String whereClause = "business_code=? "
				+ "and product_Code=?"
				+ "and flash_sale_code=?"
				+ "and activityType=?"
				+ "and activityCode=?"
				+ "and sellerCode=?"
				+ (productAttributes == null ? "and productAttributes is null"
						: "and productAttributes=?");
		String[] whereArgs = { businessCode, proCode, fsCode, actType,
				actCode, sellerCode, productAttributes };
		// Drops the seventh argument when attributes are null, so the argument count matches the
		// placeholders in the clause.
		if (productAttributes == null) {
			whereArgs = new String[] { businessCode, proCode, fsCode, actType,
					actCode, sellerCode };
		}
		// Returns the number of rows changed, which the callers test with > 0 before updating the
		// view.
		return db.update("cart", content, whereClause, whereArgs);
	}

	/**
	 * Callback the owning screen implements to learn a row's position and its new checked state.
	 */
	public interface onCheckedChanged {
		void getChoiceData(int positon, boolean isChecked);
	}

	/**
	 * Per-row view cache stored in the row's tag.
	 */
	class viewHord {
		private TextView productNameText, productCountText, soldView,
				productAttributesText;
		private TextView pro_count, mark;
		private LinearLayout productDetail;
		private LinearLayout goodLv;
		private ImageView productImage;
		private ImageView delete;
		private CheckBox selgoods;
		private LinearLayout reductionBtn, pushBtn;
		private View reductionView;
		/**
		 * Keeps the watcher currently attached to pro_count so getView can remove it before adding
		 * a new one.
		 */
		private TextWatcher countWatcher;
	}

	// /更新购物车
	protected void updateCart() {
		// Sends the "updateCart" broadcast so any registered receiver can rebuild the cart.
		Intent intent = new Intent();
		intent.setAction("updateCart");
		context.sendBroadcast(intent);
	}

	// /更新价格
	protected void updatePrice() {
		// Sends the "updatePrice" broadcast for receivers that recalculate the price.
		Intent intent = new Intent();
		intent.setAction("updatePrice");
		context.sendBroadcast(intent);
	}

	/**
	 * 检查商品活动状态的异步任务
	 */
	private class CheckSale extends AsyncTask<Object, Object, JSONObject> {
		/**
		 * Posts to a URL and changes a row's mark and checkbox according to the reply code.
		 */
		String url;
		List<BasicNameValuePair> nameValuePairs;
		TextView mark;
		android.widget.CheckBox sel;
		int position;

		public CheckSale(String url,
				List<BasicNameValuePair> nameValuePairs, TextView mark,
				android.widget.CheckBox sel, int position) {
			this.url = url;
			this.nameValuePairs = nameValuePairs;
			this.mark = mark;
			this.sel = sel;
			this.position = position;
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			// NetUtil.getResponseForPost runs off the main thread here and its result is handed to
			// onPostExecute.
			JSONObject json = NetUtil.getResponseForPost(url, nameValuePairs);
			return json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			String code = null;
			// A null reply changes nothing on the row.
			if (result != null) {
				try {
					code = result.getString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Code "6" labels the row 过期 and hides its checkbox; code "7" labels it 特价 and
				// makes it clickable and checked.
				if (code.equals("6")) {
					mark.setText("过期");
					sel.setVisibility(View.GONE);
				} else if (code.equals("7")) {
					mark.setText("特价");
					sel.setClickable(true);
					sel.setChecked(true);
				}

			}
		}
	}

	/**
	 * 该方法用于判断是否显示提示语句
	 */

	private String GetshowInfo(int position) {
		// Returns the toast text for a row in a blocked state, using the same activity type and
		// state code branches as getView; states that allow changes, and unmatched states, give
		// "".
		String activityType = list.get(position).getActivityType();
		String hintInfo = "";
		if (activityType.equals("0")) {
			if (list.get(position).getProductStateCode().equals("3")) {
				hintInfo = "";
			} else if (list.get(position).getProductStateCode().equals("0")) {
				hintInfo = "该商品已售罄";
			}
		} else {
			if (!"".equals(list.get(position).getProductStateCode())
					&& list.get(position).getProductStateCode() != null) {
				if (list.get(position).getProductStateCode().equals("1")
						|| list.get(position).getProductStateCode().equals("2")) {
					hintInfo = "该商品已过期";
				} else if (list.get(position).getProductStateCode().equals("3")) {
					hintInfo = "";
				} else if (list.get(position).getProductStateCode().equals("4")) {
					hintInfo = "该商品库存不足，请删除后重新添加";
				} else if (list.get(position).getProductStateCode().equals("0")) {
					hintInfo = "该商品已售罄";
				}
			}
		}
		return hintInfo;
	}

	/**
	 * asyncTask to the service
	 */
	private class DeleteProduct extends AsyncTask<Object, Object, JSONObject> {
		/**
		 * Posts a cart deletion in the background, with a blocking progress dialog shown while it
		 * runs.
		 */
		String url;
		List<BasicNameValuePair> nameValuePairs;
		int p;

		public DeleteProduct(String url,
				List<BasicNameValuePair> nameValuePairs, int p) {
			this.url = url;
			this.nameValuePairs = nameValuePairs;
			this.p = p;
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			JSONObject json = NetUtil.getResponseForPost(url, nameValuePairs);
			return json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog was made non-cancelable in the constructor, so the screen waits until
			// onPostExecute dismisses it.
			cpddialog.show();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The dialog is dismissed first, so it closes even for a null reply or a parse error.
			cpddialog.dismiss();
			try {
				if (result != null) {
					System.out.println(result);
					String code = result.getString("code");
					System.out.println(code);
					String msg = result.getString("msg");
					// Both branches show the server's msg; the local count was already
					// recalculated in deleteShop.
					if (code.equals("7")) {
						// 总件数已在 deleteShop 中按剩余商品重新计算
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
	 * asyncTask to the service
	 */
	private class UpdateQuantity extends
			AsyncTask<Object, Object, JSONObject> {
		/**
		 * Posts a quantity change for the cart code; the row is updated only through mHandler
		 * after a success code.
		 */
		String url;
		List<BasicNameValuePair> nameValuePairs;

		public UpdateQuantity(String url,
				List<BasicNameValuePair> nameValuePairs) {
			this.url = url;
			this.nameValuePairs = nameValuePairs;
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			JSONObject json = NetUtil.getResponseForPost(url, nameValuePairs);
			return json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Blocks input with the progress dialog while the request runs.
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
					String msg = result.getString("msg");
					// Code "5" is the only reply that applies the change, by sending the what == 1
					// message to mHandler.
					if (code.equals("5")) {
						Message ms = new Message();
						ms.what = 1;
						mHandler.sendMessage(ms);
					} else if (code.equals("8")) {
						ToastUtils.show(context, "抢购商品只剩下" + msg + "件");
					} else if (code.equals("10")) {
						ToastUtils.show(context, msg);
					} else {
						ToastUtils.show(context, "购物车商品数量修改失败");
					}
				}
			} catch (Exception e) {
				// A missing "code" or "msg" key, or any other error while reading the reply, shows
				// the failure toast.
				ToastUtils.show(context, "购物车商品数量修改失败");
			}
		}
	}

}
