/*
 * Lists child categories, one row per productList entry, each showing a title, a nested product
 * grid and a more-products button. The constructor takes the per-category product lists plus
 * parallel name, code and ccaCode lists, all indexed by row position. getView binds each row with
 * a new ProduvtIndexGridViewAdapter in image mode 0. A grid cell opens ProductDetailsActivity for
 * the tapped product, and the button opens AllChildProductListActivity with the row's ccaCode
 * value and name.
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
import com.u2u.R;
import com.u2u.activity.AllChildProductListActivity;
import com.u2u.activity.ProductDetailsActivity;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.widgets.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class Produvt_child_ListViewAdapter extends BaseAdapter {
	private List<Object> productList = new ArrayList<Object>();
	private List<String> classifyList = new ArrayList<String>();
	private List<String> classifyCodeList = new ArrayList<String>();
	private List<String> ccaCodeList = new ArrayList<String>();
	private Context mContext;
	private RequestQueue requestQueue;
	private boolean mBusy = false;

	public Produvt_child_ListViewAdapter(Context context, List<Object> productL,
			List<String> classifyName, List<String> classifyCode,
			List<String> ccaCode) {
		// The lists are kept by reference; classifyList and ccaCodeList must hold at least as many
		// entries as productList, since getView indexes them by the same position.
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_product_listview_item_frist, null);
			viewHord.biaotiName = (TextView) convertView
					.findViewById(R.id.textView_item_imageview);
			viewHord.moreproductsBtn = (Button) convertView
					.findViewById(R.id.moreproducts);
			viewHord.gridview = (MyGridView) convertView
					.findViewById(R.id.gridview);
			convertView.setTag(viewHord);
		} else {
			viewHord = (ViewHord) convertView.getTag();
		}

		// Each entry holds one category's products; a null entry skips binding for the row.
		final List<Product> map = (List<Product>) productList.get(position);
		if (map != null) {
			viewHord.biaotiName.setText(classifyList.get(position));
			ProduvtIndexGridViewAdapter adapter = new ProduvtIndexGridViewAdapter(
					mContext);
			// Mode 0 tells the nested grid to load product images.
			adapter.setList(map, 0);
			viewHord.gridview.setAdapter(adapter);
			viewHord.gridview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int mposition, long id) {
							// 跳转到产品详情页
							Intent intents = new Intent(mContext,
									ProductDetailsActivity.class);
							// Reads the tapped product from map, the list captured for this row.
							Product product = map.get(mposition);
							Products products = new Products();
							// Copies the product code, child category code, sale price, name,
							// brand code, pgCode and specCode; no other Products fields are set
							// here apart from the flash-sale code.
							products.setProCode(product.getProductCode());
							products.setChildcaCode(product.getChildcaCode());
							products.setProPrice(product.getSalePrice());
							products.setProName(product.getProductName());
							products.setBrandCode(product.getBrandCode());
							products.setPgCode(product.getPgCode());
							products.setSpecCode(product.getSpecCode());
							products.setFlashSaleCode("0"); // 不是特卖
							intents.putExtra("products", products);
							intents.putExtra("guoqi", "1");
							mContext.startActivity(intents);
						}
					});
			viewHord.moreproductsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button's code comes from ccaCodeList rather than classifyCodeList, and
					// failures while starting the activity are caught and ignored.
					String code = ccaCodeList.get(position);
					System.out.println(code);
					try {
						Intent intent = new Intent(mContext,
								AllChildProductListActivity.class);
						intent.putExtra("childcaCode", code);
						intent.putExtra("childcaName",
								classifyList.get(position));
						mContext.startActivity(intent);
					} catch (Exception e) {

					}
				}
			});
		}
		return convertView;
	}

	class ViewHord {
		public TextView biaotiName;
		public MyGridView gridview;
		public Button moreproductsBtn;
	}
}
