/*
 * Works like the address-management adapter but for choosing a delivery address. Rows show the
 * same masked phone, composed address and default icon; the edit button opens
 * AddressSelectCreateActivity; delete posts at once with no confirmation; and a row tap posts a
 * set-default request. The list starts as the field's empty ArrayList and is replaced only through
 * setList, which redraws. On success the request tasks set AdressSelectActivity.temp, to 1 after a
 * delete and 0 after a default change, and then broadcast the action "address".
 */
package com.u2u.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.AddressSelectCreateActivity;
import com.u2u.activity.AdressSelectActivity;
import com.u2u.entity.AddressInfo;
import com.u2u.entity.LoginJsonClass;
import com.u2u.utils.BPUtil;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择收货地址ListView的适配器
 */
public class AdressSelectAdapter extends BaseAdapter {
	private Context context;//上下文对象
	private List<AddressInfo> list=new ArrayList<AddressInfo>();//编辑地址界面对象的集合
	private CustomProgressDialog cpddialog=null;//对话框对象
	private SharedPreferences userSharedPreferences;//用户file文件对象
	private SharedPreferences businessSharedPreferences;//商圈file文件对象
	/**
	 * Null when no ticket is stored.
	 */
	private String userTicket;//用户Ticket

	/**
	 * Reads the ticket once here; a ticket stored after construction is not picked up by this
	 * adapter.
	 */
	public AdressSelectAdapter(Context context) {
		super();
		this.context = context;
		this.list = list;
		userSharedPreferences=context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		businessSharedPreferences=context.getSharedPreferences("business", Activity.MODE_PRIVATE);
		if (userSharedPreferences.contains(LoginJsonClass.TICKET)) {
			userTicket=userSharedPreferences.getString(LoginJsonClass.TICKET,"");
		}
		//加载对话框
		cpddialog = CustomProgressDialog.createDialog(context);
		// Non-cancelable and shared by both request tasks.
		cpddialog.setCancelable(false);
	}
	
	//设置页面数据并刷新
	public void setList(List<AddressInfo> list){
		// Takes the caller's list by reference and redraws every visible row.
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * 返回 该item的数量
	 */
	@Override
	public int getCount() {
		return list.size();
	}
	/**
	 * 返回 指定位置的 item对象
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * 返回 指定位置的 item Id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 为每个item加载视图
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHord viewhord;
		// Inflates and caches child views only for new row views; recycled rows reuse the ViewHord
		// tag.
		if(convertView==null){
			viewhord=new ViewHord();
			convertView=LayoutInflater.from(context).inflate(R.layout.adressmanager, null);
			viewhord.name=(TextView) convertView.findViewById(R.id.name);
			viewhord.telNum=(TextView) convertView.findViewById(R.id.telephonenum);
			viewhord.adress=(TextView) convertView.findViewById(R.id.address);
			viewhord.delete=(ImageView) convertView.findViewById(R.id.delete);
			viewhord.tvEdit=(TextView) convertView.findViewById(R.id.tvEdit);
			viewhord.tvDef=(ImageView) convertView.findViewById(R.id.tvDef);
			viewhord.selectLv=(LinearLayout) convertView.findViewById(R.id.address_select_lv);
			convertView.setTag(viewhord);
		}else{
			viewhord=(ViewHord) convertView.getTag();
		}
		String select = list.get(position).getDefaultAddress();
		// Only "0" shows the selected icon; this list has no default label whose colour changes.
		if (select!=null&&select.equals("0")) {
			viewhord.tvDef.setImageBitmap(BPUtil.readBitMap(context,R.drawable.selected_address));
		}else{
			viewhord.tvDef.setImageBitmap(BPUtil.readBitMap(context,R.drawable.no_selected_address));
		}
		viewhord.name.setText(list.get(position).getAddressee());
		String userPhoneStr=list.get(position).getUserPhone();
		//把手机号码的中间4位替换为****号
		if(userPhoneStr!=null&&userPhoneStr.length()>=11){//判断手机号码是否合法
			// Keeps the first three and characters 8 to 11 with the middle four masked:
			// "15900001111" becomes "159****1111".
			String phone= userPhoneStr.substring(0, 3)+userPhoneStr.substring(3, 7).replace(userPhoneStr.subSequence(3, 7), "****")+userPhoneStr.substring(7, 11);
			viewhord.telNum.setText(phone);
		}else{
			// Null is shown as an empty string; shorter numbers are shown as stored.
			viewhord.telNum.setText(userPhoneStr==null?"":userPhoneStr);
		}
		//地址信息
		viewhord.adress.setText(list.get(position).getPovinceName()+list.get(position).getCityName()+businessSharedPreferences.getString(list.get(position).getBusinessCode(), "")+list.get(position).getAddressDetail());
		//删除地址
		viewhord.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				List<BasicNameValuePair> nameValuePair=new ArrayList<BasicNameValuePair>();
				nameValuePair.add(new BasicNameValuePair("useraddressid", list.get(position).getId()));
				new DeleteAddress("http://shop.example/app/mobile/deluseradd.do", nameValuePair).execute();
			}
		});
		viewhord.tvEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(context, AddressSelectCreateActivity.class);
				// Passes the whole record as the "map" extra; the cast requires AddressInfo to be
				// Serializable.
				intent.putExtra("map", (Serializable)list.get(position));
				context.startActivity(intent);
			}
		});
		
		//默认选中地址
		viewhord.selectLv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Taps while offline are ignored. Nothing is broadcast here; the broadcast comes
				// only when the server answers code "3".
				if(NetUtil.isConnnected(context)){
					List<BasicNameValuePair> bn=new ArrayList<BasicNameValuePair>();
					bn.add(new BasicNameValuePair("userTicket", userTicket));
					bn.add(new BasicNameValuePair("addCode", list.get(position).getId()));
					bn.add(new BasicNameValuePair("defaultAdd", "0"));
					new UpdatestateAdress("https://shop.example/app/mobile/updateaddstate.do", bn).execute();
				}
			}
		});
		
		return convertView;
	}
	//发送广播  用来接收并刷新数据
	private void sendnews() {
		// Implicit broadcast with action "address" and no extras.
		Intent intent = new Intent();
		intent.setAction("address");
		context.sendBroadcast(intent);
	}

	/**
	 * 异步请求，删除地址信息url
	 */
	private class DeleteAddress extends AsyncTask<Object,Object,JSONObject>{
		String url;
		/**
		 * Holds the form fields and hides the adapter's own list field inside this class.
		 */
		List<BasicNameValuePair> list;
		public DeleteAddress(String url,List<BasicNameValuePair> list){
			this.url=url;
			this.list=list;
			notifyDataSetChanged();
		}
		@Override
		protected JSONObject doInBackground(Object... params) {
			// Runs on a worker thread; the reply, or null when the post fails, reaches
			// onPostExecute on the UI thread.
			return(NetUtil.getResponseForPost(url, list));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cpddialog.show();
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			cpddialog.dismiss();
			String code,msg;
			// A null reply only closes the dialog; any other reply shows its msg, and missing keys
			// end in a logged JSONException.
			if (result!=null) {
				try {
					code = result.get("code").toString();
					msg = result.get("msg").toString();
					if(code.equals("2")){
						ToastUtils.show(context,msg);
						// Set before the broadcast, so anything reacting to it already sees the
						// new value.
						AdressSelectActivity.temp = 1;
						sendnews();
					}else{
						ToastUtils.show(context,msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private class UpdatestateAdress extends AsyncTask<Object,Object,JSONObject>{
		String url;
		List<BasicNameValuePair> data;
		public UpdatestateAdress(String url,List<BasicNameValuePair> data){
			this.url=url;
			this.data=data;
		}
		@Override
		protected JSONObject doInBackground(Object... params) {
			return(NetUtil.getResponseForPost(url, data));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cpddialog.show();
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			cpddialog.dismiss();
			if(result != null){
				Log.v("result", ""+result);
				try{
					// Only code "3" sets temp to 0 and broadcasts; other codes are ignored
					// silently.
					if(result.getString("code").equals("3")){//服务器返回值
						AdressSelectActivity.temp = 0;
						sendnews();
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}else{
				// A null reply shows the network error hint.
				String erroeHint=context.getResources().getString(R.string.net_error_hint);
				ToastUtils.show(context, erroeHint);
			}
		}
	}
	

	/**
	 * ViewHord缓存对象
	 */
	private class ViewHord{
		TextView name;//收货人姓名
		TextView telNum;//收货人手机号
		TextView adress;//收货人地址
		ImageView delete;//删除图标
		TextView tvEdit;//编辑按钮
		ImageView tvDef;//默认选中地址icon
		LinearLayout selectLv;//选中地址按钮
	}
	
}
