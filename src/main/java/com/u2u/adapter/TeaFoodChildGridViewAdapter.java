/*
 * Grid adapter for products. Each cell shows the name, the sale price, a remote image, an
 * off-shelf badge unless the state is "0", and an original-price block only when the reference
 * price exceeds the sale price. The constructor reads the "carts" and "user" SharedPreferences,
 * takes a ticket and a business code from "user", and creates a non-cancellable progress dialog.
 * setList replaces the list and refreshes the grid.
 */
package com.u2u.adapter;

import android.content.Context;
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

public class TeaFoodChildGridViewAdapter extends BaseAdapter {

	private List<Product> list = new ArrayList<Product>();
	private String proCodeStr;
	private String ProPriceStr;
	private int ProNumber;
	private Context context;
	private SharedPreferences sharedPreferences;
	private SharedPreferences mySharedPreferences;
	private String fscode = "0";
	private CustomProgressDialog cpddialog = null;
	private String userTicketStr;
	/**
	 * This default is replaced in the constructor only when the "user" preferences contain a
	 * "code" entry.
	 */
	private String businessCodeStr = "441300000";

	public TeaFoodChildGridViewAdapter(Context context) {
		this.context = context;
		sharedPreferences = context.getSharedPreferences("carts", Context.MODE_PRIVATE);
		mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		// The ticket falls back to an empty string when none is stored.
		userTicketStr = mySharedPreferences.getString(LoginJsonClass.TICKET, "");
		if (mySharedPreferences.contains("code")) {
			businessCodeStr = mySharedPreferences.getString("code", "441300000");
		}

		// The dialog is created from the adapter's context and made non-cancellable; it is not
		// shown here.
		cpddialog = CustomProgressDialog.createDialog(context);
		cpddialog.setCancelable(false);
		notifyDataSetChanged();
	}

	public void setList(List<Product> list) {
		this.list = list;
		this.notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.v("list", list + "");
		ViewHord viewHord = null;
		// Views are recycled: a null convertView is inflated, and otherwise the tagged holder is
		// reused.
		if (convertView == null) {
			viewHord = new ViewHord();
			convertView = LayoutInflater.from(context).inflate(R.layout.teafood_listiview_gridview_item, null);
			viewHord.name = (TextView) convertView.findViewById(R.id.product_name);
			viewHord.price = (TextView) convertView.findViewById(R.id.priPricesMeText);
			viewHord.refPrice = (TextView) convertView.findViewById(R.id.refPrice);
			viewHord.productImage = (ImageView) convertView.findViewById(R.id.product_img);
			// 下架
			viewHord.productStatus = (LinearLayout) convertView.findViewById(R.id.productStatus);
			// 原价
			viewHord.refLv = (RelativeLayout) convertView.findViewById(R.id.refLv);
			convertView.setTag(viewHord);
		} else {
			viewHord = (ViewHord) convertView.getTag();

		}

		viewHord.name.setText(list.get(position).getProductName());

		viewHord.price.setText("￥" + list.get(position).getSalePrice());
		// The image path is built from the child category code and product code with a "-1.jpg"
		// suffix.
		MyImageLoader.setImageLoader(
				"http://images.example/images/mobile/product/" + list.get(position).getChildcaCode() + "/"
						+ list.get(position).getProductCode() + "-1.jpg", viewHord.productImage);
		// 判断是否是下架状态
		String state = list.get(position).getProductState();
		// "0".equals is null-safe. A null or empty state therefore shows the badge, and only "0"
		// hides it.
		if ("0".equals(state)) {
			viewHord.productStatus.setVisibility(View.GONE);
		} else {
			viewHord.productStatus.setVisibility(View.VISIBLE);
		}

		// 原价
		String priceStr = list.get(position).getSalePrice();
		String refPriceStr = list.get(position).getRefPrice();

		// Both prices must be non-null and non-empty. Sale "12.5" with ref "15" shows refLv, while
		// "15" and "15" hide it. Non-numeric text makes parseDouble throw.
		if (!"".equals(priceStr) && !"".equals(refPriceStr) && priceStr != null && refPriceStr != null) {
			double price = Double.parseDouble(priceStr);
			double refPrice = Double.parseDouble(refPriceStr);

			if (refPrice > price) {
				viewHord.refLv.setVisibility(View.VISIBLE);
			} else {
				viewHord.refLv.setVisibility(View.GONE);
			}
		} else {
			viewHord.refLv.setVisibility(View.GONE);
		}
		// Only a non-empty reference price replaces the text. An empty one leaves the recycled
		// view's old text, which is hidden because refLv is GONE in that case.
		if (!"".equals(refPriceStr)) {
			viewHord.refPrice.setText("￥" + refPriceStr);
		}

		return convertView;
	}

	/**
	 * Holder for one cell's views, stored as the cell's tag so that recycled cells skip the
	 * findViewById lookups.
	 */
	class ViewHord {
		TextView name;
		TextView price;
		TextView refPrice;
		ImageView productImage;
		LinearLayout productStatus;
		RelativeLayout refLv;
	}

}
