/*
 * Binds a list of Product entries to grid cells, inflating each cell once and reusing it through a
 * ViewHolder kept in the view's tag. setList swaps in a new list and triggers a redraw. getView
 * then fills in the name and sale price, a status badge, a struck-through reference price shown
 * only when it is above the sale price, and a product image loaded through MyImageLoader from a
 * path built from the child category code and product code. A null list is reported as an empty
 * grid.
 */
package com.u2u.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.Display;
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

@SuppressLint("NewApi") public class AllChildProduvtGridViewAdapter extends BaseAdapter
{
	private List<Product> mList = new ArrayList<Product>();
	private Context mContext;
	private ImageLoader imageLoader;
	private boolean mBusy = false;
	private int mScreenWidth;
	private onItemClickListener mListener = null;
	
	public AllChildProduvtGridViewAdapter(Context context)
	{
		this.mContext = context;
		imageLoader = ImageLoader.getInstance();
		// The context must be an Activity, or this cast throws; the width is read once, here.
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		mScreenWidth = display.getWidth();
	}

	public void setFlagBusy(boolean busy)
	{
		this.mBusy = busy;
	}

	public void setList(List<Product> list)
	{
		// The list is stored by reference, not copied, so later edits by the caller appear after
		// the next notifyDataSetChanged.
		this.mList = list;
		this.notifyDataSetChanged();
	}

	public int getCount()
	{
		// A null list from setList counts as zero cells rather than failing.
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position)
	{
		return mList == null ? null : mList.get(position);
	}

	public long getItemId(int position)
	{
		// The position doubles as the ID, so IDs are not stable when the list changes.
		return position;
	}
	/**
	* 设置gridview 某个item的监听方法
	*
	* @param li
	*/
public void setOnGridItemClickListener(onItemClickListener li)
	{
		mListener = li;
	}
@SuppressLint({ "ViewHolder", "InflateParams" }) public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_product_gridview_item_one, null, false);
			holder.proName = (TextView) convertView.findViewById(R.id.textView1);
			holder.proPriceMe = (TextView) convertView.findViewById(R.id.priPrices);
			holder.proImgPath = (ImageView) convertView.findViewById(R.id.productImage);
			holder.productStatus=(LinearLayout)convertView.findViewById(R.id.productStatus);
			holder.refPrice=(TextView)convertView.findViewById(R.id.refPrice);
			// The strike-through flag is set once, when the cell is inflated; recycled cells keep
			// it.
			holder.refPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// getProductState must not be null because equals is called on it; any value other than
		// "0" shows the badge.
		if(mList.get(position).getProductState().equals("0")){
			holder.productStatus.setVisibility(View.GONE);
		}else{
			holder.productStatus.setVisibility(View.VISIBLE);
		}
		
		/**
		 * 判断原价是否存在
		 */
		String priceStr=mList.get(position).getSalePrice();
		String refPriceStr=mList.get(position).getRefPrice();
		// "".equals accepts null, so checking empty before null cannot throw. Both strings must
		// still parse as numbers. For example, sale "8.5" and reference "10" gives 10 > 8.5, so
		// the reference price shows; equal prices hide it.
		if(!"".equals(priceStr)&&!"".equals(refPriceStr)&&priceStr!=null&&refPriceStr!=null){
			double price=Double.parseDouble(priceStr);
			double refPrice=Double.parseDouble(refPriceStr);
			if(refPrice>price){
				holder.refPrice.setVisibility(View.VISIBLE);
			}else{
				holder.refPrice.setVisibility(View.GONE);
			}
		}else{
			holder.refPrice.setVisibility(View.GONE);
		}
		
		
		holder.proName.setText(mList.get(position).getProductName());
		holder.proPriceMe.setText("￥"+mList.get(position).getSalePrice());
		
		// When the reference price is empty, the old text of a recycled cell stays, but the GONE
		// set above keeps it hidden.
		if(!"".equals(mList.get(position).getRefPrice())){
			holder.refPrice.setText("￥"+mList.get(position).getRefPrice());
		}
		
		
		/**
		 * 图片赋值
		 */
		MyImageLoader.setImageLoader("http://www.catalog-pictures.example/images/mobile/product/"+mList.get(position).getChildcaCode()+"/"+mList.get(position).getProductCode()+"-1.jpg", holder.proImgPath);
		
		return convertView;
	}

	/**
	 * Caches a cell's child views so findViewById runs only when the cell is first inflated.
	 */
	private class ViewHolder
	{
		TextView proName;
		TextView proPriceMe;
		ImageView proImgPath;
		LinearLayout productStatus;
		TextView refPrice;
		
	}

	/**
	 * Callback type that takes the tapped view and its index; setOnGridItemClickListener stores it
	 * in mListener.
	 */
	public interface onItemClickListener
	{
		void onItemClick(View v, int index);
	}
}
