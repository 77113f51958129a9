/*
 * Shows products as cells in an ad list, each with an image, name, price and an optional
 * struck-through reference price, plus a status overlay for sold-out or delisted items. Data
 * arrives only through setmList, which swaps the list and redraws; until then the list is empty.
 * getView gives even positions a left margin and odd positions a right margin, so alternate cells
 * sit on opposite sides. It loads each image from a URL built from the product's child code and
 * product code.
 */
package com.u2u.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.entity.Product;
import com.u2u.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告item
 */
public class AdvertItemAdapter extends BaseAdapter{
	private Context mContext;//上下文对象
	private List<Product> mList=new ArrayList<Product>();;//商品集合
	
	
	public void setmList(List<Product> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	public AdvertItemAdapter(Context context) {
		super();
		this.mContext = context;
		notifyDataSetChanged();
	}

	/**
	 * 返回 该item的数量
	 */
	@Override
	public int getCount() {
		return mList.size();
	}
	/**
	 * 返回 指定位置的 item对象
	 */
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * 返回 指定位置的 item Id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 为每个item加载视图
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHord viewhord;
		if(convertView==null){
			viewhord=new viewHord();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.advertitem, null);
			viewhord.productImage=(ImageView) convertView.findViewById(R.id.productImage);
			viewhord.productName=(TextView) convertView.findViewById(R.id.textView1);
			viewhord.productPrice=(TextView) convertView.findViewById(R.id.priPricesMeText);
			viewhord.refprice=(TextView) convertView.findViewById(R.id.refPrice);
			// Strike-through and anti-aliasing are set once when the row is created; the flags
			// stay on the recycled view.
			viewhord.refprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);  
			viewhord.productStatus=(LinearLayout) convertView.findViewById(R.id.productStatus);
			viewhord.advertLv=(LinearLayout) convertView.findViewById(R.id.linearlayout1);
			convertView.setTag(viewhord);
		}else{
			viewhord=(viewHord) convertView.getTag();
		}
		
		// The cast requires advertLv's parent to be a RelativeLayout, and the margins are in
		// pixels: position 0 gets 20 on the left, position 1 gets 20 on the right. The same params
		// object is set back so the change takes effect.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewhord.advertLv.getLayoutParams();
		if(position%2==0){
			params.setMargins(20, 0, 0, 0);//設偶數
		}
		else if(position%2==1){
		    params.setMargins(0, 0, 20, 0);//設奇數
		}
		viewhord.advertLv.setLayoutParams(params);
		
		String productState=mList.get(position).getProductState();
		String priceStr = mList.get(position).getAproductPrice();
		String refPriceStr = mList.get(position).getSalePrice();
		// Hidden first so a recycled row never keeps a previous product's overlay; only the cases
		// below show it again.
		viewhord.productStatus.setVisibility(View.GONE);
		if(productState==null||"".equals(productState)){

		}else{
			// State "0" shows the overlay when the purchased count reaches the total, e.g. total
			// "10" and purchased "10". Either count being null leaves it hidden, and non-numeric
			// counts throw NumberFormatException.
			if(productState.equals("0")){//商品上架状态

				String totalProductQuntity=mList.get(position).getAproductCount();//商品总数量
				String apurchaseQuntityh=mList.get(position).getApurchasedQuantity();//已购数量
				if(totalProductQuntity==null||apurchaseQuntityh==null){
				}else{
					int tatalProduct=Integer.parseInt(totalProductQuntity);		
					int aproductQuntity=Integer.parseInt(apurchaseQuntityh);
					if(aproductQuntity>=tatalProduct){
						viewhord.productStatus.setVisibility(View.VISIBLE);
					}else{
						viewhord.productStatus.setVisibility(View.GONE);
					}	
				}
				
			
			}else if(productState.equals("1")){//已下架
				// State "1" always shows the overlay; any other state leaves it hidden.
				viewhord.productStatus.setVisibility(View.VISIBLE);
			}
		}

		// Null strings pass this empty check and are caught by the inner null test. The reference
		// price shows only when it is above the price, e.g. price "59" with reference "99"; equal
		// prices hide it. Non-numeric values throw NumberFormatException.
		if(!"".equals(priceStr)&& !"".equals(refPriceStr)){//当两个数据为空时给与隐藏
			if(priceStr !=null && refPriceStr !=null){
				double price = Double.parseDouble(priceStr);
				double refPrice = Double.parseDouble(refPriceStr);
				if(refPrice> price){
					viewhord.refprice.setVisibility(View.VISIBLE);
				}else{
					viewhord.refprice.setVisibility(View.GONE);
				}
			}else{
				viewhord.refprice.setVisibility(View.GONE);
			}
		}else{
			viewhord.refprice.setVisibility(View.GONE);
		}
	    

		viewhord.productName.setText(mList.get(position).getProName());
		viewhord.productPrice.setText("￥"+mList.get(position).getAproductPrice());
		// The text is set even when the reference price view is hidden.
		viewhord.refprice.setText("￥"+mList.get(position).getSalePrice());
		// Image path: a folder named by the child code, then the product code with a "-1.jpg"
		// suffix.
		MyImageLoader.setImageLoader("http://img.shop.example/images/mobile/product/"+mList.get(position).getChildCode()+"/"+mList.get(position).getAproductCode()+"-1.jpg", viewhord.productImage);
		return convertView;
	}
	//商品者显示布局
	private class viewHord{
		/**
		 * Row container whose side margin alternates by position.
		 */
		LinearLayout advertLv;
		ImageView productImage;//商品图片
		TextView productName;//商品名称
		TextView productPrice;//商品价格
		TextView refprice;//商品参考价
		LinearLayout productStatus;//商品状态
	}
	
	
	
	
}
