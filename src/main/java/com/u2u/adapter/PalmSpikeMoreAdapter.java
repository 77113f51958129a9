/*
 * Fills a two-column product grid. Each cell shows the name, the sale price and an image loaded
 * through MyImageLoader. Depending on productState, a cell shows either a struck-through reference
 * price or a status panel. setList swaps in new data and redraws the grid.
 */
package com.u2u.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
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
import com.u2u.entity.Product;
import com.u2u.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在参加秒杀活动的商品的和催热的商品
 *
 */
public class PalmSpikeMoreAdapter extends BaseAdapter {

    private Context mContext;
    private List<Product> mList = new ArrayList<Product>();
    private boolean mBusy = false;
    private onItemClickListener mListener = null;
    private int mScreenWidth;
    private ImageLoader imageLoader;
    private int totalPagesSize;

    /**
     * The context is cast to Activity to read the screen width once, so any other kind of Context
     * throws ClassCastException.
     */
    public PalmSpikeMoreAdapter(Context context) {
        this.mContext = context;
        imageLoader = ImageLoader.getInstance();
        Display display = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay();
        mScreenWidth = display.getWidth();

    }

    public void setFlagBusy(boolean flag) {
        this.mBusy = flag;
    }

    public void setList(List<Product> mlist) {
        this.mList = mlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (mList == null) ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return (mList == null) ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        TextView proName;
        TextView proPriceMe;
        ImageView proImgPath;
        LinearLayout productStatus;
        TextView refPrice;//原价
        LinearLayout advertLv;
    }

    public void setOnGridItemClickListener(onItemClickListener listner) {
        mListener = listner;
    }

    @SuppressLint({ "NewApi", "InflateParams" })
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_product_gridview_item, null, false);

            holder.proName = (TextView) convertView
                    .findViewById(R.id.textView1);
            holder.proPriceMe = (TextView) convertView
                    .findViewById(R.id.priPrices);
            holder.proImgPath = (ImageView) convertView
                    .findViewById(R.id.productImage);
            holder.productStatus = (LinearLayout) convertView
                    .findViewById(R.id.productStatus);
            holder.refPrice = (TextView) convertView.findViewById(R.id.refPrice);
            // The strike-through is set once at inflation, and recycled rows keep it because the
            // flag stays on the TextView's paint.
            holder.refPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.advertLv = (LinearLayout) convertView.findViewById(R.id.linearlayout1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RelativeLayout.LayoutParams zhunLayout= (RelativeLayout.LayoutParams) holder.advertLv.getLayoutParams();
        // Positions are never negative, so exactly one branch applies. Even positions get a 20 px
        // left margin and odd positions a 20 px right margin, which mirrors the two columns.
        if (position%2==0) {
            zhunLayout.setMargins(20, 0, 0, 0);
        }else if (position%2==1) {
            zhunLayout.setMargins(0, 0, 20, 0);
        }
        holder.advertLv.setLayoutParams(zhunLayout);
        // State "0" shows the reference price and hides the status panel, and any other state does
        // the reverse. Both views are set every time, so recycled cells are reset.
        if (mList.get(position).getProductState().equals("0")) {
            holder.productStatus.setVisibility(View.GONE);
            holder.refPrice.setVisibility(View.VISIBLE);
        }else {
            holder.productStatus.setVisibility(View.VISIBLE);
            holder.refPrice.setVisibility(View.GONE);
        }
        holder.proName.setText(mList.get(position).getProductName());
        holder.proPriceMe.setText("￥" + mList.get(position).getSalePrice());
        // An empty reference price clears the text.
        if (!"".equals(mList.get(position).getRefPrice())) {
            holder.refPrice.setText("￥" + mList.get(position).getRefPrice());
        } else {
            holder.refPrice.setText("");
        }
        MyImageLoader.setImageLoader("http://www.mqbuyimg.com/images/mobile/product/"+mList.get(position).getChildcaCode()+'/'+mList.get(position).getProductCode()+"-1.jpg", holder.proImgPath);

        return convertView;
    }

    /**
     * Takes the clicked view and its grid position. setOnGridItemClickListener stores the
     * listener.
     */
    public interface onItemClickListener {
        void onItemClick(View v, int position);
    }

}
