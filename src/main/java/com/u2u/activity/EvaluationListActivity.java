/*
 * Shows product reviews as five tabs, each an embedded activity, switched by a radio group that
 * acts as the menu. onCreate gets the TabHost first, then binds the views. initView then fills the
 * list of tab activity classes, reads the product code and the per-category counts from the
 * launching Intent, and wires the listeners. initIntent runs last: it builds one Intent per class
 * and adds the tabs. The selected radio button sets both the current tab index and which count
 * label is painted red.
 */
package com.u2u.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.u2u.R;

import java.util.ArrayList;
import java.util.List;

public class EvaluationListActivity extends TabActivity{

	private ImageButton evaluationReturnImgBtn;
	private TextView title;
	private RadioGroup radioGroup;
	private TabHost tabHost;
	/**
	 * Count strings copied from the launching Intent extras; they are only shown in the labels,
	 * never parsed.
	 */
	private String totalCount,midCount,goodCount,badCount,imageCount;

	private TextView totalCountTxt,goodCountTxt,midCountTxt,badCountTxt,imageCountTxt;

	/**
	 * Filled in initIntent with one Intent per entry of evaluationList, in the same order, so a
	 * list index equals its tab index.
	 */
	private List<Intent> intentList = new ArrayList<Intent>();
	private String proCodeStr;
	/**
	 * Type codes sent to the tab activities as strings; types[i] pairs with evaluationList.get(i),
	 * so the second tab gets "2".
	 */
	private int[] types = {1,2,3,4,5};
	private List<Class> evaluationList = new ArrayList<Class>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluation);
		// Must be set before initView and initIntent, since both use tabHost.
		tabHost = getTabHost();
		findViewById();
		// initView must run before initIntent because it fills evaluationList and proCodeStr,
		// which initIntent reads; with the order swapped, evaluationList.get(0) would throw on the
		// empty list.
		initView();
		initIntent();
	}

	protected void findViewById() {
		
		evaluationReturnImgBtn = (ImageButton)findViewById(R.id.actinbar_left_btn);
		radioGroup = (RadioGroup)findViewById(R.id.evaluation_menu);
		totalCountTxt = (TextView)findViewById(R.id.total_count);
		goodCountTxt = (TextView)findViewById(R.id.good_count);
		midCountTxt = (TextView)findViewById(R.id.mid_count);
		badCountTxt = (TextView)findViewById(R.id.bad_count);
		imageCountTxt = (TextView)findViewById(R.id.img_count);

		title = (TextView)findViewById(R.id.midtitle);
		title.setText("商品评价");
	}

	protected void initView() {
		
		// The order of these adds fixes the tab order: index 0 is the tab chosen by rd1, and
		// indexes 1 to 4 follow rd2 to rd5.
		evaluationList.add(EvaluationItemActivity.class);
		evaluationList.add(EvaluationItemOneActivity.class);
		evaluationList.add(EvaluationItemTwoActivity.class);
		evaluationList.add(EvaluationItemThreeActivity.class);
		evaluationList.add(EvaluationItemFourActivity.class);
		// The tab strip is hidden, so the radio group is the only visible selector.
		tabHost.getTabWidget().setVisibility(View.GONE);
		Intent intent = getIntent();
		// If the extra is absent, proCodeStr stays null and null is put as the proCode extra of
		// every tab Intent.
		if(intent.hasExtra("proCode")){
			proCodeStr = intent.getStringExtra("proCode");
		}
		if(intent.hasExtra("totalCount")){
			totalCount = intent.getStringExtra("totalCount");
			// A missing or empty count leaves the label showing its layout text; the same rule
			// applies to the four counts below.
			if(totalCount != null && !"".equals(totalCount)){
				totalCountTxt.setText(totalCount);
			}
		}
		if(intent.hasExtra("midCount")){
			midCount = intent.getStringExtra("midCount");
			if(midCount != null && !"".equals(midCount)){
				midCountTxt.setText(midCount);
			}
		}
		if(intent.hasExtra("goodCount")){
			goodCount = intent.getStringExtra("goodCount");
			if(goodCount != null && !"".equals(goodCount)){
				goodCountTxt.setText(goodCount);
			}
		}
		if(intent.hasExtra("badCount")){
			badCount = intent.getStringExtra("badCount");
			if(badCount != null && !"".equals(badCount)){
				badCountTxt.setText(badCount);
			}
		}
		
		if(intent.hasExtra("imageCount")){
			imageCount = intent.getStringExtra("imageCount");
			if(imageCount != null && !"".equals(imageCount)){
				imageCountTxt.setText(imageCount);
			}
		}
		evaluationReturnImgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EvaluationListActivity.this.finish() ;				
			}
		}) ;
		// Each case selects the tab at the button's position, paints that button's count red and
		// the other four in the menu colour; e.g. rd3 shows tab 2, EvaluationItemTwoActivity with
		// type "3", and reddens midCountTxt.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) { 			
				case R.id.rd1: 
					tabHost.setCurrentTab(0) ;
					totalCountTxt.setTextColor(getResources().getColor(R.color.red));
					goodCountTxt.setTextColor(getResources().getColor(R.color.menu_textcolor));
					midCountTxt.setTextColor(getResources().getColor(R.color.menu_textcolor));
					badCountTxt.setTextColor(getResources().getColor(R.color.menu_textcolor));
					imageCountTxt.setTextColor(getResources().getColor(R.color.menu_textcolor));
					break; 
				case R.id.rd2: 	
					tabHost.setCurrentTab(1);
					totalCountTxt.setTextColor(getResources().getColor(R.color.menu_textcolor));
					goodCountTxt.setTextColor(getResources().getColor(R.color.red));
					midCountTxt.setTextColor(getResources().getColor(R.color.menu_textcolor));
					badCountTxt.setTextColor(getResources().getColor(R.color.menu_textcolor));
					imageCountTxt.setTextColor(getResources().getColor(R.color.menu_textcolor));
					break; 
				case R.id.rd3: 
					tabHost.setCurrentTab(2);
					totalCountTxt.setTextColor(getResources().getColor(R.color.menu_textcolor));
					goodCountTxt.setTextColor(getResources().getColor(R.color.menu_textcolor));
					midCountTxt.setTextColor(getResources().getColor(R.color.red));
					badCountTxt.setTextColor(getResources().getColor(R.color.menu_textcolor));
					imageCountTxt.setTextColor(getResources().getColor(R.color.menu_textcolor));
					break; 
				case R.id.rd4:
					tabHost.setCurrentTab(3);
					totalCountTxt.setTextColor(getResources().getColor(R.color.menu_textcolor));
					goodCountTxt.setTextColor(getResources().getColor(R.color.menu_textcolor));
					midCountTxt.setTextColor(getResources().getColor(R.color.menu_textcolor));
					badCountTxt.setTextColor(getResources().getColor(R.color.red));
					imageCountTxt.setTextColor(getResources().getColor(R.color.menu_textcolor));
					
					break;	
				case R.id.rd5:
					tabHost.setCurrentTab(4);
					totalCountTxt.setTextColor(getResources().getColor(R.color.menu_textcolor));
					goodCountTxt.setTextColor(getResources().getColor(R.color.menu_textcolor));
					midCountTxt.setTextColor(getResources().getColor(R.color.menu_textcolor));
					badCountTxt.setTextColor(getResources().getColor(R.color.menu_textcolor));
					imageCountTxt.setTextColor(getResources().getColor(R.color.red));
					break;
				}
			}
			
		}) ;
		((RadioButton) radioGroup.getChildAt(0)).toggle();
	}

	private void initIntent(){
		// Loops a fixed five times, matching the five classes and five type codes; adding a tab
		// means growing evaluationList and types together.
		for(int i = 0; i < 5; i++){
			Intent intents = new Intent(this, evaluationList.get(i));
			// Converts the int to a String, e.g. 1 becomes "1".
			intents.putExtra("type", types[i]+"");
			intents.putExtra("proCode", proCodeStr);
			intentList.add(intents);
		}
		addSpec();
	}
	
	
	private void addSpec() {
		for (int i = 0; i < intentList.size(); i++) {
			// Every tab gets the same tag, label and icon; because the tab widget is hidden, the
			// tabs differ only in the Intent they launch.
			tabHost.addTab(buildTagSpec("tab_study", R.string.miaosha_one, R.drawable.about, intentList.get(i)));
		}
	}

	private TabHost.TabSpec buildTagSpec(String tagName, int tagLable, int icon, Intent content) {
		// Chains the tag, a text indicator read from the string resource with a null drawable, and
		// the Intent that is launched as the tab's content.
		return tabHost.newTabSpec(tagName).setIndicator(getResources().getString(tagLable), null).setContent(content);
	}



}
