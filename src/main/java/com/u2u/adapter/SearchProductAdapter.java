/*
 * Shows search results with the name, sale price, an off-shelf badge, a struck-through reference
 * price and a remote image. setmList derives a total page count from the first product's
 * totalCount at 30 results per page. Each getView writes "page/total" into the static
 * SearchActivity.page view, so that view must exist before any rows are bound. The reference price
 * is shown only when it parses higher than the sale price.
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
import com.u2u.activity.SearchActivity;
import com.u2u.entity.Product;

import java.util.ArrayList;
import java.util.List;

public class SearchProductAdapter extends BaseAdapter {

	private Context mContext;
	private List<Product> mList = new ArrayList<Product>();
	/**
	 * Stays 0 until a list with a non-empty totalCount arrives. It keeps its last value if a later
	 * list lacks one.
	 */
	private int totalPagesSize;

	public SearchProductAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * A null list throws at size().
	 */
	public void setmList(List<Product> mList) {
		this.mList = mList;
		System.out.println("" + mList);
		if (mList.size() > 0) {
			String totalCount = mList.get(0).getTotalCount();
			if (totalCount != null && !"".equals(totalCount)) {
				// Ceiling division by 30: 60 gives 2 pages and 61 gives 3. A non-numeric
				// totalCount throws NumberFormatException.
				int Size = Integer.parseInt(totalCount);
				if (Size % 30 == 0) {
					totalPagesSize = Size / 30;
				} else {
					totalPagesSize = Size / 30 + 1;
				}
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
		viewHord viewHord = null;
		if (convertView == null) {
			viewHord = new viewHord();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_item, null);

			viewHord.productImage = (ImageView) convertView.findViewById(R.id.product_image);
			viewHord.productName = (TextView) convertView.findViewById(R.id.product_name);
			viewHord.productPrice = (TextView) convertView.findViewById(R.id.priPrices);
			viewHord.refprice = (TextView) convertView.findViewById(R.id.refPrice);
			// The strike-through flag is set once at inflate and travels with the recycled view.
			viewHord.refprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			viewHord.productStatus = (LinearLayout) convertView.findViewById(R.id.productStatus);
			convertView.setTag(viewHord);

		} else {
			viewHord = (SearchProductAdapter.viewHord) convertView.getTag();
		}
		// The page is position/30+1, so position 45 with totalCount 61 shows "2/3". The label
		// reflects whichever row was bound last.
		SearchActivity.page.setText((position / 30 + 1) + "/" + totalPagesSize);
		viewHord.productName.setText(mList.get(position).getProductName());

		viewHord.productPrice.setText("￥" + mList.get(position).getSalePrice());
		String state = mList.get(position).getProductState();

		// An empty or missing state or "0" hides the badge and any other value shows it.
		viewHord.productStatus.setVisibility(View.GONE);
		if (state != null && !"".equals(state)) {
			if (state.equals("0")) {
				viewHord.productStatus.setVisibility(View.GONE);
			} else {
				viewHord.productStatus.setVisibility(View.VISIBLE);
			}
		}
		String priceStr = mList.get(position).getSalePrice();
		String refPriceStr = mList.get(position).getRefPrice();
		// "".equals is false for null, so the null checks that follow still guard the parse. Sale
		// "80" with ref "100" shows the ref; equal prices hide it. Non-numeric text makes
		// parseDouble throw.
		if (!"".equals(priceStr) && !"".equals(refPriceStr) && priceStr != null && refPriceStr != null) {
			double price = Double.parseDouble(priceStr);
			double refPrice = Double.parseDouble(refPriceStr);
			if (refPrice > price) {
				viewHord.refprice.setVisibility(View.VISIBLE);
			} else {
				viewHord.refprice.setVisibility(View.GONE);
			}
		} else {
			viewHord.refprice.setVisibility(View.GONE);
		}

		Log.v("position", position + "");
		// The text is set after the visibility is decided, whether the view is shown or hidden.
		viewHord.refprice.setText("￥" + mList.get(position).getRefPrice());

		// The path joins the child category code and product code with a "-1.jpg" suffix. The
		// Universal Image Loader singleton must already be initialised.
		ImageLoader.getInstance().displayImage(
				"http://images.example/images/mobile/product/" + mList.get(position).getChildcaCode() + "/"
						+ mList.get(position).getProductCode() + "-1.jpg", viewHord.productImage);

		return convertView;
	}

	class viewHord {
		ImageView productImage;
		TextView productName;
		TextView productPrice;
		TextView refprice;
		LinearLayout productStatus;

	}

}
