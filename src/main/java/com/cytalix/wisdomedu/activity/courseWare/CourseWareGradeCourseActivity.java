/*
 * Shows a list of grades on the left and, for the selected grade, a row of course cards on the
 * right built from a server reply. Clicking or selecting a grade row calls setContent, which
 * clears the cards and posts a course request; the reply becomes courseList, then one card per
 * entry. Clicking a card opens the version screen for that grade and course. A failed request, an
 * empty course list, or an error while building the request opens the course list screen for the
 * grade instead. The list and card listeners share selectedIndex, selectedIndexView and
 * listviewFocus to decide where the floating highlight (mainUpView1) sits.
 */
package com.cytalix.wisdomedu.activity.courseWare;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.cytalix.wisdomedu.constant.ConstantDataList;
import com.cytalix.wisdomedu.util.BasicUtils;
import com.cytalix.wisdomedu.util.CommonImageLoader;
import com.cytalix.wisdomedu.util.GetSignUtil;
import com.cytalix.wisdomedu.util.ImageHelper;
import com.cytalix.wisdomedu.util.StringUtils;
import com.cytalix.wisdomedu.view.LoadDialogView;
import com.open.androidtvwidget.view.LabelView;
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

/**
 * 教学课件初中小学主页面
 */
public class CourseWareGradeCourseActivity extends BaseActivity {
	// 跟随焦点
	private View selectedIndexView;// 当前值对应的子view
	/**
	 * Floating highlight moved onto the focused view: grade rows are marked at scale 1.0, course
	 * cards at 1.2.
	 */
	private MainUpView mainUpView1;

	private ListView listview;
	// 左侧listview的年级adapter
	private CourseWareGradeAdapter adapter;

	/**
	 * Replaced with the first grade's id when initGradeData calls setContent(0), then by each
	 * grade the user selects.
	 */
	private String gradeId = "G04";// 年级Id
	private String gradeName = "";// 年级名称
	/**
	 * Each entry must carry "gradeId" and "gradeName", which setContent reads with toString().
	 */
	private List<Map<String, Object>> gradeList = new ArrayList<Map<String, Object>>();
	/**
	 * Holds maps with courseId, courseName and courseNo taken from the latest reply; one card is
	 * built per entry.
	 */
	private List<Map<String, Object>> courseList = new ArrayList<Map<String, Object>>();
	/**
	 * Converts the caption height of 40 dp to pixels, e.g. density 1.5 gives a 60 px caption.
	 */
	private float density;// 手机的分辨率
	private MainLayout mainLayout_one;

	/**
	 * One HttpUtils instance sends every course request from this screen.
	 */
	HttpUtils http = new HttpUtils();

	private TextView play_history_btn;// 播放历史按钮

	/**
	 * Written by the list's focus listener and read by its selection listener.
	 */
	private boolean listviewFocus = false;// 列表获取焦点情况

	/**
	 * Last selected grade row, restored when the list regains focus.
	 */
	private int selectedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏，必须在setContentView之前
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);
		// The inherited activity field is the context used by the listeners and intents below.
		activity = this;

		setContentView(R.layout.lz_activity_course_ware_grade_course);
		// Dismissed in either request callback, whichever runs.
		LoadDialogView.createLoadingDialog(activity, "正在加载中...");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		// 连接网络启动线程获取sign
		if (BasicUtils.isNetworkConnected(activity)) {
			// The sign is fetched on a background thread, and only when a network connection is
			// present.
			new Thread(new GetSignUtil.getSign()).start();
		}
		// 初始化控件
		initView();
		// 初始化年级数据
		initGradeData();
	}

	/**
	 * Must run before initGradeData, because setContent uses mainLayout_one and the list set up
	 * here.
	 */
	private void initView() {
		mainUpView1 = (MainUpView) findViewById(R.id.mainUpView1);
		mainLayout_one = (MainLayout) findViewById(R.id.mainLayout_one);
		listview = (ListView) findViewById(R.id.gridview);
		play_history_btn = (TextView) findViewById(R.id.play_history_btn);
		// Swaps the history button's background as it gains and loses focus.
		play_history_btn
				.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							play_history_btn
									.setBackgroundResource(R.drawable.lz_commen_item_bg);
						} else {
							play_history_btn
									.setBackgroundResource(R.drawable.lz_foucschange_bg_none);
						}
					}

				});
		play_history_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到播放历史界面--CourseWareHistoryActivity.java
				Intent it = new Intent(activity, CourseWareHistoryActivity.class);
				startActivity(it);
			}
		});
		// Both a click and a selection change call setContent, so either one reloads the right
		// panel.
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setContent(position);
			}
		});
		listview.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("onItemSelected="+position);
				// The listener can deliver a null view, so it falls back to the list child showing
				// that position.
				if (view == null) {
					// getChildAt takes a child index, not an adapter position: with the first
					// visible row at position 3, position 5 maps to child 2.
					view = parent.getChildAt(position - parent.getFirstVisiblePosition());
				}
				selectedIndexView = view;
				selectedIndex = position;
				// The highlight follows row changes only while the list holds focus, so a
				// selection change made while a card is focused leaves the highlight on the card.
				if (listviewFocus)
					mainUpView1.setFocusView(view, 1.0f);
				setContent(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				System.out.println("onNothingSelected");
			}

		});
		listview.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				System.out.println("listview 焦点获取="+hasFocus+",selectedIndex="+selectedIndex);
				listviewFocus = hasFocus;
				if (hasFocus) {

					// Before any row has been selected, falls back to the list child at
					// selectedIndex.
					if (null == selectedIndexView) {
						selectedIndexView = listview.getChildAt(selectedIndex);
					}
					// Restores the last selected row so that the focused row and the highlight
					// agree.
					listview.setSelection(selectedIndex);
					mainUpView1.setFocusView(selectedIndexView, 1.0f);
				} else {
					// 没有课程时右侧为空
					View firstChild = mainLayout_one.getChildAt(0);
					// On losing focus, the list passes focus to the first course card, if one
					// exists.
					if (firstChild != null) {
						firstChild.requestFocus();
					}
				}
			}
		});

	}

	/**
	 * 初始化年级数据
	 */
	private void initGradeData(){
		// 获取年级数据
		gradeList = ConstantDataList.getCourseWareGradeList();
		// 构造年级的adapter
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}else{
			// Created once over gradeList and attached to the list; later calls only notify the
			// existing adapter.
			adapter = new CourseWareGradeAdapter(activity, gradeList);
			listview.setAdapter(adapter);
		}
		// Loads the first grade's courses when the screen opens.
		setContent(0);
	}
	
	/**
	 * 输出左侧选中年级及其所有课程
	 * 
	 * @param index
	 *            第几个年级
	 */
	private void setContent(int index){
		// An index outside gradeList, or a missing key, throws here and is caught, leaving the
		// panel empty and sending no request.
		try{
			// Old cards are removed before the request, and again when a reply arrives, so a new
			// grade never shows the previous grade's courses or one grade's cards twice.
			mainLayout_one.removeAllViews();
			Map<String, Object> gradeInfo = gradeList.get(index);
			gradeId = gradeInfo.get("gradeId").toString();
			gradeName = gradeInfo.get("gradeName").toString();
			courseList.clear();
			// 请求课程数据
			getCourseData();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取课程数据的方法
	 */
	private void getCourseData(){
		// Builds a JSON envelope, posts it as a form field, and either builds cards from the reply
		// or falls back to the list screen.
		try{
			JSONObject params = new JSONObject();
			RequestParams param = new RequestParams();
			// Course, version and volume filters are sent empty; gradeId is added only when it is
			// non-empty.
			params.put("type", "1");
			params.put("courseId", "");
			params.put("versionId", "");
			params.put("volumeId", "");
			if (!StringUtils.isEmpty(gradeId)){
				params.put("gradeId", gradeId);
			}
			JSONObject JsonInfo = new JSONObject();
			// Each request gets a random 32-character streaming number and the current timestamp.
			JsonInfo.put("StreamingNo", StringUtils.getStringRandom(32));
			JsonInfo.put("TimeStamp", StringUtils.getTimeStamp());
			JsonInfo.put("AppId", "YOUR_APP_ID");
			JsonInfo.put("Source", "YXT-TV");
			// Params is nested as a JSON string, not as an object, so the server receives text
			// that must be parsed again.
			JsonInfo.put("Params", params.toString());
			// The whole envelope travels as the single form field "JsonInfo".
			param.addBodyParameter("JsonInfo", JsonInfo.toString());
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8081/ecp/client/setCourse", param, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							// On failure, the list screen is opened for this grade with blank
							// filters, the same as when the reply has no courses.
							LoadDialogView.disLoadingDialog();
							Intent it = new Intent(
									CourseWareGradeCourseActivity.this.activity, CourseWareListActivity.class);
							it.putExtra("gradeId", gradeId);
							it.putExtra("courseId", "");
							it.putExtra("versionId", "");
							it.putExtra("volumeId", "");
							activity.startActivity(it);
						}
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							LoadDialogView.disLoadingDialog();
							// 接收返回的json数据
							String t = response.result;
							courseList.clear();
							mainLayout_one.removeAllViews();
							try{
								// Expects {"Result":[{courseId, courseName, courseNo}, ...]}. An
								// item missing a key throws and stops parsing, but earlier items
								// stay: if the third item lacks courseNo, two cards are built.
								if (!StringUtils.isEmpty(t)){
									JSONObject jObject = new JSONObject(t);
									if (jObject.has("Result")){
										JSONArray jArray = jObject.getJSONArray("Result");
										if (null != jArray){
											for (int j = 0; j < jArray.length(); j++){
												JSONObject detailJObj = jArray.getJSONObject(j);
												Map<String, Object> detailMap = new HashMap<String, Object>();
												detailMap.put("courseId",detailJObj.getString("courseId"));
												detailMap.put("courseName",detailJObj.getString("courseName"));
												detailMap.put("courseNo",detailJObj.getString("courseNo"));
												courseList.add(detailMap);
											}
										}
									}
								}
							}catch(JSONException e){
								e.printStackTrace();
							}
							// Cards are added in reply order; the index decides where each card is
							// placed.
							for (int j = 0; j < courseList.size(); j++) {
								initCourseView(courseList.get(j), j);
							}
							// Reached with no courses when the body is empty, Result is absent or
							// empty, or the first item fails to parse.
							if(courseList.size()<=0){
								Intent it = new Intent(CourseWareGradeCourseActivity.this.activity, CourseWareListActivity.class);
								it.putExtra("gradeId", gradeId);
								it.putExtra("courseId", "");
								it.putExtra("versionId", "");
								it.putExtra("volumeId", "");
								activity.startActivity(it);
							}
						}
					});
		}catch(Exception e){
			e.printStackTrace();
			// Any error while building or sending the request also falls back to the list screen.
			Intent it = new Intent(activity, CourseWareListActivity.class);
			it.putExtra("gradeId", gradeId);
			it.putExtra("courseId", "");
			it.putExtra("versionId", "");
			it.putExtra("volumeId", "");
			activity.startActivity(it);
		}
	}

	/**
	 * 初始化右侧课程view的方法
	 */
	@SuppressLint("NewApi")
	private void initCourseView(final Map<String, Object> map, final int index) {
		ReflectItemView view = new ReflectItemView(this);
		view.setFocusable(true);
		view.setClickable(true);
		view.setFocusableInTouchMode(true);
		// Ids start at 1, so card n can sit RIGHT_OF id n, the previous card: index 2 gets id 3
		// and lies right of id 2, which is index 1.
		view.setId(index + 1);
		view.setDrawShape(true);
		RelativeLayout.LayoutParams lp1 = null;
		// Each card is px412 wide and px672 high, with px10 side margins and a px180 top margin.
		lp1 = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelOffset(R.dimen.px412),
				getResources().getDimensionPixelOffset(R.dimen.px672));
		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) (40*density));
		if (index == 0) {
			lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			lp1.addRule(RelativeLayout.RIGHT_OF, index);
		}
		lp1.setMargins(
				getResources().getDimensionPixelOffset(R.dimen.px10),
				getResources().getDimensionPixelOffset(R.dimen.px180),
				getResources().getDimensionPixelOffset(R.dimen.px10),
				0);
		// 默认图片
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Looks up a drawable named after the lowercased courseId; a result of 0 means none was
		// found, so the fallback drawable is set as the background.
		int imageViewId = ImageHelper.getDrawable(this, map.get("courseId").toString().toLowerCase());
		if(imageViewId != 0){
			CommonImageLoader.getInstance(this).displayFromDrawable(imageViewId, imageView);
		}else{
			imageView.setBackgroundResource(ImageHelper.getDrawable(this, "k00"));
		}
		fl1.gravity = Gravity.CENTER;
		imageView.setFocusable(false);// 一定要设置,否则直接交予imageview点击了
		imageView.setClickable(false);
		view.addView(imageView, fl1);

		LabelView labelView = new LabelView(this);
		FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Corner label in the top-right shows the current grade's name.
		fl3.gravity = Gravity.RIGHT;
		labelView.setPadding(5, 0, 5, 0);
		labelView.setFillTriangle(true); // 充满三角形
		labelView.setGravity(Gravity.TOP | Gravity.RIGHT); // 文字居于角标右上方
		labelView.setText(gradeName); // 角标文字
		view.addView(labelView, fl3);
		
		// Caption is pinned to the bottom of the card, 40 dp high, on a single line.
		fl2.gravity = Gravity.BOTTOM;
		// 文本信息
		TextView textView = new TextView(this);
		textView.setTextColor(getResources().getColor(R.color.white));// 字体颜色
		textView.setBackgroundColor(getResources().getColor(R.color.ReflectItemView_bottom_textview_bg));// 背景颜色
		textView.setText(map.get("courseName").toString());
		textView.setTextSize(20);
		textView.setPadding(5, 0, 5, 0);
		textView.setGravity(Gravity.CENTER);
		textView.setFocusable(false);// 一定要设置,否则直接交予textview点击了
		textView.setClickable(false);
		textView.setSingleLine(true);
		view.addView(textView, fl2);

		// Reads the gradeId field when the click happens, together with the courseId captured for
		// this card.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到版本显示页面 CourseWareVersionActivity.java
				Intent it = new Intent(CourseWareGradeCourseActivity.this.activity, CourseWareVersionActivity.class);
				it.putExtra("gradeId", gradeId);
				it.putExtra("courseId", map.get("courseId").toString());
				activity.startActivity(it);
			}
		});
		view.setOnFocusChangeListener(new OnFocusChangeListener() {
			@SuppressLint("NewApi")
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// A focused card gets 5 px padding and a border, and is brought to front so that
				// the 1.2x enlargement draws over its neighbours.
				if (hasFocus) {
					v.setPadding(5, 5, 5, 5);// 选中边距
					v.setBackground(getResources().getDrawable(	R.drawable.lz_onfocus_rectangle));
					v.bringToFront();
					mainUpView1.setFocusView(v, 1.2f);// 长宽放大倍数
				} else {
					// Losing focus restores zero padding, a transparent background and the
					// highlight's unfocused state.
					v.setPadding(0, 0, 0, 0); // 默认边距
					v.setBackgroundColor(getResources().getColor(R.color.transparent));
					mainUpView1.setUnFocusView(v);
				}
			}
		});
		if (index == 0) {
			// Only the first card sends the left key back to the grade list.
			view.setNextFocusLeftId(R.id.gridview);
		}
		mainLayout_one.addView(view, lp1);
	}
}
