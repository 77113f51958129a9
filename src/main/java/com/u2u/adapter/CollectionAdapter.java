/*
 * Binds a list of Product entries to rows of the search_item layout, reusing each row's child
 * views through a holder kept in the row's tag. setmList swaps in a new list and asks for a
 * redraw. getView then fills the name, the "￥" sale price, a struck-through reference price and a
 * status bar, and starts an image load keyed on the product's child category code and product
 * code.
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
import com.u2u.entity.Product;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount returns 0 until setmList is called. setmList keeps the caller's
	 * list by reference, so later edits to that list show up only after another notify.
	 */
	private List<Product> mList = new ArrayList<Product>();
	private Context mContext;
	public CollectionAdapter(Context context) {
		this.mContext = context;
		notifyDataSetChanged();
	}
	
	
	public void setmList(List<Product> mList) {
		this.mList = mList;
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
	public long getItemId(int id) {
		// The row id is just the position, so ids shift whenever the list changes.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		viewHord holder = null;
		// A null convertView means there is no recycled row: inflate one, look up its children
		// once and store them in the tag. Otherwise the holder comes back from the tag.
		if(convertView == null) {
			holder = new viewHord();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_item, null);
			holder.productImage  = (ImageView) convertView.findViewById(R.id.product_image);
			holder.productName  = (TextView) convertView.findViewById(R.id.product_name);
			holder.productPrice  = (TextView) convertView.findViewById(R.id.priPrices);
			holder.refprice  = (TextView) convertView.findViewById(R.id.refPrice);
			// The strike-through flag is set only when the row is inflated, and it stays on that
			// TextView's paint through every reuse.
			holder.refprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
			 holder.productStatus  = (LinearLayout) convertView.findViewById(R.id.productStatus);
			convertView.setTag(holder);
		} else {
			holder = (viewHord)convertView.getTag();
		}
		holder.productName.setText(mList.get(position).getProductName());
		holder.productPrice.setText("￥"+mList.get(position).getSalePrice());
		String state = mList.get(position).getProductState();
		// An empty or missing state hides the status bar.
		if(state != null && !"".equals(state)){
			// State "0" hides the status bar and any other non-empty value, such as "1", shows it.
			// Both branches set the visibility, so a recycled row never keeps the previous
			// product's setting.
			if(state.equals("0")){
				holder.productStatus.setVisibility(View.GONE);
			}else{
				holder.productStatus.setVisibility(View.VISIBLE);
			}
		}else{
			holder.productStatus.setVisibility(View.GONE);
		}
		String priceStr = mList.get(position).getSalePrice();
		String refPriceStr =  mList.get(position).getRefPrice();
		// The reference price is shown only when both prices are present and the reference is
		// higher. For example, sale "45" with ref "60" shows it, while ref "45" or "40" hides it.
		// The empty checks can run first because "".equals(null) is false, so null values still
		// reach the null checks.
		if("".equals(priceStr)||"".equals(refPriceStr)||priceStr==null||refPriceStr==null){
			holder.refprice.setVisibility(View.GONE);
		}else{
			double price =  Double.parseDouble(priceStr);
			double refPrice =  Double.parseDouble(refPriceStr);
			if(refPrice>price){
				holder.refprice.setVisibility(View.VISIBLE);
			}else{
				holder.refprice.setVisibility(View.GONE);
			}
		}
		
		Log.v("position", position+"");
		holder.refprice.setText("￥"+mList.get(position).getRefPrice());
		// The image address is the product path followed by "{child category code}/{product
		// code}-1.jpg".
		ImageLoader.getInstance().displayImage("http://img.shop.example/images/mobile/product/"+mList.get(position).getChildcaCode()+"/"+mList.get(position).getProductCode()+"-1.jpg", holder.productImage);
		return convertView;
	}
	class viewHord {
		ImageView productImage;
		TextView productName;
		TextView refprice;
		TextView productPrice;
		LinearLayout productStatus;
	}

}
