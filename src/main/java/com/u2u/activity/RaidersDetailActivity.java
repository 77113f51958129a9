/*
 * Shows one leisure guide entry received under the "list" intent extra: its name as the screen
 * title, its introduction text and an image fetched by its code. onCreate reads the screen width
 * before binding the views, because findViewById sizes the image from that width.
 */
package com.u2u.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.entity.Raiders;
import com.u2u.utils.MyImageLoader;

public class RaidersDetailActivity extends BaseActivity {

	private ImageButton close;
	private TextView title;
	private TextView duction;
	private ImageView image;
	private Raiders raiders = new Raiders();
	/**
	 * Screen width in pixels. It must be set before findViewById runs, or the image gets zero
	 * size.
	 */
	private int width;

	@Override
	protected void findViewById() {
		close = (ImageButton) findViewById(R.id.actinbar_left_btn);
		title = (TextView) findViewById(R.id.midtitle);
		image = (ImageView) findViewById(R.id.image);
		duction = (TextView) findViewById(R.id.duction);
		// Keeps a 750:437 aspect ratio using integer math. For example, a width of 1080 gives
		// 1080*437/750 = 629.
		image.setLayoutParams(new LinearLayout.LayoutParams(width, width * 437 / 750));
	}

	@Override
	protected void initView() {

		Intent intent = getIntent();
		if(intent!=null){
			raiders = (Raiders) intent.getSerializableExtra("list");
			// If the extra is missing, the title, text and image keep their layout defaults.
			if(raiders!=null){
				title.setText(raiders.getPleasureRaidersName());
				duction.setText(raiders.getPleasureRaidersIntroduction());
				Log.v("tag", "http://shop.example/images/mobile/pleasure_raiders/" + raiders.getPleasureRaidersCode() + ".jpg");
				MyImageLoader.setImageLoader("http://shop.example/images/mobile/pleasure_raiders/"	+ raiders.getPleasureRaidersCode() + ".jpg", image);
			}
		}

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_raiders_detail);
		
		// The width is measured before findViewById below, which depends on it.
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		width = dm.widthPixels;
		
		findViewById();
		initView();
	}

}
