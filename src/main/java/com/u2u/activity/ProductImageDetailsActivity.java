/*
 * Full-screen image pager for one product. The intent gives a URL prefix, an image count and the
 * starting index. One tappable ImageView per image is built, the images are loaded by numbered
 * URL, the pager starts at the given index, and an "n/N" label follows page changes.
 */
package com.u2u.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.ProductImgAdapter;
import com.u2u.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品大图：ProductDetailsActivity传来图片前缀imgurl、张数imgeCount和点中的第p张（从0起），
 * 图片为imgurl + (i+1) + ".jpg"，点图片关闭
 */
public class ProductImageDetailsActivity extends BaseActivity {
	private ViewPager imagePager;
	private TextView pageNum;
	private ProductImgAdapter productImgAdapter;
	private int imgeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_image_details);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		imagePager = (ViewPager) findViewById(R.id.image_details_pager);
		pageNum = (TextView) findViewById(R.id.image_details_num);
	}

	@Override
	protected void initView() {
		Bundle bundle = getIntent().getExtras();
		String imgurl = "";
		int p = 0;
		// Without extras the count stays 0, so the pager is empty and the label is never set.
		if (bundle != null) {
			imgurl = bundle.getString("imgurl");
			// Missing numeric extras read as 0.
			imgeCount = bundle.getInt("imgeCount");
			p = bundle.getInt("p");
		}
		List<View> images = new ArrayList<View>();
		// Names are 1-based: prefix "a/b" and count 3 load "a/b1.jpg", "a/b2.jpg" and "a/b3.jpg".
		for (int i = 0; i < imgeCount; i++) {
			ImageView img = new ImageView(this);
			img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			MyImageLoader.setImageLoader(imgurl + (i + 1) + ".jpg", img);
			// Every image closes the screen on tap.
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			images.add(img);
		}
		productImgAdapter = new ProductImgAdapter();
		productImgAdapter.setData(images);
		imagePager.setAdapter(productImgAdapter);
		imagePager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setPageNum(position);
			}
		});
		// The label is set directly, since staying on the current page (index 0) raises no
		// page-selected event.
		imagePager.setCurrentItem(p);
		setPageNum(p);
	}

	// 显示 "n/N"
	private void setPageNum(int position) {
		// Position 1 of 5 shows "2/5". With no images, the label is left as is.
		if (imgeCount > 0) {
			pageNum.setText((position + 1) + "/" + imgeCount);
		}
	}
}
