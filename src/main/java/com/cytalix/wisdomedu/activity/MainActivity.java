/*
 * Builds a television-style home screen. It asks the server for a list of sections, turns each one
 * into a focusable tile in a RelativeLayout-based grid, and opens a section's screen when its tile
 * is clicked. Logged-in users send the region and school codes stored for their role, while guests
 * send role "0" with the location codes saved in preferences. Each fetch appends to the shared
 * dataList and then builds one tile per entry in list order, so callers that refetch first clear
 * both dataList and mainLayout. An unusable reply falls back to six built-in sections, and the
 * MainUpView frame follows the focused tile.
 */
package com.cytalix.wisdomedu.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.cytalix.wisdomedu.activity.courseWare.CourseWareGradeCourseActivity;
import com.cytalix.wisdomedu.activity.information.InformationActivity;
import com.cytalix.wisdomedu.activity.microLesson.MicroLessonActivity;
import com.cytalix.wisdomedu.constant.CommonURL;
import com.cytalix.wisdomedu.constant.GlobalVariables;
import com.cytalix.wisdomedu.entity.InformationDeal;
import com.cytalix.wisdomedu.entity.LoginInfo;
import com.cytalix.wisdomedu.entity.ManagerInfo;
import com.cytalix.wisdomedu.entity.ParentInfo;
import com.cytalix.wisdomedu.entity.TeacherInfo;
import com.cytalix.wisdomedu.util.CommonImageLoader;
import com.cytalix.wisdomedu.util.ImageHelper;
import com.cytalix.wisdomedu.util.MyLog;
import com.cytalix.wisdomedu.util.PreferenceUtil;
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

// 入口页面
public class MainActivity extends BaseActivity {
	
	// 相对布局.横向较正视图
	private MainUpView mainUpView1;
	
	/**
	 * One HttpUtils instance, created in onCreate, sends every section request; getData and
	 * getFirstSection both need it set before they run.
	 */
	private HttpUtils http;
	
	// 右上角设置按钮
	private ImageView setting_icon_btn;
	
	/**
	 * Fetched in onCreate and used only to inflate the settings popup layout.
	 */
	private LayoutInflater inflater;
	
	//弹出视图
	private View  popContentView;
	// 弹出窗口
	private PopupWindow popupWindow;
	
	// 用户头像
	private ImageView userHead;
	// 用户姓名
	private TextView userName;
	
	// 登录成功后页面跳转请求CODE
	private int  requestCodeForLogin = 100;
	
	
	// 列表数据
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	
	// 密度值
    private float density;
    
	// 动态增加布局
	private MainLayout mainLayout;
		
	
	/**
	 * The tile that last gained focus; the exit dialog's dismiss listener moves the focus frame
	 * back onto it. The header name and settings icon reset it to null when they gain focus, so a
	 * dismiss after that leaves the frame alone.
	 */
	private View  lastSelectedView;
	

	/**
	 * onCreate sets up the window, layout, HTTP client and receiver, then starts the first section
	 * request; the loading dialog opened here is closed by whichever request callback runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call comes
		// straight after super.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);
		activity = this;
		setContentView(R.layout.lz_activity_main);
		LoadDialogView.createLoadingDialog(activity, "正在加载中，请稍等...");
		http = new HttpUtils();
		http.configHttpCacheSize(0);
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Density turns dp-style sizes into pixels for the tiles; for example, with density 2.0
		// the caption strip of 30 becomes 60 pixels and a margin of 2 becomes 4.
		density = dm.density;
		initView();
		// Registered before the first fetch so a location broadcast arriving during startup still
		// triggers a rebuild; onDestroy unregisters the same receiver.
		registerMessageReceiver();
		
		// The role code stored by LoginInfo picks which profile supplies the region codes: 1 or 3
		// reads ParentInfo with an empty school id, 2 or 5 reads TeacherInfo, and any other value
		// reads ManagerInfo. The same branch is repeated after a successful login in
		// onActivityResult.
		if(GlobalVariables.IS_LOGIN){  // 如果已经登录直接加载数据
			
			// 家长身份请求后台数据
			if("1".equals(LoginInfo.getInstance().getUserRole(activity)) || "3".equals(LoginInfo.getInstance().getUserRole(activity))){
				getData(ParentInfo.getInstance().getProvinceCode(activity), ParentInfo.getInstance().getCityCode(activity), ParentInfo.getInstance().getCountryCode(activity), "", LoginInfo.getInstance().getUserRole(activity));
			}else if("2".equals(LoginInfo.getInstance().getUserRole(activity)) || "5".equals(LoginInfo.getInstance().getUserRole(activity))){ // 老师请求数据
				getData(TeacherInfo.getInstance().getProvinceCode(activity), TeacherInfo.getInstance().getCityCode(activity), TeacherInfo.getInstance().getCountryCode(activity), TeacherInfo.getInstance().getSchoolId(activity), LoginInfo.getInstance().getUserRole(activity));
			}else{  // 管理员发送请求
				getData(ManagerInfo.getInstance().getProvinceCode(activity), ManagerInfo.getInstance().getCityCode(activity), ManagerInfo.getInstance().getCountryCode(activity), ManagerInfo.getInstance().getSchoolId(activity), LoginInfo.getInstance().getUserRole(activity));
			}
		}else{  // 未登录根据定位省市的code进行展示
			// Guests are always queried as role "0" with an empty school id.
			String userRole = "0"; 
			// 请求参数
			String provinceCode = PreferenceUtil.readString(activity, GlobalVariables.BDLOCATION_FILE, GlobalVariables.BDLOCATION_FILE_PROVINCE_CODE_KEY);  // 省code
			String cityCode = PreferenceUtil.readString(activity, GlobalVariables.BDLOCATION_FILE, GlobalVariables.BDLOCATION_FILE_CITY_CODE_KEY); // 市code
			String areaCode = PreferenceUtil.readString(activity, GlobalVariables.BDLOCATION_FILE, GlobalVariables.BDLOCATION_FILE_AREA_CODE_KEY);
			// Any location code missing from preferences is replaced by 00000000, so each query
			// parameter carries a value. For example, a device that stored only the province sends
			// its province code with 00000000 for both city and area.
			if(StringUtils.isEmpty(provinceCode)){
				provinceCode = "00000000";
			}
			
			if(StringUtils.isEmpty(cityCode)){
				cityCode = "00000000";
			}
			
			if(StringUtils.isEmpty(areaCode)){
				areaCode = "00000000";
			}
			getData(provinceCode,cityCode,areaCode,"",userRole);  // 从服务器获取数据
		}
		
	}
	
	/**
	 * initView binds the header and tile container and wires the shared click and focus listeners.
	 * It must run before any fetch, since addView adds tiles to mainLayout.
	 */
	private void initView() {
		mainUpView1 = (MainUpView)findViewById(R.id.mainUpView1);
		// 右上角设置按钮
		setting_icon_btn = (ImageView)findViewById(R.id.setting_icon_btn);
		userHead = (ImageView)findViewById(R.id.user_head);
		userName = (TextView)findViewById(R.id.username);
		userName.setOnClickListener(myclickListener);
		if(GlobalVariables.IS_LOGIN){  // 已经登录
			// When logged in, the avatar is loaded as a circular image with the arguments 2 and
			// white, and the stored user name is shown. Guests see a login prompt that opens
			// LoginActivity when clicked.
			CommonImageLoader.getInstance(activity).loalerCircleAvatarImage(LoginInfo.getInstance().getUserHeadUrl(activity).toString(), userHead, 2, Color.WHITE);
			userName.setText(LoginInfo.getInstance().getUserName(this));
			
		}else{
			userName.setText("您好，请登录！");
		}
		setting_icon_btn.setOnClickListener(myclickListener);
		userName.setOnFocusChangeListener(myFocusChangListener);
		setting_icon_btn.setOnFocusChangeListener(myFocusChangListener);
		mainLayout = (MainLayout) findViewById(R.id.mainLayout);
	}
	
	// View点击事件触发器
   private View.OnClickListener myclickListener = new View.OnClickListener() {
		// One listener serves the header name, the settings icon and the three popup entries,
		// telling them apart by view id.
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.username: // 用户名
					// Clicking the name opens login only for guests; for a logged-in user the
					// click does nothing. Login is started for a result with request code 100, so
					// onActivityResult can refresh the grid.
					if(!GlobalVariables.IS_LOGIN){ // 如果没有登录
						Intent it = new Intent(MainActivity.this,LoginActivity.class);
						startActivityForResult(it, requestCodeForLogin);
					}
					break;
				case R.id.setting_icon_btn: // 设置按钮  
					showSettingChoicePopupWindow(setting_icon_btn);
					break;
				case R.id.logout_app: // 注销按钮
					dismissSettingChoicePopupWindow();
					// 清空自动登录
					PreferenceUtil.remove(activity, GlobalVariables.AUTO_LOGIN_FILE, GlobalVariables.AUTO_LOGIN_ACCOUNT_KEY);
					PreferenceUtil.remove(activity, GlobalVariables.AUTO_LOGIN_FILE, GlobalVariables.AUTO_LOGIN_PASSOWRD_KEY);
					// 删除数据库
					InformationDeal.getInstance().deleteAllInfoData(activity);
					
					GlobalVariables.IS_LOGIN = false;
					Intent intent = new Intent(activity,SplashActivity.class);
					startActivity(intent);
					finish();
					break;
				case R.id.login_app: // 登录按钮
					Intent it = new Intent(MainActivity.this,LoginActivity.class);
					startActivityForResult(it, requestCodeForLogin);
					break;
				case R.id.exit_app: // 退出应用
					// Exit hands shutdown to EmpApplication, the same call the exit dialog uses;
					// the popup is dismissed first.
					dismissSettingChoicePopupWindow();
					EmpApplication.getInstance().exit();
					break;
			}
		}
	};
	
	/**
	 *  右上角选择框窗口
	 */
	private void showSettingChoicePopupWindow(View v){
		// The inflated popup layout is kept and reused, but a new PopupWindow wraps it on every
		// show.
		if (popContentView == null) {  // 缓存菜单布局文件
			popContentView = inflater.inflate(R.layout.lz_popwindow_top_setting, null);
		}
		// A View can have only one parent, so the cached content is detached from the previous
		// popup's container before a new PopupWindow adopts it. Adding a view that still has a
		// parent throws IllegalStateException.
		ViewGroup parent = (ViewGroup) popContentView.getParent();
		if (parent != null) {
			parent.removeView(popContentView);
		}
		popupWindow = new PopupWindow(popContentView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// initPopupwindow runs on each show, so the visible entries match the login flag at that
		// moment.
		initPopupwindow(popContentView);
        popupWindow.setOutsideTouchable(true);  //点击外部区域可关闭
        popupWindow.setFocusable(true);
        //将背景设置为透明
        popupWindow.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.transparent)));
        // showAsDropDown anchors the popup under the settings icon, shifted 5 pixels left and 5
        // pixels down.
        popupWindow.showAsDropDown(v,-5,5);
	}
	// 内部中按钮的初始化以及事件的触发
	private void initPopupwindow(View popContentView2) {
		TextView logout_app = (TextView)popContentView2.findViewById(R.id.logout_app);
		TextView login_app = (TextView)popContentView2.findViewById(R.id.login_app);
		TextView exit_app = (TextView)popContentView2.findViewById(R.id.exit_app);
		// Logged-in users see logout and exit, and guests see login and exit. GONE removes the
		// hidden entry from the layout, so the popup shrinks instead of leaving a gap.
		if(GlobalVariables.IS_LOGIN){
			logout_app.setVisibility(View.VISIBLE); //设置为可见
			exit_app.setVisibility(View.VISIBLE);//设置为可见
			login_app.setVisibility(View.GONE); //设置隐藏
		}else{
			exit_app.setVisibility(View.VISIBLE);//设置为可见
			login_app.setVisibility(View.VISIBLE); //设置可见
			logout_app.setVisibility(View.GONE); //设置隐藏
		}
		// Listeners are attached again on each show; setting a listener replaces the previous one,
		// so repeating this does not stack them.
		logout_app.setOnClickListener(myclickListener);
		exit_app.setOnClickListener(myclickListener);
		login_app.setOnClickListener(myclickListener);
		login_app.setOnFocusChangeListener(myFocusChangListener);
		logout_app.setOnFocusChangeListener(myFocusChangListener);
		exit_app.setOnFocusChangeListener(myFocusChangListener);
	}
	
    // 关闭设置弹出框
	private void dismissSettingChoicePopupWindow() {
		// Nulling the field after dismiss lets later calls see that no popup is open; calling this
		// when nothing is shown does nothing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	/*
     * 加载默认栏目数据
     * */
	private void getDataTmp(){
		// getDataTmp appends six built-in sections to dataList and lays them out as tiles. Their
		// picPath values are resource names rather than URLs, so addView takes its ImageHelper
		// branch for them. It appends without clearing, so the list must be empty when it is
		// called.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("sectionId", "96532509734469657");
		map.put("sectionType", "00B");
		map.put("sectionName", "政策文件");
		map.put("picPath", "mainview_tuijian");
		dataList.add(map);
		
		Map<String,Object> map1 = new HashMap<String,Object>();
		map1.put("sectionId", "96532509734469658");
		map1.put("sectionType", "00B");
		map1.put("sectionName", "国际视角");
		map1.put("picPath", "mainview_searchsong");
		dataList.add(map1);
		Map<String,Object> map2 = new HashMap<String,Object>();
		map2.put("sectionId", "96532509734469659");
		map2.put("sectionType", "00C");
		map2.put("sectionName", "各地动态");
		map2.put("picPath", "mainview_type");
		dataList.add(map2);
		Map<String,Object> map3 = new HashMap<String,Object>();
		map3.put("sectionId", "96532509734469659");
		map3.put("sectionType", "00D");
		map3.put("sectionName", "本地动态");
		map3.put("picPath", "mainview_huodong");
		dataList.add(map3);
		
		Map<String,Object> map4 = new HashMap<String,Object>();
		map4.put("sectionId", "96532509734469660");
		map4.put("sectionType", "00A");
		map4.put("sectionName", "微课视频");
		map4.put("picPath", "mainview_cloudlist");
		dataList.add(map4);
		
		Map<String,Object> map5 = new HashMap<String,Object>();
		map5.put("sectionId", "96532509734469661");
		map5.put("sectionType", "00A");
		map5.put("sectionName", "教材课件");
		map5.put("picPath", "mainview_jiaocaikejian");
		dataList.add(map5);
		// The loading dialog is closed here as well, because this path is also reached when the
		// server gave no usable reply.
		LoadDialogView.disLoadingDialog();
		// Tiles are built in list order and each call receives the previous tile, since addView
		// positions tiles relative to earlier ones; the first call receives null.
		View lastView = null;
		for(int i = 0 ; i < dataList.size() ; i ++){
			lastView = addView(i, lastView);
		}
	}
	
	/**
	 * 异步消息请求获取栏目列表
	 * */
	private void getData(String provinceCode,String cityCode,String areaCode,String schoolId,String roleId){
        // getData sends the role and region codes as query parameters on a GET to the section list
        // endpoint and fills the grid from the reply. The loading dialog is always closed, and
        // every path that does not yield a result array falls back to getDataTmp.
        RequestParams params = new RequestParams();
		params.addQueryStringParameter("roleId", roleId);
		params.addQueryStringParameter("provinceId", provinceCode);
		params.addQueryStringParameter("cityId", cityCode);
		params.addQueryStringParameter("areaId", areaCode);
		params.addQueryStringParameter("schoolId", schoolId);
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON+CommonURL.GET_SECTION_LIST_URL, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				LoadDialogView.disLoadingDialog();
				getDataTmp();
			}

			@Override
			public void onSuccess(ResponseInfo<String> mResponseInfo) {
				LoadDialogView.disLoadingDialog();
				MyLog.i(mResponseInfo.result);
				try {
					if(!StringUtils.isEmpty(mResponseInfo.result)){
						JSONObject resultObj = new JSONObject(mResponseInfo.result);
						// A reply counts only when its code field is the string "200". Any other
						// code, an empty body, or a reply without result falls back to the
						// built-in sections.
						if(resultObj.has("code") && "200".equals(resultObj.getString("code"))){
							if(resultObj.has("result")){ 
								JSONArray arrList = resultObj.getJSONArray("result");
								// Each array item must carry sectionId, sectionType, sectionName
								// and picPath. getString throws JSONException for any missing key,
								// which ends the loop and sends control to the catch block. An
								// empty array yields no tiles and no fallback.
								for(int i = 0; i < arrList.length() ; i ++){
									JSONObject arrObj = arrList.getJSONObject(i);
									Map<String,Object> map = new HashMap<String,Object>();
									map.put("sectionId", arrObj.getString("sectionId"));
									map.put("sectionType", arrObj.getString("sectionType"));
									map.put("sectionName", arrObj.getString("sectionName"));
									map.put("picPath", arrObj.getString("picPath"));
									dataList.add(map);
								}
								// Tiles are added only after the whole array is parsed, so a parse
								// failure partway leaves no half-built grid on screen.
								View lastView = null;
								for(int i = 0 ; i < dataList.size() ; i ++){
									lastView = addView(i, lastView);
								}
							
							}else{  // 如果结果为空的情况下，加载假数据
								getDataTmp();
							}
						}else{
							getDataTmp();
						}
					}else{
						getDataTmp();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					// items read before the faulty one give way to the built-in sections
					dataList.clear();
					getDataTmp();
				}
			}
			
		});
	}

	// 添加视图
	private View addView(int i,View lastView){
		
		// addView builds one tile for dataList entry i, places it relative to the tile built
		// before it and adds it to mainLayout. It must be called with i counting up from 0 and
		// with lastView set to the view returned for i minus 1, because every case from 1 up reads
		// lastView's id.
		final Map<String, Object> map = dataList.get(i);
		ReflectItemView  view = new ReflectItemView(this);
		
		view.setFocusable(true);
		view.setClickable(true);
		view.setFocusableInTouchMode(true);
		// Ids start at 1, so tile i has id i+1, and the layout rules refer to earlier tiles by
		// these ids. For example, tile 2 sits below id 1 (tile 0) and to the right of id 2 (tile
		// 1).
		view.setId(i+1);
		view.setDrawShape(true);
		
		RelativeLayout.LayoutParams lp1 = null;
		
		FrameLayout.LayoutParams fl1 =null;
		FrameLayout.LayoutParams fl2 = null;
		
		// The index fixes the tile's place. Tile 0 is a wide banner at the left, and tiles 1 and 2
		// sit side by side beneath it. Tile 3 is a tall tile aligned to the parent top to the
		// right of tile 2, and every later tile has that tall size and sits to the right of the
		// one before. Only tile 0 has no reflection.
		switch(i){
			case 0: // 第一个
				view.setReflection(false); // 不显示倒影
				lp1 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.px840),getResources().getDimensionPixelOffset(R.dimen.px394));
				fl1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				// fl1 lets the image fill the tile, while fl2 is a caption strip 30 times density
				// tall that its gravity later pins to the bottom.
				fl2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) (30 * density));
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp1.setMargins((int) (2 * density),getResources().getDimensionPixelOffset(R.dimen.px204), (int) (2 * density), 0);
				break;
			case 1: // 第二个
				view.setReflection(true); // 显示倒影
				lp1 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.px404),getResources().getDimensionPixelOffset(R.dimen.px246));
				fl1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				fl2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) (30 * density));
				lp1.addRule(RelativeLayout.BELOW,lastView.getId());
				lp1.addRule(RelativeLayout.RIGHT_OF,i-1);
				lp1.setMargins((int) (2 * density),getResources().getDimensionPixelOffset(R.dimen.px32), 0, 0);
				break;
			case 2: // 第三个
				view.setReflection(true); // 显示倒影
				lp1 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.px404),getResources().getDimensionPixelOffset(R.dimen.px246));
				fl1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				fl2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) (30 * density));
				lp1.addRule(RelativeLayout.BELOW,i-1);
				lp1.addRule(RelativeLayout.RIGHT_OF,lastView.getId());
				lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px32),getResources().getDimensionPixelOffset(R.dimen.px32), 0, 0);
				break;
			case 3: // 第四个
				view.setReflection(true); // 显示倒影
				lp1 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.px412),getResources().getDimensionPixelOffset(R.dimen.px672));
				fl1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				fl2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) (30 * density));
				lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp1.addRule(RelativeLayout.RIGHT_OF,lastView.getId());
				lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px32), getResources().getDimensionPixelOffset(R.dimen.px204), (int) (2 * density), 0);
				break;
			default:
				view.setReflection(true); // 显示倒影
				lp1 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.px412),getResources().getDimensionPixelOffset(R.dimen.px672));
				fl1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				fl2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) (30 * density));
				lp1.addRule(RelativeLayout.RIGHT_OF,lastView.getId());
					// Tiles 4 and 5 get no right margin, while tiles from index 6 on get 10 times
					// density; with density 1.5 that is 15 pixels.
					if(i <= 5){
						lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px32), getResources().getDimensionPixelOffset(R.dimen.px204), 0, 0);
					}else{
						lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px32), getResources().getDimensionPixelOffset(R.dimen.px204), (int) (10 * density), 0);
					} 
				break;
		}
		
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		//从网络加载图片
		if(!StringUtils.isEmpty(map.get("picPath").toString()) && map.get("picPath").toString().startsWith("http")){
			CommonImageLoader.getInstance(this).loaderImage(map.get("picPath").toString(), imageView);
		}else if(!StringUtils.isEmpty(map.get("picPath").toString())){
			imageView.setBackgroundResource(ImageHelper.getDrawable(this, map.get("picPath").toString()));
		}else{
			imageView.setBackground(getResources().getDrawable(R.drawable.lz_default_user_image));
		}
		
		fl1.gravity = Gravity.CENTER ;
		// The image and caption are neither focusable nor clickable, so focus and clicks go to the
		// ReflectItemView itself.
		imageView.setFocusable(false);
		imageView.setClickable(false);
		view.addView(imageView,fl1);
		
		fl2.gravity = Gravity.BOTTOM;
		
		TextView textView = new TextView(this);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setBackgroundColor(getResources().getColor(R.color.ReflectItemView_bottom_textview_bg));
		textView.setText(map.get("sectionName").toString());
		textView.setGravity(Gravity.CENTER);
		textView.setFocusable(false);
		textView.setClickable(false);
		textView.setSingleLine(true);
		view.addView(textView,fl2);
		
		// The target screen is chosen by comparing sectionName with fixed labels, not by
		// sectionType. The courseware label opens CourseWareGradeCourseActivity, the micro-lesson
		// label opens MicroLessonActivity without a sectionType extra, and every other name opens
		// InformationActivity. The courseware screen receives the name under sectionName, while
		// the others receive it under title.
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// 课件
				if("教材课件".equals(map.get("sectionName").toString())){
					Intent it = new Intent(MainActivity.this,CourseWareGradeCourseActivity.class);
					it.putExtra("sectionName", map.get("sectionName").toString());
					it.putExtra("sectionId",map.get("sectionId").toString());
					it.putExtra("sectionType",map.get("sectionType").toString());
					startActivity(it);
				}else if("微课视频".equals(map.get("sectionName").toString())){
					Intent it = new Intent(MainActivity.this,MicroLessonActivity.class);
					it.putExtra("title", map.get("sectionName").toString());
					it.putExtra("sectionId",map.get("sectionId").toString());
					startActivity(it);
				}else if("本地动态".equals(map.get("sectionName").toString())){
					Intent it = new Intent(MainActivity.this,InformationActivity.class);
					it.putExtra("title", map.get("sectionName").toString());
					it.putExtra("sectionId",map.get("sectionId").toString());
					it.putExtra("sectionType",map.get("sectionType").toString());
					startActivity(it);
				}else{
					Intent it = new Intent(MainActivity.this,InformationActivity.class);
					it.putExtra("title", map.get("sectionName").toString());
					it.putExtra("sectionId",map.get("sectionId").toString());
					it.putExtra("sectionType",map.get("sectionType").toString());
					startActivity(it);
				}
				System.out.println("点击事件");
			} 
		});
		
		// 监听事件
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				System.out.println("动态新增的获取焦点");
				// A focused tile gets 5 pixels of padding and a focus background, and is brought
				// to the front so it draws above its neighbours. MainUpView is then asked to frame
				// it at 1.2 scale. Losing focus undoes the padding, background and frame.
				if(hasFocus){
					lastSelectedView = v;
					v.setPadding(5, 5, 5, 5);
					v.setBackground(getResources().getDrawable(R.drawable.lz_onfocus_rectangle));
					v.bringToFront();
					mainUpView1.setFocusView(v,1.2f);
				}else{
					v.setPadding(0, 0, 0, 0);
			        // 移除焦点就将背景清空
					v.setBackgroundColor(getResources().getColor(R.color.transparent));
			        mainUpView1.setUnFocusView(v);
				}
			}
		});
		mainLayout.addView(view, lp1);
		return view;
	}
	
	/**
	 * 异步消息请求获取栏目列表
	 * */
	private void getFirstSection(String provinceCode,String cityCode,String areaCode,String schoolId,String roleId){
        // getFirstSection sends the same query as getData but also reads infoId, title and content
        // for each item, and derives picUrl from content with StringUtils.getImageUrl. It has no
        // fallback: a failure or non-200 code only closes the loading dialog. A parse error
        // partway keeps the entries already appended to dataList but adds no tiles.
        RequestParams params = new RequestParams();
		params.addQueryStringParameter("roleId", roleId);
		params.addQueryStringParameter("provinceId", provinceCode);
		params.addQueryStringParameter("cityId", cityCode);
		params.addQueryStringParameter("areaId", areaCode);
		params.addQueryStringParameter("schoolId", schoolId);
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON+CommonURL.GET_SECTION_LIST_URL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				LoadDialogView.disLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> mResponseInfo) {
				LoadDialogView.disLoadingDialog();
				MyLog.i(mResponseInfo.result);
				try {
					if(!StringUtils.isEmpty(mResponseInfo.result)){
						JSONObject resultObj = new JSONObject(mResponseInfo.result);
						if(resultObj.has("code") && "200".equals(resultObj.getString("code"))){
							if(resultObj.has("result")){ 
								JSONArray arrList = resultObj.getJSONArray("result");
								for(int i = 0; i < arrList.length() ; i ++){
									JSONObject arrObj = arrList.getJSONObject(i);
									Map<String,Object> map = new HashMap<String,Object>();
									map.put("sectionId", arrObj.getString("sectionId"));
									map.put("sectionName", arrObj.getString("sectionName"));
									map.put("sectionType", arrObj.getString("sectionType"));
									map.put("picPath", arrObj.getString("picPath"));
									map.put("infoId",arrObj.getString("infoId"));
									map.put("title", arrObj.getString("title"));
									map.put("content", arrObj.getString("content"));
									map.put("picUrl", StringUtils.getImageUrl(arrObj.getString("content")));
									dataList.add(map);
								}
								View lastView = null;
								for(int i = 0 ; i < dataList.size() ; i ++){
									lastView = addView(i, lastView);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 从登录界面返回的回调
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 登录成功回调
		if(requestCode == requestCodeForLogin){ // 从登录界面回调
			// GlobalVariables.RESULT_OK is the result code treated as a successful login. Any other result, including
			// backing out, marks the user as logged out.
			if(resultCode == GlobalVariables.RESULT_OK){
				// The popup is dismissed first, because login can be started from its login entry
				// while the popup is still shown.
				dismissSettingChoicePopupWindow();
				showToast("亲,您已经成功登录，请体验",Toast.LENGTH_SHORT);
				CommonImageLoader.getInstance(activity).loalerCircleAvatarImage(LoginInfo.getInstance().getUserHeadUrl(activity), userHead, 2, Color.WHITE);
				userName.setText(LoginInfo.getInstance().getUserName(activity));
				// The flag is set here so that later popup and header clicks treat the user as
				// logged in.
				GlobalVariables.IS_LOGIN = true;
				// Old tiles and entries are removed before refetching, because getData appends to
				// dataList and lays out the whole list.
				mainLayout.removeAllViews();
				dataList.clear();
				// 重新请求数据进行刷新
				// 家长身份请求后台数据
				if("1".equals(LoginInfo.getInstance().getUserRole(activity)) || "3".equals(LoginInfo.getInstance().getUserRole(activity))){
					getData(ParentInfo.getInstance().getProvinceCode(activity), ParentInfo.getInstance().getCityCode(activity), ParentInfo.getInstance().getCountryCode(activity), "", LoginInfo.getInstance().getUserRole(activity));
				}else if("2".equals(LoginInfo.getInstance().getUserRole(activity)) || "5".equals(LoginInfo.getInstance().getUserRole(activity))){ // 老师请求数据
					getData(TeacherInfo.getInstance().getProvinceCode(activity), TeacherInfo.getInstance().getCityCode(activity), TeacherInfo.getInstance().getCountryCode(activity), TeacherInfo.getInstance().getSchoolId(activity), LoginInfo.getInstance().getUserRole(activity));
				}else{  // 管理员发送请求
					getData(ManagerInfo.getInstance().getProvinceCode(activity), ManagerInfo.getInstance().getCityCode(activity), ManagerInfo.getInstance().getCountryCode(activity), ManagerInfo.getInstance().getSchoolId(activity), LoginInfo.getInstance().getUserRole(activity));
				}
			}else{ // 退出 或者未登录
				GlobalVariables.IS_LOGIN = false;
			}
		}
	}

	/* 
	 * 点击返回键时触发 
	 */
	@Override
	public void onBackPressed() {
	   // Back never closes the screen directly; it always opens the exit confirmation dialog.
	   openExitDialog();
	}
	
	// 退出系统提示
	TextView cancelBtn,yesBtn;

	private void openExitDialog(){
		// A new dialog is built on each back press. Its buttons are stored in cancelBtn and yesBtn
		// so the shared focus listener can restyle them by id.
		final Dialog dialog = new Dialog(this,R.style.ActivityDialog);  
		dialog.setContentView(R.layout.lz_exit_dialog);
		dialog.setCanceledOnTouchOutside(false);
		
		Window window = dialog.getWindow(); 
		
		cancelBtn = (TextView)window.findViewById(R.id.cancel_btn);
		yesBtn = (TextView)window.findViewById(R.id.exit_btn);
		cancelBtn.setOnFocusChangeListener(myFocusChangListener);
		yesBtn.setOnFocusChangeListener(myFocusChangListener);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss(); 
			}
		});
		
		yesBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				try{
	    			EmpApplication.getInstance().exit();  
	    			dialog.dismiss();  
	    			
	    		}catch(Exception e ){
	    			e.printStackTrace();
	    		}
			}
		});
		
		// Focus starts on cancel, so confirming without moving focus keeps the app running.
		cancelBtn.requestFocus();
		
		dialog.show();

		// The listener is attached after show but still fires on any later dismiss. It restores
		// the focus frame to the last tile when one was focused.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				if(lastSelectedView != null){
					mainUpView1.setFocusView(lastSelectedView,1.2f);
				}
			}
		});
	}
	
	//个人信息点击按钮焦点变换
	private View.OnFocusChangeListener myFocusChangListener = new View.OnFocusChangeListener() {

		// Shared listener for the header, popup and exit-dialog controls. It hides the MainUpView
		// frame on every focus change among them, since these controls show focus through their
		// own backgrounds instead.
		@Override
		public void onFocusChange(View view, boolean hasFouce) {
			mainUpView1.setVisibility(View.GONE); // 将边框消失
			switch(view.getId()){
				case R.id.username:
					// Focusing the name or the settings icon clears lastSelectedView, so closing
					// the exit dialog afterwards does not move the frame back onto a tile.
					if(hasFouce){
						lastSelectedView = null;
						userName.setBackgroundResource(R.drawable.lz_commen_item_bg);
					}else{
						userName.setBackgroundResource(R.drawable.lz_foucschange_bg_none);
					}
					break;
				case R.id.setting_icon_btn:
					if(hasFouce){
						lastSelectedView = null;
					}
					break;
				case R.id.cancel_btn:
					// cancelBtn and yesBtn are the fields set by openExitDialog, so these cases
					// rely on that dialog having been built.
					if(hasFouce){
						cancelBtn.setBackgroundResource(R.drawable.lz_exit_dialog_cancel_btn_selector);
					}else{
						cancelBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
					}
					break;
				case R.id.exit_btn:
					if(hasFouce){
						yesBtn.setBackgroundResource(R.drawable.lz_exit_dialog_confirm_btn_selector);
					}else{
						yesBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
					}
					break;
				case R.id.logout_app:
					if(hasFouce){
						view.setBackgroundResource(R.drawable.lz_commen_item_bg);
					}else{
						view.setBackgroundResource(R.drawable.lz_foucschange_bg_none);
					}
					break;
				case R.id.login_app: // 登录按钮
					if(hasFouce){
						view.setBackgroundResource(R.drawable.lz_commen_item_bg);
					}else{
						view.setBackgroundResource(R.drawable.lz_foucschange_bg_none);
					}
					break;
				case R.id.exit_app: // 退出应用按钮
					if(hasFouce){
						view.setBackgroundResource(R.drawable.lz_commen_item_bg);
					}else{
						view.setBackgroundResource(R.drawable.lz_foucschange_bg_none);
					}
					break;
			}
			
		}
	};
	
	/**
	 * Kept so onDestroy can unregister the same instance that registerMessageReceiver registered.
	 */
	private DBLocationReceiver bdReceiver;
	
	/**
	 * Unregistering comes before super.onDestroy and pairs with the registration made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(bdReceiver);
		super.onDestroy();
	}
	
	/**
     * 动态注册广播
     * */
    public void registerMessageReceiver() {
    	// The receiver listens only for the location-success action defined in GlobalVariables.
    	bdReceiver = new DBLocationReceiver();
    	IntentFilter filter = new IntentFilter();
	    filter.addAction(GlobalVariables.BD_LOCATION_SUCCESS_ACTION); // 定位成功
	    registerReceiver(bdReceiver, filter);
    }

    /**
	 * 定位成功接收广播
	 * */
	public class DBLocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// On a location update, the grid is rebuilt from freshly read location codes as role
			// "0". Unlike onCreate, empty codes are sent as they are, without the 00000000
			// substitution. The rebuild runs whether or not a user is logged in.
			if(intent.getAction().equals(GlobalVariables.BD_LOCATION_SUCCESS_ACTION)){  // 定位成功
				
				String userRole = "0"; 
				// 请求参数
				String provinceCode = PreferenceUtil.readString(activity, GlobalVariables.BDLOCATION_FILE, GlobalVariables.BDLOCATION_FILE_PROVINCE_CODE_KEY);  // 省code
				String cityCode = PreferenceUtil.readString(activity, GlobalVariables.BDLOCATION_FILE, GlobalVariables.BDLOCATION_FILE_CITY_CODE_KEY); // 市code
				String areaCode = PreferenceUtil.readString(activity, GlobalVariables.BDLOCATION_FILE, GlobalVariables.BDLOCATION_FILE_AREA_CODE_KEY);
				
				dataList.clear();
				
				mainLayout.removeAllViews();
				
				getData(provinceCode,cityCode,areaCode,"",userRole);  // 从服务器获取数据
			}
		}
	}
}
