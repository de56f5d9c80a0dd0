/*
 * Shows the micro-lesson sections as a horizontal row of focusable tiles, one per entry returned
 * by ConstantDataList.getMicroLessonSection(). onCreate opens a loading dialog and records the
 * screen density. It then calls initView to bind the views, and initSectionData to build the tiles
 * and close the dialog, all on the calling thread. Each tile holds an image chosen from its
 * SectionType and a caption with its SectionName, and is chained to the right of the previous tile
 * by view id. Clicking a tile resolves the section's resource id and opens either the species page
 * or the grade page with sourceId, sectionId and sectionType extras, while mainUpView1 follows the
 * focused tile.
 */
package com.cytalix.wisdomedu.activity.microLesson;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.cytalix.wisdomedu.BaseActivity;
import com.cytalix.wisdomedu.EmpApplication;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.constant.ConstantDataList;
import com.cytalix.wisdomedu.util.BasicUtils;
import com.cytalix.wisdomedu.util.CommonImageLoader;
import com.cytalix.wisdomedu.util.GetSignUtil;
import com.cytalix.wisdomedu.util.ImageHelper;
import com.cytalix.wisdomedu.view.LoadDialogView;
import com.open.androidtvwidget.view.MainLayout;
import com.open.androidtvwidget.view.MainUpView;
import com.open.androidtvwidget.view.ReflectItemView;
import com.open.androidtvwidget.view.SmoothHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 微课 章节列表页
 */
public class MicroLessonActivity extends BaseActivity { 
	/**
	 * Highlight view that is moved onto and scaled over whichever tile gains focus, and released
	 * when that tile loses focus.
	 */
	private MainUpView mainUpView1;
	private SmoothHorizontalScrollView section_shsv_one;
	/**
	 * Parent of the tiles; a tile created with index i gets id i+1 and is laid out right of id i.
	 */
	private MainLayout mainLayout_one;
	private TextView play_history_btn;
	
	/**
	 * Holds the SectionId of the tile clicked last; it is overwritten on every click before the
	 * next page is opened.
	 */
	private String sectionId = "";
	/**
	 * Pixels per density-independent pixel, used to size the 40dp caption strip of each tile.
	 */
	private float density;
	private List<Map<String,Object>> sectionList = new ArrayList<Map<String,Object>>(); 
	
	HttpUtils http = new HttpUtils();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this); 
		// activity is inherited from BaseActivity and is used as the Context for the dialog,
		// Intents and listeners, so it must be assigned before the loading dialog is created.
		activity = this; 
		setContentView(R.layout.lz_activity_micro_lesson_section);
		
		// The dialog opened here is closed at the end of initSectionData, which runs synchronously
		// inside onCreate.
		LoadDialogView.createLoadingDialog(activity, "\u6b63\u5728\u52a0\u8f7d\u4e2d...");
		DisplayMetrics dm = new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		// The background thread running GetSignUtil.getSign is started only when BasicUtils
		// reports a network connection; the tiles are built either way.
		if(BasicUtils.isNetworkConnected(activity)){
			new Thread(new GetSignUtil.getSign()).start();
		}
		// initView must run first because initSectionData uses section_shsv_one and
		// mainLayout_one, which stay null until it looks them up.
		initView();
		initSectionData();
	}

	private void initView() {
		mainUpView1 = (MainUpView)findViewById(R.id.mainUpView1);
		section_shsv_one = (SmoothHorizontalScrollView)findViewById(R.id.section_shsv_one);
		mainLayout_one = (MainLayout)findViewById(R.id.mainLayout_one);
		play_history_btn = (TextView)findViewById(R.id.play_history_btn);
		// Swaps the history button's background between a focused and an unfocused drawable as the
		// remote moves on and off it.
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
	}
	
	/**
	 * Builds one tile per section in list order, passing the position so each tile can anchor on
	 * the one before it. With an empty list no tile is built, the scroll view's visibility is left
	 * as the layout set it, and no focus is requested; the loading dialog is closed in every case.
	 */
	private void initSectionData(){
		sectionList = ConstantDataList.getMicroLessonSection();
		for(int i=0;i<sectionList.size();i++){
			final Map<String,Object> map = sectionList.get(i);
			initSectionView(map, i);
		}
		if(sectionList.size()>0){
			section_shsv_one.setVisibility(View.VISIBLE);
			// Gives initial focus to the first child of mainLayout_one, which fires that view's
			// focus listener and moves the highlight onto it.
			mainLayout_one.getChildAt(0).requestFocus();
		}
		LoadDialogView.disLoadingDialog();
	}
	
	/**
	 * Example of the id chain: index 0 gets id 1 and aligns to the parent's left edge; index 2
	 * gets id 3 and is placed RIGHT_OF id 2, the tile built at index 1. Every map must carry
	 * non-null SectionType, SectionName and SectionId values, since toString is called on each.
	 */
	private void initSectionView(final Map<String,Object> map,final int index){
		ReflectItemView view = new ReflectItemView(this);
		view.setFocusable(true);
		view.setClickable(true);
		view.setFocusableInTouchMode(true);
		view.setId(index+1);
		view.setDrawShape(true);// 设置是否绘制矩形

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.px412),getResources().getDimensionPixelOffset(R.dimen.px672));
		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// Caption height is 40 times density, truncated to int; for example, density 1.5 gives 60
		// pixels.
		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (40 * density));
		if(index==0){
			lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}else{
			lp1.addRule(RelativeLayout.RIGHT_OF,index);
		}
		lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px16),getResources().getDimensionPixelOffset(R.dimen.px204), getResources().getDimensionPixelOffset(R.dimen.px16), 0);
		
		//设置默认显示图片
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.FIT_XY);
		
		// ImageHelper is looked up with the lowercased SectionType; a result of 0 is treated as no
		// match, and the tile falls back to the lz_blue_bg_selector background instead of a loaded
		// image.
		int imageViewId = ImageHelper.getDrawable(this, map.get("SectionType").toString().toLowerCase());
		if(imageViewId != 0){
			CommonImageLoader.getInstance(this).displayFromDrawable(imageViewId,imageView);
		}else{
			imageView.setBackground(getResources().getDrawable(R.drawable.lz_blue_bg_selector));
		}
		fl1.gravity = Gravity.CENTER;
		// The image and caption are made non-focusable and non-clickable so that focus and clicks
		// land on the tile itself.
		imageView.setFocusable(false);
		imageView.setClickable(false);
		view.addView(imageView, fl1); 
		
		// 设置---章节名字
		fl2.gravity = Gravity.BOTTOM;
		TextView textView = new TextView(this);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setBackgroundColor(getResources().getColor(R.color.ReflectItemView_bottom_textview_bg1));
		textView.setText(map.get("SectionName").toString());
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
				// The click reads the map captured for this tile, so each tile opens its own
				// section regardless of which tile was built last.
				sectionId = map.get("SectionId").toString();
				String sourceId = ConstantDataList.getMicroLessonResource(sectionId);
				Intent it;
				// A resource id starting with "T" leads to MicroLessonSpeciesActivity; any other
				// value, for example one starting with a digit, leads to MicroLessonGradeActivity.
				if(sourceId.startsWith("T")){
					it = new Intent(activity,MicroLessonSpeciesActivity.class);
				}else{
					it = new Intent(activity,MicroLessonGradeActivity.class);
				}
				// MicroLessonGradeActivity reads sourceId and sectionType from these extras and
				// uses sectionType to filter the grades it shows.
				it.putExtra("sourceId", sourceId);
				it.putExtra("sectionId", sectionId);
				it.putExtra("sectionType", map.get("SectionType").toString());
				activity.startActivity(it);
			}
		});
		
		view.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) { 
				// On focus the tile gets 5px padding and a rectangle frame, and is brought to the
				// front so it draws over its neighbours; the highlight is then scaled to 1.2 over
				// it.
				if(hasFocus){  
					v.setPadding(5, 5, 5, 5);
					v.setBackground(getResources().getDrawable(R.drawable.lz_onfocus_rectangle));
					//手动bringToFront，使选中的item显示在相邻Item的上面
               	    v.bringToFront();
               	 	//AndroidTvMainUpView移动到上层
               	 	mainUpView1.setFocusView(v, 1.2f);
               	}else{
                   // Losing focus undoes each of those changes and releases the highlight from
                   // this tile.
                   v.setPadding(0, 0, 0, 0);
                   v.setBackgroundColor(getResources().getColor(R.color.transparent));
                   //AndroidTvMainUpView移动到下层
                   mainUpView1.setUnFocusView(v); 
               	} 
			}
		});
		
		// Adding with lp1 lets mainLayout_one resolve the RIGHT_OF rule against the tile added
		// just before.
		mainLayout_one.addView(view, lp1);
	} 
}
