/*
 * Shows a TV screen that asks a server for the textbook versions of the grade and course passed in
 * the launching intent, lists them, and for the selected version fetches its volumes and lays them
 * out as focusable cards in a row. Control runs onCreate → initView → initVersionData, whose reply
 * fills the version list and calls setContent(0), which calls getVolumeData, whose reply calls
 * initVolumeView once per volume. versionId is the shared state: setContent writes it, and both
 * the volume request and the card clicks read it. Clicking a card opens CourseWareListActivity
 * with grade, course, version and volume ids. A failed request or an empty reply opens that screen
 * with the ids found so far.
 */
package com.cytalix.wisdomedu.activity.courseWare;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.wisdomedu.BaseActivity;
import com.cytalix.wisdomedu.EmpApplication;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.util.BasicUtils;
import com.cytalix.wisdomedu.util.CommonImageLoader;
import com.cytalix.wisdomedu.util.GetSignUtil;
import com.cytalix.wisdomedu.util.ImageHelper;
import com.cytalix.wisdomedu.util.StringUtils;
import com.cytalix.wisdomedu.view.LoadDialogView;
import com.open.androidtvwidget.view.MainLayout;
import com.open.androidtvwidget.view.MainUpView;
import com.open.androidtvwidget.view.ReflectItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseWareVersionActivity extends BaseActivity {
	private MainUpView mainUpView1;
	private MainLayout mainLayout_one;
	private ListView listview;
	private TextView play_history_btn; 
	private CourseWareVersionAdapter adapter;	
	/**
	 * Grade and course ids come from the intent and are sent with both requests. They stay empty
	 * when the intent has no gradeId extra.
	 */
	private String gradeId = "";
	private String courseId = "";
	/**
	 * versionId is overwritten by setContent for each chosen row. volumeId is set only when a card
	 * is clicked.
	 */
	private String versionId = "";
	private String volumeId = "";
	/**
	 * Each entry holds versionId, versionName and versionNo. The adapter is given this same list
	 * instance, so notifyDataSetChanged shows rows added later.
	 */
	private List<Map<String,Object>> versionList = new ArrayList<Map<String,Object>>();
	/**
	 * Each entry holds courseListId and courseListName from the latest volume reply.
	 */
	private List<Map<String,Object>> volumeList = new ArrayList<Map<String,Object>>();
	/**
	 * One HttpUtils instance sends both the version request and the volume requests.
	 */
	HttpUtils http = new HttpUtils();
	/**
	 * Tracks whether the list has focus, so a selection change moves the focus frame only while
	 * the user is in the list.
	 */
	private boolean listviewFocus = false;
	/**
	 * The last selected position and its row view are remembered, so the frame returns to that row
	 * when the list regains focus.
	 */
	private int selectedIndex = 0;
	private View selectedIndexView;
	/**
	 * Used to turn 40 dp into pixels for the caption height. At density 2.0 the caption is 80 px
	 * tall.
	 */
	private float density;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);
		activity = this;
		setContentView(R.layout.lz_activity_course_ware_version);
		// The dialog stays up until a failure callback, an empty version reply or a volume reply
		// closes it.
		LoadDialogView.createLoadingDialog(activity, "正在加载中...");
		//获取屏幕像素密度
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density  = dm.density;
		//获取签名等信息
		if(BasicUtils.isNetworkConnected(activity)) {
			// Started on a background thread and not waited for. It is skipped when there is no
			// network.
			new Thread(new GetSignUtil.getSign()).start();
		}
		if (getIntent().hasExtra("gradeId")) {
			gradeId = getIntent().getStringExtra("gradeId");
			// courseId is read under the gradeId check, so if only courseId is absent it becomes
			// null rather than "".
			courseId = getIntent().getStringExtra("courseId");
		}
		initView();
		// Called after initView, so the list view and card layout exist before the reply callback
		// uses them.
		initVersionData();
	}
	private void initView() {
		mainUpView1 = (MainUpView) findViewById(R.id.mainUpView1);
		mainLayout_one = (MainLayout) findViewById(R.id.mainLayout_one);
		listview = (ListView) findViewById(R.id.gridview);
		play_history_btn = (TextView) findViewById(R.id.play_history_btn);
		play_history_btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					play_history_btn.setBackgroundResource(R.drawable.lz_commen_item_bg);
				}else {
					play_history_btn.setBackgroundResource(R.drawable.lz_foucschange_bg_none);
				}
			}
		});
		play_history_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(activity,CourseWareHistoryActivity.class);
				startActivity(it);
			}
		});
		// A click and a selection change both reload the volumes for that row.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setContent(position);
			}
		});
		listview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("onItemSelected="+position);
				// The listener can be passed a null view, so the row showing that position is
				// looked up from the parent instead.
				if(view == null) {
					view = parent.getChildAt(position - parent.getFirstVisiblePosition());
				}
				selectedIndexView = view;
				selectedIndex = position;
				// Without this check, a selection change made while a card has focus would pull
				// the frame back onto the list.
				if(listviewFocus) {
					mainUpView1.setFocusView(view, 1.0f);
				}
				setContent(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				System.out.println("onNothingSelected");
			}
		});
		listview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				System.out.println("listview 焦点获取="+hasFocus+",selectedIndex="+selectedIndex);
				listviewFocus = hasFocus;
				if(hasFocus) {
					// Before any row has been selected, the row at selectedIndex is used. At first
					// focus that is child 0.
					if(selectedIndexView == null) {
						selectedIndexView = listview.getChildAt(selectedIndex);
					}
					// Re-applies the remembered row, so navigation continues from where the user
					// left the list.
					listview.setSelection(selectedIndex);
					mainUpView1.setFocusView(selectedIndexView, 1.0f);
				}
			}
		});
	}

	/**
	 * index must be a valid position in versionList. The loading dialog is reopened if an earlier
	 * reply closed it.
	 */
	private void setContent(int index) {
		if(!LoadDialogView.isShowing()) {
			LoadDialogView.createLoadingDialog(activity, "正在加载中...");
		}
		// Old volume cards and data are dropped before the new request, and again when a reply
		// arrives, so the cards built on success belong only to one reply.
		mainLayout_one.removeAllViews();
		versionId = versionList.get(index).get("versionId").toString();
		volumeList.clear();
		getVolumeData();
	}

	@SuppressLint("NewApi")
	private void initVolumeView(final Map<String,Object> map,int index) {
		ReflectItemView view = new ReflectItemView(this);
		view.setFocusable(true);
		view.setClickable(true);
		view.setFocusableInTouchMode(true);
		view.setId(index+1);
		view.setDrawShape(true);
		// Each card is px412 by px672, with a px180 top margin and px10 on the left and right.
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.px412), getResources().getDimensionPixelOffset(R.dimen.px672));
		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(40*density));
		if(index == 0) {
			lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}else {
			lp1.addRule(RelativeLayout.RIGHT_OF, index);
		}
		lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px10), getResources().getDimensionPixelOffset(R.dimen.px180), getResources().getDimensionPixelOffset(R.dimen.px10), 0);
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Every card shows the same "volume" drawable; only the caption text differs.
		CommonImageLoader.getInstance(this).displayFromDrawable(ImageHelper.getDrawable(this,"volume"), imageView);
		fl1.gravity = Gravity.CENTER; 
		imageView.setFocusable(false);
		imageView.setClickable(false);
		view.addView(imageView, fl1);
		fl2.gravity = Gravity.CENTER; 
		TextView textView = new TextView(this);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setBackgroundColor(getResources().getColor(R.color.transparent));
		textView.setText(map.get("courseListName").toString());
		textView.setTextSize(20);
		textView.setPadding(5, 0, 5, 0);
		textView.setGravity(Gravity.CENTER);
		textView.setFocusable(false);
		textView.setClickable(false);
		textView.setSingleLine(true);
		view.addView(textView, fl2);
		// The listener captures this card's map, so each card sends its own courseListId along
		// with the current versionId.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				volumeId = map.get("courseListId").toString();
				Intent it = new Intent(activity,CourseWareListActivity.class);
				it.putExtra("gradeId", gradeId);
				it.putExtra("courseId", courseId);
				it.putExtra("versionId", versionId);
				it.putExtra("volumeId", volumeId);
				activity.startActivity(it);
			}
		});
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@SuppressLint("NewApi")
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// A focused card gets padding, a border and is brought to front, so its 1.2× frame
				// draws over its neighbours. Losing focus undoes all three.
				if(hasFocus) {
					v.setPadding(5, 5, 5, 5);
					v.setBackground(getResources().getDrawable(R.drawable.lz_onfocus_rectangle));
					v.bringToFront();
					mainUpView1.setFocusView(v, 1.2f);
				}else {
					v.setPadding(0, 0, 0, 0);
					v.setBackgroundColor(getResources().getColor(R.color.transparent));
					mainUpView1.setUnFocusView(v);
				}
			}
		});
		mainLayout_one.addView(view, lp1);
	}

	/**
	 * Requests the version list with type "2", grade and course, and blank version and volume ids.
	 */
	private void initVersionData() {
		try{
			final JSONObject params = new JSONObject();
			RequestParams param = new RequestParams();
			params.put("type","2");
			params.put("gradeId", gradeId);
			params.put("courseId", courseId);
			params.put("versionId", "");
			params.put("volumeId", "");	
			JSONObject JsonInfo = new JSONObject();
			// The inner params travel as a string inside a JsonInfo envelope with a 32-character
			// random StreamingNo, a timestamp, the app id and the source. The whole envelope is
			// sent as one body field.
			JsonInfo.put("StreamingNo", StringUtils.getStringRandom(32));
			JsonInfo.put("TimeStamp", StringUtils.getTimeStamp());
			JsonInfo.put("AppId", "YOUR_APP_ID");
			JsonInfo.put("Source", "YXT-TV");
			JsonInfo.put("Params", params.toString());
			param.addBodyParameter("JsonInfo", JsonInfo.toString());
			// A cache size of 0 keeps HttpUtils from answering a repeat POST from its cache.
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.POST,"http://203.0.113.1:8081/ecp/client/setCourse",param,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception, String message) {
							LoadDialogView.disLoadingDialog();
							Intent it = new Intent(activity,CourseWareListActivity.class);
							it.putExtra("gradeId", gradeId);
							it.putExtra("courseId", courseId);
							it.putExtra("versionId", "");
							it.putExtra("volumeId", "");
							activity.startActivity(it);
						}
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							String t = response.result;
							try {
								// An empty body or a missing Result leaves the list unchanged. A
								// row without one of the three keys throws, which ends the loop,
								// and the rows read before it are kept.
								if (!StringUtils.isEmpty(t)) {
									JSONObject jObject = new JSONObject(t);
									if (jObject.has("Result")) {
										JSONArray jArray = jObject.getJSONArray("Result");
										if (jArray != null) {
											for (int j = 0; j < jArray.length(); j++) {
												JSONObject detailJObj = jArray.getJSONObject(j);
												Map<String, Object> detailMap = new HashMap<String, Object>();
												detailMap.put("versionId", detailJObj.getString("versionId"));
												detailMap.put("versionName", detailJObj.getString("versionName"));
												detailMap.put("versionNo", detailJObj.getString("versionNo"));
												versionList.add(detailMap);
											}
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The adapter is created on the first reply; after that it is only
							// notified of changes.
							if(adapter != null) {
								adapter.notifyDataSetChanged();
							}else {
								adapter = new CourseWareVersionAdapter(activity,versionList);
								listview.setAdapter(adapter);
							}
							// With no versions the screen goes straight to the list screen.
							// Otherwise the first version's volumes are loaded.
							if(versionList.size() <= 0) {
								LoadDialogView.disLoadingDialog();
								Intent it = new Intent(activity,CourseWareListActivity.class);
								it.putExtra("gradeId", gradeId);
								it.putExtra("courseId", courseId);
								it.putExtra("versionId", "");
								it.putExtra("volumeId", "");
								activity.startActivity(it);
							}else {
								setContent(0);
							}
						}});
		}catch (Exception e) {
			// An exception while building the request is only logged, and the loading dialog stays
			// open.
			e.printStackTrace();
		}
	}

	/**
	 * Requests the volumes of the current versionId with type "3". It relies on setContent having
	 * set versionId first.
	 */
	private void getVolumeData() {
		try{
			JSONObject params = new JSONObject();
			RequestParams param = new RequestParams();
			params.put("type","3");
			params.put("courseId", courseId);
			params.put("versionId", versionId);
			params.put("volumeId", "");
			params.put("gradeId", gradeId);
			JSONObject JsonInfo = new JSONObject();
			JsonInfo.put("StreamingNo", StringUtils.getStringRandom(32));
			JsonInfo.put("TimeStamp", StringUtils.getTimeStamp());
			JsonInfo.put("AppId", "YOUR_APP_ID");
			JsonInfo.put("Source", "YXT-TV");
			JsonInfo.put("Params", params.toString());
			param.addBodyParameter("JsonInfo", JsonInfo.toString());
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.POST,"http://203.0.113.1:8081/ecp/client/setCourse",param,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception, String message) {
							LoadDialogView.disLoadingDialog();
							Intent it = new Intent(activity,CourseWareListActivity.class);
							it.putExtra("gradeId", gradeId);
							it.putExtra("courseId", courseId);
							it.putExtra("versionId", versionId);
							it.putExtra("volumeId", "");
							activity.startActivity(it);
						}
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							// The dialog closes as soon as any volume reply arrives, even one that
							// yields no cards.
							LoadDialogView.disLoadingDialog();
							volumeList.clear();
							mainLayout_one.removeAllViews();
							String t = response.result;
							try {
								if (!StringUtils.isEmpty(t)) {
									JSONObject jObject = new JSONObject(t);
									if (jObject.has("Result")) {
										JSONArray jArray = jObject.getJSONArray("Result");
										if (jArray != null) {
											for (int j = 0; j < jArray.length(); j++) {
												JSONObject detailJObj = jArray.getJSONObject(j);
												Map<String, Object> detailMap = new HashMap<String, Object>();
												detailMap.put("courseListId", detailJObj.getString("courseListId"));
												detailMap.put("courseListName", detailJObj.getString("courseListName"));
												volumeList.add(detailMap);
											}
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Cards are built in list order, so each RIGHT_OF rule points at a
							// card that has already been added.
							for (int i = 0; i < volumeList.size(); i++) {
								initVolumeView(volumeList.get(i),i);
							}
							// With no volumes the list screen opens with the version but a blank
							// volume, the same as on failure.
							if(volumeList.size() <= 0) {
								Intent it = new Intent(activity,CourseWareListActivity.class);
								it.putExtra("gradeId", gradeId);
								it.putExtra("courseId", courseId);
								it.putExtra("versionId", versionId);
								it.putExtra("volumeId", "");
								activity.startActivity(it);
							} 
						}});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
