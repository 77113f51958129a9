/*
 * Binds a grid of products, each cell showing a name, a sale price, an image and a reference
 * price. The constructor reads the ticket and an optional business code from the "user"
 * preferences and prepares a progress dialog that cannot be cancelled. setList then supplies the
 * products and refreshes the grid. For each cell, getView shows or hides a status bar and the
 * reference price row from the product's state and prices. updateCart sends an "updateCart"
 * broadcast.
 */
package com.u2u.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.Product;
import com.u2u.utils.MyImageLoader;
import com.u2u.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class TeaFoodListViewGridViewItemAdapter extends BaseAdapter {
	
	private List<Product> list = new ArrayList<Product>();
	private Context context;
	
	private String fscode = "0";

	private CustomProgressDialog cpddialog = null;
	
	private String businessCodeStr = "441300000";
	
	private int ProNumber;
	private String proCodeStr;
    private String ProPriceStr;
    
    private SharedPreferences mySharedPreferences;
    private String userTicketStr;
    
    private SharedPreferences sharedPreferences;
    
    /**
     * The list stays empty until setList is called, so a grid bound before that shows no cells.
     */
    public TeaFoodListViewGridViewItemAdapter(Context context) {
    	this.context = context;
    	
    	sharedPreferences = context.getSharedPreferences("carts", Context.MODE_PRIVATE);
    	mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    	userTicketStr = mySharedPreferences.getString(LoginJsonClass.TICKET, "");
    	// The stored "code" replaces the default business code only when that key exists in the
    	// "user" preferences.
    	if (mySharedPreferences.contains("code")) {
    		businessCodeStr = mySharedPreferences.getString("code",
    				"441300000");
    	}
    	cpddialog = CustomProgressDialog.createDialog(context);
		cpddialog.setCancelable(false);
		
    	notifyDataSetChanged();
	}
	
	/**
	 * Keeps the given list, not a copy, and refreshes the grid. The list must not be null, since
	 * getCount calls size on it.
	 */
	public void setList(List<Product> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHord viewHord;
		Log.v("list", list+"");
		if (convertView == null) {
			viewHord = new ViewHord();
			convertView = LayoutInflater.from(context).inflate(R.layout.teafood_listiview_gridview_item_new, null);
			viewHord.name = (TextView) convertView.findViewById(R.id.product_name);
			viewHord.price = (TextView) convertView.findViewById(R.id.priPricesMeText);
			viewHord.refPrice = (TextView) convertView.findViewById(R.id.refPrice);
			viewHord.productImage = (ImageView) convertView.findViewById(R.id.product_img);
			viewHord.productStatus = (LinearLayout) convertView.findViewById(R.id.productStatus);
			viewHord.refLv = (RelativeLayout) convertView.findViewById(R.id.refLv);
			convertView.setTag(viewHord);
		} else {
			viewHord = (ViewHord) convertView.getTag();
		}
		
		viewHord.name.setText(list.get(position).getProductName());
		viewHord.price.setText("￥"+list.get(position).getSalePrice());
		// The image path joins the child category code and the product code and ends in "-1.jpg".
		// For example, codes "C1" and "P2" end the path with "C1/P2-1.jpg".
		MyImageLoader.setImageLoader("http://img.store.example/images/mobile/product/"+ list.get(position).getChildcaCode()+"/"+list.get(position).getProductCode() + "-1.jpg", viewHord.productImage);
		
		String state = list.get(position).getProductState();
		
		// Only state "0" hides the status bar; any other value, including null, shows it.
		if ("0".equals(state)) {
			viewHord.productStatus.setVisibility(LinearLayout.GONE);
		} else {
			viewHord.productStatus.setVisibility(LinearLayout.VISIBLE);
		}
		
		String priceStr = list.get(position).getSalePrice();
		String refPriceStr = list.get(position).getRefPrice();
		
		// the reference price is only shown when it is higher than the sale price
		if ("".equals(priceStr) || "".equals(refPriceStr) || priceStr == null || refPriceStr == null) {
			viewHord.refLv.setVisibility(LinearLayout.GONE);
		} else {
			// Both prices must be numeric text here. For example, sale "9.9" with reference "12"
			// shows the row, while equal prices hide it.
			double price = Double.parseDouble(priceStr);
			double refPrice = Double.parseDouble(refPriceStr);
			if (refPrice > price) {
				viewHord.refLv.setVisibility(LinearLayout.VISIBLE);
			} else {
				viewHord.refLv.setVisibility(LinearLayout.GONE);
			}
		}
		
		// An empty reference price leaves the text as it was; the row is already hidden in that
		// case by the check above.
		if (!"".equals(refPriceStr)) {
			viewHord.refPrice.setText("￥"+refPriceStr);
		}
		
		return convertView;
	}
	
	class ViewHord {
		ImageView productImage;
		TextView name;
		TextView price;
		LinearLayout productStatus;
		TextView refPrice;
		RelativeLayout refLv;
	}
	
	/**
	 * Receivers registered for the "updateCart" action get this broadcast, and the intent carries
	 * no extras.
	 */
	protected void updateCart() {
		Intent intent = new Intent();
		intent.setAction("updateCart");
		context.sendBroadcast(intent);
	}

}
