/*
 * Shows a grid of extra menu entries passed in by the caller and opens a screen for the tapped
 * entry. initView takes the "moreData" list from the Intent, drops its last element and gives the
 * rest to MenuAdapter. The item listener chooses a target by grid position. For entries that need
 * a login, it sends the user to LoginActivity instead when the "user" preferences hold no ticket.
 * The invite entry builds a share from values MainActivity stored in the "set" preferences.
 */
package com.u2u.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.MenuAdapter;
import com.u2u.entity.CouponShareInfo;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.PalmSpike;
import com.u2u.widgets.MyGridView;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

public class MoreMenuActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton moreReturnImgBtn;
	private MyGridView menuGridView;
	private MenuAdapter menuAdapter;
	/**
	 * This empty list is replaced in initView by the Intent extra, so it becomes null if
	 * "moreData" is absent.
	 */
	private List<PalmSpike> menusList = new ArrayList<PalmSpike>();
	private TextView title;
	private SharedPreferences usershaPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_menu_layout);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.midtitle);
		title.setText("更多");
		moreReturnImgBtn = (ImageButton) findViewById(R.id.actinbar_left_btn);
		menuGridView = (MyGridView) findViewById(R.id.menu_gridview);
	}

	@Override
	protected void initView() {
		menuAdapter = new MenuAdapter(this);
		menuGridView.setAdapter(menuAdapter);
		// The extra must be a serialized List<PalmSpike>; the cast is unchecked.
		menusList = (List<PalmSpike>) getIntent().getSerializableExtra(
				"moreData");
		if (menusList != null && menusList.size() > 0) {
			// Drops the last entry before display; for example, 8 received entries show as 7. The
			// same trimmed list backs the click listener, so grid positions match list indexes.
			menusList.remove(menusList.size() - 1);
			menuAdapter.setList(menusList);
		}
		usershaPreferences = getSharedPreferences("user", MODE_PRIVATE);
		moreReturnImgBtn.setOnClickListener(this);

		menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				menusList.get(position).getActivityName();
				Intent intent = null;
				// The target is chosen by position rather than by the entry's data, so the mapping
				// depends on the order of the grid; positions above 6 do nothing.
				switch (position) {
				case 0:// 我的收藏
					// The login test is only whether the TICKET key exists in the "user"
					// preferences; the stored value is not examined.
					if (usershaPreferences.contains(LoginJsonClass.TICKET)) {
						startActivity(new Intent(MoreMenuActivity.this,
								CollectionActivity.class));
					} else {
						startActivity(new Intent(MoreMenuActivity.this,
								LoginActivity.class));
					}

					break;
				case 1:// 订单信息
					if (usershaPreferences.contains(LoginJsonClass.TICKET)) {
						intent = new Intent(MoreMenuActivity.this,
								OrderListActivity.class);
						// OrderListActivity receives an empty "ostate" extra.
						intent.putExtra("ostate", "");
						startActivity(intent);
					} else {
						startActivity(new Intent(MoreMenuActivity.this,
								LoginActivity.class));
					}

					break;
				case 2:// 足迹
					if (usershaPreferences.contains(LoginJsonClass.TICKET)) {
						startActivity(new Intent(MoreMenuActivity.this,
								UserBrowserecordActivity.class));
					} else {
						startActivity(new Intent(MoreMenuActivity.this,
								LoginActivity.class));
					}
					break;
				// Cases 3 and 6 open their screens without a login check.
				case 3:// 专供市场
					intent = new Intent(MoreMenuActivity.this,
							CitySpecialActivity.class);
					startActivity(intent);
					break;
				case 4:// 优惠券
					if (usershaPreferences.contains(LoginJsonClass.TICKET)) {
						intent = new Intent(MoreMenuActivity.this,
								CouponsActivity.class);
						startActivity(intent);
					} else {
						startActivity(new Intent(MoreMenuActivity.this,
								LoginActivity.class));
					}
					break;
				case 5:// 邀请好友
					SharedPreferences userPreferences = getSharedPreferences("user", MODE_PRIVATE);
					SharedPreferences setPreferences = getSharedPreferences("set", MODE_PRIVATE);
					String mShareContent = setPreferences.getString("inviteFriendContent", "");
					String inviteFriendTitle = setPreferences.getString("inviteFriendTitle", "");
					// The share link is the "set" shareUrl with the user's ticket appended; for
					// example, prefix "P" and ticket "T" give "PT". This case does no login check,
					// so a logged-out user shares the bare prefix, or "" if MainActivity never
					// stored it.
					String shareUrl = setPreferences.getString("shareUrl", "")
							+ userPreferences.getString(LoginJsonClass.TICKET, "");
					UMSocialService couponShareInfo = CouponShareInfo.initConfig(
							MoreMenuActivity.this,
							mShareContent, inviteFriendTitle, shareUrl);
					couponShareInfo.openShare(MoreMenuActivity.this, false);

					break;
				case 6:// 公益
					startActivity(new Intent(MoreMenuActivity.this,
							CommonwealActivity.class));
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the action-bar back button is handled; it closes the menu.
		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
