/*
 * Shows one evaluation passed in as the Serializable "evaluation" extra: user name, date, text,
 * star rating and up to four photos. findViewById binds the views and sets the title. initView
 * then reads the screen width, wires the close button and fills the views from the extra. The
 * number of comma-separated image paths decides how many photo views get an image and a square
 * size, and with no paths the photo row is hidden.
 */
package com.u2u.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.entity.Valuation;
import com.u2u.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EvaluationDetailActivity extends BaseActivity {
	private ImageButton closeBtn;
	private TextView title;
	private TextView userName;
	private TextView evalutionDate;
	private TextView evaluationText;
	private RatingBar valuationRatingbar;
	private ImageView valuationImge1,valuationImge2,valuationImge3,valuationImge4;
	private LinearLayout imageLv;
	/**
	 * Holds the file names split from the image path string; its size picks the switch case below.
	 */
	private List<String> pathList = new ArrayList<String>();
	private Valuation valuation;
	
	/**
	 * Screen width in pixels, used to size each photo as a square.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluationdetail);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		closeBtn = (ImageButton) this.findViewById(R.id.actinbar_left_btn);
		title = (TextView) this.findViewById(R.id.midtitle);
		title.setText("评价详情");
		imageLv = (LinearLayout) this.findViewById(R.id.imageLv);
		valuationImge1 = (ImageView) this.findViewById(R.id.valuationImge1);
		valuationImge2 = (ImageView) this.findViewById(R.id.valuationImge2);
		valuationImge3 = (ImageView) this.findViewById(R.id.valuationImge3);
		valuationImge4 = (ImageView) this.findViewById(R.id.valuationImge4);
		userName = (TextView) this.findViewById(R.id.userName);
		evalutionDate = (TextView) this.findViewById(R.id.evalutionDate);
		valuationRatingbar = (RatingBar) findViewById(R.id.valuation_ratingbar);//星级评价
		evaluationText = (TextView) this.findViewById(R.id.evaluationText);
	}

	@Override
	protected void initView() {
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric); 
		width = metric.widthPixels; // 屏幕宽度（像素）
		
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		Intent intent = this.getIntent();
		// Without the extra nothing is filled in, and only the close button and title are set.
		if(intent.hasExtra("evaluation")){
			valuation = (Valuation) intent.getSerializableExtra("evaluation");
			userName.setText(valuation.getUserName());
			String date = valuation.getEvalutionDate();
			// A date longer than 20 characters keeps only characters 0 to 18. For example, a
			// 23-character value is cut to 19 characters, while one of exactly 20 is shown whole.
			if(date.length() > 20){
				evalutionDate.setText(date.substring(0, 19));
			}else{
				evalutionDate.setText(date);
			}
			
			evaluationText.setText(valuation.getEvaluationText());
			
			/**
			 * 用户评论 星级
			 */
			String str = valuation.getEvaluationMarks();
			if(str != null && !"".equals(str)){
				// The marks string is read as a float, so "3" sets a rating of 3. A null or empty
				// value leaves the bar at its layout default.
				float rating = Float.parseFloat(str);
				valuationRatingbar.setRating(rating);
			}
			
			String imagePath = valuation.getEvalutionImagePath();
			if(!"".equals(imagePath) && imagePath != null){
				// Splitting on commas gives one entry per photo, so "a.jpg,b.jpg" yields two
				// entries. String.split drops trailing empty strings, so a trailing comma adds no
				// entry.
				String []ary = imagePath.split(",");
				// The list is cleared first so entries from an earlier fill are not counted again.
				if(pathList != null && pathList.size()>0){
					pathList.clear();
				}
				for (String string : ary) {
					pathList.add(string);
				}
				// The row is made visible before the switch. With five or more paths it stays
				// visible while the default case loads no image.
				imageLv.setVisibility(View.VISIBLE);
				switch (pathList.size()) {
				case 1:
					
					// Each image URL joins the evaluation's child code with one file name from the
					// list.
					MyImageLoader.setImageLoader("http://images.shop.example/images/mobile/product_evaluation/" + valuation.getChildCode() + "/" + pathList.get(0), valuationImge1);
					// Each filled view becomes a square 50 pixels narrower than the screen, e.g.
					// 1030 by 1030 on a 1080-pixel screen. Views for unused slots keep their
					// layout size.
					valuationImge1.setLayoutParams(new LinearLayout.LayoutParams(width-50, width-50));
					
					break;
				// Cases 2 to 4 repeat case 1 for the first two, three or four image views, in path
				// order.
				case 2:
					
					MyImageLoader.setImageLoader("http://images.shop.example/images/mobile/product_evaluation/" + valuation.getChildCode() + "/" + pathList.get(0), valuationImge1);
					MyImageLoader.setImageLoader("http://images.shop.example/images/mobile/product_evaluation/" + valuation.getChildCode() + "/" + pathList.get(1), valuationImge2);
					valuationImge1.setLayoutParams(new LinearLayout.LayoutParams(width-50, width-50));
					valuationImge2.setLayoutParams(new LinearLayout.LayoutParams(width-50, width-50));
					break;
				case 3:
					
					MyImageLoader.setImageLoader("http://images.shop.example/images/mobile/product_evaluation/" + valuation.getChildCode() + "/" + pathList.get(0), valuationImge1);
					MyImageLoader.setImageLoader("http://images.shop.example/images/mobile/product_evaluation/" + valuation.getChildCode() + "/" + pathList.get(1), valuationImge2);
					MyImageLoader.setImageLoader("http://images.shop.example/images/mobile/product_evaluation/" + valuation.getChildCode() + "/" + pathList.get(2), valuationImge3);
					valuationImge1.setLayoutParams(new LinearLayout.LayoutParams(width-50, width-50));
					valuationImge2.setLayoutParams(new LinearLayout.LayoutParams(width-50, width-50));
					valuationImge3.setLayoutParams(new LinearLayout.LayoutParams(width-50, width-50));
					break;
				case 4:
					
					MyImageLoader.setImageLoader("http://images.shop.example/images/mobile/product_evaluation/" + valuation.getChildCode() + "/" + pathList.get(0), valuationImge1);
					MyImageLoader.setImageLoader("http://images.shop.example/images/mobile/product_evaluation/" + valuation.getChildCode() + "/" + pathList.get(1), valuationImge2);
					MyImageLoader.setImageLoader("http://images.shop.example/images/mobile/product_evaluation/" + valuation.getChildCode() + "/" + pathList.get(2), valuationImge3);
					MyImageLoader.setImageLoader("http://images.shop.example/images/mobile/product_evaluation/" + valuation.getChildCode() + "/" + pathList.get(3), valuationImge4);
					valuationImge1.setLayoutParams(new LinearLayout.LayoutParams(width-50, width-50));
					valuationImge2.setLayoutParams(new LinearLayout.LayoutParams(width-50, width-50));
					valuationImge3.setLayoutParams(new LinearLayout.LayoutParams(width-50, width-50));
					valuationImge4.setLayoutParams(new LinearLayout.LayoutParams(width-50, width-50));
					break;
				default:
					break;
				}
			}else{
				imageLv.setVisibility(View.GONE);
			}
		}
	}

}
