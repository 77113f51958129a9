/*
 * Binds PalmSpike activity entries to menu_item rows, each showing the activity name and a picture
 * loaded through MyImageLoader. setList swaps the backing list by reference and requests a redraw.
 * getView reuses rows through a holder kept in the view tag, then sets the name and the picture
 * address for the current position.
 */
package com.u2u.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.entity.PalmSpike;
import com.u2u.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {
	private List<PalmSpike> list = new ArrayList<PalmSpike>();
	private Context context;

	public MenuAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<PalmSpike> list) {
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
		// Logs the whole list at verbose level on every bind, once per visible row.
		Log.v("list", list + "");
		ViewHord viewHord = null;
		if (convertView == null) {
			viewHord = new ViewHord();
			convertView = LayoutInflater.from(context).inflate(R.layout.menu_item, null);
			viewHord.menuImage = (ImageView) convertView.findViewById(R.id.menu_image);
			viewHord.menuName = (TextView) convertView.findViewById(R.id.menu_name);
			convertView.setTag(viewHord);
		} else {
			viewHord = (ViewHord) convertView.getTag();
		}
		viewHord.menuName.setText(list.get(position).getActivityName());
		// For business code B, type T and activity code C, the path ends in "B/android/T/C-1.jpg".
		// String concatenation writes any null field into the path as the text "null".
		String url = "http://img.shop.example/images/mobile/activity_theme/" + list.get(position).getBusinessCode() + "/android/"
				+ list.get(position).getActivityType() + "/" + list.get(position).getActivityCode() + "-1.jpg";
		System.out.println(url);
		// The picture is requested again on every bind, so a reused row switches to the image for
		// its new position.
		MyImageLoader.setImageLoader(url, viewHord.menuImage);
		return convertView;
	}
	class ViewHord {
		ImageView menuImage;
		TextView menuName;
	}

}
