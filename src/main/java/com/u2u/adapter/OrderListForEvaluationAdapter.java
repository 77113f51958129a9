/*
 * Binds orders awaiting evaluation to list rows, using two position-aligned lists: `mList` holds
 * the orders and `CodeList` holds each order's product list at the same index. `getView` fills a
 * nested product list and the formatted total. It also wires three actions on each row: order
 * detail, evaluation and buy-again. It writes a page number into a static view on
 * `OrderListActivity`, so that screen must have set it before rows render. The popup methods build
 * a full-screen share window sized from the screen height; dismissing it broadcasts
 * `updateOrderList` so listeners can refresh.
 */
package com.u2u.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.OrderDetailActivity;
import com.u2u.activity.OrderEvalutionActivity;
import com.u2u.activity.OrderListActivity;
import com.u2u.entity.CouponShareInfo;
import com.u2u.entity.OrderMain;
import com.u2u.entity.Product;
import com.u2u.utils.ToastUtils;
import com.u2u.utils.cache.ImageLoader;
import com.u2u.widgets.MListView;
import com.umeng.socialize.controller.UMSocialService;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderListForEvaluationAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrderMain> mList;
	/**
	 * Parallel to `mList` by position; each element is cast to `List<Product>`, so the two lists
	 * must have equal length and matching order.
	 */
	private List<Object> CodeList = new ArrayList<Object>();
	private PopupWindow popupWindow;

	public OrderListForEvaluationAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Swaps both lists by reference and redraws. Passing lists of different sizes makes `getView`
	 * or a click fail at the first unmatched position.
	 */
	public void setList(List<OrderMain> list, List<Object> CodeList) {
		this.mList = list;
		this.CodeList = CodeList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.order_for_evaluation_item, null, false);
			holder.totalPrice = (TextView) convertView
					.findViewById(R.id.total_price);
			holder.prolistview = (MListView) convertView
					.findViewById(R.id.pro_listview);
			holder.orderLv = (LinearLayout) convertView
					.findViewById(R.id.orderLv);
			holder.evaluation = (TextView) convertView
					.findViewById(R.id.evaluation);
			holder.buyAgain = (TextView) convertView
					.findViewById(R.id.buy_again);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Assumes five orders per page, e.g. position 7 gives 7/5+1 = 2.
		OrderListActivity.currentPage.setText((position / 5 + 1) + "");

		final List<Product> productList = (List<Product>) CodeList
				.get(position);
		final OrderMain map = (OrderMain) mList.get(position);

		// A fresh product adapter is made on every bind, so a recycled row never keeps the
		// previous order's products.
		OrderForEvaluationProductAdapter mAdapter = new OrderForEvaluationProductAdapter(
				mContext);
		holder.prolistview.setAdapter(mAdapter);
		mAdapter.setmList(productList,map.getOrderCode());
		holder.orderLv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到订单详情
				if (((List<Product>) CodeList.get(position)).size() > 0) {
					Intent mit = new Intent(mContext, OrderDetailActivity.class);
					mit.putExtra("order", (Serializable) mList.get(position));
					mit.putExtra("codeList", (Serializable) CodeList.get(position));
					mContext.startActivity(mit);
				}
			}
		});
		holder.evaluation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转到评价页面
				Intent mIntent = new Intent(mContext,
						OrderEvalutionActivity.class);
				// The evaluation screen gets the whole product list plus the order code, read at
				// click time from `CodeList`.
				mIntent.putExtra("productList",
						(Serializable) (CodeList.get(position)));
				mIntent.putExtra("ocode", map.getOrderCode());
				mContext.startActivity(mIntent);

			}
		});

		holder.buyAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转到订单订单创建界面
				Intent mit = new Intent();
				// Re-reads the list at click time rather than using the `productList` captured
				// when the row was bound.
				List<Product> productList = (List<Product>) CodeList
						.get(position);
				List<Product> list = new ArrayList<Product>();
				for (int i = 0; i < productList.size(); i++) {
					// 去掉已下架产品
					if ("0".equals(productList.get(i).getProductState())) {
						list.add(productList.get(i));
					}
				}
				if (list.size() > 0) {
					mit.putExtra("list", (Serializable) list);
					// Targets the order-creation screen by action string, not by class, so the
					// manifest's intent filter decides which activity opens.
					mit.setAction("android.intent.action.activityOrderCreate");
					mContext.startActivity(mit);
				} else {
					ToastUtils.show(mContext, mContext.getResources()
							.getString(R.string.buy_again_hint));
				}

			}
		});

		// `parseDouble` runs before `roundDouble`, so its try block does not cover a non-numeric
		// price string.
		holder.totalPrice.setText("\uffe5"
				+ roundDouble((Double.parseDouble(map.getOrderTotalPrice())),
						2));
		return convertView;
	}

	/**
	 * Rounds half up by shifting the decimal point: 3.456 with precision 2 becomes
	 * floor(345.6+0.5)/100 = 3.46. Returns null only if the arithmetic throws.
	 */
	public static Double roundDouble(double val, int precision) {
		Double ret = null;
		try {
			double factor = Math.pow(10, precision);
			ret = Math.floor(val * factor + 0.5) / factor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Sent from the popup's dismiss listener so that order-list receivers can reload.
	 */
	protected void update() {
		Intent mIntent = new Intent();
		mIntent.setAction("updateOrderList");
		mContext.sendBroadcast(mIntent);

	}

	/**
	 * Rounds by formatting to two decimals with `DecimalFormat` and parsing back, e.g. 2.5 becomes
	 * "2.50" and then 2.5.
	 */
	public static double get2Double(double value) {
		DecimalFormat df = new DecimalFormat("0.00");
		return new Double(df.format(value).toString());

	}

	/**
	 * Requires `mContext` to be an `Activity`, since it casts it for the inflater, the display
	 * metrics and the window.
	 */
	protected void initPopuptWindow(String url, final String orderCode) {
		ImageLoader loader = new ImageLoader(mContext);
		LayoutInflater layoutInflater = (LayoutInflater) ((Activity) mContext)
				.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		View popupWindow_view = layoutInflater.inflate(
				R.layout.activity_fenxiang, null);

		ImageView ivfx = (ImageView) popupWindow_view
				.findViewById(R.id.head_image);
		RelativeLayout ivpng = (RelativeLayout) popupWindow_view
				.findViewById(R.id.head_image_lv);
		ImageView fx = (ImageView) popupWindow_view.findViewById(R.id.fenxiang);
		ImageView closePopuwindow = (ImageView) popupWindow_view
				.findViewById(R.id.closePopuwindow);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		int heightPixels = mDisplayMetrics.heightPixels;

		loader.DisplayImage(url, ivfx, false);
		// Sizes are integer arithmetic on the screen height; with 1862 px the image is 736×1241
		// and the share button 552×189.
		ivfx.setLayoutParams(new RelativeLayout.LayoutParams(
				heightPixels * 552 * 2 / 931 / 3, heightPixels * 2 / 3));
		ivpng.setLayoutParams(new LinearLayout.LayoutParams(
				heightPixels * 552 * 2 / 931 / 3, heightPixels * 2 / 3));
		fx.setLayoutParams(new LinearLayout.LayoutParams(
				heightPixels * 552 / 931 / 2, heightPixels * 552 * 124 / 931 / 2 / 362));
		popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		popupWindow.setFocusable(true);

		// A nearly transparent background drawable is set so the popup has a background while
		// showing almost nothing.
		ColorDrawable dw = new ColorDrawable(0x01ffffff);
		popupWindow.setBackgroundDrawable(dw);

		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		popupWindow.showAtLocation(((Activity) mContext).getWindow()
				.getDecorView(), Gravity.CENTER, 0, 0);

		fx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SharedPreferences mSharedPreferences = mContext
						.getSharedPreferences("set", Context.MODE_PRIVATE);
				String mShareContent = mSharedPreferences.getString(
						"redPackageContent", "");
				String title = mSharedPreferences.getString("redPackageTitle",
						"");
				// The order code is appended to the stored base URL, so the shared link differs
				// per order.
				String mUrl = mSharedPreferences.getString("redPackageUrl", "")
						+ orderCode;
				UMSocialService mCouponShareInfo = CouponShareInfo.initConfig(
						mContext, mShareContent, title, mUrl);
				mCouponShareInfo.openShare((Activity) mContext, false);
			}
		});
		closePopuwindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		// 设置popupWindow的弹窗消失监听
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				update();// 关闭时刷新页面
			}
		});
	}

	/**
	 * Toggles the popup: an existing one is closed, otherwise a new one is built and shown.
	 */
	private void getPopupWindow(String url, String orderCode) {
		if (null != popupWindow) {
			closePopupWindow();
		} else {
			initPopuptWindow(url, orderCode);
			System.out.println(url);
		}
	}

	/**
	 * Clears the field only when the popup was showing. It then restores the window alpha to 1.
	 */
	private void closePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;

			// 获得当前window的参数
			WindowManager.LayoutParams params = ((Activity) mContext).getWindow()
					.getAttributes();
			// 修改参数，让背景恢复不透明
			params.alpha = 1f;
			// 设置参数后重新写入进window
			((Activity) mContext).getWindow().setAttributes(params);
		}
	}

	/**
	 * Caches row subviews in the view tag so recycled rows skip `findViewById`.
	 */
	private class ViewHolder {
		TextView totalPrice;
		MListView prolistview;
		TextView evaluation;
		LinearLayout orderLv;
		TextView buyAgain;
	}
}
