/*
 * Lists the grades of one micro-lesson source and shows the course tiles of the selected grade.
 * onCreate reads the sourceId and sectionType extras, opens a loading dialog and calls
 * getGradeData, which posts a JsonInfo form field. Its success callback fills gradeCourseList with
 * maps holding gradeId, gradeName and a courseList, binds the list through MicroLessonGradeAdapter
 * and shows grade 0. Selecting or clicking a grade calls setContent, which removes the old course
 * tiles from mainLayout_one and builds new ones to the right of the list. The fields
 * listviewFocus, selectedIndex and selectedIndexView are shared by the list's selection and focus
 * listeners, so the highlight in mainUpView1 can return to the selected grade.
 */
package com.cytalix.wisdomedu.activity.microLesson;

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
import android.widget.ImageView.ScaleType;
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
 * 微课 年级列表页
 */
public class MicroLessonGradeActivity extends BaseActivity { 
	private MainUpView mainUpView1; 
	private MainLayout mainLayout_one;
	private TextView play_history_btn;
	/**
	 * The list has the id gridview in the layout; the first course tile is placed RIGHT_OF that
	 * id.
	 */
	private ListView listview;
	private MicroLessonGradeAdapter adapter;
	/**
	 * Set from the sectionType extra and passed to ConstantDataList.isContainGrade to decide which
	 * grades are kept.
	 */
	private String sectionType = "";
	/**
	 * Sent to the server as res_source and forwarded to the course list page; it stays empty when
	 * the Intent has no sourceId extra.
	 */
	private String sourceId = "";
	/**
	 * Both are set by setContent to the grade now shown; gradeName is copied into each tile's
	 * corner label as the tile is built, while gradeId is read when a tile is clicked.
	 */
	private String gradeId = "";
	private String gradeName = "";
	private float density;
	/**
	 * Filled only in the success callback and handed to the adapter by reference, so
	 * notifyDataSetChanged shows whatever has been appended.
	 */
	private List<Map<String,Object>> gradeCourseList = new ArrayList<Map<String,Object>>(); 
	
	HttpUtils http = new HttpUtils();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this); 
		activity = this; 
		setContentView(R.layout.lz_activity_micro_lesson_grade);
		
		LoadDialogView.createLoadingDialog(activity, "\u6b63\u5728\u52a0\u8f7d\u4e2d...");
		DisplayMetrics dm = new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		if(BasicUtils.isNetworkConnected(activity)){
			new Thread(new GetSignUtil.getSign()).start();
		}
		// sectionType is read only when sourceId is present; otherwise both keep their empty
		// defaults.
		if(getIntent().hasExtra("sourceId")){
			sourceId = getIntent().getStringExtra("sourceId");
			sectionType = getIntent().getStringExtra("sectionType");
		}
		// initView must run before the request is sent, because the callback sets the adapter on
		// listview and adds tiles to mainLayout_one.
		initView();
		getGradeData();
	}

	private void initView() {
		mainUpView1 = (MainUpView)findViewById(R.id.mainUpView1);
		mainLayout_one = (MainLayout)findViewById(R.id.mainLayout_one);
		listview = (ListView)findViewById(R.id.gridview);
		play_history_btn = (TextView)findViewById(R.id.play_history_btn);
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
				Intent it = new Intent(activity,MicroLessonHistoryActivity.class);
				startActivity(it);
			}
		});
		// Clicking and selection both rebuild the course tiles, so moving through the list with
		// the remote changes the tiles without a click.
		listview.setOnItemClickListener(new OnItemClickListener() {  
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				setContent(position);
			}
		});
		listview.setOnItemSelectedListener(new OnItemSelectedListener() {  
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				System.out.println("onItemSelected="+position);
				// The callback can pass a null view, so the child showing that position is used
				// instead.
				if (view == null) {
					// Example: with position 7 and first visible position 5, the view taken is
					// child 2.
					view = parent.getChildAt(position - parent.getFirstVisiblePosition());
				}
				// Stored for the focus listener, which restores this row when the list regains
				// focus.
				selectedIndexView = view;
				selectedIndex = position;
				// The highlight follows the selection only while the list itself has focus, so
				// selection changes made while a course tile is focused leave the highlight on
				// that tile.
				if (listviewFocus) { 
					mainUpView1.setFocusView(view, 1f);
				}
				setContent(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				System.out.println("onNothingSelected");
			}
		});

		listview.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean isFocus) {
				System.out.println("listview 焦点获取="+isFocus+",selectedIndex="+selectedIndex);
				// listviewFocus is updated first so the selection listener sees the current focus
				// state.
				listviewFocus = isFocus;
				if (isFocus) {
					if (selectedIndexView == null){
						selectedIndexView = listview.getChildAt(selectedIndex);
					}
					if (selectedIndex == 0) {
						// the list takes focus when its adapter is set, before its rows are laid out
						if (selectedIndexView != null) selectedIndexView.requestFocus();
					}else{
						// For any row other than 0, the list reselects the stored position and the
						// highlight is placed on the stored row view.
						listview.setSelection(selectedIndex);
						mainUpView1.setFocusView(selectedIndexView, 1f);
					}
				}else{
					// setContent keeps child 0 and rebuilds from index 1, so child 1 is the first
					// course tile of the current grade, when it has one.
					if (mainLayout_one.getChildCount() > 1) mainLayout_one.getChildAt(1).requestFocus();
				}
			}
		});
	}
	
	/**
	 * Assumes index is a valid position in gradeCourseList; get throws otherwise. gradeId and
	 * gradeName are assigned before any tile is built because initCourseView copies gradeName into
	 * each label. A grade whose courseList is empty leaves only child 0 in the layout.
	 */
	private void setContent(int index){
		try {
			// Removes every child from position 1 to the end; the catch logs a failure here and
			// lets the rebuild continue.
			mainLayout_one.removeViews(1, mainLayout_one.getChildCount()-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String,Object> gradeInfo = gradeCourseList.get(index);
		gradeId = gradeInfo.get("gradeId").toString();
		gradeName = gradeInfo.get("gradeName").toString();
		List<Map<String,Object>> courseList = (List<Map<String,Object>>) gradeInfo.get("courseList") ;
		for(int j=0;j<courseList.size();j++){ 
			initCourseView(courseList.get(j),j);
		}
	}
	
	/**
	 * True while the grade list holds focus, kept in step by the list's focus listener.
	 */
	private boolean listviewFocus = false;
	/**
	 * Last selected row view and its position; selectedIndex starts at 0 until the first selection
	 * event.
	 */
	private View selectedIndexView; 
	private int selectedIndex;
	 
	private void getGradeData(){
		try {  
			// The body is a single form field, JsonInfo, whose Params entry is the inner object
			// serialized to a string rather than a nested object. StreamingNo is a 32-character
			// value from StringUtils.getStringRandom, and res_source appears both inside Params
			// and at the top level.
			RequestParams param = new RequestParams();
			JSONObject jo = new JSONObject();
			jo.put("res_source", sourceId);
			JSONObject jsonInfo = new JSONObject();
			jsonInfo.put("StreamingNo", StringUtils.getStringRandom(32));
			jsonInfo.put("TimeStamp", StringUtils.getTimeStamp());
			jsonInfo.put("AppId", "YOUR_APP_ID"); 
			jsonInfo.put("Source", "YXT-TV"); 
			jsonInfo.put("res_source", sourceId); 
			jsonInfo.put("Params", jo.toString());  
			param.addBodyParameter("JsonInfo", jsonInfo.toString());
			
			//设置缓存  -->0为关闭缓存
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8081/ecp/gradeCourseList", param, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) { 
					LoadDialogView.disLoadingDialog();
				}
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					String t = response.result;
					try { 
						// Android's JSONObject.getString returns the text "null" for a JSON null,
						// hence the extra "null" comparisons. A missing key makes it throw
						// JSONException, which ends parsing at that element while grades added
						// before it stay in the list.
						if(!StringUtils.isEmpty(t)){
							JSONObject jObject = new JSONObject(t); 
							if(jObject.has("Result")){
								JSONArray jArray = jObject.getJSONArray("Result");
								if(jArray!=null){
									for (int j = 0; j < jArray.length(); j++) { 
										JSONObject detailJObj = jArray.getJSONObject(j); 
										Map<String, Object> detailMap = new HashMap<String, Object>();
										// A grade is kept only when its id and name are non-empty
										// and not "null", and isContainGrade accepts its id for
										// sectionType; for example, an element with gradeName null
										// is skipped along with its courses.
										if(!StringUtils.isEmpty(detailJObj.getString("gradeId")) && !StringUtils.isEmpty(detailJObj.getString("gradeName")) && !"null".equals(detailJObj.getString("gradeId")) && !"null".equals(detailJObj.getString("gradeName")) && ConstantDataList.isContainGrade(detailJObj.getString("gradeId"), sectionType)){ 
											detailMap.put("gradeId", detailJObj.getString("gradeId"));
											detailMap.put("gradeName", detailJObj.getString("gradeName"));
											JSONArray cArray = detailJObj.getJSONArray("courseList");
											Map<String, Object> cmap = new HashMap<String, Object>();
											List<Map<String,Object>> cList = new ArrayList<Map<String,Object>>();
											if(cArray!=null){
												for(int x=0;x<cArray.length();x++){ 
													JSONObject cInfo = cArray.getJSONObject(x);
													// Courses are filtered by the same rules, and each
													// kept course gets its own new map before being
													// added.
													if(!StringUtils.isEmpty(cInfo.getString("courseId")) && !StringUtils.isEmpty(cInfo.getString("courseName")) && !"null".equals(cInfo.getString("courseId")) && !"null".equals(cInfo.getString("courseName"))){
														cmap = new HashMap<String, Object>(); 
														cmap.put("courseId", cInfo.getString("courseId"));
														cmap.put("courseName", cInfo.getString("courseName"));
														
														cList.add(cmap);
													}
												}
											}
											detailMap.put("courseList", cList);
											// A grade passing the checks is added even when none
											// of its courses passed, with an empty courseList.
											gradeCourseList.add(detailMap);
										}
									}
								}
							}
						}
						} catch (JSONException e) {
							e.printStackTrace();
					} 
					// The adapter is created once over gradeCourseList; a later response only
					// notifies it of the change.
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}else{
						adapter = new MicroLessonGradeAdapter(activity, gradeCourseList);
				        listview.setAdapter(adapter); 
					} 
					// Shows the first grade's tiles right away; with no grades parsed, the layout
					// is left as it was.
					if(gradeCourseList.size()>0){
						setContent(0); 
					}
					// The dialog is closed here after success, in onFailure after failure, and in
					// the outer catch when building or sending the request throws.
					LoadDialogView.disLoadingDialog();
				}
			}); 
		} catch (Exception e) {
			e.printStackTrace();
			LoadDialogView.disLoadingDialog();
		}
	}
	 
	/**
	 * Tile ids restart at 1 for every grade because setContent removes the previous tiles first.
	 * Example: index 0 gets id 1 and sits RIGHT_OF the list; index 1 gets id 2 and sits RIGHT_OF
	 * id 1. The map must hold non-null courseId and courseName.
	 */
	@SuppressLint("NewApi") 
	private void initCourseView(final Map<String,Object> map,int index){
		ReflectItemView view = new ReflectItemView(this);
		view.setFocusable(true);
		view.setClickable(true);
		view.setFocusableInTouchMode(true);
		view.setId(index + 1);
		view.setDrawShape(true);

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.px412),getResources().getDimensionPixelOffset(R.dimen.px672));
		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (40 * density));
		if(index==0){
			lp1.addRule(RelativeLayout.RIGHT_OF, R.id.gridview); 
		}else{
			lp1.addRule(RelativeLayout.RIGHT_OF, index);
		}
		lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px10),getResources().getDimensionPixelOffset(R.dimen.px180), getResources().getDimensionPixelOffset(R.dimen.px10), 0);
		
		//设置默认显示图片
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.FIT_XY);
		
		// The image is looked up by lowercased courseId; 0 is treated as no match, and the tile
		// then uses the drawable looked up under the name k00 as its background.
		int imageViewId = ImageHelper.getDrawable(this, map.get("courseId").toString().toLowerCase());
		if(imageViewId != 0){
			CommonImageLoader.getInstance(this).displayFromDrawable(imageViewId,imageView);
		}else{
			imageView.setBackgroundResource(ImageHelper.getDrawable(this, "k00"));
		}
		fl1.gravity = Gravity.CENTER;
		imageView.setFocusable(false);
		imageView.setClickable(false);
		view.addView(imageView, fl1);
		
        // 设置右上角
        LabelView labelView = new LabelView(this);
        // The corner label shows gradeName as it is at build time, so it matches the grade
        // setContent just selected.
        FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fl3.gravity = Gravity.RIGHT;
        labelView.setPadding(5, 0, 5, 0);
        labelView.setFillTriangle(true);
        labelView.setGravity(Gravity.RIGHT | Gravity.TOP);
        labelView.setText(gradeName); 
        view.addView(labelView, fl3);
		
		// 设置---课程名字
		fl2.gravity = Gravity.BOTTOM;
		TextView textView = new TextView(this);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setBackgroundColor(getResources().getColor(R.color.ReflectItemView_bottom_textview_bg));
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
				// gradeId is read from the field at click time, which is the grade whose tiles are
				// shown; speciesId is always empty from this page.
				Intent it = new Intent(activity,MicroLessonListActivity.class); 
				it.putExtra("sourceId", sourceId);
				it.putExtra("gradeId", gradeId);
				it.putExtra("courseId", map.get("courseId").toString());
				it.putExtra("speciesId", "");
				startActivity(it);
			}
		});
		
		view.setOnFocusChangeListener(new OnFocusChangeListener() {
			@SuppressLint("NewApi")
			@Override
			public void onFocusChange(View v, boolean hasFocus) { 
				// Same focus treatment as the section tiles: padding, rectangle frame, bring to
				// front and a 1.2 highlight, all undone when focus leaves.
				if(hasFocus){  
					v.setPadding(5, 5, 5, 5);
					v.setBackground(getResources().getDrawable(R.drawable.lz_onfocus_rectangle));
					//手动bringToFront，使选中的item显示在相邻Item的上面
               	    v.bringToFront();
               	 	//AndroidTvMainUpView移动到上层
               	 	mainUpView1.setFocusView(v, 1.2f);
               	}else{
                   v.setPadding(0, 0, 0, 0);
                   v.setBackgroundColor(getResources().getColor(R.color.transparent));
                   //AndroidTvMainUpView移动到下层
                   mainUpView1.setUnFocusView(v); 
               	}
			}
		});

		mainLayout_one.addView(view, lp1);
	}	
}
