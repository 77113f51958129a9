/*
 * Lists businesses with their order counts, shown as "name(count)" in one text view per row. The
 * row whose business code matches the code stored in the "user" preferences is drawn in a
 * highlight colour. The stored code is read once in the constructor, so a later change in
 * preferences is seen only by a newly built adapter.
 */
package com.u2u.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.entity.OrderCount;

import java.util.ArrayList;
import java.util.List;

public class OrderCountAdapter extends BaseAdapter {

	private Context context;
	private List<OrderCount> list = new ArrayList<>();
	private String bcode;
	private SharedPreferences usersharedPreferences;

	public void setList(List<OrderCount> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public OrderCountAdapter(Context context) {
		this.context = context;
		usersharedPreferences = context.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// When no "code" is stored, a fixed default code is used instead.
		bcode = usersharedPreferences.getString("code", "441300000");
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
		if (convertView == null) {
			viewHord = new ViewHord();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ordercount, null);
			viewHord.sex = (TextView) convertView.findViewById(R.id.orderCount);

			convertView.setTag(viewHord);

		} else {
			viewHord = (ViewHord) convertView.getTag();
		}
		// An exact string match against the cached code picks the highlight colour. Every other
		// row is set to the normal colour, which also resets recycled rows. Example: with the
		// stored code "A1", rows "A1" and "B2" give the first highlighted and the second normal.
		if (list.get(position).getBusinessCode().equals(bcode)) {
			viewHord.sex.setTextColor(context.getResources().getColor(
					R.color.buttonbackground));
		} else {
			viewHord.sex.setTextColor(context.getResources().getColor(
					R.color.logintitle_coler));
		}
		// Example: the name "Shop" with count 3 shows "Shop(3)".
		viewHord.sex.setText(list.get(position).getBusinessName()+"("+list.get(position).getOrderCount()+")");

		return convertView;
	}

	class ViewHord {
		/**
		 * Holds the row's orderCount text view.
		 */
		TextView sex;
	}

}
