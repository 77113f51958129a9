/*
 * Shows a city's lowest-priced products in a list paged at thirty items. setmList stores the list
 * and computes the page total from the product count carried by the first item. getView then picks
 * the row background by the row's position, fills in the badge, prices, the amount saved and the
 * image, and writes the current page into the static TextView CityLowestActivity.pager.
 * roundDouble rounds the amount saved to two decimals for display.
 */
package com.u2u.adapter;

import android.content.Context;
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
import com.u2u.activity.CityLowestActivity;
import com.u2u.entity.Product;

import java.util.ArrayList;
import java.util.List;

public class CityLowestAdapter extends BaseAdapter {

	private List<Product> mList = new ArrayList<Product>();
	private Context mContext;
	private int totalPagesSize;

	public CityLowestAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		notifyDataSetChanged();
	}

	public void setmList(List<Product> mList) {
		this.mList = mList;

		// An empty list keeps the old total. The first item's count must parse as an integer and
		// is divided by 30, rounding up: 61 gives 2 plus 1 for the remainder, so 3 pages, while
		// exactly 60 gives 2.
		if (mList.size() > 0) {
			int Size = Integer.parseInt(mList.get(0).getProductCount());
			if (Size % 30 == 0) {
				totalPagesSize = Size / 30;
			} else {
				totalPagesSize = Size / 30 + 1;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHord holder;
		if (convertView == null) {
			holder = new viewHord();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.city_lowest_item, null);
			holder.productImage = (ImageView) convertView
					.findViewById(R.id.product_image);
			holder.productName = (TextView) convertView
					.findViewById(R.id.product_name);
			holder.productPrice = (TextView) convertView
					.findViewById(R.id.product_price);
			holder.refprice = (TextView) convertView.findViewById(R.id.refprice);
			holder.productStatus=(LinearLayout)convertView.findViewById(R.id.productStatus);
			holder.savePrice=(TextView) convertView.findViewById(R.id.saveprice);
			holder.citylowestLv=(LinearLayout) convertView.findViewById(R.id.citylowestlv);
			
			convertView.setTag(holder);
		} else {
			holder = (viewHord) convertView.getTag();
		}
		// The first and last rows get their own drawables and all other rows plain white; a
		// single-row list matches position 0 first.
		if(position == 0){
			holder.citylowestLv.setBackground(mContext.getResources().getDrawable(R.drawable.citylowest_white_yuan));
		}else if(position == getCount()-1){
			holder.citylowestLv.setBackground(mContext.getResources().getDrawable(R.drawable.citylowest_white_yuan2));
		}else{
			holder.citylowestLv.setBackground(mContext.getResources().getDrawable(R.color.white));
		}
		
		String state=mList.get(position).getProductState();
		// An empty or null state counts as not "0" and shows the badge.
		if("0".equals(state)){
			holder.productStatus.setVisibility(View.GONE);
		}else{
			holder.productStatus.setVisibility(View.VISIBLE);
		}
		
		/**
		 * 判断原价是否存在
		 */
		String salePriceStr=mList.get(position).getSalePrice();
		String refPriceStr=mList.get(position).getRefPrice();
		
		// If either price is missing, the saving text is cleared so a recycled row drops its old
		// value. Otherwise the saving is the reference price minus the sale price: 15 and 9.99
		// give about 5.01, shown as "减5.01". A sale price above the reference gives a negative
		// number, shown as it is.
		if("".equals(salePriceStr)||salePriceStr==null||"".equals(refPriceStr)||refPriceStr==null){
			holder.savePrice.setText("");
			
		}else{
			double salePrice=Double.parseDouble(salePriceStr);
			double refPrice=Double.parseDouble(refPriceStr);
			holder.savePrice.setText("减"+this.roundDouble(refPrice-salePrice));
		}
		holder.productName.setText(mList.get(position).getProductName());
		holder.productPrice.setText("￥" + mList.get(position).getSalePrice());
		// The reference price text is set on every row with no visibility check.
		holder.refprice.setText("￥" + mList.get(position).getRefPrice());
		ImageLoader.getInstance().displayImage(
				"http://www.catalog-pictures.example/images/mobile/product/"
						+ mList.get(position).getChildcaCode() + "/"
						+ mList.get(position).getProductCode() + "-1.jpg",
				holder.productImage);

		Log.v("position", String.valueOf(position));
		// The page shown is position / 30 + 1, so position 45 shows "2/" followed by the total
		// from setmList; the last row bound sets the text.
		CityLowestActivity.pager.setText(new StringBuilder(String
				.valueOf((int) position / 30 + 1)).append("/")
				.append(totalPagesSize).toString());
		return convertView;
	}
	/**
	 * Rounds half up to two places by scaling by 100, adding 0.5, flooring and dividing back:
	 * 3.456 becomes floor(346.1) / 100 = 3.46. The result is returned as a boxed Double.
	 */
	private Double roundDouble(double val){
		Double ret = null;
		 try{
		        double factor = Math.pow(10, 2);
		        ret = Math.floor(val * factor + 0.5) / factor;
		    }catch(Exception e){
		        e.printStackTrace();
		    }
		 
		 return ret;
	}
	/**
	 * Holds each row's child views in the convertView tag so recycled rows skip the lookups.
	 */
	class viewHord {
		TextView productName;
		TextView productPrice;
		ImageView productImage;
		TextView refprice;
		LinearLayout productStatus;
		TextView savePrice;
		LinearLayout citylowestLv;
	}
}
