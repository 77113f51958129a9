/*
 * Shows the sub-categories of one category chosen in the category list, with a banner image above
 * a list built from the fragment arguments. Before the view is created, the caller must put the
 * banner file name under "MyFragment1" and the list of sub-group maps under TAG, as FragmentThree
 * does.
 */
package com.u2u.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.u2u.R;
import com.u2u.adapter.classifyItemDetailGalleryAdapter;
import com.u2u.utils.cache.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 分类详情
 * */
public class FragmentClassItem extends Fragment {

	public final static String TAG = "MyFragment";
	public final static String TAG1 = "MyFragment1";
	private Context mContext;
	private ListView mListView;

	/** 标头图片 */
	private ImageView biaotouImage;

	/** 图片加载工具 */
	private ImageLoader imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.myfragment, null);
		mListView = (ListView) view.findViewById(R.id.class_item_list);
		//标头布局
		View heardView = inflater.inflate(R.layout.fragmentclassitemimg, null);
		biaotouImage = (ImageView) heardView.findViewById(R.id.biaotou_image);
		// The key used here is the same string as TAG1. The value "1042" is the marker
		// FragmentThree stores for its hot-recommendation entry, and that entry gets the fixed
		// banner below instead of a path-based one.
		String imagepath=(String) this.getArguments().getSerializable("MyFragment1");
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		int height = metric.widthPixels;
		// height actually holds the screen width. The banner is three quarters of that wide, so a
		// 1080 px screen gives 810.
		int heightImage = height * 3 / 4;
		// The header is added before setAdapter because ListView before API 19 only accepts
		// headers added before the adapter is set.
		mListView.addHeaderView(heardView);
		imageLoader = new ImageLoader(mContext);
		Log.v("imagepath", imagepath+"");
		if(!imagepath.equals("1042")){
			imageLoader.DisplayImage(
					"http://img.shop.example/images/mobile/product_category/category_parent/" + imagepath, biaotouImage, false);
		}else{
			imageLoader.DisplayImage(
					"http://img.shop.example/images/mobile/product_category/category_parent/14308767937260.jpg", biaotouImage, false);
		}
		Log.v("url", "http://img.shop.example/images/mobile/product_category/category_parent/" + imagepath);
		// Banner height is width * 35 / 108 in integer math, so a width of 810 gives 28350 / 108 =
		// 262 px. FIT_XY then stretches the bitmap to fill that box.
		biaotouImage.setLayoutParams(new LinearLayout.LayoutParams(heightImage,
				heightImage * 35 / 108));
		biaotouImage.setScaleType(ImageView.ScaleType.FIT_XY);
		@SuppressWarnings("unchecked")
		List<Map<String,Object>> item = (List<Map<String,Object>>) this.getArguments().getSerializable(TAG);
		System.out.println(item);
		classifyItemDetailGalleryAdapter adapter = new classifyItemDetailGalleryAdapter(
				mContext, item);
		mListView.setAdapter(adapter);
		return view;
	}

}
