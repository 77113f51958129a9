/*
 * Shows the discover screen: three tappable rows that open RaidersActivity, PanicBuyOnlineActivity
 * and CaptureActivity. It also registers the network-state receiver on each resume and unregisters
 * it when the fragment is destroyed.
 */
package com.u2u.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.u2u.R;
import com.u2u.activity.PanicBuyOnlineActivity;
import com.u2u.activity.RaidersActivity;
import com.u2u.gzxing.CaptureActivity;
import com.u2u.utils.NetstateReceiver;

/**
 * 发现：扫码购、疯抢等入口
 * */
public class FragmentTwo extends Fragment{

	private Context mContext;
	private View mMainView;
	private LinearLayout raidersLv;
	private LinearLayout panicLv;
	private LinearLayout captrueLv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// The inflated layout must contain the raiders_lv, panic and captrue views that are looked
		// up below.
		mMainView = inflater.inflate(R.layout.activity_poup_sellerview_distance,
				container, false);
		raidersLv = (LinearLayout) mMainView.findViewById(R.id.raiders_lv);
		panicLv = (LinearLayout) mMainView.findViewById(R.id.panic);
		captrueLv = (LinearLayout) mMainView.findViewById(R.id.captrue);
		raidersLv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, RaidersActivity.class));
			}
		});
		//疯抢
		panicLv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, PanicBuyOnlineActivity.class));
			}
		});
		//扫码购
		captrueLv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, CaptureActivity.class));
			}
		});
		return mMainView;
	}
	
	@Override
	public void onResume() {
		// Uses the activity context captured in onCreateView, so the view must have been created
		// before this runs.
		NetstateReceiver.registerReceiver(mContext);
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		NetstateReceiver.unregisterReceiver(mContext);
		super.onDestroy();
	}

}
