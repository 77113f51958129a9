/*
 * Holds the fixed addresses the app calls: two service bases, one plain HTTP and one HTTPS, each
 * joined by string concatenation with an endpoint name ending in .do, plus full image-folder and
 * web-page addresses on several hosts. Every base is a final String set from a literal, so each
 * joined value is a compile-time constant that Java copies into the classes that read it. Editing
 * a base here therefore only takes effect once those readers are recompiled. A few addresses are
 * written out in full rather than built from a base, and some names share one endpoint, for
 * example GET_ALL_THEME and GET_THEME both end in getallactivitytheme.do.
 */
package com.u2u.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网络请求链接
 */
public class HttpUrl implements Parcelable {

	/**
	 * Returning 0 tells Android the parcel holds no special objects such as file descriptors, and
	 * no field of this class holds one.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The class has no instance fields, since every value is a static constant, so there is no
	 * per-object state for this method to put into the parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	/**
	 * Image folder base ending in a slash, so a caller appends only a file name; it sits on the
	 * shop host, while GET_CITY_IMAGE further down points at the same folder path on the image
	 * host.
	 */
	public static final String HTTP_IMG_city = "http://shop.example/images/mobile/city/";
	public final static String HTTP = "http://shop.example/shop/mobile/";
	/**
	 * TLS base used for login, registration, address, order and profile endpoints. MODIFY_GETCODE,
	 * CHECK_PHONE_CODE, MODIFY_PWS and GET_BASE_SETS spell out the same prefix as a literal, so
	 * changing this constant does not move them.
	 */
	public static final String HTTPS= "https://shop.example/shop/mobile/";
	/**
	 * Fixed code string kept with the bases; no address in this class includes it.
	 */
	public static final String PCODE = "1042";
	// 商圈图片地址
	public static final String HTTP_IMG_MAP = "http://www.shopimg.example/images/mobile/business_zone/";
	// 城市列表图片
	public static final String GET_CITY_IMAGE = "http://www.shopimg.example/images/mobile/city/";
	// 获取商品分类
	public static final String GET_CATEGOLRYLIST = HTTP+"getcategorylist.do";
	// 获取redis缓存中当前服务器时间
	public static final String GET_SERVER_TIME = HTTP+"getnowtime.do";
	// 获取城市列表
	public static final String GET_CITY_LIST = HTTP+"getbzlist.do";
	// 获取验证码
	public static final String REGIST_GETCODE =HTTPS+ "getverificationcode.do";
	// 用户注册 
	public static final String USER_REGISTER =HTTPS+ "createuser.do";
	// 获取热销商品
	public static final String GET_PRODUCT_HOT = HTTP+"productbyhot.do";
	// 获取推荐商品
	public static final String GET_PRODUCT_RANDOM = HTTP+"productbyrandom.do";
	// 进入帮助与反馈
	public static final String HELP_WEB = "http://www.shopimg.example/shop-user-help/";
	// 获取爆品节详情信息 活动图片
	public static final String GET_INSTRUCTION = "http://shop.example/shop/RES/page/instructions/detail.html";
	// 应用介绍页面
	public static final String GET_INTRODUCE = "http://www.shop.example/shop/RES/page/appintroduce/appintroduce.html";

	// 获取app版本信息
	public static final String GET_VERSION_INFO = HTTP+"getversioninfo.do";
	// 上传崩溃信息
	public static final String SEND_CRASH = HTTP+"getappexception.do";
	// 商品图片
	public static final String GET_PRODUCT_IMG = "http://www.shopimg.example/images/mobile/product/";
	// 商品详情
	public static final String GET_PRODUCT_DETAIL = HTTP+"getproductdetail.do";
	// 把商品添加到购物车
	public static final String ADD_PRODUCT_TO_CART = HTTP+"saveusercart.do";
	/**
	 * Goes to its own endpoint, separate from ADD_PRODUCT_TO_CART; the cart quantity and delete
	 * calls below use the same va suffix.
	 */
	public static final String ADD_PALMSPIKE_PRODUCT_TO_CART = HTTP+"saveusercartva.do"; //掌上抢购
	// 获取已在购物车中的商品
	public static final String GET_CART_PRODUCT = HTTP+"querycartinfo.do";
	// 获取用户地址
	public static final String GET_USER_ADDRESS = HTTPS+"getuseraddress.do";
	// 验证用户下单权限
	public static final String CHECK_USER_CANBUY = HTTP+"checkusercanbuy.do";
	// 修改商品数量
	public static final String UPDATEQUANTITY = HTTP+"updquantityva.do";
	// 删除购物车产品
	public static final String DELETEPRODUCT = HTTP+"delproductva.do";
	// 验证商品到货时间是否在可以销售的有效时间
	public static final String CHECK_SALE = HTTP+"checkusercartafter.do";
	// 总价
	public static final String GET_PRICE = HTTP+"totalprice.do";
	// 添加地址
	public static final String ADD_USER_ADDRESS = HTTPS+"saveorupdateadd.do";
	// 删除地址
	public static final String DELETE_USER_ADDRESS = HTTPS+"deluseradd.do";
	// 生成订单
	public static final String CREAT_ORDER = HTTPS+"saveorderinfova.do";
	// 更新地址状态
	public static final String UPDATE_ADDRESS_STATES = HTTPS+"updateaddstate.do";
	// 修改支付方式
	public static final String ChANGE_PAYWAYTOCASH = HTTPS+"changepaywaytocash.do";
	// 远程分页获取订单列表
	public static final String GET_ORDER_LIST = HTTPS+"getorderlistbybcode.do";
	// 获取订单商品列表
	public static final String GET_OROWP_LIST = HTTPS+"getorderrowlist.do";
	// 取消订单
	public static final String CANCEL_ORDER = HTTPS+"cancelorder.do";
	// 支付活动标识
	public static final String GET_PAY_ACTIVITY = HTTP+"onlinepaymentactivity.do";
	// 获取的图片的链接
	public static final String PICTURE_DOWN = HTTP+"downloadh/";
	// 上传图片头像链接
	public static final String PICTURE_UPLOAD = HTTPS+"uploaduserhead.do";
	// 保存用户信息
	public static final String USER_INFORMATION = HTTPS+"saveorupdateuserinfo.do";
	// 验证用户昵称是否已被使用
	public static final String CHECK_USER_NAME = HTTPS+"checkusername.do";
	// 获取用户基本信息
	public static final String GET_USER_INFORMATION = HTTPS+"getuserinfo.do";
	// 用户登录
	public static final String USER_LOGIN =  HTTPS+"authlogin.do";
	// 其他方式登录
	public static final String USER_OTHER_LOGIN = HTTPS+"useranotherlogin.do";

	// 分享
	public static final String share = HTTP+"toshare.do";
	// 公益
	public static final String getCommonweal = HTTP+"tomqwelfare.do?ucode=";

	// 获取首页商品信息
	public static final String GET_INDEX_PRODUCT_INFO = HTTP+"getcpproductinfo.do";
	// 获取热门商品信息
	public static final String GET_INDEX_HOT_PRODUCT_INFO = HTTP+"hotgetproductinfo.do";
	// 获取商品
	public static final String GET_PRODUCT_BY_CHILDCODE = HTTP+"getproductbycbcode.do";
	// 获取商品
	public static final String GET_PRODUCT_BY_CBCODE = HTTP+"getproductlistbyhcid.do";
	// 根据名称获取商品
	public static final String GET_PRODUCT_BY_NAME = HTTP+"getproductlistbyname.do";
	// 根据商品编码获取商品评价
	public static final String GET_PRODUCTE_VALUATION_BY_PROCODE = HTTP+"getproductevaluationbyprocode.do";
	// 获取4个子类别下的商品信息
	public static final String GET_SHOPS_ITEMCLASS = HTTP+"getnewcchild.do";
	// 获取商品分类主页图片
	public static final String GET_SHOPS_MAINIMG = "http://www.shopimg.example/images/mobile/product_category/category_parent/";
	// 获取商品分类中部图片
	public static final String GET_SHOPS_ITEMIMG = "http://www.shopimg.example/images/mobile/product_category/category_child/";
	// 获取商品分类中部底部图片
	public static final String GET_SHOPS_SUBIMG = "http://www.shopimg.example/images/mobile/product_category/category_sub/";
	// 获取商品分类主页
	public static final String GET_SHOPS_MAINCLASS = HTTP+"getcparent.do";
	// 获取所有促销主题活动商品
	public static final String GET_ALL_THEME = HTTP+"getallactivitytheme.do";

	// 获取所有主题商品
	public static final String GET_THEME = HTTP+"getallactivitytheme.do";
	// 获取主题活动商品页面商品
	public static final String GET_THEME_PRODUCT = HTTP+"getactivityproduct.do";
	// 查询友币状态
	public static final String UMSTATE = HTTP+"umstate.do";
	// 同步友币
	public static final String SYNCHRONOUSUART = HTTP+"synchronousuart.do";
	// 检查用户订单是否评价
	public static final String CHECK_PRO_EVALUTION = HTTP+"checkpevaluation.do";
	// 保存商品评论
	public static final String SAVE_EVALUTION = HTTP+"saveevaluation.do";
	// 保存商品评论图片
	public static final String SAVE_ORDER_IMAGE = HTTP+"savepevaluationimg.do";

	// 保存订单评价
	public static final String SAVE_ORDER_EVALUTION = HTTP+"saveorderevalution.do";

	// 检查订单是否评价，没评价全部跳转到订单评论，评价了检查有未评价商品跳转到商品评价，如果都已评价则在订单列表显示已评价图标
	public static final String CHECK_ORDER_EVALUTION = HTTP+"checkorderevalution.do";

	// 获取商品首页的热门促销商品
	public static final String GET_INDEX_HOT_PRODUCT = HTTP+"gethotproduct.do";
	// 根据父级产品code获取所有商品
	public static final String GET_INDEX_PRODUCT_BY_CBPCODE = HTTP+"getallhotparentproduct.do";
	// 根据二级分类获取小类
		public static final String GET_HOT_CHILD = HTTP+"gethotcchild.do";
	// 根据父级产品code获取所有商品
	public static final String GET_PARENT_PRODUCT = HTTP+"gethotcsparentproduct.do";
	
	// 获取热销商品子分类下的商品
	public static final String GET_INDEX_HOT_PRODUCT_BY_SUB = HTTP+"gethotproductlistbysubid.do";
	// 获取城市列表
	public static final String GET_CITYITEM_BYCODE = "http://shop.example/shop/mobile/getallbzcitylist.do";
	// 根据二级分类获取商品
	public static final String GET_SUBLIST_BY_PVAVODE = HTTP+"getsublistbypcacode.do";
	// 根据小类分类获取商品
	public static final String GET_SUBLIST_BY_SUBCODE = HTTP+"getproductbysubcode.do";
	// 根据操作时间获取商品
	public static final String GET_PRODUCT_CITY_LOWEST = HTTP+"getproductbydiffer.do";
	// 搜索产品
	public static final String GET_SEARCH_PRODUCT = HTTP+"getsearch.do";
	// 添加搜索产品
	public static final String ADD_SEARCH_PRODUCT = HTTP+"addsearchpro.do";

	// 掌上抢购
    public static final String Get_PSPECLISt=HTTP+"getproinfobygcode.do";
	//获取商品组列表
    public static final String Get_PGROUPLISt=HTTP+"getpgrouplist.do";
    //掌上抢购链接
    public static final String Get_SALE_LIST=HTTP+"getactivitytheme.do";
    //广告
    public static final String Get_ADVERTISING=HTTP+"getactivitytheme.do";
    //广告图片
    public static final String Get_ADVERTISING_IMG="http://www.shopimg.example/images/mobile/activity_theme/";
    //掌上抢购图片地址：
    public  static  final String SHOP_IMG_URL="http://www.shopimg.example/images/mobile/activity_theme/";
    //获取验证码（修改密码）
    public  static  final String MODIFY_GETCODE="https://shop.example/shop/mobile/getverificationcodeno.do";
    //保存用户反馈信息
    public  static  final String FEEDBACK=HTTP+"saveusersugges.do";
    //检测手机验证码(修改密码)
    public static  final  String CHECK_PHONE_CODE="https://shop.example/shop/mobile/validateverificationcode.do";
    //修改密码
    public static  final  String MODIFY_PWS="https://shop.example/shop/mobile/updateuserinfopwd.do";
    //我的帮助
    public static  final  String GETHELP=HTTP+"getappuserhelp.do";
    //热线电话
    public static  final  String GET_HOTLINEPHONE=HTTP+"gethotlinephone.do";
    //保存访问数据
    public static  final  String SAVE_BOWSERECORD=HTTP+"saveuserbowserecord.do";
    //查看访问记录
    public static  final  String GET_BOWSERECORD=HTTP+"getuserborwserecord.do";
    //清除访问记录
    public static  final  String DELETE_BOWSERECORD=HTTP+"deluserbowserecord.do";
    //版本更新
    public static  final  String UPDATEAPPVERSION=HTTP+"updateuserappversion.do";
    //获取商品详情图片
    public static final String getproductdetailimg=HTTP+"getproductdetailimg.do?";
    //获取优惠券活动主题
    public static final String getcouponactivitytheme=HTTP+"getcouponactivitytheme.do";
    //获取优惠卷列表
    public static final String getusercouponinformationlist=HTTP+"getusercouponinformationlist.do";
    //获取优惠卷列表
    public static final String getusercouponinformationuselist=HTTP+"getusercouponinformationuselist.do";

    //获取消息
    public static final String GET_NEWS= HTTP+"getallumessage.do";
    // 更新消息读取状态
    public static final String UPDATE_NEWS_READ_STATUS=HTTP+"readumbycode.do";
    /**
     * Message removal sits with GET_NEWS and the read-status update as one group on the plain
     * base.
     */
    public static final String DELETE_MSG= HTTP+"delumbycode.do";//删除消息
    //我的订单
    public static final String GET_ORDERCOUNT_BYCODE= HTTPS+"getordercountbycode.do";
    //返回申请售后信息
    public static final String GET_AFTER_SALE= HTTP+"getaftersale.do";
    //修改售后状态
    public static final String UPDATE_AFTER_SALE= HTTP+"updateaftersale.do";
    //保存售后信息
    public static final String SAVE_AFTER_SALE= HTTP+"saveaftersale.do";
    //保存售后信息图片
    public static final String SAVE_AFTER_SALE_IMG= HTTP+"saveaftersaleimg.do";
    //我的收藏
    public static final String GET_COLLECT_SELLER= HTTP+"getcollectsellerlist.do";
    /**
     * Listing and removal for the collection group both use the plain base, and SAVE_COLLECT below
     * adds entries to it.
     */
    public static final String GET_COLLECT_PRO_BYCODE= HTTP+"getcollectprolistbycode.do";
    public static final String DELETE_COLLECT= HTTP+"delcollectbycode.do";
    //保存收藏
    public static final String SAVE_COLLECT= HTTP+"saveusercollect.do";
    //送货人员信息
    public static final String GET_DELLIVERMAN_BYCODE= HTTP+"getdelivermanbycode.do";
    //获取送货人员评价信息
    public static final String GET_DELLIVER_MSG= HTTP+"getdeliverevamessage.do";
    /**
     * Courier image folder on the shop host rather than the image host; callers append the file
     * name after the trailing slash.
     */
    public static final String GET_DELIVER_IMAGE="http://shop.example/images/mobile/avatars_deliver/";
    //根据二维码获取商品
    public static final String GET_PRODUCT_BY_QRCODE= HTTP+"getproductbyqrcode.do";
    //修改手机号码
    public static final String UPDATEUSERPHONE= HTTPS+"updateuserphone.do";
   //获取试用品列表
    public static final String Get_PLEASURE_LIST=  HTTP+"getpleasurelist.do";
    //获取试用品内的商品
    public static final String GET_PRODUCT_BY_PCACODE= HTTP+"getproductbypcacode.do";
    //获取自定义套餐
    public static final String GET_SETMEAL_LIST= HTTP+"getsetmeallist.do";
    /**
     * Set-meal product listing follows GET_SETMEAL_LIST, and both are built on the plain base.
     */
    public static final String GET_SETMEAL_PRO_LIST= HTTP+"getsetmealprolist.do";
    public static final String GET_PRODUCT_BY_PBS= HTTP+"getproductbypbs.do";
    public static final String GET_SETMEAL_IMAGE="http://www.shop.example/images/mobile/setmeal/";
    /**
     * Unlike the folder bases, this is the full address of one PNG, so nothing is appended to it.
     */
    public static final String GET_QR_CODE="http://www.shop.example/images/mobile/logo/shop_qr_code.png";
    //获取协议
    public static final String GET_AGREE_TEXT= HTTP+"getagreementinfo.do";
    //获取基础数据
    public static final String GET_BASE_SETS= "https://shop.example/shop/mobile/getbasemessage.do";
    /**
     * 获取试用品图片接口
     */
    public static final String Get_PLEASURE_IMAGE = "http://shop.example/images/mobile/pleasure_raiders/";
    /**
     * 获取评价图片接口
     */
    public static final String GET_VALUATION_IMAGE = "http://www.shopimg.example/images/mobile/product_evaluation/";

    /** 新增主题活动获取商品明细 */
    public static final String GET_ACT_THEME = HTTP+"getactivitytheme.do";

}
