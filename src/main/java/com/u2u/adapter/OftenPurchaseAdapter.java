/*
 * Shows frequently purchased products. Each row has a name, a sale price, a status strip, a
 * struck-through reference price, and an image that the image loader fetches from a path built
 * from the child category code and the product code. setmList swaps the backing list and refreshes
 * the view. The reference price is visible only when both prices are present and the reference
 * value parses higher than the sale value.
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

public class OftenPurchaseAdapter extends BaseAdapter {
	private Context mContext;
	private List<Product> mList = new ArrayList<Product>();

	public OftenPurchaseAdapter(Context mContext) {
		this.mContext = mContext;
		// Nothing is bound yet at this point. The list starts empty, so getCount is 0 until
		// setmList is called.
		notifyDataSetChanged();
	}

	/**
	 * The list passed here must not be null, because getCount calls size() on it without a check.
	 */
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHord holder = null;
		if (convertView == null) {
			holder = new viewHord();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.search_item, null);
			holder.productImage = (ImageView) convertView
					.findViewById(R.id.product_image);
			holder.productName = (TextView) convertView
					.findViewById(R.id.product_name);
			holder.productPrice = (TextView) convertView
					.findViewById(R.id.priPrices);
			holder.refprice = (TextView) convertView.findViewById(R.id.refPrice);
			// The strike-through and anti-alias flags are set once on the paint when the row is
			// inflated, so recycled rows keep them without the call being repeated.
			holder.refprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG); 
			holder.productStatus = (LinearLayout) convertView.findViewById(R.id.productStatus);
			
			convertView.setTag(holder);
		} else {
			holder = (viewHord) convertView.getTag();
		}

		holder.productName.setText(mList.get(position).getProductName());
		holder.productPrice.setText("￥" + mList.get(position).getSalePrice());
		//status
				String state = mList.get(position).getProductState();
				// An empty or missing state or "0" hides the strip and any other value shows it.
				holder.productStatus.setVisibility(View.GONE);
				if(state != null && !"".equals(state)){
					if(state.equals("0")){
						holder.productStatus.setVisibility(View.GONE);
					}else{
						holder.productStatus.setVisibility(View.VISIBLE);
					}
				}
				
				
				//price
				String priceStr = mList.get(position).getSalePrice();
				String refPriceStr = mList.get(position).getRefPrice();
				// Both price strings must be non-empty and non-null before they are parsed.
				// Example: sale "8.5" and reference "10" give 10 > 8.5, so the struck price shows.
				// Equal values such as "10" and "10" hide it.
				if(!"".equals(priceStr) && !"".equals(refPriceStr) && priceStr!=null && refPriceStr!=null ){
					double price = Double.parseDouble(priceStr);
					double refPrice = Double.parseDouble(refPriceStr);
					if(refPrice>price){
						holder.refprice.setVisibility(View.VISIBLE);
					}else{
						holder.refprice.setVisibility(View.GONE);
					}
				}else{
					holder.refprice.setVisibility(View.GONE);
				}
				
				//refPrice
				Log.v("position", position+"");
				// The reference text is set on every bind, even when the view is hidden, so a
				// recycled row never keeps the previous product's price.
				holder.refprice.setText("￥"+mList.get(position).getRefPrice());

		// The image path is the child category code, a slash, then the product code followed by
		// "-1.jpg".
		ImageLoader
				.getInstance()
				.displayImage(
						"http://img.example/images/mobile/product/"
								+ mList.get(position).getChildcaCode()
								+ "/"
								+ mList.get(position).getProductCode() + "-1.jpg",
						holder.productImage);

		return convertView;
	}

	/**
	 * Row holder stored as the inflated view's tag, so recycled rows skip the view lookups.
	 */
	class viewHord {
		ImageView productImage;
		TextView productPrice;
		TextView productName;
		TextView refprice;
		LinearLayout productStatus;
	}

}
