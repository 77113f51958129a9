/*
 * Shows category groups, each row with an optional title and a nested grid of ClassFy entries.
 * Each list element is a map: its "name" value is the title, and its "classfy" value is the list
 * fed to a MyAdapter for the grid. Tapping a grid cell opens AllChildProductListActivity with a
 * category code and name from the tapped entry. The hot category fields are preferred over the
 * child category ones.
 */
package com.u2u.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.AllChildProductListActivity;
import com.u2u.entity.ClassFy;
import com.u2u.widgets.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class classifyItemDetailGalleryAdapter extends BaseAdapter {

	/**
	 * Each map must have a non-null "name" and a "classfy" List of ClassFy, since getView reads
	 * and casts both without checking.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ViewHord viewHord;
	private Context context;

	public classifyItemDetailGalleryAdapter(Context context,
			List<Map<String, Object>> list) {
		this.context = context;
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
		if (convertView == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.itemlist,
					null);
			viewHord = new ViewHord();
			viewHord.myGridView = (MyGridView) view.findViewById(R.id.gridview);
			viewHord.name = (TextView) view.findViewById(R.id.classname);
			viewHord.nullView = view.findViewById(R.id.null_view);
			viewHord.namelv = (LinearLayout) view.findViewById(R.id.classnameLv);
			convertView = view;
			convertView.setTag(viewHord);
		} else {
			viewHord = (ViewHord) convertView.getTag();
		}

		// The cast requires each element to be a HashMap; any other Map type throws
		// ClassCastException here.
		final Map<String, Object> map = (HashMap<String, Object>) list
				.get(position);
		// an empty name hides the title row and shows the spacer instead
		if (map.get("name").equals("")){
			viewHord.namelv.setVisibility(LinearLayout.GONE);
			viewHord.nullView.setVisibility(View.VISIBLE);
		} else {
			viewHord.namelv.setVisibility(LinearLayout.VISIBLE);
			viewHord.nullView.setVisibility(View.GONE);
			viewHord.name.setText(map.get("name").toString());
		}
	
		// A new MyAdapter is set on each bind, so a recycled row shows this row's entries.
		viewHord.myGridView.setAdapter(new MyAdapter(context, (List<ClassFy>)map.get("classfy")));
		// A transparent color drawable replaces the grid's default selection highlight.
		viewHord.myGridView.setSelector(new ColorDrawable(0));
		viewHord.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override  
            public void onItemClick(AdapterView<?> parent, View view,  
                    int position, long id) {  
	                 
	                // The cell is found by the tapped position among the grid's current child
	                // views.
	                TextView tv=(TextView)parent.getChildAt(position).findViewById(R.id.product_name);  
	                String groupName = tv.getText().toString();  
	                List<ClassFy> clist = (List<ClassFy>) map.get("classfy");
	                // hot categories carry their own code and name, others fall back to the child category
	                String code = clist.get(position).getHotChildcaCode();
	                // Code and name fall back separately. For example, an entry with a null hot
	                // code and child code "K3" sends "K3", even if its hot name is set.
	                if(code == null){
	                	code = clist.get(position).getChildcaCode();
	                }
	                String name = clist.get(position).getHotChildcaName();
	                if(name == null){
	                	name = clist.get(position).getChildcaName();
	                }
        			Intent intent =new Intent(context,AllChildProductListActivity.class);
        			intent.putExtra("childcaCode", code);
        			intent.putExtra("childcaName", name);
        			context.startActivity(intent);
	        }  
		});
		// Runs in both branches, so an empty name also sets an empty title behind the hidden title
		// row.
		viewHord.name.setText(map.get("name").toString());
		return convertView;
	}

	class ViewHord {
		TextView name;
		MyGridView myGridView;
		View nullView;
		LinearLayout namelv;
	}

}
