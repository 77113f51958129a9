/*
 * Lets a signed-in user review one product from an order: a text review, an integer star score, an
 * anonymity flag and up to four photos. On start it asks the server whether this product in this
 * order is already reviewed and hides the form if so. Submitting posts the review first, and only
 * a "10" reply triggers the photo upload. Each photo is tracked as a thumbnail view in imagesLv
 * whose tag holds the file path, so that layout is the single list of photos to upload.
 */
package com.u2u.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.asynctask.MyAsyncTaskForPostString;
import com.u2u.asynctask.MyAsyncTaskForUploadFile;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.Product;
import com.u2u.utils.GsonTools;
import com.u2u.utils.MyImageLoader;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.utils.UpLoadImgUtil;
import com.u2u.widgets.CustomProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 商品评价晒单页面
 */
public class ProductEvalutoinActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton closeBtn;
    private ImageView productImage;
    private TextView productName, title;
    private Button pingjiaBtn, pingjiaed;
    private EditText pingjiaEidt;
    private RatingBar peisong_ratingbar;
    private ImageView agree, photographLv;
    /**
     * userticket comes from the "user" preferences. pcode and ccode come from the product extra,
     * and ocode from the intent. Checks and submissions do nothing while any of userticket, pcode
     * or ocode is null or empty.
     */
    private String userticket, pcode, ocode, ccode;
    private LinearLayout productLv, imagesLv;
    private UpLoadImgUtil upLoadImgUtil;
    /**
     * Filled by upLoadImage with keys "0.jpg", "1.jpg", … in thumbnail order.
     */
    private Map<String, File> files = new HashMap<String, File>();
    private CustomProgressDialog cpddialog = null;
    private Product product = new Product();
    /**
     * Sent as the "anonymous" field. The agree toggle flips it between "0" and "1".
     */
    private String anonymous = "0";
    /**
     * Counter appended to imgFileName so each captured photo gets its own file, e.g. "…elu0.jpg",
     * then "…elu1.jpg".
     */
    int imgNum;
    private final String imgFileName = "../mnt/sdcard/Download/elu";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_evaluton);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        title = (TextView) findViewById(R.id.midtitle);
        title.setText("评价晒单");
        cpddialog = CustomProgressDialog.createDialog(this);
        cpddialog.setCancelable(false);
        closeBtn = (ImageButton) findViewById(R.id.actinbar_left_btn);
        productImage = (ImageView) findViewById(R.id.orderImg); // 商品图片
        productName = (TextView) findViewById(R.id.proName); // 商品名称
        pingjiaBtn = (Button) findViewById(R.id.pingjiaBtn); // 提交按钮
        pingjiaed = (Button) findViewById(R.id.pingjiaed); // 已评价按钮
        pingjiaEidt = (EditText) findViewById(R.id.pingjiaEdit); // 评价编辑框
        productLv = (LinearLayout) findViewById(R.id.productLv); // 商品评价
        peisong_ratingbar = (RatingBar) findViewById(R.id.peisong_ratingbar); // 商品评价
        agree = (ImageView) findViewById(R.id.agree); // 是否匿名评价
        photographLv = (ImageView) findViewById(R.id.photograph_lv); // 照相
        imagesLv = (LinearLayout) findViewById(R.id.imagesLv);
    }

    @Override
    protected void initView() {
        SharedPreferences user = getSharedPreferences("user", Context.MODE_PRIVATE);
        userticket = user.getString(LoginJsonClass.TICKET, ""); // 获取用户登陆凭证
        product = (Product) getIntent().getSerializableExtra("product");// 获取从上个页面传过来的商品数据
        ocode = getIntent().getStringExtra("ocode");// 获取从上个页面传过来的订单数据
        // Without a product extra, pcode stays null, so checkProEvaluation and saveEvaluation both
        // return early.
        if (product != null) {
            MyImageLoader.setImageLoader(
                    "http://img.shop.example/images/mobile/product/" + product.getChildcaCode() + "/" + product.getProductCode() + "-1.jpg", productImage
            );
            productName.setText(product.getProductName());
            pcode = product.getProductCode();
            ccode = product.getChildcaCode();
        }
        closeBtn.setOnClickListener(this); // 关闭页面
        pingjiaBtn.setOnClickListener(this); // 提交评价
        photographLv.setOnClickListener(this); // 照相

        // Needs pcode and ocode, so it must run after they are read above.
        checkProEvaluation(); // 检查商品是否已经评价
        initUpLoadImgUtil();
        agree.setOnClickListener(new View.OnClickListener() { // 匿名与实名
            @Override
            public void onClick(View v) {
                // The selected drawable pairs with "1" and the unselected one with "0". The icon
                // and the value must be swapped together.
                if (anonymous.equals("0")) {
                    anonymous = "1";
                    agree.setBackground(getResources().getDrawable(R.drawable.select01));
                } else {
                    anonymous = "0";
                    agree.setBackground(getResources().getDrawable(R.drawable.select02));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actinbar_left_btn:
                finish();
                break;
            case R.id.photograph_lv:
                // Photos are counted by thumbnail views. Deleting one frees a slot, so at most
                // four photos exist at any time.
                if (imagesLv.getChildCount() < 4) {
                    upLoadImgUtil.show();
                } else {
                    ToastUtils.show(this, getResources().getString(R.string.image_num_hint));
                }
                break;
            case R.id.pingjiaBtn:
                saveEvaluation();
                break;
            default:
                break;
        }
    }

    private void initUpLoadImgUtil() {
        // The first photo path uses imgNum 0. The counter then moves to 1, ready for the next
        // photo.
        upLoadImgUtil = new UpLoadImgUtil(this, imgFileName + imgNum + ".jpg");
        imgNum++;
        imagesLv.removeAllViews();
        upLoadImgUtil.setCallback(new UpLoadImgUtil.Callback() {

            @Override
            public void result(Bitmap bitmap, String path) {
                // Runs once per accepted photo. It adds a thumbnail tagged with the file path,
                // which upLoadImage later reads back.
                View v = getLayoutInflater().inflate(R.layout.item_eluate_imgup, null);
                v.setTag(path);
                ViewGroup.LayoutParams lp = v.findViewById(R.id.imgUp).getLayoutParams();
                ImageView img = (ImageView) v.findViewById(R.id.imgUp);
                ImageView imgDel = (ImageView) v.findViewById(R.id.imgDel);
                // The delete icon keeps a reference to its whole thumbnail row, so a click removes
                // exactly that row from imagesLv.
                imgDel.setTag(v);
                imgDel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        imagesLv.removeView((View) v.getTag());
                    }
                });
                img.setImageBitmap(bitmap);
                imagesLv.addView(v, lp);
                // Points the util at the next numbered file before the counter advances. Example:
                // after a photo saved as elu0, the next one goes to elu1 and imgNum becomes 2.
                upLoadImgUtil.setFilePath(imgFileName + imgNum + ".jpg");
                imgNum++;
            }
        });
    }

    private void checkProEvaluation() {
        if (userticket == null || "".equals(userticket))
            return;
        if (pcode == null || "".equals(pcode))
            return;
        if (ocode == null || "".equals(ocode))
            return;

        List<BasicNameValuePair> lists = new ArrayList<BasicNameValuePair>();
        lists.add(new BasicNameValuePair("userticket", userticket));
        lists.add(new BasicNameValuePair("pcode", pcode));
        lists.add(new BasicNameValuePair("ocode", ocode));
        // When offline, nothing is sent and the submit button keeps its layout state.
        if (NetUtil.isConnnected(this)) { // 网络通畅
            MyAsyncTaskForPostString myAsyncTask = new MyAsyncTaskForPostString("http://shop.example/shop/mobile/checkpevaluation.do", lists, this);
            myAsyncTask.execute();
            myAsyncTask.setOnPostStringListener(new MyAsyncTaskForPostString.OnPostStringListener() {
                @Override
                public void getPostStringData(String JSONString) {
                    MobileItf mi = GsonTools.getObject(JSONString.toString(), MobileItf.class);
                    String str = mi.getCode();
                    if (str == null || "".equals(str))
                        return;
                    // Codes "6" and "7" both count as already reviewed. The submit button and the
                    // rating area are hidden, and the reviewed button is shown.
                    if (str.equals("6") || str.equals("7")) {
                        pingjiaBtn.setVisibility(View.GONE);
                        pingjiaed.setVisibility(View.VISIBLE);
                        productLv.setVisibility(View.GONE);
                    } else {
                        pingjiaBtn.setVisibility(View.VISIBLE);
                        pingjiaed.setVisibility(View.GONE);

                    }
                }
            });
        }
    }

    private void saveEvaluation() {
        String info = pingjiaEidt.getText().toString().trim();
        // The rating is truncated to an int, so 3.5 stars is sent as 3.
        int rat = (int) peisong_ratingbar.getRating();
        // Empty or whitespace-only text is rejected with a toast before any field checks or
        // network call.
        if ("".equals(info)) {
            ToastUtils.show(this, "请输入评论内容");
            return;
        }
        if (userticket == null || "".equals(userticket))
            return;
        if (pcode == null || "".equals(pcode))
            return;
        if (ocode == null || "".equals(ocode))
            return;

        List<BasicNameValuePair> lists = new ArrayList<BasicNameValuePair>();
        lists.add(new BasicNameValuePair("userticket", userticket));
        lists.add(new BasicNameValuePair("text", info));
        lists.add(new BasicNameValuePair("pcode", pcode));
        lists.add(new BasicNameValuePair("ocode", ocode));
        lists.add(new BasicNameValuePair("marks", rat + ""));
        lists.add(new BasicNameValuePair("anonymous", anonymous + ""));
        if (NetUtil.isConnnected(this)) { // 网络通畅
            MyAsyncTaskForPostString myAsyncTask = new MyAsyncTaskForPostString("http://shop.example/shop/mobile/saveevaluation.do", lists, this);
            myAsyncTask.execute();
            myAsyncTask.setOnPostStringListener(new MyAsyncTaskForPostString.OnPostStringListener() {
                @Override
                public void getPostStringData(String JSONString) {
                    if (JSONString == null)
                        return;
                    MobileItf mi = GsonTools.getObject(JSONString.toString(), MobileItf.class);
                    String str = mi.getCode();
                    if (str == null || "".equals(str))
                        return;
                    // Only "10" counts as success. Photos are uploaded only after the text review
                    // is stored, and any other code just shows a failure toast.
                    if (str.equals("10")) {
                        upLoadImage();
                    } else {
                        ToastUtils.show(ProductEvalutoinActivity.this, "评价失败");
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to the upload util, which is how camera or gallery
        // results reach the thumbnail callback.
        upLoadImgUtil.activityResult(requestCode, resultCode, data);
    }

    private void upLoadImage() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userticket", userticket);
        paramMap.put("ccode", ccode);
        paramMap.put("pcode", pcode);
        paramMap.put("ocode", ocode);
        if (NetUtil.isConnnected(this)) { // 网络通畅
            // The current thumbnails, read in layout order, decide the uploaded files. Rows the
            // user deleted are no longer children and are skipped.
            for (int i = 0; i < imagesLv.getChildCount(); i++) {
                String tag = (String) imagesLv.getChildAt(i).getTag();
                files.put(i + ".jpg", new File(tag));
            }
            // With no photos, the review counts as done locally and no upload request is made.
            if (files.size() != 0) {
                MyAsyncTaskForUploadFile myAsyncTask = new MyAsyncTaskForUploadFile("http://shop.example/shop/mobile/savepevaluationimg.do", paramMap, files, this);
                myAsyncTask.execute();
                myAsyncTask.setOnUploadListener(new MyAsyncTaskForUploadFile.OnUploadListener() {
                    @Override
                    public void getPostStringData(MobileItf mi) {
                        String code = mi.getCode();
                        String msg = mi.getMsg();
                        if (code == null || "".equals(code))
                            return;
                        // The server message is toasted for any non-empty code. The form switches
                        // to the reviewed state only on "10".
                        if (code.equals("10")) {
                            pingjiaBtn.setVisibility(View.GONE);
                            pingjiaed.setVisibility(View.VISIBLE);
                        }
                        ToastUtils.show(ProductEvalutoinActivity.this, msg);
                    }
                });
            } else {
                pingjiaBtn.setVisibility(View.GONE);
                pingjiaed.setVisibility(View.VISIBLE);
                ToastUtils.show(this, "评价成功");
            }
        }
    }

}
