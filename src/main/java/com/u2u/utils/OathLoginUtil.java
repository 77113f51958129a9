/*
 * Runs the post-login sync: it fetches the user's collected products, then the user profile, then
 * reconciles the shopping cart between the local SQLite "cart" table and the server, and stores
 * each result in SharedPreferences. initConfig must run first, because every method reads the
 * static context, database and preference handles it sets, and the bcode, ticket and version
 * status it loads. Control passes through chained asynchronous POST callbacks: getCollectProlist,
 * then getUserInformation if a ticket was loaded, then setdata, then either synchronousuart (when
 * local rows exist for bcode) or getCartPro. The cart steps end by finishing the Activity held as
 * mContext.
 */
package com.u2u.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.u2u.asynctask.MyAsyncTaskForPostJson;
import com.u2u.database.ShoppingTrolleyDBHelper;
import com.u2u.entity.LoginJsonClass;
import com.u2u.entity.Product;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OathLoginUtil {
	public static final String TAG = "OathLoginUtil";
	private View dialogview;
	/**
	 * mySharedPreferences and usershaPreferences both open the "user" file, so the profile fields
	 * written in setdata go to the same file that holds "code" and the ticket.
	 */
	private static SharedPreferences versionShaPreferences,
			mySharedPreferences, collectionsharedPreferences,
			cartSharedPreferences,usershaPreferences;
	private static Context mContext;
	private static SQLiteDatabase db;
	/**
	 * Defaults to "441300000" and is replaced by the stored "code" in initConfig. It is sent as
	 * "bcode" and also selects which local cart rows belong to this business.
	 */
	private static String bcode="441300000";
	/**
	 * Stays empty until an earlier version report stored "1". It is read only in initConfig, so a
	 * success during this process is not seen until initConfig runs again.
	 */
	private static String statuesApp = "";
	/**
	 * Stays null when the "user" file has no ticket. It is sent by getUserInformation and the cart
	 * requests, not by getCollectProlist.
	 */
	static String userticektStr;
	/**
	 * Until this runs, mContext, db and the preference fields are null, so any other method here
	 * would throw NullPointerException. Keys that are absent leave the previous static values in
	 * place.
	 */
	public static void initConfig(Context context) {
		mContext = context;
		db = ShoppingTrolleyDBHelper.getInstance(mContext).getWritableDatabase();
		collectionsharedPreferences = mContext.getSharedPreferences(
				"collection", Context.MODE_PRIVATE);
		cartSharedPreferences = mContext.getSharedPreferences(
				"carts", Context.MODE_PRIVATE);
		usershaPreferences=mContext.getSharedPreferences("user", Activity.MODE_PRIVATE);
		versionShaPreferences = mContext.getSharedPreferences("version",
				Activity.MODE_PRIVATE);
		mySharedPreferences = mContext.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		if (versionShaPreferences.contains("status")) {
			statuesApp = versionShaPreferences.getString("status", "");
		}
		if (usershaPreferences
				.contains("code")) {
			bcode = usershaPreferences
					.getString("code", "441300000");
		}
		if (usershaPreferences
				.contains(LoginJsonClass.TICKET)) {
			userticektStr = usershaPreferences.getString(
					LoginJsonClass.TICKET, "");
		}
	}

	/**
	 * Broadcasts an Intent with action "update" through the stored context to any receiver
	 * registered for that action.
	 */
	protected static void update() {
		Intent intent = new Intent();
		intent.setAction("update");
		mContext.sendBroadcast(intent);
	}
	/**
	 * Takes the login response JSON and sends its ticket together with bcode. When the response
	 * arrives, the product codes are stored as the new collection set, and then the user-info step
	 * is chained.
	 */
	public static void getCollectProlist(JSONObject result){
		try {
			List<BasicNameValuePair> pa = new ArrayList<BasicNameValuePair>();
			pa.add(new BasicNameValuePair(
					"userticket", result.get(
							LoginJsonClass.TICKET).toString()));
			pa.add(new BasicNameValuePair("bcode", bcode));
			MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson(
					"http://shop.example/shop/mobile/getcollectprolistbycode.do", pa, mContext);
			asyncTaskForPostJson.execute();
			final SharedPreferences.Editor editor = collectionsharedPreferences
					.edit();
			// The collection store is emptied as soon as the request is sent, so entries from an
			// earlier session are gone even if the response never comes or has no data.
			editor.clear().commit();
			asyncTaskForPostJson
				.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {
					@Override
					public void getPostJsonData(JSONObject result) {
						try {
							String code = result.getString("code");
							result.getString("msg");
							// Only code "7" is read as carrying the product array; any other code
							// leaves the collection empty.
							if (code.equals("7")) {
								JSONArray json = result
										.getJSONArray("data");
								List<Product> proList = GsonTools
										.getTList(
												result.getJSONArray("data")
														.toString(),
												new TypeToken<List<Product>>() {
												}.getType());
								// Each product code is both key and value, for example "P01"
								// becomes "P01"→"P01", so callers can test membership with
								// contains. Duplicate codes collapse into one entry.
								for (int i = 0; i < proList.size(); i++) {
									json.getJSONObject(i);
									editor
											.putString(
													proList.get(i)
															.getProductCode(),
													proList.get(i)
															.getProductCode())
											.commit();
								}
							}
							// This runs whatever the response code was, but it is skipped if
							// reading "code" throws.
							if(userticektStr != null && !userticektStr.equals("")){
								getUserInformation();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Uses the ticket loaded in initConfig, not the one from the login response. When there is no
	 * network nothing is sent, so setdata and the cart reconciliation never run.
	 */
	static void getUserInformation() {
		List<BasicNameValuePair> pa = new ArrayList<BasicNameValuePair>();
		pa.add(new BasicNameValuePair("userticket",
				userticektStr));
		if (NetUtil.isConnnected(mContext)) {
			MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson(
					"http://shop.example/shop/mobile/getuserinfo.do", pa, mContext);
			asyncTaskForPostJson.execute();
			asyncTaskForPostJson
					.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {

						@Override
						public void getPostJsonData(JSONObject result) {
							setdata(result);
						}
					});
		}
	}

	/**
	 * Profile fields are stored only when the code is "3". The cart step after the try block runs
	 * for every response, even one that failed to parse.
	 */
	private static void setdata(JSONObject result) {
		try {
			if (result.get("code").toString().equals("3")) {
				JSONObject json = (JSONObject) result.get("data");
				SharedPreferences.Editor loginEditor = mySharedPreferences.edit();
				loginEditor
						.putString(LoginJsonClass.USERCODE,
								json.getString(LoginJsonClass.USERCODE))
						.commit();
				// The version is reported only while no earlier success is recorded.
				if ("".equals(statuesApp)) {
					sendVerSionCode(json);
				}
				loginEditor
						.putString(LoginJsonClass.RECORDS,
								json.getString(LoginJsonClass.RECORDS))
						.commit();
				loginEditor
						.putString(LoginJsonClass.MSGSTATUS,
								json.getString(LoginJsonClass.MSGSTATUS))
						.commit();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Local cart items are pushed to the server first; otherwise the server cart is loaded
		List<Product> shoppingList = getcartsBybCode(bcode);
		if (shoppingList.size() > 0) {
			synchronousuart(shoppingList);
		} else {
			getCartPro();
		}
	}

	/**
	 * Reads the installed versionName and posts it as "0," followed by that name, tagged with the
	 * userCode from the profile. A response code of "0" records status "1" so the report is not
	 * repeated on later starts.
	 */
	private static void sendVerSionCode(final JSONObject result) {
		String versionName;
		PackageManager manager;
		try {
			manager = mContext.getPackageManager();
			PackageInfo info = manager
					.getPackageInfo(mContext.getPackageName(), 0);
			versionName = info.versionName;
			List<BasicNameValuePair> pa = new ArrayList<BasicNameValuePair>();
			pa.add(new BasicNameValuePair("userCode", result
					.getString(LoginJsonClass.USERCODE)));
			pa.add(new BasicNameValuePair("versionMessage", "0," + versionName));
			MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson(
					"http://shop.example/shop/mobile/updateuserappversion.do", pa, mContext);
			asyncTaskForPostJson.execute();
			asyncTaskForPostJson
					.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {

						@Override
						public void getPostJsonData(JSONObject result) {
							try {
								if (result.get("code").equals("0")) {
									versionShaPreferences.edit()
											.putString("status", "1").commit();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins six fields of every product into parallel comma-separated strings in list order, with
	 * no trailing comma. For example, products A (quantity 1) and B (quantity 3) give pcode "A,B"
	 * and quantity "1,3", so the server matches entries by position.
	 */
	private static void synchronousuart(List<Product> shoppingList) {
		String propice = "";
		String pro = "";
		String fscode = "";
		String quantity = "";
		String actCode = "";
		String actType = "";
		for (int i = 0; i < shoppingList.size(); i++) {
			// The last element is appended without a separator.
			if (i == shoppingList.size() - 1) {
				propice += shoppingList.get(i).getSalePrice();
				pro += shoppingList.get(i).getProductCode();
				fscode += shoppingList.get(i).getFlashSaleCode();
				quantity += shoppingList.get(i).getQuantity();
				actCode  += shoppingList.get(i).getActivityCode();
				actType  += shoppingList.get(i).getActivityType();
			} else {
			    propice += shoppingList.get(i).getSalePrice() + ",";
				pro += shoppingList.get(i).getProductCode() + ",";
				fscode += shoppingList.get(i).getFlashSaleCode() + ",";
				quantity += shoppingList.get(i).getQuantity() + ",";
				actCode += shoppingList.get(i).getActivityCode() + ",";
				actType += shoppingList.get(i).getActivityType() + ",";
			}
		}
		// When there is no network nothing is sent: the local rows stay and the activity is not
		// finished.
		if (NetUtil.isConnnected(mContext)) {
			List<BasicNameValuePair> pa = new ArrayList<BasicNameValuePair>();
			pa.add(new BasicNameValuePair("userticket", userticektStr));
			pa.add(new BasicNameValuePair("bcode", bcode));
			pa.add(new BasicNameValuePair("pcode", pro));
			pa.add(new BasicNameValuePair("quantity", quantity));
			pa.add(new BasicNameValuePair("propeice", propice));
			pa.add(new BasicNameValuePair("fscode", fscode));
			pa.add(new BasicNameValuePair("activityCode", actCode));
			pa.add(new BasicNameValuePair("activityType", actType));
			MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson(
					"http://shop.example/shop/mobile/synchronousuart.do", pa, mContext);
			asyncTaskForPostJson.execute();
			asyncTaskForPostJson.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {

				@Override
				public void getPostJsonData(JSONObject result) {
					SharedPreferences.Editor shoppingEditor = cartSharedPreferences.edit();
					// A null result shows a fixed toast message and leaves both the cart store and
					// the activity untouched.
					if (result != null) {
						System.out.println(result);
						shoppingEditor.clear().commit();
						try {
							// On code "6" the local rows for bcode are deleted before the server
							// cart is loaded. The next setdata then finds an empty list and takes
							// the getCartPro path.
							if (result.get("code").toString().equals("6")) {
								deleteProductFromLocation(bcode);
								getCartPro();
							} else if (result.get("code").toString()
									.equals("0")
									|| result.get("code").toString()
											.equals("1")) {
							    // Codes "0" and "1" remove the stored ticket and empty the cart
							    // store.
							    usershaPreferences
										.edit()
										.remove(LoginJsonClass.TICKET)
										.commit();
								shoppingEditor.clear().commit();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						((Activity) mContext).finish();
					} else {
						ToastUtils.show(mContext, "\u7f03\u6220\u7cb6\u6769\u70b4\u5e34\u5bee\u509a\u7236");
					}
				}
			});
		}
	}

	/**
	 * Loads the server cart into the "carts" preferences. Each line item is keyed by productCode
	 * followed by flashSaleCode, with its quantity as the value, plus a "number" total. Nothing
	 * happens when there is no network.
	 */
	private static void getCartPro() {
		if (NetUtil.isConnnected(mContext)) {
			List<BasicNameValuePair> pa = new ArrayList<BasicNameValuePair>();
			pa.add(new BasicNameValuePair("userticket", userticektStr));
			pa.add(new BasicNameValuePair("bcode", bcode));
			MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson(
					"http://shop.example/shop/mobile/querycartinfo.do", pa, mContext);
			asyncTaskForPostJson.execute();
			asyncTaskForPostJson
					.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {
						@Override
						public void getPostJsonData(JSONObject result) {
							SharedPreferences.Editor shoppingEditor = cartSharedPreferences
									.edit();
							if (result != null) {
								System.out.println(result);
								// The store is cleared before parsing, so items no longer on the
								// server do not survive.
								shoppingEditor.clear().commit();
								try {
									if (result.get("code").toString()
											.equals("7")) {
										JSONArray data = result
												.getJSONArray("data");
										int number = 0;
										for (int i = 0; i < data.length(); i++) {
											JSONObject json = data
													.getJSONObject(i);
											// Each quantity must be a decimal integer string for
											// Integer.parseInt.
											int num = Integer.parseInt(json
													.getString("quantity"));
											number = number + num;
											// The key joins two codes, so the same product under
											// two flash-sale codes, such as "P1F9" and "P1F8",
											// gets two entries.
											shoppingEditor
													.putString(
															json.getString("productCode")
																	+ json.getString("flashSaleCode"),
															json.getString("quantity"))
													.commit();
										}
										// This is the sum of all quantities; for example, items
										// with quantities "2" and "3" store number "5".
										shoppingEditor.putString("number",
												number + "").commit();
									} else if (result.get("code").toString()
											.equals("0")
											|| result.get("code").toString()
													.equals("1")) {
										usershaPreferences
												.edit()
												.remove(LoginJsonClass.TICKET)
												.commit();
										shoppingEditor.clear().commit();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								((Activity) mContext).finish();
							}
						}
					});
		}
	}
	/**
	 * Reads every "cart" row whose business_code equals the argument into Product objects, copying
	 * each column as a string. It returns an empty list when no rows match.
	 */
	public static List<Product> getcartsBybCode(String bcode) {
		List<Product> proList = new ArrayList<Product>();
		String selection = "business_code=?";
		String[] selectionArgs = { bcode };
		Cursor cur = db.query("cart", null, selection, selectionArgs, null,
				null, null);
		// On an empty cursor isAfterLast is already true, so the loop body never runs.
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			Product prod = new Product();
			prod.setQuantity(cur.getString(cur.getColumnIndex("quantity")));
			prod.setProductCode(cur.getString(cur
					.getColumnIndex("product_Code")));
			prod.setProductName(cur.getString(cur
					.getColumnIndex("productName")));
			prod.setSalePrice(cur.getString(cur
					.getColumnIndex("product_Price")));
			prod.setChildcaCode(cur.getString(cur
					.getColumnIndex("childcaCode")));
			prod.setSpecCode(cur.getString(cur.getColumnIndex("specCode")));
			prod.setBrandCode(cur.getString(cur.getColumnIndex("brandCode")));
			prod.setFlashSaleCode(cur.getString(cur
					.getColumnIndex("flash_sale_code")));
			prod.setPgCode(cur.getString(cur.getColumnIndex("pgCode")));
			prod.setActivityCode(cur.getString(cur.getColumnIndex("activityCode")));
			prod.setActivityType(cur.getString(cur.getColumnIndex("activityType")));
			proList.add(prod);
			cur.moveToNext();
		}
		cur.close();
		return proList;
	}
	/**
	 * Deletes every local cart row for the business code and returns the number of rows removed.
	 */
	private static int deleteProductFromLocation(String bCode) {
		String whereClause = "business_code=?";
		String[] whereArgs = { bCode };
		return db.delete("cart", whereClause, whereArgs);
	}
}
