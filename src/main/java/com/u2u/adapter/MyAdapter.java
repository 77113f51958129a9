/*
 * Shows ClassFy category entries in classifygalleyitem cells, each with a name and an image. It
 * prefers the hot name, the hot subcategory code and the hot image when present, and falls back to
 * the plain ones otherwise. The list comes in through the constructor and is held by reference;
 * nothing here calls notifyDataSetChanged, so the owning view must be told about changes
 * separately.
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
import com.u2u.entity.ClassFy;
import com.u2u.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends BaseAdapter{
	List<ClassFy> list = new ArrayList<ClassFy>();
	private Context context;
	/**
	 * The holder is a field but is reset at the start of every getView, so it carries nothing from
	 * one call to the next.
	 */
	private ViewHord viewHord;
	public MyAdapter(Context context,List<ClassFy> list){
		this.context = context ;
		this.list = list;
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
		viewHord = null;
		Log.v("s",position+"");
		if(convertView ==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.classifygalleyitem,null);
			viewHord = new ViewHord();
			viewHord.imageView = (ImageView)convertView.findViewById(R.id.product_img);
			viewHord.name = (TextView)convertView.findViewById(R.id.product_name);
			convertView.setTag(viewHord);
		}else{
			viewHord = (ViewHord)convertView.getTag();
		}
		String name = list.get(position).getHotChildcaName();
		// A hot name that is empty or null falls back to getChildcaName.
		if("".equals(name)||name==null){
			name =  list.get(position).getChildcaName();
		}
		viewHord.name.setText(name);
		String subCaCode = list.get(position).getHotSubcaCode();
		String imagePath = list.get(position).getHotChildcaImage();
		// The fallback depends only on the hot subcategory code. When that code is empty or null,
		// both the code and the image switch to the plain ones, so a hot image is never paired
		// with a plain code.
		if("".equals(subCaCode)||subCaCode==null){
			subCaCode = list.get(position).getSubcaCode();
			imagePath = list.get(position).getChildcaImage();
			 
		}
		// The final address is the category image path followed by "{code}/{image}".
		MyImageLoader.setImageLoader("http://img.shop.example/images/mobile/product_category/category_child/"+subCaCode+"/"+imagePath, viewHord.imageView);
		return convertView;
	}
	class ViewHord{
		ImageView imageView;
		TextView name;
	} 
}
