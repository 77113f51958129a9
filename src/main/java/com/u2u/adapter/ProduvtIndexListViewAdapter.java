/*
 * Builds the home list, where four caller-supplied header views fill rows 0 to 3. Each later row
 * shows one category with a title, a nested product grid and a more-products button. setList
 * supplies the per-category product lists together with parallel lists of category names and
 * codes, all indexed by row position minus 4, and refreshes the list. For each category row,
 * getView builds a fresh ProduvtIndexGridViewAdapter and wires its clicks. A grid cell opens
 * ProductDetailsActivity with the chosen product packed into a Products object, and the button
 * opens ParentProductListActivity for that category.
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
import com.u2u.activity.ParentProductListActivity;
import com.u2u.activity.ProductDetailsActivity;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.widgets.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页组件，用于构建产品列表
 * 
 */
public class ProduvtIndexListViewAdapter extends BaseAdapter {
	private List<Object> productList = new ArrayList<Object>();
	private List<String> classifyList = new ArrayList<String>();
	private List<String> classifyCodeList = new ArrayList<String>();
	private Context mContext;
	/**
	 * Header views are reused as-is for rows 0 to 3; each one is the only view for its type.
	 */
	private View headView, headView1, headView2, headView3;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private int start_index;
	private int end_index;
	private boolean mBusy = false;
	private boolean flag = true;
	/**
	 * Image mode handed to every nested grid adapter; it stays 0 in this class, so the grids load
	 * images.
	 */
	private int state = 0;

	public ProduvtIndexListViewAdapter(Context context, View headView,
			View headView1, View headView2, View headView3) {
		this.mContext = context;
		this.headView = headView;
		this.headView1 = headView1;
		this.headView2 = headView2;
		this.headView3 = headView3;
	}

	/**
	 * 为listview提供数据
	 * 
	 * @param products
	 * @param classify
	 * @param classifyCode
	 */
	public void setList(List<Object> products, List<String> classify,
			List<String> classifyCode) {
		// The three lists are read in parallel by row position minus 4, so they need the same
		// order and at least as many entries as productList.
		productList = products;
		this.classifyList = classify;
		this.classifyCodeList = classifyCode;
		flag = false;
		notifyDataSetChanged();
	}

	/**
	 * The row count is productList.size() + 4: with three categories the list shows seven rows,
	 * with the headers at 0 to 3 and the categories at 4 to 6.
	 */
	@Override
	public int getCount() {
		// 前4项为头部视图
		return productList.size() + VIEW_TYPE - 1;
	}

	@Override
	public Object getItem(int position) {
		return productList == null ? null : productList.get(position);
	}

	/**
	 * 列表项类型：前4项为头部视图，其余为商品分类
	 */
	final int VIEW_TYPE = 5;
	/**
	 * Types 0 to 3 belong to the four header rows and type 4 to every category row;
	 * getViewTypeCount reports all five, so the list recycles each kind separately.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;
	final int TYPE_4 = 3;
	final int TYPE_5 = 4;

	// 每一个itemView对应的type类型，type不同构建的view也将不同
	private int tag = 0;

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	/**
	 * Positions 0 to 3 map to their own header types, and any position from 4 up maps to TYPE_5.
	 */
	@Override
	public int getItemViewType(int position) {
		switch (position) {
		case 0:
			tag = TYPE_1;
			break;
		case 1:
			tag = TYPE_2;
			break;
		case 2:
			tag = TYPE_3;
			break;
		case 3:
			tag = TYPE_4;
			break;
		
		default:
			tag = TYPE_5;
			break;
		}
		return tag;
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHord5 viewHord5 = null;
		int type = getItemViewType(position);
        if(convertView == null) {
                inflater = LayoutInflater.from(mContext);
                // A view is made only when the list has none to recycle. Header types take the
                // stored header view and tag it with an empty holder, while TYPE_5 inflates the
                // category row layout and caches its title, button and grid in the holder.
                switch (type) {
                case TYPE_1:
                	convertView = headView;
                	ViewHord1 view = new ViewHord1(); 
                	convertView.setTag(view); 
                	break;
                case TYPE_2:
                	convertView = headView1;
                	ViewHord2 viewHord2 = new ViewHord2();  
                	convertView.setTag(viewHord2); 
                	break;
				case TYPE_3:
					convertView = headView2;
					ViewHord3 viewHord3 = new ViewHord3();
					convertView.setTag(viewHord3);
					break;
				case TYPE_4:
					convertView = headView3;
					ViewHord4 viewHord4 = new ViewHord4();
					convertView.setTag(viewHord4);
					break;
				case TYPE_5:
                	convertView = inflater.inflate(R.layout.activity_product_listview_item_frist, null);
                	viewHord5 = new ViewHord5(); 
                	viewHord5.biaotiName = (TextView) convertView.findViewById(R.id.textView_item_imageview); 
                	viewHord5.moreproductsBtn=(Button)  convertView.findViewById(R.id.moreproducts);
                	viewHord5.gridview=(MyGridView)  convertView.findViewById(R.id.gridview);
                	convertView.setTag(viewHord5);  
                	break;
                }
                
        }else {  
        	// Recycled views keep their holder in the tag; only the TYPE_5 holder is used below.
        	switch (type) {
            case TYPE_1:
                ViewHord1 view = (ViewHord1) convertView.getTag();  
                break;
            case TYPE_2:
            	ViewHord2 viewHord2 = (ViewHord2) convertView.getTag();
                break;
			case TYPE_3:
				ViewHord3 viewHord3 = (ViewHord3) convertView.getTag();
				break;
			case TYPE_4:
				ViewHord4 viewHord4 = (ViewHord4) convertView.getTag();
				break;
			case TYPE_5:
				viewHord5= (ViewHord5) convertView.getTag();
				break;
            }  
         
        }  
        // Header rows get no binding; only category rows are filled with data.
        switch (type) {
        case TYPE_1:  
              
        	break;  
        case TYPE_2:  
         
        	break;  
		case TYPE_3:
			
			break;
		case TYPE_4:
			
			break;
        case TYPE_5:
        	
        	// position - 4 turns a row into a category index, so row 4 reads category 0. A null
        	// entry skips binding for the row.
        	final List<Product> map = (List<Product>) productList.get(position - 4);
        	if (map != null) {
				viewHord5.biaotiName.setText(classifyList.get(position - 4));
				// A new grid adapter is built on every bind, with its image mode taken from state.
				ProduvtIndexGridViewAdapter adapter = new ProduvtIndexGridViewAdapter(
						mContext);
				adapter.setList(map,state);
				viewHord5.gridview.setAdapter(adapter);
				// The handler reads from map, the list captured for this row, so mposition indexes
				// into this category's products.
				viewHord5.gridview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
								products.setRefPrice(map.get(mposition)
						                .getRefPrice());
								products.setProName(map.get(mposition)
										.getProductName());
								products.setBrandCode(map.get(mposition)
										.getBrandCode());
								products.setPgCode(map.get(mposition).getPgCode());
								products.setSpecCode(map.get(mposition)
										.getSpecCode());
								// Flash-sale code and activity type are fixed to "0", and guoqi to
								// "1", for every product opened from this list.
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
				viewHord5.moreproductsBtn
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intents = new Intent(
										mContext,
										ParentProductListActivity.class);
								// The position captured by this listener fixes which category code
								// and name the button sends.
								intents.putExtra("hpid",classifyCodeList.get(position-4));
								intents.putExtra("childcaName", classifyList.get(position-4));
								mContext.startActivity(intents);
							}
						});
			}
        	break;  
		
       }  
      return convertView;  
}
	class ViewHord5
    {
		public  TextView biaotiName;
        public MyGridView gridview;
        public Button moreproductsBtn;
    }
	
	class ViewHord2
    {
		public  TextView biaotiName;
        public MyGridView gridview;
        public Button moreproductsBtn;
    }
	
	class ViewHord1
    {
		public  TextView biaotiName;
        public MyGridView gridview;
        public Button moreproductsBtn;
    }
	class ViewHord3
    {
		public  TextView biaotiName;
        public MyGridView gridview;
        public Button moreproductsBtn;
    }
	class ViewHord4
    {
		public  TextView biaotiName;
        public MyGridView gridview;
        public Button moreproductsBtn;
    }
}
