/*
 * Supplies the cells of a product grid. Each cell shows a product's name and sale price, a status
 * strip, and a struck-through reference price when that price is higher than the sale price. When
 * state is 0 it also shows an image loaded by URL. setList must run before the grid is drawn: it
 * installs the product list, sets the image mode and fills proNameTxtList with one placeholder
 * TextView per product. getView then swaps in the real name view for each position it binds, and
 * the two private height helpers read those stored name views to size neighbouring cells.
 */
package com.u2u.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.u2u.R;
import com.u2u.entity.Product;
import com.u2u.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品网格列表数据适配器
 * 
 */
public class ProduvtIndexGridViewAdapter extends BaseAdapter {
	/**
	 * mList获得List<Product>集合
	 */
	private List<Product> mList = new ArrayList<Product>();
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 是否繁忙
	 */
	private boolean mBusy = false;
	// 用于存储显示商品名称的Textview对象
	private List<TextView> proNameTxtList = new ArrayList<TextView>();
	/**
	 * Image mode passed to setList; getView loads product images only while it is 0.
	 */
	private int state = 0;

	/**
	 * 构造方法，初始化当前
	 * 
	 * @param context
	 */
	public ProduvtIndexGridViewAdapter(Context context) {
		mContext = context;
		imageLoader = ImageLoader.getInstance();
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	/**
	 * 设置产品list集合
	 * 
	 * @param list
	 * @param i
	 */
	public void setList(List<Product> list, int i) {
		// The caller's list is kept by reference, so later changes to it show on the next redraw.
		mList = list;
		proNameTxtList = new ArrayList<TextView>();
		this.state = i;
		Log.v("state", i + "");
		// One placeholder per product keeps proNameTxtList the same size as mList, so getView's
		// set(position, ...) has a slot; with three products the list holds three TextViews.
		for (int j = 0; j < list.size(); j++) {
			proNameTxtList.add(new TextView(mContext));
		}
		notifyDataSetChanged();
	}

	/**
	 * 获取集合总条数
	 */
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * 获取指定位置元素
	 */
	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	/**
	 * 获取指定位置元素Id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	private onItemClickListener mListener = null;

	public void setOnGridItemClickListener(onItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * 构建自定义的接口 当子项中有点击事件时，需要调用该接口
	 */
	public interface onItemClickListener {
		public void onItemClick(View v, final int position);
	}

	private static class ViewHolder {
		TextView proName;
		TextView proPriceMe;// 售价
		TextView proRefPrice;// 原价
		LinearLayout productStatus;
		ImageView proImgPath;
	}

	private ImageLoader imageLoader;

	@Override
	@SuppressLint({ "NewApi", "InflateParams" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_product_gridview_item, null, false);
			vh.proName = (TextView) convertView.findViewById(R.id.textView1);
			vh.proPriceMe = (TextView) convertView.findViewById(R.id.priPrices);
			vh.productStatus = (LinearLayout) convertView
					.findViewById(R.id.productStatus);
			vh.proImgPath = (ImageView) convertView
					.findViewById(R.id.productImage);
			vh.proRefPrice = (TextView) convertView.findViewById(R.id.refPrice);
			// 原价加删除线
			vh.proRefPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG
							| Paint.ANTI_ALIAS_FLAG);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Records which name TextView currently shows this position, replacing the placeholder or
		// the view recorded earlier.
		proNameTxtList.set(position, vh.proName);
		// Any state other than the string "0" shows the productStatus strip, and "0" hides it.
		if (mList.get(position).getProductState().equals("0")) {
			vh.productStatus.setVisibility(View.GONE);
		} else {
			vh.productStatus.setVisibility(View.VISIBLE);
		}
		String priceStr = mList.get(position).getSalePrice();
		String refPriceStr = mList.get(position).getRefPrice();
		// The reference price is shown only when both prices are non-empty and the reference is
		// higher: sale "80" with reference "100" shows it struck through, while "100" with "100"
		// hides it. Text that is not a number makes Double.parseDouble throw
		// NumberFormatException.
		if ("".equals(priceStr) || "".equals(refPriceStr) || priceStr == null
				|| refPriceStr == null) {
			vh.proRefPrice.setVisibility(View.GONE);
		} else {
			double price = Double.parseDouble(priceStr);
			double refPriceF = Double.parseDouble(refPriceStr);
			if (refPriceF > price) {
				vh.proRefPrice.setVisibility(View.VISIBLE);
			} else {
				vh.proRefPrice.setVisibility(View.GONE);
			}
		}
		vh.proName.setText(mList.get(position).getProductName());
		vh.proPriceMe.setText("￥" + mList.get(position).getSalePrice());
		// The text is set whenever the reference price is non-empty, even when the check above has
		// hidden the view.
		if (!"".equals(mList.get(position).getRefPrice())) {
			vh.proRefPrice.setText("￥" + mList.get(position).getRefPrice());
		}
		// 商品展示图片
		if (state == 0) {
			MyImageLoader.setImageLoader("http://img.shop.example/images/mobile/product/"
					+ mList.get(position).getChildcaCode()
					+ "/"
					+ mList.get(position).getProductCode() + "-1.jpg",
					vh.proImgPath);
		}
		return convertView;
	}

	// 将相邻两项的名称布局设置为两者中较大的高度
	private void setHeight(int position) {
		int praentPosition;
		praentPosition = position - 1;
		int width = proNameTxtList.get(praentPosition).getWidth();
		int height0 = proNameTxtList.get(praentPosition).getHeight();
		int height1 = proNameTxtList.get(position).getHeight();
		int Height = height0 > height1 ? height0 : height1;
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				width, Height);
		proNameTxtList.get(praentPosition).setLayoutParams(params);
		proNameTxtList.get(position).setLayoutParams(params);
	}

	/**
	 * Pins the name view at this position to its current measured width and height as fixed
	 * LayoutParams.
	 */
	private void setTheHeight(int position) {
		int width = proNameTxtList.get(position).getWidth();
		int height = proNameTxtList.get(position).getHeight();
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				width, height);
		proNameTxtList.get(position).setLayoutParams(params);
	}
}
