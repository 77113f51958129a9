/*
 * Pager adapter that shows a prepared list of views, one per page, and adds and removes them from
 * the pager as it asks.
 */
package com.u2u.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情顶部图片的ViewPager适配器，每页是一个View
 */
public class ProductImgAdapter extends PagerAdapter {

	private List<View> views = new ArrayList<View>();

	public ProductImgAdapter() {
	}

	public void setData(List<View> views) {
		// Null becomes an empty list, so getCount and instantiateItem stay safe.
		this.views = views == null ? new ArrayList<View>() : views;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view can have only one parent; adding it while still attached elsewhere would throw
		// IllegalStateException.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view. The list keeps it, so the page can be shown again later.
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// 数据更换后重建所有页
		return POSITION_NONE;
	}
}
