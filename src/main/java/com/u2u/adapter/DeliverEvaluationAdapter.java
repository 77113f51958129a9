/*
 * Lists delivery evaluation types in deliver_evaluation rows, with one TextView per row showing
 * the type name, a "+" and a count. setmList swaps in the list and requests a redraw, and getView
 * reuses rows through a holder kept in the view tag.
 */
package com.u2u.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.entity.DeliverEvalution;

import java.util.ArrayList;
import java.util.List;

public class DeliverEvaluationAdapter extends BaseAdapter {
	private List<DeliverEvalution> mList = new ArrayList<DeliverEvalution>();
	private Context mContext;

	public DeliverEvaluationAdapter(Context context) {
		this.mContext = context;
	}

	public void setmList(List<DeliverEvalution> mList) {
		this.mList = mList;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.deliver_evaluation, null);
			holder.title = (TextView) convertView.findViewById(R.id.deliver_item);
			convertView.setTag(holder);
		} else {
			holder = (viewHord) convertView.getTag();
		}
		// A count of 12 gives "{name}+12". When the count is null, the row shows the name followed
		// by the fixed text "+54".
		if (mList.get(position).getEvaluationCount() != null) {
			holder.title.setText(mList.get(position).getEvaluationTypeName() + "+" + mList.get(position).getEvaluationCount());
		} else {
			holder.title.setText(mList.get(position).getEvaluationTypeName() + "+54");
		}
		return convertView;
	}

	class viewHord {
		TextView title;

	}

}
