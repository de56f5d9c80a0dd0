/*
 * Shows a paged list of information items for a remote-controlled screen, with a grid of items on
 * one side and the chosen item's full content in a scrollable pane. onCreate reads the section
 * from the intent, sets up the views, and works out the user's region and role in initUserData.
 * getData then fetches one page using those values as query parameters; its callback fills
 * dataList, binds the adapter, and shows item 0 through setContent, which also sends a click
 * record. onKeyDown turns D-pad up on the first item, or down on the last, into a load of the
 * previous or next page, clearing dataList first. Focus listeners move a highlight background
 * between the grid and the content pane.
 */
package com.cytalix.wisdomedu.activity.information;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.wisdomedu.BaseActivity;
import com.cytalix.wisdomedu.EmpApplication;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.activity.video.VideoPlayActivity;
import com.cytalix.wisdomedu.adapter.InformationAdapter;
import com.cytalix.wisdomedu.constant.CommonURL;
import com.cytalix.wisdomedu.constant.GlobalVariables;
import com.cytalix.wisdomedu.entity.LoginInfo;
import com.cytalix.wisdomedu.entity.ManagerInfo;
import com.cytalix.wisdomedu.entity.ParentInfo;
import com.cytalix.wisdomedu.entity.TeacherInfo;
import com.cytalix.wisdomedu.util.HtmlImageGetter;
import com.cytalix.wisdomedu.util.MyLog;
import com.cytalix.wisdomedu.util.PreferenceUtil;
import com.cytalix.wisdomedu.util.StringUtils;
import com.cytalix.wisdomedu.view.LoadDialogView;
import com.open.androidtvwidget.view.SmoothVorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationActivity extends BaseActivity {
	
	private TextView titleView,contentTextView,contentTitle,contentSource,contentTime;
	private LinearLayout content_sv_focus_layout,content_sv_parent,content_sv_layout,content_sv_sub;
	private SmoothVorizontalScrollView content_sv;
	private GridView listview;
    private HttpUtils http;
    private InformationAdapter adapter;
    /**
     * Set after each fetch to whether the page filled pageSize. For example, with pageSize 8, a
     * page of 8 rows gives true and 5 rows gives false; only true lets DOWN load the next page.
     */
    private boolean hasMore=false;
    /**
     * Mirrors the grid's focus state; onKeyDown pages only while this is true.
     */
    private boolean listviewFocus=false;   //列表焦点
    /**
     * Rows of the current page, and the same list object the adapter shows. Each map holds infoId,
     * title, content, source, createTime, picUrl and an isSelected flag of "1" or "0". It is
     * cleared before any other page is requested.
     */
    private List<Map<String, Object>> dataList=new ArrayList<Map<String,Object>>();
    /**
     * Stay empty, and are sent as empty query values, when the intent has no "title" extra.
     */
    private String sectionId="",sectionType="";   //栏目id,栏目类型
    private String title;
    /**
     * The grid cell last reported by onItemSelected and its position. They are used to restore the
     * highlight when the grid regains focus, and to detect the first or last row for paging.
     */
    private View selectedView;
    private int selectedIndex=0;    //选中的
    /**
     * roleId starts as "4" and is forced back to "4" by initUserData when empty, so requests
     * always carry a role.
     */
    String provinceCode="",cityCode="",areaCode="",roleId="4",schoolId="",userId="",loginName="",schoolName="";
    
    /**
     * Any content-pane view that gains focus paints the focus rectangle on
     * content_sv_focus_layout. Losing focus changes nothing here; clearFocus resets the background
     * when the grid takes focus.
     */
    private View.OnFocusChangeListener myOnFocusChangeListener=new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.content_sv_layout:
				if (hasFocus) {
					content_sv_focus_layout.setBackground(activity.getResources().getDrawable(R.drawable.lz_onfocus_rectangle));
				}
				break;
			case R.id.content_sv_parent:
				if (hasFocus) {
					content_sv_focus_layout.setBackground(activity.getResources().getDrawable(R.drawable.lz_onfocus_rectangle));
				}
				break;
			case R.id.content_sv:
				if (hasFocus) {
					content_sv_focus_layout.setBackground(activity.getResources().getDrawable(R.drawable.lz_onfocus_rectangle));
				}
				break;
			case R.id.contentTitle:
				if (hasFocus) {
					content_sv_focus_layout.setBackground(activity.getResources().getDrawable(R.drawable.lz_onfocus_rectangle));
				}
				break;
			case R.id.contentTime:
				if (hasFocus) {
					content_sv_focus_layout.setBackground(activity.getResources().getDrawable(R.drawable.lz_onfocus_rectangle));
				}
				break;
			case R.id.contentTextView:
				if (hasFocus) {
					content_sv_focus_layout.setBackground(activity.getResources().getDrawable(R.drawable.lz_onfocus_rectangle));
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Created with the activity on the main thread; setContent posts its scroll-and-focus step
	 * through it.
	 */
	Handler handler=new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Paired with removeActivity in onDestroy.
        EmpApplication.getInstance().addActivity(this);
        activity=this;
        // Dismissed by getData's success and failure callbacks alike.
        LoadDialogView.createLoadingDialog(activity, "正在加载中，请稍等...");
		setContentView(R.layout.lz_activity_information);
		// Paging starts at page 1 with 8 items per page; onKeyDown moves pageNum and getData sends
		// both values.
		pageSize=8;
		pageNum=1;
		http=new HttpUtils();
		// A cache size of 0 means each page request goes to the server rather than reusing an
		// earlier response.
		http.configHttpCacheSize(0);
		if(getIntent().hasExtra("title")){
			title=getIntent().getStringExtra("title");
			sectionId=getIntent().getStringExtra("sectionId");
			sectionType=getIntent().getStringExtra("sectionType");
		}
		// initView must run before getData because the response callback uses listview.
		// initUserData must also run first, since getData reads the codes it sets.
		initView();
		initUserData();
		getData();
	}
	
	/**
	 * Chooses where region codes come from by role: roles 1 and 3 use ParentInfo, 2 and 5 use
	 * TeacherInfo plus school, and 4 uses ManagerInfo plus school. Any other role, or a logged-out
	 * user, uses the stored location preference file. When logged in, roleId, userId and loginName
	 * always come from LoginInfo, whichever branch ran.
	 */
	private void initUserData() {
		if (GlobalVariables.IS_LOGIN) {
			if (("1".equals(LoginInfo.getInstance().getUserRole(activity)))|| ("3".equals(LoginInfo.getInstance().getUserRole(activity)))) { // 家长
				provinceCode=ParentInfo.getInstance().getProvinceCode(activity);
				cityCode=ParentInfo.getInstance().getCityCode(activity);
				areaCode=ParentInfo.getInstance().getCountryCode(activity);
			} else if (("2".equals(LoginInfo.getInstance().getUserRole(activity)))|| ("5".equals(LoginInfo.getInstance().getUserRole(activity)))) { // 老师
				provinceCode=TeacherInfo.getInstance().getProvinceCode(activity);
				cityCode=TeacherInfo.getInstance().getCityCode(activity);
				areaCode=TeacherInfo.getInstance().getCountryCode(activity);
				schoolId=TeacherInfo.getInstance().getSchoolId(activity);
				schoolName=TeacherInfo.getInstance().getSchoolName(activity);
			} else if ("4".equals(LoginInfo.getInstance().getUserRole(activity))) {// 管理员
				provinceCode=ManagerInfo.getInstance().getProvinceCode(activity);
				cityCode=ManagerInfo.getInstance().getCityCode(activity);
				areaCode=ManagerInfo.getInstance().getCountryCode(activity);
				schoolId=ManagerInfo.getInstance().getSchoolId(activity);
				schoolName=ManagerInfo.getInstance().getSchoolName(activity);
			}else{
				provinceCode=PreferenceUtil.readString(activity, GlobalVariables.BDLOCATION_FILE, GlobalVariables.BDLOCATION_FILE_PROVINCE_CODE_KEY);
				cityCode=PreferenceUtil.readString(activity, GlobalVariables.BDLOCATION_FILE, GlobalVariables.BDLOCATION_FILE_CITY_CODE_KEY);
				areaCode=PreferenceUtil.readString(activity, GlobalVariables.BDLOCATION_FILE, GlobalVariables.BDLOCATION_FILE_AREA_CODE_KEY);
			}
			roleId=LoginInfo.getInstance().getUserRole(activity);
			userId=LoginInfo.getInstance().getOpenId(activity);
			loginName=LoginInfo.getInstance().getUserName(activity);
		}else{
			provinceCode=PreferenceUtil.readString(activity, GlobalVariables.BDLOCATION_FILE, GlobalVariables.BDLOCATION_FILE_PROVINCE_CODE_KEY);
			cityCode=PreferenceUtil.readString(activity, GlobalVariables.BDLOCATION_FILE, GlobalVariables.BDLOCATION_FILE_CITY_CODE_KEY);
			areaCode=PreferenceUtil.readString(activity, GlobalVariables.BDLOCATION_FILE, GlobalVariables.BDLOCATION_FILE_AREA_CODE_KEY);
		}
		// Codes that StringUtils.isEmpty reports as empty are replaced with "", so they go out as
		// empty parameters.
		if(StringUtils.isEmpty(provinceCode)){
			provinceCode="";
		}
		if(StringUtils.isEmpty(cityCode)){
			cityCode="";
		}
		if(StringUtils.isEmpty(areaCode)){
			areaCode="";
		}
		// For example, a logged-in user whose stored role is empty still queries as role 4.
		if(StringUtils.isEmpty(roleId)){
			roleId="4";
		}
	}
	private void initView() {
		titleView=(TextView)findViewById(R.id.functionname);
		contentTextView=(TextView)findViewById(R.id.contentTextView);
		contentTitle=(TextView)findViewById(R.id.contentTitle);
		contentSource=(TextView)findViewById(R.id.contentSource);
		contentTime=(TextView)findViewById(R.id.contentTime);
		listview=(GridView)findViewById(R.id.gridview);
		if(!StringUtils.isEmpty(title)){
			titleView.setText(title);
		}else{
			titleView.setText("信息");
		}
		// Shows the clicked item, then marks only that row as selected and refreshes the grid so
		// the adapter can draw the mark.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setContent(position);
				clearSelected();
				dataList.get(position).put("isSelected", "1");
				adapter.notifyDataSetChanged();
			}
		});
		// Moves the highlight: the newly selected cell gets the focus rectangle, and the
		// previously remembered cell gets the plain one. When no view is passed, the child at that
		// position is looked up instead.
		listview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("onItemSelected="+position);
				if(view==null){
					view=parent.getChildAt(position);
				}
				if(view!=null){
					view.setBackground(activity.getResources().getDrawable(R.drawable.lz_onfocus_rectangle));
				}
				if(selectedView!=null){
					selectedView.setBackground(activity.getResources().getDrawable(R.drawable.lz_unfocus_rectangle));
				}
				selectedView=view;
				selectedIndex=position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				 System.out.println("onNothingSelected");
			}
		});
		// On gaining focus, the content pane loses its focus and highlight, and the grid's
		// selection and highlight return to selectedIndex. On losing focus, the cell at
		// selectedIndex is un-highlighted; if getChildAt returns no view, the resulting exception
		// is only printed.
		listview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				System.out.println("listview 焦点获取="+hasFocus+",selectedIndex="+selectedIndex);
				listviewFocus=hasFocus;
				if (hasFocus) {
					clearFocus();
					listview.setSelection(selectedIndex);
					if(selectedView!=null){
						selectedView.setBackground(activity.getResources().getDrawable(R.drawable.lz_onfocus_rectangle));
					}
				}else {
					try {
						listview.getChildAt(selectedIndex).setBackground(activity.getResources().getDrawable(R.drawable.lz_unfocus_rectangle));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		content_sv_focus_layout=(LinearLayout)findViewById(R.id.content_sv_focus_layout);
		content_sv_parent=(LinearLayout)findViewById(R.id.content_sv_parent);
		content_sv_layout=(LinearLayout)findViewById(R.id.content_sv_layout);
		content_sv=(SmoothVorizontalScrollView)findViewById(R.id.content_sv);
		content_sv_sub=(LinearLayout)findViewById(R.id.content_sv_sub);
		
		content_sv_sub.setOnFocusChangeListener(myOnFocusChangeListener);
		content_sv_layout.setOnFocusChangeListener(myOnFocusChangeListener);
		contentTextView.setOnFocusChangeListener(myOnFocusChangeListener);
		contentTitle.setOnFocusChangeListener(myOnFocusChangeListener);
		contentTime.setOnFocusChangeListener(myOnFocusChangeListener);
		content_sv_parent.setOnFocusChangeListener(myOnFocusChangeListener);
		content_sv.setOnFocusChangeListener(myOnFocusChangeListener);
	}
	
	/**
	 * Sets every row's flag to "0" so that exactly one row can then be marked.
	 */
	private void clearSelected(){
        for (Map<String, Object> map : dataList) {
            map.put("isSelected", "0");
        }
	}
    @SuppressLint("ResourceAsColor")
    private void clearFocus(){
    	content_sv_sub.clearFocus();
    	content_sv_layout.clearFocus();
    	contentTextView.clearFocus();
    	contentTitle.clearFocus();
    	contentTime.clearFocus();
    	content_sv_parent.clearFocus();
    	content_sv.clearFocus();
    	content_sv_focus_layout.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
    }
	/**
	 * Sends a GET for one page with the role, region, school, section and paging values, using a
	 * 30-second timeout. The callback appends the returned rows to dataList.
	 */
	private void getData() {
        try {
        	// An exception from clearing focus is only printed, so the request is still sent.
        	clearFocus();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("roleId", roleId);
		params.addQueryStringParameter("provinceId", provinceCode);
		params.addQueryStringParameter("cityId", cityCode);
		params.addQueryStringParameter("areaId", areaCode);
		params.addQueryStringParameter("schoolId", schoolId);
		params.addQueryStringParameter("sectionId", sectionId);
		params.addQueryStringParameter("sectionType", sectionType);
		params.addQueryStringParameter("pageNum", pageNum+"");
		params.addQueryStringParameter("pageSize", pageSize+"");
		http.configTimeout(30000);
		http.send(HttpRequest.HttpMethod.GET,CommonURL.JAVA_INTERFACE_COMMON+CommonURL.GET_INFO_LIST_URL, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LoadDialogView.disLoadingDialog();
				// dataList is left as it was. After a page change it has already been cleared and
				// pageNum already moved, so the grid stays empty until another key press.
				showToast("亲，信息获取失败，请重试！", Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadDialogView.disLoadingDialog();
				MyLog.i(responseInfo.result);
				JSONArray arrList;
				try {
					if (!StringUtils.isEmpty(responseInfo.result)) {
						JSONObject result=new JSONObject(responseInfo.result);
						// Rows are added only for code "200" with a "result" array. Otherwise
						// nothing is added, but hasMore and the adapter are still updated below.
						if(result.has("code") && "200".equals(result.getString("code"))){
							if(result.has("result")){
								arrList=result.getJSONArray("result");
								for (int i = 0; i < arrList.length(); i++) {
									JSONObject arrObj=arrList.getJSONObject(i);
									Map<String, Object> map=new HashMap<String,Object>();
									// The first row is pre-marked because setContent(0) below
									// shows it.
									if(i==0){
										map.put("isSelected", "1");
									}else{
										map.put("isSelected", "0");
									}
									// getString throws JSONException when a key is missing. That
									// ends the loop, keeps the rows already added, and lets the
									// rest of onSuccess run after the catch.
									map.put("infoId", arrObj.getString("infoId"));
									map.put("title", arrObj.getString("title"));
									map.put("content", arrObj.getString("content"));
									map.put("source", arrObj.getString("source"));
									map.put("createTime", arrObj.getString("createTime"));
									
									// 没有图片地址时从正文中取图片
									if (arrObj.has("picPath") && !StringUtils.isEmpty(arrObj.getString("picPath"))) {
										map.put("picUrl", arrObj.getString("picPath"));
									}else{
										map.put("picUrl", StringUtils.getImageUrl(arrObj.getString("content")));
									}
									dataList.add(map);
								}
							}
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// dataList was cleared before this request, so its size is this page's row count.
				if(dataList.size()>=pageSize){
					hasMore=true;
				}else{
					hasMore=false;
				}
				// The adapter is created on the first response and reused after that; later pages
				// only refresh it, because it shares dataList.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}else{
					adapter=new InformationAdapter(activity, dataList);
					listview.setAdapter(adapter);
				}
				// setContent indexes dataList directly, so it is called only when the page has
				// rows.
				if (dataList.size()>0) {
					setContent(0);
				}
			}
		});
	}

    /**
     * Fills the title, the source (hidden when absent or empty), the time, and the HTML content,
     * which is rendered through HtmlImageGetter with 400 as its size argument. It then queues a
     * scroll to the top and focus on the content layout, which triggers the pane highlight, and
     * records a click for the item.
     */
    private void setContent(int index){
    	Map<String, Object> map=dataList.get(index);
    	// Clears the old text and scrolls up before the new content loads, so the previous item
    	// never shows partly scrolled.
    	contentTextView.setText("");
    	content_sv.fullScroll(ScrollView.FOCUS_UP);
		contentTitle.setText(map.get("title").toString());
		if(map.containsKey("source") && !StringUtils.isEmpty(map.get("source").toString())){
			contentSource.setVisibility(View.VISIBLE);
			contentSource.setText(map.get("source").toString());
		}else{
			contentSource.setVisibility(View.GONE);
		}
		contentTime.setText(map.get("createTime").toString());
		HtmlImageGetter.getImgSrc(contentTextView, map.get("content").toString(),400);
		// Posted so the scroll and focus run on a later pass of the main loop, after the new text
		// has been set.
		handler.post(new Runnable() {
			@Override
			public void run() {
            	content_sv.fullScroll(ScrollView.FOCUS_UP);
            	System.out.println("content_sv 滚动到顶部。。。");
            	content_sv_layout.requestFocus();
			}
		});
		// Every call records a click, including the automatic setContent(0) after each page load.
		saveClickRecord(map.get("infoId").toString());
    }
    /**
     * Sends the record as a GET on the shared http instance, whose timeout getData has already set
     * to 30000 ms. Both callbacks are empty, so the outcome is ignored.
     */
    private void saveClickRecord(String id){
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("roleId", roleId);
		params.addQueryStringParameter("provinceId", provinceCode);
		params.addQueryStringParameter("cityId", cityCode);
		params.addQueryStringParameter("areaId", areaCode);
		params.addQueryStringParameter("schoolId", schoolId);
		params.addQueryStringParameter("infoId", id);
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("loginName", loginName);
		params.addQueryStringParameter("schoolName", schoolName);
		http.send(HttpRequest.HttpMethod.GET,CommonURL.JAVA_INTERFACE_COMMON+CommonURL.SAVE_CLICK_RECORE_URL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			}
		});
    }
    /**
     * Paging happens only while the grid is focused and at an edge. UP at index 0 goes back one
     * page when pageNum > 1, and DOWN at the last index goes forward when hasMore is true. For
     * example, on page 2 with 8 rows and selectedIndex 7, DOWN sets pageNum to 3. Each branch
     * resets selectedIndex, clears the list, shows the dialog and refetches. The key event is
     * always passed on to super as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if (listviewFocus && selectedIndex==0) {
				if (pageNum>1) {
					selectedIndex=0;
					pageNum--;
					dataList.clear();
					adapter.notifyDataSetChanged();
					LoadDialogView.createLoadingDialog(activity, "正在加载中，请稍等...");
					getData();
				}else{
					showToast("亲，已经是第一页.", 500);
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// With an empty dataList this compares against -1, which selectedIndex never equals,
			// so DOWN does nothing.
			if (listviewFocus && selectedIndex==(dataList.size()-1)) {
				if (hasMore) {
					selectedIndex=0;
					pageNum++;
					dataList.clear();
					adapter.notifyDataSetChanged();
					LoadDialogView.createLoadingDialog(activity, "正在加载中，请稍等...");
					getData();
				}else{
					showToast("亲，已经是最后一页.", 500);
				}
			}
			break;
		default:
			
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void playVideo(int poistion) {
		Intent it=new Intent(this,VideoPlayActivity.class);
		it.putExtra("url", "http://open.163.com/movie/2010/9/J/J/M7S6PN5ED_M7S94TUJJ.html");
		startActivity(it);
	}
	/**
	 * Unregisters from EmpApplication, matching addActivity in onCreate.
	 */
	@Override
	protected void onDestroy() {
		EmpApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
