/*
 * Fragment that builds a ViewPager with a row of dot indicators at the bottom centre, fed with
 * caller-built ImageViews through setData. With cycling on, realIndex maps page indices to real
 * image indices. The copy pages at each end are swapped for their real counterparts without
 * animation, either when scrolling settles or before an auto-advance. Auto-advance is a Runnable
 * reposted on a main-thread Handler every time milliseconds; it is paused while the user drags and
 * removed when the view or the fragment is destroyed. Data may arrive before or after the view
 * exists, and applyData runs at whichever comes last.
 */
package com.u2u.widgets;

import java.util.ArrayList;
import java.util.List;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.u2u.entity.ADInfo;
import com.u2u.entity.PalmSpike;

/**
 * 广告轮播（布局里用&lt;fragment&gt;放置）。
 * 循环时图片列表首尾各多一张（首为最后一张的副本，尾为第一张的副本），翻到副本上就无动画地跳回对应的真图；
 * setWheel(true)后每setTime毫秒自动翻一页；底部圆点标出当前页；点图片时回调ImageCycleViewListener，
 * 循环时position为1到图片数（即views里的下标）。
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private List<PalmSpike> list;
	private ImageCycleViewListener mImageCycleViewListener;

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private List<ImageView> indicators = new ArrayList<ImageView>();

	private boolean isCycle = false;
	private boolean isWheel = false;
	private int time = 5000;
	/**
	 * True from a drag start until the next idle state; auto-advance skips its move meanwhile.
	 */
	private boolean dragging = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	/** 自动翻到下一页 */
	private Runnable wheelRunnable = new Runnable() {
		@Override
		public void run() {
			// Returning without reposting ends the timer; restartWheel starts it again.
			if (!isWheel || viewPager == null || imageViews.size() <= 1) {
				return;
			}
			if (!dragging) {
				int current = viewPager.getCurrentItem();
				if (isCycle) {
					// 停在副本上时先跳回真图
					current = realIndex(current) + 1;
					viewPager.setCurrentItem(current, false);
				}
				int next = current + 1;
				// With cycling, next is at most the last copy page, so this wrap to page 0 happens
				// only without cycling.
				if (next >= imageViews.size()) {
					next = 0;
				}
				viewPager.setCurrentItem(next, true);
			}
			// Reschedules itself, so a single post keeps the timer going until removeCallbacks.
			handler.postDelayed(this, time);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		viewPager = new ViewPager(getActivity());
		viewPager.setId(View.generateViewId());
		root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(getActivity());
		indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = dp(8);
		root.addView(indicatorLayout, lp);
		// Data given before the view existed is applied here.
		if (!imageViews.isEmpty()) {
			applyData();
		}
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the timer before the views are dropped; wheelRunnable also returns early when
		// viewPager is null.
		handler.removeCallbacks(wheelRunnable);
		viewPager = null;
		indicatorLayout = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(wheelRunnable);
	}

	public void setList(List<PalmSpike> list) {
		this.list = list;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	/**
	 * @param views 循环时首尾各多一张
	 * @param infos 每张真图的信息
	 */
	public void setData(List<ImageView> views, List<ADInfo> infos, ImageCycleViewListener listener) {
		// Copies the lists, so later changes to the caller's lists do not reach the pager; null
		// becomes an empty list.
		this.imageViews = views != null ? new ArrayList<ImageView>(views) : new ArrayList<ImageView>();
		this.infos = infos != null ? new ArrayList<ADInfo>(infos) : new ArrayList<ADInfo>();
		this.mImageCycleViewListener = listener;
		// Without a view yet, onCreateView applies the data later.
		if (viewPager != null) {
			applyData();
		}
	}

	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		restartWheel();
	}

	/** 自动翻页间隔（毫秒） */
	public void setTime(int time) {
		this.time = time;
		restartWheel();
	}

	/**
	 * Removing first leaves at most one pending post, however often this is called.
	 */
	private void restartWheel() {
		handler.removeCallbacks(wheelRunnable);
		if (isWheel) {
			handler.postDelayed(wheelRunnable, time);
		}
	}

	/** 真图张数 */
	private int realCount() {
		if (isCycle) {
			// Two pages are copies; fewer than two views gives 0.
			return Math.max(0, imageViews.size() - 2);
		}
		return imageViews.size();
	}

	/** 页下标换成真图下标 */
	private int realIndex(int position) {
		if (!isCycle) {
			return position;
		}
		int n = realCount();
		if (n == 0) {
			return 0;
		}
		// Page 0 copies the last image and the last page copies the first; e.g. n=3 with five
		// pages: 0→2, 1→0, 2→1, 3→2, 4→0.
		if (position <= 0) {
			return n - 1;
		}
		if (position >= imageViews.size() - 1) {
			return 0;
		}
		return position - 1;
	}

	private void applyData() {
		// Clears the old dots so a second setData does not append to them.
		indicatorLayout.removeAllViews();
		indicators.clear();
		int n = realCount();
		for (int i = 0; i < n; i++) {
			ImageView dot = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
			lp.leftMargin = dp(3);
			lp.rightMargin = dp(3);
			indicatorLayout.addView(dot, lp);
			indicators.add(dot);
		}
		viewPager.setAdapter(new ViewPagerAdapter());
		viewPager.setOnPageChangeListener(this);
		// Starts on page 1, the first real image, when the copy pages exist.
		int start = isCycle && imageViews.size() > 2 ? 1 : 0;
		viewPager.setCurrentItem(start, false);
		setIndicator(realIndex(start));
		// The first auto-advance comes a full interval after new data.
		restartWheel();
	}

	private void setIndicator(int index) {
		for (int i = 0; i < indicators.size(); i++) {
			// Each dot is a new oval: opaque white for the current image, translucent white for
			// the rest.
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == index ? Color.WHITE : Color.argb(120, 255, 255, 255));
			indicators.get(i).setImageDrawable(d);
		}
	}

	private int dp(int value) {
		// Rounds to the nearest pixel; e.g. 7 dp at density 2.75: 19.25 + 0.5 = 19.75, which
		// truncates to 19.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void onPageSelected(int position) {
		// A copy page lights the dot of the image it duplicates.
		setIndicator(realIndex(position));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			// 手指拖动时暂停自动翻页
			dragging = true;
			handler.removeCallbacks(wheelRunnable);
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			// Snaps from a copy page to its real page only once scrolling has stopped, so the swap
			// is not seen mid-animation.
			if (isCycle && viewPager != null && imageViews.size() > 2) {
				int current = viewPager.getCurrentItem();
				if (current == 0 || current == imageViews.size() - 1) {
					viewPager.setCurrentItem(realIndex(current) + 1, false);
				}
			}
			// Only a user drag restarts the timer here; settling after an auto-advance leaves the
			// existing post in place.
			if (dragging) {
				dragging = false;
				restartWheel();
			}
		}
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView v = imageViews.get(position);
			// The view may still be attached from an earlier instantiation, and addView throws
			// when a child already has a parent.
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mImageCycleViewListener == null) {
						return;
					}
					int real = realIndex(position);
					// Info is null when the real index has no matching entry in infos.
					ADInfo info = real < infos.size() ? infos.get(real) : null;
					// Reports real index plus one when cycling, which is the page index of the
					// real image; otherwise the plain index.
					mImageCycleViewListener.onImageClick(info, isCycle ? real + 1 : real, view);
				}
			});
			container.addView(v);
			return v;
		}
	}

	/** 点击轮播图 */
	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}
}
