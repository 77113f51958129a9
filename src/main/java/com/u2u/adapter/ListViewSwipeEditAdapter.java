/*
 * Binds shopping-cart rows to a list view and carries out the edits a user can make on each row:
 * checking it, changing its quantity, opening its details and deleting it. Each row shows a
 * Product from the static list, with a checkbox whose state is kept in the static checks array.
 * Each row also gets a status mark and a hint that depend on the activity type and product state
 * code. A quantity change takes one of two paths. With a user ticket it is posted to the server by
 * UpdateQuantity, and a success reply reaches setProNum through mHandler. Without a ticket it
 * updates the local SQLite cart table and calls setProNum at once. setProNum and deleteShop keep
 * the shared running total Data.Allprice_cart and the stored item count in step, and both rely on
 * list and Data.arrayList_cart lining up by position. setList must run before any delete or
 * quantity change, because it is the only place editor is assigned.
 */
package com.u2u.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.u2u.R;
import com.u2u.activity.CartSwipeActivity;
import com.u2u.activity.ProductDetailsActivity;
import com.u2u.database.ShoppingTrolleyDBHelper;
import com.u2u.entity.Data;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.fragment.FragmentCartSwipe;
import com.u2u.fragment.FragmentContainer;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ListViewSwipeEditAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private Context context;
    private onCheckedEditChanged listener;
    private SQLiteDatabase db;
    /**
     * Static, so every adapter instance and any other class reading it through the class name see
     * the same rows. setList replaces it, and deleteShop points it at Data.arrayList_cart. From
     * then on both names refer to one list object.
     */
    public static List<Product> list = new ArrayList<Product>();
    private SharedPreferences sharedPreferences;
    private CustomProgressDialog cpddialog = null;
    /**
     * An empty ticket means the user is not logged in. Each quantity or delete action tests it to
     * choose between the server request and the local database.
     */
    private String userTicket = "";
    /**
     * Used as the business_code value in the local cart table's where clauses. It is replaced by
     * the "code" entry of the "user" preferences when that entry exists.
     */
    private String bcode = "441300000";
    /**
     * Assigned only in setList. deleteShop and setProNum commit the item count through it, so they
     * need setList to have run first.
     */
    private SharedPreferences.Editor editor;
    private boolean flag = true;
    /**
     * One flag per row of list, indexed by position. It is null until setList creates it all
     * false, which is why every read checks for null and for length. deleteShop shortens it so
     * that the flags stay aligned with the rows.
     */
    public static boolean[] checks;
    private String cartCode;
    /**
     * view, num, positions and box hold the row whose quantity request is waiting for the server.
     * They are set just before UpdateQuantity runs and read by mHandler when the reply succeeds. A
     * newer request overwrites them.
     */
    TextView view;
    String num;
    int positions;
    CheckBox box;
    // 限购商品的数量
    private int restrictedPurchaseNumber;
    /**
     * The "set" preferences file supplies the limited-purchase count, which is stored as a string.
     */
    private SharedPreferences setSharedPreferences;
    private SharedPreferences mySharedPreferences;
    /**
     * 接收hanlder
     */
    private Handler mHandler;

    /**
     * The limit defaults to "1" when no value is stored, so rows with activity type "2" stop at
     * one item. A stored value that is not a number makes parseInt throw here.
     */
    public ListViewSwipeEditAdapter(Context context) {
        this.context = context;
        db = ShoppingTrolleyDBHelper.getInstance(context).getWritableDatabase();
        this.mInflater = LayoutInflater.from(context);
        setSharedPreferences = context.getSharedPreferences("set",
                Activity.MODE_PRIVATE);
        restrictedPurchaseNumber = Integer.parseInt(setSharedPreferences
                .getString("restrictedPurchaseNumber", "1"));
        cpddialog = CustomProgressDialog.createDialog(context);
        cpddialog.setCancelable(false);
        mySharedPreferences = context.getSharedPreferences(
                "user", Activity.MODE_PRIVATE);
        if (mySharedPreferences.contains(LoginJsonClass.TICKET)) {
            userTicket = mySharedPreferences.getString(LoginJsonClass.TICKET,
                    "");
        }
        if (mySharedPreferences.contains("code")) {
            bcode = mySharedPreferences.getString("code",
                    "441300000");
        }
        sharedPreferences = context.getSharedPreferences("carts",
                Activity.MODE_PRIVATE);

        // The handler is bound to the thread that builds the adapter. UpdateQuantity posts what ==
        // 1 only for a success reply, so the row text and totals change only once the server has
        // accepted the new quantity.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    setProNum(view, num, positions, box);
                }
            }
        };
    }

    /**
     * Replaces the rows, resets every checkbox to unchecked and stores the total item count. For
     * example, quantities "2" and "3" give 5, which is written under "number" in the "carts"
     * preferences and shown in FragmentContainer.productCount. A quantity that is not numeric
     * makes parseInt throw.
     */
    public void setList(List<Product> list) {
        int num = 0;
        editor = sharedPreferences.edit();
        ListViewSwipeEditAdapter.list = list;
        notifyDataSetChanged();
        // The array is rebuilt rather than resized, so rows that were checked before are unchecked
        // after a new list is set.
        checks = new boolean[list.size()];
        flag = false;
        for (int i = 0; i < list.size(); i++) {
            Product product = list.get(i);
            num += Integer.parseInt(product.getQuantity());
        }
        editor.putString("number", num + "").commit();
        FragmentContainer.productCount.setText(num + "");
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
        // The id is the position itself, so ids shift by one for every row after a deleted row.
        return position;
    }

    /**
     * Holds a row's views and is cached in the convertView tag. countWatcher is kept so that the
     * watcher from the row's previous binding can be removed when the view is recycled.
     */
    class viewHord {
        private TextView productNameText;
        private TextView productCountText;
        private ImageView productImage;
        private ImageView delete;
        private TextView pro_count;
        private CheckBox selgoods;
        private LinearLayout productDetail;
        private TextView mark;
        private TextView productAttributesText;
        private LinearLayout goodLv;
        private LinearLayout reductionBtn;
        private LinearLayout pushBtn;
        private View reductionView;
        private TextWatcher countWatcher;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final viewHord finalHolder;
        final int p = position;
        if (convertView == null) {

            convertView = mInflater.inflate(
                    R.layout.activity_cart_listview_item, null);
            finalHolder = new viewHord();
            finalHolder.productNameText = (TextView) convertView
                    .findViewById(R.id.productNameText);
            finalHolder.productCountText = (TextView) convertView
                    .findViewById(R.id.productPositionText);
            finalHolder.productImage = (ImageView) convertView
                    .findViewById(R.id.product_image);
            finalHolder.pro_count = (TextView) convertView
                    .findViewById(R.id.pro_count);
            finalHolder.selgoods = (CheckBox) convertView
                    .findViewById(R.id.selgoods);
            finalHolder.productDetail = (LinearLayout) convertView
                    .findViewById(R.id.product_detail_lv);
            finalHolder.mark = (TextView) convertView
                    .findViewById(R.id.marks);
            finalHolder.goodLv = (LinearLayout) convertView
                    .findViewById(R.id.goodsitem);
            finalHolder.reductionBtn = (LinearLayout) convertView
                    .findViewById(R.id.reduction);
            finalHolder.pushBtn = (LinearLayout) convertView
                    .findViewById(R.id.push);
            finalHolder.reductionView = convertView
                    .findViewById(R.id.reduction_view);
            finalHolder.productAttributesText = (TextView) convertView
                    .findViewById(R.id.productAttributesText);
            convertView.setTag(finalHolder);
        } else {
            finalHolder = (viewHord) convertView.getTag();
        }

        // A null attribute value clears the text, so that a recycled view does not keep showing
        // the attribute of the row it held before.
        String productAttributesValue = list.get(position)
                .getProductAttributesValue();
        if (productAttributesValue != null) {
            finalHolder.productAttributesText.setText(productAttributesValue);
        } else {
            finalHolder.productAttributesText.setText("");
        }

        finalHolder.pro_count.setText(list.get(position).getQuantity());
        // The image address is built from the row's child category code and product code, followed
        // by a fixed "-1.jpg" suffix.
        String productUri = "http://img.shop.example/images/mobile/product/"
                + list.get(position).getChildcaCode()
                + "/" + list.get(position).getProductCode() + "-1.jpg";
        ImageLoader.getInstance().displayImage(productUri,
                finalHolder.productImage);
        finalHolder.productNameText
                .setText((list.get(position).getProductName()));
        finalHolder.productCountText.setText("￥"
                + list.get(position).getSalePrice());

        // The listener is cleared before the stored state is restored. Otherwise setChecked on a
        // recycled view would fire the previous binding's listener, writing a flag for another
        // position and notifying the host.
        finalHolder.selgoods.setOnCheckedChangeListener(null);
        finalHolder.selgoods.setChecked(checks != null && p < checks.length && checks[p]);
        finalHolder.selgoods
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                            boolean flag) {
                        Log.v("positon", p + "");
                        Log.v("listener", listener + "");
                        if (checks != null && p < checks.length) {
                            checks[p] = flag;
                        }
                        // The callback is invoked without a null check, so setOnCheckedEditChanged
                        // must be called before the user can toggle a box.
                        listener.getChoiceData(p, flag);
                    }
                });
        // For activity type "0", state "3" hides the mark and leaves the count clickable. State
        // "0" shows the sold-out mark and blocks the count.
        if ("0".equals(list.get(position).getActivityType())) {
            String guoqi = list.get(position).getProductStateCode();
            if (guoqi != null && !"".equals(guoqi)) {
                if (guoqi.equals("3")) {
                    finalHolder.mark.setVisibility(View.GONE);
                    finalHolder.pro_count.setClickable(true);
                } else if (guoqi.equals("0")) {
                    finalHolder.mark.setVisibility(View.VISIBLE);
                    finalHolder.pro_count.setClickable(false);
                    finalHolder.mark.setText("售磐");
                }
            }
        } else {
            // For every other activity type the mark is always shown. State "1" or "2" shows
            // expired, "3" shows special price, "4" shows the remaining stock as a number of
            // items, and "0" shows sold out. An empty or null state leaves the text as it was.
            finalHolder.mark.setVisibility(View.VISIBLE);
            if ("".equals(list.get(position).getProductStateCode())
                    || list.get(position).getProductStateCode() == null) {

            } else {
                if (list.get(position).getProductStateCode().equals("1") || list
                        .get(position).getProductStateCode().equals("2")) {
                    finalHolder.pro_count.setClickable(false);
                    finalHolder.mark.setText("过期");
                } else if (list.get(position).getProductStateCode()
                        .equals("3")) {
                    finalHolder.pro_count.setClickable(true);
                    finalHolder.mark.setText("特价");
                } else if (list.get(position).getProductStateCode()
                        .equals("4")) {
                    finalHolder.pro_count.setClickable(false);
                    finalHolder.mark.setText("库存"
                            + list.get(position).getProductCount() + "件");
                }

                else if (list.get(position).getProductStateCode()
                        .equals("0")) {
                    finalHolder.pro_count.setClickable(false);

                    finalHolder.mark.setText("售磐");
                }
            }

        }

        // The box is clickable only when GetshowInfo returns no hint. For example, activity type
        // "1" with state "1" gives the expired hint, so the box cannot be clicked. The detail
        // click below reuses this clickable flag to decide whether the row is usable.
        finalHolder.selgoods.setClickable("".equals(GetshowInfo(position)));
        finalHolder.productDetail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A usable row opens the product details, carrying the row's codes and prices,
                // with state "0", empty begin and end times and the extra "guoqi" set to "1". An
                // unusable row shows a sold-out toast for state "0" or "2" and an expired toast
                // for any other state.
                if (finalHolder.selgoods.isClickable()) {
                    Intent intents = new Intent(context,
                            ProductDetailsActivity.class);
                    Products products = new Products();
                    products.setProCode(list.get(position).getProductCode());
                    products.setChildcaCode(list.get(position).getChildcaCode());
                    products.setProPrice(list.get(position).getSalePrice());
                    products.setRefPrice(list.get(position).getRefPrice());
                    products.setProName(list.get(position).getProductName());
                    products.setBrandCode(list.get(position).getBrandCode());
                    products.setSpecCode(list.get(position).getSpecCode());
                    products.setPgCode(list.get(position).getPgCode());
                    products.setFlashSaleCode(list.get(position)
                            .getFlashSaleCode());
                    products.setProductState("0");
                    products.setActivityCode(
                            list.get(position).getActivityCode());
                    products.setActivityType(
                            list.get(position).getActivityType());
                    products.setSellerCode(list.get(position).getSellerCode());
                    products.setBeginTime("");
                    products.setEndTime("");
                    intents.putExtra("products", products);
                    intents.putExtra("guoqi", "1");
                    context.startActivity(intents);
                } else {
                    if (list.get(position).getProductStateCode().equals("0")
                            || list.get(position).getProductStateCode()
                                    .equals("2")) {
                        ToastUtils.show(context, "该产品已售磐");
                    } else {
                        ToastUtils.show(context, "该产品已过期");
                    }

                }
            }
        });

        // Only rows in state "3" can change quantity; any other state shows the GetshowInfo hint
        // instead. The current count is read from the row's TextView rather than from the Product.
        finalHolder.reductionBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (!"3".equals(list.get(position).getProductStateCode())) {
                    String hintStr = GetshowInfo(position);
                    if (hintStr != null && !"".equals(hintStr)) {
                        ToastUtils.show(context, hintStr);
                    }
                } else {
                    // Decrementing happens only above 1, so the minus button never takes the
                    // quantity below 1. For example, "3" becomes "2".
                    if (Integer.parseInt(
                            finalHolder.pro_count.getText().toString()) > 1) {
                        String number = Integer.parseInt(finalHolder.pro_count
                                .getText().toString())
                                - 1 + "";
                        // 所在分体的code
                        cartCode = list.get(position).getCartCode();
                        String fscode = list.get(position).getFlashSaleCode();
                        String pcode = list.get(position).getProductCode();
                        String actType = list.get(position).getActivityType();
                        String actCode = list.get(position).getActivityCode();

                        // When there is no network connection the click does nothing and gives no
                        // feedback.
                        if (!NetUtil.isConnnected(context)) {

                        } else {
                            if (number.equals("0")) {
                                deleteShop(position, finalHolder.selgoods);
                            } else if (NetUtil.isConnnected(context)) {
                                // The request's target row is stored before the request starts,
                                // because the handler applies the server's success to these
                                // fields.
                                view = finalHolder.pro_count;
                                num = number;
                                positions = position;
                                box = finalHolder.selgoods;
                                // Logged-in users wait for the server. Otherwise the local row is
                                // updated, and the screen and totals change only when at least one
                                // row was updated.
                                if (!"".equals(userTicket)) {
                                    List<BasicNameValuePair> parames = new ArrayList<BasicNameValuePair>();
                                    parames.add(new BasicNameValuePair(
                                            "userticket", userTicket));
                                    parames.add(new BasicNameValuePair(
                                            "cartCode", cartCode));
                                    parames.add(new BasicNameValuePair(
                                            "quantity", number));
                                    new UpdateQuantity(
                                            "https://shop.example/shop/mobile/updquantityva.do",
                                            parames)
                                                    .execute();
                                } else {
                                    int i = modifyProNum(bcode, pcode, fscode,
                                            number, actType, actCode);
                                    if (i > 0) {
                                        setProNum(view, number, p, box);
                                        ToastUtils.show(context, "购物车商品数量修改成功");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // Plus follows the same state check and the same two update paths as minus, and it adds a
        // limited-purchase rule before incrementing.
        finalHolder.pushBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!"3".equals(list.get(position).getProductStateCode())) {
                    String hintStr = GetshowInfo(position);
                    if (hintStr != null && !"".equals(hintStr)) {
                        ToastUtils.show(context, hintStr);
                    }
                } else {
                    cartCode = list.get(position).getCartCode();
                    String fscode = list.get(position).getFlashSaleCode();
                    String pcode = list.get(position).getProductCode();
                    String actType = list.get(position).getActivityType();
                    String actCode = list.get(position).getActivityCode();

                    // The limit applies only to activity type "2" and only when the shown count
                    // equals restrictedPurchaseNumber. For example, with a limit of 1 and a count
                    // of 1, the user gets the limit toast and nothing is sent.
                    if (Integer.parseInt(
                            finalHolder.pro_count.getText().toString()) == restrictedPurchaseNumber
                            && actType.equals("2")) {
                        ToastUtils.show(context, "您购买的商品已达到限购数量");
                    } else {
                        if (Integer.parseInt(
                                finalHolder.pro_count.getText().toString()) >= 1) {
                            String number = Integer.parseInt(
                                    finalHolder.pro_count.getText().toString())
                                    + 1 + "";

                            if (!NetUtil.isConnnected(context)) {

                            } else {
                                if (number.equals("0")) {
                                    deleteShop(position, finalHolder.selgoods);
                                } else if (NetUtil.isConnnected(context)) {
                                    view = finalHolder.pro_count;
                                    num = number;
                                    positions = position;
                                    box = finalHolder.selgoods;
                                    if (!"".equals(userTicket)) {
                                        List<BasicNameValuePair> parames = new ArrayList<BasicNameValuePair>();
                                        parames.add(new BasicNameValuePair(
                                                "userticket", userTicket));
                                        parames.add(new BasicNameValuePair(
                                                "cartCode", cartCode));
                                        parames.add(new BasicNameValuePair(
                                                "quantity", number));
                                        new UpdateQuantity(
                                                "https://shop.example/shop/mobile/updquantityva.do",
                                                parames)
                                                        .execute();
                                    } else {
                                        int i = modifyProNum(bcode, pcode,
                                                fscode, number, actType,
                                                actCode);
                                        if (i > 0) {
                                            setProNum(view, number, p, box);
                                            ToastUtils.show(context, "购物车商品数量修改成功");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // The previous binding's watcher is removed before a new one is attached. Without this, a
        // recycled view would pile up one watcher per binding.
        if (finalHolder.countWatcher != null) {
            finalHolder.pro_count.removeTextChangedListener(finalHolder.countWatcher);
        }
        finalHolder.pro_count.addTextChangedListener(finalHolder.countWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            // When the count reads "1", the minus control switches to the cart_count_minus_
            // drawable; any other count uses cart_count_minus.
            @Override
            public void afterTextChanged(Editable s) {
                if (finalHolder.pro_count.getText().toString().trim()
                        .equals("1")) {
                    finalHolder.reductionView.setBackground(context
                            .getResources()
                            .getDrawable(R.drawable.cart_count_minus_));
                } else {
                    finalHolder.reductionView.setBackground(context
                            .getResources().getDrawable(R.drawable.cart_count_minus));
                }
            }
        });

        // Tapping the count opens an editor dialog for rows in state "3". The dialog starts from
        // the Product's stored quantity, not from the TextView.
        finalHolder.pro_count
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!"3".equals(list.get(position).getProductStateCode())) {
                            String hintStr = GetshowInfo(position);
                            if (hintStr != null && !"".equals(hintStr)) {
                                ToastUtils.show(context, hintStr);
                            }
                        } else {
                            final AlertDialog dialogView = new AlertDialog.Builder(
                                    context)
                                            .create();

                            // The dialog is shown before setContentView so that its window exists
                            // and the custom layout replaces the default content.
                            dialogView.show();
                            dialogView.getWindow()
                                    .setContentView(
                                            R.layout.dialog_quantiativechange);
                            Button cancel = (Button) dialogView
                                    .findViewById(R.id.cancel);

                            Button determine = (Button) dialogView
                                    .findViewById(R.id.determine);
                            final TextView count = (TextView) dialogView
                                    .findViewById(R.id.number);
                            final Button reduction = (Button) dialogView
                                    .findViewById(R.id.reduction);
                            Button push = (Button) dialogView
                                    .findViewById(R.id.push);
                            count.setText(list.get(position).getQuantity());

                            cancel.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    dialogView.dismiss();
                                }
                            });

                            determine
                                    .setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            // Confirm sends the dialog's number through the same
                                            // delete, server or local path as the row buttons. The
                                            // dialog is dismissed in every case, including when
                                            // there is no network connection.
                                            String number = count.getText()
                                                    .toString();
                                            // 所在分体的code
                                            cartCode = list.get(position)
                                                    .getCartCode();
                                            String fscode = list.get(position)
                                                    .getFlashSaleCode();
                                            String pcode = list.get(position)
                                                    .getProductCode();
                                            String actType = list.get(position)
                                                    .getActivityType();
                                            String actCode = list.get(position)
                                                    .getActivityCode();

                                            if (!NetUtil
                                                    .isConnnected(context)) {

                                            } else {
                                                if (number.equals("0")) {
                                                    deleteShop(position,
                                                            finalHolder.selgoods);
                                                } else if (NetUtil
                                                        .isConnnected(context)) {
                                                    view = finalHolder.pro_count;
                                                    num = number;
                                                    positions = position;
                                                    box = finalHolder.selgoods;
                                                    if (!"".equals(userTicket)) {
                                                        List<BasicNameValuePair> parames = new ArrayList<BasicNameValuePair>();
                                                        parames.add(
                                                                new BasicNameValuePair(
                                                                        "userticket",
                                                                        userTicket));
                                                        parames.add(
                                                                new BasicNameValuePair(
                                                                        "cartCode",
                                                                        cartCode));
                                                        parames.add(
                                                                new BasicNameValuePair(
                                                                        "quantity",
                                                                        number));
                                                        new UpdateQuantity(
                                                                "https://shop.example/shop/mobile/updquantityva.do",
                                                                parames)
                                                                        .execute();
                                                    } else {
                                                        int i = modifyProNum(
                                                                bcode, pcode,
                                                                fscode, number,
                                                                actType,
                                                                actCode);
                                                        if (i > 0) {
                                                            setProNum(view,
                                                                    number, p,
                                                                    box);
                                                            ToastUtils.show(
                                                                    context,
                                                                    "购物车商品数量修改成功");
                                                        }
                                                    }
                                                }
                                            }

                                            dialogView.dismiss();
                                        }
                                    });
                            reduction.setOnClickListener(
                                    new OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            // The dialog's minus button stops at 1, in the same
                                            // way as the row's minus button.
                                            if (Integer.parseInt(
                                                    count.getText()
                                                            .toString()) > 1) {
                                                count.setText(Integer
                                                        .parseInt(count.getText()
                                                                .toString())
                                                        - 1 + "");
                                            }
                                        }
                                    });
                            push.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    // The dialog's plus button applies the same limit rule as the
                                    // row: activity type "2" and a count equal to
                                    // restrictedPurchaseNumber.
                                    if (Integer.parseInt(
                                            count.getText()
                                                    .toString()) == restrictedPurchaseNumber
                                            && list.get(position)
                                                    .getActivityType()
                                                    .equals("2")) {
                                        ToastUtils.show(context, "您购买的商品已达到限购数量");
                                    } else {
                                        count.setText(Integer.parseInt(count
                                                .getText().toString())
                                                + 1 + "");
                                    }
                                }
                            });
                            dialogView.show();
                        }
                    }
                });

        // Long-pressing either the row or its detail area asks the user to confirm deletion. This
        // listener returns false and leaves the event unconsumed, while the detail area returns
        // true so that its own click does not also fire after the long press.
        finalHolder.goodLv.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                showDeleteShopDialog(p, finalHolder.selgoods);
                return false;
            }
        });

        finalHolder.productDetail.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                showDeleteShopDialog(p, finalHolder.selgoods);
                return true;
            }
        });

        return convertView;
    }

    /**
     * Shows a centred confirm dialog using the deleteshopdialog layout. Cancel only closes it; the
     * delete button closes it and then calls deleteShop for the given position and checkbox.
     */
    private void showDeleteShopDialog(final int position, final CheckBox view) {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置布局
        window.setContentView(R.layout.deleteshopdialog);
        window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        TextView cancel = (TextView) dlg.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
            }
        });
        TextView photoGraph = (TextView) dlg.findViewById(R.id.deleteshop);
        photoGraph.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
                deleteShop(position, view);
            }
        });
    }

    /**
     * The quantity and price are read from Data.arrayList_cart, which must line up with list by
     * position. If the row is checked and clickable, price times quantity is subtracted from the
     * running total; for example, price "12.5" and quantity 2 remove 25. The host is updated
     * whenever the row is checked.
     */
    private void deleteShop(final int position, CheckBox view) {
        String quanriryStr = Data.arrayList_cart.get(position).getQuantity();
        int quanriry = Integer.parseInt(quanriryStr);

        if (view.isChecked()) {
            if (view.isClickable()) {
                Data.Allprice_cart -= (Float
                        .parseFloat(
                                Data.arrayList_cart.get(position).getSalePrice())
                        * quanriry);
            }
            changeJiaGe(Data.Allprice_cart);
        }
        int i = 0;
        // When logged in, "0" is stored in the "carts" preferences under the key product code +
        // activity type + activity code, and the server delete runs in the background. The row is
        // removed locally straight away, without waiting for the reply.
        if (!"".equals(userTicket)) {
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("userticket", userTicket));
            nameValuePairs.add(new BasicNameValuePair("cartCode", list.get(position).getCartCode()));
            sharedPreferences.edit().putString(list.get(position).getProductCode() + list.get(position).getActivityType()
                    + list.get(position).getActivityCode(), "0").commit();
            new DeleteProduct("http://shop.example/shop/mobile/delproductva.do", nameValuePairs, position).execute();
        } else {
            i = deleteProductFromLocation(bcode, list.get(position).getProductCode(),
                    list.get(position).getFlashSaleCode(), list.get(position).getActivityType(),
                    list.get(position).getActivityCode());
            if (i > 0) {
                ToastUtils.show(context, "商品删除成功");
            }
        }
        // After this assignment list and Data.arrayList_cart are the same object, so later edits
        // through either name affect both.
        Data.arrayList_cart.remove(position);
        list = Data.arrayList_cart;
        // The flags are compacted around the removed row. For example, with length 4 and position
        // 1, the new array of length 3 gets checks[0], then checks[2] and checks[3] at indexes 1
        // and 2.
        if (checks != null && position < checks.length) {
            boolean[] rest = new boolean[checks.length - 1];
            System.arraycopy(checks, 0, rest, 0, position);
            System.arraycopy(checks, position + 1, rest, position, rest.length - position);
            checks = rest;
        }
        // An empty cart broadcasts "updateCart" so that whoever listens can refresh.
        if (Data.arrayList_cart.size() == 0) {
            updateCart();
        }

        int num = 0;
        for (i = 0; i < list.size(); i++) {
            Product product = list.get(i);
            num += Integer.parseInt(product.getQuantity());
        }
        editor.putString("number", num + "").commit();
        FragmentContainer.productCount.setText(num + "");
        notifyDataSetChanged();
    }

    /**
     * 更新所在界面（购物车页或购物车tab）的合计
     */
    private void changeJiaGe(double jiage) {
        // The new total goes to CartSwipeActivity's static method when the context is that
        // activity, and to FragmentCartSwipe's otherwise.
        if (context instanceof CartSwipeActivity) {
            CartSwipeActivity.changeJiaGe(jiage);
        } else {
            FragmentCartSwipe.changeJiaGe(jiage);
        }
    }

    private AlertDialog.Builder myBuilder(Context context) {
        LayoutInflater factory = mInflater;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        return builder;
    }

    /**
     * 给数字设值
     */
    private void setProNum(TextView view, String number, int p, CheckBox box) {
        view.setText(number);
        String quanriryStr = Data.arrayList_cart.get(p).getQuantity();
        int quanriry = Integer.parseInt(quanriryStr);
        int numb = Integer.parseInt(number);

        if (box.isChecked()) {
            if (quanriry > numb) {
                Data.Allprice_cart -= (Float.parseFloat(
                        Data.arrayList_cart.get(p).getSalePrice())
                        * (quanriry - numb));
            } else {
                Data.Allprice_cart += (Float.parseFloat(
                        Data.arrayList_cart.get(p).getSalePrice())
                        * (numb - quanriry));
            }
            changeJiaGe(Data.Allprice_cart);
        }
        Data.arrayList_cart.get(p).setQuantity(number);
        list.get(p).setQuantity(number);
        int num = 0;
        for (int i = 0; i < list.size(); i++) {
            Product product = list.get(i);
            num += Integer.parseInt(product.getQuantity());
        }
        editor.putString("number", num + "").commit();
        FragmentContainer.productCount.setText(num + "");

    }

    /**
     * 从本地购物车表删除商品
     */
    private int deleteProductFromLocation(String businessCode, String proCode, String fsCode, String actType,
            String actCode) {

        // The where clause matches five columns, and whereArgs gives their values in the same
        // order as the placeholders.
        String whereClause = "business_code=?" + " and " + "product_Code=?" + "and " + "flash_sale_code=?" + "and "
                + "activityType=?" + "and " + "activityCode=?";
        String[] whereArgs = { businessCode, proCode, fsCode, actType, actCode };
        // Returns the number of rows deleted, which deleteShop uses to decide whether to show a
        // success toast.
        return db.delete("cart", whereClause, whereArgs);
    }

    /**
     * 更新购物车商品数量
     */
    public int modifyProNum(String businessCode, String proCode, String fsCode, String proNum, String actType,
            String actCode) {
        // Stores the quantity as the given string and returns the number of rows updated. Callers
        // treat a result of 0 as no change and leave the screen as it is.
        ContentValues content = new ContentValues();
        content.put("quantity", proNum);
        String whereClause = "business_code=?" + " and " + "product_Code=?" + "and " + "flash_sale_code=?" + "and "
                + "activityType=?" + "and " + "activityCode=?";
        String[] whereArgs = { businessCode, proCode, fsCode, actType, actCode };
        return db.update("cart", content, whereClause, whereArgs);
    }

    public void setOnCheckedEditChanged(onCheckedEditChanged listener) {
        this.listener = listener;
    }

    /**
     * The host is notified on every checkbox change with the row position and its new checked
     * state.
     */
    public interface onCheckedEditChanged {
        void getChoiceData(int position, boolean flag);
    }

    protected void updateCart() {
        Intent intent = new Intent();
        intent.setAction("updateCart");
        context.sendBroadcast(intent);
    }

    /**
     * Broadcasts the "updatePrice" action for any registered receiver to act on.
     */
    protected void updatePrice() {
        Intent intent = new Intent();
        intent.setAction("updatePrice");
        context.sendBroadcast(intent);
    }

    /**
     * Returns an empty string when the row can be edited, and otherwise a message explaining why
     * not. For activity type "0", only state "0" gives the sold-out message. For other types,
     * state "1" or "2" gives expired, "4" asks the user to delete and re-add because stock is
     * short, and "0" gives sold out. State "3", an empty or null state, or any other value returns
     * "".
     */
    private String GetshowInfo(int position) {
        String hintInfo = "";
        if (list.get(position).getActivityType().equals("0")) {
            if (!"3".equals(list.get(position).getProductStateCode())
                    && "0".equals(list.get(position).getProductStateCode())) {
                hintInfo = "该商品已售罄";
            }
        } else {
            if ("".equals(list.get(position).getProductStateCode())
                    || list.get(position).getProductStateCode() == null) {

            } else {
                if (list.get(position).getProductStateCode().equals("1")
                        || list.get(position).getProductStateCode()
                                .equals("2")) {
                    hintInfo = "该商品已过期";
                } else if (list.get(position).getProductStateCode()
                        .equals("3")) {
                    hintInfo = "";
                } else if (list.get(position).getProductStateCode()
                        .equals("4")) {
                    hintInfo = "该商品库存不足，请删除后重新添加";
                }

                else if (list.get(position).getProductStateCode()
                        .equals("0")) {
                    hintInfo = "该商品已售罄";
                }
            }

        }
        return hintInfo;
    }

    /**
     * Posts the delete in the background and holds the progress dialog for the duration. Reply
     * code "7" recounts the items and stores "number" before showing the server message; any other
     * code only shows the message. A null reply does nothing, and any JSON error is silently
     * ignored.
     */
    private class DeleteProduct extends AsyncTask<Object, Object, JSONObject> {
        String url;
        List<BasicNameValuePair> nameValuePairs;
        int p;

        public DeleteProduct(String url, List<BasicNameValuePair> nameValuePairs, int p) {
            this.url = url;
            this.nameValuePairs = nameValuePairs;
            this.p = p;
        }

        @Override
        protected JSONObject doInBackground(Object... params) {
            return NetUtil.getResponseForPost(url, nameValuePairs);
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
            try {
                if (result != null) {
                    System.out.println(result);
                    String code = result.getString("code");
                    System.out.println(code);
                    String msg = result.getString("msg");
                    if (code.equals("7")) {
                        int totalNum = 0;
                        for (int i = 0; i < list.size(); i++) {
                            totalNum += Integer.parseInt(list.get(i).getQuantity());
                        }
                        sharedPreferences.edit().putString("number", totalNum + "").commit();
                        ToastUtils.show(context, msg);
                        
                    } else {
                        ToastUtils.show(context, msg);
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Posts a quantity change in the background. The row's text and the totals are not touched
     * until the reply arrives.
     */
    private class UpdateQuantity extends AsyncTask<Object, Object, JSONObject> {
        String url;
        List<BasicNameValuePair> nameValuePairs;

        public UpdateQuantity(String url, List<BasicNameValuePair> nameValuePairs) {
            this.url = url;
            this.nameValuePairs = nameValuePairs;
        }

        @Override
        protected JSONObject doInBackground(Object... params) {
            return NetUtil.getResponseForPost(url, nameValuePairs);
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
            try {
                if (result != null) {
                    System.out.println(result);
                    String code = result.getString("code");
                    System.out.println(code);
                    String msg = result.getString("msg");
                    // Code "5" hands off to mHandler, which applies the stored row fields. Code
                    // "8" reports the remaining flash-sale stock using msg as the count. Any other
                    // code, or a parse error, shows the failure toast; a null reply shows nothing.
                    if (code.equals("5")) {
                        Message ms = new Message();
                        ms.what = 1;
                        mHandler.sendMessage(ms);
                    } else if (code.equals("8")) {
                        ToastUtils.show(context, "抢购商品只剩下" + msg + "件");
                    } else {
                        ToastUtils.show(context, "购物车商品数量修改失败");
                    }
                }
            } catch (Exception e) {
                ToastUtils.show(context, "购物车商品数量修改失败");
            }

        }
    }
}
