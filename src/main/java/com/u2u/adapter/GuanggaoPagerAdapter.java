/*
 * Feeds a pager of full-width banner images. Each banner is sized from the screen width and, when
 * tapped, opens AdvertItemActivity with the matching PalmSpike's code, name, type and image. The
 * constructor caches the image address list, its size and the screen width. isInfiniteLoop then
 * switches getCount and getPosition between a finite count and an effectively unbounded one.
 * Images go through the app's own cache ImageLoader rather than the library loader.
 */
package com.u2u.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.u2u.activity.AdvertItemActivity;
import com.u2u.entity.PalmSpike;
import com.u2u.utils.ListUtils;
import com.u2u.utils.cache.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewpagerAdapter
 */
public class GuanggaoPagerAdapter extends RecyclingPagerAdapter {

	private Context context;
	private List<String> imageIdList;
	/**
	 * size is read once in the constructor, so getPosition keeps using the original count even if
	 * the list changes later.
	 */
	private int size;
	private boolean isInfiniteLoop;

	private int width;

	private ImageLoader imageLoader;

	private List<PalmSpike> palmSpikes = new ArrayList<PalmSpike>();

	public GuanggaoPagerAdapter(Context context, List<String> imageIdList,
			List<PalmSpike> palmSpikes) {
		this.context = context;
		this.imageIdList = imageIdList;
		this.size = ListUtils.getSize(imageIdList);
		this.palmSpikes = palmSpikes;

		// The cast needs the context to be an Activity; any other Context makes the constructor
		// throw ClassCastException.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		width = metric.widthPixels;
		isInfiniteLoop = false;

		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils
				.getSize(imageIdList);
	}

	/**
	 * get real position
	 * 
	 * @param position
	 * @return
	 */
	private int getPosition(int position) {
		// In loop mode, position 7 with 3 images maps to 1. A size of zero here throws
		// ArithmeticException.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		final ViewHolder holder;

		if (view == null) {
			holder = new ViewHolder();
			view = holder.imageView = new ImageView(context);
			// Height is width × 177 / 722 in integer math. A 1080-pixel screen gives 191160 / 722
			// = 264 pixels.
			holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(width, width * 177
					/ 722));
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();

		// The spike is picked by position modulo the spike count, so position 5 with 2 spikes
		// gives 1. An empty palmSpikes list throws ArithmeticException at this line.
		final int p = position % palmSpikes.size();

		imageLoader.DisplayImage(imageIdList.get(getPosition(position)),
				holder.imageView, false);

		// A new listener replaces the old one on every bind, so a recycled view always opens the
		// entry for its current position.
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AdvertItemActivity.class);
				intent.putExtra("activityCode", palmSpikes.get(p)
						.getActivityCode());
				intent.putExtra("activityName",
						palmSpikes.get(p).getActivityName());
				intent.putExtra("activityImage", imageIdList.get(p));
				intent.putExtra("activityType", palmSpikes.get(p)
						.getActivityType());
				context.startActivity(intent);
			}
		});

		return view;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop
	 *            the isInfiniteLoop to set
	 */
	public GuanggaoPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private class ViewHolder {
		ImageView imageView;
	}

}
