/*
 * Builds the home screen: a pull-to-refresh list whose four detached header views hold a cycling
 * banner, a menu grid, a countdown bar with a product strip, a headline ticker, three galleries,
 * and shop and theme image tiles. Loading starts in initView and on refresh through
 * getAdvertising. Its task sorts the server's activities into type buckets, posts message 3 to the
 * main-thread handler, and then calls getcellect to load cart, category products and favourites.
 * The inner AsyncTasks post results back through that handler or write them into SharedPreferences
 * files. The countdown fetches server time in getTime, picks the running or next activity, and
 * posts message 0 or 1.
 */
package com.u2u.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.reflect.TypeToken;
import com.tencent.tmassistantsdk.selfUpdateSDK.TMSelfUpdateSDK;
import com.u2u.R;
import com.u2u.activity.AdvertItemActivity;
import com.u2u.activity.AdvertItemBigActivity;
import com.u2u.activity.BusinessZoneActivity;
import com.u2u.activity.CityLowestActivity;
import com.u2u.activity.CitySpecialActivity;
import com.u2u.activity.CollectionActivity;
import com.u2u.activity.CommonwealActivity;
import com.u2u.activity.CouponsActivity;
import com.u2u.activity.JumpProductActivity;
import com.u2u.activity.LoginActivity;
import com.u2u.activity.MoreMenuActivity;
import com.u2u.activity.OftenPurchaseActivity;
import com.u2u.activity.OrderListActivity;
import com.u2u.activity.PalmSpikeActivity;
import com.u2u.activity.RaidersActivity;
import com.u2u.activity.ReceiveCouponsActivity;
import com.u2u.activity.SearchActivity;
import com.u2u.activity.ShopAllActivity;
import com.u2u.activity.TeaFoodActivity;
import com.u2u.activity.UserBrowserecordActivity;
import com.u2u.activity.headLinesActivity;
import com.u2u.activity.shopActivity;
import com.u2u.adapter.ImgAdapter;
import com.u2u.adapter.MenuAdapter;
import com.u2u.adapter.MyHorizontalListViewAdapter;
import com.u2u.adapter.ProduvtIndexListViewAdapter;
import com.u2u.entity.ADInfo;
import com.u2u.entity.BusinessInfo;
import com.u2u.entity.CouponShareInfo;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.PalmSpike;
import com.u2u.entity.Product;
import com.u2u.utils.BPUtil;
import com.u2u.utils.GsonTools;
import com.u2u.utils.MyExecutor;
import com.u2u.utils.MyImageLoader;
import com.u2u.utils.NetUtil;
import com.u2u.utils.NetstateReceiver;
import com.u2u.utils.ToastUtils;
import com.u2u.utils.ViewFactory;
import com.u2u.widgets.CustomProgressDialog;
import com.u2u.widgets.CycleViewPager;
import com.u2u.widgets.MyGallery;
import com.u2u.widgets.MyGridView;
import com.u2u.widgets.MyHorizontalListView;
import com.u2u.widgets.TimeDownView;
import com.u2u.widgets.XListView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：首页
 */
@SuppressLint({"ShowToast", "ClickableViewAccessibility", "ResourceAsColor"})
public class FragmentIndex extends Fragment implements View.OnClickListener, XListView.OnMenuColorListener,
		XListView.IXListViewListener {
	private LinearLayout mSearchBox = null;
	private XListView productListView;
	// SharedPreferences files opened by name in initView: collection, user, business, qianggou,
	// carts and jump. The tasks below write favourites, business data, cart counts and login state
	// into them, and read the stored codes back out.
	private SharedPreferences collectionsharedPreferences;
	private SharedPreferences businessSharedPreferences;
	private SharedPreferences usershaPreferences;
	private SharedPreferences qianggoushaPreferences;
	private SharedPreferences cartSharedPreferences;
	private SharedPreferences jumpSharedPreferences;
	private String guoqi = "0";
	// Products of the chosen countdown activity, replaced by GetProductTheme on each reply; the
	// more button passes this list to PalmSpikeActivity.
	private List<Product> panicBuyinglist = new ArrayList<Product>(); //抢购商品列表
	// Parallel lists filled by GetShopsClass in sorted order, so entry i of the names and ids
	// describes entry i of ProductsList. The GetShopsClass constructor swaps in fresh empty lists
	// before every load.
	private List<String> classifyNameList = new ArrayList<String>(); //分区名称列表
	private List<String> classifyCodeList = new ArrayList<String>(); //分区code列表
	private List<String> classifyIdList = new ArrayList<String>(); //分区Id列表

	private String userTicketStr; //用户登录凭证
	// Sort keys parsed from the third comma field of each category key. GetShopsClass fills this
	// list and setSort orders it ascending.
	private List<Integer> code = new ArrayList<Integer>(); 
	private CustomProgressDialog cpddialog = null;
	// Business code sent with most requests. It is replaced by the user's stored code when one
	// exists and otherwise keeps this default.
	private String bcode = "441300000";
	private String pcode = "";
	private String pid = "";
	// Running total of cart quantities. getcellect resets it to zero before GetCartProduct adds
	// each product's quantity.
	private int num = 0;
	private List<Product> Productlist = new ArrayList<Product>();
	
	// Raw activity list from the last getadvertising reply, before it is split by activity type
	// into the bucket lists.
	private List<PalmSpike> advertinglist = new ArrayList<PalmSpike>(); //广告活动
	private List<PalmSpike> advertinglistNext = new ArrayList<PalmSpike>();
	private List<PalmSpike> advertinglistTwo = new ArrayList<PalmSpike>();
	private List<PalmSpike> advertinglistThree = new ArrayList<PalmSpike>();
	
	private List<ImageView> guanggaomarkList = new ArrayList<ImageView>();
	private List<ImageView> guanggaoTwomarkList = new ArrayList<ImageView>();
	private List<ImageView> guanggaoThreemarkList = new ArrayList<ImageView>();
	// Banner activities of type 4 or 10. initialize builds the CycleViewPager pages from this
	// list, and onImageClick indexes into it.
	private List<PalmSpike> guanggaoPath = new ArrayList<PalmSpike>();
	// One List<Product> per category, in the same order as classifyNameList. getcellect replaces
	// it with an empty list before each reload.
	private List<Object> ProductsList = new ArrayList<Object>();
	boolean startFlag = true;
	// Set by onRefresh so that GetShopsClass skips its progress dialog. Only a successful
	// GetShopsClass reply resets it.
	private boolean refreshFlage = false; //刷新标识
	// Read from the declared layout params in findViewById. setColor uses it with guangGaoHeight
	// to bound the fade range.
	private int topHeight; //首页头布局高度
	private int bmpH;
	private int offset = 0;
	private int currIndex = 0;
	private int width;
	private String advertActCode="";
	private String advertActName="";
	
	private String advertActCodeNext="";
	private String advertActNameNext="";

	// Buckets filled by getadvertising. Types 1, 6 and 7 feed the three galleries, type 2 feeds
	// SeckillList for the countdown, 18 feeds the shop tiles and 21 feeds the theme tiles.
	private List<PalmSpike> guanggaoList = new ArrayList<PalmSpike>();
	private List<PalmSpike> guanggaoListTwo = new ArrayList<PalmSpike>();
	private List<PalmSpike> guanggaoListThree = new ArrayList<PalmSpike>();
	private List<PalmSpike> SeckillList = new ArrayList<PalmSpike>();
	// Sent as the palmspike extra when a strip item is clicked; it stays 0 within this class.
	private int tag=0;
	
	private String TAG = "FragmentIndex";
	private String cityCode; //城市编码
	// Push tag set built by getAdvertising. Message 5 reuses it when a timed-out alias call is
	// retried.
	private Set<String> set;
	private TMSelfUpdateSDK sdk;
	
	/**
	 *  轮播图
	 */
	private CycleViewPager cycleViewPager;
	// Banner page views built in initialize: a copy of the last image first, then all images, then
	// a copy of the first.
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private View headView;
	private View headView1;
	private View headView2;
	private View headView3;
	
	/** 首页布局 */
	private View indexView;
	/** 首页顶部布局*/
	private LinearLayout mIndexTopLayout = null;
	private ProduvtIndexListViewAdapter mListViewAdapter;
	private MenuAdapter menuAdapter; //首页头导航栏Adapter
	private Handler mHandler;
	private Handler mhandler;
	private ScrollView scrollView;
	 	
	private Context mContent;
	// Guards registerReceiver in onResume so the receiver is registered at most once per fragment
	// instance.
	private boolean receiverRegistered = false;
	
	/** 首页头按钮 */
	private LinearLayout packageBtn;
	//顶部下来搜索按钮
    private RelativeLayout indexTopLv,indexTopLvHeader;
    //广告默认图
    private RelativeLayout guanggaoLv;
    
    private ImageView guangGao;
	// Banner height, computed as width*27/50 (583 for a width of 1080). setColor uses it as the
	// upper bound of the scroll fade.
	private int guangGaoHeight;
    //首页头搜索框
    private LinearLayout mSearchBoxHeader;
    //抢购商品横向列表
    private MyHorizontalListView horizontal_listview;
    private MyGallery oneImagesContainer,twoImagesContainer,threeImagesContainer; //广告
    private RelativeLayout menuLv; //首页头上半部导航数据
    private MyGridView menuGridView; //首页头栏目
    private LinearLayout shangquanBtnIndex,shangquanBtnHeader;
    private TextView cityNameIndex,cityNameHeader; //当前为你提供服务的城市
    private ImageView shopImageView1,shopImageView2,shopImageView3,shopImageView4,
    				  shopImageView5,shopImageView6,shopImageView7,shopImageView8,
    				  shopImageView9,shopImageView10;
    private ImageView themeImgaView1,themeImgaView2,themeImgaView3,
    			themeImgaView4,themeImgaView5;
    private TextView moreShopBtn;
    
    private LinearLayout themelvLeft,themelvRight;
    private MyHorizontalListViewAdapter galleryAdapter;
    // Fixed-order lists of the ten shop views and five theme views. Message 3 loads the i-th entry
    // of shopsList or themesList into the i-th view.
    private List<ImageView> viewImgeViewshopsList = new ArrayList<ImageView>();
    private List<ImageView> viewImgeViewThemeList = new ArrayList<ImageView>();
    
    //商家推荐
    private LinearLayout shopLv;
    private List<PalmSpike> shopsList = new ArrayList<PalmSpike>();
    //主题活动
    private LinearLayout themeLv;
    private List<PalmSpike> themesList = new ArrayList<PalmSpike>();
    //首页菜单自定义项
    private List<PalmSpike> menusList = new ArrayList<PalmSpike>();
    //头条新闻
    private List<PalmSpike> switherList = new ArrayList<PalmSpike>();
    // Parallel headline lists rebuilt by message 3: title, text and target URL share an index and
    // advance together in updateNews.
    private List<String> nameList = new ArrayList<String>();
    private List<String> infoList = new ArrayList<String>();
    private List<String> urlList = new ArrayList<String>();
    
    //奶茶美食
    private String naichaCode;
    private String naichaImage;
    
    //轮播图
    private LinearLayout pageTwoLv,pageThreeLv;
    LinearLayout mark1Lv,mark2Lv,mark3Lv; //轮播图标签
    private RelativeLayout pagethreeLv,pagetwoLv;
    
    //抢购栏
    private Button qianggouBtn,qianggouMoreBtn;
    private TimeDownView customDigitalClock1,customDigitalClock2;
    private TextSwitcher textSwitcherTitle,textSwitcherInfo;
	private LinearLayout switcherLv;
	private RelativeLayout palmspikeLv;    
	private LinearLayout pageLv;

    private int windowBlackHeight;
    
    private TextView hint;
	private LinearLayout moreShopBtnLv; 
    //系统更新
    private PopupWindow popupWindow;
    
	private Handler handler;
	// Seconds left on the active countdown. getTime sets it before posting message 0 or 1.
	long restTime;

	// Epoch seconds of the chosen activity's start and end and of the server's current time.
	// huodongstartTime holds end minus start, the activity length that clock 1 counts when the
	// pre-start countdown ends.
	long endTime;
	long startTime;
	long huodongstartTime;
	long nowTime;
	private Long time;
	private Long curTime;
	private String fromTime;
	private String toTime;
	private String activityCode;

	/** 接收从活动传递过来的消息 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reruns the whole home load when another screen broadcasts updateCollectProducts;
			// onResume registers this receiver.
			if (intent.getAction().equals("updateCollectProducts")) {
				getAdvertising();
			}
		}
	};

	/** 轮播图点击监听 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// Clicks act only in cycle mode. guanggaoPath is read at position minus one, and
			// initialize places one extra page ahead of the real ones. Type 10 opens the coupon
			// screen and any other type opens the large item screen.
			if (cycleViewPager.isCycle()) {
				PalmSpike ps = guanggaoPath.get(position - 1);
				Intent intent;
				if (ps.getActivityType().equals("10")) {
					intent = new Intent(mContent, ReceiveCouponsActivity.class);
				} else {
					intent = new Intent(mContent, AdvertItemBigActivity.class);
				}
				intent.putExtra("activity", ps);
				mContent.startActivity(intent);
			}
		}
	};

	@SuppressLint("HandlerLeak") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so no view is inflated and no fields
		// are set up.
		if (container == null) {
			return null;
		}
		mContent = getActivity();
		LayoutInflater myInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		indexView = inflater.inflate(R.layout.activity_show_parent_index, container, false);
		// The four header views are inflated without a parent; initView passes them to
		// ProduvtIndexListViewAdapter.
		headView = myInflater.inflate(R.layout.activity_show_parent_header, null);
		headView1 = myInflater.inflate(R.layout.activity_show_parent_header_item1, null);
		headView2 = myInflater.inflate(R.layout.activity_show_parent_header_item2, null);
		headView3 = myInflater.inflate(R.layout.activity_show_parent_header_item3, null);

		// findViewById must come first, because initView attaches adapters and listeners to the
		// views it stores.
		findViewById();
		initView();

		return indexView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any Throwable from the update SDK call is caught and printed, so network and receiver
		// registration below still run.
		try {
			sdk.onResume(mContent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// 判断网络状态
		NetstateReceiver.registerReceiver(mContent);
		//================注册广播================
		IntentFilter filter = new IntentFilter();
		filter.addAction("updateCollectProducts");
		// The flag stops repeated resumes from registering the same receiver again.
		if (!receiverRegistered) {
			getActivity().registerReceiver(broadcastReceiver, filter);
			receiverRegistered = true;
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the broadcast receiver and the network-state receiver that onResume registered.
		if(broadcastReceiver!=null){
			getActivity().unregisterReceiver(broadcastReceiver);
		}
		NetstateReceiver.unregisterReceiver(mContent);
	}
	
	@Override 
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.activity_menu, menu);
		return;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// Looks up every view from the index layout and the four header views. It then sizes the image
	// tiles from the screen width so they keep fixed aspect ratios. Heights use integer arithmetic
	// left to right: for a width of 1080, shop tile 1 is 1078/3 = 359 wide and 359*425/251 = 607
	// high. It ends by filling the three dot lists.
	protected void findViewById() {
		mSearchBox = (LinearLayout)indexView.findViewById(R.id.index_search_edit);
		productListView = (XListView)indexView.findViewById(R.id.product_listView);
		shangquanBtnIndex = (LinearLayout)indexView.findViewById(R.id.shangquan_btn_index);
		cityNameIndex = (TextView)indexView.findViewById(R.id.city_name_index);
		packageBtn = (LinearLayout)indexView.findViewById(R.id.package_lv);
		mIndexTopLayout = (LinearLayout)indexView.findViewById(R.id.index_top_layout);
		
		menuLv = (RelativeLayout)indexView.findViewById(R.id.index_top_lv);
		indexTopLvHeader = (RelativeLayout)headView.findViewById(R.id.index_top_lv_header);
		guanggaoLv = (RelativeLayout)headView.findViewById(R.id.guanggaoLv);
		guangGao = (ImageView)headView.findViewById(R.id.guanggao_default);
		mSearchBoxHeader = (LinearLayout)headView.findViewById(R.id.search_edit);
		indexTopLv = (RelativeLayout)indexView.findViewById(R.id.index_top_lv);
		menuGridView = (MyGridView)headView1.findViewById(R.id.menu_gridview);
		shangquanBtnHeader = (LinearLayout)headView.findViewById(R.id.shangquan_btn);
		cityNameHeader = (TextView)headView.findViewById(R.id.city_name);
		
		palmspikeLv = (RelativeLayout)headView2.findViewById(R.id.palmspikeLv);
		customDigitalClock1 = (TimeDownView) headView2.findViewById(R.id.hh_text_time);
		customDigitalClock2 = (TimeDownView) headView2.findViewById(R.id.mm_text_time);
		hint = (TextView) headView2.findViewById(R.id.hint);
		qianggouBtn = (Button)headView2.findViewById(R.id.qiangou);
		qianggouMoreBtn = (Button)headView2.findViewById(R.id.qiangou_more);
		horizontal_listview = (MyHorizontalListView) headView2.findViewById(R.id.horiz_listview);
		
		textSwitcherTitle = (TextSwitcher)headView2.findViewById(R.id.textSwitcher_title);
		textSwitcherInfo = (TextSwitcher) headView2.findViewById(R.id.textSwitcher_info);
		switcherLv = (LinearLayout)headView2.findViewById(R.id.switcherLv);
		
		// 设置ViewFactory
		textSwitcherTitle.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				// 创建TextView
				TextView tv = new TextView(mContent);
				tv.setTextSize(16);
				tv.setTextColor(getResources().getColor(R.color.red));
				tv.setGravity(Gravity.CENTER);
				return tv;
			}
		});
		textSwitcherTitle.setOnClickListener(this);
		textSwitcherInfo.setOnClickListener(this);

		textSwitcherInfo.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				// 创建TextView
				TextView tv = new TextView(mContent);
				tv.setTextSize(16);
				tv.setTextColor(getResources().getColor(R.color.name_color));
				tv.setSingleLine(true);
				tv.setGravity(Gravity.CENTER);
				return tv;
			}
		});

		oneImagesContainer = (MyGallery) headView3.findViewById(R.id.guanggao_page);
		twoImagesContainer = (MyGallery) headView3.findViewById(R.id.guanggao_page_two);
		threeImagesContainer = (MyGallery) headView3.findViewById(R.id.guanggao_page_three);

		pageTwoLv = (LinearLayout) headView3.findViewById(R.id.page_two_lv);
		pageThreeLv = (LinearLayout) headView3.findViewById(R.id.page_three_lv);
		pagetwoLv = (RelativeLayout) headView3.findViewById(R.id.pagetwoLv);
		pagethreeLv = (RelativeLayout) headView3.findViewById(R.id.pagethreeLv);
		pageLv = (LinearLayout) headView3.findViewById(R.id.page_lv);
		mark1Lv = (LinearLayout) headView3.findViewById(R.id.mark1Lv);
		mark2Lv = (LinearLayout) headView3.findViewById(R.id.mark2Lv);
		mark3Lv = (LinearLayout) headView3.findViewById(R.id.mark3Lv);
		mark1Lv.setPadding(0, 0, 0, 30);
		mark2Lv.setPadding(0, 0, 0, 30);
		mark3Lv.setPadding(0, 0, 0, 30);
		shopLv = (LinearLayout) headView3.findViewById(R.id.shopLv);
		
		shopImageView1 = (ImageView) headView3.findViewById(R.id.shop1_imageview);
		shopImageView2 = (ImageView) headView3.findViewById(R.id.shop2_imageview);
		shopImageView3 = (ImageView) headView3.findViewById(R.id.shop3_imageview);
		shopImageView4 = (ImageView) headView3.findViewById(R.id.shop4_imageview);
		shopImageView5 = (ImageView) headView3.findViewById(R.id.shop5_imageview);
		shopImageView6 = (ImageView) headView3.findViewById(R.id.shop6_imageview);
		shopImageView7 = (ImageView) headView3.findViewById(R.id.shop7_imageview);
		shopImageView8 = (ImageView) headView3.findViewById(R.id.shop8_imageview);
		shopImageView9 = (ImageView) headView3.findViewById(R.id.shop9_imageview);
		shopImageView10 = (ImageView) headView3.findViewById(R.id.shop10_imageview);
		moreShopBtn = (TextView) headView3.findViewById(R.id.more_shops_btn);
		moreShopBtnLv = (LinearLayout)headView3.findViewById(R.id.more_shop_btn_lv);
		
		
		viewImgeViewshopsList.clear();
		viewImgeViewshopsList.add(shopImageView1);
		viewImgeViewshopsList.add(shopImageView2);
		viewImgeViewshopsList.add(shopImageView3);
		viewImgeViewshopsList.add(shopImageView4);
		viewImgeViewshopsList.add(shopImageView5);
		viewImgeViewshopsList.add(shopImageView6);
		viewImgeViewshopsList.add(shopImageView7);
		viewImgeViewshopsList.add(shopImageView8);
		viewImgeViewshopsList.add(shopImageView9);
		viewImgeViewshopsList.add(shopImageView10);
		themeLv = (LinearLayout) headView3.findViewById(R.id.themelv);
		themelvLeft = (LinearLayout) headView3.findViewById(R.id.theme_layout_left);
		themelvRight = (LinearLayout) headView3.findViewById(R.id.theme_layout_right);
		
		
		themeImgaView1 = (ImageView) headView3.findViewById(R.id.theme1_imageview);
		themeImgaView2 = (ImageView) headView3.findViewById(R.id.theme2_imageview);
		themeImgaView3 = (ImageView) headView3.findViewById(R.id.theme3_imageview);
		themeImgaView4 = (ImageView) headView3.findViewById(R.id.theme4_imageview);
		themeImgaView5 = (ImageView) headView3.findViewById(R.id.theme5_imageview);
		
		viewImgeViewThemeList.clear();
		viewImgeViewThemeList.add(themeImgaView1);
		viewImgeViewThemeList.add(themeImgaView2);
		viewImgeViewThemeList.add(themeImgaView3);
		viewImgeViewThemeList.add(themeImgaView4);
		viewImgeViewThemeList.add(themeImgaView5);
		
		// 获得手机当前分辨率的宽和高
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) mContent).getWindowManager().getDefaultDisplay().getMetrics(metric);
		// 得到屏幕宽度
		width = metric.widthPixels;
		
		shopImageView1.setLayoutParams(new LinearLayout.LayoutParams((width-2)/3,(width-2)/3*425/251));
		shopImageView2.setLayoutParams(new LinearLayout.LayoutParams((width-2)/3,(width-2)/3*243/251));
		shopImageView3.setLayoutParams(new LinearLayout.LayoutParams((width-2)/3,(width-2)/3*243/251));
		// Tile 4 spans two thirds of the width: for 1080 it is 1078*2/3 = 718 wide and 718*179/499
		// = 257 high.
		shopImageView4.setLayoutParams(new LinearLayout.LayoutParams((width-2)*2/3,(width-2)*2/3*179/499));
			
		shopImageView5.setLayoutParams(new LinearLayout.LayoutParams((width-2)/3,(width-2)/3*243/251));
		shopImageView6.setLayoutParams(new LinearLayout.LayoutParams((width-2)/3,(width-2)/3*243/251));
		shopImageView7.setLayoutParams(new LinearLayout.LayoutParams((width-2)/3,(width-2)/3*243/251));
		
		// Tiles 8 to 10 take 9/40 of the width each and the more-shops area takes 13/40, so
		// together they cover the full width (3*9 + 13 = 40). The -1 height is MATCH_PARENT.
		shopImageView8.setLayoutParams(new LinearLayout.LayoutParams(width*9/40,width*9/40*88/187));
		shopImageView9.setLayoutParams(new LinearLayout.LayoutParams(width*9/40,width*9/40*88/187));
		shopImageView10.setLayoutParams(new LinearLayout.LayoutParams(width*9/40,width*9/40*88/187));
		moreShopBtnLv.setLayoutParams(new LinearLayout.LayoutParams(width*13/40,-1));
		
		// Both theme columns get the same height: a theme1-height row plus a theme3-height row.
		themelvLeft.setLayoutParams(new LinearLayout.LayoutParams((width-2)*2/3,(width-2)*2/3*122/249+(width-2)/3*61/63));
		themelvRight.setLayoutParams(new LinearLayout.LayoutParams((width-2)/3,(width-2)*2/3*122/249+(width-2)/3*61/63));
		
		themeImgaView1.setLayoutParams(new LinearLayout.LayoutParams((width-2)*2/3,(width-2)*2/3*122/249));
		themeImgaView2.setLayoutParams(new LinearLayout.LayoutParams((width-2)/3,(width-2)*2/3*122/249));
		
		themeImgaView3.setLayoutParams(new LinearLayout.LayoutParams((width-2)/3,(width-2)/3*61/63));
		themeImgaView4.setLayoutParams(new LinearLayout.LayoutParams((width-2)/3,(width-2)/3*61/63));
		themeImgaView5.setLayoutParams(new LinearLayout.LayoutParams((width-2)/3,(width-2)/3*61/63));
		guangGaoHeight  = width*27/50;
		guangGao.setLayoutParams(new RelativeLayout.LayoutParams(width, guangGaoHeight));
		// Gallery rows are 177/722 of the width plus 40 px. The galleries inside are 50 px
		// narrower and use the same ratio.
		pageLv.setLayoutParams(new RelativeLayout.LayoutParams(width, width*177/722+40));
		pageTwoLv.setLayoutParams(new RelativeLayout.LayoutParams(width, width*177/722+40));
		pageThreeLv.setLayoutParams(new RelativeLayout.LayoutParams(width, width*177/722+40));
		oneImagesContainer.setLayoutParams(new LinearLayout.LayoutParams(width-50, (width-50)*177/722));
		twoImagesContainer.setLayoutParams(new LinearLayout.LayoutParams(width-50, (width-50)*177/722));
		threeImagesContainer.setLayoutParams(new LinearLayout.LayoutParams(width-50, (width-50)*177/722));

		// This is the declared layout height, not a measured size.
		topHeight = mIndexTopLayout.getLayoutParams().height;
		
		setguanggaoMarkList();
		setguanggaoTwoMarkList();
		setguanggaoThreeMarkList();
	}
	
	// Collects the first gallery's five dots in order. The selection listener in initView
	// highlights dot selIndex modulo the item count; the two sibling methods do the same for the
	// second and third galleries.
	public void setguanggaoMarkList(){
		ImageView image10 = (ImageView)headView3.findViewById(R.id.mark10);
		ImageView image11 = (ImageView)headView3.findViewById(R.id.mark11);
		ImageView image12 = (ImageView)headView3.findViewById(R.id.mark12);
		ImageView image13 = (ImageView)headView3.findViewById(R.id.mark13);
		ImageView image14 = (ImageView)headView3.findViewById(R.id.mark14);
		
		guanggaomarkList.clear();
		guanggaomarkList.add(image10);
		guanggaomarkList.add(image11);
		guanggaomarkList.add(image12);
		guanggaomarkList.add(image13);
		guanggaomarkList.add(image14);
	}
	
	public void setguanggaoTwoMarkList(){
		ImageView image20 = (ImageView)headView3.findViewById(R.id.mark20);
		ImageView image21 = (ImageView)headView3.findViewById(R.id.mark21);
		ImageView image22 = (ImageView)headView3.findViewById(R.id.mark22);
		ImageView image23 = (ImageView)headView3.findViewById(R.id.mark23);
		ImageView image24 = (ImageView)headView3.findViewById(R.id.mark24);
		
		guanggaoTwomarkList.clear();
		guanggaoTwomarkList.add(image20);
		guanggaoTwomarkList.add(image21);
		guanggaoTwomarkList.add(image22);
		guanggaoTwomarkList.add(image23);
		guanggaoTwomarkList.add(image24);
	}

	public void setguanggaoThreeMarkList(){
		ImageView image25 = (ImageView)headView3.findViewById(R.id.mark25);
		ImageView image26 = (ImageView)headView3.findViewById(R.id.mark26);
		ImageView image27 = (ImageView)headView3.findViewById(R.id.mark27);
		ImageView image28 = (ImageView)headView3.findViewById(R.id.mark28);
		ImageView image29 = (ImageView)headView3.findViewById(R.id.mark29);
		
		guanggaoThreemarkList.clear();
		guanggaoThreemarkList.add(image25);
		guanggaoThreemarkList.add(image26);
		guanggaoThreemarkList.add(image27);
		guanggaoThreemarkList.add(image28);
		guanggaoThreemarkList.add(image29);
		
	}
	
	/**
	 * 初始化控件
	 */
	protected void initView(){
		//菜单子项初始化
		menuAdapter = new MenuAdapter(mContent);
		menuGridView.setAdapter(menuAdapter);
		menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				menusList.get(position).getActivityName();
				// Grid positions are fixed. Positions 0, 1, 2 and 4 need a stored login ticket and
				// otherwise open LoginActivity; 3, 5, 6 and 7 open directly. Only the presence of
				// the ticket key is checked, not its value.
				switch(position){
					case 0:
						if (usershaPreferences.contains(LoginJsonClass.TICKET)){
							startActivity(new Intent(mContent, CollectionActivity.class));
						}else {
							startActivity(new Intent(mContent,LoginActivity.class));
						}
						break;
					case 1:
						if(usershaPreferences.contains(LoginJsonClass.TICKET)) {
							Intent order = new Intent(mContent,OrderListActivity.class);
							order.putExtra("ostate", "");
							startActivity(order);
						}else {
							startActivity(new Intent(mContent,LoginActivity.class));
						}
						break;
					case 2:
						if (usershaPreferences.contains(LoginJsonClass.TICKET)){
							startActivity(new Intent(mContent,UserBrowserecordActivity.class));
						}else {
							startActivity(new Intent(mContent,LoginActivity.class));
						}
						break;
					case 3:
						startActivity(new Intent(mContent,CitySpecialActivity.class));
						break;
					case 4:
						if (usershaPreferences.contains(LoginJsonClass.TICKET)){
							Intent intentClass=new Intent(mContent, CouponsActivity.class);
							startActivity(intentClass);
						}else{
							startActivity(new Intent(mContent,LoginActivity.class));
						}
						break;
					case 5:
						// Builds the invite share from the set preferences. The URL is shareUrl
						// with the user ticket appended, or shareUrl alone when no ticket is
						// stored.
						SharedPreferences userPreferences = mContent.getSharedPreferences("user", Context.MODE_PRIVATE);
						SharedPreferences setPreferences = mContent.getSharedPreferences("set", Context.MODE_PRIVATE);
						String mShareContent = setPreferences.getString("inviteFriendContent", "");
						String title = setPreferences.getString("inviteFriendTitle", "");
						String url = setPreferences.getString("shareUrl", "") + userPreferences.getString(LoginJsonClass.TICKET, "");
						CouponShareInfo.initConfig(mContent, mShareContent, title, url)
								.openShare((Activity)mContent,false);
						break;
					case 6:
						startActivity(new Intent(mContent,CommonwealActivity.class));
						break;
					case 7: //MoreMenuActivity
						Intent moreIntent = new Intent(mContent,MoreMenuActivity.class);
						// Passes the whole menusList to the more-menu screen as a Serializable
						// extra.
						moreIntent.putExtra("moreData", (Serializable)menusList);
						mContent.startActivity(moreIntent);
						break;	
				}
			}
		});
		
		mHandler = new Handler();
		Looper looper = Looper.myLooper();
		mhandler = new Handler(looper);	

		// The adapter gets all four header views now and the category lists later, through message
		// 4.
		mListViewAdapter = new ProduvtIndexListViewAdapter(mContent,headView,headView1,headView2,headView3);
		productListView.setAdapter(mListViewAdapter);
		//首页头布局背景色初始
		mIndexTopLayout.setBackgroundColor(Color.argb(0, 91, 158, 86));
		
		// These must be opened before getAdvertising runs at the end of this method, because it
		// reads usershaPreferences at once.
		collectionsharedPreferences = mContent.getSharedPreferences("collection", Context.MODE_PRIVATE);
		usershaPreferences = mContent.getSharedPreferences("user", Context.MODE_PRIVATE);
		businessSharedPreferences = mContent.getSharedPreferences("business", Context.MODE_PRIVATE);
		qianggoushaPreferences = mContent.getSharedPreferences("qianggou", Context.MODE_PRIVATE);
		cartSharedPreferences = mContent.getSharedPreferences("carts", Context.MODE_PRIVATE);
		jumpSharedPreferences = mContent.getSharedPreferences("jump", Context.MODE_PRIVATE);
		
		mSearchBox.setOnClickListener(this);
		mSearchBoxHeader.setOnClickListener(this);			
		packageBtn.setOnClickListener(this);
		shangquanBtnIndex.setOnClickListener(this);
		shangquanBtnHeader.setOnClickListener(this);
		qianggouBtn.setOnClickListener(this);
		qianggouMoreBtn.setOnClickListener(this);
		moreShopBtn.setOnClickListener(this);
		
		// Non-cancelable progress dialog. GetShopsClass shows it on a normal load and dismisses it
		// in onPostExecute.
		cpddialog = CustomProgressDialog.createDialog(mContent);
		cpddialog.setCancelable(false);
		galleryAdapter = new MyHorizontalListViewAdapter(mContent);
		horizontal_listview.setAdapter(galleryAdapter); 
		horizontal_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int mposition, long id) {
				Intent intents = new Intent(mContent,PalmSpikeActivity.class);
				// Every strip item opens the same screen; the clicked position is not passed on.
				intents.putExtra("palmspike", tag+"");
				mContent.startActivity(intents);
			}
			
		});
		// The list view gets the header bar to show, reports scroll state through the setColor
		// callbacks, and reports pull-to-refresh through onRefresh.
		productListView.setTopLvHeader(indexTopLvHeader);
		productListView.setMenuColorListener(this);
		
		productListView.setXListViewListener(this);
		
		/**
		 * 广告图标签
		 */

		oneImagesContainer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int selIndex,long arg3) {
				// Maps the gallery position onto the real item count: with 3 items, position 7
				// selects dot 1. Dots beyond the item count are hidden by message 3.
				int index = (int) selIndex%(int) guanggaoList.size();
				for(int i=0; i<guanggaomarkList.size(); i++){
					if(index==i){
						guanggaomarkList.get(index).setImageResource(R.drawable.select_mark);
					}
					else {
						guanggaomarkList.get(i).setImageResource(R.drawable.nomal_mark);
					}
				}
			} 
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		oneImagesContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the same modulo mapping as the selection listener, so the clicked picture
				// opens its own activity record.
				int p = position % guanggaoList.size();
				Intent intent = new Intent(mContent, AdvertItemActivity.class);
				intent.putExtra("activity", (Serializable) guanggaoList.get(p));
				mContent.startActivity(intent);
			}
		});
		
		twoImagesContainer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int selIndex,long arg3) {

				int index = (int) selIndex%(int) guanggaoListTwo.size();
				for(int i=0; i<guanggaoTwomarkList.size(); i++){
					if(index==i){
						guanggaoTwomarkList.get(index).setImageResource(R.drawable.select_mark);
					}
					else {
						guanggaoTwomarkList.get(i).setImageResource(R.drawable.nomal_mark);
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		twoImagesContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int p = position % guanggaoListTwo.size();
				Intent intent = new Intent(mContent, AdvertItemActivity.class);
				intent.putExtra("activity", (Serializable) guanggaoListTwo.get(p));
				mContent.startActivity(intent);
			}
		});

		threeImagesContainer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int selIndex,long arg3) {
				int index = (int) selIndex%(int) guanggaoListThree.size();
				for(int i=0; i<guanggaoThreemarkList.size(); i++){
					if(index==i){
						guanggaoThreemarkList.get(index).setImageResource(R.drawable.select_mark);
					}
					else {
						guanggaoThreemarkList.get(i).setImageResource(R.drawable.nomal_mark);
					}
				}
			} 
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		threeImagesContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int p = position % guanggaoListThree.size();
				Intent intent = new Intent(mContent, AdvertItemActivity.class);
				intent.putExtra("activity", (Serializable) guanggaoListThree.get(p));
				mContent.startActivity(intent);
			}
		});
		
		
		//初始化消息处理
		initHandle();
		
		//版本信息
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		// Version query parameters; GetVersionInfo compares the returned version with the
		// installed one.
		param.add(new BasicNameValuePair("type", "0"));
		param.add(new BasicNameValuePair("state", "1"));
		if(NetUtil.isConnnected(mContent)) {
			new MyExecutor(new GetVersionInfo("http://shop.example/mall/mobile/getversioninfo.do", param)).execute();
		}
		
		//商圈信息
		if(businessSharedPreferences.contains("cityCode")) {
		    cityCode = businessSharedPreferences.getString("cityCode", "");
		    List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		    list.add(new BasicNameValuePair("citycode",cityCode));
		    if(NetUtil.isConnnected(mContent)) {
		    	new MyExecutor(new GetBusiness("http://shop.example/mall/mobile/getbzlist.do", list)).execute();
		    }
		}
		// Starts the main load. It runs after initHandle, so the handler exists when the tasks
		// post to it.
		getAdvertising();
		// When the running countdown reaches zero, server time is fetched again so getTime can
		// pick the next activity or switch to tomorrow's countdown.
		customDigitalClock1.setTimeListener(new TimeDownView.TimeEndListener() {
			@Override
			public void timeEnd() {
				if(SeckillList.size()>0){
					new MyExecutor(new getTime()).execute();
				}				
			}
		});
	}
	
	// Creates the main-thread handler that the tasks, the headline timer and the push retry all
	// post to. The what codes are: 0 pre-start countdown, 1 running countdown, 2 ended, 3 header
	// data ready, 4 category products ready, 5 push alias retry, 6 next headline.
	private void initHandle(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						// Case 0 counts down to the start on clock 2. When that ends, clock 1
						// takes over with huodongstartTime, the activity length.
						if(restTime > 0 ){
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
								}
							});
							hint.setVisibility(View.VISIBLE);
							customDigitalClock2.setVisibility(View.VISIBLE);
							customDigitalClock1.setVisibility(View.GONE);
							hint.setText("距离开始");
							hint.setTextColor(getResources().getColor(R.color.logintitle_coler));
						}
	
						break;
					case 1:
						// Case 1 means the activity is running, so clock 1 counts restTime down to
						// its end.
						if(restTime > 0 ){
							customDigitalClock1.setTimes(setDealTime(restTime));
							if (!customDigitalClock1.isRun()) {
								customDigitalClock1.run();
							}
							hint.setVisibility(View.VISIBLE);
							customDigitalClock1.setVisibility(View.VISIBLE);
							customDigitalClock2.setVisibility(View.GONE);
							hint.setText("剩余");
							hint.setTextColor(getResources().getColor(R.color.logintitle_coler));
						}
						break;
					case 2:
						customDigitalClock2.setVisibility(View.GONE);
						customDigitalClock1.setVisibility(View.GONE);
						hint.setVisibility(View.VISIBLE);
						hint.setText("今日特惠已结束");
						hint.setTextColor(getResources().getColor(R.color.red));
	
						break;
					case 3:
						// Shows the countdown bar only when type 2 activities exist, and asks the
						// server for its time to choose which countdown to run.
						if (SeckillList.size() > 0) {
							palmspikeLv.setVisibility(View.VISIBLE);
							new MyExecutor(new getTime()).execute();
						} else {
							palmspikeLv.setVisibility(View.GONE);
						}

						// The banner replaces the default image only when banner activities
						// arrived; otherwise the default image stays.
						if(guanggaoPath.size() > 0){
							initialize();
							guangGao.setVisibility(View.GONE);
						}
						
						if (guanggaoList.size() > 0) {
							oneImagesContainer.setAdapter(new ImgAdapter(mContent,guanggaoList));
							
							// All five dots are hidden first, then one is shown per item up to
							// five. A drop from 4 to 2 items therefore leaves exactly 2 visible.
							for (int i = 0; i < guanggaomarkList.size(); i++) {
								guanggaomarkList.get(i).setVisibility(View.GONE);
							}
							for (int i = 0; i < guanggaoList.size() && i < guanggaomarkList.size(); i++) {
								guanggaomarkList.get(i).setVisibility(View.VISIBLE);
							}
							
							oneImagesContainer.setFocusable(true);
						} 
						
						if (guanggaoListTwo.size() > 0) {
							pagetwoLv.setVisibility(View.VISIBLE);
							twoImagesContainer.setAdapter(new ImgAdapter(mContent,guanggaoListTwo));
							for (int i = 0; i < guanggaoTwomarkList.size(); i++) {
								guanggaoTwomarkList.get(i).setVisibility(View.GONE);
							}
							for (int i = 0; i < guanggaoListTwo.size() && i < guanggaoTwomarkList.size(); i++) {
								guanggaoTwomarkList.get(i).setVisibility(View.VISIBLE);
							}
							twoImagesContainer.setFocusable(true);
						}else {
							pagetwoLv.setVisibility(View.GONE);
						}
							
						if (guanggaoListThree.size() > 0) {
							pagethreeLv.setVisibility(View.VISIBLE);
							threeImagesContainer.setAdapter(new ImgAdapter(mContent,guanggaoListThree));
							for (int i = 0; i < guanggaoThreemarkList.size(); i++) {
								guanggaoThreemarkList.get(i).setVisibility(View.GONE);
							}
							for (int i = 0; i < guanggaoListThree.size() && i < guanggaoThreemarkList.size(); i++) {
							guanggaoThreemarkList.get(i).setVisibility(View.VISIBLE);
							}
							threeImagesContainer.setFocusable(true);
						}else {
							pagethreeLv.setVisibility(View.GONE);
						}
						
						if (shopsList.size() > 0) {
							shopLv.setVisibility(View.VISIBLE);
							for (int i = 0; i < shopsList.size() && i < viewImgeViewshopsList.size(); i++) {
								// Image URLs are built from the business code, activity type and
								// activity code. Entries beyond the ten views are ignored.
								String url = "http://img.shop.example/images/mobile/activity_theme/"+ shopsList.get(i).getBusinessCode()
										+ "/android/"
										+ shopsList.get(i).getActivityType()
										+ "/"+ shopsList.get(i).getActivityCode()+"-1.jpg";
								
								// 加载新图片
    							MyImageLoader.setImageLoader(url,viewImgeViewshopsList.get(i));
								Log.v("商家推荐图标", url);
    							// onClick maps each view id back to a fixed index in shopsList.
    							// Only tiles that received an entry get this listener.
    							viewImgeViewshopsList.get(i).setOnClickListener(FragmentIndex.this);
								
							}
						} else {
							shopLv.setVisibility(View.GONE);
						}
						
						if (switherList.size() > 0) {
							switcherLv.setVisibility(View.VISIBLE);
							if(nameList!=null&&nameList.size()>0){
								nameList.clear();
							}
							if(urlList!=null&&urlList.size()>0){
								urlList.clear();
							}
							if(infoList!=null&&infoList.size()>0){
								infoList.clear();
							}
							// Each headline name must hold a title and a text separated by two
							// spaces. Names without that separator are skipped, so the three lists
							// stay the same length.
							for (int i = 0; i < switherList.size(); i++) {
								PalmSpike palmSpike=switherList.get(i);
								String[] parts=palmSpike.getActivityName().split("  ");
								Log.v("a", ""+parts);
								if(parts.length>1){
									nameList.add(parts[0]);
									infoList.add(parts[1]);
									urlList.add(palmSpike.getActTargetUrl());
								}
							}
							Log.v("nameList",""+nameList);
							Log.v("infoList",""+infoList);
							Log.v("urlList",""+urlList);
							// A cancelled Timer cannot schedule again, so a new one is made. The
							// pending message 6 is dropped and the index reset, so the ticker
							// restarts at the first headline.
							index = 0;
							timer.cancel();
							timer = new Timer();
							handler.removeMessages(6);
							if (nameList.size() > 0) {
							textSwitcherTitle.setText(nameList.get(index));
							textSwitcherInfo.setText(infoList.get(index));
							// The TimerTask runs on the timer thread, so it only posts message 6,
							// and updateNews changes the text on the main thread. The first change
							// comes after 1 s, then every 3 s.
							timer.scheduleAtFixedRate(new TimerTask(){
								
			                    @Override
		                        public void run() { 
		                        		handler.obtainMessage(6).sendToTarget();
		                        }
			                }, 1000,3000);
							} else {
								switcherLv.setVisibility(View.GONE);
							}
						} else {
							switcherLv.setVisibility(View.GONE);
						}

						if (themesList.size() > 0) {
							themeLv.setVisibility(View.VISIBLE);
							for (int i = 0; i < themesList.size() && i < viewImgeViewThemeList.size(); i++) {
								String url = "http://img.shop.example/images/mobile/activity_theme/"+ themesList.get(i).getBusinessCode()
										+ "/android/"
										+ themesList.get(i).getActivityType()
										+ "/"+ themesList.get(i).getActivityCode()+"-1.jpg";
								
								// 加载新图片
    							MyImageLoader.setImageLoader(url,viewImgeViewThemeList.get(i));
								Log.v("商家推荐图标", url);
    							viewImgeViewThemeList.get(i).setOnClickListener(FragmentIndex.this);
								
							}
						} else {
							themeLv.setVisibility(View.GONE);
						}
						
						// The grid is hidden when no type 22 items arrived; otherwise the adapter
						// gets the new list.
						if (menusList.size() > 0) {
							menuGridView.setVisibility(View.VISIBLE);
							menuAdapter.setList(menusList);
						} else {
							menuGridView.setVisibility(View.GONE);
						}
						
						
						break;
					case 4:
						// Case 4 hands the sorted categories to the list adapter, then starts
						// MyThreadOut to check for a pending product jump.
						mListViewAdapter.setList(ProductsList,classifyNameList,classifyIdList);
						new MyThreadOut().start();
						break;
					case 5:
						Log.d(TAG, "Set alias in handler.");
						// Case 5 retries the push alias call with the alias carried in msg.obj and
						// the current tag set.
						JPushInterface.setAliasAndTags(mContent, (String) msg.obj, set, mAliasCallback);
						break;
					case 6:
	                    updateNews();
	                    break;
					default:
						break;
					}
			}
		};
	}
	/**
	 * 切换头条新闻
	 */
	protected void updateNews() {
		// Moves to the next headline and wraps to 0 at the end; with 3 headlines the order is 0,
		// 1, 2, 0.
		index ++;
        if (index >= nameList.size()) {
            index = 0;
        }
        textSwitcherTitle.setText(nameList.get(index));
        textSwitcherInfo.setText(infoList.get(index));
    }
	/**
	 * 	获取广告资源
	 */
	private void getAdvertising(){
		// When the user has a stored business code, push tags are set from the mq-prefixed city
		// code and business code, and the alias is passed as null.
		if (usershaPreferences.contains("code")) {
			businessSharedPreferences = mContent.getSharedPreferences("business", Context.MODE_PRIVATE);
			cityCode = businessSharedPreferences.getString("cityCode", "");
			Log.v("城市编号", cityCode);
			String cityCode1 = "mq"+ cityCode;
			
			bcode = usershaPreferences.getString("code", "441300000");
			String bcode1 = "mq" + bcode;
			
			set = new LinkedHashSet<String>();
			set.add(cityCode1);
			set.add(bcode1);
			JPushInterface.setAliasAndTags(mContent, null, set, mAliasCallback);
		}
		
		// If no code is stored, bcode keeps its previous value, so the request uses the default or
		// the last code seen.
		if (usershaPreferences.contains("code")) {
			bcode = usershaPreferences.getString("code", "441300000");
		}
		List<BasicNameValuePair> paramName = new ArrayList<BasicNameValuePair>();
		paramName.add(new BasicNameValuePair("businessCode",bcode));
		if(NetUtil.isConnnected(mContent)) {
			new MyExecutor(new getadvertising("http://shop.example/mall/mobile/getallactivitytheme.do", paramName)).execute();
		} else {
			// Without a network no task runs to stop the pull-to-refresh indicator, so it is
			// stopped here.
			productListView.stopRefresh();
		}
	}
	// 极光推送设置别名和标签的回调
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		
    	@Override
        public void gotResult(int code, String alias, Set<String> tags) {
            Log.v("code", code + "");
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 10s.";
                    Log.i(TAG, logs);
                    handler.sendMessageDelayed(
                            handler.obtainMessage(5, alias), 1000 * 10);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };
	
	
	/**
	 * 设置广告轮播图
	 */
	@SuppressLint("NewApi")
	private void initialize() {
		// Finds the banner fragment in the activity's framework fragment manager and fills ADInfo
		// records with URLs built like the shop images. It then pads the pages with one extra copy
		// at each end and starts wheel mode with a 4000 ms interval. guanggaoPath must not be
		// empty, which message 3 checks before calling.
		cycleViewPager = (CycleViewPager) ((Activity) mContent).getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
		
		cycleViewPager.setList(guanggaoPath);
        
        if (infos.size() > 0 || infos != null) {
			infos.clear();
		}
        //构造广告图片数据
        for(int p=0;p<guanggaoPath.size();p++){ 
        	PalmSpike palmSpikes = guanggaoPath.get(p);
        	ADInfo info = new ADInfo();
            info.setUrl(
            		"http://img.shop.example/images/mobile/activity_theme/"+ palmSpikes.getBusinessCode()
							+ "/android/"
							+ palmSpikes.getActivityType()
							+ "/"+ palmSpikes.getActivityCode()
							+"-1.jpg");
            info.setContent("图片-->" + p);
            
			infos.add(info);
        }
       
		if (views.size() > 0 || views != null) {
			views.clear();
		}
		// 图片初始化，首尾各多加一张用于无限轮播
		views.add(ViewFactory.getImageView(mContent, infos.get(infos.size() - 1).getUrl()));
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(mContent, infos.get(i).getUrl()));
		}
		views.add(ViewFactory.getImageView(mContent, infos.get(0).getUrl()));
		// 无限轮播
		cycleViewPager.setCycle(true);
		// setData receives the padded page views, the unpadded infos and the click listener
		// together.
		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		cycleViewPager.setWheel(true);
		cycleViewPager.setTime(4000);//设置轮播时间
	}

	/**
	 * 将秒数拆分为时、分、秒
	 * @param time
	 * @return
	 */
	public int[] setDealTime(long time){

		// Splits seconds into hours, minutes and seconds, with whole days folded into hours; slot
		// 0 is left at 0. For 90061 s: days 1, hours 1 + 24 = 25, minutes 1, seconds 1, giving {0,
		// 25, 1, 1}.
		long day = time / (60 * 60 * 24);
		long hours = ((time % (60 * 60 * 24)) / (60 * 60))+ (24 * day);
		long minutes = (((time % (60 * 60 * 24)) % (60 * 60)) / 60);
		long second = (((time % (60 * 60 * 24)) % (60 * 60)) % 60);

		int[] is = new int[4];
		is[1]=(int) hours;
		is[2]=(int) minutes;
		is[3]=(int) second;
		return is;

	}

	/**
	 * 获取购物车、商品及收藏信息
	 */
	private void getcellect(){
		// Shows the city and business name in both headers, then resets the cart total and product
		// list. It then starts the cart, category and favourites requests. getadvertising calls it
		// after every non-null reply.
		String cityname = usershaPreferences.getString("cityName", "");
		String busname = usershaPreferences.getString("name", "");
		if(!"".equals(busname)){
			char[] bytes = busname.toCharArray();
			
			String name = "";

			int size = bytes.length;
			
			// Adding the last two chars gives their numeric sum as text. When that text matches
			// the literal, those two chars are dropped from the displayed name.
			String sd = bytes[size-2]+bytes[size-1]+"";
			
			if(sd.equals("50561")){
				for(int i=0; i<size-2; i++){
					name+=bytes[i];
					
				}
				cityNameIndex.setText(cityname+name);
				cityNameHeader.setText(cityname+name);
			}else{
				cityNameIndex.setText(cityname+busname);
				cityNameHeader.setText(cityname+busname);
			}
		}
		num = 0;
		ProductsList = new ArrayList<Object>();

		
	
		// A logged-out user has the cart preferences cleared, so counts from an earlier session do
		// not linger.
		if(usershaPreferences.contains(LoginJsonClass.TICKET)) {
			userTicketStr = usershaPreferences.getString(LoginJsonClass.TICKET, "441300000");
			/**
			 * 调用获取购物车信息接口
			 */
			if(NetUtil.isConnnected(mContent)) {
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("userticket", userTicketStr));
				nameValuePairs.add(new BasicNameValuePair("bcode", bcode));
				new MyExecutor(new GetCartProduct("http://shop.example/mall/mobile/querycartinfo.do", nameValuePairs)).execute();
			}
		} else {
			cartSharedPreferences.edit().clear().commit();
		}
		
		
		// Categories are fetched whether or not the user is logged in; GetShopsClass sends message
		// 4 when it is done.
		if(NetUtil.isConnnected(mContent)) {
			List<BasicNameValuePair> nameValue = new ArrayList<BasicNameValuePair>();
			nameValue.add(new BasicNameValuePair("businessCode", bcode));
			new MyExecutor(new GetShopsClass("http://shop.example/mall/mobile/getallhotparentproduct.do", nameValue)).execute();
		}
		/**
		 * 获取收藏商品
		 */
		if(usershaPreferences.contains(LoginJsonClass.TICKET)) {
			String userticket = usershaPreferences.getString(LoginJsonClass.TICKET, "");
			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			list.add(new BasicNameValuePair("userticket", userticket));
			list.add(new BasicNameValuePair("bcode", bcode));
			new MyExecutor(new GetCollectProlistBycode("http://shop.example/mall/mobile/getcollectprolistbycode.do", list)).execute();
		}

	}
	
	/**
	 * 处理点击事件 
	 */
	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// Routes clicks by view id. The shop tiles use fixed indexes 0 to 9 into shopsList, and
		// the theme tiles open fixed screens.
		int id = v.getId();
		switch (id) {

			case R.id.search_edit:
				startActivity(new Intent(mContent,SearchActivity.class));
				break;
			case R.id.index_search_edit:
				startActivity(new Intent(mContent,SearchActivity.class));
				break;
			case R.id.shangquan_btn:
				startActivity(new Intent(mContent,BusinessZoneActivity.class));
				break;
			case R.id.textSwitcher_title:
				openHeadLinesAct();
				break;
			case R.id.textSwitcher_info:
				openHeadLinesAct();
				break;
			case R.id.qiangou:
				Intent intents = new Intent(mContent,PalmSpikeActivity.class);
				intents.putExtra("list", (Serializable) SeckillList);
				startActivity(intents);
				break;
			case R.id.qiangou_more:
				Intent intentmore = new Intent(mContent,PalmSpikeActivity.class);
				intentmore.putExtra("list", (Serializable) panicBuyinglist);
				startActivity(intentmore);
				break;
			case R.id.theme1_imageview:
				Intent intent = new Intent(mContent,TeaFoodActivity.class);
				intent.putExtra("image", naichaImage);
				intent.putExtra("code", naichaCode);
				startActivity(intent);
				
				break;
			// Writes tag=1 into the user preferences before opening FragmentContainer.
			case R.id.theme3_imageview:
				Intent intentclass=new Intent(mContent, FragmentContainer.class);
				usershaPreferences.edit().putString("tag", "1").commit();
				startActivity(intentclass);
				
				break;
			case R.id.theme4_imageview:
				startActivity(new Intent(mContent, RaidersActivity.class));
				
				break;
			case R.id.theme2_imageview:
				startActivity(new Intent(mContent, OftenPurchaseActivity.class));
				
				break;
			case R.id.theme5_imageview:
				startActivity(new Intent(mContent, CityLowestActivity.class));
				
				break;
			case R.id.shop1_imageview:
				Intent intentps1 = new Intent(mContent,shopActivity.class);
				if(shopsList.get(0)!=null){
					intentps1.putExtra("activity", shopsList.get(0));
					mContent.startActivity(intentps1);
				}
				break;
			case R.id.shop2_imageview:
				Intent intentps2 = new Intent(mContent,shopActivity.class);
				if(shopsList.get(1)!=null){
					intentps2.putExtra("activity", shopsList.get(1));
					mContent.startActivity(intentps2);
				}
				break;
			case R.id.shop3_imageview:
				Intent intentps3 = new Intent(mContent,shopActivity.class);
				if(shopsList.get(2)!=null){
					intentps3.putExtra("activity", shopsList.get(2));
					mContent.startActivity(intentps3);
				}
				break;
			case R.id.shop4_imageview:
				Intent intentps4 = new Intent(mContent,shopActivity.class);
				if(shopsList.get(3)!=null){
					intentps4.putExtra("activity", shopsList.get(3));
					mContent.startActivity(intentps4);
				}
				break;
			case R.id.shop5_imageview:
				Intent intentps5 = new Intent(mContent,shopActivity.class);
				if(shopsList.get(4)!=null){
					intentps5.putExtra("activity", shopsList.get(4));
					mContent.startActivity(intentps5);
				}
				break;
			case R.id.shop6_imageview:
				Intent intentps6 = new Intent(mContent,shopActivity.class);
				if(shopsList.get(5)!=null){
					intentps6.putExtra("activity", shopsList.get(5));
					mContent.startActivity(intentps6);
				}
				break;
			case R.id.shop7_imageview:
				Intent intentps7 = new Intent(mContent,shopActivity.class);
				if(shopsList.get(6)!=null){
					intentps7.putExtra("activity", shopsList.get(6));
					mContent.startActivity(intentps7);
				}
				break;
			case R.id.shop8_imageview:
				Intent intentps8 = new Intent(mContent,shopActivity.class);
				if(shopsList.get(7)!=null){
					intentps8.putExtra("activity", shopsList.get(7));
					mContent.startActivity(intentps8);
				}
				break;
			case R.id.shop9_imageview:
				Intent intentps9 = new Intent(mContent,shopActivity.class);
				if(shopsList.get(8)!=null){
					intentps9.putExtra("activity", shopsList.get(8));
					mContent.startActivity(intentps9);
				}
				break;
			case R.id.shop10_imageview:
				Intent intentps10 = new Intent(mContent,shopActivity.class);
				if(shopsList.get(9)!=null){
					intentps10.putExtra("activity", shopsList.get(9));
					mContent.startActivity(intentps10);
				}
				
				break;
			case R.id.more_shops_btn:
				startActivity(new Intent(mContent,ShopAllActivity.class));
				break;
			case R.id.shangquan_btn_index:
				startActivity(new Intent(mContent,BusinessZoneActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * 打开头条新闻
	 */
	private void openHeadLinesAct(){
		Intent textintent = new Intent(mContent, headLinesActivity.class);
		// urlList runs parallel to nameList, so index picks the URL of the headline on screen.
		textintent.putExtra("url", urlList.get(index));
		startActivity(textintent);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the headline timer and installs a fresh one, so message 3 can schedule again
		// when the view is recreated.
		timer.cancel();
		timer = new Timer();
		// 头布局里的轮播图随首页视图一起去掉，回到首页时重新inflate
		android.app.FragmentManager fm = ((Activity) mContent).getFragmentManager();
		fm.beginTransaction().remove(fm.findFragmentById(R.id.fragment_cycle_viewpager_content)).commitAllowingStateLoss();
	}
	
	/**
	 * 排序算法
	 */
	private void setSort(){
		// Bubble sort of code in ascending order: n-1 passes, each swapping neighbours that are
		// out of order. For [3, 1, 2] the first pass already gives [1, 2, 3].
		System.out.println(code);
		for(int i=0; i<code.size()-1; i++){
			for(int j=0; j<code.size()-1; j++){
				if(code.get(j+1) < code.get(j)){
					int temp = code.get(j+1);
					code.set(j+1, code.get(j));
					code.set(j, temp);
				}
			}
		}
		System.out.println(code);
	}
	
	// Broadcasts updateCart so that registered receivers refresh their cart display.
	protected void updateCart(){
		Intent intent=new Intent();
		intent.setAction("updateCart");
		mContent.sendBroadcast(intent);
	}
	
	/**
	 * 获取抢购广告轮播表商品
	 */
	private void getAdvertisingProduct(PalmSpike palm){
		// Remembers the activity code and requests that activity's products with the current
		// bcode; GetProductTheme fills the strip.
		activityCode = palm.getActivityCode();
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("activityCode", activityCode));
		nameValuePairs.add(new BasicNameValuePair("businessCode", bcode));
		if(NetUtil.isConnnected(mContent)) {
			new MyExecutor(new GetProductTheme("http://shop.example/mall/mobile/getactivityproduct.do", nameValuePairs)).execute();
		}
	}

	/**
	 * 获取抢购活动及其时间信息
	 */
	private class GetActivityTheme extends AsyncTask<Object, Object, JSONObject>{

		String url;
		List<BasicNameValuePair> nameValuePairs;

		public GetActivityTheme(String url, List<BasicNameValuePair> nameValuePairs) {
			this.url = url;
			this.nameValuePairs = nameValuePairs;
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			// Posts the form parameters with NetUtil.getResponseForPost on the background thread.
			// onPostExecute handles the JSON on the main thread, and a null result shows the
			// network error toast.
			return NetUtil.getResponseForPost(url, nameValuePairs);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			System.out.println(result);
			if (result != null) {
				MobileItf mobileItf = GsonTools.getObject(result.toString(),
						MobileItf.class);
				String code = mobileItf.getCode();
				// On code 2 only the first activity is used. Its start and end texts are cut to 19
				// chars, parsed as yyyy-MM-dd HH:mm:ss and stored as epoch seconds. Then server
				// time and the activity's products are requested.
				if(code != null && !"".equals(code))
					if(code.equals("2")){/* 获得数据成功*/
						try {
							List<PalmSpike> palmSpikeList = GsonTools.getTList(result.getJSONArray("data").toString(),  new TypeToken<List<PalmSpike>>() {}.getType());
							String startTimes = palmSpikeList.get(0).getActivityTimeStart();
							fromTime = startTimes.substring(0, 19);
							String endTimes = palmSpikeList.get(0).getActivityTimeEnd();
							toTime = endTimes.substring(0, 19);
							activityCode = palmSpikeList.get(0).getActivityCode();
							palmSpikeList.get(0).getActivityType();
							startTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fromTime).getTime())/1000;
							endTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(toTime).getTime())/1000;
							if(NetUtil.isConnnected(mContent)) {
								new MyExecutor(new getTime()).execute();
							}
							List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
							nameValuePairs.add(new BasicNameValuePair("activityCode", activityCode));
							nameValuePairs.add(new BasicNameValuePair("businessCode", bcode));
							if(NetUtil.isConnnected(mContent)) {
								new MyExecutor(new GetProductTheme("http://shop.example/mall/mobile/getactivityproduct.do", nameValuePairs)).execute();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
			}
			else{
				ToastUtils.show(mContent,getResources().getString(R.string.net_error_hint));
			}
		}

	}

	/**
	 * 获取抢购活动商品
	 */
	private class GetProductTheme extends AsyncTask<Object, Object, JSONObject>{

		String url;
		List<BasicNameValuePair> nameValuePairs;

		public GetProductTheme(String url, List<BasicNameValuePair> nameValuePairs) {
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

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			if (result != null) {
				System.out.println(result);
				MobileItf mobileItf = GsonTools.getObject(result.toString(),
						MobileItf.class);
				String code = mobileItf.getCode();
				if(code != null && !"".equals(code))
					if(code.equals("3")){/* 获得数据成功*/    
						try {
							panicBuyinglist = GsonTools.getTList(result.getJSONArray("data").toString(),  new TypeToken<List<Product>>() {}.getType());
							galleryAdapter.setList(panicBuyinglist);
							
							// Finds the lowest price for the more button. The text is set on every
							// pass, so after the loop it shows the minimum: prices 5.0, 3.5 and
							// 4.0 leave it at 3.5. An empty list leaves the text unchanged.
							double aproductprice = 0;
							for(int i=0; i<panicBuyinglist.size(); i++){
								Product product = panicBuyinglist.get(i);
								String priceStr = product.getAproductPrice();
								double price = Double.parseDouble(priceStr);
								if(i==0){
									aproductprice = price;
								}
								if(aproductprice > price){
									aproductprice = price;
								}
								qianggouMoreBtn.setText("全场" + aproductprice + "元起");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
			}
			else{
				ToastUtils.show(mContent,getResources().getString(R.string.net_error_hint));
			}
		}

	}

	/** 菜单栏变色监听 现在为下拉屏幕变色
	 *  @param x 滑动距离
	 * */
	@Override
	public void setColor(int x) {
		// y is the scroll offset minus the status bar height. While 0 < y < guangGaoHeight -
		// topHeight, the top bar's alpha falls from 150 toward 0, and within 100 px of that limit
		// the bar is hidden. With a limit of 433, y = 100 gives alpha (433-100)*150/433 = 115. y
		// <= 0 restores alpha 200 and the menu row, and y at or past the limit changes nothing.
		Rect frame = new Rect();
		((Activity) mContent).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		Log.v("statusBarHeight",statusBarHeight+"" );
		int y = x-statusBarHeight;
		Log.v("y",y+"" );
		if(y>0 ){
			if(y<guangGaoHeight-topHeight){
				menuLv.setVisibility(View.GONE);
				indexTopLv.setVisibility(View.GONE);
				indexTopLvHeader.setVisibility(View.VISIBLE);
				mIndexTopLayout.setBackgroundColor(Color.argb((guangGaoHeight-topHeight-y)*150/(guangGaoHeight-topHeight), 255, 255, 255));
				if(y>guangGaoHeight-topHeight-100){
					mIndexTopLayout.setVisibility(View.GONE);
				}else if(y<guangGaoHeight-topHeight){
					mIndexTopLayout.setVisibility(View.VISIBLE);
				}
			}
		}else if (y<=0) {
			mIndexTopLayout.setBackgroundColor(Color.argb(200, 255, 255, 255));
			menuLv.setVisibility(View.VISIBLE);
			indexTopLvHeader.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void setColor2(int i) {
		
	}

	@Override
	public void setColor3(int i) {
		// Returns the top bar to its unscrolled look: visible, alpha 200, menu row shown and
		// header bar hidden.
		Log.v("i", i+"");
		mIndexTopLayout.setVisibility(View.VISIBLE);
		mIndexTopLayout.setBackgroundColor(Color.argb(200, 255, 255, 255));
		menuLv.setVisibility(View.VISIBLE);
		indexTopLvHeader.setVisibility(View.GONE);
								
	}
	@Override
	public void setColor4(int i) {
		// Hides the top bar and shows the header bar in its place.
		mIndexTopLayout.setVisibility(View.GONE);
		indexTopLvHeader.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 获取商圈信息
	 */
	private class GetBusiness extends AsyncTask<Object, Object, JSONObject>{
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		String url;

		public GetBusiness(String url, List<BasicNameValuePair> nameValuePairs) {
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

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// On code 2, each business name is stored under its business code. The four
					// other BusinessInfo fields are stored under the code plus the field name, and
					// each put is committed at once.
					String code = (String) result.get("code");
					String msgText = (String) result.get("msg");

					if(code !=null && !"".equals(code)){
						if(code.equals("2")){
							SharedPreferences.Editor editor = businessSharedPreferences.edit();

							JSONArray array = (JSONArray) result.get("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject mJsonObject = (JSONObject) array.get(i);
								editor.putString(mJsonObject.getString(BusinessInfo.businessCode), mJsonObject.getString(BusinessInfo.businessName)).commit();

								editor.putString(mJsonObject.getString(BusinessInfo.businessCode)+BusinessInfo.businessBoursStart, mJsonObject.getString(BusinessInfo.businessBoursStart)).commit();
								editor.putString(mJsonObject.getString(BusinessInfo.businessCode)+BusinessInfo.businessBoursEnd, mJsonObject.getString(BusinessInfo.businessBoursEnd)).commit();
								editor.putString(mJsonObject.getString(BusinessInfo.businessCode)+BusinessInfo.distributionFee, mJsonObject.getString(BusinessInfo.distributionFee)).commit();
								editor.putString(mJsonObject.getString(BusinessInfo.businessCode)+BusinessInfo.minOrderAmount, mJsonObject.getString(BusinessInfo.minOrderAmount)).commit();
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			else{
				ToastUtils.show(mContent,getResources().getString(R.string.net_error_hint));
			}
		}
	}

	/**
	 * 获取广告图的实体类
	 */
	private class getadvertising extends AsyncTask<Object, Object, JSONObject>{
		String url;
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		public getadvertising(String url, List<BasicNameValuePair> list) {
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
				MobileItf mobileItf = GsonTools.getObject(result.toString(),
						MobileItf.class);
				String code = mobileItf.getCode();
				if (code != null && !"".equals(code))
					if (code.equals("2")) {/* 查询成功 */

						try {
							advertinglist = GsonTools.getTList(result
									.getJSONArray("data").toString(),
									new TypeToken<List<PalmSpike>>() {
									}.getType());
							// Every bucket is emptied before refilling, so a refresh shows only
							// the latest reply.
							if(guanggaoList.size()>0&&guanggaoList!=null){
								guanggaoList.clear();
							}
							if(guanggaoPath.size()>0&&guanggaoPath!=null){
								guanggaoPath.clear();
							}
							if(guanggaoListTwo.size()>0&&guanggaoListTwo!=null){
								guanggaoListTwo.clear();
							}
							if(guanggaoListThree.size()>0&&guanggaoListThree!=null){
								guanggaoListThree.clear();
							}
							if(SeckillList.size()>0&&SeckillList!=null){
								SeckillList.clear();
							}
							if(shopsList.size()>0&&shopsList!=null){
								shopsList.clear();
							}
							if(switherList.size()>0&&switherList!=null){
								switherList.clear();
							}
							if(themesList.size()>0&&themesList!=null){
								themesList.clear();
							}
							if(menusList.size()>0&&menusList!=null){
								menusList.clear();
							}
							
							// Sorts activities into buckets by type. Types 4 and 10 both go to the
							// banner, and entries with a null or empty type are dropped.
							for (PalmSpike palm:advertinglist) {
								String actType = palm.getActivityType();
								if(!"".equals(actType)&&actType!=null){
									switch (actType) {
										case "1"://首页第一组广告图
											guanggaoList.add(palm);
											break;
										case "2"://抢购
											SeckillList.add(palm);
											break;
										case "4"://首页轮播图
											guanggaoPath.add(palm);
											break;
										case "6"://首页第二组广告图
											guanggaoListTwo.add(palm);
											break;
										case "7"://首页第三组广告图
											guanggaoListThree.add(palm);
											break;
										case "10"://首页轮播图
											guanggaoPath.add(palm);
											break;
										case "18": //商家推荐
											shopsList.add(palm);
											break;
										case "20": //头条新闻
											switherList.add(palm);
											break;
										case "21": //主题活动
											themesList.add(palm);
											break;
										case "22": //首页菜单自定义项
											menusList.add(palm);
										default:
											break;
									}
								}
									
							}
							// Message 3 makes the handler rebuild every header section on the main
							// thread.
							Message msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				// Runs for any non-null reply, even one whose code is not 2, so cart, categories
				// and favourites still reload.
				getcellect();
			} else {
				ToastUtils.show(mContent, getResources().getString(R.string.net_error_hint));
			}
		}
	}

	// Headline ticker timer and the current headline index. Message 3 and onDestroyView replace
	// the timer with a new one.
	private Timer timer = new Timer();
	private int index=0;

	protected void initPopuptWindow(String infoStr,String code,String path) {

		/*
         * 初始化对话框布图容器
         */
		LayoutInflater layoutInflater = (LayoutInflater) mContent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Builds a full-screen focusable popup showing the update text. Its close icon only
		// dismisses it; the update button dismisses it and opens path with ACTION_VIEW.
		View defaultView=layoutInflater.inflate(R.layout.index_update_hint, null);

		ImageView headImage = (ImageView)defaultView.findViewById(R.id.head_image);
		TextView info = (TextView)defaultView.findViewById(R.id.info);
		ImageView closePopuwindow = (ImageView)defaultView.findViewById(R.id.closePopuwindow);
		Button updateBtn = (Button)defaultView.findViewById(R.id.toupdate);

		DisplayMetrics metric = new DisplayMetrics();
		((Activity) mContent).getWindowManager().getDefaultDisplay().getMetrics(metric);
		int widthPixels = metric.widthPixels;

		info.setText(infoStr);
		headImage.setImageBitmap(BPUtil.readBitMap(mContent, R.drawable.update_hint));
		//实例化PopupWindow
		popupWindow = new PopupWindow(defaultView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
	    popupWindow.setFocusable(true);
	    // Nearly transparent background drawable for the popup.
	    ColorDrawable dw = new ColorDrawable(0x01ffffff);
	    popupWindow.setBackgroundDrawable(dw);
	    popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);  
		popupWindow.showAtLocation(indexView,Gravity.CENTER, 0, 0);

	    //关闭窗口
		closePopuwindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		//关闭窗口并打开下载地址
		updateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

				Uri uri = Uri.parse(path);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}
		});

	}

	// Shows the update popup only when none exists and otherwise closes the current one.
	// Dismissing with the popup's own buttons leaves popupWindow non-null, so later calls take the
	// close branch.
	private void getPopupWindow(String infoStr,String code,String path){
		if(null!= popupWindow){
			closePopupWindow();
		}else{
			initPopuptWindow(infoStr, code,path);
		}
	}
	private void closePopupWindow(){
		// Acts only while the popup is showing: it dismisses it, clears the field and resets the
		// window alpha to 1.
		if(null != popupWindow && popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow = null;
			WindowManager.LayoutParams params = ((Activity) mContent).getWindow().getAttributes();
			params.alpha = 1f;
			((Activity) mContent).getWindow().setAttributes(params);
		}
	}
	
	
	// Compares dotted versions numerically, part by part, with missing parts counted as 0: 1.10 vs
	// 1.9 gives 1, and 2.0 vs 2 gives 0. A non-numeric part throws NumberFormatException, which
	// the catch-all in GetVersionInfo ignores.
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
			int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
			if (p != q) return p < q ? -1 : 1;
		}
		return 0;
	}

	@Override
	public void onRefresh() {
		// Marks the load as a refresh so GetShopsClass skips its progress dialog, then reloads
		// everything from the activity query onward.
		refreshFlage = true;
		this.getAdvertising();
	}
	@Override
	public void onLoadMore() {
		
	}


	/**
	 * 版本信息跟新
	 */
	private class GetVersionInfo extends AsyncTask<Object, Object, JSONObject> {

		String url;
		List<BasicNameValuePair> nameValuePairs;
		
		public GetVersionInfo(String url,List<BasicNameValuePair> nameValuePairs) {
			this.url = url;
			this.nameValuePairs = nameValuePairs;
		}
		@Override
		protected JSONObject doInBackground(Object... params) {
			return NetUtil.getResponseForPost(url,nameValuePairs);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			try {
				
			
			if (result != null) {
				System.out.println("版本信息"+result);
				
				// Needs code 2, versionState 1, and a non-empty number and description. The popup
				// appears only when the server's versionNumber is greater than the installed
				// versionName. Any exception, including a null package info after a failed lookup,
				// is swallowed by the outer catch.
				String code = result.getString("code");
				String msg = result.getString("msg");
				if(code != null && !"".equals(code)) {
					if(code.equals("2")) {
						JSONObject object = result.getJSONObject("data");
						if(object.getString("versionState").equals("1")) {
							String depicts = object.getString("versionDepicts");
							String numberStr = object.getString("versionNumber");
							String path = object.getString("versionDownPath");
							if(!"".equals(numberStr) && !"".equals(depicts)) {
								PackageInfo info = null;
								PackageManager manager = mContent.getPackageManager(); 
								try {
									info = manager.getPackageInfo(mContent.getPackageName(), 0);
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}
								int numberNow = info.versionCode;
								String versionNameNowStr =info.versionName;
								System.out.println(numberNow);
								System.out.println(versionNameNowStr.replace(".", ""));
								if(compareVersion(numberStr, versionNameNowStr) > 0) {
									getPopupWindow(depicts,numberStr,path);
								}

							}
						}
					} 
				}
			} else {
				ToastUtils.show(mContent,getResources().getString(R.string.net_error_hint));
			}
			} catch(Exception e) {

			}
		}
	}





	public class MyThreadOut extends Thread{
		@Override
		public void run() {
			super.run();
			try {
				// Runs on its own thread: it waits 3 s, then opens JumpProductActivity if a jumps
				// value is stored. It removes the value afterwards, so the jump happens once.
				Thread.sleep(3000);
				if(jumpSharedPreferences.getString("jumps", "") != null && !"".equals(jumpSharedPreferences.getString("jumps", ""))) {
					mContent.startActivity(new Intent(mContent,JumpProductActivity.class));
					jumpSharedPreferences.edit().remove("jumps").commit();
				}
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取所有商品
	 */
	private class GetShopsClass extends AsyncTask<Object, Object, JSONObject> {

		String url;
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

		public GetShopsClass(String url,List<BasicNameValuePair> list) {
			this.url = url;
			this.list = list;
			// Creating the task replaces the category lists and sort keys, so an earlier load's
			// entries are dropped before the new reply arrives.
			classifyNameList = new ArrayList<String>();
			classifyCodeList = new ArrayList<String>();
			classifyIdList = new ArrayList<String>();
			code = new ArrayList<Integer>();
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			return NetUtil.getResponseForPost(url,list);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A pull-to-refresh already shows its own indicator, so the dialog appears only on
			// normal loads.
			if(!refreshFlage) {
				cpddialog.show();
			}
		}


		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (!"".equals(result) && result != null) {
				try {

					if (result.get("code").equals("1")) {
						JSONObject object = result.getJSONObject("data");

						// Each data key is comma-separated as id,name,order, and the order number
						// is parsed as the sort key and mapped back to the full key. For key
						// 12,Fruit,3 the id is 12, the name Fruit and the sort key 3. Keys
						// containing the excluded literal are skipped. Two keys with the same
						// order share one map entry, so that category is added twice.
						Map<String, String> keyMap = new HashMap<String, String>();//替换KEY
						Iterator<String> iterator = object.keys();
						System.out.println(object.keys().toString());
						while (iterator.hasNext()) {
							String key = iterator.next();
							System.out.println(key);
							if(!key.contains("奶茶美食")) {
								String[] keys = key.split(",");
								code.add(Integer.parseInt(keys[2]));
								keyMap.put(keys[2], key);
							}
						}
						// After sorting, categories are added in ascending key order, which keeps
						// names, ids and product lists aligned.
						setSort();
						for(int i = 0;i<code.size();i++){
							String keyItem = code.get(i)+"";
							JSONArray array = (JSONArray) object.getJSONArray(keyMap.get(keyItem));
							String[] keyItemList =  keyMap.get(keyItem).split(",");
							classifyIdList.add(keyItemList[0]);
							classifyNameList.add(keyItemList[1]);
							List<Product> productItem = GsonTools.getTList(array.toString(),
									new TypeToken<List<Product>>() {
									}.getType());
							ProductsList.add(productItem);
						}
						refreshFlage=false;
						System.out.println(ProductsList.size());
						// 发送消息
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					} else {
						guangGao.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtils.show(mContent,getResources().getString(R.string.net_error_hint));
			}
			// The dialog is always dismissed and the refresh and load-more indicators always
			// stopped, whatever the outcome.
			cpddialog.dismiss();
			productListView.stopRefresh();
			productListView.stopLoadMore();
		}
	}

	/**
	 * 查询用户的购物车列表
	 */
	private class GetCartProduct extends AsyncTask<Object, Object, JSONObject> {
		String url;
		List<BasicNameValuePair> nameValuePairs;

		public GetCartProduct(String url,List<BasicNameValuePair> nameValuePairs) {
			this.url = url;
			this.nameValuePairs = nameValuePairs;
		}
		@Override
		protected JSONObject doInBackground(Object... params) {
			return NetUtil.getResponseForPost(url,nameValuePairs);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			SharedPreferences.Editor editor = cartSharedPreferences.edit();
			if (result != null) {
				System.out.println(result);
				// Any reply clears the cart preferences first. Code 7 stores each product's
				// quantity under productCode+activityType+activityCode and the total under number,
				// so quantities 2 and 3 give number 5. Codes 0 and 1 drop the login ticket and
				// clear the cart.
				editor.clear().commit();
				try {

					MobileItf mobileItf = GsonTools.getObject(result.toString(),
							MobileItf.class);
					String code = mobileItf.getCode();
					if(code != null && !"".equals(code)) {
						if(code.equals("7")){/* 查询成功*/    
							List<Product> array = GsonTools.getTList(result.getJSONArray("data").toString(),  new TypeToken<List<Product>>() {}.getType());
							for(int i=0; i<array.size(); i++) {
								Product product = array.get(i);
								int number = Integer.parseInt(product.getQuantity());
								num+=number;
								editor.putString(product.getProductCode()+product.getActivityType()+product.getActivityCode(), product.getQuantity()).commit();
							}
							editor.putString("number", num+"").commit();
						}else if(code.equals("0") || 
								code.equals("1")){
							usershaPreferences.edit().remove(LoginJsonClass.TICKET).commit();
							editor.clear().commit();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else{
				ToastUtils.show(mContent,getResources().getString(R.string.net_error_hint));
			}

		}
	}


	/**
	 * 向服务器查询收藏信息
	 */
	private class GetCollectProlistBycode extends AsyncTask<Object, Object, JSONObject>{

		String url;
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		SharedPreferences.Editor editor;
		public GetCollectProlistBycode(String url,List<BasicNameValuePair> list){

			this.url = url;
			this.list = list;
			// The editor is taken at construction. On code 7 the favourites file is cleared and
			// each product code is stored as both key and value, so a lookup by product code finds
			// it.
			editor = collectionsharedPreferences.edit();
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			return NetUtil.getResponseForPost(url,list);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					String code = result.getString("code");
					String msg = result.getString("msg");

					if(code != null && !"".equals(code)) {
						if(code.equals("7")) {/*成功获取数据*/
							List<Product> productList = GsonTools.getTList(result.getJSONArray("data").toString(),  new TypeToken<List<Product>>(){}.getType());										

							editor.clear().commit();
							for(int i=0; i<productList.size(); i++) {
								editor.putString(productList.get(i).getProductCode(), productList.get(i).getProductCode()).commit();
							}	
						}
					}

				}
				else{
					ToastUtils.show(mContent,getResources().getString(R.string.net_error_hint));
				}
			} catch(Exception e) {
				e.printStackTrace();

			}

		}
	}

	/**
	 * 获取抢购广告轮播表商品的时间信息
	 */
	private class getTime extends AsyncTask<Object, Object, JSONObject>{
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

		@Override
		protected JSONObject doInBackground(Object... params) {
			return NetUtil.getResponseForPost("http://shop.example/mall/mobile/getnowtime.do", nameValuePairs);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				System.out.println("result"+result);
				String code = null;
				String nowDay = null;
				try {
					code = result.getString("code");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The server time text is split into its date prefix, including the trailing space
				// (first 11 chars), and its clock part. Activity times are then placed on that
				// same date using chars 11 to 19 of their own texts.
				if(code.equals("1")) {
					try {			
						String day = result.getString("data");
						String nowTimes = day.substring(0, 19);
						nowDay = day.substring(0, 11);
						nowTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nowDay + nowTimes.substring(11, 19)).getTime())/1000;//服务器当前时间，时间戳形式
					} catch (JSONException | ParseException e) {
						e.printStackTrace();
					}

					boolean flag = true;

					// The first pass looks for an activity running now. The first match sets
					// restTime to its remaining seconds, posts message 1 and loads its products:
					// with now at 10:00 and an activity from 09:00 to 11:00, restTime is 3600.
					for (int i = 0; i < SeckillList.size(); i++) {
						String activityStartTimeStr = SeckillList.get(i).getActivityTimeStart();
						String activityEndTimeStr = SeckillList.get(i).getActivityTimeEnd();
						if(activityStartTimeStr!=null){
							if(!"".equals(activityStartTimeStr)&&activityEndTimeStr!=null&&!"".equals(activityEndTimeStr)){
								try {
									startTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nowDay + activityStartTimeStr.substring(11, 19)).getTime())/1000; //获取活动开始时间，时间戳形式
									endTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nowDay + activityEndTimeStr.substring(11, 19)).getTime())/1000; //获取活动结束时间，时间戳形式
									// An end of 00:00:00 is read as 23:59:59 on the same date, so
									// the activity runs to the end of the day.
									if(activityEndTimeStr.substring(11, 19).equals("00:00:00"))
										endTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nowDay + "23:59:59").getTime())/1000;
									huodongstartTime = endTime - startTime;
									Log.v("startTime", startTime+"");
									Log.v("nowTime", nowTime+"");
									Log.v("endTime", endTime+"");

									if(startTime < nowTime && nowTime < endTime){//抢购活动是否正在进行中
										flag = false;//若一个抢购活动正在进行，则不查询每个抢购的开始时间
										restTime = endTime - nowTime;
										Message msg = new Message();
										msg.what = 1;
										handler.sendMessage(msg);
										getAdvertisingProduct(SeckillList.get(i));
										break;
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}		
							}

						}						
					}
					
					// With no running activity, the first one that starts later today is chosen,
					// with restTime = start - now and message 0. If the loop reaches the last
					// activity and it has already started, the countdown targets the same clock
					// time tomorrow. With now at 20:00 and a start at 09:00, that is 86400 - 39600
					// = 46800 s, or 13 hours.
					if(flag) {//抢购活动是否没有进行中
						for (int i = 0; i < SeckillList.size(); i++) {
							String activityStartTimeStr = SeckillList.get(i).getActivityTimeStart();
							String activityEndTimeStr = SeckillList.get(i).getActivityTimeEnd();
							
							if(activityStartTimeStr!=null){
								if(!"".equals(activityStartTimeStr)&&activityEndTimeStr!=null&&!"".equals(activityEndTimeStr)){
									try {
										startTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nowDay + activityStartTimeStr.substring(11, 19)).getTime())/1000;
										endTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nowDay + activityEndTimeStr.substring(11, 19)).getTime())/1000;
										if(activityEndTimeStr.substring(11, 19).equals("00:00:00"))
											endTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nowDay + "23:59:59").getTime())/1000;
										huodongstartTime = endTime - startTime;
										Log.v("startTime", startTime+"");
										Log.v("nowTime", nowTime+"");
										Log.v("endTime", endTime+"");
										if(startTime > nowTime){ //抢购活动未开始
											restTime = startTime - nowTime;
											Message msg = new Message();
											msg.what = 0;
											handler.sendMessage(msg);
											getAdvertisingProduct(SeckillList.get(i));											
											break;
										}else if(i == SeckillList.size() - 1){ //今日抢购均已开始，倒计时到次日
											if(nowTime > startTime){
												restTime = 60*60*24 - nowTime + startTime;
												Message msg = new Message();
												msg.what = 0;
												handler.sendMessage(msg);
												getAdvertisingProduct(SeckillList.get(i));
											}
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}

							}
						}
					}
				}
			}
			else{
				ToastUtils.show(mContent,getResources().getString(R.string.net_error_hint));
			}
		}

	}
}
