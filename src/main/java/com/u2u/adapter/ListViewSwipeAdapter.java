/*
 * Binds the shopping-cart rows to a ListView and applies each quantity change or deletion to the
 * cart store and to the shared totals. Each row's plus, minus and quantity-dialog controls produce
 * a new quantity. With a user ticket, the new quantity is posted to the server through
 * UpdateQuantity, and a success reply reaches setProNum through the Handler. Without a ticket,
 * modifyProNum updates the local SQLite cart table and setProNum runs at once. setProNum and
 * deleteShop keep Data.arrayList_cart, Data.Allprice_cart, the static checks array, the "number"
 * entry in the "carts" preferences and FragmentContainer.productCount in step. setList must be
 * called before any change, because it is the only place the preferences editor is created.
 */
package com.u2u.adapter;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.u2u.R;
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
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The rows and their selection flags are static, so every instance of this adapter shares them.
 */
public class ListViewSwipeAdapter extends BaseAdapter {

    private Context context = null;

    /**
     * Static and shared by every instance; setList replaces it and deleteShop points it at
     * Data.arrayList_cart.
     */
    public static List<Product> list = new ArrayList<Product>();
    private LayoutInflater mInflater = null;
    private CustomProgressDialog cpddialog = null;
    private SharedPreferences setSharedPreferences;
    /**
     * Highest quantity allowed for rows whose activity type is "2"; the row's plus button and the
     * dialog's plus button refuse to go past it.
     */
    private int restrictedPurchaseNumber;
    /**
     * Stays empty when the "user" preferences hold no ticket. Every update and delete then takes
     * the local SQLite branch; otherwise they go to the server.
     */
    private String userTicket = "";
    /**
     * Business code used as the first key column of the local cart table; replaced by the stored
     * "code" when one exists.
     */
    private String bcode = "441300000";
    private boolean flag = true;
    private SQLiteDatabase db;
    private Handler mHandler;
    private SharedPreferences mySharedPreferences;


    /**
     * Target of a pending server quantity update. The button handlers fill these four fields
     * before starting UpdateQuantity, and the Handler reads them when the reply arrives, so a
     * second change started before the first reply overwrites them.
     */
    TextView view;
    String num;
    int positions;
    CheckBox box;


    /**
     * Reads the purchase limit, ticket and business code once, so later preference changes are not
     * seen by an existing adapter.
     */
    public ListViewSwipeAdapter(Context context) {
        this.context = context;
        this.db = ShoppingTrolleyDBHelper.getInstance(context)
                .getWritableDatabase();
        mInflater = LayoutInflater.from(context);
        setSharedPreferences = context.getSharedPreferences("set",
                Context.MODE_PRIVATE);
        // The limit is stored as a string; a missing entry gives 1, and a non-numeric value throws
        // NumberFormatException here.
        restrictedPurchaseNumber = Integer.parseInt(setSharedPreferences
                .getString("restrictedPurchaseNumber", "1"));
        cpddialog = CustomProgressDialog.createDialog(context);
        // Not cancelable, so the progress dialog stays up until a task's onPostExecute dismisses
        // it.
        cpddialog.setCancelable(false);

        mySharedPreferences = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        if (mySharedPreferences.contains(LoginJsonClass.TICKET)) {
            userTicket = mySharedPreferences.getString(LoginJsonClass.TICKET,
                    "");
        }

        if (mySharedPreferences.contains("code")) {
            bcode = mySharedPreferences.getString("code", "441300000");
        }
        sharedPreferences = context.getSharedPreferences("carts",
                Context.MODE_PRIVATE);

        // Bound to the Looper of the constructing thread. Message what 1 is sent only by
        // UpdateQuantity on a success reply, and it applies the quantity stored in view, num,
        // positions and box.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        setProNum(view, num, positions, box);
                        break;
                }
            }
        };
    }

    /**
     * Receives each checkbox change; getView calls it without a null check, so setOnCheckedChanged
     * must be called before any row's box is toggled.
     */
    private onCheckedChanged listener;


    /**
     * Replaces the rows, marks every row as selected and recomputes the total item count. Example:
     * quantities "2" and "3" store "5" under "number" and show 5 in the container's badge.
     */
    public void setList(List<Product> list) {
        // The editor is created only here, and setProNum and deleteShop write through it, so this
        // method must run before either of them.
        editor = sharedPreferences.edit();
        this.list = list;
        notifyDataSetChanged();
        // A fresh array sized to the new list; entries are indexed by row position, read by
        // getView and shifted by deleteShop.
        checks = new boolean[list.size()];
        Arrays.fill(checks, true);
        flag = false;
        int num = 0;
        for (int i = 0; i < list.size(); i++) {
            Product product = (Product) list.get(i);
            // Quantities are strings; a non-numeric one throws NumberFormatException.
            num += Integer.parseInt(product.getQuantity());
        }
        editor.putString("number", num + "").commit();
        FragmentContainer.productCount.setText(num + "");
    }

    /**
     * Selection state per row; a true entry shows the row's checkbox checked, and only checked
     * rows have their price changes applied to the total.
     */
    public static boolean[] checks;

    @Override
    public int getCount() {
        // Counts the static list, so it reflects whatever setList or deleteShop put there last.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int id) {
        // Uses the position itself as the id.
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        // Reuses the holder stored in the view's tag when the ListView passes a recycled row, so
        // the findViewById lookups run once per inflated row.
        viewHord viewHord = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_cart_listview_item, null);
            viewHord = new viewHord();
            viewHord.productNameText = (TextView) convertView.findViewById(R.id.productNameText);
            viewHord.productCountText = (TextView) convertView.findViewById(R.id.productPositionText);
            viewHord.productImage = (ImageView) convertView.findViewById(R.id.product_image);
            viewHord.pro_count = (TextView) convertView.findViewById(R.id.pro_count);
            viewHord.selgoods = (CheckBox) convertView.findViewById(R.id.selgoods);
            viewHord.productDetail = (LinearLayout) convertView.findViewById(R.id.product_detail_lv);
            viewHord.mark = (TextView) convertView.findViewById(R.id.marks);
            viewHord.goodLv = (LinearLayout) convertView.findViewById(R.id.goodsitem);
            viewHord.reductionBtn = (LinearLayout) convertView.findViewById(R.id.reduction);
            viewHord.reductionView = convertView.findViewById(R.id.reduction_view);
            viewHord.pushBtn = (LinearLayout) convertView.findViewById(R.id.push);
            viewHord.soldView = (TextView) convertView.findViewById(R.id.soldtext);
            viewHord.productAttributesText = (TextView) convertView.findViewById(R.id.productAttributesText);
            convertView.setTag(viewHord);
        } else {
            viewHord = (viewHord) convertView.getTag();
        }
        // Copy of position used by the listeners below; each bind replaces those listeners, so a
        // recycled row does not act on its old position.
        int p = position;
        viewHord.pro_count.setText(list.get(position).getQuantity());
        // The image address is built from the product's child category code and product code, with
        // "-1.jpg" appended.
        ImageLoader.getInstance().displayImage(
                "http://img.shop.example/images/mobile/product/" + list.get(position).getChildcaCode() + "/"
                        + list.get(position).getProductCode() + "-1.jpg", viewHord.productImage);
        viewHord.productNameText.setText(list.get(position).getProductName());
        // The sale price string is shown after a yuan sign.
        viewHord.productCountText.setText("￥" + list.get(position).getSalePrice());
        String productAttributesValue = list.get(position).getProductAttributesValue();
        if (productAttributesValue != null) {
            viewHord.productAttributesText.setText(productAttributesValue);
        } else {
            viewHord.productAttributesText.setText("");
        }


        // Clearing the listener first stops setChecked from firing the previous binding's listener
        // and writing this row's state into another row's slot.
        viewHord.selgoods.setOnCheckedChangeListener(null);
        // A null array, or a row beyond its end, shows unchecked.
        viewHord.selgoods.setChecked(checks != null && p < checks.length && checks[p]);
        viewHord.selgoods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (checks != null && p < checks.length) {
                    checks[p] = arg1;
                }
                Log.v("positon", p + "");
                Log.v("listener", listener + "");
                // Hands the row index and new state to the registered listener, after checks has
                // been updated.
                listener.getChoiceData(p, arg1);
            }
        });

        // Row state decides selectability. For activity type "0", state "3" shows an active
        // checkbox, and state "0" hides it and shows a sold-out label. For other types, states "1"
        // and "2" show an expired label, "3" a special-price mark, "4" the stock count and "0" a
        // sold-out label. A null, empty or other state changes no visibility, so the row keeps the
        // settings of the view it was recycled from.
        String activityType = list.get(position).getActivityType();
        String guoqi = list.get(position).getProductStateCode();
        if (activityType.equals("0")) {
            if (guoqi == null || "".equals(guoqi)) {

            } else {
                if (guoqi.equals("3")) {
                    viewHord.mark.setVisibility(View.GONE);
                    viewHord.soldView.setVisibility(View.GONE);
                    viewHord.selgoods.setVisibility(View.VISIBLE);
                    // Checkbox clickability acts as the row's usable flag: the detail, minus, plus
                    // and quantity handlers all read it to decide whether to act or to show a
                    // hint.
                    viewHord.selgoods.setClickable(true);
                    viewHord.pro_count.setClickable(true);
                } else if (guoqi.equals("0")) {
                    viewHord.selgoods.setVisibility(View.INVISIBLE);
                    viewHord.selgoods.setClickable(false);
                    viewHord.pro_count.setClickable(false);
                    viewHord.mark.setVisibility(View.GONE);
                    viewHord.soldView.setVisibility(View.VISIBLE);
                    viewHord.soldView.setText("售磐");
                }
            }
        } else {
            viewHord.mark.setVisibility(View.VISIBLE);
            if ("".equals(guoqi) || guoqi == null) {

            } else {
                if (guoqi.equals("1") || guoqi.equals("2")) {
                    viewHord.selgoods.setVisibility(View.INVISIBLE);
                    viewHord.selgoods.setClickable(false);
                    viewHord.pro_count.setClickable(false);
                    viewHord.mark.setVisibility(View.GONE);
                    viewHord.soldView.setVisibility(View.VISIBLE);
                    viewHord.soldView.setText("过期");
                } else if (guoqi.equals("3")) {
                    viewHord.selgoods.setClickable(true);
                    viewHord.selgoods.setVisibility(View.VISIBLE);
                    viewHord.pro_count.setClickable(true);
                    viewHord.mark.setText("特价");
                    viewHord.soldView.setVisibility(View.GONE);
                } else if (guoqi.equals("4")) {
                    viewHord.selgoods.setVisibility(View.INVISIBLE);
                    viewHord.selgoods.setClickable(false);
                    viewHord.pro_count.setClickable(false);
                    viewHord.mark.setVisibility(View.GONE);
                    viewHord.soldView.setVisibility(View.VISIBLE);
                    // Example: a product count of 2 puts 2 between the stock prefix and suffix.
                    viewHord.soldView.setText("库存"
                            + list.get(position).getProductCount() + "件");
                } else if (guoqi.equals("0")) {
                    viewHord.selgoods.setVisibility(View.INVISIBLE);
                    viewHord.selgoods.setClickable(false);
                    viewHord.pro_count.setClickable(false);
                    viewHord.mark.setVisibility(View.GONE);
                    viewHord.soldView.setVisibility(View.VISIBLE);
                    viewHord.soldView.setText("售磐");
                }
            }
        }

        // Final copy of the holder, so the listeners created on this bind can reach this row's
        // views.
        final viewHord tempHord = viewHord;

        // Opens product details only for usable rows, passing a Products built from the row's
        // fields; unusable rows get a toast instead.
        viewHord.productDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tempHord.selgoods.isClickable()) {

                    Intent intents = new Intent(context, ProductDetailsActivity.class);
                    Products products = new Products();
                    products.setProCode(list.get(position).getProductCode());
                    products.setChildcaCode(list.get(position).getChildcaCode());
                    products.setProPrice(list.get(position).getSalePrice());
                    products.setRefPrice(list.get(position).getRefPrice());
                    products.setProName(list.get(position).getProductName());
                    products.setBrandCode(list.get(position).getBrandCode());
                    products.setSpecCode(list.get(position).getSpecCode());
                    products.setPgCode(list.get(position).getPgCode());
                    products.setFlashSaleCode(list.get(position).getFlashSaleCode());
                    // Product state and the begin and end times are passed as fixed values rather
                    // than taken from the row.
                    products.setProductState("0");
                    products.setActivityCode(list.get(position).getActivityCode());
                    products.setActivityType(list.get(position).getActivityType());
                    products.setBeginTime("");
                    products.setEndTime("");
                    intents.putExtra("products", products);
                    intents.putExtra("guoqi", "1");
                    context.startActivity(intents);
                } else {
                    // State "0" or "2" gives the sold-out toast, and any other state gives the
                    // expired toast.
                    if (list.get(position).getProductStateCode().equals("0") || list.get(position).getProductStateCode().equals("2")) {
                        ToastUtils.show(context, "该产品已售磐");
                    } else {
                        ToastUtils.show(context, "该产品已过期");
                    }
                }
            }
        });

        // Lowers the quantity by one, never below 1: a shown count of 3 produces "2", and a count
        // of 1 does nothing.
        viewHord.reductionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Unusable rows only show the hint from GetshowInfo, when it is non-empty.
                if (!tempHord.selgoods.isClickable()) {
                    String hintStr = GetshowInfo(position);
                    if (!"".equals(hintStr)) {
                        ToastUtils.show(context, hintStr);
                    }
                    return;
                }
                // The current count is read back from the row's text, not from the Product, so it
                // reflects the last value shown.
                if (Integer.parseInt(tempHord.pro_count.getText().toString()) > 1) {

                    String number = ""
                            + (Integer.parseInt(tempHord.pro_count.getText()
                            .toString()) - 1);

                    // cartCode and actType are instance fields, so the most recent change on any
                    // row overwrites them.
                    cartCode = list.get(position).getCartCode();
                    final String fscode = list.get(position).getFlashSaleCode();
                    final String pcode = list.get(position).getProductCode();
                    actType = list.get(position).getActivityType();
                    final String actCode = list.get(position).getActivityCode();
                    final String sellerCode = list.get(position).getSellerCode();
                    final String productAttributes = list.get(position).getProductAttributesValue();
                    if (NetUtil.isConnnected(context)) {
                        if (number.equals("0")) {
                            deleteShop(position, tempHord.selgoods);
                        } else {
                            if (NetUtil.isConnnected(context)) {
                                // Recorded before the request starts, because the Handler applies
                                // the server's success to these fields and not to the task.
                                view = tempHord.pro_count;
                                num = number;
                                positions = position;
                                box = tempHord.selgoods;
                                // With a ticket, the change goes to the server and the screen
                                // updates only on a success reply. Without one, the local table is
                                // updated and the screen follows when at least one row matched.
                                if (!"".equals(userTicket)) {
                                    List<BasicNameValuePair> parames = new ArrayList<BasicNameValuePair>();
                                    parames.add(new BasicNameValuePair(
                                            "userticket", userTicket));
                                    parames.add(new BasicNameValuePair(
                                            "cartCode", cartCode));
                                    parames.add(new BasicNameValuePair(
                                            "quantity", number));
                                    new UpdateQuantity(
                                            "https://shop.example/app/mobile/updquantityva.do", parames)
                                            .execute();
                                } else {
                                    int i = modifyProNum(bcode, pcode, fscode,
                                            number, actType, actCode,
                                            sellerCode, productAttributes);
                                    if (i > 0) {
                                        // Local path: applies the new quantity to the row, the
                                        // totals and the badge right away.
                                        setProNum(view, number, p, box);
                                        ToastUtils
                                                .show(context,
                                                        "购物车商品数量修改成功");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // Raises the quantity by one unless the row has activity type "2" and is already at
        // restrictedPurchaseNumber. With the default limit of 1, such a row at 1 only shows the
        // limit toast.
        viewHord.pushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!tempHord.selgoods.isClickable()) {
                    String hintStr = GetshowInfo(position);
                    if (!"".equals(hintStr)) {
                        ToastUtils.show(context, hintStr);
                    }
                    return;
                }

                cartCode = list.get(position).getCartCode();
                final String fscode = list.get(position).getFlashSaleCode();
                final String pcode = list.get(position).getProductCode();
                // A local variable, so unlike the minus button this does not change the actType
                // field.
                String actType = list.get(position).getActivityType();
                final String actCode = list.get(position).getActivityCode();
                final String sellerCode = list.get(position).getSellerCode();
                final String productAttributes = list.get(position).getProductAttributesValue();

                if (Integer.parseInt(tempHord.pro_count.getText().toString()) == restrictedPurchaseNumber && actType.equals("2")) {
                    ToastUtils.show(context, "您购买的商品已达到限购数量");
                } else {
                    if (Integer.parseInt(tempHord.pro_count.getText()
                            .toString()) > 0) {
                        // Example: a shown count of 4 produces "5"; counts of 0 or below are left
                        // unchanged.
                        String number = ""
                                + (Integer.parseInt(tempHord.pro_count
                                .getText().toString()) + 1);
                        if (NetUtil.isConnnected(context)) {
                            if (number.equals("0")) {
                                deleteShop(position, tempHord.selgoods);
                            } else {
                                if (NetUtil.isConnnected(context)) {
                                    view = tempHord.pro_count;
                                    num = number;
                                    positions = position;
                                    box = tempHord.selgoods;
                                    if (!"".equals(userTicket)) {

                                        List<BasicNameValuePair> parames = new ArrayList<BasicNameValuePair>();
                                        parames.add(new BasicNameValuePair(
                                                "userticket", userTicket));
                                        parames.add(new BasicNameValuePair(
                                                "cartCode", cartCode));
                                        parames.add(new BasicNameValuePair(
                                                "quantity", number));
                                        new UpdateQuantity(
                                                "https://shop.example/app/mobile/updquantityva.do",
                                                parames).execute();
                                    } else {
                                        int i = modifyProNum(bcode, pcode,
                                                fscode, number, actType,
                                                actCode, sellerCode, productAttributes);
                                        if (i > 0) {
                                            setProNum(view, number, p, box);
                                            ToastUtils
                                                    .show(context,
                                                            "购物车商品数量修改成功");
                                        }
                                    }
                                }

                            }

                        }
                    }
                }
            }
        });


        // Removing the watcher added by the previous bind keeps recycled rows from stacking
        // watchers; the holder keeps the current one for this purpose.
        if (viewHord.countWatcher != null) {
            viewHord.pro_count.removeTextChangedListener(viewHord.countWatcher);
        }
        viewHord.pro_count.addTextChangedListener(viewHord.countWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A count of exactly "1" switches the minus button to its other drawable, and any
                // other count restores the normal one. This runs on every text change, including
                // setProNum's.
                if (tempHord.pro_count.getText().toString().trim().equals("1"))
                    tempHord.reductionView.setBackground(context.getResources().getDrawable(R.drawable.cart_count_minus_));
                else
                    tempHord.reductionView.setBackground(context.getResources().getDrawable(R.drawable.cart_count_minus));
            }
        });

        // Opens a dialog for editing the quantity, starting from the row's stored quantity.
        // Confirming sends the dialog's value through the same server or local path as the
        // buttons.
        viewHord.pro_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tempHord.selgoods.isClickable()) {
                    String hintStr = GetshowInfo(position);
                    if (!"".equals(hintStr)) {
                        ToastUtils.show(context, hintStr);
                    }
                    return;
                }

                final AlertDialog dialogView = new AlertDialog.Builder(context).create();
                // The dialog is shown before its window content is set; findViewById on the dialog
                // then finds the custom buttons.
                dialogView.show();
                dialogView.getWindow().setContentView(R.layout.dialog_quantiativechange);
                Button cancel = (Button) dialogView.findViewById(R.id.cancel);
                Button determine = (Button) dialogView.findViewById(R.id.determine);
                final TextView count = (TextView) dialogView.findViewById(R.id.number);
                final Button reduction = (Button) dialogView.findViewById(R.id.reduction);
                final Button push = (Button) dialogView.findViewById(R.id.push);
                count.setText(list.get(position).getQuantity());
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialogView.dismiss();
                    }
                });
                determine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        final String number = count.getText().toString();
                        cartCode = list.get(position).getCartCode();
                        final String fscode = list.get(position).getFlashSaleCode();
                        final String pcode = list.get(position).getProductCode();
                        final String actType = list.get(position).getActivityType();
                        final String actCode = list.get(position).getActivityCode();
                        final String sellerCode = list.get(position).getSellerCode();
                        final String productAttributes = list.get(position).getProductAttributesValue();

                        // Without a network connection nothing is sent, but the dialog is still
                        // dismissed below.
                        if (NetUtil.isConnnected(context)) {
                            if (number.equals("0")) {
                                deleteShop(position, tempHord.selgoods);
                            } else {
                                if (NetUtil.isConnnected(context)) {
                                    view = tempHord.pro_count;
                                    num = number;
                                    positions = position;
                                    box = tempHord.selgoods;
                                    if (!"".equals(userTicket)) {

                                        List<BasicNameValuePair> parames = new ArrayList<BasicNameValuePair>();
                                        parames.add(new BasicNameValuePair("userticket", userTicket));
                                        parames.add(new BasicNameValuePair("cartCode", cartCode));
                                        parames.add(new BasicNameValuePair("quantity", number));
                                        new UpdateQuantity(
                                                "https://shop.example/app/mobile/updquantityva.do",
                                                parames).execute();
                                    } else {
                                        int i = modifyProNum(bcode, pcode, fscode, number, actType, actCode, sellerCode, productAttributes);
                                        if (i > 0) {
                                            setProNum(view, number, p, box);
                                            ToastUtils.show(context, "购物车商品数量修改成功");
                                        }
                                    }

                                }


                            }
                        }
                        dialogView.dismiss();
                    }
                });

                // The dialog's minus button never takes its count below 1.
                reduction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (Integer.parseInt(count.getText().toString()) > 1) {
                            count.setText("" + (Integer.parseInt(count.getText().toString()) - 1));
                        }
                    }
                });

                push.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Same limit rule as the row's plus button.
                        if (Integer.parseInt(tempHord.pro_count.getText().toString()) == restrictedPurchaseNumber && list.get(position).getActivityType().equals("2")) {
                            ToastUtils.show(context, "您购买的商品已达到限购数量");
                        } else {
                            count.setText("" + (Integer.parseInt(count.getText().toString()) + 1));
                        }
                    }
                });


                // Called a second time after the listeners are set, while the dialog is already
                // showing.
                dialogView.show();
            }

        });


        // A long press on the row asks for deletion; returning false leaves the event unconsumed.
        viewHord.goodLv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteShopDialog(p, tempHord.selgoods);
                return false;
            }
        });

        // Returns true to consume the long press, so the detail click handler does not also run
        // when the finger lifts.
        viewHord.productDetail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteShopDialog(p, tempHord.selgoods);
                return true;
            }
        });

        return convertView;

    }

    /**
     * Preferences named "carts". Besides the "number" total, deleteShop writes a "0" entry keyed
     * by product code, activity type and activity code.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String cartCode;
    private String actType;

    /**
     * 长按删除商品提示框
     */
    private void showDeleteShopDialog(final int position,
                                      final CheckBox view) {
        // Shows the confirm dialog; its delete button dismisses it and then calls deleteShop with
        // the same position and checkbox.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        // show() comes first because the custom layout is placed on the window after the dialog is
        // shown.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.deleteshopdialog);
        window.setGravity(Gravity.CENTER);

        TextView cancel = (TextView) dlg.findViewById(R.id.cancel); // 获取按钮
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        TextView photoGraph = (TextView) dlg.findViewById(R.id.deleteshop);
        photoGraph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                deleteShop(position, view);
            }
        });
    }

    /**
     * 从购物车删除商品
     */
    private void deleteShop(final int position,
                            final CheckBox view) {

        // Reads quantity and price from Data.arrayList_cart at the same position, so that list and
        // list must hold the rows in the same order.
        String quanriryStr = Data.arrayList_cart.get(position).getQuantity();
        int quanriry = Integer.parseInt(quanriryStr);
        // Only a checked and usable row's price is taken off the total. Example: sale price "12.5"
        // and quantity 2 subtract 25.0. The total is pushed to FragmentCartSwipe whenever the box
        // is checked.
        if (view.isChecked()) {
            if (view.isClickable()) {
                Data.Allprice_cart -= Float
                        .parseFloat(Data.arrayList_cart.get(position)
                                .getSalePrice()) * quanriry;
            }
            FragmentCartSwipe.changeJiaGe(Data.Allprice_cart);
        }

        int i;
        // Logged in: the key formed from product code, activity type and activity code is set to
        // "0", and the delete is posted in the background. The row is removed locally below
        // without waiting for the reply.
        if (!"".equals(userTicket)) {
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs
                    .add(new BasicNameValuePair("userticket", userTicket));
            nameValuePairs.add(new BasicNameValuePair("cartCode", list.get(
                    position).getCartCode()));
            sharedPreferences.edit()
                    .putString(
                            list.get(position).getProductCode()
                                    + list.get(position).getActivityType() +
                                    list.get(position).getActivityCode(),
                            "0").commit();
            new DeleteProduct("http://shop.example/app/mobile/delproductva.do", nameValuePairs, position).execute();

        } else {
            // Not logged in: the row is deleted from the local cart table by its full key, with a
            // toast when at least one row was removed.
            i = deleteProductFromLocation(bcode, list.get(position)
                            .getProductCode(),
                    list.get(position).getFlashSaleCode(), list.get(position).getActivityType(),
                    list.get(position).getActivityCode(),
                    list.get(position).getSellerCode(),
                    list.get(position).getProductAttributesValue()
            );
            if (i > 0) {
                ToastUtils.show(context, "商品删除成功");
            }
        }

        // list is pointed at the shared cart list before the removal, so both names see the row
        // gone.
        list = Data.arrayList_cart;
        Data.arrayList_cart.remove(position);
        // Compacts the selection array so later rows keep their flags. Example: checks {true,
        // false, true} with position 1 becomes {true, true}.
        if (checks != null && position < checks.length) {
            boolean[] rest = new boolean[checks.length - 1];
            System.arraycopy(checks, 0, rest, 0, position);
            System.arraycopy(checks, position + 1, rest, position, rest.length - position);
            checks = rest;
        }
        // An empty cart broadcasts the "updateCart" action.
        if (Data.arrayList_cart.size() == 0) {
            updateCart();
        }
        // Recounts the items left, then stores and shows that number, as setList does.
        int num = 0;
        for (i = 0; i < list.size(); i++) {
            Product product = (Product) list.get(i);
            num += Integer.parseInt(product.getQuantity());
        }
        editor.putString("number", num + "").commit();
        FragmentContainer.productCount.setText(num + "");
        notifyDataSetChanged();
    }

    /**
     * Posts a delete request off the UI thread while the modal progress dialog is up, then shows
     * the server's message. The local row has already been removed by deleteShop.
     */
    private class DeleteProduct extends
            AsyncTask<Object, Object, JSONObject> {

        String url;
        List<BasicNameValuePair> nameValuePairs;
        int p;

        public DeleteProduct(String url,
                             List<BasicNameValuePair> nameValuePairs, int p) {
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

                    // Code "7" and every other code both toast the server's msg. A null result, or
                    // a reply without code or msg, shows nothing, since the exception is caught.
                    if (code.equals("7")) {
                        // 总件数已在 deleteShop 中按剩余商品重新计算
                        ToastUtils.show(context, msg);
                    } else {
                        ToastUtils.show(context, msg);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private AlertDialog.Builder myBuilder(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        return builder;
    }

    /**
     * 从本地删除商品
     */
    private int deleteProductFromLocation(String businessCode,
                                          String proCode, String fsCode, String actType, String actCode, String sellerCode, String productAttributes) {
        // Matches a cart row by business code, product code, flash-sale code, activity type,
        // activity code, seller code and attributes. Null attributes use an is null test, because
        // an equality test with null matches no row in SQL.
        String whereClause = "business_code=? and product_Code=?" +
                "and flash_sale_code=?" +
                "and activityType=?" +
                "and activityCode=?" +
                "and sellerCode=?" +
                (productAttributes == null ? "and productAttributes is null" : "and productAttributes=?");
        String[] whereArgs = {businessCode, proCode, fsCode, actType, actCode, sellerCode, productAttributes};
        // With null attributes the clause has six placeholders, so the argument array drops the
        // seventh entry to match them.
        if (productAttributes == null) {
            whereArgs = new String[]{businessCode, proCode, fsCode, actType, actCode, sellerCode};
        }
        // Returns the number of rows deleted; deleteShop shows its success toast only when this is
        // above zero.
        return db.delete("cart",
                whereClause, whereArgs);
    }

    /**
     * 修改产品的数量
     */
    public int modifyProNum(String businessCode, String proCode,
                            String fsCode, String proNum, String actType, String actCode, String sellerCode, String productAttributes) {
        // Stores the new quantity string in every cart row matching the same seven-column key as
        // deleteProductFromLocation and returns how many rows changed. The callers update the
        // screen only when this is above zero.
        ContentValues content = new ContentValues();
        content.put("quantity", proNum);
        String whereClause = "business_code=? and product_Code=?" +
                "and flash_sale_code=?" +
                "and activityType=?" +
                "and activityCode=?" +
                "and sellerCode=?" +
                (productAttributes == null ? "and productAttributes is null" : "and productAttributes=?");
        String[] whereArgs = {businessCode, proCode, fsCode, actType, actCode, sellerCode, productAttributes};
        if (productAttributes == null) {
            whereArgs = new String[]{businessCode, proCode, fsCode, actType, actCode, sellerCode};
        }
        return db.update("cart",
                content, whereClause, whereArgs);
    }

    /**
     * Applies a confirmed quantity to the row's text, the shared total and both lists, then
     * recounts the badge. Example: a checked row at price 10 going from 3 to 5 adds 20 to
     * Data.Allprice_cart, and going from 5 to 3 subtracts 20. An unchecked row leaves the total
     * alone.
     */
    private void setProNum(TextView view, String number, int p, CheckBox box) {

        view.setText(number);
        // The old quantity must be read before setQuantity below, since the price change is based
        // on the difference.
        String quanriryStr = Data.arrayList_cart.get(p).getQuantity();
        int quanriry = Integer.parseInt(quanriryStr);
        int numb = Integer.parseInt(number);
        if (box.isChecked()) {
            if (quanriry > numb) {
                Data.Allprice_cart -= Float
                        .parseFloat(Data.arrayList_cart.get(p).getSalePrice())
                        * (quanriry - numb);
            } else {
                Data.Allprice_cart += Float
                        .parseFloat(Data.arrayList_cart.get(p).getSalePrice())
                        * (numb - quanriry);
            }
            FragmentCartSwipe.changeJiaGe(Data.Allprice_cart);
        }
        // Written to both lists; when they are the same list object, this sets the same product
        // twice.
        Data.arrayList_cart.get(p).setQuantity(number);
        list.get(p).setQuantity(number);
        int num = 0;
        for (int i = 0; i < list.size(); i++) {
            Product product = (Product) list.get(i);
            num += Integer.parseInt(product.getQuantity());
        }
        editor.putString("number", num + "").commit();
        FragmentContainer.productCount.setText(num + "");
    }

    /**
     * Registers the receiver for checkbox changes; it is needed before any row's box is toggled.
     */
    public void setOnCheckedChanged(onCheckedChanged listener) {
        this.listener = listener;
    }

    /**
     * Callback for row selection: position is the row index and flag is the checkbox's new state.
     */
    public interface onCheckedChanged {
        public void getChoiceData(int position, boolean flag);
    }

    /**
     * Broadcasts the "updateCart" action; deleteShop uses it when the last row is removed.
     */
    protected void updateCart() {
        Intent intent = new Intent();
        intent.setAction("updateCart");
        context.sendBroadcast(intent);
    }

    /**
     * Broadcasts the "updatePrice" action to any registered receiver.
     */
    protected void updatePrice() {
        Intent intent = new Intent();
        intent.setAction("updatePrice");
        context.sendBroadcast(intent);
    }

    /**
     * Holds one row's views plus the TextWatcher currently attached to its count, so getView can
     * detach it on reuse.
     */
    private class viewHord {
        private LinearLayout goodLv;
        private ImageView delete;
        private TextView productNameText, productCountText, mark, productAttributesText;
        private TextView pro_count, soldView;
        private ImageView productImage;
        private CheckBox selgoods;
        private LinearLayout productDetail;
        private LinearLayout reductionBtn;
        private View reductionView;
        private LinearLayout pushBtn;
        private TextWatcher countWatcher;
    }

    /**
     * Posts a new quantity to the server in the background, with the modal progress dialog shown
     * for the whole request. Only reply code "5" changes the screen: it sends message 1 to
     * mHandler, which applies the quantity stored in the adapter's pending fields. Codes "8" and
     * "10" and all others only show a toast.
     */
    private class UpdateQuantity extends
            AsyncTask<Object, Object, JSONObject> {

        String url;
        List<BasicNameValuePair> nameValuePairs;

        public UpdateQuantity(String url,
                              List<BasicNameValuePair> nameValuePairs) {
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
            // A null result only dismisses the dialog; no toast is shown.
            if (result != null) {
                Log.v("修改购物车数量", result + "");
                try {
                    System.out.println(result);
                    String code = result.getString("code");
                    System.out.println(code);
                    String msg = result.getString("msg");
                    if (code.equals("5")) {
                        Message ms = new Message();
                        ms.what = 1;
                        mHandler.sendMessage(ms);
                    } else if (code.equals("8")) { //　抢购限购
                        // For code "8", the msg field is placed into the toast as a count.
                        ToastUtils.show(context, "抢购商品只剩下" + msg + "件");
                    } else if (code.equals("10")) {
                        ToastUtils.show(context, msg);
                    } else {
                        ToastUtils.show(context, "购物车商品数量修改失败");
                    }
                } catch (Exception e) {
                    ToastUtils.show(context, "购物车商品数量修改失败");
                }
            }
        }
    }

    /**
     * Returns the hint for an unusable row, using the same activity type and state rules as
     * getView. An empty string means no hint, and the callers then show nothing.
     */
    private String GetshowInfo(int position) {
        String hintInfo = "";
        String activityType = list.get(position).getActivityType();
        if (activityType.equals("0")) {
            if (list.get(position).getProductStateCode().equals("3")) {
            } else if (list.get(position).getProductStateCode().equals("0")) {
                hintInfo = "该商品已售罄";
            }
        } else {
            // For types other than "0", an empty or null state gives no hint.
            if ("".equals(list.get(position).getProductStateCode()) || list.get(position).getProductStateCode() == null) {
            } else {
                if (list.get(position).getProductStateCode().equals("1") || list.get(position).getProductStateCode().equals("2")) {
                    hintInfo = "该商品已过期";
                } else if (list.get(position).getProductStateCode().equals("3")) {
                    hintInfo = "";
                } else if (list.get(position).getProductStateCode().equals("4")) {
                    hintInfo = "该商品库存不足，请删除后重新添加";
                } else if (list.get(position).getProductStateCode().equals("0")) {
                    hintInfo = "该商品已售罄";
                }
            }
        }
        return hintInfo;
    }
}
