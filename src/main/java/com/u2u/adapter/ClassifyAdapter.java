/*
 * Renders a vertical list of category names and highlights the row whose position equals
 * FragmentThree.mPosition. setList replaces the names and redraws the list. Each getView call
 * inflates a new row and records the position being bound in the static mPosition, which therefore
 * holds the last row drawn, not the selection.
 */
package com.u2u.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.fragment.FragmentThree;

import java.util.ArrayList;
import java.util.List;

public class ClassifyAdapter extends BaseAdapter {
	private Context context;
	private List<String> list = new ArrayList<String>();
	/**
	 * This static field is shared by all instances and is overwritten on every bind.
	 */
	public static int mPosition = 0;
	/**
	 * Replaced on every getView call, so only the holder of the last row bound remains.
	 */
	ViewHord viewHord;

	public ClassifyAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setList(List<String> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		mPosition = position;
		viewHord = new ViewHord();
		// convertView is ignored and a new row is inflated on each call, so colors never carry
		// over from another row.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.radiobutton, null);
		viewHord.classifyBtn = (TextView) convertView
				.findViewById(R.id.classify_button);
		viewHord.classifyLv = (LinearLayout) convertView
				.findViewById(R.id.radiobutton_lv);
		viewHord.mark = convertView.findViewById(R.id.mark);

		viewHord.classifyBtn.setText(list.get(mPosition));
		// The selected row gets the accent color for its text and mark, on a white background, and
		// other rows use the title colors. A change to FragmentThree.mPosition shows only after
		// the list is redrawn, for example through setList.
		if (position == FragmentThree.mPosition) {
			viewHord.classifyBtn.setTextColor(context.getResources().getColor(
					R.color.mark_bkg_select));
			viewHord.classifyBtn.setBackgroundColor(context.getResources().getColor(R.color.white));
			viewHord.mark.setBackgroundColor(context.getResources().getColor(
					R.color.mark_bkg_select));
		} else {
			viewHord.classifyBtn.setTextColor(context.getResources().getColor(
					R.color.biaoti_text_color));
			viewHord.mark
					.setBackgroundColor(context.getResources().getColor(
							R.color.biaoti_bkg));
			viewHord.classifyBtn
					.setBackgroundColor(context.getResources().getColor(
							R.color.biaoti_bkg));
		}

		return convertView;
	}

	public void setSelectedPosition(int position) {

	}

	class ViewHord {
		TextView classifyBtn;
		LinearLayout classifyLv;
		View mark;
	}
}
