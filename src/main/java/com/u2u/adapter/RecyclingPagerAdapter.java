/*
 * Pager base that recycles page views: destroyed pages are kept and handed back to the subclass's
 * getView as convertView for the next page created.
 */
package com.u2u.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 复用页面View的PagerAdapter，子类像ListView的Adapter一样实现getView
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	/** 移出的页面，留给下一页复用 */
	private List<View> recycled = new ArrayList<View>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Takes the most recently destroyed view, or null when none is waiting.
		View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// Kept after removal so the next instantiateItem can rebind it instead of building a new
		// one.
		recycled.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 取得position页的View，convertView可复用，可能为null
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);
}
