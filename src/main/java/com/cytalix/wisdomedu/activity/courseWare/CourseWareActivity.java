/*
 * Lets a TV user narrow a courseware choice in four steps, grade, then course, then version, then
 * volume, before it opens CourseWareListActivity with the chosen ids. Grade tiles come from a
 * fixed local list; each later level is fetched by a POST to the same setCourse endpoint, with the
 * "type" parameter set to 1, 2 or 3. Each level lives in its own horizontal scroll view and
 * MainLayout, and only one of these is visible at a time. A click raises selectDepth, stores the
 * chosen id, pushes the clicked tile onto selectedViewList and starts the next request. The back
 * key undoes one level at a time using that depth and stack. The shared flag blocks a second click
 * until the pending request's callback runs.
 */
package com.cytalix.wisdomedu.activity.courseWare;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.cytalix.wisdomedu.util.GetSignUtil;
import com.cytalix.wisdomedu.util.StringUtils;
import com.cytalix.wisdomedu.view.LoadDialogView;
import com.open.androidtvwidget.view.MainLayout;
import com.open.androidtvwidget.view.MainUpView;
import com.open.androidtvwidget.view.ReflectItemView;
import com.open.androidtvwidget.view.SmoothHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseWareActivity extends BaseActivity {
	private MainUpView mainUpView1;
	/**
	 * Screen density from onCreate, used to size each tile's text strip in pixels: 50*density for
	 * most levels and 60*density for volumes, so a density of 1.5 gives a 75 px strip.
	 */
	private float density;
	/**
	 * Scroll containers for the four levels (grade, course, version, volume); closeAllSectionShsv
	 * hides them all before one is shown.
	 */
	private SmoothHorizontalScrollView section_shsv_one;
	private SmoothHorizontalScrollView section_shsv_two;
	private SmoothHorizontalScrollView section_shsv_three;
	private SmoothHorizontalScrollView section_shsv_four;
	/**
	 * Tile containers inside those scroll views; the tile ids inside each are index+1, which the
	 * RelativeLayout rules below refer to.
	 */
	private MainLayout mainLayout_one;
	private MainLayout mainLayout_two;
	private MainLayout mainLayout_three;
	private MainLayout mainLayout_four;
	private TextView play_history_btn;
	
	/**
	 * Ids chosen so far; an empty string means that level is not chosen yet, and the back key
	 * resets the deeper ones to empty.
	 */
	private String gradeId = "";
	private String courseId = "";
	private String versionId = "";
	private String volumeId = "";
	
	/**
	 * Rows for each level, as maps keyed by the same names the JSON uses; the click handlers clear
	 * a list before its request fills it.
	 */
	private List<Map<String, Object>> gradeList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> courseList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> versionList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> volumeList = new ArrayList<Map<String, Object>>();
	
	/**
	 * Current level: 1 shows grades, 2 courses, 3 versions and 4 volumes; onKeyDown branches on
	 * it.
	 */
	private int selectDepth = 1;
	/**
	 * Stack of clicked tiles, one pushed per level entered, so that back can return focus to the
	 * tile that opened the level being left.
	 */
	private List<View> selectedViewList = new ArrayList<View>();
	/**
	 * One client shared by all three requests.
	 */
	HttpUtils http = new HttpUtils();
	/**
	 * True while no level request is pending; the grade, course and version click handlers set it
	 * to false and each request path sets it back to true.
	 */
	private boolean flag = true;
	/**
	 * Builds the screen in a fixed order: the window feature, then the layout, then the views,
	 * then the grade tiles that are added to those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView, so this line
		// has to stay above the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);
		activity = this;
		setContentView(R.layout.lz_activity_course_ware_section);
		// The dialog opened here is closed at the end of initGradeData, once the grade tiles are
		// built.
		LoadDialogView.createLoadingDialog(activity, "正在加载中...");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        // The sign fetch runs on its own thread and is started only when a network is present;
        // nothing in this class waits for it.
        if (BasicUtils.isNetworkConnected(activity)) {
			new Thread(new GetSignUtil.getSign()).start();
		}
        // initView has to run first, because initGradeData adds tiles to mainLayout_one, which
        // initView looks up.
        initView();
        initGradeData();
	}
	
	/**
	 * Looks up the four scroll views, the four layouts and the history button, and wires the
	 * button's focus look and its launch of CourseWareHistoryActivity.
	 */
	private void initView() {
		mainUpView1 = (MainUpView) findViewById(R.id.mainUpView1);
		section_shsv_one = (SmoothHorizontalScrollView) findViewById(R.id.section_shsv_one);
		section_shsv_two = (SmoothHorizontalScrollView) findViewById(R.id.section_shsv_two);
		section_shsv_three = (SmoothHorizontalScrollView) findViewById(R.id.section_shsv_three);
		section_shsv_four = (SmoothHorizontalScrollView) findViewById(R.id.section_shsv_four);
		mainLayout_one = (MainLayout) findViewById(R.id.mainLayout_one);
		mainLayout_two = (MainLayout) findViewById(R.id.mainLayout_two);
		mainLayout_three = (MainLayout) findViewById(R.id.mainLayout_three);
		mainLayout_four = (MainLayout) findViewById(R.id.mainLayout_four);
		
		play_history_btn = (TextView) findViewById(R.id.play_history_btn);
		// Swaps the button background on focus, so that on a remote the focused item is visible.
		play_history_btn.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					play_history_btn.setBackgroundResource(R.drawable.lz_commen_item_bg);
				}else{
					play_history_btn.setBackgroundResource(R.drawable.lz_foucschange_bg_none);
				}
			}
		});
		
		play_history_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(activity, CourseWareHistoryActivity.class);
				startActivity(it);
			}
		});
	}

	/**
	 * Builds one grade tile for each entry of the local constant list, with no network call, and
	 * then closes the loading dialog.
	 */
	private void initGradeData(){
		gradeList = ConstantDataList.getCourseWareGradeList();
		for(int i=0;i<gradeList.size();i++){
			Map<String, Object> map = gradeList.get(i);
			initGradeView(map, i);
		}
		
		LoadDialogView.disLoadingDialog();
	}
	
	/**
	 * Builds one clickable grade tile, an image background with a centred name strip, and places
	 * it in a 4-column grid in mainLayout_one.
	 */
	private void initGradeView(final Map<String, Object> map, final int index){
		ReflectItemView view = new ReflectItemView(this);
		view.setFocusable(true);
		view.setClickable(true);
		view.setFocusableInTouchMode(true);
		// Ids start at 1 so that RIGHT_OF or BELOW index refers to the tile before this one; for
		// example tile 2 has id 3, and RIGHT_OF 2 puts it after tile 1.
		view.setId(index+1);
		view.setDrawShape(true);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelOffset(R.dimen.px400),getResources().getDimensionPixelOffset(R.dimen.px250));
		
		LayoutParams fl1 = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		LayoutParams fl2 = new LayoutParams(LayoutParams.FILL_PARENT,(int)(50*density));
		// The first four tiles form the top row, with the larger px204 top margin; later rows use
		// px32.
		if(index<4){
			if(index==0){
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}else{
				lp1.addRule(RelativeLayout.RIGHT_OF,index);
			}
			lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px16), 
					getResources().getDimensionPixelOffset(R.dimen.px204), 
					getResources().getDimensionPixelOffset(R.dimen.px16), 
					0);
		}else{
			// Tiles 4, 8, 12 and so on start a new row at the left edge.
			if(index%4==0){
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				// BELOW index-3 names the tile four places back, which is the one directly above;
				// for example tile 5 (id 6) goes below id 2 (tile 1) and right of id 5 (tile 4).
				lp1.addRule(RelativeLayout.BELOW, index-3);
			}else{
				lp1.addRule(RelativeLayout.BELOW, index-3);
				lp1.addRule(RelativeLayout.RIGHT_OF,index);
			}
			lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px16), 
					getResources().getDimensionPixelOffset(R.dimen.px32), 
					getResources().getDimensionPixelOffset(R.dimen.px16), 
					0);
		}
		
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.FIT_XY);
		imageView.setBackground(getResources().getDrawable(R.drawable.lz_blue_bg_selector));
		fl1.gravity = Gravity.CENTER;
		imageView.setFocusable(false);
		imageView.setClickable(false);
		view.addView(imageView, fl1);
		fl2.gravity = Gravity.CENTER;
		TextView textView = new TextView(this);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setBackgroundColor(getResources().getColor(R.color.transparent));
		textView.setText(map.get("gradeName").toString());
		textView.setTextSize(20);
		textView.setPadding(5, 0, 5, 0);
		textView.setGravity(Gravity.CENTER);
		textView.setFocusable(false);
		textView.setClickable(false);
		textView.setSingleLine(true);
		view.addView(textView, fl2);
		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag check drops repeat clicks until the course request finishes or fails.
				if(flag){
					flag = false;
					// The depth and stack change before the request, so a back press during
					// loading already counts as being on the course level.
					selectDepth++;
					gradeId = map.get("gradeId").toString();
					closeAllSectionShsv();
					section_shsv_two.setVisibility(View.VISIBLE);
					selectedViewList.add(v);
					// Old course tiles and rows are cleared here because getCourseData only
					// appends.
					mainLayout_two.removeAllViews();
					courseList.clear();
					getCourseData();
				}
			}
		});
		// A focused tile gets padding, a frame drawable and is drawn above its neighbours, and it
		// is handed to mainUpView1 with 1.2f; losing focus undoes the padding and background and
		// calls setUnFocusView.
		view.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.setPadding(5, 5, 5,5);
					v.setBackground(getResources().getDrawable(R.drawable.lz_onfocus_rectangle));
					v.bringToFront();
					mainUpView1.setFocusView(v, 1.2f);
				} else {
					v.setPadding(0, 0, 0, 0);
					v.setBackgroundColor(getResources().getColor(R.color.transparent));
					mainUpView1.setUnFocusView(v);
				}
			}
		});
		mainLayout_one.addView(view,lp1);
	}

	
	/**
	 * Builds one course tile in mainLayout_two, filled column by column with three tiles per
	 * column, and on click fetches versions for the chosen course.
	 */
	private void initCourseView(final Map<String, Object> map, final int index){
		ReflectItemView view = new ReflectItemView(this);
		view.setFocusable(true);
		view.setClickable(true);
		view.setFocusableInTouchMode(true);
		view.setId(index+1);
		view.setDrawShape(true);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelOffset(R.dimen.px500),getResources().getDimensionPixelOffset(R.dimen.px250));
		
		LayoutParams fl1 = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		LayoutParams fl2 = new LayoutParams(LayoutParams.FILL_PARENT,(int)(50*density));
		// index%3 picks the row; with ids being index+1, tiles 0, 1 and 2 stack in the first
		// column, and tile 3 heads the second column to the right of tile 2.
		switch (index%3) {
		case 0:
			if(index==0){
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}else{
				// For a top-row tile, RIGHT_OF index names the tile just before it, which is the
				// bottom of the previous column; the row is kept by the px204 top margin, not by a
				// BELOW rule.
				lp1.addRule(RelativeLayout.RIGHT_OF,index);
			}
			lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px16), 
					getResources().getDimensionPixelOffset(R.dimen.px204), 
					getResources().getDimensionPixelOffset(R.dimen.px16), 
					0);
			break;
		// For index 1 or 2 the tile sits under the previous one at the left edge, since BELOW
		// index is the previous tile's id.
		case 1:
			if(index==1){
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp1.addRule(RelativeLayout.BELOW, index);
			}else{
				// Tile 4, for example, goes below id 4 (tile 3) and right of id 1 (tile 0), which
				// puts it in column 2, row 2.
				lp1.addRule(RelativeLayout.BELOW, index);
				lp1.addRule(RelativeLayout.RIGHT_OF,index-3);
			}
			lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px16), 
					getResources().getDimensionPixelOffset(R.dimen.px32), 
					getResources().getDimensionPixelOffset(R.dimen.px16), 
					0);
			break;
		// Case 2 reaches default after it, which only breaks, so it ends the same way as the other
		// cases.
		case 2:
			if(index==2){
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp1.addRule(RelativeLayout.BELOW, index);
			}else{
				lp1.addRule(RelativeLayout.BELOW, index);
				lp1.addRule(RelativeLayout.RIGHT_OF,index-3);
			}
			lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px16), 
					getResources().getDimensionPixelOffset(R.dimen.px32), 
					getResources().getDimensionPixelOffset(R.dimen.px16), 
					0);
		default:{
			break;
		}
			
		}
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.FIT_XY);
		imageView.setBackground(getResources().getDrawable(R.drawable.lz_blue_bg_selector));
		fl1.gravity = Gravity.CENTER;
		imageView.setFocusable(false);
		imageView.setClickable(false);
		view.addView(imageView, fl1);
		fl2.gravity = Gravity.CENTER;
		TextView textView = new TextView(this);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setBackgroundColor(getResources().getColor(R.color.transparent));
		textView.setText(map.get("courseName").toString());
		textView.setTextSize(20);
		textView.setPadding(5, 0, 5, 0);
		textView.setGravity(Gravity.CENTER);
		textView.setFocusable(false);
		textView.setClickable(false);
		textView.setSingleLine(true);
		view.addView(textView, fl2);
		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same guard and ordering as the grade tile: depth 2 to 3, push the tile, clear
				// the version views and rows, then request.
				if(flag){
					flag = false;
					selectDepth++;
					courseId = map.get("courseId").toString();
					closeAllSectionShsv();
					section_shsv_three.setVisibility(View.VISIBLE);
					mainLayout_three.removeAllViews();
					selectedViewList.add(v);
					versionList.clear();
					getVersionData();
				}
			}
		});
		view.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.setPadding(5, 5, 5,5);
					v.setBackground(getResources().getDrawable(R.drawable.lz_onfocus_rectangle));
					v.bringToFront();
					mainUpView1.setFocusView(v, 1.2f);
				} else {
					v.setPadding(0, 0, 0, 0);
					v.setBackgroundColor(getResources().getColor(R.color.transparent));
					mainUpView1.setUnFocusView(v);
				}
			}
		});
		mainLayout_two.addView(view,lp1);
	}

	
	/**
	 * Builds one version tile in mainLayout_three, three per column like courses, and on click
	 * fetches volumes.
	 */
	private void initVersionView(final Map<String, Object> map, final int index){
		ReflectItemView view = new ReflectItemView(this);
		view.setFocusable(true);
		view.setClickable(true);
		view.setFocusableInTouchMode(true);
		view.setId(index+1);
		view.setDrawShape(true);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelOffset(R.dimen.px550),getResources().getDimensionPixelOffset(R.dimen.px250));
		
		LayoutParams fl1 = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		LayoutParams fl2 = new LayoutParams(LayoutParams.FILL_PARENT,(int)(50*density));
		// Column-major with three rows, like courses, but the horizontal anchor is index-2: tile 4
		// goes below id 4 (tile 3) and right of id 2 (tile 1).
		switch (index%3) {
		case 0:
			if(index==0){
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}else{
				lp1.addRule(RelativeLayout.RIGHT_OF,index);
			}
			lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px16), 
					getResources().getDimensionPixelOffset(R.dimen.px204), 
					getResources().getDimensionPixelOffset(R.dimen.px16), 
					0);
			break;
		case 1:
			if(index==1){
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp1.addRule(RelativeLayout.BELOW, index);
			}else{
				lp1.addRule(RelativeLayout.BELOW, index);
				lp1.addRule(RelativeLayout.RIGHT_OF,index-2);
			}
			lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px16), 
					getResources().getDimensionPixelOffset(R.dimen.px32), 
					getResources().getDimensionPixelOffset(R.dimen.px16), 
					0);
			break;
		case 2:
			if(index==2){
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp1.addRule(RelativeLayout.BELOW, index);
			}else{
				lp1.addRule(RelativeLayout.BELOW, index);
				lp1.addRule(RelativeLayout.RIGHT_OF,index-2);
			}
			lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px16), 
					getResources().getDimensionPixelOffset(R.dimen.px32), 
					getResources().getDimensionPixelOffset(R.dimen.px16), 
					0);
		default:{
			break;
		}
			
		}
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.FIT_XY);
		imageView.setBackground(getResources().getDrawable(R.drawable.lz_blue_bg_selector));
		fl1.gravity = Gravity.CENTER;
		imageView.setFocusable(false);
		imageView.setClickable(false);
		view.addView(imageView, fl1);
		fl2.gravity = Gravity.CENTER;
		TextView textView = new TextView(this);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setBackgroundColor(getResources().getColor(R.color.transparent));
		textView.setText(map.get("versionName").toString());
		textView.setTextSize(20);
		textView.setPadding(5, 0, 5, 0);
		textView.setGravity(Gravity.CENTER);
		textView.setFocusable(false);
		textView.setClickable(false);
		textView.setSingleLine(true);
		view.addView(textView, fl2);
		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Depth 3 to 4; the version id is stored before the volume request reads it.
				if(flag){
					flag = false;
					selectDepth++;
					versionId = map.get("versionId").toString();
					closeAllSectionShsv();
					section_shsv_four.setVisibility(View.VISIBLE);
					mainLayout_four.removeAllViews();
					volumeList.clear();
					selectedViewList.add(v);
					getVolumeData();
				}
			}
		});
		view.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.setPadding(5, 5, 5,5);
					v.setBackground(getResources().getDrawable(R.drawable.lz_onfocus_rectangle));
					v.bringToFront();
					mainUpView1.setFocusView(v, 1.2f);
				} else {
					v.setPadding(0, 0, 0, 0);
					v.setBackgroundColor(getResources().getColor(R.color.transparent));
					mainUpView1.setUnFocusView(v);
				}
			}
		});
		mainLayout_three.addView(view,lp1);
	}

	/**
	 * Builds one volume tile in a single left-to-right row with a px300 top margin; a click opens
	 * the courseware list with all four ids.
	 */
	private void initVolumeView(final Map<String, Object> map, final int index){
		ReflectItemView view = new ReflectItemView(this);
		view.setFocusable(true);
		view.setClickable(true);
		view.setFocusableInTouchMode(true);
		view.setId(index+1);
		view.setDrawShape(true);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelOffset(R.dimen.px400),getResources().getDimensionPixelOffset(R.dimen.px400));
		
		LayoutParams fl1 = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		LayoutParams fl2 = new LayoutParams(LayoutParams.FILL_PARENT,(int)(60*density));
		// Each tile is anchored right of the previous one (id index), so volumes never wrap to a
		// second row.
		if(index==0){
			lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}else{
			lp1.addRule(RelativeLayout.RIGHT_OF,index);
		}
		lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px32), 
				getResources().getDimensionPixelOffset(R.dimen.px300), 
				getResources().getDimensionPixelOffset(R.dimen.px16), 
				0);
		
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.FIT_XY);
		imageView.setBackground(getResources().getDrawable(R.drawable.lz_blue_bg_selector));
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
		
		view.setOnClickListener(new OnClickListener() {
			
			// No flag or depth change here: this is the last level, and it only starts the list
			// screen, so repeat clicks can start it more than once.
			@Override
			public void onClick(View v) {
				volumeId = map.get("courseListId").toString();
				Intent it = new Intent(activity, CourseWareListActivity.class);
				it.putExtra("gradeId", gradeId);
				it.putExtra("courseId", courseId);
				it.putExtra("versionId", versionId);
				it.putExtra("volumeId", volumeId);
				activity.startActivity(it);
			}
		});
		view.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.setPadding(5, 5, 5,5);
					v.setBackground(getResources().getDrawable(R.drawable.lz_onfocus_rectangle));
					v.bringToFront();
					mainUpView1.setFocusView(v, 1.2f);
				} else {
					v.setPadding(0, 0, 0, 0);
					v.setBackgroundColor(getResources().getColor(R.color.transparent));
					mainUpView1.setUnFocusView(v);
				}
			}
		});
		mainLayout_four.addView(view,lp1);
	}

	/**
	 * Requests the courses for the chosen grade (type 1), builds their tiles and moves focus into
	 * them; if there are none, or the request fails, it opens the list screen with only gradeId.
	 */
	private void getCourseData(){
		try {
			JSONObject params = new JSONObject();
			RequestParams param = new RequestParams();
			params.put("type", "1");
			params.put("courseId", "");
			params.put("versionId", "");
			params.put("volumeId", "");
			// gradeId is sent only when non-empty, while the deeper ids are always sent as empty
			// strings at this level.
			if(!StringUtils.isEmpty(gradeId)){
				params.put("gradeId", gradeId);
			}
			// The body is one form field, JsonInfo, holding an envelope whose Params entry is the
			// query as a JSON string nested inside, not as a JSON object.
			JSONObject JsonInfo = new JSONObject();
			JsonInfo.put("StreamingNo", StringUtils.getStringRandom(32));
			JsonInfo.put("TimeStamp", StringUtils.getTimeStamp());
			JsonInfo.put("AppId", "YOUR_APP_ID");
			JsonInfo.put("Source", "YXT-TV");
			JsonInfo.put("Params", params.toString());
			
			param.addBodyParameter("JsonInfo", JsonInfo.toString());
			// 设置缓存大小,默认每次都从网络获取，节省流量可开启缓存
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8081/ecp/client/setCourse",param,
					new RequestCallBack<String>() {
						// Runs when the HTTP call fails; it frees the flag and opens the list
						// screen filtered by grade alone.
						@Override
						public void onFailure(HttpException error, String msg) {
							flag = true;
							Intent it = new Intent(activity, CourseWareListActivity.class);
							it.putExtra("gradeId", gradeId);
							it.putExtra("courseId", "");
							it.putExtra("versionId", "");
							it.putExtra("volumeId", "");
							activity.startActivity(it);
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String t = responseInfo.result;
							try {
								// An empty body or a missing "Result" leaves courseList empty,
								// which leads to the no-children branch below.
								if(!StringUtils.isEmpty(t)){
									JSONObject jObject = new JSONObject(t);
									if(jObject.has("Result")){
										 JSONArray jArray = jObject.getJSONArray("Result"); 
										 if(jArray!=null){
											 for (int j = 0; j < jArray.length(); j++) {
				                                 JSONObject detailJObj = jArray.getJSONObject(j);
				                                 Map<String, Object> detailMap = new HashMap<String, Object>();
				                                 // getString throws if a field is absent; the catch
				                                 // then stops the loop, so the rows already added
				                                 // stay and the rest are dropped.
				                                 detailMap.put("courseId", detailJObj.getString("courseId"));
				                                 detailMap.put("courseName", detailJObj.getString("courseName"));
				                                 detailMap.put("courseNo", detailJObj.getString("courseNo"));
				                                 courseList.add(detailMap);
				                             }
										 }
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							// Tiles are built even if parsing stopped part way, so a partly parsed
							// reply still shows the courses read before the error.
							for(int i=0;i<courseList.size();i++){
								Map<String, Object> map = courseList.get(i);
								initCourseView(map, i);
							}
							if(courseList.size()>0){
								closeAllSectionShsv();
								section_shsv_two.setVisibility(View.VISIBLE);
								// Focus goes to the first tile, so the remote starts on the new
								// level.
								mainLayout_two.getChildAt(0).requestFocus();
							}else{
								//没有下级的情况
								Intent it = new Intent(activity, CourseWareListActivity.class);
								it.putExtra("gradeId", gradeId);
								it.putExtra("courseId", "");
								it.putExtra("versionId", "");
								it.putExtra("volumeId", "");
								activity.startActivity(it);
							}
							// Cleared only after the tiles or the next screen are set up, so no
							// new click can start while this reply is being handled.
							flag = true;
						}
			});
		} catch (Exception e) {
			// Errors from building the request end up here; the flag is reset so the tiles still
			// respond.
			e.printStackTrace();
			flag = true;
		}
	}
	
	/**
	 * Same flow as getCourseData one level down (type 2): it sends gradeId and courseId, fills
	 * versionList and mainLayout_three, or opens the list with grade and course when there are no
	 * versions.
	 */
	private void getVersionData(){
		try {
			JSONObject params = new JSONObject();
			RequestParams param = new RequestParams();
			params.put("type", "2");
			params.put("courseId", courseId);
			params.put("versionId", "");
			params.put("volumeId", "");
			// Unlike the course request, gradeId is sent even when empty.
			params.put("gradeId", gradeId);
			JSONObject JsonInfo = new JSONObject();
			JsonInfo.put("StreamingNo", StringUtils.getStringRandom(32));
			JsonInfo.put("TimeStamp", StringUtils.getTimeStamp());
			JsonInfo.put("AppId", "YOUR_APP_ID");
			JsonInfo.put("Source", "YXT-TV");
			JsonInfo.put("Params", params.toString());
			
			param.addBodyParameter("JsonInfo", JsonInfo.toString());
			// 设置缓存大小,默认每次都从网络获取，节省流量可开启缓存
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8081/ecp/client/setCourse",param,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							flag = true;
							Intent it = new Intent(activity, CourseWareListActivity.class);
							it.putExtra("gradeId", gradeId);
							it.putExtra("courseId", courseId);
							it.putExtra("versionId", "");
							it.putExtra("volumeId", "");
							activity.startActivity(it);
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String t = responseInfo.result;
							try {
								if(!StringUtils.isEmpty(t)){
									JSONObject jObject = new JSONObject(t);
									if(jObject.has("Result")){
										 JSONArray jArray = jObject.getJSONArray("Result"); 
										 if(jArray!=null){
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
							
							// Tiles are added in reply order, so indexes 0, 1, 2 fill the first
							// column.
							for(int i=0;i<versionList.size();i++){
								Map<String, Object> map = versionList.get(i);
								initVersionView(map, i);
							}
							
							if(versionList.size()>0){
								closeAllSectionShsv();
								section_shsv_three.setVisibility(View.VISIBLE);
								mainLayout_three.getChildAt(0).requestFocus();
							}else{
								//没有下级的情况
								Intent it = new Intent(activity, CourseWareListActivity.class);
								it.putExtra("gradeId", gradeId);
								it.putExtra("courseId", courseId);
								it.putExtra("versionId", "");
								it.putExtra("volumeId", "");
								activity.startActivity(it);
							}
							flag = true;
						}
			});
		} catch (Exception e) {
			e.printStackTrace();
			flag = true;
		}
	}
	
	/**
	 * Last request (type 3): it sends grade, course and version, and fills volumeList with
	 * courseListId and courseListName pairs that the volume tiles show and pass on as volumeId.
	 */
	private void getVolumeData(){
		try {
			JSONObject params = new JSONObject();
			RequestParams param = new RequestParams();
			params.put("type", "3");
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
			// 设置缓存大小,默认每次都从网络获取，节省流量可开启缓存
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8081/ecp/client/setCourse",param,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							flag = true;
							Intent it = new Intent(activity, CourseWareListActivity.class);
							it.putExtra("gradeId", gradeId);
							it.putExtra("courseId", courseId);
							it.putExtra("versionId", versionId);
							it.putExtra("volumeId", "");
							activity.startActivity(it);
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String t = responseInfo.result;
							try {
								if(!StringUtils.isEmpty(t)){
									JSONObject jObject = new JSONObject(t);
									if(jObject.has("Result")){
										 JSONArray jArray = jObject.getJSONArray("Result"); 
										 if(jArray!=null){
											 for (int j = 0; j < jArray.length(); j++) {
				                                 JSONObject detailJObj = jArray.getJSONObject(j);
				                                 Map<String, Object> detailMap = new HashMap<String, Object>();
				                                 // Volume rows use courseListId and courseListName,
				                                 // not a volume-named key; initVolumeView reads these
				                                 // same keys.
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
							
							for(int i=0;i<volumeList.size();i++){
								Map<String, Object> map = volumeList.get(i);
								initVolumeView(map, i);
							}
							// With no volumes, the list opens filtered by grade, course and
							// version, with volumeId left empty.
							if(volumeList.size()>0){
								closeAllSectionShsv();
								section_shsv_four.setVisibility(View.VISIBLE);
								mainLayout_four.getChildAt(0).requestFocus();
							}else{
								//没有下级的情况
								Intent it = new Intent(activity, CourseWareListActivity.class);
								it.putExtra("gradeId", gradeId);
								it.putExtra("courseId", courseId);
								it.putExtra("versionId", versionId);
								it.putExtra("volumeId", "");
								activity.startActivity(it);
							}
							flag = true;
						}
			});
		} catch (Exception e) {
			e.printStackTrace();
			flag = true;
		}
	}

	
	/**
	 * Sets all four sections to GONE; callers then show exactly one, which keeps a single level
	 * visible.
	 */
	private void closeAllSectionShsv(){
		section_shsv_one.setVisibility(View.GONE);
		section_shsv_two.setVisibility(View.GONE);
		section_shsv_three.setVisibility(View.GONE);
		section_shsv_four.setVisibility(View.GONE);
	}
	
	/**
	 * Handles back by stepping up one level: it drops the current level's tiles, shows the parent
	 * section, refocuses the tile that opened the level and clears that level's id.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			switch (selectDepth) {
			// Only at the grade level does back close the activity.
			case 1:
				finish();
				break;
			case 2:
				selectDepth--;
				mainLayout_two.removeAllViews();
				closeAllSectionShsv();
				section_shsv_one.setVisibility(View.VISIBLE);
				if(selectedViewList.size()>0){
					// The last pushed tile is a child of mainLayout_one, so indexOfChild followed
					// by getChildAt gives back that same tile; it is then popped.
					mainLayout_one.getChildAt(mainLayout_one.indexOfChild(selectedViewList.get(selectedViewList.size()-1))).requestFocus();
					selectedViewList.remove(selectedViewList.size()-1);
				}
				// Clearing courseId keeps a later grade pick from sending the old course.
				courseId = "";
				break;
			case 3:
				selectDepth--;
				mainLayout_three.removeAllViews();
				closeAllSectionShsv();
				section_shsv_two.setVisibility(View.VISIBLE);
				if(selectedViewList.size()>0){
					mainLayout_two.getChildAt(mainLayout_two.indexOfChild(selectedViewList.get(selectedViewList.size()-1))).requestFocus();
					selectedViewList.remove(selectedViewList.size()-1);
				}
				versionId = "";
				break;
			// Leaving volumes clears volumeId and the volume tiles and shows the version section
			// again; versionId is kept until back is pressed on the version level.
			case 4:
				selectDepth--;
				if(selectedViewList.size()>0){
					mainLayout_three.getChildAt(mainLayout_three.indexOfChild(selectedViewList.get(selectedViewList.size()-1))).requestFocus();
					selectedViewList.remove(selectedViewList.size()-1);
				}
				volumeId = "";
				mainLayout_four.removeAllViews();
				closeAllSectionShsv();
				section_shsv_three.setVisibility(View.VISIBLE);
				break;

			// A depth outside 1 to 4 is only decremented.
			default:
				selectDepth--;
				break;
			}
			break;

		default:
			break;
		}
		// Any key, back included, still goes on to the superclass after the branch above.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Left empty, so any platform path that reaches onBackPressed does nothing, and leaving the
	 * screen happens only through the depth-1 branch in onKeyDown.
	 */
	@Override
	public void onBackPressed() {
	}

}
