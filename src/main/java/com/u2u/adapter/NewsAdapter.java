/*
 * Lists news messages. Each row shows a title, a date and the message text, an unread marker when
 * the read status is "0", and a delete icon. Tapping the icon opens a confirm dialog. Confirming
 * while the network check passes posts the message id to the server in a background task, and the
 * reply's "code" decides what happens next. On code "2", or on a reply that cannot be parsed, a
 * broadcast with action "news" is sent so a listener for that action can reload. The adapter
 * itself never removes the row from its list.
 */
package com.u2u.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.asynctask.MyAsyncTaskForPostString;
import com.u2u.entity.NewsInfo;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty so getCount returns 0 before setList is called.
	 */
	private List<NewsInfo> list = new ArrayList<>();

	public NewsAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The list passed here must not be null, because getCount calls size() on it without a check.
	 * The reference is stored as given, so the caller's list backs the rows.
	 */
	public void setList(List<NewsInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.v("list", list + "");
		// A holder is built and stored as the view tag only when a row is inflated. Recycled views
		// return it through getTag, so the findViewById lookups run once per row view.
		ViewHord viewHord = null;
		if (convertView == null) {
			viewHord = new ViewHord();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_news_item, null);
			viewHord.title = (TextView) convertView.findViewById(R.id.title);
			viewHord.time = (TextView) convertView.findViewById(R.id.time);
			viewHord.msgtext = (TextView) convertView
					.findViewById(R.id.msgtext);
			viewHord.mark = (ImageView) convertView.findViewById(R.id.mark);
			viewHord.deleteNew = (ImageView) convertView
					.findViewById(R.id.delete_new);

			convertView.setTag(viewHord);

		} else {
			viewHord = (ViewHord) convertView.getTag();
		}
		viewHord.title.setText(list.get(position).getMessageTitle());
		viewHord.time.setText(list.get(position).getmDate());
		viewHord.msgtext.setText(list.get(position).getMessageText());
		// The read status is compared as a string, and only exactly "0" counts as unread. Any
		// other value uses INVISIBLE, so the row keeps the marker's layout space.
		if (list.get(position).getMessageReadStatus().toString().equals("0")) {
			viewHord.mark.setVisibility(View.VISIBLE);
		} else {
			viewHord.mark.setVisibility(View.INVISIBLE);
		}
		// A new listener is set on every bind so a recycled row acts on its current position, not
		// on the one it was first inflated for.
		viewHord.deleteNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				deleteNewsHint(position);

			}
		});

		return convertView;
	}

	/**
	 * 删除
	 */
	private void deleteMsg(final int position) {
		// The id is read from the list when the dialog is confirmed, using the position captured
		// when the row was bound, and it is sent under the "mid" key.
		List<BasicNameValuePair> delete_list = new ArrayList<>();
		delete_list.add(new BasicNameValuePair("mid", list.get(position)
				.getId()));
		MyAsyncTaskForPostString asyncTaskForPostString = new MyAsyncTaskForPostString(
				"http://api.example/shop/mobile/delumbycode.do", delete_list, context);
		asyncTaskForPostString.execute();
		asyncTaskForPostString
				.setOnPostStringListener(new MyAsyncTaskForPostString.OnPostStringListener() {

					@Override
					public void getPostStringData(String result) {

						try {
							JSONObject object = new JSONObject(result);
							// Code "2" is treated as success. Both branches show the server's
							// "msg" text, but only success sends the reload broadcast.
							if (object.getString("code").toString()
									.equals("2")) {
								ToastUtils.show(context, object.getString(
										"msg").toString());
								sendnew();
							} else {
								ToastUtils.show(context, object.getString(
										"msg").toString());
							}
						} catch (JSONException e) {
							// A reply that is not JSON, or lacks "code" or "msg", is logged, a
							// failure message is shown and the list is asked to reload.
							e.printStackTrace();
							ToastUtils.show(context, "删除失败");
							sendnew();
						}

					}
				});

	}

	/**
	 * 删除弹出框
	 */
	private void deleteNewsHint(final int position) {

		// The dialog is shown first, then its window content is replaced by the telphone layout.
		// That layout supplies the info text and the two buttons used here as cancel and confirm.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.telphone);
		TextView info = (TextView) window.findViewById(R.id.info);
		window.setGravity(Gravity.CENTER);

		Button cancel = (Button) dlg.findViewById(R.id.cancel);
		Button photoGraph = (Button) dlg.findViewById(R.id.ok);

		info.setText("您确定要删除吗?");
		cancel.setText("取消");
		photoGraph.setText("确认");

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		photoGraph.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				// With no connection, the dialog just closes and nothing is sent or shown.
				if (NetUtil.isConnnected(context)) {
					deleteMsg(position);
				}
			}
		});

	}

	/**
	 * 发送删除广播
	 */
	protected void sendnew() {

		// The broadcast carries no extras; receivers can rely only on the action string "news".
		Intent intent = new Intent();
		intent.setAction("news");
		context.sendBroadcast(intent);

	}

	/**
	 * Caches one inflated row's child views; one instance is stored per row view.
	 */
	class ViewHord {
		TextView time;
		TextView title;
		TextView msgtext;
		ImageView mark;
		ImageView deleteNew;
	}
}
