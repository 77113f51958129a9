/*
 * Shows a full-screen intro of five swipeable pages. The last page runs a frame animation and then
 * fades in a text image and a button that opens BusinessZoneActivity. onCreate sets the window
 * flags and layout, then findViewById binds the pager and the five dots before initView uses them
 * to build the pages, the adapter and the listeners. Selecting a page repaints the dots so only
 * the matching one has the selected drawable. Selecting the fifth page also calls mmswoon, which
 * times the delayed reveals from the summed frame durations.
 */
package com.u2u.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.utils.BPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎界面的
 */
public class WelcomeActivity extends BaseActivity {
	/** 管理五个图片 用Viewpager联动 */
	private ViewPager mPageView;
	/** 小标记 标记现在是第几页 */
	private ImageView mark1;
	/**
	 * mark2 to mark5 follow mark1 for pages 1 to 4 in order.
	 */
	private ImageView mark2;
	private ImageView mark3;
	private ImageView mark4;
	private ImageView mark5;
	/** 第五个图片的流光效果 */
	private AnimationDrawable anima;
	/** 第五个图片的进入商城 */
	private ImageView goBuyBtn;
	/** 第五个图片的 切换图片 */
	private ImageView showLogo;
	/** 第五个图片的个人 展示 的文字 */
	private ImageView showText;
	/**
	 * view5 also hosts goBuyBtn, showLogo and showText, which initView looks up inside it rather
	 * than in the activity layout.
	 */
	View view1, view2, view3, view4, view5;
	/**
	 * Pages in display order; the adapter's count and every add and remove index into this list,
	 * so its order decides which page sits at which position.
	 */
	private List<View> images = new ArrayList<View>();
	int[] image = { R.drawable.page01, R.drawable.page02, R.drawable.page03,
			R.drawable.page04, R.drawable.page05 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome);

		// findViewById must run first, because initView dereferences mPageView and the marks.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mPageView = (ViewPager) findViewById(R.id.pageView);
		mark1 = (ImageView) findViewById(R.id.mark1);
		mark2 = (ImageView) findViewById(R.id.mark2);
		mark3 = (ImageView) findViewById(R.id.mark3);
		mark4 = (ImageView) findViewById(R.id.mark4);
		mark5 = (ImageView) findViewById(R.id.mark5);

	}

	@Override
	protected void initView() {
		// Each page is inflated with no parent so the pager's container can add it later; its
		// image is set from BPUtil.readBitMap for the matching drawable.
		view1 = LayoutInflater.from(this).inflate(R.layout.imageview1, null);
		ImageView img1 = (ImageView) view1.findViewById(R.id.imageview1);
		img1.setImageBitmap(BPUtil.readBitMap(this, R.drawable.page01));
		images.add(view1);

		view2 = LayoutInflater.from(this).inflate(R.layout.imageview2, null);
		ImageView img2 = (ImageView) view2.findViewById(R.id.imageview2);
		img2.setImageBitmap(BPUtil.readBitMap(this, R.drawable.page02));
		images.add(view2);

		view3 = LayoutInflater.from(this).inflate(R.layout.imageview3, null);
		ImageView img3 = (ImageView) view3.findViewById(R.id.imageview3);
		img3.setImageBitmap(BPUtil.readBitMap(this, R.drawable.page03));
		images.add(view3);

		view4 = LayoutInflater.from(this).inflate(R.layout.imageview4, null);
		ImageView img4 = (ImageView) view4.findViewById(R.id.imageview4);
		img4.setImageBitmap(BPUtil.readBitMap(this, R.drawable.page04));
		images.add(view4);

		view5 = LayoutInflater.from(this).inflate(R.layout.imageview5, null);
		ImageView img5 = (ImageView) view5.findViewById(R.id.imageview5);
		img5.setImageBitmap(BPUtil.readBitMap(this, R.drawable.page05));
		images.add(view5);
		goBuyBtn = (ImageView) view5.findViewById(R.id.gotobuy);
		showLogo = (ImageView) view5.findViewById(R.id.showLogos);
		showText = (ImageView) view5.findViewById(R.id.showtxt);
		// The cast requires showLogo's background in imageview5 to be an AnimationDrawable, or
		// initView throws ClassCastException; mmswoon later starts this same object.
		anima = (AnimationDrawable) showLogo.getBackground();

		mPageView.setCurrentItem(0);
		// The adapter reuses the five prebuilt views. instantiateItem adds the view at position
		// and returns that view as its key, so isViewFromObject compares by identity. destroyItem
		// only detaches the view, which stays in images for when the page returns.
		mPageView.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(images.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(images.get(position));
				return images.get(position);
			}

		});

		goBuyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing removes the intro from the back stack, so back in BusinessZoneActivity
				// does not return here.
				finish();
				startActivity(new Intent(WelcomeActivity.this,
						BusinessZoneActivity.class));
			}
		});
		mPageView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions 0 to 4 match mark1 to mark5, so a new page needs a new mark and a new
				// case. Position 4 restarts the reveal on every arrival, not just the first.
				switch (position) {
				case 0:
					mark1.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.select_yuan));
					mark2.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nomal_yuan));
					mark3.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nomal_yuan));
					mark4.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nomal_yuan));
					mark5.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nomal_yuan));
					break;
				case 1:
					mark1.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nomal_yuan));
					mark2.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.select_yuan));
					mark3.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nomal_yuan));
					mark4.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nomal_yuan));
					mark5.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nomal_yuan));
					break;
				case 2:
					mark1.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nomal_yuan));
					mark2.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nomal_yuan));
					mark3.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.select_yuan));
					mark4.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nomal_yuan));
					mark5.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nomal_yuan));
					break;
				case 3:
					mark1.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nomal_yuan));
					mark2.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nomal_yuan));
					mark3.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nomal_yuan));
					mark4.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.select_yuan));
					mark5.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nomal_yuan));
					break;
				case 4:
					mark1.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nomal_yuan));
					mark2.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nomal_yuan));
					mark3.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nomal_yuan));
					mark4.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.nomal_yuan));
					mark5.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.select_yuan));
					mmswoon();
					break;
				}

			}

			// Scroll progress and scroll state are ignored; only onPageSelected drives the dots.
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	};

	/**
	 * Starts the logo animation and schedules two reveals relative to its total length. For
	 * example, three frames of 100 ms sum to 300, so showText appears 800 ms after the call and
	 * goBuyBtn at 1300 ms. The Handler is created on the UI thread that runs onPageSelected, so
	 * the runnables may touch views.
	 */
	public void mmswoon() {
		showLogo.setBackground(anima);
		anima.start();
		int duration = 0;
		for (int i = 0; i < anima.getNumberOfFrames(); i++) {
			duration += anima.getDuration(i);
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showText.setVisibility(View.VISIBLE);
				// Visibility is set before the shared showtext animation starts, so the animated
				// view is drawn.
				Animation animation = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.showtext);
				showText.startAnimation(animation);
			}
		}, duration + 500);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				goBuyBtn.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.showtext);
				goBuyBtn.startAnimation(animation);
			}
		}, duration + 1000);

	}

}
