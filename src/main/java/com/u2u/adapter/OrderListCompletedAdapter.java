/*
 * Binds completed orders to rows that show the order code, the creation time with a label for the
 * order type, and a nested list of the order's products. As in the other order adapter, the list
 * of product lists runs parallel to the orders, index by index. Each bind gives the nested list a
 * new OrderCompletedProductAdapter filled with that order's products and code. Tapping a row opens
 * the order detail screen when the order has products.
 */
package com.u2u.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.OrderDetailActivity;
import com.u2u.entity.OrderMain;
import com.u2u.widgets.MListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderListCompletedAdapter extends BaseAdapter {
	private List<OrderMain> mList;
	private Context mContext;
	private List<Object> CodeList = new ArrayList<Object>();
	
	/**
	 * Both lists are kept by reference, and codeList needs an entry at every index of list.
	 */
	public OrderListCompletedAdapter(List<OrderMain> list,List<Object> codeList,Context context) {
		mList = list;
		CodeList = codeList;
		mContext=context;
	}
	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList==null?null:mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_order_listitem_completed, null,false);
			holder.orderState=(TextView) convertView.findViewById(R.id.orderState);
			holder.orderCode=(TextView) convertView.findViewById(R.id.orderCode);
			holder.orderCreateTime=(TextView) convertView.findViewById(R.id.orderCreateTime);
			holder.orderItemLv=(LinearLayout) convertView.findViewById(R.id.orderItemLv);
			holder.productListView = (MListView) convertView.findViewById(R.id.product_list);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final OrderMain map=mList.get(position);
		String orderRemarks = "";
		// Types 1 to 4 add a bracketed label after the creation time; any other type adds nothing.
		switch (map.getOrderType()) {
		case "1":
			orderRemarks = "（换货订单）";
			break;
		case "2":
			orderRemarks = "（退货订单）";
			break;
		case "3":
			orderRemarks = "（返修订单）";
			break;
		case "4":
			orderRemarks = "（首单）";
			break;
		}
		holder.orderItemLv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the detail only for orders with at least one product, passing both entries
				// as Serializable extras.
				if (((List<?>) CodeList.get(position)).size()>0) {
					Intent intent = new Intent(mContext,OrderDetailActivity.class);
					intent.putExtra("order",(Serializable)mList.get(position));
					intent.putExtra("codeList",(Serializable)CodeList.get(position));
					mContext.startActivity(intent);
				}
			}
		});
		
		// A new product adapter is made on every bind, so a recycled row's nested list always
		// shows the current order's products.
		OrderCompletedProductAdapter adapter = new OrderCompletedProductAdapter(mContext);
		holder.productListView.setAdapter(adapter);
		adapter.setmList((List) CodeList.get(position),map.getOrderCode());
		holder.orderCode.setText(map.getOrderCode());
		holder.orderCreateTime.setText(map.getOrderCreateTime()+orderRemarks);
		return convertView;
	}
	
	private class ViewHolder{
		TextView orderState;
		TextView orderCode;
		TextView orderCreateTime;
		MListView productListView;
		LinearLayout orderItemLv;
	}
	
	/**
	 * Rounds half up: 2.345 becomes floor(234.5 + 0.5) / 100, which is 2.35 unless inexact doubles
	 * put the scaled value just under 234.5.
	 */
	public static Double roundDouble(double val, int precision) {
		Double ret = null;
		double factor = Math.pow(10, precision);
		try {
			ret = Math.floor(val * factor + 0.5) / factor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
