/*
 * Lists the products of one timed sale activity and lets the user set a per-product reminder
 * before the activity starts. setmList supplies the rows, a shared list of per-position ON/OFF
 * reminder states, and the activity's time, name and code. It must run before the first getView,
 * because palmTemp is null until then. When temp is 0 or 2, getView shows only the reminder
 * button; otherwise it shows purchase progress and buy buttons. Reminder clicks write to the
 * palmclock table, which decides when the activity's single AlarmManager alarm is set or
 * cancelled. The receiver registered in the constructor clears the activity's rows when that alarm
 * fires, and the owner must call unregisterReceiver.
 */
package com.u2u.adapter;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.u2u.R;
import com.u2u.activity.PalmSpikeMoreActivity;
import com.u2u.activity.ProductDetailsActivity;
import com.u2u.database.PalmTrolleyDBHelper;
import com.u2u.entity.Product;
import com.u2u.entity.Products;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 正在参加约惠活动的商品的adapter
 * 实现调用提醒商品闹钟
 *
 */
public class PalmSpikeAdapter extends BaseAdapter {
    /**
     * Values kept per position in palmTemp. "0" means a reminder is set, and any other value is
     * shown and handled as not set.
     */
    private final String ON= "0";//闹钟开启
    private final String OFF= "1";//闹钟关闭
    private Context mContext;
    private List<Product> mList = new ArrayList<Product>();
    private int flag = 0;
    /**
     * Indexed by list position. Holds the reminder TextView most recently bound for each position,
     * and both the styling code and the click handlers reach the button through it.
     */
    private List<TextView> palmBtnSet = new ArrayList<TextView>();
    /**
     * Parallel to mList. It is the caller's own list object, so toggles made here are visible to
     * the caller.
     */
    private List<String> palmTemp;
    /**
     * 0 or 2 selects the reminder-only layout, and any other value selects the buying layout.
     */
    private int temp;
    private SQLiteDatabase db;
    private String startTime;
    private String endTime;
    private AlarmManager aManager;
    private PendingIntent pi;
    /**
     * activityName is parsed as an hour of day in setAlarmClock. activityCode keys the palmclock
     * rows and gives each alarm its request code.
     */
    private String activityName,activityCode;
    private alarmreceiver receiver = new alarmreceiver();
    public PalmSpikeAdapter(Context context) {
        this.mContext = context;
        // The one writable database from the helper singleton, used by every palmclock query,
        // insert and delete below.
        db = PalmTrolleyDBHelper.getInstance(mContext).getWritableDatabase();
        aManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        //设置闹钟提醒的广播
        Intent i = new Intent();
        i.setAction("com.jph.alarm.test.ACTION");
        // setAlarmClock and cancelAlarmClock use a separate broadcast per activity, built by
        // getAlarmSender.
        pi = PendingIntent.getActivity(mContext, 0, i, 0);
        // Registered against mContext, so it stays active until unregisterReceiver is called. Its
        // action matches the one getAlarmSender puts on alarm intents, so fired alarms reach it.
        mContext.registerReceiver(receiver, new IntentFilter("com.jph.alarm.test.ACTION"));
    }

    /** The screen that made this adapter calls this when it is destroyed. */
    public void unregisterReceiver() {
        mContext.unregisterReceiver(receiver);
    }

    /**
     * Stores the references without copying them, replacing any earlier activity's settings, and
     * then redraws the list.
     */
    public void setmList(List<Product> mlist, int temp2, String startTime,
            String endTime,String activityName,String activityCode,List<String> palmTemp) {
        this.mList = mlist;
        this.temp = temp2;
        this.startTime = startTime;
        this.endTime = endTime;
        this.activityName = activityName;
        this.activityCode = activityCode;
        this.palmTemp = palmTemp;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHord holder = null;
        if (convertView == null) {
            holder = new viewHord();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.palmspike_item, null);
            holder.productImage = (ImageView) convertView
                    .findViewById(R.id.product_image);
            holder.productName = (TextView) convertView
                    .findViewById(R.id.product_name);
            holder.productPrice = (TextView) convertView
                    .findViewById(R.id.product_price);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.progressbar);
            holder.tobuy = (TextView) convertView.findViewById(R.id.toBuy);
            holder.setclock = (TextView) convertView.findViewById(R.id.setClock);
            holder.HaveBeenSold = (TextView) convertView
                    .findViewById(R.id.HaveBeenSold);
            holder.proRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.progressLv);
            holder.zhekou = (TextView) convertView.findViewById(R.id.zhekou);
            holder.overView = (View)convertView.findViewById(R.id.product_over);
            holder.toBuyOhter = (TextView)convertView.findViewById(R.id.toBuyOhter);
            holder.productStatusLv = (LinearLayout)convertView.findViewById(R.id.productStatus);
            convertView.setTag(holder);
        } else {
            holder = (viewHord) convertView.getTag();
        }
        //获取每一个商品的提醒按钮
        Log.v("position", String.valueOf(position));
        Log.v("size", String.valueOf(palmBtnSet.size()));
        // Positions not bound yet are padded with null, so each bind stores the button at its own
        // position. An entry that already exists is replaced.
        if (palmBtnSet.size() <= position) {
            while (palmBtnSet.size() < position) {
                palmBtnSet.add(null);
            }
            palmBtnSet.add(holder.setclock);
        }else {
            palmBtnSet.set(position, holder.setclock);
        }

        // In the reminder-only layout, the progress, sold-out overlay and both buy buttons are
        // hidden, so recycled rows do not keep the buying layout.
        if (temp == 0 || temp == 2) {//判断约惠的时间开始状态
            holder.setclock.setVisibility(View.VISIBLE);
            holder.tobuy.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.proRelativeLayout.setVisibility(View.GONE);
            holder.productStatusLv.setVisibility(View.GONE);
            holder.overView.setVisibility(View.GONE);
            holder.toBuyOhter.setVisibility(View.GONE);
        } else {
            holder.setclock.setVisibility(View.GONE);
            holder.tobuy.setVisibility(View.VISIBLE);
            holder.proRelativeLayout.setVisibility(View.VISIBLE);
            // Both counts arrive as strings, and a non-numeric value throws NumberFormatException.
            // max is the stock offered, and the other value is the number already bought.
            int max = Integer.parseInt(mList.get(position).getAproductCount());
            int apurchasedQuantity = Integer.parseInt(mList.get(position).getApurchasedQuantity());
            holder.progressBar.setMax(max);
            holder.progressBar.setProgress(apurchasedQuantity);
            // There are three cases. Nothing sold shows 0%, and sold at or past max shows 100%
            // with the sold-out overlay and the alternative button. Otherwise accuracy rounds the
            // share: 37 of 120 gives 30.83, which shows as 31%.
            if (apurchasedQuantity == 0) {
                holder.HaveBeenSold.setText("已售0%");
                holder.overView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.toBuyOhter.setVisibility(View.GONE);
                holder.tobuy.setVisibility(View.VISIBLE);
                holder.productStatusLv.setVisibility(View.GONE);
            }else if (apurchasedQuantity >= max) {
                holder.HaveBeenSold.setText("已售100%");
                holder.overView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.toBuyOhter.setVisibility(View.VISIBLE);
                holder.tobuy.setVisibility(View.GONE);
                holder.productStatusLv.setVisibility(View.VISIBLE);
            } else {
                holder.HaveBeenSold.setText("已售" + accuracy(apurchasedQuantity, max));
                holder.overView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.toBuyOhter.setVisibility(View.GONE);
                holder.tobuy.setVisibility(View.VISIBLE);
                holder.productStatusLv.setVisibility(View.GONE);
            }
        }
        //在闹钟提醒的不同状态的判断
        if (palmTemp.size() > position) {
            if (palmTemp.get(position).equals(ON)) {
                palmBtnSet.get(position).setText("取消提醒");
                palmBtnSet.get(position).setBackground(mContext.getResources().getDrawable(R.drawable.greenkuang_set));
                palmBtnSet.get(position).setTextColor(mContext.getResources().getColor(R.color.green));
            } else {
                palmBtnSet.get(position).setText("提醒我");
                palmBtnSet.get(position).setBackground(mContext.getResources().getDrawable(R.drawable.greenkuang_index));
                palmBtnSet.get(position).setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }

        // The first value is the price shown in the list, and the second is the base that
        // getPercent divides by.
        String yutongjiage = mList.get(position).getAproductPrice();
        String yuanjia = mList.get(position).getSalePrice();
        // The discount is set only when both prices are non-empty. Otherwise zhekou is cleared.
        // Non-numeric prices make parseDouble throw.
        if (yutongjiage!=null&&!"".equals(yutongjiage)&&yuanjia!=null&&!"".equals(yuanjia)) {
            holder.zhekou.setText(getPercent(Double.parseDouble(yutongjiage),Double.parseDouble(yuanjia)));
        } else {
            holder.zhekou.setText("");
        }

        holder.productName.setText(mList.get(position).getProName());
        holder.productPrice.setText("￥" + mList.get(position).getAproductPrice());
        // A new listener is attached on every bind and captures this position. It builds Products
        // from the row, plus the adapter-wide times and activityCode, for the detail screen.
        holder.tobuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intents = new Intent(mContext, ProductDetailsActivity.class);
                Products products = new Products();
                products.setProCode(mList.get(position).getAproductCode());
                products.setChildcaCode(mList.get(position).getChildCode());
                products.setProPrice(mList.get(position).getAproductPrice());
                products.setRefPrice(mList.get(position).getSalePrice());
                products.setProName(mList.get(position).getProName());
                products.setBrandCode(mList.get(position).getBrandCode());
                products.setFlashSaleCode(mList.get(position).getFlashSaleCode());
                products.setPgCode(mList.get(position).getGroupCode());
                products.setSpecCode(mList.get(position).getSpecCode());
                products.setActivityType(mList.get(position).getActivityType());
                products.setBeginTime(startTime);
                products.setEndTime(endTime);
                products.setProductState(mList.get(position).getProductState());
                products.setActivityCode(activityCode);
                intents.putExtra("products", products);
                mContext.startActivity(intents);
            }
        });

        holder.toBuyOhter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, PalmSpikeMoreActivity.class);
                // Throws ClassCastException if the Product instance is not Serializable.
                intent.putExtra("product", (Serializable) mList.get(position));
                mContext.startActivity(intent);
            }
        });


        // Toggles the reminder. Both branches update the database, palmTemp and the button
        // together, so a later rebind shows the same state.
        palmBtnSet.get(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check for existing rows must run before the insert. Checked afterwards, it
                // would always find the new row, and no alarm would ever be set. The alarm is
                // therefore set only by the first reminder in an activity.
                if (palmTemp.get(position).equals(OFF)) {
                    // 插入前判断该活动是否已设置过闹钟
                    boolean hasClock = getClockNumByActCode(activityCode);
                    insertdata(activityCode, mList.get(position).getAproductCode());
                    if (!hasClock) {
                        setAlarmClock();
                    }
                    palmTemp.set(position, ON);
                    Log.v("position二次", String.valueOf(position));
                    palmBtnSet.get(position).setText("取消提醒");
                    palmBtnSet.get(position).setBackground(mContext.getResources().getDrawable(R.drawable.greenkuang_set));
                    palmBtnSet.get(position).setTextColor(mContext.getResources().getColor(R.color.green));
                }else {
                    // The delete removes only this product's row. The alarm is cancelled only when
                    // no row for the activity remains.
                    deletePalmClock(activityCode, mList.get(position).getAproductCode());
                    palmTemp.set(position, OFF);
                    palmBtnSet.get(position).setText("提醒我");
                    palmBtnSet.get(position).setBackground(mContext.getResources().getDrawable(R.drawable.greenkuang_index));
                    palmBtnSet.get(position).setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }
        });
        // The image path is built from the child code and the product code.
        ImageLoader.getInstance().displayImage(
                "http://www.mqbuyimg.com/images/mobile/product/"
                        + mList.get(position).getChildCode() + "/"
                        + mList.get(position).getAproductCode()
                        + "-1.jpg",
                        holder.productImage);// 显示商品列表图片
        return convertView;
    }
    /**
     * 设置闹钟
     */
    private void setAlarmClock() {
        // The alarm keeps today's date and sets the time to minute 59 of the hour before the
        // activity's hour, while seconds and milliseconds stay as they are now. For example,
        // activityName "10" gives 09:59 today. With the lenient default Calendar, "0" gives hour
        // -1, which rolls back to 23:59 of the previous day. A non-numeric name throws
        // NumberFormatException.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY,Integer.parseInt(activityName)-1);
        c.set(Calendar.MINUTE,59);
        aManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), getAlarmSender(activityCode));
    }
    /**
     * Cancelling works because getAlarmSender rebuilds an equal PendingIntent with the same action
     * and request code. Intent extras play no part in that match.
     */
    private void cancelAlarmClock(){
        aManager.cancel(getAlarmSender(activityCode));
    }
    /**
     * Each activity code yields its own request code, so activities keep separate alarms, and a
     * null code uses 0. The extra tells the receiver which activity's rows to delete.
     */
    private PendingIntent getAlarmSender(String code) {
        Intent i = new Intent();
        i.setAction("com.jph.alarm.test.ACTION");
        i.putExtra("activityCode", code);
        return PendingIntent.getBroadcast(mContext, code == null ? 0 : code.hashCode(), i, 0);
    }

    @SuppressLint("NewApi")
    public String accuracy(double num, double total) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        df.setMaximumFractionDigits(0);
        df.setRoundingMode(RoundingMode.HALF_UP);
        double accuracy_num = num / total * 100;
        String s = String.valueOf(df.format(accuracy_num));
        s += "%";
        return s;
    }

    /**
     * Caches the views found once per inflated row, so recycled rows skip findViewById.
     */
    class viewHord {
        ImageView productImage;
        TextView productName;
        TextView productPrice;
        TextView refprice;
        ProgressBar progressBar;
        TextView tobuy;
        TextView setclock;
        TextView HaveBeenSold;
        RelativeLayout proRelativeLayout;
        TextView zhekou;
        View overView;
        TextView toBuyOhter;
        LinearLayout productStatusLv;
    }

    /**
     * 插入数据 设置提醒
     *
     * @param activityCode
     * @param proCode
     */

    public void insertdata(String activityCode, String proCode) {
        ContentValues content = new ContentValues();
        content.put("activityCode", activityCode);
        content.put("proCode", proCode);
        long i = db.insert("palmclock", null, content);
        System.out.println(i);
        Log.v("i", String.valueOf(i));
        if (i > 0) {
            showHint("秒杀闹钟已开启，将于秒杀前一分钟提醒您",R.drawable.seted_clock);
        }
    }

    // 自定义的土丝
    private void showHint(String text,int drable) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.userdefinedtoast, null);
        TextView info = (TextView) view.findViewById(R.id.info);
        ImageView head = (ImageView) view.findViewById(R.id.headImage);
        if (text != null && !"".equals(text)) {
            info.setText(text);
        }
        if (drable!=0) {
            head.setImageDrawable(mContext.getResources().getDrawable(drable));
        }
        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(300);
        toast.setView(view);
        toast.show();
    }

    /**
     * 根据条件删除数据
     *
     * @param activityCode
     * @param proCode
     */
    public void deletePalmClock(String activityCode, String proCode) {
        String whereClause = "proCode=? and activityCode=?";
        String[] whereArgs = {proCode, activityCode };
        db.delete("palmclock", whereClause, whereArgs);// 按条件删除
        if (!getClockNumByActCode(activityCode)) {
            cancelAlarmClock();
        }
        showHint("秒杀闹钟已关闭，您可能会抢不到哟~",R.drawable.canel_clock);
    }
    /**
     * Removes every reminder row for the activity. The receiver calls it once the alarm fires, and
     * it does not touch palmTemp or the buttons.
     */
    public void deletePalmClockByCode(String  activityCode) {
        String whereClause = "activityCode=?";
        String[] whereArgs = {activityCode};
        db.delete("palmclock", whereClause, whereArgs);// 按条件删除
    }
    /**
     * 根据秒杀活动编号判断当前秒杀有无设置闹钟
     *
     * @param actCode
     * @return
     */
    public boolean getClockNumByActCode(String actCode) {
        boolean flag;
        String[] columns = { "activityCode" };
        String selection = "activityCode=?";
        String[] selectionArgs = { actCode };
        Cursor cur = db.query("palmclock", columns, selection, selectionArgs,
                null, null, null);
        if (cur.getCount() == 0) {
            flag = false;
        } else {
            flag = true;
        }
        cur.close();
        return flag;
    }
    /** 计算折扣 */
    public String getPercent(double yutongjiage,double yuanjia) {
        String resultPercent;
        double priceValue = 1 * yutongjiage;
        double tempresult = yutongjiage / yuanjia;
        DecimalFormat df1 = new DecimalFormat("0.00");// 0.00格式保留两位小数
        DecimalFormat df2 = new DecimalFormat("0.0");// 0.0格式保留一位小数
        String percent = df1.format(tempresult);
        double pe = df1.parse(percent, new ParsePosition(0)).doubleValue() * 10;
        String IdNumber = df2.format(pe);
        resultPercent = IdNumber+"折";
        return resultPercent;

    }
    /**
     * 秒杀闹钟提醒的广播接收器
     *
     *
     */
    public class alarmreceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.jph.alarm.test.ACTION")) {
                // 闹钟触发，删除数据库记录
                String code = intent.getStringExtra("activityCode");
                deletePalmClockByCode(code != null ? code : activityCode);
            }
        }
    }
}
