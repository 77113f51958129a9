/*
 * Binds AddressInfo records to rows of the address-management list. Each row shows a masked phone
 * number and a full address built from province, city, a business-circle name looked up in the
 * "business" preferences, and the detail text. Each row wires three actions: a confirm dialog that
 * posts a delete request, an edit button that opens AddressCreateActivity with the record, and a
 * row tap that posts a set-default request. Both requests run as AsyncTasks that share one
 * non-cancelable progress dialog, shown before the request and dismissed when it returns. On a
 * success code they broadcast the action "address"; the adapter itself never changes its list.
 */
package com.u2u.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.AddressCreateActivity;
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
 * 收货地址管理界面ListView的适配器
 */
public class AdressManagerAdapter extends BaseAdapter{
	private Context context;//上下文对象
	private List<AddressInfo> list=new ArrayList<AddressInfo>();//编辑地址界面对象的集合
	/**
	 * Shared by both request tasks; it is made non-cancelable so the user cannot dismiss it while
	 * a request is running.
	 */
	private CustomProgressDialog cpddialog = null;//对话框
	private SharedPreferences userSharedPreferences;//用户file文件对象
	private SharedPreferences businessSharedPreferences;//商圈file文件对象
	/**
	 * Stays null when the user preferences hold no ticket; it is sent as is with set-default
	 * requests.
	 */
	private String userTicket;//用户Ticket
	
	//构造方法
	public AdressManagerAdapter(Context contex,List<AddressInfo> list) {
		this.context=contex;
		// Keeps the caller's list itself, so later changes to that list show up here after
		// notifyDataSetChanged.
		this.list=list;
		userSharedPreferences=contex.getSharedPreferences("user", Activity.MODE_PRIVATE);
		businessSharedPreferences=contex.getSharedPreferences("business", Activity.MODE_PRIVATE);
		if (userSharedPreferences.contains(LoginJsonClass.TICKET)) {
			userTicket=userSharedPreferences.getString(LoginJsonClass.TICKET,"");
		}
		cpddialog = CustomProgressDialog.createDialog(context);
		cpddialog.setCancelable(false);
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
		// Rows are recycled: the layout is inflated and its child views cached in a ViewHord tag
		// only once per row view, and every later bind reuses the tag.
		if(convertView==null){
			viewhord=new ViewHord();
			convertView=LayoutInflater.from(context).inflate(R.layout.adressmanager, null);
			viewhord.name=(TextView) convertView.findViewById(R.id.name);
			viewhord.telNum=(TextView) convertView.findViewById(R.id.telephonenum);
			viewhord.adress=(TextView) convertView.findViewById(R.id.address);
			viewhord.delete=(ImageView) convertView.findViewById(R.id.delete);
			viewhord.tvEdit=(TextView) convertView.findViewById(R.id.tvEdit);
			viewhord.setDefault=(TextView) convertView.findViewById(R.id.set_default);
			viewhord.tvDef=(ImageView) convertView.findViewById(R.id.tvDef);
			viewhord.selectLv=(LinearLayout) convertView.findViewById(R.id.address_select_lv);
			convertView.setTag(viewhord);
		}else{
			viewhord=(ViewHord) convertView.getTag();
		}
		// A defaultAddress of "0" marks the default address; null or any other value shows the
		// unselected icon and grey label. Both branches set the image and colour, so a recycled
		// row never keeps the previous row's state.
		String select = list.get(position).getDefaultAddress();
		if (select!=null&&select.equals("0")) {//设为默认地址
			viewhord.tvDef.setImageBitmap(BPUtil.readBitMap(context,R.drawable.selected_address));
			viewhord.setDefault.setTextColor(context.getResources().getColor(R.color.name_color));
		}else{
			viewhord.tvDef.setImageBitmap(BPUtil.readBitMap(context,R.drawable.no_selected_address));
			viewhord.setDefault.setTextColor(context.getResources().getColor(R.color.new_login_line));
		}
		viewhord.name.setText(list.get(position).getAddressee());
		String userPhoneStr=list.get(position).getUserPhone();
		//把手机号码的中间4位替换为****号
		if(userPhoneStr!=null&&userPhoneStr.length()>=11){//判断手机号码是否合法
			// Numbers of 11 or more characters keep the first three and characters 8 to 11, with
			// the middle four masked: "13812345678" becomes "138****5678". Characters after the
			// eleventh are dropped.
			String phone= userPhoneStr.substring(0, 3)+userPhoneStr.substring(3, 7).replace(userPhoneStr.subSequence(3, 7), "****")+userPhoneStr.substring(7, 11);
			viewhord.telNum.setText(phone);
		}else{
			// Shorter numbers are shown unmasked.
			viewhord.telNum.setText(userPhoneStr);
		}
		//地址信息
		viewhord.adress.setText(list.get(position).getPovinceName()+list.get(position).getCityName()+businessSharedPreferences.getString(list.get(position).getBusinessCode(), "")+list.get(position).getAddressDetail());
		//删除地址事件
		viewhord.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteAddressHint(position);
			}
		});
		//修改地址信息
		viewhord.tvEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(context, AddressCreateActivity.class);
				// The AddressInfo is handed over whole as the "map" extra; the cast requires it to
				// be Serializable at run time.
				intent.putExtra("map", (Serializable)list.get(position));
				context.startActivity(intent);
			}
		});
		
		//选中地址
		viewhord.selectLv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Taps while offline do nothing and show no message.
				if(NetUtil.isConnnected(context)){
					List<BasicNameValuePair> bn=new ArrayList<BasicNameValuePair>();
					bn.add(new BasicNameValuePair("userTicket", userTicket));
					bn.add(new BasicNameValuePair("addCode", list.get(position).getId()));
					// Sends "0", the same value the row treats as default, for this address id.
					bn.add(new BasicNameValuePair("defaultAdd", "0"));
					new UpdatestateAdress("https://shop.example/app/mobile/updateaddstate.do", bn).execute();
					// Broadcasts right after starting the task, before the server replies; a reply
					// with code "3" broadcasts again.
					sendnews();
				}
			}
		});
		
		return convertView;
	}
	//发送广播  用来接收并刷新数据
	private void sendnews() {
		Intent intent = new Intent();
		intent.setAction("address");
		context.sendBroadcast(intent);
	}
	//删除提示框
	private void deleteAddressHint(final int position){
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window gets the custom layout, so that layout replaces
		// the built-in alert content; the buttons and text are looked up only after that.
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.telphone);
		TextView info = (TextView) window.findViewById(R.id.info);
		window.setGravity(Gravity.CENTER);
		
		Button cancel = (Button) dlg.findViewById(R.id.cancel);
		Button photoGraph = (Button) dlg.findViewById(R.id.ok);
		info.setText("您确定要删除吗?");
		cancel.setText("取消");
		photoGraph.setText("确认");
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		photoGraph.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the confirm button posts the delete, keyed by the address id of the
				// captured position.
				dlg.dismiss();
				List<BasicNameValuePair> nameValuePair=new ArrayList<BasicNameValuePair>();
				nameValuePair.add(new BasicNameValuePair("useraddressid", list.get(position).getId()));
				new DeleteAddress("http://shop.example/app/mobile/deluseradd.do", nameValuePair).execute();
			}

		});
	}
	/***************************************************
	 * 异步请求，删除地址信息url
	 */
	private class DeleteAddress extends AsyncTask<Object,Object,JSONObject>{
		String url;
		/**
		 * Holds the form fields; inside this class it hides the adapter's own list field.
		 */
		List<BasicNameValuePair> list;
		public DeleteAddress(String url,List<BasicNameValuePair> list){
			this.url=url;
			this.list=list;
			notifyDataSetChanged();
		}
		@Override
		protected JSONObject doInBackground(Object... params) {
			// Runs on a worker thread; the JSON reply, or null, is passed to onPostExecute on the
			// UI thread.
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
			// Dismissed before anything else, so the progress dialog closes on every outcome,
			// including a null reply.
			cpddialog.dismiss();
			String code,msg;
			// A null reply ends silently. Any other reply shows its msg, and only code "2" also
			// broadcasts. Missing code or msg keys throw JSONException, which is only logged.
			if (result!=null) {
				try {
					code = result.get("code").toString();
					msg = result.get("msg").toString();
					if(code.equals("2")){
						ToastUtils.show(context,msg);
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
	/**
	 * Posts the set-default request with the same dialog handling as DeleteAddress. Success here
	 * is code "3", and a null reply shows the network error hint instead of ending silently.
	 */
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
					// Any other code is ignored without a message.
					if(result.getString("code").equals("3")){//服务器返回值
						sendnews();//发送广播
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}else{
				String erroeHint=context.getResources().getString(R.string.net_error_hint);
				ToastUtils.show(context, erroeHint);
			}
		}
	}

	/**
	 * ViewHord缓存对象，减少ListView页面显示的资源浪费
	 */
	private class ViewHord{
		TextView name;//收货人姓名
		TextView telNum;//收货人手机号
		TextView adress;//收货人地址
		ImageView delete;//删除图标
		TextView tvEdit;//编辑按钮
		TextView setDefault;//设为默认地址
		ImageView tvDef;//默认地址
		LinearLayout selectLv;//设为默认地址按钮
	}

}
