/*
 * Lets the user rate a delivered order on delivery, service and packaging, write a text review,
 * choose whether to post it anonymously, and send it to the shop server. onCreate binds the views
 * and then initView reads the product list and order code from the launching Intent. initView then
 * fills the product list, where each row opens a per-product review screen, loads the login ticket
 * from the "user" preferences and asks the server whether the order has already been reviewed.
 * Both that check and the submission switch the same two buttons, hiding the submit button once
 * the server answers "6" on the check or "7" on submit. Helpers for camera capture and for saving
 * and shrinking JPEG bitmaps sit alongside.
 */
package com.u2u.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.u2u.AppManager;
import com.u2u.R;
import com.u2u.activity.base.BaseActivity;
import com.u2u.adapter.OrderEvalutionListAdapter;
import com.u2u.asynctask.MyAsyncTaskForPostJson;
import com.u2u.asynctask.MyAsyncTaskForPostString;
import com.u2u.common.Const;
import com.u2u.entity.FormFile;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.MobileItf;
import com.u2u.entity.Product;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetUtil;
import com.u2u.utils.ToastUtils;
import com.u2u.widgets.CustomProgressDialog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 *         描述：晒单
 * 
 */
public class OrderEvalutionActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout saidanLv;// 晒单所在的布局区域
	private RatingBar peisongRationBar,fuwuRationBar,baozhuangRationBar;// 星级评价
	private Button pingjiaBtn,pingjia;// 提交评价
	private ImageButton returnIndexBtn;
	private EditText pingjiaEdit;
	private TextView title;
	private ImageView agree;
	private ListView proListView;


	/**
	 * The three files sit at fixed relative paths in a download folder, and each FormFile below
	 * pairs one of them with the form field "file" and a generic binary content type.
	 */
	private File file1 = new File("../mnt/sdcard/Download/" + "productimage1"
			+ ".jpg");
	private File file2 = new File("../mnt/sdcard/Download/" + "productimage2"
			+ ".jpg");
	private File file3 = new File("../mnt/sdcard/Download/" + "productimage3"
			+ ".jpg");
	FormFile files1 = new FormFile(file1.getName(), file1, "file",
			"application/octet-stream");
	FormFile files2 = new FormFile(file1.getName(), file2, "file",
			"application/octet-stream");
	FormFile files3 = new FormFile(file1.getName(), file3, "file",
			"application/octet-stream");
	/**
	 * anonymous holds "0" or "1" and is sent to the server unchanged; userticket is filled in
	 * initView and is the empty string when no login ticket is stored.
	 */
	private String ocode, pingjiainfo, userticket,anonymous="0";
	/* 从本地读取过去用户登入信息 */
	private SharedPreferences userPreferences;
	private Map<String, File> files = new HashMap<String, File>();
	private CustomProgressDialog cpddialog = null;
	/**
	 * Ratings are copied from the bars only at submit time, and a value of 0 means the user left
	 * that bar untouched, which blocks submission.
	 */
	private float peisong, fuwu, baozhuang;
	private List<Product> productList = new ArrayList<Product>();;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);// Activity 加入到堆栈中
		setContentView(R.layout.activity_order_evaluation);

		// findViewById has to run before initView, because initView sets the adapter and the
		// listeners on the views bound here.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.midtitle);
		title.setText(getResources().getString(
				R.string.activity_evaluation_order_single_));
		saidanLv = (LinearLayout) findViewById(R.id.saidan_lv);
		peisongRationBar = (RatingBar) findViewById(R.id.peisong_ratingbar);
		fuwuRationBar = (RatingBar) findViewById(R.id.fuwu_ratingbar);
		baozhuangRationBar = (RatingBar) findViewById(R.id.baozhuang_ratingbar);
		pingjiaBtn = (Button) findViewById(R.id.pingjiaBtn);
		pingjia = (Button) findViewById(R.id.pingjiaed);
		proListView = (ListView) findViewById(R.id.product_ListView);
		returnIndexBtn = (ImageButton) findViewById(R.id.actinbar_left_btn);
		pingjiaEdit = (EditText) findViewById(R.id.pingjiaEdit);
		agree = (ImageView) findViewById(R.id.agree);
	}

	@Override
	protected void initView() {
		// The product list and order code come from the screen that opened this one, and the same
		// list backs the adapter and the row click handler below.
		productList = (List<Product>) getIntent().getSerializableExtra("productList");
		ocode=getIntent().getStringExtra("ocode");
		proListView.setAdapter(new OrderEvalutionListAdapter(
				OrderEvalutionActivity.this, productList, ocode));
		proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent orderEvaluation = new Intent(
						OrderEvalutionActivity.this,
						ProductEvalutoinActivity.class);
				// The clicked product and the order code are both passed, so the product review
				// screen knows which item of which order it is rating.
				orderEvaluation.putExtra("product", productList.get(position));
				orderEvaluation.putExtra("ocode",ocode);
				startActivity(orderEvaluation);
			}
		});
		Const.gaoDu(proListView);
		cpddialog = CustomProgressDialog.createDialog(this);
		cpddialog.setCancelable(false);
		returnIndexBtn.setOnClickListener(this);
		agree.setOnClickListener(this);
		// The ticket must be loaded before checkEvaluation runs, because that request sends it.
		userPreferences = getSharedPreferences("user", MODE_PRIVATE);
		userticket = userPreferences.getString(LoginJsonClass.TICKET, "");
		pingjiaBtn.setOnClickListener(this);

		checkEvaluation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinbar_left_btn:
			finish();
			break;
		case R.id.pingjiaBtn:// 提交评价
			saveOrderEvaluation();
			break;
		case R.id.agree:
			// The toggle starts at "0"; each tap flips it, showing select01 while anonymous is "1"
			// and select02 while it is "0".
			if (anonymous.equals("0")) {
				anonymous="1";
				agree.setBackground(getResources().getDrawable(R.drawable.select01));
			}else {
				anonymous="0";
				agree.setBackground(getResources().getDrawable(R.drawable.select02));
			}
			break;
		}
	}

	/**
	 * 保存订单评价
	 */
	private void saveOrderEvaluation() {
		// The checks run in a fixed order: text, then delivery, service and packaging. The first
		// one that fails shows its toast and nothing is sent; for example, text "good" with
		// delivery 4 and service 0 asks for the service rating.
		pingjiainfo = pingjiaEdit.getText().toString().trim();
		peisong = peisongRationBar.getRating();
		fuwu = fuwuRationBar.getRating();
		baozhuang = baozhuangRationBar.getRating();
		if ("".equals(pingjiainfo)) {
			ToastUtils.show(OrderEvalutionActivity.this, "请输入评价内容");
		} else if (peisong == 0) {
			ToastUtils
					.show(OrderEvalutionActivity.this, "请为配送满意度打分");
		} else if (fuwu == 0) {
			ToastUtils
					.show(OrderEvalutionActivity.this, "请为服务满意度打分");
		} else if (baozhuang == 0) {
			ToastUtils
					.show(OrderEvalutionActivity.this, "请为外包装满意度打分");
		} else {
			List<BasicNameValuePair> pingjiaList = new ArrayList<BasicNameValuePair>();
			pingjiaList.add(new BasicNameValuePair("ocode", ocode));
			pingjiaList.add(new BasicNameValuePair("userticket", userticket));
			pingjiaList.add(new BasicNameValuePair("text", pingjiainfo));
			// Ratings are sent as float strings, so four stars on the bar becomes "4.0".
			pingjiaList.add(new BasicNameValuePair("speed", peisong + ""));
			pingjiaList.add(new BasicNameValuePair("attitude", fuwu + ""));
			pingjiaList.add(new BasicNameValuePair("pack", baozhuang + ""));
			pingjiaList.add(new BasicNameValuePair("anonymous", anonymous));
			// With no network the request is simply not sent and no message is shown.
			if (NetUtil.isConnnected(OrderEvalutionActivity.this)) {
				MyAsyncTaskForPostJson saveEvaluation=new MyAsyncTaskForPostJson("http://shop.example/app/mobile/saveorderevalution.do",
						pingjiaList,this);
				saveEvaluation.execute();
				saveEvaluation
				.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {

					@Override
					public void getPostJsonData(JSONObject json) {
						
						MobileItf mobileItf =GsonTools.getObject(json.toString(), MobileItf.class);
						String code = mobileItf.getCode(); 
						String msg = mobileItf.getMsg(); 
						// Code "7" means the review was saved: the submit button is swapped for
						// the already-reviewed one and the server's msg is shown. Any other
						// non-empty code shows a generic failure toast, and a null or empty code
						// changes nothing.
						if (code!=null&&!"".equals(code)) {
							if (code.equals("7")) {// 提交成功
								pingjia.setVisibility(View.VISIBLE);
								pingjiaBtn.setVisibility(View.GONE);
								ToastUtils.show(OrderEvalutionActivity.this, msg);
							} else {
								ToastUtils.show(OrderEvalutionActivity.this, "评价失败");
							}
						}
					}
				});
			}
		}
	}

	/**
	 * 查询订单是否已评价
	 */
	private void checkEvaluation() {
		// Sends the ticket and order code. Code "6" means the order is already reviewed, which
		// hides the review area and the submit button. Any other non-empty code shows both, and a
		// null or empty code leaves the layout as inflated.
		List<BasicNameValuePair> bn = new ArrayList<BasicNameValuePair>();
		bn.add(new BasicNameValuePair("userticket", userticket));
		bn.add(new BasicNameValuePair("ocode", ocode));
		if (NetUtil.isConnnected(OrderEvalutionActivity.this)) {
			MyAsyncTaskForPostString asyncTaskForPostString = new MyAsyncTaskForPostString(
					"http://shop.example/app/mobile/checkorderevalution.do", bn, this);
			asyncTaskForPostString.execute();
			asyncTaskForPostString
					.setOnPostStringListener(new MyAsyncTaskForPostString.OnPostStringListener() {

						@Override
						public void getPostStringData(String json_string) {
							MobileItf mobileItf =GsonTools.getObject(json_string, MobileItf.class);
							String code = mobileItf.getCode(); 
							String msg = mobileItf.getMsg(); 
							if (code!=null&&!"".equals(code)) {               
								if (code.equals("6")) {// 已评价
									saidanLv.setVisibility(View.GONE);
									pingjia.setVisibility(View.VISIBLE);
									pingjiaBtn.setVisibility(View.GONE);
								} else {
									saidanLv.setVisibility(View.VISIBLE);
									pingjia.setVisibility(View.GONE);
									pingjiaBtn.setVisibility(View.VISIBLE);
								}
							}

						}
					});
		}
	}

	/**
	 * 打开相机拍照
	 */
	protected void getImageFromCamera() {
		// The camera is opened only while external storage is mounted, with request code 1, which
		// onActivityResult matches.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(getImageByCamera, 1);
		} else {
			ToastUtils.show(this, "请确认已经插入SD卡");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the camera returns no Uri, the photo is read from the "data" extra as a Bitmap, and
		// a result with no extras shows an error toast.
		if (requestCode == 1) {
			// 相机返回时调用
			Uri uri = data.getData();
			if (uri == null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap bitmap = (Bitmap) bundle.get("data");
				} else {
					ToastUtils.show(this, "err****");
				}
			}
		}
	}

	/**
	 * 保存图片到指定路径
	 * 
	 * @param photo
	 * @param spath
	 * @return
	 */
	public static boolean saveImage(Bitmap photo, String spath) {
		// Writes the bitmap as a JPEG at quality 100, overwriting any existing file at spath. It
		// returns true once the stream is flushed and closed, and false on any exception.
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(
					new FileOutputStream(spath, false));
			photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * 压缩图片
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap compressImage(Bitmap image) {

		// Encodes at quality 100, then re-encodes while the result is over 100 KB by integer
		// division, lowering quality by 10 each pass. The first pass repeats quality 100. Example:
		// 250 KB at 100 is redone at 100, then 90 gives 120 KB, then 80 gives 90 KB, and the loop
		// stops. Up to 103423 bytes already counts as 100 KB and passes.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}
}
