/*
 * Binds a list of string maps to rows that show a name, an instruction wrapped in square brackets
 * and an image. The image URL is built from the map's `setmealCode` followed by "-1.jpg". The list
 * given to the constructor is kept by reference, so a null list makes `getCount` throw.
 */
package com.u2u.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.u2u.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PackageAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String,String>> list = new ArrayList<Map<String,String>>();
	
	public PackageAdapter(Context context, List<Map<String, String>> list){
		this.context = context;
		this.list = list;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHord viewhord;
		if(view==null){
			viewhord = new ViewHord();
			view = LayoutInflater.from(context).inflate(R.layout.packageitem, null);
			viewhord.name = (TextView) view.findViewById(R.id.name);
			viewhord.info = (TextView) view.findViewById(R.id.info);
			viewhord.packageImage = (ImageView) view.findViewById(R.id.image);
			view.setTag(viewhord);
		}else{
			viewhord = (ViewHord) view.getTag();
		}
		// Reads keys by fixed names; a missing key yields null, shown as "null" inside the
		// brackets on the next line.
		viewhord.name.setText(list.get(position).get("setmealName"));
		viewhord.info.setText("["+list.get(position).get("setmealInstruction")+"]");
		ImageLoader.getInstance().displayImage("http://www.shop.example/images/mobile/setmeal/"
				+list.get(position).get("setmealCode")+"-1.jpg", viewhord.packageImage);
		return view;
	}
	/**
	 * Holds row subviews in the view tag; `selling` is never looked up in `getView`.
	 */
	class ViewHord{
		 TextView name;
		 TextView info;
		 ImageView packageImage;
		 Button selling;
	}
}
