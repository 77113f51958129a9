/*
 * Feeds a gallery of sub category tiles. Each tile shows a name from subCaList and an image loaded
 * from a path built with the matching subCaImageList entry. The item count follows subCaList, so
 * subCaImageList must have at least as many entries. getItem returns the name at the given
 * position.
 */
package com.u2u.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TeaFoodTitleGalleryAdapter extends BaseAdapter {

	List<String> subCaImageList = new ArrayList<String>();
	List<String> subCaList = new ArrayList<String>();
	List<String> subCaIdList = new ArrayList<String>();
	List<String> subCaCodeList = new ArrayList<String>();
	
	private ViewHord viewHord;
	private Context context;
	
	public TeaFoodTitleGalleryAdapter(Context context,List<String> subCaImageList,List<String> subCaList,List<String> subCaIdList,List<String> subCaCodeList) {
		this.context = context;
		this.subCaImageList = subCaImageList;
		this.subCaList = subCaList;
		this.subCaIdList = subCaIdList;
		this.subCaCodeList = subCaCodeList;
	}

	@Override
	public int getCount() {
		return subCaList.size();
	}

	@Override
	public Object getItem(int position) {
		return subCaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The shared holder field is reset and reassigned on each call, so it only describes the
		// view being bound at that moment.
		viewHord = null;
		if (convertView == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.teafood_galleyitem, null);
			viewHord = new ViewHord();
			viewHord.imageView = (ImageView) view.findViewById(R.id.product_img);
			viewHord.name = (TextView) view.findViewById(R.id.product_name);
			convertView = view;
			convertView.setTag(viewHord);
		} else {
			viewHord = (ViewHord) convertView.getTag();
		}
		
		viewHord.name.setText(subCaList.get(position));
		// The image file name is appended to a fixed category image path; for example, "a.png"
		// ends the path with "category_sub/a.png".
		MyImageLoader.setImageLoader("http://img.store.example/images/mobile/product_category/category_sub/" + subCaImageList.get(position), viewHord.imageView);
		
		return convertView;
	}
	
	class ViewHord {
		ImageView imageView;
		TextView name;
	}

}
