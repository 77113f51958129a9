/*
 * Shows one product passed in through the "products" Serializable extra: a picture pager, price
 * and discount, spec and attribute choices, recommended products, reviews, and a countdown for
 * timed activity products. It also handles buying, the cart and the favourite toggle. onCreate
 * runs findViewById and then initView, which reads the extra and starts GetProductDetail,
 * GetProInfoBygCode and, for activity products, getTime. GetProductDetail then starts
 * Getproductbyrandom, which starts GetProValuation. The fields proCodeStr, childCaCodeStr,
 * proPriceStr and the others hold the product on the page, the win* fields hold the one picked in
 * the popup, and guoqi decides whether buying and adding to the cart go ahead. A user with no
 * ticket gets a local SQLite cart; a logged-in user's cart lives on the server.
 */
package com.u2u.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.u2u.AppManager;
import com.u2u.BaseApplication;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.GoodsRlevantAdapter;
import com.u2u.adapter.ProductDetailValuationAdapter;
import com.u2u.adapter.ProductImageDetailAdapter;
import com.u2u.adapter.ProductImgAdapter;
import com.u2u.common.Const;
import com.u2u.database.ShoppingTrolleyDBHelper;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.Product;
import com.u2u.entity.Products;
import com.u2u.entity.Valuation;
import com.u2u.utils.BPUtil;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;
import com.u2u.widgets.MListView;
import com.u2u.widgets.MyListView;
import com.u2u.widgets.MyScrollView;
import com.u2u.widgets.ScrollViewContainer;
import com.u2u.widgets.SingleSelectCheckBoxs;
import com.u2u.widgets.TimeDownView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情界面
 */
@SuppressLint("NewApi")
public class ProductDetailsActivity extends BaseActivity implements OnClickListener, ScrollViewContainer.showPageChanged {
    /**
     * "1" while the product on the page is a favourite and null otherwise. It is set from the
     * "collection" preferences and flipped by the favourite button before the server answers.
     */
    private String start = null;
    private AttMapAdapter adapter;
    private LinearLayout product_guige_lv;// 商品规格
    private Toast toast;
    int ProNumber;
    private TextView titleTxt;// Activity的Title
    private Button nowBuy;// 立即购买按钮
    private ImageView proImage;// 商品规格中的商品图片
    private TextView proName;// 商品规格中的商品名称
    private TextView proPrice;// 商品规格中的商品价格
    private TextView refPriceTxt;
    private MyListView attrMapListView;
    private Products products;// 从上一界面传入的商品对象
    private TextView product_count;// 商品数量
    private Button product_jia;
    private Button product_jian;
    private SharedPreferences mySharedPreferences;// 存储个人信息的sharedpreference
    /**
     * An empty string means no login ticket. addToCart and the popup's cart button then use the
     * local database cart instead of the server cart.
     */
    private String userTicketStr = "";// 保存用户ticket的字符串
    private String userCode;
    /**
     * The default is replaced in initView when the "user" preferences hold a "code" entry. It is
     * sent with browse records, cart requests, spec lookups and recommendation queries.
     */
    private String businessCodeStr = "441300000";// 保存商家code的字符串
    /**
     * Flash sale code of the product on the page. A null or empty value from the extra becomes
     * "0", and picking a spec variant resets it to "0". It is part of the local cart row key and
     * of the cart preference key proCodeStr + fscode.
     */
    private String fscode = "0";// 限时抢购code
    private int num = 0;
    private int imgeCount;
    private GoodsRlevantAdapter goodsRlevantAdapter;
    /**
     * Spec box index to label (pgName + specName), filled by GetProInfoBygCode and read by
     * getproductbypbs for the label of the chosen spec.
     */
    private Map<Integer, String> guigeList = new HashMap<Integer, String>();
    /**
     * Spec box index to spec code, filled next to guigeList. The entry matching the current
     * product's spec is moved to index 0.
     */
    private Map<Integer, String> scodeList = new HashMap<Integer, String>();// 规格的scode集合
    private List<Object> scodeSet = new ArrayList<Object>();
    private String activityCode = "0";// 活动code
    private List<Valuation> valuationList = new ArrayList<Valuation>();// 商品评价
    private ProductDetailValuationAdapter valuationAdapter;
    private String totalCount;
    private TextView highPraiseRate;// 好评率
    private String refPrice = "";// 市场价
    private String pgcode;
    private String scode;
    private String guigeStr;
    private String spacStr;
    private LinearLayout soldLv;
    private TextView soldProNum;

    private TimeDownView customDigitalClock1;
    private TimeDownView customDigitalClock2;
    private TextView goods_name;
    private TextView goods_prices;
    private ViewPager goods_image_pager;
    private TextView pro_main_details;
    private TextView guige;
    private TextView businessTxt;
    private TextView spacNametxt;
    private List<Product> listproduct = new ArrayList<Product>();// 推荐商品的集合
    private RequestQueue mRequestQueue;
    private String type;
    private WebView productDetailImageview;
    private SingleSelectCheckBoxs box;
    private View view;
    private Button windowNowBuy;
    private LinearLayout windowCart;
    private Button windowAddCart;
    private LinearLayout evaluationLv;
    private LinearLayout evaluationBarLv;

    private LinearLayout upTxt;
    private LinearLayout downTxt;
    private TextView zhekouTxt;

    private RelativeLayout productDetailLv;

    private View viewBg;
    PopupWindow mPopupWindow;
    private PopupWindow dlg;
    private RelativeLayout product_return_close_lv;
    /**
     * The win* fields hold the product the popup is working on. showWindow copies the page's codes
     * into them, getproductbypbs replaces them when a spec is picked, and the dismiss listeners
     * copy them back into proCodeStr and childCaCodeStr.
     */
    private int winImgeCount;
    private String winChildCaCodeStr;
    private String winProCodeStr;
    private Handler mHandler;
    private String proPriceStr;
    private ImageButton accountReturn;
    private ScrollViewContainer container;
    /**
     * Buying and adding to the cart go ahead only while this is "1". getTime sets "0" or "2", a
     * non-"0" product state sets "4", and getproductbypbs resets it to "1" for the chosen variant.
     */
    private String guoqi = "1";// 活动的状态 0未开始 1 正在进行 2 已经过期 4 已售罄或已抢光

    /**
     * startTime, endTime and nowTime are seconds since the epoch (milliseconds / 1000), parsed
     * from "yyyy-MM-dd HH:mm:ss" strings.
     */
    long startTime;
    long endTime;

    long nowTime;
    long huodongstartTime;
    /**
     * restTime is the number of seconds the visible countdown starts from. huodongstartTime is
     * endTime - startTime, the length of the activity, used when the pre-start countdown hands
     * over to the running countdown.
     */
    long restTime;
    private String startTimes;
    private String endTimes;
    private int nowyear;
    private int startyear;
    private int endyear;
    private int nowmonths;
    private int startmonths;
    private int endmonths;
    private int nowDay;
    private int startDay;
    private int endDay;
    private View actionbarView;
    private TextView windowCardcount;
    private SQLiteDatabase db;
    private String refPriceStr;
    private String brandStr, proCodeStr, childCaCodeStr, sellerCode;
    private String pgCodeStr = "";
    private String specCodeStr = "";
    private TextView cardcount;
    private String proNameStr;
    private TextView goods_danwei;
    private String badCount;
    private String midCount;
    private String goodCount;
    private String imageCount;
    private Intent intent;
    private String currentProCodeStr;
    private TextView totalCountView;
    private String activityType = "0";
    private ImageView browercord;// 浏览记录
    private LinearLayout detailLv;
    private LinearLayout aboutLv;
    private ImageView proCollectionBtn; // 收藏商品的按钮
    private SharedPreferences collectionsharedPreferences; // 收藏的sharedPreferences
    private TextView hint;
    private RelativeLayout actionbarLv;

    private LinearLayout car;
    private Button add_cart_btn;
    private LinearLayout viewpagerLV;
    private int imgeWidth;
    private ScrollView sv;
    private MyScrollView scrollViewProDetail;
    private TextView productStatuTxt;
    private String productStatu;
    /**
     * One map per product attribute, with "name" (String) and "values" (Map<Integer, String> keyed
     * 0..n-1). A non-empty list means every attribute must be chosen before buying, and it is
     * replaced each time product or variant details arrive.
     */
    List<Map<String, Object>> attriList = new ArrayList<Map<String, Object>>();
    private String productAttributes = "";
    private List<View> images;
    private List<Products> allData;
    private FragmentTransaction transaction;
    private int f = 0;
    /**
     * Spec box index to product group code. getproductbypbs sends it, and an empty value stops the
     * variant request.
     */
    private Map<Integer, String> mapPgcode = new HashMap<Integer, String>();

    public void setFlagBusy(boolean flagBusy) {
        this.mBusy = flagBusy;
    }

    private boolean mBusy = false;
    private int proDescImgCount;
    private int number;
    ProductImageDetailAdapter detailAdapter;

    private CustomProgressDialog cpddialog = null;
    SelectPicPopupWindow menuWindow;
    private LinearLayout menu;
    /**
     * One slot per entry of attriList, allocated together with it. AttMapAdapter writes
     * "name:value" into a slot when its attribute is picked, and a null slot means that attribute
     * is still unpicked.
     */
    private String[] butes;
    private String proId = "";

    private SharedPreferences setPreferences;
    /**
     * Per-product limit for activity type "2" in the local cart, read as a string from the "set"
     * preferences with "1" as the default. A stored value that is not an integer makes
     * Integer.parseInt throw in initView.
     */
    private int restrictedPurchaseNumber;
    private MListView productEvaluationListview;
    private ProductImgAdapter productImgAdapter;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The findViewById and initView overrides must run in this order, because initView uses
        // the widgets that findViewById looks up.
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_product_details);
        mRequestQueue = Volley.newRequestQueue(this);
        findViewById();
        initView();
    }

    /**
     * Looks up two view trees. The spec popup layout is inflated once into view and reused as the
     * popup's content for every SelectPicPopupWindow, and the rest of the widgets come from the
     * activity layout.
     */
    @Override
    protected void findViewById() {
        // 规格选择弹窗的布局
        view = LayoutInflater.from(this).inflate(R.layout.product_guige, null);
        sv = (ScrollView) view.findViewById(R.id.scrollview);

        // The popup layout reuses the ids nowbuy, car and add_cart_btn. Lookups through view
        // return the popup copies, and the plain findViewById calls further down return the page
        // copies, so the same id names two different buttons.
        windowNowBuy = (Button) view.findViewById(R.id.nowbuy);
        windowCart = (LinearLayout) view.findViewById(R.id.car);
        windowAddCart = (Button) view.findViewById(R.id.add_cart_btn);
        windowCardcount = (TextView) view.findViewById(R.id.windowcardcount);
        box = (SingleSelectCheckBoxs) view.findViewById(R.id.box);

        proImage = (ImageView) view.findViewById(R.id.product_image);
        proName = (TextView) view.findViewById(R.id.productName);
        proPrice = (TextView) view.findViewById(R.id.proprice);
        refPriceTxt = (TextView) view.findViewById(R.id.refPrice);
        attrMapListView = (MyListView) view.findViewById(R.id.attrMapListView);
        product_jia = (Button) findViewById(R.id.product_jia);
        product_jian = (Button) findViewById(R.id.product_jian);
        product_count = (TextView) findViewById(R.id.product_count);
        accountReturn = (ImageButton) findViewById(R.id.product_return_img);
        proCollectionBtn = (ImageView) findViewById(R.id.add_proCollection);
        productStatuTxt = (TextView) findViewById(R.id.productState);
        scrollViewProDetail = (MyScrollView) findViewById(R.id.myscrollview);

        // 商品规格
        product_guige_lv = (LinearLayout) findViewById(R.id.guigeLv);
        listview = (GridView) findViewById(R.id.horizontal_listview);

        // pro轮播图片
        goods_name = (TextView) findViewById(R.id.goods_name);
        goods_prices = (TextView) findViewById(R.id.goods_prices);
        goods_image_pager = (ViewPager) findViewById(R.id.goods_image_pager);
        // The pager is made square with a side equal to the screen width in pixels. imgeWidth is
        // also the scroll distance over which the title bar fades in, and the size of each picture
        // in the pager.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        imgeWidth = metric.widthPixels;
        LayoutParams lp = new LayoutParams(imgeWidth, imgeWidth);
        goods_image_pager.setLayoutParams(lp);
        pro_main_details = (TextView) findViewById(R.id.pro_main_details);
        menu = (LinearLayout) findViewById(R.id.menu);

        nowBuy = (Button) findViewById(R.id.nowbuy);
        car = (LinearLayout) findViewById(R.id.car);
        add_cart_btn = (Button) findViewById(R.id.add_cart_btn);
        cardcount = (TextView) findViewById(R.id.cardcount);
        productDetailLv = (RelativeLayout) findViewById(R.id.product_detail_lv);
        viewBg = findViewById(R.id.view_bg);
        product_return_close_lv = (RelativeLayout) findViewById(R.id.product_return_close);
        guige = (TextView) findViewById(R.id.guige);
        businessTxt = (TextView) findViewById(R.id.business);
        // 倒计时
        customDigitalClock1 = (TimeDownView) findViewById(R.id.hh_text);
        customDigitalClock2 = (TimeDownView) findViewById(R.id.mm_text);
        hint = (TextView) findViewById(R.id.hint);
        container = (ScrollViewContainer) findViewById(R.id.container);
        downTxt = (LinearLayout) findViewById(R.id.down);
        upTxt = (LinearLayout) findViewById(R.id.up);
        zhekouTxt = (TextView) findViewById(R.id.zhekou);
        // 评价
        productEvaluationListview = (MListView) findViewById(R.id.product_evaluation_listview);
        highPraiseRate = (TextView) findViewById(R.id.high_praise_rate);
        totalCountView = (TextView) findViewById(R.id.totalCount);
        evaluationLv = (LinearLayout) findViewById(R.id.evaluationlv);
        evaluationBarLv = (LinearLayout) findViewById(R.id.evaluationBarLv);

        soldLv = (LinearLayout) findViewById(R.id.soldLv);
        hintLv = (LinearLayout) findViewById(R.id.hintLv);
        soldProNum = (TextView) findViewById(R.id.soldproductNum);
        browercord = (ImageView) findViewById(R.id.browerecord_);
        browercord.setOnClickListener(this);
        spacNametxt = (TextView) findViewById(R.id.goods_spac_name);

        detailLv = (LinearLayout) findViewById(R.id.detail_lv);

        actionbarLv = (RelativeLayout) findViewById(R.id.actionbar_lv);
        actionbarView = findViewById(R.id.actionbarView);
        titleTxt = (TextView) findViewById(R.id.title_text);
        iamgeLv = (RelativeLayout) findViewById(R.id.iamgeLv);
        mark01 = (ImageView) findViewById(R.id.mark01);
        mark02 = (ImageView) findViewById(R.id.mark02);
        mark03 = (ImageView) findViewById(R.id.mark03);
        mark04 = (ImageView) findViewById(R.id.mark04);
        mark05 = (ImageView) findViewById(R.id.mark05);
        mark06 = (ImageView) findViewById(R.id.mark06);
        mark07 = (ImageView) findViewById(R.id.mark07);
        mark08 = (ImageView) findViewById(R.id.mark08);
        mark09 = (ImageView) findViewById(R.id.mark09);
        mark10 = (ImageView) findViewById(R.id.mark10);
        mark11 = (ImageView) findViewById(R.id.mark11);
        mark12 = (ImageView) findViewById(R.id.mark12);
        mark13 = (ImageView) findViewById(R.id.mark13);
        mark14 = (ImageView) findViewById(R.id.mark14);
        mark15 = (ImageView) findViewById(R.id.mark15);
        // List order matches page order, so markList.get(i) is the dot for picture i.
        // setmarkVisible and setmarkBkg can show at most these 15 dots.
        markList.add(mark01);
        markList.add(mark02);
        markList.add(mark03);
        markList.add(mark04);
        markList.add(mark05);
        markList.add(mark06);
        markList.add(mark07);
        markList.add(mark08);
        markList.add(mark09);
        markList.add(mark10);
        markList.add(mark11);
        markList.add(mark12);
        markList.add(mark13);
        markList.add(mark14);
        markList.add(mark15);
        viewpagerLV = (LinearLayout) findViewById(R.id.viewpagerLV);
        productDetailImageview = (WebView) findViewById(R.id.product_detail_image_listview);
        // The WebView shows the server's page of description pictures, loaded in setproDescImg.
        // Wide viewport and overview mode fit that page to the screen width, and DOM storage,
        // database and app cache are turned on for it.
        productDetailImageview.getSettings().setJavaScriptEnabled(true);
        productDetailImageview.getSettings().setUseWideViewPort(true);
        productDetailImageview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        productDetailImageview.getSettings().setLoadWithOverviewMode(true);

        productDetailImageview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        productDetailImageview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        productDetailImageview.getSettings().setDomStorageEnabled(true);
        productDetailImageview.getSettings().setDatabaseEnabled(true);
        // The same path string is handed to both the WebView database path and the app cache path.
        StorageUtils.getOwnCacheDirectory(getApplicationContext(), "u2u/shop");
        String cacheDirPath = getFilesDir().getAbsolutePath() + "u2u/webviewcache";
        Log.i(TAG, "cacheDirPath=" + cacheDirPath);
        // 设置数据库缓存路径
        productDetailImageview.getSettings().setDatabasePath(cacheDirPath);
        // 设置  Application Caches 缓存目录
        productDetailImageview.getSettings().setAppCachePath(cacheDirPath);
        // 开启 Application Caches 功能
        productDetailImageview.getSettings().setAppCacheEnabled(true);

        productDetailImageview.getSettings().setBuiltInZoomControls(false);
    }

    private LinearLayout hintLv;
    private ImageView mark01;
    private ImageView mark02;
    private ImageView mark03;
    private ImageView mark04;
    private ImageView mark05;
    private ImageView mark06;
    private ImageView mark07;
    private ImageView mark08;
    private ImageView mark09;
    private ImageView mark10;
    private ImageView mark11;
    private ImageView mark12;
    private ImageView mark13;
    private ImageView mark14;
    private ImageView mark15;
    private List<ImageView> markList = new ArrayList<ImageView>();
    private RelativeLayout iamgeLv;
    private GridView listview;

    /**
     * Wires adapters and listeners, reads the preferences, builds the countdown handler and then
     * loads the product from the intent. The handler and the first popup are both created here,
     * before any network reply can arrive.
     */
    @SuppressLint("NewApi")
    @Override
    protected void initView() {
        adapter = new AttMapAdapter(this);
        attrMapListView.setAdapter(adapter);

        productImgAdapter = new ProductImgAdapter();
        goods_image_pager.setAdapter(productImgAdapter);

        // Only page selection matters here: it moves the highlighted dot to the picture shown.
        goods_image_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                setmarkBkg(position);
            }
        });
        setPreferences = getSharedPreferences("set", Context.MODE_PRIVATE);
        restrictedPurchaseNumber = Integer.parseInt(setPreferences.getString("restrictedPurchaseNumber", "1"));
        // 商品评价
        valuationAdapter = new ProductDetailValuationAdapter(this);
        productEvaluationListview.setAdapter(valuationAdapter);
        productEvaluationListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // totalCount is set only once GetProValuation has answered, so taps on a review
                // row before that open nothing.
                if (totalCount != null && !"".equals(totalCount)) {
                    Intent intentEvaluationBar = new Intent(ProductDetailsActivity.this, EvaluationListActivity.class);
                    intentEvaluationBar.putExtra("proCode", proCodeStr);
                    intentEvaluationBar.putExtra("totalCount", totalCount);
                    intentEvaluationBar.putExtra("badCount", badCount);
                    intentEvaluationBar.putExtra("midCount", midCount);
                    intentEvaluationBar.putExtra("goodCount", goodCount);
                    intentEvaluationBar.putExtra("imageCount", imageCount);
                    startActivity(intentEvaluationBar);
                }
            }
        });
        // 初始化数据库
        db = ShoppingTrolleyDBHelper.getInstance(this).getWritableDatabase();
        // "user" holds login and location data and "carts" holds the server cart count under
        // "number" and per-product flags under product code + flash sale code.
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        sharedPreferences = getSharedPreferences("carts", Context.MODE_PRIVATE);
        if (mySharedPreferences.contains("code")) {
            businessCodeStr = mySharedPreferences.getString("code", "441300000");
        }
        if (mySharedPreferences.contains(LoginJsonClass.USERCODE)) {
            userCode = mySharedPreferences.getString(LoginJsonClass.USERCODE, "");
        }
        // 获取用户当前的商家信息
        String cityname = mySharedPreferences.getString("cityName", "");
        // The page shows the city name followed by the business name as one string, and each is
        // empty when missing.
        String busname = mySharedPreferences.getString("name", "");
        businessTxt.setText(cityname + busname);
        // 点击监听
        nowBuy.setOnClickListener(this);
        product_jia.setOnClickListener(this);
        product_jian.setOnClickListener(this);
        accountReturn.setOnClickListener(this);
        proCollectionBtn.setOnClickListener(this);
        container.setPageChanged(this);
        add_cart_btn.setOnClickListener(this);
        product_guige_lv.setOnClickListener(this);
        car.setOnClickListener(this);
        product_return_close_lv.setOnClickListener(this);
        evaluationBarLv.setOnClickListener(this);
        evaluationLv.setOnClickListener(this);
        // 推荐商品
        goodsRlevantAdapter = new GoodsRlevantAdapter(this);
        listview.setAdapter(goodsRlevantAdapter);
        cpddialog = CustomProgressDialog.createDialog(this);
        cpddialog.setCancelable(false);
        // 滚动时渐变标题栏并让轮播图视差滚动
        scrollViewProDetail.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                Log.v("y", scrollY + "");
                // Parallax: for a non-negative scrollY the picture block is scrolled by half the
                // distance in the opposite direction. For example scrollY = 200 gives scrollTo(0,
                // -100), so the pictures move at half speed.
                if (-scrollY / 2 <= 0) {
                    viewpagerLV.scrollTo(0, -scrollY / 2);
                }
                // The title bar alpha grows with the scroll over one picture height. With
                // imgeWidth = 1080 and scrollY = 540 the alpha is 540 * 255 / 1080 = 127. Past
                // imgeWidth it stays opaque, and a negative scroll leaves it transparent.
                if (scrollY >= 0 && scrollY <= imgeWidth) {
                    actionbarLv.setBackgroundColor(Color.argb(scrollY * 255 / imgeWidth, 255, 255, 255));
                    actionbarView.setBackgroundColor(Color.argb(scrollY * 255 / imgeWidth, 229, 229, 229));
                    titleTxt.setTextColor(Color.argb(scrollY * 255 / imgeWidth, 91, 158, 86));
                } else if (scrollY > imgeWidth) {
                    actionbarLv.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    actionbarView.setBackgroundColor(Color.argb(255, 229, 229, 229));
                    titleTxt.setTextColor(Color.argb(255, 91, 158, 86));
                } else if (scrollY < 0) {
                    actionbarLv.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    actionbarView.setBackgroundColor(Color.argb(0, 229, 229, 229));
                    titleTxt.setTextColor(Color.argb(0, 91, 158, 86));
                }
            }
        });
        intent = getIntent();
        collectionsharedPreferences = getSharedPreferences("collection", Context.MODE_PRIVATE);
        // Every message is posted on the main thread's queue. what 0, 1 and 2 show the activity
        // state worked out in getTime. what 3 rebuilds menuWindow, so that it reads guoqi and
        // productStatu again and gets a dismiss listener that also reloads recommendations.
        mHandler = new Handler() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // The activity has not started yet. customDigitalClock2 counts restTime down
                    // to the start. When it ends, customDigitalClock1 takes over with
                    // huodongstartTime, the whole activity length, and when that ends the hint
                    // shows the ended text in red.
                    case 0:
                        // 活动未开始
                        if (restTime > 0) {
                            // setDealTime turns the seconds into the hours, minutes and seconds
                            // array that TimeDownView takes. Both clocks stay hidden when restTime
                            // is zero or negative.
                            customDigitalClock2.setTimes(setDealTime(restTime));
                            if (!customDigitalClock2.isRun()) {
                                customDigitalClock2.run();
                            }
                            customDigitalClock2.setTimeListener(new TimeDownView.TimeEndListener() {

                                @Override
                                public void timeEnd() {
                                    hint.setText("剩余");
                                    customDigitalClock1.setVisibility(View.VISIBLE);
                                    customDigitalClock2.setVisibility(View.GONE);
                                    customDigitalClock1.setTimes(setDealTime(huodongstartTime));
                                    if (!customDigitalClock1.isRun()) {
                                        customDigitalClock1.run();
                                    }
                                    customDigitalClock1.setTimeListener(new TimeDownView.TimeEndListener() {

                                        @Override
                                        public void timeEnd() {
                                            customDigitalClock1.setVisibility(View.GONE);
                                            hint.setText("今日特惠已结束");
                                            hint.setTextColor(getResources().getColor(R.color.red));
                                        }
                                    });

                                }
                            });
                            hintLv.setVisibility(View.VISIBLE);
                            hint.setVisibility(View.VISIBLE);
                            customDigitalClock2.setVisibility(View.VISIBLE);
                            customDigitalClock1.setVisibility(View.GONE);
                            hint.setText("距离开始");
                            hint.setTextColor(getResources().getColor(R.color.logintitle_coler));
                        }

                        break;

                    // The activity is running: only customDigitalClock1 is shown, counting
                    // restTime (endTime - nowTime) down, and the hint turns red with the ended
                    // text at zero.
                    case 1:
                        // 活动进行中
                        if (restTime > 0) {
                            customDigitalClock1.setTimes(setDealTime(restTime));
                            if (!customDigitalClock1.isRun()) {
                                customDigitalClock1.run();
                            }
                            customDigitalClock1.setTimeListener(new TimeDownView.TimeEndListener() {

                                @Override
                                public void timeEnd() {
                                    customDigitalClock1.setVisibility(View.GONE);
                                    hint.setText("今日特惠已结束");
                                    hint.setTextColor(getResources().getColor(R.color.red));
                                }
                            });
                            hintLv.setVisibility(View.VISIBLE);
                            hint.setVisibility(View.VISIBLE);
                            customDigitalClock1.setVisibility(View.VISIBLE);
                            customDigitalClock2.setVisibility(View.GONE);
                            hint.setText("剩余");
                            hint.setTextColor(getResources().getColor(R.color.logintitle_coler));
                        }
                        break;
                    // The activity is over: both clocks are hidden and nothing more is counted.
                    case 2:
                        // 活动已结束
                        customDigitalClock2.setVisibility(View.GONE);
                        customDigitalClock1.setVisibility(View.GONE);
                        hint.setVisibility(View.VISIBLE);
                        hint.setText("今日特惠已结束");
                        hint.setTextColor(getResources().getColor(R.color.red));
                        break;
                    // Messages are handled after initView returns, so this popup replaces the one
                    // built near the end of initView even when the message is sent first. The
                    // SelectPicPopupWindow constructor reads guoqi and productStatu, which is why
                    // getTime sends this message only after it has set guoqi.
                    case 3:
                        menuWindow = new SelectPicPopupWindow(ProductDetailsActivity.this, null);

                        // 商品规格中的默认商品的详情
                        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                // The old product gets a browse record of type "1" and the product
                                // picked in the popup gets one of type "0". In this file "0" is
                                // sent when a product starts being shown and "1" when it stops
                                // being shown.
                                type = "1";
                                savaUserpowserecord(proCodeStr, childCaCodeStr, type);
                                // Makes the popup's choice the page's product, then reloads its
                                // details and recommendations. The price, name and spec label are
                                // put on screen from the fields that getproductbypbs filled.
                                proCodeStr = winProCodeStr;
                                childCaCodeStr = winChildCaCodeStr;
                                imgeCount = winImgeCount;
                                viewBg.setVisibility(View.GONE);
                                type = "0";
                                savaUserpowserecord(proCodeStr, childCaCodeStr, type);
                                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                                nameValuePairs.add(new BasicNameValuePair("productcode", proCodeStr));
                                if (NetUtil.isConnnected(ProductDetailsActivity.this)) {
                                    new GetProductDetail("http://shop.example/app/mobile/getproductdetail.do", nameValuePairs).execute();
                                }
                                // 获取推荐商品的集合
                                List<BasicNameValuePair> nameValue = new ArrayList<BasicNameValuePair>();
                                nameValue.add(new BasicNameValuePair("ccode", childCaCodeStr));
                                nameValue.add(new BasicNameValuePair("bcode", businessCodeStr));
                                if (NetUtil.isConnnected(ProductDetailsActivity.this)) {
                                    Log.v("nameValue", nameValue + "");
                                    new Getproductbyrandom("http://shop.example/app/mobile/productbyrandom.do", nameValue).execute();
                                }
                                // 倒计时
                                hintLv.setVisibility(View.GONE);
                                hint.setVisibility(View.GONE);
                                customDigitalClock1.setVisibility(View.GONE);
                                customDigitalClock2.setVisibility(View.GONE);
                                // 规格中的商品信息
                                goods_name.setText(proNameStr);
                                // 设置价格
                                goods_prices.setText(proPriceStr);
                                // The discount badge and the struck-out reference price appear
                                // only when both prices are non-empty and the reference price is
                                // higher. For example 8 and 10 give getPercent(8.0, 10.0) =
                                // "8.0折". A price that is not a number makes Double.parseDouble
                                // throw.
                                if (proPriceStr != null && !"".equals(proPriceStr) && refPriceStr != null && !"".equals(refPriceStr)) {
                                    double proprice = Double.parseDouble(proPriceStr);
                                    double refprice = Double.parseDouble(refPriceStr);
                                    if (refprice > proprice) {
                                        zhekouTxt.setText(getPercent(proprice, refprice));
                                        zhekouTxt.setVisibility(View.VISIBLE);
                                        refPriceTxt.setVisibility(View.VISIBLE);
                                        refPriceTxt.setText("￥" + refprice);
                                        refPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                    } else {
                                        refPriceTxt.setVisibility(View.GONE);
                                        zhekouTxt.setVisibility(View.GONE);
                                    }
                                }
                                if (!"".equals(spacStr) && spacStr != null) {
                                    spacNametxt.setText(spacStr);
                                    spacNametxt.setVisibility(View.VISIBLE);
                                } else {
                                    spacNametxt.setVisibility(View.GONE);
                                }

                                guige.setText(guigeStr);
                                // The favourite state is whether the "collection" preferences hold
                                // the product code as a key.
                                if (collectionsharedPreferences
                                        .contains(proCodeStr)) {
                                    proCollectionBtn.setImageBitmap(BPUtil.readBitMap(ProductDetailsActivity.this, R.drawable.start_collection_red));
                                    start = "1";
                                } else {
                                    proCollectionBtn.setImageBitmap(BPUtil.readBitMap(ProductDetailsActivity.this, R.drawable.start_collection_white));
                                    start = null;
                                }
                                // Product state "0" is normal. "1" and "2" change the buy label,
                                // and any other non-"0" value only greys it. Every non-"0" state
                                // sets guoqi to "4", so buying and adding to the cart stop.
                                if (productStatu != null && !"".equals(productStatu)) {
                                    if (!productStatu.equals("0")) {
                                        if (productStatu.equals("1")) {
                                            nowBuy.setText("已售罄");
                                        } else {
                                            if (productStatu.equals("2")) {
                                                nowBuy.setText("已抢光");
                                            }
                                        }
                                        productStatuTxt.setVisibility(View.VISIBLE);
                                        guoqi = "4";
                                        nowBuy.setBackground(getResources().getDrawable(R.drawable.guoqi_btn));
                                        add_cart_btn.setBackground(getResources().getDrawable(R.drawable.guoqi_btn));
                                    } else {
                                        productStatuTxt.setVisibility(View.GONE);

                                    }
                                }
                            }
                        });
                        break;

                    default:
                        break;
                }

            }
        };
        // The "products" extra is required: its absence makes the next line throw, because every
        // following step reads from it.
        if (intent != null) {
            products = (Products) intent.getSerializableExtra("products");
            proCodeStr = products.getProCode();
            childCaCodeStr = products.getChildcaCode();
            brandStr = products.getBrandCode();
            pgCodeStr = products.getPgCode();
            specCodeStr = products.getSpecCode();
            sellerCode = products.getSellerCode();
            // sellerCode goes into the local cart query's selection arguments, and those must not
            // be null, so a missing value becomes "".
            if (sellerCode == null) {
                sellerCode = "";
            }
            Log.v("attriList", attriList + "");
            winProCodeStr = proCodeStr;
            winChildCaCodeStr = childCaCodeStr;

            winImgeCount = imgeCount;

            productStatu = products.getProductState();

            // Same state handling as the popup-rebuild branch of the handler. A non-"0" state also
            // asks for a popup rebuild, so the popup shows the sold-out label.
            if (productStatu != null && !"".equals(productStatu)) {
                if (!productStatu.equals("0")) {
                    if (productStatu.equals("1")) {
                        nowBuy.setText("已售罄");
                    } else {
                        if (productStatu.equals("2")) {
                            nowBuy.setText("已抢光");
                        }
                    }
                    productStatuTxt.setVisibility(View.VISIBLE);
                    guoqi = "4";
                    nowBuy.setBackground(getResources().getDrawable(R.drawable.guoqi_btn));
                    add_cart_btn.setBackground(getResources().getDrawable(R.drawable.guoqi_btn));
                    // Product states other than "0" skip the activity check, so no countdown is
                    // shown for them.
                    Message msg = new Message();
                    msg.what = 3;
                    mHandler.sendMessage(msg);
                } else {
                    productStatuTxt.setVisibility(View.GONE);
                    activityType = products.getActivityType();
                    Log.v("activityType", activityType + "");
                    // Activity products with a begin time get their state from the server clock in
                    // getTime. Those without one, and non-activity products, only ask for the
                    // popup rebuild, and guoqi keeps "1".
                    if (!"".equals(activityType) && activityType != null && !activityType.equals("0")) {
                        if (!"".equals(products.getBeginTime()) && products.getBeginTime() != null) {
                            // Both begin and end times must be at least 19 characters, "yyyy-MM-dd
                            // HH:mm:ss"; anything after that is dropped. A parse failure is only
                            // logged, and the field being set keeps its previous value (0 the
                            // first time).
                            startTimes = products.getBeginTime().substring(0, 19);
                            endTimes = products.getEndTime().substring(0, 19);

                            try {
                                startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTimes).getTime() / 1000;
                                endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTimes).getTime() / 1000;
                            } catch (java.text.ParseException e) {
                                e.printStackTrace();
                            }
                            // Offline, getTime never runs, so there is no countdown, guoqi stays
                            // "1" and the popup built below is kept.
                            if (NetUtil.isConnnected(ProductDetailsActivity.this)) {
                                new getTime().execute();
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = 3;
                            mHandler.sendMessage(msg);
                        }

                        // activityCode is read only for activity products and otherwise keeps "0".
                        // It is part of the cart key and of the purchase-limit check.
                        if (!activityType.equals("0")) {
                            activityCode = products.getActivityCode();
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = 3;
                        mHandler.sendMessage(msg);
                    }

                }
            }
            // spacStr is shown below the name when it is non-empty. It is reassigned by
            // getproductbypbs, and the popup-rebuild dismiss listener shows it again.
            spacStr = products.getSpecName();
            if (!"".equals(spacStr) && spacStr != null) {
                spacNametxt.setText(spacStr);
                spacNametxt.setVisibility(View.VISIBLE);
            } else {
                spacNametxt.setVisibility(View.GONE);
            }
            fscode = products.getFlashSaleCode();

            if (fscode == null || "".equals(fscode)) {
                fscode = "0";
            }
            System.out.println(proCodeStr);
            System.out.println(childCaCodeStr);
            type = "0";
            // Records the start of viewing this product. It is sent only when the user and all
            // codes are known.
            savaUserpowserecord(proCodeStr, childCaCodeStr, type);
            proNameStr = products.getProName();
            goods_name.setText(proNameStr);
            proPriceStr = products.getProPrice();
            refPriceStr = products.getRefPrice();
            goods_prices.setText(proPriceStr);
            if (proPriceStr != null && !"".equals(proPriceStr) && refPriceStr != null && !"".equals(refPriceStr)) {
                double proprice = Double.parseDouble(proPriceStr);
                double refprice = Double.parseDouble(refPriceStr);
                if (refprice > proprice) {
                    zhekouTxt.setText(getPercent(proprice, refprice));
                    zhekouTxt.setVisibility(View.VISIBLE);
                    refPriceTxt.setVisibility(View.VISIBLE);
                    refPriceTxt.setText("￥" + refprice);
                    refPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    refPriceTxt.setVisibility(View.GONE);
                    zhekouTxt.setVisibility(View.GONE);
                }
            }

            proPriceStr = products.getProPrice();
            // The constructor copies the current product into the popup widgets right away. That
            // is why the handler rebuilds it once guoqi or the product state change.
            menuWindow = new SelectPicPopupWindow(ProductDetailsActivity.this, null);

            // 商品规格中的默认商品的详情
            menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                // This listener belongs to the first popup. It puts the popup's chosen codes back
                // on the page and reloads details, which also reload recommendations. Unlike the
                // handler's version it does not restore imgeCount or show the spec label again.
                @Override
                public void onDismiss() {
                    type = "1";
                    savaUserpowserecord(proCodeStr, childCaCodeStr, type);
                    viewBg.setVisibility(View.GONE);
                    // Without these copies, a spec picked in the popup would never reach the page,
                    // because getproductbypbs writes only the win* fields.
                    childCaCodeStr = winChildCaCodeStr;
                    proCodeStr = winProCodeStr;
                    List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("productcode", proCodeStr));
                    if (NetUtil.isConnnected(ProductDetailsActivity.this)) {
                        new GetProductDetail("http://shop.example/app/mobile/getproductdetail.do", nameValuePairs).execute();
                    }
                    goods_name.setText(proNameStr);
                    goods_prices.setText(proPriceStr);
                    if (collectionsharedPreferences
                            .contains(proCodeStr)) {
                        proCollectionBtn.setImageBitmap(BPUtil.readBitMap(ProductDetailsActivity.this, R.drawable.start_collection_red));
                        start = "1";
                    } else {
                        proCollectionBtn.setImageBitmap(BPUtil.readBitMap(ProductDetailsActivity.this, R.drawable.start_collection_white));
                        start = null;
                    }
                    type = "0";
                    if (proPriceStr != null && !"".equals(proPriceStr) && refPriceStr != null && !"".equals(refPriceStr)) {
                        double proprice = Double.parseDouble(proPriceStr);
                        double refprice = Double.parseDouble(refPriceStr);
                        if (refprice > proprice) {
                            zhekouTxt.setText(getPercent(proprice, refprice));
                            zhekouTxt.setVisibility(View.VISIBLE);
                            refPriceTxt.setVisibility(View.VISIBLE);
                            refPriceTxt.setText("￥" + refprice);
                            refPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        } else {
                            refPriceTxt.setVisibility(View.GONE);
                            zhekouTxt.setVisibility(View.GONE);
                        }
                    }
                    savaUserpowserecord(proCodeStr, childCaCodeStr, type);
                }
            });
            // Sets the favourite icon and start from the "collection" preferences before any
            // server data has arrived.
            if (collectionsharedPreferences
                    .contains(proCodeStr)) {
                proCollectionBtn.setImageBitmap(BPUtil.readBitMap(ProductDetailsActivity.this, R.drawable.start_collection_red));
                start = "1";
            } else {
                proCollectionBtn.setImageBitmap(BPUtil.readBitMap(ProductDetailsActivity.this, R.drawable.start_collection_white));
                start = null;
            }

            // The first detail request. Its reply fills the description, attributes and pictures,
            // and then starts the recommendation and review chain.
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("productcode", proCodeStr));
            if (NetUtil.isConnnected(this)) {
                new GetProductDetail("http://shop.example/app/mobile/getproductdetail.do", nameValuePairs).execute();
            }

        }
        // The ticket is read after the intent handling and again in onResume, so a login made
        // elsewhere takes effect when the user comes back.
        if (mySharedPreferences.contains(LoginJsonClass.TICKET)) {
            userTicketStr = mySharedPreferences.getString(LoginJsonClass.TICKET, "");
        }

        // 获取可选规格的集合
        List<BasicNameValuePair> bnvp = new ArrayList<BasicNameValuePair>();
        // The spec list is asked for only when the product has a group code. Without one the spec
        // box stays empty and guige keeps its layout text.
        if (pgCodeStr != null && !"".equals(pgCodeStr)) {
            bnvp.add(new BasicNameValuePair("gcode", pgCodeStr));
            if (NetUtil.isConnnected(this)) {
                new GetProInfoBygCode("http://shop.example/app/mobile/getproinfobygcode.do", bnvp).execute();
            }
        }
        // 推荐商品的item监听
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Recommendation requests first reset listproduct to an empty list, so taps while
                // one is loading, or past the list's end, are ignored.
                if (position >= listproduct.size()) {
                    return;
                }
                // 存储用户浏览记录
                type = "1";
                // The current product is recorded as no longer shown before a new instance of this
                // same activity opens for the recommendation.
                savaUserpowserecord(proCodeStr, childCaCodeStr, type);
                Intent intents = new Intent(ProductDetailsActivity.this, ProductDetailsActivity.class);
                Products product = new Products();
                product.setProCode(listproduct.get(position).getProductCode());

                product.setChildcaCode(listproduct.get(position).getChildcaCode());
                product.setProPrice(listproduct.get(position).getSalePrice());

                product.setRefPrice(listproduct.get(position).getRefPrice());
                product.setProName(listproduct.get(position).getProductName());
                product.setBrandCode(listproduct.get(position).getBrandCode());
                product.setPgCode(listproduct.get(position).getPgCode());
                product.setSpecCode(listproduct.get(position).getSpecCode());
                // Recommendations always open as plain products: flash sale code and activity type
                // are forced to "0", so no countdown is set up for them.
                product.setFlashSaleCode("0");
                product.setProductState(listproduct.get(position).getProductState());
                product.setSellerCode(listproduct.get(position).getSellerCode());
                product.setActivityType("0");
                intents.putExtra("products", product);
                startActivity(intents);
            }

        });
    }

    /**
     * Sends a browse record only when userCode, the business code, the product code and the child
     * category code are all non-empty and the device is online; otherwise it does nothing. The
     * reply is only logged.
     */
    private void savaUserpowserecord(String proCodeStr,
                                     String childCaCodeStr, String type) {
        if (userCode != null && !"".equals(userCode)) {
            if (businessCodeStr != null && !"".equals(businessCodeStr)) {
                if (proCodeStr != null && !"".equals(proCodeStr)) {
                    if (childCaCodeStr != null && !"".equals(childCaCodeStr)) {
                        List<BasicNameValuePair> bowserecord = new ArrayList<BasicNameValuePair>();
                        bowserecord.add(new BasicNameValuePair("businessCode",
                                businessCodeStr));
                        bowserecord
                                .add(new BasicNameValuePair("proCode", proCodeStr));
                        bowserecord.add(new BasicNameValuePair("childCode",
                                childCaCodeStr));
                        bowserecord.add(new BasicNameValuePair("userCode",
                                userCode));
                        bowserecord.add(new BasicNameValuePair("type", type));
                        Log.v("bowserecord", bowserecord + "");
                        if (NetUtil.isConnnected(this)) {
                            new SaveBowserecord("http://shop.example/app/mobile/saveuserbowserecord.do",
                                    bowserecord).execute();
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理秒杀时间，返回的数组中下标1、2、3分别为时、分、秒
     *
     * @param time 剩余秒数
     */
    public int[] setDealTime(long time) {

        // Days are folded into hours, and index 0 of the array is left at 0. For example 90061 s
        // is 1 day and 3661 s, so hours = 1 + 24 = 25, minutes = 3661 % 3600 / 60 = 1 and seconds
        // = 1.
        long day = time / (24 * 60 * 60);
        long hours = (time % (24 * 60 * 60) / (60 * 60)) + day * 24;
        long minutes = (time % (24 * 60 * 60) % (60 * 60)) / 60;
        long second = (time % (24 * 60 * 60) % (60 * 60)) % 60;

        int[] times = new int[4];
        times[1] = (int) hours;
        times[2] = (int) minutes;
        times[3] = (int) second;
        return times;
    }

    @Override
    protected void onResume() {
        // 再次加载时，刷新购物车中的信息
        super.onResume();

        // Reloaded each time, so the badge picks up cart changes made in other screens.
        sharedPreferences = getSharedPreferences("carts", Context.MODE_PRIVATE);

        // With a ticket the badge shows the server cart count cached in "number"; without one it
        // counts the local database cart through setCartNum. A stored "number" that is not an
        // integer makes parseInt throw.
        if (mySharedPreferences.contains(LoginJsonClass.TICKET)) {
            String num = sharedPreferences.getString("number", "0");
            number = Integer.parseInt(num);
            cardcount.setText(number + "");
        } else {
            setCartNum();
        }
        if (mySharedPreferences.contains(LoginJsonClass.TICKET)) {
            userTicketStr = mySharedPreferences.getString(LoginJsonClass.TICKET, "");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.browerecord_:
                startActivity(new Intent(ProductDetailsActivity.this, UserBrowserecordActivity.class));

                break;
            // The icon and start flip at once when online, before the server answers. Offline, the
            // tap does nothing. A code "7" reply then reloads the stored favourite list through
            // updateCollectProduct.
            case R.id.add_proCollection:
                // 判断商品是否已经收藏
                if ("1".equals(start)) {
                    List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("userticket",
                            userTicketStr));
                    nameValuePairs.add(new BasicNameValuePair("pcode", proCodeStr));
                    if (NetUtil.isConnnected(this)) {
                        // Both calls send userTicketStr even when it is empty. The login-required
                        // reply codes then send the user to the login screen.
                        proCollectionBtn.setImageBitmap(BPUtil.readBitMap(ProductDetailsActivity.this, R.drawable.start_collection_white));
                        start = null;
                        new DeleteCollect("http://shop.example/app/mobile/delcollectbycode.do", nameValuePairs)
                                .execute();
                    }

                } else {
                    List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("userticket",
                            userTicketStr));
                    nameValuePairs.add(new BasicNameValuePair("pcode", proCodeStr));
                    if (NetUtil.isConnnected(this)) {
                        proCollectionBtn.setImageBitmap(BPUtil.readBitMap(ProductDetailsActivity.this, R.drawable.start_collection_red));
                        start = "1";
                        new SaveCollect("http://shop.example/app/mobile/saveusercollect.do", nameValuePairs)
                                .execute();
                    }

                }
                break;
            // The spec row opens the popup, where specs and attributes are picked.
            case R.id.guigeLv:
                showWindow();
                break;
            // 两个按钮跳转商品评价的全部评价页面
            case R.id.evaluationBarLv:
                Intent intentEvaluationBar = new Intent(this, EvaluationListActivity.class);
                intentEvaluationBar.putExtra("proCode", proCodeStr);
                intentEvaluationBar.putExtra("totalCount", totalCount);
                intentEvaluationBar.putExtra("badCount", badCount);
                intentEvaluationBar.putExtra("midCount", midCount);
                intentEvaluationBar.putExtra("goodCount", goodCount);
                intentEvaluationBar.putExtra("imageCount", imageCount);
                startActivity(intentEvaluationBar);
                break;
            case R.id.evaluationlv:
                Intent intentEvaluation = new Intent(this, EvaluationListActivity.class);
                intentEvaluation.putExtra("proCode", proCodeStr);
                intentEvaluation.putExtra("totalCount", totalCount);
                intentEvaluation.putExtra("badCount", badCount);
                intentEvaluation.putExtra("midCount", midCount);
                intentEvaluation.putExtra("goodCount", goodCount);
                intentEvaluation.putExtra("imageCount", imageCount);
                startActivity(intentEvaluation);
                break;
            // The counter never goes below 1. It is read from the TextView's text, so that text
            // must stay an integer.
            case R.id.product_jian:
                if (Integer.parseInt(product_count.getText().toString()) > 1) {
                    product_count.setText(Integer.parseInt(product_count
                            .getText().toString()) - 1 + "");
                }
                break;
            case R.id.product_jia:
                product_count.setText(Integer.parseInt(product_count.getText()
                        .toString()) + 1 + "");
                break;
            case R.id.nowbuy:
                // Every attribute must be chosen first: one null slot in butes shows a toast and
                // stops. The chosen values are joined with ";", for example "color:red;size:L".
                if (attriList.size() != 0) {
                    productAttributes = "";
                    for (int i = 0; i < butes.length; i++) {
                        if (butes[i] == null) {
                            ToastUtils.show(this, "请选择商品属性");
                            return;
                        } else {

                            if (i == 0) {
                                productAttributes = productAttributes + butes[i];
                            } else {
                                productAttributes = productAttributes + ";" + butes[i];
                            }
                        }
                    }
                }
                // Buying checks userCode, while the cart checks the ticket.
                if (userCode != null && !"".equals(userCode)) {
                    // Activity type "2" first asks the server whether this user may still buy.
                    // CheckPalmProduct goes on to the order only on reply "2", and only while
                    // guoqi is "1".
                    if ("2".equals(activityType)) {
                        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
                        list.add(new BasicNameValuePair("userCode", userCode));
                        list.add(new BasicNameValuePair("activityCode", activityCode));
                        list.add(new BasicNameValuePair("activityType", activityType));
                        list.add(new BasicNameValuePair("businessCode", businessCodeStr));
                        list.add(new BasicNameValuePair("proCode", proCodeStr));
                        if (NetUtil.isConnnected(this)) {
                            new CheckPalmProduct("http://shop.example/app/mobile/checkusercanbuy.do", list).execute();
                        }

                    } else {
                        // For every other type the order opens only while guoqi is "1". Otherwise
                        // the tap does nothing, and the button's grey look is the only feedback.
                        if (guoqi.equals("1")) {
                            nowBuyProduct(proCodeStr, proPriceStr,
                                    fscode, childCaCodeStr, specCodeStr, pgCodeStr,
                                    brandStr, proNameStr, activityCode, activityType, sellerCode, productAttributes);
                        }
                    }

                } else {
                    // 关闭当前窗体到登录窗体
                    finish();
                    // Without a userCode this screen closes before the login screen opens, so
                    // after login the user does not come back to this product.
                    openActivity(LoginActivity.class);
                }
                break;
            // 加入购物车
            case R.id.add_cart_btn:
                addToCart();
                break;
            case R.id.car:
                Intent intentFragment = new Intent(this, CartSwipeActivity.class);
                startActivity(intentFragment);
                break;
            // Both exits record the product as no longer shown first. The close button leaves it
            // to AppManager to shut this activity class down, instead of calling finish.
            case R.id.product_return_img:
                type = "1";
                savaUserpowserecord(proCodeStr, childCaCodeStr, type);
                finish();
                break;
            case R.id.product_return_close:
                type = "1";
                savaUserpowserecord(proCodeStr, childCaCodeStr, type);

                AppManager.getInstance().killActivity(ProductDetailsActivity.class);
                break;

            default:
                break;
        }

    }

    /**
     * 显示选购窗口
     */
    private void showWindow() {
        // Starts the popup from the page's product, so a spec picked and abandoned earlier does
        // not carry over.
        winChildCaCodeStr = childCaCodeStr;
        winProCodeStr = proCodeStr;
        // The popup is anchored to the bottom of the menu view. Its scroll area is then set to 4/9
        // of the screen height, for example 1920 * 4 / 9 = 853 px, and the dim background view is
        // shown.
        menuWindow.showAtLocation(menu, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 设置layout在PopupWindow中显示的位置

        menuWindow.getContentView().measure(0, 0);
        int height = menuWindow.getContentView().getMeasuredHeight();
        Log.v("height", height + "");
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int h = metric.heightPixels;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, h * 4 / 9);
        sv.setLayoutParams(lp);
        viewBg.setVisibility(View.VISIBLE);
    }

    private void setProductAtt() {
    }

    /**
     * 加入购物车
     */
    private void addToCart() {
        // Adds one unit while guoqi is "1". A product with attributes only opens the popup,
        // because the choices are made there. Otherwise a user without a ticket gets a local
        // database row and a user with one gets a server request. When guoqi is anything else,
        // nothing happens.
        if ("".equals(userTicketStr)) {
            if (guoqi.equals("1")) {
                if (attriList.size() != 0) {
                    showWindow();
                } else {
                    if (attriList.size() != 0) {
                        productAttributes = "";
                        for (int i = 0; i < butes.length; i++) {
                            if (butes[i] == null) {
                                ToastUtils.show(this, "请选择商品属性");
                                return;
                            } else {

                                if (i == 0) {
                                    productAttributes = productAttributes + butes[i];
                                } else {
                                    productAttributes = productAttributes + ";" + butes[i];
                                }
                            }
                        }
                    }
                    insertdata(brandStr, businessCodeStr,
                            pgCodeStr, proCodeStr, proNameStr,
                            proPriceStr, childCaCodeStr, fscode, "1", specCodeStr, activityCode, activityType, sellerCode, productAttributes);

                }
            }

        } else {
            if (guoqi.equals("1")) {
                if (attriList.size() != 0) {
                    showWindow();
                } else {
                    if ("".equals(fscode) || fscode == null) {
                        fscode = "0";
                    }
                    addToCartByAsyncTask(userTicketStr, proCodeStr, "1",
                            proPriceStr, businessCodeStr, fscode, activityCode, activityType);
                }

            }
        }

    }

    /**
     * Builds the server cart request. When the product has attributes, they must all be chosen and
     * are sent joined with ";". One unchosen attribute shows a toast and no request is sent.
     */
    private void addToCartByAsyncTask(String userTicketStr, String proCodeStr, String productNum, String productPrice, String bcodeStr, String fscode, String activityCode, String activityType) {
        List<BasicNameValuePair> bs = new ArrayList<BasicNameValuePair>();
        bs.add(new BasicNameValuePair("userticket", userTicketStr));
        bs.add(new BasicNameValuePair("pcode", proCodeStr));
        bs.add(new BasicNameValuePair("quantity", productNum));
        bs.add(new BasicNameValuePair("price", productPrice));
        bs.add(new BasicNameValuePair("bcode", bcodeStr));
        bs.add(new BasicNameValuePair("fscode", fscode));
        bs.add(new BasicNameValuePair("activityCode", activityCode));
        bs.add(new BasicNameValuePair("activityType", activityType));
        if (attriList.size() != 0) {
            productAttributes = "";
            for (int i = 0; i < butes.length; i++) {
                if (butes[i] == null) {
                    ToastUtils.show(this, "请选择商品属性");
                    return;
                } else {

                    if (i == 0) {
                        productAttributes = productAttributes + butes[i];
                    } else {
                        productAttributes = productAttributes + ";" + butes[i];
                    }
                }
            }
            bs.add(new BasicNameValuePair("productAttributes", productAttributes));
        }
        // sellerCode is sent even when it is "", the value a missing code was replaced with.
        bs.add(new BasicNameValuePair("sellerCode", sellerCode));
        Log.v("bs", bs + "");
        if (NetUtil.isConnnected(this)) {
            new AddToCartForPalmSpike("http://shop.example/app/mobile/saveusercartva.do", bs).execute();
        }

    }

    /**
     * 购买商品
     */
    private void nowBuyProduct(String proCodeStr, String proPriceStr, String fscode,
                               String childCaCodeStr, String specCodeStr, String pgCodeStr,
                               String brandStr, String proNameStr, String activityCode, String activityType, String sellerCode, String productAttributes) {
        // 传递需要购买的商品数据
        Product product = new Product();
        // Opens order creation through an implicit intent action with a one-item list. Quantity is
        // always "1" here, whatever the page's counter shows, and attributes are attached only
        // when non-empty.
        product.setQuantity("1");
        product.setProductCode(proCodeStr);
        product.setSalePrice(proPriceStr);
        product.setFlashSaleCode(fscode);
        product.setChildcaCode(childCaCodeStr);
        product.setSpecCode(specCodeStr);
        product.setPgCode(pgCodeStr);
        product.setBrandCode(brandStr);
        product.setProductName(proNameStr);
        product.setActivityCode(activityCode);
        product.setActivityType(activityType);
        product.setProductCount(0 + "");
        product.setSellerCode(sellerCode);
        if (productAttributes != null && !"".equals(productAttributes)) {
            product.setProductAttributesValue(productAttributes);
        }

        List<Product> productList = new ArrayList<Product>();
        productList.add(product);

        // The intent field is replaced here, so later reads of intent return this order intent
        // instead of the one that started the screen.
        intent = new Intent();
        intent.putExtra("list", (Serializable) productList);
        intent.setAction("android.intent.action.activityOrderCreate");
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("onPause");
        // 回收内存
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key records the product as no longer shown and finishes. The method returns
        // false for every key, so none is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            type = "1";
            savaUserpowserecord(proCodeStr, childCaCodeStr, type);
            finish();
        }
        return false;
    }

    /**
     * 新建一个类继承PopupWindow
     */
    class SelectPicPopupWindow extends PopupWindow {
        /**
         * The constructor reads state at the moment it runs: the first picture, price and name
         * from the original extra, the cart count from "carts", the state labels, and guoqi. The
         * itemsOnClick argument is not used. The content view is the shared view inflated in
         * findViewById, so building a new popup re-registers listeners on the same widgets.
         */
        public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
            super(context);

            // Pictures are named from the child category code, the product code and a 1-based
            // index; the popup always uses picture 1.
            ImageLoader.getInstance().displayImage("http://img.shop.example/images/mobile/product/" + childCaCodeStr + "/" + proCodeStr + "-1.jpg", proImage);
            proPrice.setText("￥" + products.getProPrice());
            proName.setText(products.getProName());

            // The popup badge shows the cached "number" count, or 0 when none is stored.
            if (sharedPreferences.contains("number")) {
                String num = sharedPreferences.getString("number", "0");
                number = Integer.parseInt(num);
                windowCardcount.setText(number + "");
            } else {
                windowCardcount.setText("0");
            }
            if (productStatu != null && !"".equals(productStatu)) {
                if (!productStatu.equals("0")) {
                    if (productStatu.equals("1")) {
                        windowNowBuy.setText("已售罄");
                    } else {
                        if (productStatu.equals("2")) {
                            windowNowBuy.setText("已抢光");
                        }
                    }
                    windowNowBuy.setBackground(getResources().getDrawable(R.drawable.guoqi_btn));
                    windowAddCart.setBackground(getResources().getDrawable(R.drawable.guoqi_btn));
                } else {
                    productStatuTxt.setVisibility(View.GONE);
                }
            }

            // guoqi "2" and "0" come from getTime, which sends the popup-rebuild message after
            // setting them, so these labels match the page.
            if (guoqi.equals("2")) {
                windowNowBuy.setText("已过期");
                windowNowBuy.setBackground(getResources().getDrawable(R.drawable.guoqi_btn));
                windowAddCart.setBackground(getResources().getDrawable(R.drawable.guoqi_btn));
            } else {
                if (guoqi.equals("0")) {
                    windowNowBuy.setText("未开始");
                    windowNowBuy.setBackground(getResources().getDrawable(R.drawable.guoqi_btn));
                    windowAddCart.setBackground(getResources().getDrawable(R.drawable.guoqi_btn));
                }
            }
            // Picking a spec looks up its group code and spec code by box index and asks the
            // server for that variant. An empty group code sends nothing.
            box.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {

                @Override
                public void onSelect(int position) {
                    pgcode = mapPgcode.get(position);
                    scode = scodeList.get(position);
                    List<BasicNameValuePair> bnames = new ArrayList<BasicNameValuePair>();
                    if (!pgcode.equals("")) {
                        bnames.add(new BasicNameValuePair("bcode", businessCodeStr));
                        bnames.add(new BasicNameValuePair("pgcode", pgcode));
                        bnames.add(new BasicNameValuePair("scode", scode));
                        Log.v("bnames", bnames + "");
                        if (NetUtil.isConnnected(ProductDetailsActivity.this)) {
                            new getproductbypbs("http://shop.example/app/mobile/getproductbypbs.do", bnames,
                                    position).execute();
                        }
                    }

                }
            });
            // The popup's add button works on the win* codes, the variant picked in the popup.
            // Without a ticket, activity type "2" opens login instead of adding. Any other type
            // adds to the local cart after the attribute check. With a ticket, the server request
            // is sent while guoqi is "1".
            windowAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("".equals(userTicketStr)) {
                        if ("2".equals(activityType)) {
                            openActivity(LoginActivity.class);
                        } else {
                            if (guoqi.equals("1")) {
                                if (attriList.size() != 0) {
                                    productAttributes = "";
                                    for (int i = 0; i < butes.length; i++) {
                                        if (butes[i] == null) {
                                            ToastUtils.show(ProductDetailsActivity.this, "请选择商品属性");
                                            return;
                                        } else {

                                            if (i == 0) {
                                                productAttributes = productAttributes + butes[i];
                                            } else {
                                                productAttributes = productAttributes + ";" + butes[i];
                                            }
                                        }
                                    }
                                }

                                // The attribute check loop above returns on the first unchosen
                                // attribute, so no row is written until every slot in butes is
                                // filled.
                                insertdata(brandStr, businessCodeStr,
                                        pgCodeStr, winProCodeStr, proNameStr,
                                        proPriceStr, winChildCaCodeStr,
                                        fscode, "1", specCodeStr, activityCode, activityType, sellerCode, productAttributes);
                            }
                        }
                    } else {
                        if (guoqi.equals("1")) {

                            addToCartByAsyncTask(userTicketStr, winProCodeStr,
                                    "1", proPriceStr, businessCodeStr, fscode, activityCode, activityType);
                        }
                    }

                }
            });

            // Same flow as the page's buy button, but the limit check and the order use the
            // popup's win* codes.
            windowNowBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (attriList.size() != 0) {
                        productAttributes = "";
                        for (int i = 0; i < butes.length; i++) {
                            if (butes[i] == null) {
                                ToastUtils.show(ProductDetailsActivity.this, "请选择商品属性");
                                return;
                            } else {

                                if (i == 0) {
                                    productAttributes = productAttributes + butes[i];
                                } else {
                                    productAttributes = productAttributes + ";" + butes[i];
                                }
                            }
                        }
                    }

                    if (userCode != null && !"".equals(userCode)) {
                        if ("2".equals(activityType)) {
                            List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
                            list.add(new BasicNameValuePair("userCode", userCode));
                            list.add(new BasicNameValuePair("activityCode", activityCode));
                            list.add(new BasicNameValuePair("activityType", activityType));
                            list.add(new BasicNameValuePair("businessCode", businessCodeStr));
                            list.add(new BasicNameValuePair("proCode", winProCodeStr));
                            if (NetUtil.isConnnected(ProductDetailsActivity.this)) {
                                new CheckPalmProduct("http://shop.example/app/mobile/checkusercanbuy.do", list).execute();
                            }

                        } else {
                            if (guoqi.equals("1")) {

                                nowBuyProduct(winProCodeStr, proPriceStr,
                                        fscode, winChildCaCodeStr,
                                        specCodeStr, pgCodeStr, brandStr,
                                        proNameStr, activityCode, activityType, sellerCode, productAttributes);
                            }
                        }

                    } else {
                        finish();
                        openActivity(LoginActivity.class);

                    }

                }
            });
            windowCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentFragment = new Intent(ProductDetailsActivity.this, CartSwipeActivity.class);
                    startActivity(intentFragment);
                }
            });
            // Tapping the product picture closes the popup, which runs its dismiss listener and so
            // reloads the page.
            proImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuWindow.dismiss();
                }
            });
            // The popup fills the width and wraps its content. Being focusable lets it take
            // touches and the back key while shown.
            this.setContentView(view);

            this.setWidth(LayoutParams.MATCH_PARENT);
            this.setHeight(LayoutParams.WRAP_CONTENT);

            this.setFocusable(true);

            ColorDrawable dw = new ColorDrawable(0x00000000);

            this.setBackgroundDrawable(dw);

            // 点击弹窗内容以外的区域时关闭弹窗
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // y is measured in the content view, so an ACTION_UP above the top of
                    // pop_layout, the dimmed strip, closes the popup. Every touch returns true.
                    int height = view.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Volley queue created in onCreate is stopped when the screen is destroyed.
        mRequestQueue.stop();
    }

    private void setproDescImg(int proDescImgCount) {
        productDetailImageview.setVisibility(View.VISIBLE);
        pro_main_details.setVisibility(View.GONE);

        // The description pictures come from a server page that takes the product code, the child
        // category code and the picture count. Showing it hides the plain text description.
        String url = "http://shop.example/app/mobile/getproductdetailimg.do" + "?productCode=" + proCodeStr + "&childCode=" + childCaCodeStr + "&count=" + proDescImgCount;
        Log.v("url", url);
        productDetailImageview.loadUrl(url);
    }

    /**
     * A count of 1 hides every dot. Other counts show the first count dots, at most the 15 in
     * markList, and highlight dot 0. A count of 0 also hides them all, since no index is below 0.
     */
    private void setmarkVisible(int count) {
        if (count == 1) {

            for (int i = 0; i < markList.size(); i++) {
                markList.get(i).setVisibility(View.GONE);
            }
        } else {
            for (int i = 0; i < markList.size(); i++) {
                if (i < count) {
                    markList.get(i).setVisibility(View.VISIBLE);
                } else {
                    markList.get(i).setVisibility(View.GONE);
                }
            }
            setmarkBkg(0);
        }
    }

    /**
     * Exactly one dot gets the selected image when position is below 15, and none does otherwise.
     */
    private void setmarkBkg(int position) {
        for (int i = 0; i < markList.size(); i++) {
            if (position == i) {
                markList.get(position).setImageResource(R.drawable.select_mark_detail);
            } else {
                markList.get(i).setImageResource(R.drawable.nomal_mark_productdetail);
            }
        }
    }

    /**
     * Each key of the JSON object becomes one attribute, and its comma-separated string becomes
     * values keyed 0..n-1. For example {"size":"S,M"} gives name "size" and values {0:"S", 1:"M"}.
     * A JSONException is logged, and the attributes read so far are returned.
     */
    private List<Map<String, Object>> setProductAttribute(JSONObject productAttrivute) {
        Log.v("productAttrivute", productAttrivute + "");
        List<Map<String, Object>> attriList = new ArrayList<Map<String, Object>>();
        try {
            Iterator<String> iterator = productAttrivute.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = productAttrivute.getString(key);
                String[] strArray = value.split(",");
                Map<Integer, String> strList = new HashMap<Integer, String>();
                for (int i = 0; i < strArray.length; i++) {
                    strList.put(i, strArray[i]);
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", key);
                map.put("values", strList);
                attriList.add(map);
            }

            Log.v("attriList", attriList + "");
            return attriList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attriList;
    }

    /**
     * Toast提示
     */
    private void showSuccess() {
        // One Toast instance is reused. The custom view is inflated on every call but attached
        // only when the toast is first made.
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.userdefinedtoast,
                (ViewGroup) findViewById(R.id.toast_layout));

        if (toast == null) {
            toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
        }
        toast.show();
    }

    /**
     * 获取商品的评价
     */
    private void getProductValuation() {
        // Asks for the first page of at most 5 reviews of type 1. GetProValuation fills the
        // preview list and the counts passed to the review list screen.
        List<BasicNameValuePair> evaluationparams = new ArrayList<BasicNameValuePair>();
        evaluationparams.add(new BasicNameValuePair("proCode", proCodeStr));
        evaluationparams.add(new BasicNameValuePair("type", 1 + ""));
        evaluationparams.add(new BasicNameValuePair("pageNum", 1 + ""));
        evaluationparams.add(new BasicNameValuePair("maxCount", 5 + ""));
        Log.v("evaluationparams", evaluationparams + "");
        if (NetUtil.isConnnected(this)) {
            new GetProValuation("http://shop.example/app/mobile/getproductevaluationbyprocode.do", evaluationparams).execute();
        }

    }

    /**
     * Loads the full product for proCodeStr. The reply fills the description, attributes, picture
     * pager, description pictures and sales count. Whatever the reply, onPostExecute then starts
     * the recommendation request, which in turn loads reviews.
     */
    private class GetProductDetail extends AsyncTask<Object, Object, JSONObject> {
        String url;
        List<BasicNameValuePair> nameValuePairs;

        public GetProductDetail(String url,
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
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            System.out.println(result);
            if (result != null) {
                Log.v("商品详情", "" + result);
                MobileItf mobileItfCarts = GsonTools.getObject(
                        result.toString(), MobileItf.class);
                String code = mobileItfCarts.getCode();
                if (code != null && !"".equals(code)) {
                    // Code "2" is the only code used, and any other code or a JSONException leaves
                    // the page as it was. The description text joins five product fields, and any
                    // field missing there is shown as "null".
                    if (code.equals("2")) {
                        try {

                            Product product = GsonTools.getObject(result
                                    .getString("data").toString(), Product.class);
                            proId = product.getId();
                            pro_main_details.setText("商品描述：" + product.getProductDesc() + "\n商品配料:" + product.getIngredient() + "\n储藏方法：" + product.getStorageMethod() + "\n保质期：" + product.getShelfLife() + "\n生产日期:详情见包装...");

                            currentProCodeStr = product.getProCode();
                            JSONObject json = result.getJSONObject("data");
                            // New attribute data replaces butes with an all-null array, so choices
                            // made for the previous product or variant are dropped. With no
                            // attribute map, attriList becomes empty and no choice is asked for.
                            if (json.has("productAttributeMaps")) {
                                JSONObject map = json.getJSONObject("productAttributeMaps");
                                attriList = setProductAttribute(map);
                                if (attriList.size() != 0) {
                                    adapter.setList(attriList);
                                    butes = new String[(attriList.size())];

                                    for (int i = 0; i < attriList.size(); i++) {
                                        Map<Integer, String> data = (Map<Integer, String>) attriList.get(i).get("values");
                                        String name = attriList.get(i).get("name") + "";
                                    }

                                } else {
                                    productAttributes = "";
                                    attriList = new ArrayList<Map<String, Object>>();
                                    adapter.setList(attriList);
                                }
                            } else {
                                productAttributes = "";
                                attriList = new ArrayList<Map<String, Object>>();
                                adapter.setList(attriList);
                            }

                            if (json.has("productImgcount")) {

                                String imageCountStr = json
                                        .getString("productImgcount");
                                if (imageCountStr != null) {
                                    // The picture count must be an integer string. This local
                                    // imgeCount hides the field of the same name, which stays
                                    // unchanged.
                                    final int imgeCount = Integer.parseInt(imageCountStr);
                                    setmarkVisible(imgeCount);
                                    images = new ArrayList<View>();
                                    for (int i = 0; i < imgeCount; i++) {
                                        View view1 = LayoutInflater.from(ProductDetailsActivity.this).inflate(R.layout.imageview3, null);
                                        ImageView img3 = (ImageView) view1.findViewById(R.id.imageview3);
                                        LayoutParams lp = new LayoutParams(imgeWidth, imgeWidth);
                                        img3.setLayoutParams(lp);
                                        img3.setScaleType(ImageView.ScaleType.FIT_XY);
                                        // Picture i is loaded as index i + 1, so the names run
                                        // from 1 to the count. The click handler passes the name
                                        // prefix, the count and the 0-based index p to the
                                        // full-screen picture screen.
                                        ImageLoader.getInstance().displayImage("http://img.shop.example/images/mobile/product/" + childCaCodeStr + "/"
                                                + proCodeStr + "-" + (i + 1) + ".jpg", img3);
                                        Log.v("url", "http://img.shop.example/images/mobile/product/" + childCaCodeStr + "/"
                                                + proCodeStr + "-" + (i + 1) + ".jpg");
                                        images.add(view1);
                                        final int p = i;
                                        images.get(p).setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent("android.intent.action.activityProductImageDetails");
                                                Bundle bundles = new Bundle();
                                                bundles.putString("imgurl", "http://img.shop.example/images/mobile/product/" + childCaCodeStr + "/"
                                                        + proCodeStr + "-");
                                                bundles.putInt("imgeCount", imgeCount);
                                                bundles.putInt("p", p);
                                                intent.putExtras(bundles);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                    goods_image_pager.setCurrentItem(0);
                                    productImgAdapter.setData(images);
                                    Log.v("images", images.size() + "");
                                }
                            }
                            // A positive count of description pictures switches to the WebView,
                            // while a missing or zero count shows the text description instead.
                            if (json.has("productDescImgcount")) {
                                String productDescImgcount = json.getString("productDescImgcount");
                                proDescImgCount = Integer.parseInt(productDescImgcount);
                                if (proDescImgCount > 0) {
                                    setproDescImg(proDescImgCount);
                                } else {
                                    productDetailImageview.setVisibility(View.GONE);
                                    pro_main_details.setVisibility(View.VISIBLE);
                                }
                            } else {
                                productDetailImageview.setVisibility(View.GONE);
                                pro_main_details.setVisibility(View.VISIBLE);
                            }
                            // The sold line appears only for a non-empty count other than "0".
                            String soldNum = product.getProductSales();
                            if (!"".equals(soldNum) && soldNum != null) {
                                if (!soldNum.equals("0")) {
                                    soldLv.setVisibility(View.VISIBLE);
                                    soldProNum.setText("已售" + soldNum + "件");
                                } else {
                                    soldLv.setVisibility(View.GONE);
                                }
                            } else {
                                soldLv.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Runs for a null reply and for any code, so recommendations and reviews always load
            // after a detail request.
            List<BasicNameValuePair> nameValue = new ArrayList<BasicNameValuePair>();
            nameValue.add(new BasicNameValuePair("ccode", childCaCodeStr));
            nameValue.add(new BasicNameValuePair("bcode", businessCodeStr));
            if (NetUtil.isConnnected(ProductDetailsActivity.this)) {
                new Getproductbyrandom("http://shop.example/app/mobile/productbyrandom.do", nameValue).execute();
            }
        }
    }

    /**
     * 加入购物车
     */
    private class AddToCart extends
            AsyncTask<Object, Object, String> {
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        String url;

        public AddToCart(String url,
                         List<BasicNameValuePair> list) {
            this.url = url;
            this.list = list;
        }

        @Override
        protected String doInBackground(Object... params) {
            return NetUtil.postRequest(url, list);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cpddialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            cpddialog.dismiss();
            if (result != null) {
                MobileItf mobileItfCarts = GsonTools.getObject(
                        result.toString(), MobileItf.class);
                String code = mobileItfCarts.getCode();
                String msg = mobileItfCarts.getMsg();
                if (code != null && !"".equals(code)) {
                    if (code.equals("7")) {
                        number += 1;
                        cardcount.setText(number + "");
                        windowCardcount.setText(number + "");
                        sharedPreferences.edit().putString(proCodeStr + fscode, 1 + "").commit();
                        String num = sharedPreferences.getString("number", "0");
                        int number = Integer.parseInt(num);
                        sharedPreferences.edit().putString("number", number + 1 + "").commit();
                        updateCart();
                        LayoutInflater inflater = getLayoutInflater();
                        View view = inflater.inflate(R.layout.userdefinedtoast, (ViewGroup) findViewById(R.id.toast_layout));

                        toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(view);

                        toast.show();
                    } else if (code.equals("0") || code.equals("1")) {
                        update();
                        if (attriList.size() != 0) {
                            showWindow();
                        } else {

                            if (attriList.size() != 0) {
                                productAttributes = "";
                                for (int i = 0; i < butes.length; i++) {
                                    if (butes[i] == null) {
                                        ToastUtils.show(ProductDetailsActivity.this, "请选择商品属性");
                                        return;
                                    } else {

                                        if (i == 0) {
                                            productAttributes = productAttributes + butes[i];
                                        } else {
                                            productAttributes = productAttributes + ";" + butes[i];
                                        }
                                    }
                                }
                            }
                            insertdata(brandStr, businessCodeStr,
                                    pgCodeStr, proCodeStr, proNameStr,
                                    proPriceStr, childCaCodeStr, fscode, "1", specCodeStr, activityCode, activityType, sellerCode, productAttributes);
                        }
                    }
                }
            }
        }
    }

    /**
     * The server cart request used by addToCartByAsyncTask. A progress dialog is shown from start
     * to reply. A null reply only closes the dialog.
     */
    private class AddToCartForPalmSpike extends
            AsyncTask<Object, Object, String> {
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        String url;

        public AddToCartForPalmSpike(String url,
                                     List<BasicNameValuePair> list) {
            this.url = url;
            this.list = list;
        }

        @Override
        protected String doInBackground(Object... params) {
            return NetUtil.postRequest(url, list);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cpddialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            cpddialog.dismiss();
            if (result != null) {
                MobileItf mobileItfCarts = GsonTools.getObject(
                        result.toString(), MobileItf.class);
                String code = mobileItfCarts.getCode();
                String msg = mobileItfCarts.getMsg();
                if (code != null && !"".equals(code)) {
                    // Code "9" is success. The in-memory number and both badges go up by one, the
                    // flag proCodeStr + fscode is set to "1", and the stored "number" goes up by
                    // one separately, starting from its own stored value.
                    if ("9".equals(code)) {
                        number += 1;
                        cardcount.setText(number + "");
                        windowCardcount.setText(number + "");
                        sharedPreferences.edit().putString(proCodeStr + fscode, 1 + "").commit();
                        String num = sharedPreferences.getString("number", "0");
                        int number = Integer.parseInt(num);
                        sharedPreferences.edit().putString("number", number + 1 + "").commit();
                        showSuccess();

                    } else if ("1".equals(code) || "0".equals(code)) {
                        // Codes "1" and "0" send the "update" broadcast and finish this screen.
                        // The code after that still runs: a product with attributes opens the
                        // popup, and one without goes into the local cart.
                        update();
                        if (attriList.size() != 0) {
                            showWindow();
                        } else {

                            if (attriList.size() != 0) {
                                productAttributes = "";
                                for (int i = 0; i < butes.length; i++) {
                                    if (butes[i] == null) {
                                        ToastUtils.show(ProductDetailsActivity.this, "请选择商品属性");
                                        return;
                                    } else {

                                        if (i == 0) {
                                            productAttributes = productAttributes + butes[i];
                                        } else {
                                            productAttributes = productAttributes + ";" + butes[i];
                                        }
                                    }
                                }
                            }
                            insertdata(brandStr, businessCodeStr,
                                    pgCodeStr, proCodeStr, proNameStr,
                                    proPriceStr, childCaCodeStr, fscode, "1", specCodeStr, activityCode, activityType, sellerCode, productAttributes);
                        }
                    } else {
                        // Any other code shows the server's message text.
                        ToastUtils.show(ProductDetailsActivity.this, msg);
                    }
                }
            }
        }
    }

    /**
     * 当操作数据库时，刷新购物车
     */
    protected void updateCart() {
        // Sends the "updateCart" broadcast with no extras.
        Intent intent = new Intent();
        intent.setAction("updateCart");
        sendBroadcast(intent);
    }

    /**
     * 收藏商品
     */
    private class SaveCollect extends
            AsyncTask<Object, Object, JSONObject> {
        String url;
        List<BasicNameValuePair> nameValuePairs;

        public SaveCollect(String url, List<BasicNameValuePair> nameValuePairs) {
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

        /**
         * The favourite icon was flipped before the request, and these branches leave it as it is.
         * Codes 0, 1, 2 and 4 mean a login is needed: a toast appears, update() finishes this
         * screen, and login opens. Code "7" reloads the stored favourites and shows the server
         * message.
         */
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            cpddialog.dismiss();
            if (result == null) {
                ToastUtils.show(ProductDetailsActivity.this, "收藏失败");
                return;
            }
            MobileItf mobileItfCarts = GsonTools.getObject(result.toString(), MobileItf.class);
            String code = mobileItfCarts.getCode();
            String msg = mobileItfCarts.getMsg();
            if (code != null && !"".equals(code)) {
                if (code.equals("0") || code.equals("1") || code.equals("2") || code.equals("4")) {
                    ToastUtils.show(ProductDetailsActivity.this, "请先登陆");
                    update();
                    ProductDetailsActivity.this.startActivity(new Intent(
                            ProductDetailsActivity.this, LoginActivity.class));
                } else if (code.equals("6") || code.equals("-1")) {
                    ToastUtils.show(ProductDetailsActivity.this, "收藏失败");
                } else if (code.equals("7")) {
                    updateCollectProduct();
                    ToastUtils.show(ProductDetailsActivity.this, msg);

                }
            }
        }
    }

    /**
     * 取消收藏商品
     */
    private class DeleteCollect extends
            AsyncTask<Object, Object, JSONObject> {
        String url;
        List<BasicNameValuePair> nameValuePairs;

        public DeleteCollect(String url, List<BasicNameValuePair> nameValuePairs) {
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
            // A null reply is dropped without a message, and the icon stays as the tap left it.
            if (result == null) {
                return;
            }
            MobileItf mobileItfCarts = GsonTools.getObject(result.toString(), MobileItf.class);
            String code = mobileItfCarts.getCode();
            String msg = mobileItfCarts.getMsg();
            if (code != null && !"".equals(code)) {
                if (code.equals("0") || code.equals("1") || code.equals("2") || code.equals("4")) {
                    ToastUtils.show(ProductDetailsActivity.this, "请先登陆");
                    update();
                    ProductDetailsActivity.this.startActivity(new Intent(
                            ProductDetailsActivity.this, LoginActivity.class));
                } else if (code.equals("6") || code.equals("-1")) {
                    ToastUtils.show(ProductDetailsActivity.this, "取消收藏失败");
                } else if (code.equals("7")) {
                    updateCollectProduct();
                    ToastUtils.show(ProductDetailsActivity.this, "取消收藏成功");
                }
            }
        }
    }

    /**
     * Loads the product for the spec picked in the popup. A code "3" reply fills the popup and the
     * shared purchase fields with the variant. The page's name, price and spec line change only
     * when the popup is dismissed.
     */
    private class getproductbypbs extends
            AsyncTask<Object, Object, JSONObject> {
        String url;
        List<BasicNameValuePair> nameValuePairs;
        int position;

        public getproductbypbs(String url,
                               List<BasicNameValuePair> nameValuePairs, int position) {
            this.url = url;
            this.nameValuePairs = nameValuePairs;
            this.position = position;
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

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            cpddialog.dismiss();
            if (result == null) {
                return;
            }
            MobileItf mobileItfCarts = GsonTools.getObject(
                    result.toString(), MobileItf.class);
            String code = mobileItfCarts.getCode();
            String msg = mobileItfCarts.getMsg();
            if (code != null && !"".equals(code)) {
                try {
                    if (code.equals("3")) {
                        Product products = GsonTools.getObject(
                                result.getString("data").toString(), Product.class);

                        JSONObject jsonObject1 = result.getJSONObject("data");

                        // Only the popup's code changes here; the dismiss listener copies it into
                        // proCodeStr.
                        winProCodeStr = products.getProductCode();
                        activityCode = "0";
                        activityType = "0";
                        fscode = "0";
                        // A variant is treated as a plain product: activity, flash sale and
                        // countdown state are dropped, both button sets get their normal look
                        // back, and the variant's own state then decides whether they turn grey
                        // again.
                        guoqi = "1";
                        // 选中的商品规格
                        guigeStr = (String) guigeList.get(position);
                        windowNowBuy.setText("立即购买");
                        windowNowBuy.setBackground(getResources()
                                .getDrawable(R.drawable.now_buy_btn));
                        windowAddCart.setBackground(getResources()
                                .getDrawable(R.drawable.add_tocar_btn));
                        nowBuy.setText("立即购买");
                        nowBuy.setBackground(getResources()
                                .getDrawable(R.drawable.now_buy_btn));
                        add_cart_btn.setBackground(getResources()
                                .getDrawable(R.drawable.add_tocar_btn));

                        productStatu = products.getProductState();
                        if (productStatu != null && !"".equals(productStatu)) {
                            if (!productStatu.equals("0")) {
                                if (productStatu.equals("1")) {
                                    windowNowBuy.setText("已售罄");
                                } else {
                                    if (productStatu.equals("2")) {
                                        windowNowBuy.setText("已抢光");
                                    }
                                }
                                guoqi = "4";
                                windowNowBuy.setBackground(getResources().getDrawable(R.drawable.guoqi_btn));
                                windowAddCart.setBackground(getResources().getDrawable(R.drawable.guoqi_btn));
                            }
                        }
                        // Attribute handling matches GetProductDetail, so butes is reset and the
                        // variant's attributes must be chosen again.
                        if (jsonObject1.has("productAttributeMaps")) {
                            JSONObject map = jsonObject1.getJSONObject("productAttributeMaps");
                            attriList = setProductAttribute(map);
                            if (attriList.size() != 0) {
                                adapter.setList(attriList);
                                butes = new String[(attriList.size())];

                                for (int i = 0; i < attriList.size(); i++) {
                                    Map<Integer, String> data = (Map<Integer, String>) attriList.get(i).get("values");
                                    String name = attriList.get(i).get("name") + "";
                                }

                            } else {
                                productAttributes = "";
                                attriList = new ArrayList<Map<String, Object>>();
                                adapter.setList(attriList);
                            }
                        } else {
                            productAttributes = "";
                            attriList = new ArrayList<Map<String, Object>>();
                            adapter.setList(attriList);
                        }

                        hintLv.setVisibility(View.GONE);
                        // These shared fields are what buying and adding to the cart read, so from
                        // here on they describe the variant, even before the popup is dismissed.
                        proPriceStr = products.getSalePrice();
                        sellerCode = products.getSellerCode();
                        if (sellerCode == null) {
                            sellerCode = "";
                        }

                        proPrice.setText("￥" + proPriceStr);
                        // The reference price is always shown struck out in the popup, with no
                        // comparison to the sale price.
                        refPriceStr = products.getRefPrice();
                        refPriceTxt.setText("￥" + refPriceStr);
                        refPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                        proNameStr = products.getProductName();
                        proName.setText(proNameStr);
                        winChildCaCodeStr = products.getChildcaCode();
                        // 图片只取一张
                        brandStr = products.getBrandCode();
                        pgCodeStr = products.getPgCode();
                        specCodeStr = products.getSpecCode();
                        ImageLoader.getInstance().displayImage("http://img.shop.example/images/mobile/product/" + winChildCaCodeStr + "/"
                                + winProCodeStr + "-" + 1 + ".jpg", proImage);

                        spacStr = products.getSpecName();
                        if (spacStr == null) {
                            spacStr = "";
                        }

                    } else {
                        // Any code other than "3" shows a "product not available" toast, and the
                        // fields keep their previous values.
                        ToastUtils.show(getApplicationContext(),
                                "暂时没有这个商品");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Loads every spec variant of the product group and fills the spec box. The three index maps
     * are replaced in the constructor, so they are empty while the request runs.
     */
    private class GetProInfoBygCode extends AsyncTask<Object, Object, JSONObject> {
        String url;
        List<BasicNameValuePair> nameValuePairs;

        public GetProInfoBygCode(String url,
                                 List<BasicNameValuePair> nameValuePairs) {
            this.url = url;
            this.nameValuePairs = nameValuePairs;
            mapPgcode = new HashMap<Integer, String>();
            scodeList = new HashMap<Integer, String>();
            guigeList = new HashMap<Integer, String>();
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
            if (result == null) {
                cpddialog.dismiss();
                return;
            }
            MobileItf mobileItfCarts = GsonTools.getObject(
                    result.toString(), MobileItf.class);
            String code = mobileItfCarts.getCode();
            String msg = mobileItfCarts.getMsg();
            if (code != null && !"".equals(code)) {
                // Code "3" carries a data array of products, one per spec. Their order gives the
                // box indexes used by the maps.
                if (code.equals("3")) {
                    JSONArray array = null;
                    try {
                        array = result.getJSONArray("data");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    List<Product> productList = GsonTools.getTList(array.toString(),
                            new TypeToken<List<Product>>() {
                            }.getType());
                    for (int i = 0; i < productList.size(); i++) {
                        Product products = productList.get(i);
                        String pgName = products.getPgName();
                        String specName = products.getSpecName();
                        String pgCode = products.getPgCode();
                        String specCode = products.getSpecCode();
                        guigeList.put(i, pgName + specName);
                        mapPgcode.put(i, pgCode);
                        scodeList.put(i, specCode);
                    }
                    // 把当前商品的规格换到第一位
                    for (int i = 0; i < scodeList.size(); i++) {
                        // Each entry whose spec code equals the current product's is swapped with
                        // index 0 in guigeList and scodeList. For example codes [A, B, C] with
                        // current spec C become [C, B, A].
                        if (scodeList.get(i).equals(specCodeStr)) {
                            String temp = guigeList.get(i);
                            guigeList.put(i, guigeList.get(0));
                            guigeList.put(0, temp);
                            scodeList.put(i, scodeList.get(0));
                            scodeList.put(0, specCodeStr);
                        }
                    }
                    // The label at index 0 is shown on the page's spec row and kept in guigeStr.
                    guigeStr = guigeList.get(0);
                    guige.setText(guigeList.get(0));
                    box.setData(guigeList);
                }
            }
            // The dialog is closed in every path after a reply, and in the null-reply path above.
            cpddialog.dismiss();
        }

    }

    /**
     * Started by updateCollectProduct after a favourite is saved or removed. It rebuilds the
     * "collection" preferences read at every favourite icon check.
     */
    private class GetCollectProlistBycode extends
            AsyncTask<Object, Object, JSONObject> {
        String url;
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        SharedPreferences.Editor editor;

        public GetCollectProlistBycode(String url,
                                       List<BasicNameValuePair> list) {
            this.url = url;
            this.list = list;
            // A reply with code "7" clears the stored collection and refills it, using each product
            // code as both key and value. Any other reply leaves it as it was. A product counts as
            // collected when its code is a key.
            editor = collectionsharedPreferences.edit();
        }

        @Override
        protected JSONObject doInBackground(Object... params) {
            return NetUtil.getResponseForPost(url, list);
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
            if (result != null) {

                MobileItf mobileItfCarts = GsonTools.getObject(
                        result.toString(), MobileItf.class);
                String code = mobileItfCarts.getCode();
                String msg = mobileItfCarts.getMsg();
                if (code != null && !"".equals(code)) {
                    if (code.equals("0") || code.equals("1")
                            || code.equals("2") || code.equals("4")) {
                    } else if (code.equals("6") || code.equals("-1")) {
                    } else if (code.equals("7")) {

                        try {
                            List<Product> productList = GsonTools.getTList(result
                                            .getJSONArray("data").toString(),
                                    new TypeToken<List<Product>>() {
                                    }.getType());
                            // Each put is committed on its own, so the stored set grows one code
                            // at a time after the clear.
                            editor.clear().commit();
                            for (int i = 0; i < productList.size(); i++) {
                                editor.putString(productList.get(i).getProductCode(), productList.get(i).getProductCode()).commit();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    /**
     * 根据商品子分类的条件推荐商品
     */
    private class Getproductbyrandom extends
            AsyncTask<Object, Object, JSONObject> {
        String url;
        List<BasicNameValuePair> nameValuePairs;

        public Getproductbyrandom(String url,
                                  List<BasicNameValuePair> nameValuePairs) {
            this.url = url;
            this.nameValuePairs = nameValuePairs;
            // Clearing the list here, before the request, keeps recommendation taps on the old
            // list from opening a product.
            listproduct = new ArrayList<Product>();
        }

        @Override
        protected JSONObject doInBackground(Object... params) {
            return NetUtil.getResponseForPost(url, nameValuePairs);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    MobileItf mobileItfCarts = GsonTools.getObject(
                            result.toString(), MobileItf.class);
                    String code = mobileItfCarts.getCode();
                    String msg = mobileItfCarts.getMsg();
                    if (code != null && !"".equals(code)) {
                        // On code "2" the list is parsed. Products with no name, and the one on
                        // the page, are then taken out. After each removal i steps back, so the
                        // element that moves into slot i is checked too. For example [nameless, Y]
                        // removes index 0, then checks Y at index 0.
                        if (code.equals("2")) {
                            try {
                                listproduct = GsonTools.getTList(result
                                                .getJSONArray("data").toString(),
                                        new TypeToken<List<Product>>() {
                                        }.getType());
                                // 去掉没有名称的商品和当前商品
                                for (int i = 0; i < listproduct.size(); i++) {
                                    if (listproduct.get(i).getProductName() == null || "".equals(listproduct.get(i).getProductName())) {
                                        listproduct.remove(i);
                                        i--;
                                        continue;
                                    } else {
                                        if (proCodeStr.equals(listproduct.get(i).getProductCode())) {
                                            listproduct.remove(i);
                                            i--;
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs for every non-null reply, and with an empty list after any exception,
                    // so reviews are always requested next. A null reply stops the chain, and
                    // reviews are not loaded.
                    listview.setFocusable(false);
                    goodsRlevantAdapter.setmList(listproduct);
                    getProductValuation();
                } catch (Exception e) {
                    e.printStackTrace();
                    listproduct = new ArrayList<Product>();
                    goodsRlevantAdapter.setmList(listproduct);
                    getProductValuation();
                }
            }
        }
    }

    /**
     * Answers whether the user may still buy an activity type "2" product. Code "2" opens the
     * order with the page's fields while guoqi is "1", and any other code shows the limit-reached
     * toast.
     */
    private class CheckPalmProduct extends
            AsyncTask<Object, Object, JSONObject> {
        String url;
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

        public CheckPalmProduct(String url,
                                List<BasicNameValuePair> list) {
            this.url = url;
            this.list = list;

        }

        @Override
        protected JSONObject doInBackground(Object... params) {
            return NetUtil.getResponseForPost(url, list);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result != null) {
                MobileItf mobileItfCarts = GsonTools.getObject(
                        result.toString(), MobileItf.class);
                String code = mobileItfCarts.getCode();
                if (code != null && !"".equals(code)) {
                    if (code.equals("2")) {
                        if (guoqi.equals("1")) {
                            nowBuyProduct(proCodeStr, proPriceStr,
                                    fscode, childCaCodeStr, specCodeStr,
                                    pgCodeStr, brandStr, proNameStr, activityCode, activityType, sellerCode, productAttributes);
                        }
                    } else {
                        ToastUtils.show(ProductDetailsActivity.this, "您购买的商品已达到限购数量");
                    }
                }

            }

        }
    }

    /**
     * Sends a browse record and does nothing with the reply except log it.
     */
    private class SaveBowserecord extends
            AsyncTask<Object, Object, JSONObject> {
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        String url;

        public SaveBowserecord(String url, List<BasicNameValuePair> list) {
            this.url = url;
            this.list = list;
        }

        @Override
        protected JSONObject doInBackground(Object... params) {
            return NetUtil.getResponseForPost(url, list);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            if (result != null) {
                Log.v("保存浏览记录", result + "");
            }
        }
    }

    private class UpdateQuantity extends
            AsyncTask<Object, Object, JSONObject> {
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
            if (result != null) {
                MobileItf mobileItfCarts = GsonTools.getObject(
                        result.toString(), MobileItf.class);
                String code = mobileItfCarts.getCode();
                String msg = mobileItfCarts.getMsg();
                if (code != null && !"".equals(code)) {
                    if (code.equals("7")) {
                        updateCart();
                        number += 1;
                        cardcount.setText(number + "");
                        windowCardcount.setText(number + "");
                        sharedPreferences.edit().putString(proCodeStr + fscode, ProNumber + 1 + "").commit();
                        String num = sharedPreferences.getString("number", "0");
                        int number = Integer.parseInt(num);
                        sharedPreferences.edit().putString("number", number + 1 + "").commit();
                        LayoutInflater inflater = getLayoutInflater();
                        View view = inflater.inflate(R.layout.userdefinedtoast, (ViewGroup) findViewById(R.id.toast_layout));

                        toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(300);
                        toast.setView(view);

                        toast.show();
                    } else if (!code.equals("0") && !code.equals("1")) {
                        ToastUtils.show(ProductDetailsActivity.this, "添加购物车失败");
                    } else {
                        update();
                        if (attriList.size() != 0) {
                            showWindow();
                        } else {

                            if (attriList.size() != 0) {
                                productAttributes = "";
                                for (int i = 0; i < butes.length; i++) {
                                    if (butes[i] == null) {
                                        ToastUtils.show(ProductDetailsActivity.this, "请选择商品属性");
                                        return;
                                    } else {

                                        if (i == 0) {
                                            productAttributes = productAttributes + butes[i];
                                        } else {
                                            productAttributes = productAttributes + ";" + butes[i];
                                        }
                                    }
                                }
                            }
                            insertdata(brandStr, businessCodeStr,
                                    pgCodeStr, proCodeStr, proNameStr,
                                    proPriceStr, childCaCodeStr, fscode, "1", specCodeStr, activityCode, activityType, sellerCode, productAttributes);
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets the server's current time to place the activity's start and end, then sends a state
     * message to the handler. Only reply code "1" is used.
     */
    private class getTime extends AsyncTask<Object, Object, JSONObject> {
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

        @Override
        protected JSONObject doInBackground(Object... params) {
            return NetUtil.getResponseForPost("http://shop.example/app/mobile/getnowtime.do", nameValuePairs);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result != null) {
                System.out.println("result" + result);
                MobileItf mobileItfCarts = GsonTools.getObject(
                        result.toString(), MobileItf.class);
                String code = mobileItfCarts.getCode();
                String msg = mobileItfCarts.getMsg();
                if (code != null && !"".equals(code)) {
                    if (code.equals("1")) {
                        // Activity type "2" repeats every day. The first 11 characters of the
                        // server time, the date and the space, are joined to the HH:mm:ss part of
                        // the begin and end times. Begin 10:00:00, end 12:00:00 and now 11:00:00
                        // give restTime = 3600 and message 1. This branch neither changes the
                        // page's buttons nor rebuilds the popup.
                        if (activityType.equals("2")) {
                            // 每日活动：只取活动的时分秒，与服务器当天日期拼接
                            String nowTimes = null;
                            String dayStr = null;

                            try {
                                String day = result.getString("data");
                                nowTimes = day.substring(0, 19);
                                dayStr = nowTimes.substring(0, 11);
                                Log.v("numHH", dayStr);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            long nowTime;
                            try {
                                nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nowTimes).getTime() / 1000;
                                // The start, end and now values here are locals, so the fields
                                // startTime, endTime and nowTime are left unchanged. The begin and
                                // end times must be at least 19 characters long.
                                long startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dayStr + products.getBeginTime().substring(11, 19)).getTime() / 1000;
                                long endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dayStr + products.getEndTime().substring(11, 19)).getTime() / 1000;
                                long l = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dayStr + "23:59:59").getTime() / 1000;
                                Message msgs = new Message();
                                huodongstartTime = endTime - startTime;
                                // Before the start guoqi becomes "0". Between start and end it
                                // keeps its value. After the end it becomes "2". The message
                                // object is sent with what 0 unless a later branch sets it.
                                if (startTime > nowTime) {
                                    guoqi = "0";
                                    restTime = startTime - nowTime;
                                    msgs.what = 0;
                                } else {
                                    if (startTime < nowTime && nowTime < endTime) {
                                        restTime = endTime - nowTime;
                                        msgs.what = 1;
                                    } else {
                                        if (nowTime > endTime) {
                                            guoqi = "2";
                                            msgs.what = 2;
                                        }
                                    }
                                }
                                Log.v("restTime+++++", restTime + "");
                                mHandler.sendMessage(msgs);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Other activity types compare full date-times: the begin and end
                            // fields parsed in initView against the server's time. A JSONException
                            // or ParseException leaves nowTime at its previous value.
                            try {
                                String newTimes = result.getString("data").substring(0, 19);
                                nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(newTimes).getTime() / 1000;

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (java.text.ParseException e) {
                                e.printStackTrace();
                            }
                            huodongstartTime = endTime - startTime;

                            // When nowTime equals startTime or endTime exactly, no branch matches,
                            // no state message is sent and guoqi keeps "1".
                            if (startTime > nowTime) {
                                guoqi = "0";
                                restTime = startTime - nowTime;
                                Message msgs = new Message();

                                msgs.what = 0;
                                mHandler.sendMessage(msgs);

                            } else {
                                if (startTime < nowTime && nowTime < endTime) {
                                    restTime = endTime - nowTime;

                                    Message msgs = new Message();
                                    msgs.what = 1;
                                    mHandler.sendMessage(msgs);

                                } else {
                                    if (nowTime > endTime) {
                                        guoqi = "2";
                                        Message msgs = new Message();
                                        msgs.what = 2;
                                        mHandler.sendMessage(msgs);
                                    }
                                }
                            }
                            // The page's buy button text and both backgrounds follow the new
                            // guoqi. The popup rebuild is requested afterwards, so the new popup
                            // reads the updated value.
                            if (guoqi.equals("2")) {
                                nowBuy.setText("已过期");
                                nowBuy.setBackground(getResources().getDrawable(R.drawable.guoqi_btn));
                                add_cart_btn.setBackground(getResources().getDrawable(R.drawable.guoqi_btn));

                            } else if (guoqi.equals("0")) {
                                nowBuy.setText("未开始");
                                nowBuy.setBackground(getResources().getDrawable(R.drawable.guoqi_btn));
                                add_cart_btn.setBackground(getResources().getDrawable(R.drawable.guoqi_btn));
                            }
                            Message msgs = new Message();
                            msgs.what = 3;
                            mHandler.sendMessage(msgs);
                        }
                    }

                }
            }

        }
    }

    /**
     * Turns a price ratio into a discount in tenths. The ratio is rounded to two decimals and then
     * multiplied by ten. For example 6 and 9 give 0.666…, formatted "0.67", then 6.7, returned as
     * "6.7折".
     */
    public String getPercent(double x, double total) {
        double temp = x * 1.0;
        double tempresult = x / total;
        DecimalFormat df1 = new DecimalFormat("0.00"); // 0.00表示两位小数
        DecimalFormat df2 = new DecimalFormat("0.0");
        String percent = df1.format(tempresult);
        double pe = df1.parse(percent, new ParsePosition(0)).doubleValue() * 10;
        String result = df2.format(pe);
        return result + "折";
    }

    /**
     * Loads the review preview. Code "3" fills the list and the counts used by the review list
     * screen. Code "2" means no reviews: the counts become "0" and the text says there are none.
     */
    private class GetProValuation extends
            AsyncTask<Object, Object, JSONObject> {
        String url;
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

        public GetProValuation(String url,
                               List<BasicNameValuePair> list) {
            this.url = url;
            this.list = list;
        }

        @Override
        protected JSONObject doInBackground(Object... params) {
            return NetUtil.getResponseForPost(url, list);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result != null) {
                Log.v("评价", result + "");
                MobileItf mobileItfCarts = GsonTools.getObject(
                        result.toString(), MobileItf.class);
                String code = mobileItfCarts.getCode();
                if (code != null && !"".equals(code)) {
                    if (code.equals("3")) {
                        try {
                            JSONObject json = (JSONObject) result.get("data");
                            valuationList = GsonTools.getTList(json.getJSONArray(
                                            "data").toString(),
                                    new TypeToken<List<Valuation>>() {
                                    }.getType());
                            // The good-review count is read from the key "goodCont", spelled that
                            // way. Every count key must exist, or getString throws and the list is
                            // not updated.
                            totalCount = json.getString("totalCount");
                            goodCount = json.getString("goodCont");
                            badCount = json.getString("badCount");
                            midCount = json.getString("midCount");
                            imageCount = json.getString("imageCount");
                            // The good-review rate is an integer percentage of the total. For
                            // example 45 of 50 gives getPercent(45, 50) = "90%", shown as "好评90%".
                            if (totalCount != null && !"".equals(totalCount) && goodCount != null && !"".equals(goodCount)) {
                                highPraiseRate.setText("好评" + getPercent(Integer.parseInt(goodCount), Integer.parseInt(totalCount)));
                                totalCountView.setText(totalCount + "人评价");
                            }

                            productEvaluationListview.setFocusable(false);
                            valuationAdapter.setmList(valuationList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (code.equals("2")) {
                        if (valuationList.size() > 0 && valuationList != null) {
                            valuationList.clear();
                        }
                        // Zeros are stored as strings, so the review list screen gets counts even
                        // when there are no reviews.
                        totalCount = "0";
                        goodCount = "0";
                        badCount = "0";
                        midCount = "0";
                        imageCount = "0";
                        valuationAdapter.setmList(valuationList);
                        Const.gaoDuSet(productEvaluationListview);
                        highPraiseRate.setText("暂无评价");
                        totalCountView.setText("");
                    }
                }

            }
        }
    }

    /**
     * Asks for the user's favourite list for the current business code. GetCollectProlistBycode
     * then rewrites the "collection" preferences. Offline it does nothing.
     */
    protected void updateCollectProduct() {

        if (NetUtil.isConnnected(this)) {
            List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            list.add(new BasicNameValuePair("userticket", userTicketStr));
            list.add(new BasicNameValuePair("bcode", businessCodeStr));
            new GetCollectProlistBycode("http://shop.example/app/mobile/getcollectprolistbycode.do", list).execute();
        }
    }

    /**
     * 发送更新广播并关闭当前界面
     */
    protected void update() {
        Intent intent = new Intent();
        intent.setAction("update");
        sendBroadcast(intent);
        // Once finish is called the screen will close, but the calling code keeps running to its
        // end.
        super.finish();
    }

    /**
     * Adds one unit to the local cart. A row is matched by business, product, flash sale code,
     * activity code, activity type, seller and attributes. A new row takes quanriry as its
     * quantity, while an existing row goes up by one whatever quanriry is. A successful write
     * refreshes the badge and shows the success toast.
     */
    public void insertdata(String brandCode, String businessCode,
                           String pgCode, String proCode, String proName,
                           String proPrice, String childCaCode, String fsCode,
                           String quanriry, String specCode, String actCode,
                           String actType, String sellerCode, String productAttributes) {
        // Every key value is used as a selection argument, and SQLiteDatabase rejects null bind
        // arguments, so each one must be non-null; sellerCode and productAttributes default to "".
        int proNum = selectByProCode(businessCode, proCode, fsCode, actCode, actType, sellerCode, productAttributes);
        if (proNum == 0) {
            ContentValues content = new ContentValues();
            content.put("brandCode", brandCode);
            content.put("business_code", businessCode);
            content.put("pgCode", pgCode);
            content.put("product_Code", proCode);
            content.put("productName", proName);
            content.put("product_Price", proPrice);
            content.put("childcaCode", childCaCode);
            content.put("flash_sale_code", fsCode);
            content.put("quantity", quanriry);
            content.put("specCode", specCode);
            content.put("activityCode", actCode);
            content.put("activityType", actType);
            content.put("sellerCode", sellerCode);
            content.put("productAttributes", productAttributes);
            if ((db.insert("cart", null, content)) > 0) {
                setCartNum();
                showSuccess();
            }
        } else {
            // For activity type "2" the stored quantity is capped by restrictedPurchaseNumber.
            // With the default limit of 1, a second add is refused and the row stays unchanged.
            if (actType.equals("2") && proNum >= restrictedPurchaseNumber) {
                ToastUtils.show(this, "您购买的商品已达到限购数量");
            } else {
                if (modifyProNum(businessCode, proCode, fsCode, (proNum + 1) + "", actCode, actType, sellerCode, productAttributes) > 0) {
                    setCartNum();
                    showSuccess();
                }
            }
        }

    }

    /**
     * Returns the stored quantity of the first row matching all seven keys, or 0 when none
     * matches. The quantity column holds a string that must parse as an integer.
     */
    public int selectByProCode(String businessCode, String proCode, String fsCode, String actCode, String actType, String sellerCode, String productAttributes) {
        String num = "0";
        String[] columns = {"quantity"};
        String selection = "business_code=? and product_Code=?and flash_sale_code=?and activityCode=?and activityType=?and sellerCode=?and productAttributes=?";
        String[] selectionArgs = new String[]{businessCode, proCode, fsCode, actCode, actType, sellerCode, productAttributes};
        Cursor c = db.query("cart", columns, selection,
                selectionArgs, null, null, null);

        if (c.moveToFirst()) {
            c.move(0);
            num = c.getString(c.getColumnIndex("quantity"));
            Log.v("num", num);
        }
        c.close();

        return Integer.parseInt(num);
    }

    /**
     * Writes proNum as the quantity of every row matching the same seven keys as selectByProCode,
     * and returns how many rows changed. 0 means nothing was updated.
     */
    public int modifyProNum(String businessCode, String proCode, String fsCode, String proNum, String actCode, String actType, String sellerCode, String productAttributes) {
        // 生成ContentValues对象，存放需要修改的数据
        ContentValues content = new ContentValues();

        // 设置更新数据
        content.put("quantity", proNum);
        String whereClause = "business_code=? and product_Code=?and flash_sale_code=?and activityCode=?and activityType=?and sellerCode=?and productAttributes=?";

        String[] whereArgs = {businessCode, proCode, fsCode, actCode, actType, sellerCode, productAttributes
        };

        // 执行update操作，并返回受影响的记录数
        int rows = db.update("cart", content, whereClause, whereArgs);

        return rows;
    }

    /**
     * 刷新购物车中的商品数量
     */
    public void setCartNum() {
        // Both the page badge and the popup badge get the count of local cart products for the
        // current business code, as returned by BaseApplication.
        int proNum = BaseApplication.getProNumByBusinessCode(this, businessCodeStr);
        ProductDetailsActivity.this.cardcount.setText(proNum + "");
        ProductDetailsActivity.this.windowCardcount.setText(proNum + "");
    }

    /**
     * 购物车删除数据测试
     */
    public void deleteCartProduct() {
        int i = db.delete("cart", "product_Code=?",
                new String[]{"1015101"});
        System.out.println(i);
    }

    /**
     * Called by ScrollViewContainer when its visible page changes. Page 0 shows the up hint and
     * page 1 the down hint, and other values change nothing.
     */
    @Override
    public void showPage(int page) {
        switch (page) {
            case 0: {

                downTxt.setVisibility(View.GONE);
                upTxt.setVisibility(View.VISIBLE);
                break;

            }
            case 1: {
                downTxt.setVisibility(View.VISIBLE);
                upTxt.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }

    public String getPercent(int x, int total) {
        // 百分比格式，不保留小数
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);
        // The share is computed as a float and formatted with no decimals. For example 2 of 3
        // gives 66.67, shown as "67%".
        return numberFormat.format((float) x / total * 100) + "%";
    }

    /**
     * One row per product attribute, each holding a single-select box of its values. A pick writes
     * "name:value" into butes at the row's position. setList must be followed by a butes array of
     * the same size, as GetProductDetail and getproductbypbs do right after it.
     */
    class AttMapAdapter extends BaseAdapter {

        private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
        private Context mContext;

        public AttMapAdapter(Context mContext) {
            this.mContext = mContext;
        }

        public void setList(List<Map<String, Object>> list) {
            this.mList = list;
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            viewHord holder;
            // New rows are inflated and their widgets kept in a viewHord tag. Recycled rows reuse
            // the tagged holder and skip the lookups.
            if (convertView == null) {

                holder = new viewHord();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.attritem, null);
                holder.checkBox = (SingleSelectCheckBoxs) convertView.findViewById(R.id.box);
                holder.mapName = (TextView) convertView.findViewById(R.id.attname);
                convertView.setTag(holder);
            } else {
                holder = (viewHord) convertView.getTag();
            }
            final Map<Integer, String> data = (Map<Integer, String>) mList.get(position).get("values");
            final String name = mList.get(position).get("name") + "";
            // Runs on every bind, fresh or recycled, before the row's values and listener are set
            // again.
            holder.checkBox.setCheckedDefaut(false);
            holder.checkBox.setData(data);
            holder.checkBox.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
                @Override
                public void onSelect(int mposition) {
                    // position is the attribute's row and mposition the index of the chosen value.
                    // For example row 1 "size" with value 0 "S" stores "size:S" in butes[1].
                    butes[position] = name + ":" + data.get(mposition);
                }
            });
            holder.mapName.setText(name);
            return convertView;
        }

    }

    /**
     * Holds the two widgets of one attribute row so getView can reuse them.
     */
    class viewHord {
        SingleSelectCheckBoxs checkBox;
        TextView mapName;
    }

    private View CustomView;

}
