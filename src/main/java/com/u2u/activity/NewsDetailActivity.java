/*
 * Shows one message received as the "news" extra and lets the user delete it. If the message's
 * read status is "0", initView posts its id to the mark-read endpoint, and a reply code of "2"
 * makes sendnew broadcast "news" so NewsActivity reloads. Deleting goes through a dialog at the
 * bottom of the screen; confirming posts the id to the delete endpoint, and on code "2" the
 * activity broadcasts and finishes. The back button finishes as well and, for a message that was
 * unread, broadcasts "news" again.
 */
package com.u2u.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.asynctask.MyAsyncTaskForPostString;
import com.u2u.entity.MobileItf;
import com.u2u.entity.NewsInfo;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class NewsDetailActivity extends BaseActivity {
	private TextView msgtext;
	private TextView title;
	private TextView time;
	/**
	 * Message id sent as "mid" to both the mark-read and delete endpoints; it stays null if the
	 * extra is missing.
	 */
	private String id;
	private TextView deleteBtn;
	private ImageButton newscloseBtn;

	private Intent intent;
	private NewsInfo newsInfo;
	/**
	 * Read status as it was when the screen opened; marking the message read does not change it,
	 * so the back button still broadcasts for a message that was unread.
	 */
	private String msgReadStatus;
	private List<BasicNameValuePair> set_list = new ArrayList<BasicNameValuePair>();
	private List<BasicNameValuePair> delete_list = new ArrayList<BasicNameValuePair>();

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		msgtext = (TextView) findViewById(R.id.msgtext);
		newscloseBtn = (ImageButton) findViewById(R.id.actinbar_left_btn);
		TextView titile = (TextView) findViewById(R.id.midtitle);
		titile.setText("消息");
		deleteBtn = (TextView) findViewById(R.id.actionbar_right_text);
	}

	@Override
	protected void initView() {
		intent = getIntent();
		newsInfo = (NewsInfo) intent.getSerializableExtra("news");
		if (newsInfo != null) {
			id = newsInfo.getId();
			msgReadStatus = newsInfo.getMessageReadStatus();
		}

		// Putting the constant first tolerates a null status, which skips marking the message
		// read.
		if ("0".equals(msgReadStatus)) {
			updateMsgStatus();
		}

		// These lines read newsInfo directly, so the activity requires the "news" extra.
		title.setText(newsInfo.getMessageTitle());
		time.setText(newsInfo.getmDate());
		msgtext.setText(newsInfo.getMessageText());

		newscloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// For a message opened unread, closing also broadcasts "news", regardless of
				// whether the mark-read reply arrived.
				if (msgReadStatus.equals("0")) {
					sendnew();
				}
			}
		});
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeletNews();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		// Views must be bound before initView, which writes the message into them.
		findViewById();
		initView();
	}

	/**
	 * NewsActivity's receiver listens for this "news" action and reloads its list.
	 */
	protected void sendnew() {
		Intent intent = new Intent();
		intent.setAction("news");
		sendBroadcast(intent);
	}

	private void updateMsgStatus() {
		set_list = new ArrayList<BasicNameValuePair>();
		set_list.add(new BasicNameValuePair("mid", id));

		// Without a connection nothing is sent, and the message stays unread on the server.
		if (NetUtil.isConnnected(this)) {
			MyAsyncTaskForPostString asyncTaskForPostString = new MyAsyncTaskForPostString(
					"https://shop.example/app/mobile/readumbycode.do", set_list, this);
			asyncTaskForPostString.execute();
			asyncTaskForPostString
					.setOnPostStringListener(new MyAsyncTaskForPostString.OnPostStringListener() {
						@Override
						public void getPostStringData(String data) {

							MobileItf mf = (MobileItf) GsonTools.getObject(
									data, MobileItf.class);
							String code = mf.getCode();
							String msg = mf.getMsg();
							if (TextUtils.isEmpty(code) || "".equals(code)) {
								return;
							}
							// "2" means success; any other non-empty code shows the server's
							// message.
							if ("2".equals(code)) {
								sendnew();
							} else {
								ToastUtils.show(NewsDetailActivity.this, msg);
							}
						}
					});
		}

	}

	/**
	 * Posts without its own connectivity check; DeletNews checks before calling it.
	 */
	private void deleteMsg() {
		delete_list = new ArrayList<BasicNameValuePair>();
		delete_list.add(new BasicNameValuePair("mid", id));

		MyAsyncTaskForPostString asyncTaskForPostString = new MyAsyncTaskForPostString(
				"https://shop.example/app/mobile/delumbycode.do", delete_list, this);
		asyncTaskForPostString.execute();
		asyncTaskForPostString
				.setOnPostStringListener(new MyAsyncTaskForPostString.OnPostStringListener() {

					@Override
					public void getPostStringData(String data) {

						MobileItf mf = (MobileItf) GsonTools.getObject(data,
								MobileItf.class);
						String code = mf.getCode();
						String msg = mf.getMsg();
						if (TextUtils.isEmpty(code) || "".equals(code)) {
							return;
						}

						if ("2".equals(code)) {
							sendnew();
							finish();
						}

						// The server's message is shown for every non-empty code, including the
						// success case that has already finished the activity.
						ToastUtils.show(NewsDetailActivity.this, msg);
					}
				});

	}

	private void DeletNews() {
		final AlertDialog dlg = new android.app.AlertDialog.Builder(this)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		// 使用 delet_news 布局作为对话框内容，并显示在屏幕底部
		window.setContentView(R.layout.delet_news);
		window.setGravity(Gravity.BOTTOM);
		// The buttons are looked up after the delet_news layout has been placed in the window, so
		// the ids come from that layout.
		Button cancel = (Button) dlg.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		Button delete = (Button) dlg.findViewById(R.id.delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first; the delete request is sent only when a connection
				// exists, so an offline tap just closes the dialog.
				dlg.dismiss();
				if (NetUtil.isConnnected(NewsDetailActivity.this)) {
					deleteMsg();
				}
			}
		});
	}
}
