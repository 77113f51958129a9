/*
 * List adapter showing one help title per row. It holds the list given through setmList, refreshes
 * on each change, and reuses row views through a tagged holder so each row is inflated once.
 */
package com.u2u.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.entity.HelpInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用帮助列表，每行显示一个标题
 */
public class HelpAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Never null: setmList swaps null for an empty list, so getCount is always safe.
	 */
	private List<HelpInfo> mList = new ArrayList<HelpInfo>();

	public HelpAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setmList(List<HelpInfo> mList) {
		// The list is stored by reference, so later edits by the caller show up only after another
		// notify.
		this.mList = mList == null ? new ArrayList<HelpInfo>() : mList;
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
		// Row position doubles as the id; stable ids are not provided.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is made once per inflated row and kept in its tag; recycled rows skip the
		// lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			// attachToRoot is false because the ListView adds the row itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.help_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.help_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(mList.get(position).getHelpTitle());
		return convertView;
	}

	class ViewHolder {
		TextView title;
	}
}
