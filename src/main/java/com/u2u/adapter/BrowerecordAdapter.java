/*
 * Adapts a list of browsed products to search-style rows. While binding each row, it also writes a
 * page indicator into the static TextView UserBrowserecordActivity.curentPage. setmList stores the
 * list and derives the total page count, at ten items per page, from the product count carried on
 * the first entry. getView fills in the name and sale price, a status badge, a struck-through
 * reference price shown only when it is above the sale price, and an image loaded through
 * ImageLoader. setmList must run before rows are bound, and curentPage must already point to a
 * view.
 */
package com.u2u.adapter;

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
import com.u2u.activity.UserBrowserecordActivity;
import com.u2u.entity.Product;

import java.util.ArrayList;
import java.util.List;

public class BrowerecordAdapter extends BaseAdapter {

	private List<Product>mList=new ArrayList<Product>();
	private Context mContext;
	private int totalPagesSize;

	public BrowerecordAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setmList(List<Product> mList) {
		this.mList = mList;
		// The list must not be null. An empty list leaves the previous page total unchanged, and
		// the first item's count must parse as an integer.
		if (mList.size() > 0) {
			int Size = Integer
					.parseInt(mList.get(0).getProductCount());
			// This is a ceiling division by 10: a count of 25 gives 25 / 10 = 2 plus 1 for the
			// remainder, so 3 pages, while exactly 30 gives 3.
			if (Size % 10 == 0) {
				totalPagesSize = Size / 10;
			} else {
				totalPagesSize = Size / 10 + 1;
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
		if (convertView==null) {
			holder=new viewHord();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.search_item, null);
			holder.productImage=(ImageView)convertView.findViewById(R.id.product_image);
			holder.productName=(TextView)convertView.findViewById(R.id.product_name);
			holder.productPrice=(TextView)convertView.findViewById(R.id.priPrices);
			holder.refprice=(TextView)convertView.findViewById(R.id.refPrice);
			// The strike-through paint flag is applied only when the row is inflated; recycled
			// rows keep it.
			holder.refprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.productStatus=(LinearLayout)convertView.findViewById(R.id.productStatus);
			convertView.setTag(holder);
		}else {
			holder=(viewHord) convertView.getTag();
		}
		
		
		// The page comes from the row being bound, not from the scroll position: position 23 gives
		// 23 / 10 + 1 = 3, shown as "3/" followed by the total. The last row bound sets the text.
		UserBrowserecordActivity.curentPage.setText(new StringBuilder(String
				.valueOf((int)position/10+1)).append("/")
				.append(totalPagesSize).toString());
		
		holder.productName.setText(mList.get(position).getProductName());
		holder.productPrice.setText("￥"+mList.get(position).getSalePrice());
		String state=mList.get(position).getProductState();
		// An empty or missing state or "0" hides the status badge.
		holder.productStatus.setVisibility(View.GONE);
		if(state != null && !"".equals(state)){
		if(state.equals("0")){
			holder.productStatus.setVisibility(View.GONE);
		}else{
			holder.productStatus.setVisibility(View.VISIBLE);
		}
		}
		
		
		String priceStr=mList.get(position).getSalePrice();
		String refPriceStr=mList.get(position).getRefPrice();
		// "".equals accepts null, so the order of these checks never throws; non-numeric text
		// still throws from parseDouble. The reference price shows only when it is strictly
		// greater.
		if(!"".equals(priceStr)&&!"".equals(refPriceStr)&&priceStr!=null&&refPriceStr!=null){
			double price=Double.parseDouble(priceStr);
			double refPrice=Double.parseDouble(refPriceStr);
			if(refPrice>price){
				holder.refprice.setVisibility(View.VISIBLE);
			}else{
				holder.refprice.setVisibility(View.GONE);
			}
		}else{
			holder.refprice.setVisibility(View.GONE);
		}
		Log.v("position", String.valueOf(position));
		// The text is rewritten for every row, hidden or not, so a recycled row never keeps the
		// previous item's reference price.
		holder.refprice.setText("￥"+mList.get(position).getRefPrice());
		ImageLoader.getInstance().displayImage("http://www.catalog-pictures.example/images/mobile/product/"+mList.get(position).getChildcaCode()+"/"+mList.get(position).getProductCode()+"-1.jpg", holder.productImage);
		return convertView;
	}
	/**
	 * Holds a row's child views in the convertView tag so recycled rows skip findViewById.
	 */
	private class viewHord{
		TextView productName;
		TextView productPrice;
		ImageView productImage;
		TextView refprice;
		LinearLayout productStatus;
	}
}
