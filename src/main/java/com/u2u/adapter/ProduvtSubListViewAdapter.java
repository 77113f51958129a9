/*
 * Lists second-level categories, one row per entry of productList, each with a title, a nested
 * product grid and a more-products button. The constructor takes the per-category product lists
 * plus parallel lists of names, codes and ccaCode values, all indexed by row position. getView
 * fills each row with a new ProduvtIndexGridViewAdapter in image mode 0. A grid cell opens
 * ProductDetailsActivity with the chosen product copied into a Products object, and the button
 * opens ChildProductListActivity with the category's code and name.
 */
package com.u2u.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.u2u.R;
import com.u2u.activity.ChildProductListActivity;
import com.u2u.activity.ProductDetailsActivity;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.widgets.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级分类商品
 * 
 * 
 */
public class ProduvtSubListViewAdapter extends BaseAdapter {
	private List<Object> productList = new ArrayList<Object>();
	private List<String> classifyList = new ArrayList<String>();
	private List<String> classifyCodeList = new ArrayList<String>();
	private List<String> ccaCodeList = new ArrayList<String>();
	private Context mContext;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private boolean mBusy = false;

	public ProduvtSubListViewAdapter(Context context,
			List<Object> productL, List<String> classifyName,
			List<String> classifyCode, List<String> ccaCode) {
		// The lists are kept by reference; classifyList and classifyCodeList must line up with
		// productList index for index.
		productList = productL;
		this.mContext = context;
		this.classifyList = classifyName;
		this.classifyCodeList = classifyCode;
		this.ccaCodeList = ccaCode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return productList == null ? 0 : productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList == null ? null : productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHord viewHord = null;
		if (viewHord == null) {
			viewHord = new ViewHord();
			// Each row uses the category layout holding a title, a MyGridView and a more-products
			// button, and the holder caches those three views in the tag.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_product_listview_item_frist,null); 
			viewHord.biaotiName=(TextView)convertView.findViewById(R.id.textView_item_imageview);
			viewHord.moreproductsBtn=(Button)convertView.findViewById(R.id.moreproducts);
			viewHord.gridview=(MyGridView)convertView.findViewById(R.id.gridview);
			 convertView.setTag(viewHord);  
		}else {  
			viewHord = (ViewHord) convertView.getTag();  
        	}
		// Each productList entry is the product list of one category; a null entry leaves the row
		// unbound.
		final List<Product> map = (List<Product>) productList.get(position);
		if (map!= null) {
			viewHord.biaotiName.setText(classifyList.get(position));
			ProduvtIndexGridViewAdapter adapter = new ProduvtIndexGridViewAdapter(
					mContext);
			// Image mode 0 makes the nested grid load each product's image.
			adapter.setList(map,0);
			viewHord.gridview.setAdapter(adapter);
			// mposition indexes map, the list captured for this row, so the opened product is the
			// one in the tapped cell.
			viewHord.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int mposition, long id) {
						// 跳转到产品详情页
						Intent intents = new Intent(mContext, ProductDetailsActivity.class);
						Products products = new Products();
						products.setProCode(map.get(mposition)
						.getProductCode());
						products.setChildcaCode(map.get(mposition).getChildcaCode());
						products.setProPrice(map.get(mposition)
								.getSalePrice());
						products.setProName(map.get(mposition)
								.getProductName());
						products.setBrandCode(map.get(mposition)
								.getBrandCode());
						products.setPgCode(map.get(mposition).getPgCode());
						products.setSpecCode(map.get(mposition)
								.getSpecCode());
						// Flash-sale code and activity type are fixed to "0", and guoqi to "1",
						// for every product opened here.
						products.setFlashSaleCode("0");
						products.setProductState(map.get(mposition)
								.getProductState());
						products.setSellerCode(map.get(mposition)
								.getSellerCode());
						products.setActivityType("0");
						intents.putExtra("guoqi", "1");
						intents.putExtra("products", products);
		                mContext.startActivity(intents);
					}
				});
			viewHord.moreproductsBtn
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The code comes from classifyCodeList at this row, and any exception thrown
					// while starting the activity is caught and dropped.
					String code = classifyCodeList.get(position);
					System.out.println(code);
					try {
						Intent intent = new Intent(mContext,
								ChildProductListActivity.class);
						intent.putExtra("childcaCode", code);
						intent.putExtra("childcaName", classifyList.get(position));
						mContext.startActivity(intent);
					} catch (Exception e) {

					}
				}
			});
		}
		return convertView;
	}
	class ViewHord
    {
		public  TextView biaotiName;
        public MyGridView gridview;
        public Button moreproductsBtn;
    }
}
