/*
 * Lays out products two to a grid row: row p shows item 2p on the left and item 2p+1 on the right,
 * and hides the right half when that item is absent. setList stores the list and works out the
 * page total from the first product's count. getView writes a "page/total" label into the TextView
 * given to setPager, if one was set. A tap on the left panel or on the right image goes through
 * toProductDetail, which copies the product's fields into a Products extra and starts
 * ProductDetailsActivity. The constructor casts the context to Activity to read the display, so it
 * must be given an Activity.
 */
package com.u2u.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.u2u.R;
import com.u2u.activity.ProductDetailsActivity;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ParentProduvtGridViewAdapter extends BaseAdapter {
	private List<Product> mList = new ArrayList<Product>();
	private Context mContext;
	private boolean mBusy = false;
	private onItemClickListener mListener = null;
	/**
	 * Optional. While it is null, getView skips the page label.
	 */
	private TextView page;
	private int mScreenWidth;
	private ImageLoader imageLoader;
	/**
	 * Set by setList and shown as the denominator of the page label.
	 */
	private int totalPagesSize;
	
	public ParentProduvtGridViewAdapter(Context context) {
		this.mContext = context;
		imageLoader = ImageLoader.getInstance();

		// A context that is not an Activity makes this cast throw a ClassCastException.
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		mScreenWidth = display.getWidth();

	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}
	
	public void setPager(TextView page){
		this.page=page;
	}

	/**
	 * Takes the total from the first product; an empty list gives no pages. The count must parse as an
	 * int. Pages hold 30 products, rounded up, so 61 products give 3 pages.
	 */
	public void setList(List<Product> mList) {
		this.mList = mList;
		int Size=mList.isEmpty() ? 0 : Integer.parseInt(mList.get(0).getProductCount());
		if(Size%30==0){
			totalPagesSize=Size/30;
		}else{
			totalPagesSize=Size/30+1;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mList == null) {
			return 0;
		} else {
			int removeProduct = mList.size() % 2; // 条按照两条数据进行遍历，用2来进行取模，，如果为0则根据2计算item的数量

			// Pairs of products make a row, rounded up: 4 products give 2 rows, and 5 give 3 rows
			// with the last right half empty.
			if (removeProduct == 0) {
				return mList.size() / 2;
			} else

				return mList.size() / 2 + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		// The position indexes the product list directly, not the row pairs that getView uses.
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Callback type stored by setOnGridItemClickListener.
	 */
	public interface onItemClickListener {
		public void onItemClick(View view, int position);
	}

	public void setOnGridItemClickListener(onItemClickListener listener) {
		this.mListener = listener;
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_product_gridview_item_one, null, false);

			holder.proNameLeft = (TextView) convertView
					.findViewById(R.id.textView1_left);
			holder.proPriceMeLeft = (TextView) convertView
					.findViewById(R.id.priPrices_left);
			holder.proImgPathLeft = (ImageView) convertView
					.findViewById(R.id.productImage_left);
			holder.productStatusLeft = (LinearLayout) convertView
					.findViewById(R.id.productStatus_left);
			holder.refPriceLeft = (TextView)convertView.findViewById(R.id.refPrice_left);
			// The strike-through is set once, at inflation, so recycled rows keep it.
			holder.refPriceLeft.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.productLvLeft = (RelativeLayout) convertView
					.findViewById(R.id.advertLv_left);

			holder.proNameRight = (TextView) convertView
					.findViewById(R.id.textView1_right);
			holder.proPriceMeRight = (TextView) convertView
					.findViewById(R.id.priPrices_right);
			holder.proImgPathRight = (ImageView) convertView
					.findViewById(R.id.productImage_right);
			holder.productStatusRight = (LinearLayout) convertView
					.findViewById(R.id.productStatus_right);
			 holder.refPriceRight=(TextView)convertView.findViewById(R.id.refPrice_right);
			 holder.refPriceRight.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.productLvRight = (RelativeLayout) convertView
					.findViewById(R.id.advertLv_right);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		  final int p = position;
		Log.v("position", position+ "");
        if(page!=null){
	 // Each row holds 2 products, so 15 rows match the 30-product page in setList. For example,
	 // row 20 gives 20/15+1 = 2, shown as "2/3" when there are 3 pages.
	 page.setText(p/15+1 +"/" +totalPagesSize);
        }
		// For row p the left item is at index 2p. Row 2, for example, shows items 4 and 5.
		if (mList.size() > p * 2) {
			final Product product = mList.get(p * 2);

			if (product != null) {
				// The product state must be non-null here, or equals throws. "0" hides the status
				// panel and shows the reference price; any other state does the reverse.
				if (product.getProductState().equals("0")) {
					holder.productStatusLeft.setVisibility(View.GONE);
					holder.refPriceLeft.setVisibility(View.VISIBLE);
				} else {
					holder.productStatusLeft.setVisibility(View.VISIBLE);
					holder.refPriceLeft.setVisibility(View.GONE);
				}

				holder.proNameLeft.setText(product.getProductName());
				holder.proPriceMeLeft.setText("￥" + product.getSalePrice());
				// An empty reference price clears the text the recycled view already held.
				if(!"".equals(product.getRefPrice())){
					holder.refPriceLeft.setText("￥" + product.getRefPrice());
				} else {
					holder.refPriceLeft.setText("");
				}
				
				MyImageLoader.setImageLoader("http://media.shop.example/images/mobile/product/"+product.getChildcaCode()+"/"+product.getProductCode()+"-1.jpg",
						holder.proImgPathLeft);

				// The listener is set again on every bind, so a recycled row opens the product it
				// now shows.
				holder.productLvLeft.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toProductDetail(product);
					}
				});

			}
		}

		// When the list has an odd count, the last row has no right item. Its right half becomes
		// INVISIBLE, which keeps its space in the layout.
		if (mList.size() > p * 2 + 1) {
			Log.v("p * 2 + 1", (p * 2 + 1)+ "");
			final Product product1 = mList.get(p * 2 + 1);
			if (product1 != null) {
				// A recycled row may have been hidden by the odd last row, so it is shown again
				// here.
				holder.productLvRight.setVisibility(View.VISIBLE);
				if (product1.getProductState().equals("0")) {
					holder.productStatusRight.setVisibility(View.GONE);
					holder.refPriceRight.setVisibility(View.VISIBLE);
				} else {
					holder.productStatusRight.setVisibility(View.VISIBLE);
					holder.refPriceRight.setVisibility(View.GONE);
				}

				holder.proNameRight.setText(product1.getProductName());
				holder.proPriceMeRight
						.setText("￥" + product1.getSalePrice());
				if(!"".equals(product1.getRefPrice())){
				holder.refPriceRight.setText("￥" + product1.getRefPrice());
				} else {
				holder.refPriceRight.setText("");
				}
				MyImageLoader.setImageLoader("http://media.shop.example/images/mobile/product/"+product1.getChildcaCode()+"/"+product1.getProductCode()+"-1.jpg",
								holder.proImgPathRight);
				Log.v("ulr", "http://media.shop.example/images/mobile/product/"+product1.getChildcaCode()+"/"+product1.getProductCode()+"-1.jpg");
				// On the right side the click is bound to the image, while on the left it is bound
				// to the whole panel.
				holder.proImgPathRight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						toProductDetail(product1);
					}
				});
			}

		} else {
			holder.productLvRight.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Copies the product's codes, prices, name, spec name and state into a Products. It sets the
	 * flash-sale code and activity type to "0", adds the "guoqi" extra as "1", and starts the
	 * detail screen from the adapter's context.
	 */
	private void toProductDetail(Product product) {
		Intent intents = new Intent(mContext, ProductDetailsActivity.class);
		Products products = new Products();
		products.setProCode(product.getProductCode());
		products.setSpecName(product.getSpName());
		products.setChildcaCode(product.getChildcaCode());
		products.setProPrice(product.getSalePrice());
		products.setRefPrice(product.getRefPrice());
		products.setProName(product.getProductName());
		products.setBrandCode(product.getBrandCode());
		products.setPgCode(product.getPgCode());
		products.setSpecCode(product.getSpecCode());
		products.setFlashSaleCode("0");
		products.setProductState(product.getProductState());
		products.setSellerCode(product.getSellerCode());
		products.setActivityType("0");
		intents.putExtra("guoqi", "1");
		intents.putExtra("products", products);
		mContext.startActivity(intents);
	}

	/**
	 * Caches the views of both halves of a row so that reused rows skip the lookups.
	 */
	private static class ViewHolder {
		private ImageView proImgPathLeft, proImgPathRight;
		private TextView refPriceLeft,proPriceMeLeft, proNameLeft,refPriceRight, proPriceMeRight, proNameRight;
		private LinearLayout productStatusLeft, productStatusRight;
		private RelativeLayout productLvLeft, productLvRight;
	}

}
