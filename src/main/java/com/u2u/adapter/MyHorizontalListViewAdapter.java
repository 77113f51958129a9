/*
 * Shows at most three Product entries across a horizontal strip of galleyitem cells, each a third
 * of the screen wide. Each cell shows a name, a sale price, a current price, a "折" discount figure
 * and an image. The constructor reads the screen width from the Activity passed in, and setList
 * swaps the list and requests a redraw. getView inflates a fresh cell on each call and computes
 * the discount with getPercent from the two price strings.
 */
package com.u2u.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.u2u.R;
import com.u2u.entity.Product;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyHorizontalListViewAdapter extends BaseAdapter {
	List<Product> list = new ArrayList<Product>();
	private Context context;
	private ViewHord viewHord;
	private int selectIndex = -1;
	int width;

	public MyHorizontalListViewAdapter(Context context) {
		this.context = context;

		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
	}

	public void setList(List<Product> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int size;
		// The count is capped at 3, so a list of 5 shows 3, a list of 2 shows 2 and an empty list
		// shows none.
		if (list.size() > 3) {
			size = 3;
		} else {
			size = list.size();
		}
		return size;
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
		viewHord = null;

		// A new cell is inflated on every call and convertView is not consulted, so no cell
		// carries another product's text.
		convertView = LayoutInflater.from(context).inflate(R.layout.galleyitem, null);
		viewHord = new ViewHord();
		viewHord.imageView = (ImageView) convertView.findViewById(R.id.product_img);
		viewHord.name = (TextView) convertView.findViewById(R.id.product_name);
		viewHord.costPrice = (TextView) convertView.findViewById(R.id.product_cost_price);
		viewHord.nowPrice = (TextView) convertView.findViewById(R.id.product_now_price);
		viewHord.zhekou = (TextView) convertView.findViewById(R.id.zhekou);
		viewHord.lv = (RelativeLayout) convertView.findViewById(R.id.lv);
		int p;
		p = position;
		String name = list.get(p).getProName();
		// getSalePrice fills the cost-price field and getAproductPrice fills the current price.
		String costPrice = list.get(p).getSalePrice();
		String nowPrice = list.get(p).getAproductPrice();
		// The inflated height is kept and the width becomes a third of the screen, so 1080 pixels
		// gives 360. The replacement params are built fresh, so only the width and height carry
		// over.
		int h = viewHord.lv.getLayoutParams().height;
		viewHord.lv.setLayoutParams(new RelativeLayout.LayoutParams(width / 3, h));
		viewHord.name.setText(name);
		viewHord.costPrice.setText("￥" + costPrice);
		viewHord.nowPrice.setText("￥" + nowPrice);
		// The discount is set only when both strings are non-empty; otherwise zhekou keeps the
		// text from the layout. For example, now "45" with cost "60" gives "7.5折".
		if (costPrice != null && !"".equals(costPrice) && nowPrice != null && !"".equals(nowPrice)) {
			viewHord.zhekou.setText(getPercent(Double.parseDouble(nowPrice), Double.parseDouble(costPrice)) + "折");
		}

		// This image address uses getChildCode and getAproductCode, not getChildcaCode and
		// getProductCode.
		ImageLoader.getInstance().displayImage("http://img.shop.example/images/mobile/product/" + list.get(p).getChildCode() + "/" + list.get(p).getAproductCode() + "-1.jpg",
				viewHord.imageView);
		return convertView;
	}

	class ViewHord {
		ImageView imageView;
		TextView name;
		TextView costPrice;
		TextView nowPrice;
		TextView zhekou;
		RelativeLayout lv;
	}

	/**
	 * Turns the ratio into a one-decimal "折" figure. For example, 45 over 60 gives 0.75, formatted
	 * "0.75", then ×10 gives "7.5". The ratio is formatted with '.' as the decimal separator so
	 * parseDouble can read it back; the result uses the default locale.
	 */
	public String getPercent(double numerator, double denominator) {
		double d1 = numerator * 1.0;
		double tempresult = numerator / denominator;
		DecimalFormat df1 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)); // ratio rounded to two decimals
		DecimalFormat df2 = new DecimalFormat("0.0");
		// ratio scaled to a one-decimal discount figure

		String percent = df1.format(tempresult);
		// Rounding happens before scaling: 2 over 3 is 0.6667, which becomes "0.67" and then 6.7.
		// Rounding is half-even, so 0.125 becomes "0.12". A zero cost with a nonzero current price
		// gives an infinite ratio that df1 writes as a symbol parseDouble cannot read, so it
		// throws NumberFormatException.
		double pe = Double.parseDouble(percent) * 10;
		return df2.format(pe);
	}
}
