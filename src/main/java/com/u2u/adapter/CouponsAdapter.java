/*
 * Shows coupon records in coupons_item rows, with one background style chosen for the whole list
 * by the tag passed to setList. Each row shows the coupon amount, a threshold line built from the
 * minimum order and the amount, and a validity period built from the start and end times. Row
 * views are reused through a holder kept in the view tag.
 */
package com.u2u.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.entity.Coupons;

import java.util.ArrayList;
import java.util.List;

public class CouponsAdapter extends BaseAdapter {
	private List<Coupons> mList = new ArrayList<Coupons>();
	private Context mContext;
	/**
	 * Selects the row background: 0 is noused_bkg, 1 is used, 2 is expired. Any other value keeps
	 * the layout's own background.
	 */
	private int tag;

	public CouponsAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * The list and the tag are replaced together before the redraw, so every row is rebound with
	 * the new background.
	 */
	public void setList(List<Coupons> mList,int tag) {
		this.mList = mList;
		this.tag = tag; 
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
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		viewHord holder = null;
		if (convertView == null) {
			holder = new viewHord();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.coupons_item, null);
			holder.bkgLv = (RelativeLayout) convertView.findViewById(R.id.bkg);
			holder.couponsAmount = (TextView) convertView.findViewById(R.id.coupons_amount);
			holder.couponsInfo = (TextView) convertView.findViewById(R.id.couponsInfo);
			holder.couponsTime = (TextView) convertView.findViewById(R.id.couponsTime);
			convertView.setTag(holder);
		} else {
			holder = (viewHord) convertView.getTag();
		}
		// The background is chosen again on every bind, so a recycled row picks up the current tag
		// rather than the one it was first drawn with.
		switch (tag) {
		case 0:
			holder.bkgLv.setBackground(mContext.getResources().getDrawable(R.drawable.noused_bkg));
			break;
		case 1:
			holder.bkgLv.setBackground(mContext.getResources().getDrawable(R.drawable.used));
			break;
		case 2:
			holder.bkgLv.setBackground(mContext.getResources().getDrawable(R.drawable.expired));
			break;
		}
		
		holder.couponsAmount.setText(mList.get(position).getCouponAmount());
		// The line reads "满{min}元减{amount}元"; for example, a minimum of 100 and an amount of 10
		// give "满100元减10元".
		holder.couponsInfo.setText("满"+mList.get(position).getMinOrderAmount()+"元"+"减" + mList.get(position).getCouponAmount()+"元");
		// Each '-' in the start and end times becomes '.', and the two converted times are then
		// joined by a single '-'. This keeps the separator between the two times distinct from the
		// separators inside each time.
		holder.couponsTime.setText("有效期："+mList.get(position).getCouponStartTime().replace("-", ".") + "-"
				+ mList.get(position).getCouponEndTime().replace("-", "."));
		return convertView;
	}

	class viewHord {
		TextView couponsAmount;
		TextView couponsInfo;
		TextView couponsTime;
		LinearLayout bsLv;
		RelativeLayout bkgLv;
	}

}
