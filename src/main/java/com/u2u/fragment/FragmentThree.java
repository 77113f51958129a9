/*
 * Shows the category list and, in the fragment_container area, a FragmentClassItem holding the
 * chosen category's sub-groups. getcellect resets the lists and reads the business code.
 * getCategoryList then posts that code, and its async callback fills classifyList, classImage and
 * allClassList in the same order, so one position indexes all three. An optional hot list goes in
 * at position 0 of each list. Both the first load and a row click replace the detail fragment with
 * one built for that position. An "updateCollectProducts" broadcast received while the fragment is
 * resumed reloads everything.
 */
package com.u2u.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.u2u.R;
import com.u2u.activity.SearchActivity;
import com.u2u.adapter.ClassifyAdapter;
import com.u2u.asynctask.MyAsyncTaskForPostJson;
import com.u2u.entity.ClassFy;
import com.u2u.utils.GsonTools;
import com.u2u.utils.NetstateReceiver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类
 * */
@SuppressLint("NewApi")
public class FragmentThree extends Fragment implements View.OnClickListener {
	private Context mContext;
	private List<String> classifyList;
	private List<String> classCode = new ArrayList<String>();
	private List<String> classImage = new ArrayList<String>();
	/**
	 * Holds, for each category, a list of sub-group maps, each with "name" and "classfy" entries.
	 * It stays index-aligned with classifyList and classImage.
	 */
	private List<Object> allClassList = new ArrayList<Object>();
	private ArrayList<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
	private ListView classifyListView;
	/** fragment与适配器示例 */
	private FragmentClassItem myFragment;
	private ClassifyAdapter adapter;
	/**
	 * Default business code, replaced by the "code" preference when that is present.
	 */
	private String bcode = "441300000";
	private SharedPreferences usershaPreferences;
	/**
	 * Static selected row. It is reset to 0 on every reload, so the first row opens.
	 */
	public static int mPosition = 0;
	public static int classFyWidth = 0;
	private DisplayMetrics metric;
	private Button search;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.activity_three, container, false);
		classifyListView = (ListView) view.findViewById(R.id.classify_list);
		// metric is reused when the view is created again; getMetrics overwrites its values each
		// time.
		if (metric == null) {
			metric = new DisplayMetrics();
		}
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		final int height = metric.widthPixels;
		search = (Button) view.findViewById(R.id.index_search_edit);
		search.setOnClickListener(this);
		getcellect();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("unchecked")
	private void getcellect() {
		adapter = new ClassifyAdapter(mContext);
		classifyListView.setAdapter(adapter);
		// Each reload starts from fresh lists and a fresh adapter, so results are not appended to
		// the previous load.
		mPosition = 0;
		classifyList = new ArrayList<String>();
		itemList = new ArrayList<Map<String, String>>();
		classCode = new ArrayList<String>();
		classImage = new ArrayList<String>();
		allClassList = new ArrayList<Object>();
		usershaPreferences = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		if (usershaPreferences.contains("code")) {
			bcode = usershaPreferences.getString("code", "441300000");
		}
		getCategoryList();
	}

	@Override
	public void onResume() {
		super.onResume();
		NetstateReceiver.registerReceiver(mContext);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("updateCollectProducts");
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		NetstateReceiver.unregisterReceiver(mContext);
	}

	@SuppressWarnings("unchecked")
	private void getCategoryList() {

		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		// The server is asked for the categories of this business code only.
		list.add(new BasicNameValuePair("businessCode", bcode));

		MyAsyncTaskForPostJson asyncTaskForPostJson = new MyAsyncTaskForPostJson(
				"http://shop.example/shop/mobile/getcategorylist.do", list, mContext);
		asyncTaskForPostJson.execute();
		asyncTaskForPostJson
				.setOnPostStringListener(new MyAsyncTaskForPostJson.OnPostJsonListener() {

					@Override
					public void getPostJsonData(JSONObject result) {
						try {
							String code = result.getString("code");
							// "2" is the success code. Any other code fills nothing, and the list
							// stays empty.
							if ("2".equals(code)) {
								JSONObject data = result.getJSONObject("data");
								// data."1" is an object. Its keys are "name,order,image" strings,
								// and its values are arrays of sub-group objects.
								JSONObject array = data.getJSONObject("1");
								Iterator<String> iterator = array.keys();
								Map<String, String> classMap = new HashMap<String, String>();
								Map<String, String> classMapImage = new HashMap<String, String>();
								Map<String, String> keys = new HashMap<String, String>();
								List<Integer> index = new ArrayList<Integer>();
								while (iterator.hasNext()) {
									String key = iterator.next();
									// For example, key "Fruit,3,f.jpg" maps "3" to "Fruit" and to
									// "f.jpg" and adds 3 to index. Each key needs at least three
									// comma parts and an integer order part. Two keys with the
									// same order keep only the later name and image.
									String[] strArray = key.split(",");
									classMap.put(strArray[1], strArray[0]);
									classMapImage.put(strArray[1], strArray[2]);
									index.add(Integer.parseInt(strArray[1]));
									keys.put(strArray[1], key);
								}
								// The sort is numeric, so orders 10, 2, 9 become 2, 9, 10.
								// index.get(j) + "" turns each number back into its string map
								// key.
								Collections.sort(index);
								Log.v("array.length()",
										array.length() + "");
								for (int j = 0; j < array.length(); j++) {
									classifyList.add(classMap.get(index.get(j)
											+ ""));
									classImage.add(classMapImage.get(index
											.get(j) + ""));
									JSONArray itemArray = array.getJSONArray(keys
											.get(index.get(j)
													+ ""));
									Log.v("k", keys + "");
									Log.v("j", (j + 1) + "");
									// Each element of the category's array is an object whose
									// "name,order" keys map to product arrays. The sub-groups are
									// sorted within each object, and the objects are appended in
									// array order.
									if (itemArray.length() > 0) {
										List<Map<String, Object>> item = new ArrayList<Map<String, Object>>();
										for (int i = 0; i < itemArray.length(); i++) {
											JSONObject object = itemArray
													.getJSONObject(i);
											Iterator<String> iteratoritem = object
													.keys();
											List<String> keyListIndex = new ArrayList<String>();
											Map<String, String> indexList = new HashMap<String, String>();
											String[] keyArray = null;
											while (iteratoritem.hasNext()) {
												String keyitem = iteratoritem
														.next();
												keyArray = keyitem.split(",");
												keyListIndex.add(keyArray[1]);
												indexList.put(keyArray[1],
														keyitem);

											}
											// Like the categories, sub-group keys are sorted as
											// integers, so "10" comes after "9".
											Collections.sort(keyListIndex, new Comparator<String>() {
												@Override
												public int compare(String a, String b) {
													return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
												}
											});
											Log.v("keyListIndex", keyListIndex
													+ "");
											for (int k = 0; k < keyListIndex
													.size(); k++) {
												JSONArray arrayItem = object
														.getJSONArray(indexList
																.get(keyListIndex
																		.get(k)));
												// Gson turns each sub-group's array into a list of
												// ClassFy objects.
												List<ClassFy> classFy = (List<ClassFy>) GsonTools
														.getTList(
																arrayItem
																		.toString(),
																new TypeToken<List<ClassFy>>() {
																}.getType());
												Map<String, Object> map = new HashMap<String, Object>();
												// The "name" entry is the part of the key before the
												// first comma.
												map.put("name", indexList.get(keyListIndex.get(k)).split(",")[0]);
												map.put("classfy", classFy);
												item.add(map);
											}
										}
										allClassList.add(item);
									} else {
										// A category with an empty array still gets an empty list,
										// so allClassList stays index-aligned with classifyList.
										allClassList.add(new ArrayList<Map<String, Object>>());
									}
								}
								Log.v("classifyList", classifyList + "");
								// optJSONArray returns null when "2" is missing or is not an
								// array, and then no hot entry is added.
								JSONArray arrayHot = data.optJSONArray("2");
							
								if(arrayHot!=null){
									 	List<ClassFy> classFy = (List<ClassFy>) GsonTools
										            .getTList(
										                    arrayHot.toString(),
										                    new TypeToken<List<ClassFy>>() {}
										                            .getType());
										 
										List<Map<String, Object>> item = new ArrayList<Map<String, Object>>();
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("name", "");
										map.put("classfy", classFy);
										item.add(map);
										// The hot entry is one group with an empty name, inserted
										// at index 0 of all three lists. Its image "1042" is the
										// marker that FragmentClassItem replaces with its fixed
										// banner.
										allClassList.add(0,item);
										classifyList.add(0,"热门推荐");
										classImage.add(0,"1042");
								}
								
								Log.v("classifyList", classifyList+"");
								adapter.setList(classifyList);
								classifyListView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 在listview上设置点击监听

											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												// Stores the chosen row in the static mPosition and
												// redraws the rows.
												mPosition = position;
												adapter.notifyDataSetChanged();
												myFragment = new FragmentClassItem();
												FragmentTransaction fragmentTransaction = getFragmentManager()
														.beginTransaction();// 开启一个事务
												fragmentTransaction
														.replace(
																R.id.fragment_container,
																myFragment);
												Bundle bundle = new Bundle();
												// Passes this position's sub-group list and image
												// name to FragmentClassItem under its TAG and TAG1
												// keys. Both values are an ArrayList and a String,
												// which are Serializable.
												bundle.putSerializable(
														FragmentClassItem.TAG,
														(Serializable) allClassList
																.get(position));
												bundle.putSerializable(
														FragmentClassItem.TAG1,
														(Serializable) classImage
																.get(position));
												myFragment
														.setArguments(bundle);
												fragmentTransaction.commit();
												classifyListView
														.smoothScrollToPositionFromTop(
																mPosition, 0);
											}

										});
								// Guards the get(mPosition) calls below when the response held no
								// categories.
								if (allClassList.isEmpty()) return;
								// Opens the category at mPosition, which is 0 after a reload,
								// without waiting for a click.
								myFragment = new FragmentClassItem();
								FragmentTransaction fragmentTransaction = getFragmentManager()
										.beginTransaction();// 开启一个事务
								fragmentTransaction.replace(
										R.id.fragment_container, myFragment);
								Bundle bundle = new Bundle();
								bundle.putSerializable(
										FragmentClassItem.TAG,
										(Serializable) allClassList
												.get(mPosition));
								bundle.putSerializable(
										FragmentClassItem.TAG1,
										(Serializable) classImage
												.get(mPosition));
								myFragment.setArguments(bundle);
								fragmentTransaction.commit();
								classifyListView
										.smoothScrollToPositionFromTop(
												mPosition, 0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Sends an "updateCart" broadcast to any receiver registered for it.
	 */
	protected void updateCart() {
		Intent intent = new Intent();
		intent.setAction("updateCart");
		mContext.sendBroadcast(intent);
	}

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Reloads the whole list and moves the selection back to the first row.
			if (action.equals("updateCollectProducts")) {
				getcellect();
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Balances the registration in onResume, so the receiver is active only while the fragment
		// is resumed.
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The search button opens SearchActivity.
		case R.id.index_search_edit:
			mContext.startActivity(new Intent(mContext, SearchActivity.class));
			break;
		}
	}

}
