/*
 * Lets the user file or revise an after-sales request for one product of an order. The request
 * holds a service type (return, exchange or other), a quantity, a description and up to four
 * photos. On creation the activity binds its views, reads the product and order code from the
 * intent, and asks the server whether a request already exists. That reply sets flag, which
 * decides whether the commit button creates a new request or updates the existing one. A new
 * request is posted first, and the photos in imagesLv are uploaded only after the server returns
 * the request's serviceCode.
 */
package com.u2u.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.asynctask.MyAsyncTaskForPostJson;
import com.u2u.asynctask.MyAsyncTaskForPostString;
import com.u2u.asynctask.MyAsyncTaskForUploadFile;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.Product;
import com.u2u.entity.SaleInfo;
import com.u2u.utils.GsonTools;
import com.u2u.utils.MyImageLoader;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.utils.UpLoadImgUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterSaleActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	// 申请按钮
	private Button commit;

	//服务类型-退货
	private String type = "0";
	//服务类型选择
	private RelativeLayout saleProLv1, saleProLv2, saleProLv3;
	private ImageView saleProMark1, saleProMark2, saleProMark3;
	private TextView saleProType1, saleProType2, saleProType3;
	//商品图片、名称、价格、最多申请个数
	private Product afterSaleProduct;
	private TextView productName, proPrice, maxNum;
	private ImageView productImage;
	//申请数量和描述
	private int num = 1;
	/**
	 * Upper bound for num, parsed from the product count. It stays 0 when the count is null or
	 * empty, so the plus button then only shows the limit toast.
	 */
	private int pronum=0;
	private ImageView imgJia, imgJian;
	private TextView proNumTxt, describeText;
	private EditText describeEdit;
	//照片添加
	private ImageView photograph_lv;
	/**
	 * Server id of the request, taken from the create reply or from getAfterSale; photo upload and
	 * modifyAfterSale both send it.
	 */
	private String serviceCode;
	private String orderCode,productCode;
	private UpLoadImgUtil upLoadImgUtil;
	/**
	 * Suffix counter for photo file names: each new target path uses the current value and then
	 * increments it, so successive photos go to distinct files.
	 */
	int imgNum;
	private final String imgFileName = "../mnt/sdcard/Download/elu";
	//添加的图片集合
	private LinearLayout imagesLv;
	/**
	 * Upload payload keyed by thumbnail position ("0.jpg", "1.jpg", ...), filled from the view
	 * tags in upLoadImage.
	 */
	private Map<String, File> files = new HashMap<String, File>();
	
	/**
	 * "0" makes commit create a new request and "1" makes it update the existing one; getAfterSale
	 * sets it from the server reply.
	 */
	private String flag="0";
	//登录操作
	private String userTicket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aftersale);
		// Order matters: views must be bound before initView uses them, and imagesLv must exist
		// before initUpLoadImgUtil clears it.
		findViewById();
		initView();
		initUpLoadImgUtil();
	}

	@Override
	protected void findViewById() {
		//标题
		((TextView) findViewById(R.id.midtitle)).setText("申请售后服务");
		((ImageButton) findViewById(R.id.actinbar_left_btn))
				.setOnClickListener(this);
		//申请按钮
		commit = (Button) findViewById(R.id.commit);
		//商品图片、名称、价格、最多申请个数
		productImage = (ImageView) findViewById(R.id.orderImg);
		productName = (TextView) findViewById(R.id.proName);
		proPrice = (TextView) findViewById(R.id.proPrice);
		maxNum = (TextView) findViewById(R.id.max_num);
		//服务类型选择
		saleProLv1 = (RelativeLayout) findViewById(R.id.sale_pro_lv1);
		saleProLv2 = (RelativeLayout) findViewById(R.id.sale_pro_lv2);
		saleProLv3 = (RelativeLayout) findViewById(R.id.sale_pro_lv3);
		saleProMark1 = (ImageView) findViewById(R.id.sale_pro_mark1);
		saleProMark2 = (ImageView) findViewById(R.id.sale_pro_mark2);
		saleProMark3 = (ImageView) findViewById(R.id.sale_pro_mark3);
		//申请数量和描述
		proNumTxt = (TextView) findViewById(R.id.pro_num);
		imgJia = (ImageView) findViewById(R.id.img_jia);
		imgJian = (ImageView) findViewById(R.id.img_jian);
		describeEdit = (EditText) findViewById(R.id.describeEdit);
		describeText = (TextView) findViewById(R.id.describeText);
		saleProType1= (TextView) findViewById(R.id.sale_pro_type1);
		saleProType2= (TextView) findViewById(R.id.sale_pro_type2);
		saleProType3= (TextView) findViewById(R.id.sale_pro_type3);
		//照片添加
		photograph_lv= (ImageView) findViewById(R.id.photograph_lv);
		imagesLv= (LinearLayout) findViewById(R.id.imagesLv);
	}

	@Override
	protected void initView() {
		Intent saleIntent = getIntent();
		afterSaleProduct = (Product) saleIntent
				.getSerializableExtra("product");
		// Without a product extra the server lookup is skipped and orderCode and productCode stay
		// null, yet the listeners below are still attached.
		if (afterSaleProduct != null) {
			// The thumbnail path is built from the product's childcaCode and productCode, followed
			// by a "-1.jpg" suffix.
			MyImageLoader.setImageLoader("http://img.shop.example/images/mobile/product/"
					+ afterSaleProduct.getChildcaCode() + "/"
					+ afterSaleProduct.getProductCode() + "-1"
					+ ".jpg", productImage);
			productName.setText(afterSaleProduct.getProductName());
			proPrice.setText("￥" + afterSaleProduct.getSalePrice());
			maxNum.setText("您最多可以提交"+afterSaleProduct.getProductCount()+"个商品");
			orderCode=saleIntent.getStringExtra("ocode");
			productCode=afterSaleProduct.getProductCode();
			// Guarded so that an absent count leaves pronum at 0 instead of reaching parseInt.
			if(afterSaleProduct.getProductCount()!=null&&!"".equals(afterSaleProduct.getProductCount()))
			{
				pronum=Integer.parseInt(afterSaleProduct.getProductCount());
			}
			// Asynchronous: flag, type, quantity and the read-only description are set later in
			// the reply callback.
			getAfterSale();
		}
		
		saleProLv1.setOnClickListener(this);
		saleProLv2.setOnClickListener(this);
		saleProLv3.setOnClickListener(this);
		imgJia.setOnClickListener(this);
		imgJian.setOnClickListener(this);
		commit.setOnClickListener(this);
		photograph_lv.setOnClickListener(this);
		//已经登录的用户
		SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
		// Empty when no one has logged in; commitAfaterSale treats that as the cue to open the
		// login screen.
		userTicket = preferences.getString(LoginJsonClass.TICKET, "");
	}

	private void initUpLoadImgUtil() {
	//照片上传工具类
		upLoadImgUtil = new UpLoadImgUtil(this, imgFileName + imgNum + ".jpg");
		imgNum++;
		imagesLv.removeAllViews();
		upLoadImgUtil.setCallback(new UpLoadImgUtil.Callback() {
			@Override
			public void result(Bitmap bm, String fileName) {

				View view = getLayoutInflater().inflate(
						R.layout.item_eluate_imgup, null);
				// The file path is stored as the row's tag; upLoadImage later reads these tags to
				// know which files to send.
				view.setTag(fileName);
				ViewGroup.LayoutParams layoutParams = view.findViewById(R.id.imgUp)
						.getLayoutParams();
				final ImageView imageView = (ImageView) view
						.findViewById(R.id.imgUp);

				ImageView imgDel = (ImageView) view.findViewById(R.id.imgDel);

				// The delete icon carries its whole row, so a click removes exactly that
				// thumbnail, and its file drops out of the next upload.
				imgDel.setTag(view);
				imgDel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						imagesLv.removeView((View) v.getTag());
					}
				});
				imageView.setImageBitmap(bm);
				imagesLv.addView(view, layoutParams);
				// Points the utility at a fresh file so the next photo does not overwrite the one
				// just shown.
				upLoadImgUtil.setFilePath(imgFileName + imgNum + ".jpg");
				imgNum++;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is handed to the image utility, whatever the request code.
		upLoadImgUtil.activityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			finish();
			break;
		// Each option restyles the three rows and sets type: "0" for return, "1" for exchange, "2"
		// for other. type is sent to the server as is.
		case R.id.sale_pro_lv1:
			returnGoodsSelect();
			type = "0";
			break;
		case R.id.sale_pro_lv2:
			exchangeGoodsSelect();
			type = "1";
			break;
		case R.id.sale_pro_lv3:
			otherSelect();
			type = "2";
			break;
		case R.id.img_jia:
			// Example with pronum 3: num goes 1, 2, 3, and further presses only show the toast.
			if(num<pronum)
			{
			num = num + 1;
			proNumTxt.setText(num + "");
			}
			else
			{
				ToastUtils.show(this, "超过您商品的购买数量");
			}
			break;
		case R.id.img_jian:
			// The quantity never drops below 1.
			if (num > 1) {
				num = num - 1;
				proNumTxt.setText(num + "");
			}
			break;
		case R.id.photograph_lv:
            // Caps the photos at four thumbnails; deleting one frees a slot.
            if (imagesLv.getChildCount() < 4) {
                upLoadImgUtil.show();
            } else {
                ToastUtils.show(this, getResources().getString(R.string.image_num_hint));
            }
            break;
		case R.id.commit:
			// Routes by flag: "0" creates a new request, and any other value updates the one found
			// by getAfterSale.
			if(flag.equals("0"))
			{
				commitAfaterSale();
			}
			else
				modifyAfterSale();
			break;
		}
	}

	/*
	 * 点击退货选项
	 */
	private void returnGoodsSelect() {
		saleProLv1.setBackground(getResources().getDrawable(
				R.drawable.aftersale_select_type));
		saleProLv2.setBackground(getResources().getDrawable(
				R.drawable.aftersale_noselect_type));
		saleProLv3.setBackground(getResources().getDrawable(
				R.drawable.aftersale_noselect_type));
		saleProMark1.setVisibility(View.VISIBLE);
		saleProMark2.setVisibility(View.GONE);
		saleProMark3.setVisibility(View.GONE);
		saleProType1.setTextColor(this.getResources().getColor(R.color.red));
		saleProType2.setTextColor(this.getResources().getColor(R.color.gray));
		saleProType3.setTextColor(this.getResources().getColor(R.color.gray));
	}

	/*
	 * 点击换货选项
	 */
	private void exchangeGoodsSelect() {
		saleProLv1.setBackground(getResources().getDrawable(
				R.drawable.aftersale_noselect_type));
		saleProLv2.setBackground(getResources().getDrawable(
				R.drawable.aftersale_select_type));
		saleProLv3.setBackground(getResources().getDrawable(
				R.drawable.aftersale_noselect_type));
		saleProMark1.setVisibility(View.GONE);
		saleProMark2.setVisibility(View.VISIBLE);
		saleProMark3.setVisibility(View.GONE);
		saleProType1.setTextColor(this.getResources().getColor(R.color.gray));
		saleProType2.setTextColor(this.getResources().getColor(R.color.red));
		saleProType3.setTextColor(this.getResources().getColor(R.color.gray));
	}

	/*
	 * 点击其他选项
	 */
	private void otherSelect() {
		saleProLv1.setBackground(getResources().getDrawable(
				R.drawable.aftersale_noselect_type));
		saleProLv2.setBackground(getResources().getDrawable(
				R.drawable.aftersale_noselect_type));
		saleProLv3.setBackground(getResources().getDrawable(
				R.drawable.aftersale_select_type));
		saleProMark1.setVisibility(View.GONE);
		saleProMark2.setVisibility(View.GONE);
		saleProMark3.setVisibility(View.VISIBLE);
		saleProType1.setTextColor(this.getResources().getColor(R.color.gray));
		saleProType2.setTextColor(this.getResources().getColor(R.color.gray));
		saleProType3.setTextColor(this.getResources().getColor(R.color.red));
	}

	/*
	 * 提交描述、数量，成功后上传图片
	 */
	private void commitAfaterSale() {
		//查看是否登录操作
		List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
		// The ticket is required. Without it the login screen opens and nothing is sent.
		if(userTicket!=null&&!"".equals(userTicket))
		{
			paramList.add(new BasicNameValuePair("userticket", userTicket));
		}
		else
		{
			openActivity(LoginActivity.class);
			return;
		}
		String describe = describeEdit.getText().toString();
		// An empty description stops the submission with a toast.
		if(describe==null||"".equals(describe))
		{
			ToastUtils.show(this, "请输入描述和反馈的内容!");
			return;
		}
		paramList.add(new BasicNameValuePair("productCode", productCode));
		paramList.add(new BasicNameValuePair("orderCode", orderCode));
		paramList.add(new BasicNameValuePair("type", type));
		paramList.add(new BasicNameValuePair("quantity", num+""));
		paramList.add(new BasicNameValuePair("describe", describe));
		MyAsyncTaskForPostString jsonTask = new MyAsyncTaskForPostString(
				"https://shop.example/shop/mobile/saveaftersale.do", paramList, this);
		jsonTask.execute();
		jsonTask.setOnPostStringListener(new MyAsyncTaskForPostString.OnPostStringListener() {
			@Override
			public void getPostStringData(String result) {
				Log.v("result", result+"");
				MobileItf value = GsonTools.getObject(result.toString(),
						MobileItf.class);
				String code = value.getCode();
				String msg = value.getMsg();
				if (code != null && !"".equals(code)) {
					// Code "2" means the request was created. The button is disabled so it is not
					// sent twice, and the returned data.serviceCode must be read before photos can
					// be uploaded. Code "1" shows the server message, any other non-empty code
					// shows a generic failure, and a null or empty code shows nothing.
					if (code.equals("2")) {
						ToastUtils.show(AfterSaleActivity.this, msg);
						commit.setClickable(false);
						try {
							// If data or serviceCode is absent, the JSONException is printed and
							// no photos are uploaded.
							JSONObject jsonObject = new JSONObject(result)
									.getJSONObject("data");
							serviceCode = jsonObject.getString("serviceCode");
							upLoadImage();

						} catch (JSONException e) {

							e.printStackTrace();
						}

					} else if (code.equals("1"))
						ToastUtils.show(AfterSaleActivity.this, msg);
					else
						ToastUtils.show(AfterSaleActivity.this, "提交失败");
				}
			}
		});

	}
	/*
	 * 上传图片
	 */
	private void upLoadImage() {
		Map<String, String> myMap = new HashMap<String, String>();
		myMap.put("ticket", userTicket);
		myMap.put("serviceCode", serviceCode);
		// Without a connection nothing is sent and no message is shown.
		if (NetUtil.isConnnected(this)) {
			// Keys follow the current order of the thumbnails, so two photos become "0.jpg" and
			// "1.jpg".
			for (int i = 0; i < imagesLv.getChildCount(); i++) {
				View childAt = imagesLv.getChildAt(i);
				String path = (String) childAt.getTag();
				files.put(i+".jpg", new File(path));
			}
			// With no photos the request is already complete, so success is reported directly.
			if(files.size()==0)
			{  
				ToastUtils.show(this, "提交成功");
				return;
			}
			else
			{
				MyAsyncTaskForUploadFile jsonTask = new MyAsyncTaskForUploadFile(
					"https://shop.example/shop/mobile/saveaftersaleimg.do", myMap, files,this);
                jsonTask.execute();
                jsonTask.setOnUploadListener(new MyAsyncTaskForUploadFile.OnUploadListener() {
					@Override
					public void getPostStringData(MobileItf value) {
						if (value != null && !"".equals(value)) {
							String message=value.getMsg();
							ToastUtils.show( AfterSaleActivity.this, message);
						}

					}
				});
			}
			
		}
	}

	/*
	 * 获取售后信息
	 */
	private void getAfterSale()
	{
		// Looks up any existing request for this product within this order.
		List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
		paramList.add(new BasicNameValuePair("productCode", productCode));
		paramList.add(new BasicNameValuePair("orderCode", orderCode));
		MyAsyncTaskForPostString jsonTask = new MyAsyncTaskForPostString(
				"http://shop.example/shop/mobile/getaftersale.do", paramList, this);
		jsonTask.execute();
		jsonTask.setOnPostStringListener(new MyAsyncTaskForPostString.OnPostStringListener() {
			@Override
			public void getPostStringData(String result) {
				try{
					MobileItf value = GsonTools.getObject(result.toString(),
						MobileItf.class);
					String code = value.getCode();
					value.getMsg();
					// Code "1" means a request already exists. flag switches to update mode and
					// the saved type is highlighted. The saved description replaces the edit box
					// as plain text, adding photos is disabled, and the saved quantity is
					// restored.
					if(code.equals("1"))
					{
						flag="1";
						JSONObject jsonObject = new JSONObject(result)
								.getJSONObject("data");
						SaleInfo saleInfo=GsonTools.getObject(jsonObject.toString(),
								SaleInfo.class);
						type=saleInfo.getServiceType();
						// A type outside "0" to "2" leaves the current highlight unchanged.
						switch (type) {
						case "0":
							returnGoodsSelect();
							break;
						case "1":
							exchangeGoodsSelect();
							break;
						case "2":
							otherSelect();
							break;
						}
						String describe=saleInfo.getServiceDescribe();
						serviceCode=saleInfo.getServiceCode();
						describeText.setText(describe);
						describeEdit.setVisibility(View.GONE);
						photograph_lv.setClickable(false);
						// An empty saved quantity keeps num at its current value.
						String number=saleInfo.getProductQuantity();
						if(number!=null&&!"".equals(number))
						{
							num=Integer.parseInt(number);
							proNumTxt.setText(num+"");
						}
						
					}
					else
					{
						// No existing request: commit will create one, and the read-only
						// description text is hidden.
						flag="0";
						describeText.setVisibility(View.GONE);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/*
	 * 修改售后信息
	 */
	private void modifyAfterSale()
	{
		// Sends the serviceCode obtained in getAfterSale with the current quantity and type; the
		// description is not part of an update.
		List<BasicNameValuePair> saleList = new ArrayList<BasicNameValuePair>();
		   saleList.add(new BasicNameValuePair("serviceCode", serviceCode));
		   saleList.add(new BasicNameValuePair("count", num+""));
		   saleList.add(new BasicNameValuePair("type", type));
		   MyAsyncTaskForPostJson jsonTask = new MyAsyncTaskForPostJson("http://shop.example/shop/mobile/updateaftersale.do", saleList, this);
	          jsonTask.execute();
	          jsonTask.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {
				
				@Override
				public void getPostJsonData(JSONObject result) {
					MobileItf value = GsonTools.getObject(result.toString(),
							MobileItf.class);
					value.getCode();
					String msg = value.getMsg();
					// The server message is shown whatever the returned code.
					ToastUtils.show(AfterSaleActivity.this, msg);
				}
	          });
	}
}
