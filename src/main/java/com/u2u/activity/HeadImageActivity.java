/*
 * Full-screen viewer for a head image passed as the "photo" Bitmap extra, which falls back to a
 * bundled drawable and closes when the image or its container is tapped.
 */
package com.u2u.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;

/** 查看大头像的页面 */
public class HeadImageActivity extends BaseActivity {
	private ImageView headImage ;
	private LinearLayout headImageLv ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head_image);
		findViewById() ;
		initView() ;
	}

	@Override
	protected void findViewById() {
		headImage = (ImageView)findViewById(R.id.head_image) ;
		headImageLv = (LinearLayout)findViewById(R.id.head_image_lv) ;
	}

	@Override
	protected void initView() {
		Intent intent = getIntent() ;
		if(intent != null) {
			// Null when the extra is missing, which selects R.drawable.touxiang below.
			Bitmap bitmap = (Bitmap)intent.getParcelableExtra("photo");
			if(bitmap != null){
				headImage.setImageBitmap(bitmap);
			}else{
				headImage.setImageDrawable(getResources().getDrawable(R.drawable.touxiang));
			}
		}
		// Both the image and its surrounding layout finish the activity, so a tap on either closes
		// the viewer.
		headImageLv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HeadImageActivity.this.finish() ;
			}
		}) ;
		headImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HeadImageActivity.this.finish() ;
			}
		}) ;
	}

}
