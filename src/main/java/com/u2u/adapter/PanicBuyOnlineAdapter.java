/*
 * Binds a list of products into list rows, each showing an image, a name, a price with a yuan
 * sign, a status panel and a discount label. setmList swaps in a new list and a flag, then
 * refreshes the view. getView reuses each row's holder through the view tag and fills it from the
 * product at that position. It builds the discount text with getPercent from the product's two
 * price strings, and requests the image from the shared ImageLoader using the product's child code
 * and product code.
 */
package com.u2u.adapter;

import android.content.Context;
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

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

public class PanicBuyOnlineAdapter extends BaseAdapter{
	/**
	 * Starts empty, so getCount returns 0 until setmList runs. setmList replaces this reference
	 * with the caller's list.
	 */
	private List<Product> mList = new ArrayList<Product>();
	private Context mContext;
	/**
	 * When true, getView first hides the status panel. The product-state check that follows then
	 * sets the panel's final visibility.
	 */
	private boolean flag = false;

	public PanicBuyOnlineAdapter(Context context){
		this.mContext=context;
		notifyDataSetChanged();
	}
	
	public void setmList(List<Product> mList,boolean flag){
		this.mList = mList;
		this.flag = flag;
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
		viewHord viewHord =null;
		// A fresh row inflates the layout and caches its views in a holder stored as the tag. A
		// recycled row takes that holder back, so findViewById runs only once per row.
		if(convertView==null){
			viewHord = new viewHord();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.often_purchase_item, null);
			viewHord.productImage = (ImageView) convertView.findViewById(R.id.product_image);
			viewHord.productName = (TextView) convertView.findViewById(R.id.product_name);
			viewHord.productPrice=(TextView) convertView.findViewById(R.id.product_price);
			viewHord.productStatus=(LinearLayout) convertView.findViewById(R.id.productStatus);
			viewHord.zhekou = (TextView)convertView.findViewById(R.id.zhekou);
			convertView.setTag(viewHord);
		}else{
			viewHord = (viewHord) convertView.getTag();
		}
		if(flag){
			viewHord.productStatus.setVisibility(View.GONE);
		}else{
			viewHord.productStatus.setVisibility(View.VISIBLE);
		}
		// A state of "0" hides the panel. Any other value, including null, shows it.
		String proState = mList.get(position).getProductState();
		if(!"0".equals(proState)){
			viewHord.productStatus.setVisibility(View.VISIBLE);
		}else{
			viewHord.productStatus.setVisibility(View.GONE);
		}
		
		
		viewHord.productName.setText(mList.get(position).getProName());
		viewHord.productPrice.setText("￥"+mList.get(position).getAproductPrice());
		// The discount appears only when both price strings are non-null, and each must parse as a
		// double or parseDouble throws. For example, prices "45" and "60" give "7.5折".
		if(mList.get(position).getAproductPrice() != null&& mList.get(position).getSalePrice() != null ){
			viewHord.zhekou.setText(getPercent(Double.parseDouble(mList.get(position).getAproductPrice()), Double.parseDouble(mList.get(position).getSalePrice()))+"折");
		}else{
			// Clears any discount text the recycled row still holds.
			viewHord.zhekou.setText("");
		}
		
	       // The image path joins the child code and the product code and ends in "-1.jpg".
	       ImageLoader.getInstance().displayImage("http://media.shop.example/images/mobile/product/"+mList.get(position).getChildCode()+"/"+mList.get(position).getAproductCode()+"-1.jpg", viewHord.productImage);   
		return convertView;
	}	
	
	 /**
	  * Divides y by z, rounds to two decimals, then scales by ten to one decimal. For example, 45
	  * and 60 give 0.75, then "7.5". A z of zero gives an infinite ratio, which is formatted as
	  * infinite.
	  */
	 public String getPercent(double y,double z){    
		    String baifenbi="";//接受百分比的值    
		     double baiy=y*1.0;    
		     double baiz=z*1.0;    
		    double fenmu=baiy/baiz;    
		    DecimalFormat df1=new DecimalFormat("0.00");//保留两位小数    
		    DecimalFormat df2=new DecimalFormat("0.0");//保留一位小数    
		    baifenbi=df1.format(fenmu);//fenmu的值，保留两位小数           
		    // Parsing the formatted text back means the ×10 step uses the already rounded value.
		    // For example, 0.756 becomes "0.76" and then 7.6.
		    double pe = df1.parse(baifenbi, new ParsePosition(0)).doubleValue() * 10;
		     return df2.format(pe);    
		    }
	/**
	 * Holds one row's views so that reused rows skip the lookups.
	 */
	class viewHord{
		ImageView productImage;
		TextView productName;
		TextView productPrice;
		LinearLayout productStatus;
		TextView zhekou;
	}
}
