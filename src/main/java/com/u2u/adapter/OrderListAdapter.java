/*
 * Binds each order to a list row that shows its state text, order code, rounded total and up to
 * three product images, plus a pay button for unpaid orders. Rows read two parallel lists passed
 * together to setList: the orders, and at the same index that order's product list. Tapping a row
 * opens the order detail screen with both entries, and tapping pay formats the total and starts
 * the payment-type screen for a result. A background POST task can open a full-screen share popup,
 * and closing that popup, or a response that does not lead to it, broadcasts a request to refresh
 * the order list.
 */
package com.u2u.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.u2u.R;
import com.u2u.activity.OrderDetailActivity;
import com.u2u.activity.OrderListActivity;
import com.u2u.activity.PayTypeActivity;
import com.u2u.entity.CouponShareInfo;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.OrderMain;
import com.u2u.entity.PalmSpike;
import com.u2u.entity.Product;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAdapter extends BaseAdapter{
	private List<OrderMain> mList;
	/**
	 * One entry per order at the same index as mList; getView casts each entry to a List<Product>,
	 * so entries of any other type fail there.
	 */
	private List<Object> CodeList = new ArrayList<Object>();
	private Context mContext;
	private DecimalFormat df ;
	private SharedPreferences userSharedPreferences;
	private PopupWindow popupWindow;
	private String flag;
	/**
	 * Filled from the order whose pay button was tapped last.
	 */
	private String userPhone,orderCodeStr,etime,startTime;
	private String orderCode;
	private String userCodeStr;
	public OrderListAdapter(Context context) {
		mContext=context;
		df=new DecimalFormat(".##");//保留两位小数
		userSharedPreferences = context.getSharedPreferences("user",Context.MODE_PRIVATE);
		if (userSharedPreferences.contains(LoginJsonClass.USERCODE)) {
			// Stays null when the "user" preferences hold no user code.
			userCodeStr = userSharedPreferences.getString(LoginJsonClass.USERCODE, null);
		}
		
		
	}
	
	public void setTag(String flag){
		this.flag=flag;
	}
	
	/**
	 * Both lists are kept by reference; codeList needs an entry at every index of list, because
	 * getView reads CodeList.get(position) for each row.
	 */
	public void setList(List<OrderMain> list ,List<Object> codeList) {
		mList = list;
		CodeList = codeList;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before setList is
		// called.
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList==null?null:mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Rows are recycled: a new row caches its view lookups in a ViewHolder stored as the tag,
		// and a reused row takes them back. Every branch below must therefore set each visibility
		// it depends on, which is why each case sets all four image layouts.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_order_listitem1, null,false);
			holder.orderState=(TextView) convertView.findViewById(R.id.orderState);
			holder.orderCode=(TextView) convertView.findViewById(R.id.orderCode);
			holder.totalPrice=(TextView) convertView.findViewById(R.id.totalPrice);
			holder.orderLv=(LinearLayout) convertView.findViewById(R.id.orderItemLv);
			holder.toPayBtn=(TextView) convertView.findViewById(R.id.topay);
			holder.proImage1=(ImageView) convertView.findViewById(R.id.pro_image_1);
			holder.proImage2=(ImageView) convertView.findViewById(R.id.pro_image_2);
			holder.proImage3=(ImageView) convertView.findViewById(R.id.pro_image_3);
			holder.proImageLv1 = (LinearLayout) convertView.findViewById(R.id.pro_image_lv_1);
			holder.proImageLv2 = (LinearLayout) convertView.findViewById(R.id.pro_image_lv_2);
			holder.proImageLv3 = (LinearLayout) convertView.findViewById(R.id.pro_image_lv_3);
			holder.proImageLv4 = (LinearLayout) convertView.findViewById(R.id.pro_image_lv_4);
			holder.proNumOnly = (TextView) convertView.findViewById(R.id.pro_num_only);
			holder.proNum = (TextView) convertView.findViewById(R.id.pro_num);
			holder.proName = (TextView) convertView.findViewById(R.id.pro_name);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Writes the page number into a static view of the list activity, counting five orders per
		// page: position 7 gives 7/5+1 = 2.
		OrderListActivity.currentPage.setText(new StringBuilder().append(position/5 + 1).toString());
		@SuppressWarnings("unchecked")
		List<Product> list = (List<Product>) CodeList.get(position);
		// Sums the product counts and skips null or empty ones, so counts "2", "" and "3" give 5;
		// a non-numeric count throws NumberFormatException.
		int num = 0;
		for (int i = 0; i < list.size(); i++) {
			String numStr = list.get(i).getProductCount();
			if (numStr != null && !"".equals(numStr)) {
				num+=Integer.parseInt(numStr);
			}
		}
		// The layout depends on how many products the order has: one shows a single image, its
		// name and "×n"; two shows two images and the "共n件" total; the default branch shows the
		// first three images and the total.
		switch (list.size()) {
		case 1:
			holder.proImageLv1.setVisibility(View.VISIBLE);
			holder.proImageLv2.setVisibility(View.GONE);
			holder.proImageLv3.setVisibility(View.GONE);
			holder.proImageLv4.setVisibility(View.VISIBLE);
			holder.proNumOnly.setText("×" + num);
			holder.proNum.setVisibility(View.GONE);
			holder.proNumOnly.setVisibility(View.VISIBLE);
			// The image path is built from the product's child category code and product code with
			// a "-1.jpg" suffix.
			ImageLoader.getInstance().displayImage("http://img.shop.example/images/mobile/product/"+list.get(0).getChildcaCode()+"/"+list.get(0).getProductCode()+"-1.jpg", holder.proImage1);
			holder.proName.setText(list.get(0).getProductName());
			break;
		case 2:
			holder.proImageLv1.setVisibility(View.VISIBLE);
			holder.proImageLv2.setVisibility(View.VISIBLE);
			holder.proImageLv3.setVisibility(View.GONE);
			holder.proImageLv4.setVisibility(View.GONE);
			holder.proNumOnly.setVisibility(View.GONE);
			holder.proNum.setVisibility(View.VISIBLE);
			holder.proNum.setText("共" + num + "件");
			ImageLoader.getInstance().displayImage("http://img.shop.example/images/mobile/product/"+list.get(0).getChildcaCode()+"/"+list.get(0).getProductCode()+"-1.jpg", holder.proImage1);
			ImageLoader.getInstance().displayImage("http://img.shop.example/images/mobile/product/"+list.get(1).getChildcaCode()+"/"+list.get(1).getProductCode()+"-1.jpg", holder.proImage2);
			
			break;
		default:
			holder.proImageLv1.setVisibility(View.VISIBLE);
			holder.proImageLv2.setVisibility(View.VISIBLE);
			holder.proImageLv3.setVisibility(View.VISIBLE);
			holder.proImageLv4.setVisibility(View.GONE);
			holder.proNumOnly.setVisibility(View.GONE);
			holder.proNum.setVisibility(View.VISIBLE);
			holder.proNum.setText("共" + num + "件");
			ImageLoader.getInstance().displayImage("http://img.shop.example/images/mobile/product/"+list.get(0).getChildcaCode()+"/"+list.get(0).getProductCode()+"-1.jpg", holder.proImage1);
			ImageLoader.getInstance().displayImage("http://img.shop.example/images/mobile/product/"+list.get(1).getChildcaCode()+"/"+list.get(1).getProductCode()+"-1.jpg", holder.proImage2);
			ImageLoader.getInstance().displayImage("http://img.shop.example/images/mobile/product/"+list.get(2).getChildcaCode()+"/"+list.get(2).getProductCode()+"-1.jpg", holder.proImage3);
			break;
		}
		
		final OrderMain map=mList.get(position);
		// The pay button shows only when the pay type is not "0" and the state is "5".
		if (map.getPayType().equals("0") || !map.getOrderState().equals("5")) {
			holder.toPayBtn.setVisibility(View.GONE);
		}else {
			holder.toPayBtn.setVisibility(View.VISIBLE);
		}
		
		// Without a start time the estimate is cut to its first 16 characters; with one, the text
		// joins the start's first 16 characters and characters 11 to 15 of the estimate with "--".
		String orderEstimateTime = map.getOrderEstimateTime();
		String orderStartTime = map.getOrderStartTime();
		String orderTime="";
		if (orderEstimateTime!=null && !"".equals(orderEstimateTime)) {
			if ("".equals(orderStartTime) || orderStartTime==null) {
				if (orderEstimateTime.length()>16) {
					orderTime="您的订单预计"+orderEstimateTime.substring(0, 16)+" 前送达您手中";
				}else {
					orderTime="您的订单预计"+orderEstimateTime+" 前送达您手中";
				}
			}else {
				orderTime="您的订单预计"+orderStartTime.substring(0, 16)+"--"+orderEstimateTime.substring(11, 16)+"送达您手中";
			}
		}
		/*
		 * 设置状态
		 */
		switch (map.getOrderState()) {
		// States 0 to 3 share one label and 4 and 6 share another; a state not listed here sets no
		// text, so a recycled row keeps its previous label.
		case "0":
			holder.orderState.setText("正在出库");
			break;
		case "1":
			holder.orderState.setText("正在出库");
			break;
		case "2": 
			holder.orderState.setText("正在出库");
			break;
		case "3": 
			holder.orderState.setText("正在出库");
			break;
		case "4":
			holder.orderState.setText("正在配送");
			break;
		case "5": //未付款
			holder.orderState.setText("待付款");
			break;
		case "6":
			holder.orderState.setText("正在配送");
			break;
		case "7": //已完成
			holder.orderState.setText("收货完成");
			break;
		case "8": //待评价
			holder.orderState.setText("待评价");
			break;
		case "9": //已评价
			holder.orderState.setText("已评价");
			break;
		case "10":
			holder.orderState.setText("已取消");
			break;
		}
		// The listener is set again on every bind, so a recycled row always points at its current
		// position.
		holder.orderLv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail screen opens only if the order has at least one product; the order
				// and its product list go as Serializable extras, so both must implement
				// Serializable or the cast throws.
				if (((List<?>) CodeList.get(position)).size()>0) {
					Intent intent = new Intent(mContext,OrderDetailActivity.class);
					intent.putExtra("order",(Serializable)mList.get(position));
					intent.putExtra("codeList",(Serializable)CodeList.get(position));
					mContext.startActivity(intent);
				}
				
			}
		});
		holder.toPayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String orderValidity = mList.get(position).getOverCoupon();
				// Payment goes ahead only when this field is "0"; any other value shows the
				// expired toast.
				if (orderValidity.equals("0")) {
					orderCodeStr=mList.get(position).getOrderCode();
					userPhone = mList.get(position).getAddresseePhone();
					etime = mList.get(position).getOrderEstimateTime();
					startTime = mList.get(position).getOrderStartTime();
					String price = mList.get(position).getOrderTotalPrice();
					Log.v("orderCodeStr",orderCodeStr+"" );
					Log.v("price",price+"" );
					// An empty or null total ends the click without feedback; the empty check
					// comes first, so a null does not throw here.
					if ("".equals(price) || price==null) {
						return;
					}
					double priceD=Double.parseDouble(price);
					// The two-decimal value goes back to text here and is parsed again in
					// startPayTypeActivity.
					String priceStr = get2Double(priceD)+"";
					Log.v("priceStr",priceStr+"" );
					startPayTypeActivity(priceStr,position);
					
				}else {
					ToastUtils.show(mContext, "该订单已过期");
				}
				
				
					
			}
		});
		holder.orderCode.setText(map.getOrderCode());
		// Rounds to two places for display; a whole total such as 5 shows as "￥5.0".
		holder.totalPrice.setText("￥"+roundDouble(Double.parseDouble(map.getOrderTotalPrice()), 2));
		return convertView;
	}
	
	private class ViewHolder{
		TextView orderState;
		TextView orderCode;
		TextView totalPrice;
		TextView proNum;
		TextView proNumOnly;
		TextView proName;
		LinearLayout orderLv;
		LinearLayout proImageLv1;
		LinearLayout proImageLv2;
		LinearLayout proImageLv3;
		LinearLayout proImageLv4;
		ImageView proImage1;
		ImageView proImage2;
		ImageView proImage3;
		TextView toPayBtn;
	}
	
	
	/**
	 * Needs mContext to be an Activity because of the cast. A total of zero or less starts
	 * nothing; otherwise type "1", the total and the row position are sent with request code 4331.
	 */
	public void startPayTypeActivity(String totlePrice, int position) {
		Intent intent = new Intent(mContext,PayTypeActivity.class);
		intent.putExtra("type", "1");
		/**
		 * 订单总价
		 */	
		double totlePrice1 = Double.parseDouble(totlePrice);
		if (!(totlePrice1<=0.00)) {
			intent.putExtra("totlePrice", totlePrice1+"");
			intent.putExtra("position", position);
			((Activity)mContext).startActivityForResult(intent, 4331);
		}
	}
	
	/**
	 * Rounds half up by scaling: 7.126 gives floor(712.6 + 0.5) = 713, then 713 / 100 = 7.13.
	 * Because doubles are inexact, a value exactly at a half step may round down.
	 */
	public static Double roundDouble(double val, int precision) {
		Double ret = null;
		double factor = Math.pow(10, precision);
		try {
			ret = Math.floor(val * factor + 0.5) / factor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	// 通知订单列表刷新
	protected void update() {
		// Received only by receivers registered for the "updateOrderList" action.
		Intent intent = new Intent();
		intent.setAction("updateOrderList");
		mContext.sendBroadcast(intent);

	}
	
	/**
	 * Formats to two decimals and parses back. Example: 3.456 becomes "3.46" and then 3.46, while
	 * 5 becomes 5.0, so string concatenation yields "5.0". The text is formatted with a dot
	 * separator so it parses back in any locale.
	 */
	public static double get2Double(double value){
		DecimalFormat df=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		return new Double(df.format(value).toString());
	}
	
	/**
	 * Shows a full-screen popup with the image at url, sized from the screen height with integer
	 * division from left to right. For a height of 1862, the image is 736 wide and 1241 tall, and
	 * the share button is 552 by 189.
	 */
	protected void initPopuptWindow(String url,final String orderCode) {
		com.u2u.utils.cache.ImageLoader imageLoader = new com.u2u.utils.cache.ImageLoader(mContext);
		LayoutInflater layoutInflater = (LayoutInflater) ((Activity) mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@SuppressLint("InflateParams")
		View thisView = layoutInflater.inflate(R.layout.activity_fenxiang, null);
		final ImageView headImage = (ImageView) thisView.findViewById(R.id.head_image);
		RelativeLayout headImageLv = (RelativeLayout) thisView.findViewById(R.id.head_image_lv);
		final ImageView fenxiang = (ImageView) thisView.findViewById(R.id.fenxiang);
		ImageView closePopuwindow = (ImageView) thisView.findViewById(R.id.closePopuwindow);
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels; // 屏幕高度（像素）
		imageLoader.DisplayImage(url, headImage, false);
		headImage.setLayoutParams(new RelativeLayout.LayoutParams(height * 552 * 2 / 931 / 3, height * 2 / 3));
		headImageLv.setLayoutParams(new LinearLayout.LayoutParams(height * 552 * 2 / 931 / 3, height * 2 / 3));
		fenxiang.setLayoutParams(new LinearLayout.LayoutParams(height * 552 / 931 / 2, height * 552 * 124 / 931 / 2 / 362));
		/*******分享******/
		popupWindow = new PopupWindow(thisView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setFocusable(true);
		// A background drawable is set so the focusable popup can be closed with Back or by
		// touching outside it.
		ColorDrawable dw = new ColorDrawable(0x01ffffff);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// Anchored to the activity's decor view, so mContext must be an Activity.
		popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		fenxiang.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// Share text, title and base URL come from the "set" preferences, each defaulting
				// to an empty string, and the order code is appended to the URL.
				SharedPreferences setPreferences = mContext.getSharedPreferences("set", mContext.MODE_PRIVATE);
				String mShareContent = setPreferences.getString("redPackageContent", "");
				String title = setPreferences.getString("redPackageTitle", "");
				String url = setPreferences.getString("redPackageUrl", "")+orderCode;
				CouponShareInfo.initConfig(mContext, mShareContent, title, url).openShare((Activity) mContext, false);
			}
		});

		closePopuwindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}

		});
		
		// Every way of closing the popup, including the close button and Back, sends the refresh
		// broadcast.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {            
	        @Override            
	        public void onDismiss() {
	        	update();
	        }            
		});
	}
	
	
	/**
	 * Acts as a toggle: if a popup is already showing, it is closed rather than opened again.
	 */
	private void getPopupWindow(String url,String orderCode) {
		if (null != popupWindow && popupWindow.isShowing()) {
			closePopupWindow();
		} else {
			initPopuptWindow(url,orderCode);
			System.out.println(url);
		}
	}
	
	
	/**
	 * Clearing the field makes the next getPopupWindow call build a new popup; window alpha is
	 * reset to fully opaque, and the dismiss also triggers the refresh broadcast.
	 */
	private void closePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			WindowManager.LayoutParams params2 = ((Activity) mContext).getWindow().getAttributes();
			params2.alpha = 1f;
			((Activity) mContext).getWindow().setAttributes(params2);
		}
	}
	
	/**
	 * Posts the given pairs to url in the background and handles the reply on the UI thread. A
	 * code of "0" with a redUrl of "0" opens the popup with an image path built from the business
	 * code, activity type and activity code; other replies refresh the list. A null reply does
	 * nothing, and a JSONException is only logged.
	 */
	private class GetPayActivity extends AsyncTask<Object,Object,JSONObject>{
		String url;
		List<BasicNameValuePair> list =new ArrayList<BasicNameValuePair>();
		String orderCode;
		public GetPayActivity(String url, List<BasicNameValuePair> valuePairs) {
			this.url=url;
			this.list=valuePairs;
		}
		@Override
		protected JSONObject doInBackground(Object... params) {
			JSONObject json = NetUtil.getResponseForPost(url, list);
			return json;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				Log.v("result", result +"");
				MobileItf mobileItf =(MobileItf) GsonTools.getObject(result.toString(), MobileItf.class);
				if (mobileItf.getCode().equals("0")) {
					try {
						PalmSpike sPalmSpike = (PalmSpike) GsonTools.getObject(result.getJSONObject("data").toString(), PalmSpike.class);
						if (sPalmSpike.getRedUrl().equals("0")) {
							getPopupWindow("http://img.shop.example/images/mobile/activity_theme/" + sPalmSpike.getBusinessCode() + "/android/" + sPalmSpike.getActivityType() + "/" + sPalmSpike.getActivityCode()+"-1" + ".jpg",orderCode);
						}else {
							update();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					update();
				}
			}
		}
	}
	
}
