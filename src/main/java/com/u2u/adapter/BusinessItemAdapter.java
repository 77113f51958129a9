/*
 * Lists business zones from maps that hold "name", "text", "color", "cityCode" and "code", each
 * row with a collapsible map image sized to the screen width. Every getView call inflates a fresh
 * row and stores its header and map container in the fields rlv and mplv, which onclick reads
 * right after to attach listeners, so those two steps must stay back to back for the same row.
 * Choosing a zone writes it into the "user" and "page" preferences, finishes the Activity, starts
 * FragmentContainer and broadcasts "updateCollectProducts". The "name" saved under "user" marks
 * the zone currently chosen.
 */
package com.u2u.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.BusinessItemActivity;
import com.u2u.fragment.FragmentContainer;
import com.u2u.utils.BPUtil;
import com.u2u.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusinessItemAdapter extends BaseAdapter {

	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	private List<RelativeLayout> lvList = new ArrayList<RelativeLayout>();
	private List<ImageView> imgList = new ArrayList<ImageView>();
	private List<Integer> visible = new ArrayList<Integer>();
	private Context mContext;
	/**
	 * Overwritten by each getView call; it points at the header of the row bound last.
	 */
	RelativeLayout rlv;
	RelativeLayout mplv;
	private String cityName;
	SharedPreferences pageSharedPreferences;
	SharedPreferences mySharedPreferences;

	public BusinessItemAdapter(Context mContext,
			List<Map<String, Object>> mList, String cityName) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.cityName = cityName;
		mySharedPreferences = mContext.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		pageSharedPreferences = mContext.getSharedPreferences("page",
				Context.MODE_PRIVATE);
		for (int i = 0; i < mList.size(); i++) {
			visible.add(View.GONE);
		}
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHord viewHord = new ViewHord();

		// convertView is ignored and a new row is inflated on every call, so each row gets its own
		// rlv and mplv for onclick.
		View view = (View) LayoutInflater.from(mContext).inflate(
				R.layout.business_item, null);
		viewHord.name = (TextView) view.findViewById(R.id.business_name);
		
		 rlv = (RelativeLayout) view
				.findViewById(R.id.rlv);
		 
		mplv = (RelativeLayout) view
				 .findViewById(R.id.mapLv);

		viewHord.map = (ImageView) view.findViewById(R.id.map);
		// A bundled default map bitmap is set first; MyImageLoader is then handed the zone's image
		// path for the same view.
		viewHord.map.setImageBitmap(BPUtil.readBitMap(mContext,
				R.drawable.business_map_defaut));
		viewHord.select = (TextView) view.findViewById(R.id.business_select);
		
		viewHord.text = (TextView) view.findViewById(R.id.text);

		lvList.clear();
		lvList.add(viewHord.rlv);
		imgList.clear();
		imgList.add(viewHord.map);

		viewHord.text.setText(mList.get(position).get("text").toString());
		viewHord.name.setText(mList.get(position).get("name").toString());

		// The tick shows on the row whose name equals the zone name saved by an earlier selection.
		if (mySharedPreferences.getString("name", "").equals(
				mList.get(position).get("name").toString()))
			viewHord.select.setVisibility(View.VISIBLE);
		else {
			viewHord.select.setVisibility(View.GONE);
		}
		// The "color" value must be an Integer color resource ID; it is resolved through the app
		// resources.
		rlv.setBackgroundColor(mContext.getResources().getColor(
				((Integer) mList.get(position).get("color")).intValue()));

		// Both keys must be present, or toString throws on the null value.
		String cityCode = mList.get(position).get("cityCode").toString();
		String code = mList.get(position).get("code").toString();
		System.out.println("http://www.catalog-pictures.example/images/mobile/business_zone/"+cityCode+"/"+code+".jpg");
		
		/** 获取屏幕的length **/
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）

		MyImageLoader.setImageLoader("http://www.catalog-pictures.example/images/mobile/business_zone/"+cityCode+"/"+code+".jpg", viewHord.map);
		
		Log.v("ulr", "http://www.catalog-pictures.example/images/mobile/business_zone/"+cityCode+"/"+code+".jpg");

		// The map and its container span the full width at an 850:525 ratio: a 1080-pixel screen
		// gives 1080*525/850 = 667 pixels high, using integer division.
		viewHord.map.setLayoutParams(new RelativeLayout.LayoutParams(width, width*525/850));
		mplv.setLayoutParams(new LinearLayout.LayoutParams(width, width*525/850));
		int p = position;
		// This must come after the field assignments above, because onclick captures rlv and mplv
		// as they are at this moment.
		onclick(p);

		return view;
	}

	// Tapping the row toggles its map; tapping the map selects this business zone.
	public void onclick(final int p) {
		// Each list is filled with p + 1 references to the same mplv or rlv, since getItemId
		// returns p. Index p therefore always exists and points at this row's views.
		ArrayList<RelativeLayout> addList = new ArrayList<RelativeLayout>();
		ArrayList<RelativeLayout> minusList = new ArrayList<RelativeLayout>();
		for (int i = 0; i <= getItemId(p); i++) {
			addList.add(mplv);
			minusList.add(rlv);
		}
		minusList.get(p).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (addList.get(p).getVisibility() == View.GONE) {
					addList.get(p).setVisibility(View.VISIBLE);

					// Opening the map on the last row also selects that row in
					// BusinessItemActivity.mListView, which scrolls it into view.
					if (p==(getCount()-1))
						BusinessItemActivity.mListView.setSelection(p);

				} else
					addList.get(p).setVisibility(View.GONE);

			}
		});
		addList.get(p).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Saves the zone name, city name and zone code for the user and resets the saved
				// page to "1", committing after each put.
				SharedPreferences.Editor editor = BusinessItemAdapter.this.mySharedPreferences
						.edit();
				editor.putString("name",
						mList.get(p).get("name").toString()).commit();
				editor.putString("cityName", cityName).commit();
				String code = mList.get(p).get("code").toString();
				editor.putString("code", code).commit();
				pageSharedPreferences.edit().putString("page", "1").commit();
				((Activity) mContext).finish();
				mContext.startActivity(new Intent(mContext,
						FragmentContainer.class));
				// The broadcast is sent after finish and startActivity are called, through the
				// same Activity context.
				updateIndex();
			}
		});
	}

	/**
	 * Sends an Intent that carries only the "updateCollectProducts" action and no extras.
	 */
	protected void updateIndex() {
		Intent intent = new Intent();
		intent.setAction("updateCollectProducts");
		mContext.sendBroadcast(intent);
	}

	/**
	 * Holder created for each row; only name, text, map and select are filled in by getView.
	 */
	class ViewHord {
		TextView name;
		TextView text;
		ImageView map;
		TextView select;
		RelativeLayout rlv;

	}
}
