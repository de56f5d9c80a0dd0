/*
 * Shows a paged, one-row grid of articles of one of two kinds, plus a detail pane for the selected
 * article. onCreate reads the screen density, wires the views and fetches page 1. getData sends a
 * GET with pageNum, pageSize and sortType. Its success callback parses the reply through dataDeal
 * into mList, resizes the grid, refreshes the adapter and shows item 0 through setContextData. The
 * two buttons switch sortType and restart at page 1. onKeyDown turns pages with the D-pad and
 * scrolls the detail text. The parser, the adapter and the detail pane all share the one list,
 * mList.
 */
package com.cytalix.wisdomedu.activity.studyMethod;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.cytalix.wisdomedu.BaseActivity;
import com.cytalix.wisdomedu.EmpApplication;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.adapter.StudyMethodAdapter;
import com.cytalix.wisdomedu.constant.CommonURL;
import com.cytalix.wisdomedu.constant.GlobalVariables;
import com.cytalix.wisdomedu.entity.Attachments;
import com.cytalix.wisdomedu.entity.StudyMethodInfo;
import com.cytalix.wisdomedu.util.CommonImageLoader;
import com.cytalix.wisdomedu.view.LoadDialogView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分屏学习方法页面
 */
public class StudyMethodActivity extends BaseActivity{
	private ImageView imgContext;
	private ScrollView mScrollView; //文章内容大图展示的scrollview对象
	private GridView gridView;
	private TextView contextContext,contextTime,contextTitle;
	private StudyMethodAdapter adapter;
	  
	private HttpUtils http;
	private Button mBtnEdu,mBtnMtd;	//教育资讯，学习方法切换button
	/**
	 * Set from the reply's totalpage; onKeyDown allows a next page only while pageNum is below it.
	 */
	private int pageTotal = 0; //总页数
	private int sortType = 1;//请求数据分类，1：教育资讯，2：学习方法，默认查询教育资讯列表数据
	/**
	 * Display scale factor that setGridViewWidth uses to turn dp sizes into pixels; at 2.0, 145 dp
	 * becomes 290 px.
	 */
	private float density;//像素密度	
	private List<StudyMethodInfo> mList = new ArrayList<StudyMethodInfo>();
	/**
	 * Updated by the grid's focus listener; onKeyDown pages or scrolls only while this is true.
	 */
	private boolean gridViewHasFocus = false;//list是否有焦点
	/**
	 * Position last reported by onItemSelected; onKeyDown compares it with 0 and mList.size() - 1
	 * to detect the edges of the page.
	 */
	private int lastSelectedIndex = 0;//上一个选中的item
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this); 
        setContentView(R.layout.lz_activity_study_method);
		// Dismissed in both getData callbacks; later page or tab requests do not reopen it.
		LoadDialogView.createLoadingDialog(this, "正在加载中，请稍候...");
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		
		initView();
		
		// Six items per page; getData reads these two values when it builds the query.
		pageSize = 6;
		pageNum = 1;
		http = new HttpUtils();
		getData();
	}

	private void initView() {
		mScrollView = (ScrollView)findViewById(R.id.scrollview);
		imgContext = (ImageView) findViewById(R.id.imgContext);
		gridView = (GridView) findViewById(R.id.contextPager);
		contextContext = (TextView)findViewById(R.id.contextContext);
		contextTime = (TextView)findViewById(R.id.contextTime);
		contextTitle = (TextView)findViewById(R.id.contextTitle);
		mBtnEdu = (Button)findViewById(R.id.study_education);
		mBtnEdu.setOnClickListener(new OnClickListener() {	//教育资讯列表数据
			public void onClick(View arg0) {
				// Cleared at once; dataDeal then replaces mList with the reply's items.
				mList.clear();
				mBtnMtd.setBackgroundResource(R.drawable.lz_textselected_bg_n);
				mBtnEdu.setBackgroundResource(R.drawable.lz_textselected_bg_c);
				sortType = 1;
				pageNum = 1;
				getData();
			}
		});
		mBtnMtd = (Button)findViewById(R.id.study_method);
		mBtnMtd.setOnClickListener(new OnClickListener() {	//学习方法列表数据
			public void onClick(View arg0) {
				mList.clear();
				mBtnMtd.setBackgroundResource(R.drawable.lz_textselected_bg_c);
				mBtnEdu.setBackgroundResource(R.drawable.lz_textselected_bg_n);
				sortType = 2;
				pageNum = 1;
				getData();
			}
		});
		mBtnMtd.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// While focused, the button looks selected. When it loses focus it keeps that look
				// only if its sort type is the active one, so the current tab stays marked.
				if(hasFocus){
					mBtnMtd.setBackgroundResource(R.drawable.lz_textselected_bg_c);
				}else{
					if(sortType != 2){
						mBtnMtd.setBackgroundResource(R.drawable.lz_textselected_bg_n);
					}
				}
			}
		});
		mBtnEdu.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					mBtnEdu.setBackgroundResource(R.drawable.lz_textselected_bg_c);
				}else{
					if(sortType != 1){
						mBtnEdu.setBackgroundResource(R.drawable.lz_textselected_bg_n);
					}
				}
			}
		});
		
		gridView.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				gridViewHasFocus = hasFocus;
			}
		});
		
		gridView.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				mScrollView.scrollBy(0,0);
				lastSelectedIndex = position;
				setContextData(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
	}
	
	/**
	 * Fills the detail pane from mList at position. The date must have at least 10 characters;
	 * this keeps the yyyy-MM-dd part of a longer timestamp. The item's attachment URL is loaded
	 * into the large image.
	 */
	private void setContextData(int position) {
		contextTime.setText(mList.get(position).getDate().toString().substring(0, 10));
		contextTitle.setText(mList.get(position).getTitle().toString());
		contextContext.setText(mList.get(position).getContent().toString());
		mScrollView.scrollBy(0,0);
		CommonImageLoader.getInstance(StudyMethodActivity.this).loaderImage(
				mList.get(position).getAttachments().getUrl(),imgContext);
	}
	
	private void getData(){
		StringBuffer sb=new StringBuffer();
		sb.append("pageNum="+pageNum);
		sb.append("&pageSize="+pageSize);
		// totalpage is sent with an empty value; the real total comes back in the reply. For page
		// 2 of kind 1 the query is pageNum=2&pageSize=6&totalpage=&sortType=1.
		sb.append("&totalpage=");
		sb.append("&sortType="+sortType);
		String url = CommonURL.javaInterfaceUrl + CommonURL.GET_STUDY_METHOD_URL+sb.toString();
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", GlobalVariables.TOKEN_CODE);
		// Zero cache size, so every page or tab request reaches the server instead of returning a
		// cached GET.
		http.configHttpCacheSize(0);// 设置关闭缓存
		http.send (HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure mList stays as it was, which is already empty after a tab or page
				// change.
				Toast.makeText(StudyMethodActivity.this, "亲，网络异常，记得检查网络环境哦~",  Toast.LENGTH_SHORT).show();
				LoadDialogView.disLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String brr = arg0.result;
				dataDeal(brr);
				// Resize before notifying so the column count matches the new list size.
				setGridViewWidth();
				// The adapter is built once over mList; later replies change mList in place and
				// only need a notify.
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}else{
					adapter = new StudyMethodAdapter(StudyMethodActivity.this,mList);
					gridView.setAdapter(adapter);
				}
				gridView.setSelection(0);
				// An empty reply leaves nothing to show, so the detail pane keeps its previous
				// text.
				if(!mList.isEmpty()){
					setContextData(0);
				}
				LoadDialogView.disLoadingDialog();
			}
			
		});
		
	}
	
	
/**
 * 设置gridView的宽度 
 */
private void setGridViewWidth(){
	// Each item is 145 dp wide and the row is 140 dp high. With 6 items at density 2.0 the grid is
	// 1740 x 280 px with 290 px columns. Setting numColumns to the list size keeps every item on
	// one row; an empty list gives width 0.
	int length = 145;
	int gridviewWidth = (int) (mList.size() * length * density);
	int gridviewHeight = (int) (140 * density);
	int itemWidth = (int) (length * density);
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			gridviewWidth, gridviewHeight);
	gridView.setLayoutParams(params); 
	gridView.setColumnWidth(itemWidth);
	gridView.setStretchMode(GridView.NO_STRETCH);
	gridView.setNumColumns(mList.size()); 
}
/**
 * Only code "200" is read; its items replace mList. Any other code leaves mList and pageTotal unchanged.
 * A missing content, date, articleType or title throws, which ends the loop but keeps the items already added.
 */
private final void dataDeal(String brr){
	try {
		JSONObject obj = new JSONObject(brr);
		String resultCode = obj.getString("code");
		if("200".equals(resultCode)){
			String result = obj.getString("result");
			JSONObject resultObj = new JSONObject(result);
			// Stored before the lists check, so pageTotal updates even when lists is null.
			pageTotal = resultObj.getInt("totalpage");
			mList.clear();
			// A JSON null in lists reads back as the string "null"; in that case the toast shows
			// and mList stays empty after the clear above.
			if(!resultObj.getString("lists").equals("null")){
				JSONArray reusltArray = resultObj.getJSONArray("lists");
				for(int j = 0;j < reusltArray.length();j++){
					JSONObject appinfo = reusltArray.getJSONObject(j);
					StudyMethodInfo ai = new StudyMethodInfo();
					
					if(appinfo.has("pkId")){
						ai.setPkId(appinfo.getString("pkId"));
					}
					ai.setContent(appinfo.getString("content"));//内容
					ai.setDate(appinfo.getString("date"));//时间
					ai.setArticleType(appinfo.getString("articleType"));//分类
					ai.setTitle(appinfo.getString("title"));//标题
					if(appinfo.has("attachments")){
						JSONArray jsonArray  = appinfo.getJSONArray("attachments");
						// Only the first attachment is kept; an empty array leaves the item
						// without an attachment.
						if(jsonArray.length() > 0){
							JSONObject appAtt = jsonArray.getJSONObject(0);
							Attachments att = new Attachments();
							att.setFilename(appAtt.getString("filename"));//文件名
							att.setSuffix(appAtt.getString("suffix"));//后缀
							att.setUrl(appAtt.getString("url"));// 图片或者视频链接
							ai.setAttachments(att);//图片或视频对象
						}
					}
					
					
					mList.add(ai);
				}
				
			}else{
				Toast.makeText(this, "亲，没有最新消息了哦~请联系客服~",  Toast.LENGTH_SHORT).show();
			}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Left or right on an edge item turns the page. The list is cleared first, and each response replaces it.
		if(gridViewHasFocus){
			// With 6 items, RIGHT at index 5 requests page pageNum + 1 while pageNum < pageTotal;
			// at pageNum 3 of 3 it only shows the toast.
			if(lastSelectedIndex == mList.size() - 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){//右
				if(pageNum < pageTotal){
					mList.clear();
					pageNum ++;
					// Reset to match setSelection(0) in the success callback, so the edge test
					// starts from the first item of the new page.
					lastSelectedIndex = 0;
					getData();
				}else{
					showToast("亲，已经是最后一页了", 500);
				}
			}else if(lastSelectedIndex == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT){//左
				if(pageNum > 1){
					mList.clear();
					pageNum --;
					lastSelectedIndex = 0;
					getData();
				}else{
					showToast("亲，已经是第一页了", 500);
				}
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){//上
				// UP and DOWN scroll the detail text by 30 px instead of moving through the
				// one-row grid.
				mScrollView.scrollBy(0, -30);
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){//下	
				mScrollView.scrollBy(0, 30);
			}
		}
		// Always passes the key on, so default handling also runs after paging or scrolling.
		return super.onKeyDown(keyCode, event);
	}
	
}
