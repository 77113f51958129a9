/*
 * Lets the user pick one coupon from a list handed in by the caller and returns its index. The
 * list arrives as the Serializable "CouponsList" extra and is shown through cAdapter. A tap sets
 * RESULT_OK with the row position and closes the screen; the back button closes it without a
 * result.
 */
package com.u2u.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.CouponsAdapter;
import com.u2u.entity.Coupons;

import java.util.ArrayList;
import java.util.List;

public class CreatOrderCouponsActivity extends BaseActivity implements OnClickListener{
	ImageButton mCloseBtn;
	TextView title ;
	private ListView mCanUsedListView;
	private List<Coupons> mCanUsedCouponsList = new ArrayList<Coupons>();
	private CouponsAdapter nAdapter;
	private CouponsAdapter cAdapter;
	private TextView actionbarRight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_order_coupons_layout);
		findViewById();
		initView();
	}
	@Override
	protected void findViewById() {
		mCloseBtn  = (ImageButton) findViewById(R.id.actinbar_left_btn);
		title = (TextView) findViewById(R.id.midtitle);
		mCanUsedListView = (ListView) findViewById(R.id.coupons_listview_canused);
		actionbarRight = (TextView) findViewById(R.id.actionbar_right_text);
		actionbarRight.setVisibility(View.VISIBLE);
	}
	@Override
	protected void initView() {
		title.setText("优惠券");
		actionbarRight.setText("使用说明");
		mCloseBtn.setOnClickListener(this);
		nAdapter = new CouponsAdapter(this);
		cAdapter = new CouponsAdapter(this);
		mCanUsedListView.setAdapter(cAdapter);
		Intent intent = getIntent();
		if(intent.hasExtra("CouponsList")){
			// Without this extra the list stays empty. The returned position indexes this same
			// list, so the caller can look the coupon up in the list it sent.
			mCanUsedCouponsList = (List<Coupons>) intent.getSerializableExtra("CouponsList");
			cAdapter.setList(mCanUsedCouponsList, 0);
		}
		mCanUsedListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Bundle bundle = new Bundle();
				// Example: tapping the third row returns 2 in the "position" extra.
				bundle.putInt("position",position);
				Intent mIntent = new Intent();
				mIntent.putExtras(bundle);
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
		actionbarRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(CouponInstructionsActivity.class);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			// No result is set here, so the caller receives RESULT_CANCELED.
			finish();
			break;
		}
	}
}
