/*
 * Shows one page of micro-lesson videos for the source, grade, course and species passed in the
 * intent. The page is fetched by a JSON POST and laid out as focusable tiles in two staggered rows
 * for remote-control navigation. Paging follows focus: pressing left on the first column, pressing
 * right on the last column, or focusing an invisible trailing tile calls turnPage. turnPage moves
 * pageNum, clears dataList and runs initData again. Clicking a tile stores it in the play history
 * database and starts the video player.
 */
package com.cytalix.wisdomedu.activity.microLesson;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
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
import com.cytalix.wisdomedu.activity.vitamio.VideoViewBuffer;
import com.cytalix.wisdomedu.constant.GlobalVariables;
import com.cytalix.wisdomedu.db.PlayHistorySQLiteService;
import com.cytalix.wisdomedu.entity.LoginInfo;
import com.cytalix.wisdomedu.util.CommonImageLoader;
import com.cytalix.wisdomedu.util.ImageHelper;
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
import org.json.JSONObject;

/**
 * 微课视频列表
 */
public class MicroLessonListActivity extends BaseActivity {
	private String sourceId = ""; // 资源来源
	private String gradeId = ""; // 年级id
	private String courseId = ""; // 学科id
	private String speciesId = ""; // 分类id

	/**
	 * Holds only the current page, because turnPage clears it before each reload. A tile's view id
	 * is its index here plus one.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>(); // 数据集合
	HttpUtils http = new HttpUtils(); // 网络类

	private MainUpView mainUpView1; // 特效边框
	private MainLayout mainLayout;
	/**
	 * Index in dataList of the tile that last gained focus. After a page change, its parity picks
	 * which row gets focus.
	 */
	private int focusIndex = 0; // 当前获得焦点的视图
	/**
	 * True when the last response returned at least pageSize items; a shorter page means there is
	 * no next page.
	 */
	private boolean hasMore = false; // 是否还有更多数据
	/**
	 * Direction of the last page change. It puts focus at the start (1) or the end (2) of the new
	 * page.
	 */
	private int type = 1; // 1 向下加载 , 2 向上加载
	private TextView noResult; // 无结果时提示

	private PlayHistorySQLiteService historySQLiteService; // 播放历史记录
	private float density; // 屏幕密度
	private TextView play_history_btn; // 播放历史
	/**
	 * User key for play history when not logged in; onCreate replaces it with the login open id.
	 */
	private String userId = "wisdomedu";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);
		this.activity = this;
		LoadDialogView.createLoadingDialog(activity, "正在加载中，请稍等...");
		setContentView(R.layout.lz_activity_micro_lesson_list);
		sourceId = getIntent().getStringExtra("sourceId");
		gradeId = getIntent().getStringExtra("gradeId");
		courseId = getIntent().getStringExtra("courseId");
		speciesId = getIntent().getStringExtra("speciesId");
		historySQLiteService = new PlayHistorySQLiteService(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Density turns the 30 dp caption height in addView into pixels; for example, density 1.5
		// gives 45 px.
		density = dm.density;
		if (GlobalVariables.IS_LOGIN) {
			userId = LoginInfo.getInstance().getOpenId(activity);
		}
		// Resets paging so every opening starts at page 1 with 10 items per page.
		pageNum = 1;
		pageSize = 10;
		initView();
		initData();
	}

	private void initView() {
		noResult = (TextView) findViewById(R.id.no_result_textview);
		mainUpView1 = (MainUpView) findViewById(R.id.mainUpView1);
		mainLayout = (MainLayout) findViewById(R.id.mainLayout);
		play_history_btn = (TextView) findViewById(R.id.play_history_btn);
		play_history_btn.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				play_history_btn.setBackgroundResource(hasFocus ? R.drawable.lz_commen_item_bg : R.drawable.lz_foucschange_bg_none);
			}
		});
		play_history_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 播放历史
				startActivity(new Intent(activity, MicroLessonHistoryActivity.class));
			}
		});
	}

	// 请求微课视频
	private void initData() {
		try {
			RequestParams param = new RequestParams();
			JSONObject JsonInfo = new JSONObject();
			JsonInfo.put("StreamingNo", StringUtils.getStringRandom(32));
			JsonInfo.put("TimeStamp", StringUtils.getTimeStamp());
			JsonInfo.put("AppId", "YOUR_APP_ID");
			JsonInfo.put("Source", "YXT-TV");
			JsonInfo.put("Res_source", sourceId); // 资源来源
			JsonInfo.put("GradeId", gradeId);
			JsonInfo.put("CoursesId", courseId);
			JsonInfo.put("ResourceSpeciesId", speciesId);
			JsonInfo.put("ExtensionName", "MP4|FLV"); // 只要视频
			// Page number and limit are sent as strings, e.g. "2" and "10".
			JsonInfo.put("Page_num", pageNum + "");
			JsonInfo.put("Limit", pageSize + "");
			// Sign is read from a stored preference, not computed from the other fields here.
			JsonInfo.put("Sign", PreferenceUtil.readString(activity, "video_center_sign", "video_center_sign_key")); // 签名
			param.addBodyParameter("JsonInfo", JsonInfo.toString());
			// Cache size 0, so repeated requests for the same page are not answered from xUtils'
			// response cache.
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8081/ecp/resources_share", param,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception, String message) {
							LoadDialogView.disLoadingDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try {
								// The response must be a JSON array of resource objects. A parse
								// error stops at the bad item but keeps the items already added.
								JSONArray jArray = new JSONArray(response.result);
								for (int j = 0; j < jArray.length(); j++) {
									JSONObject detailJObj = jArray.getJSONObject(j);
									Map<String, Object> detailMap = new HashMap<String, Object>();
									for (String key : new String[] { "ResourceId", "ResourceName", "ResourceUrl",
											"ResourceIcon", "ResourceSize", "ExtensionName" }) {
										// getString throws when a key is missing, which ends
										// parsing at that item.
										detailMap.put(key, detailJObj.getString(key));
									}
									dataList.add(detailMap);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Old tiles, including any trailing tile, are removed only when the
							// new page has data.
							if (dataList.size() > 0) {
								mainLayout.removeAllViews();
							} else {
								// The no-result text appears only on the first page; an empty
								// later page just shows the toast.
								if (pageNum == 1) {
									noResult.setVisibility(View.VISIBLE);
								}
								showToast("暂无微课视频.", 500);
							}
							// With pageSize 10, a 10-item page sets hasMore and a 7-item page
							// clears it.
							hasMore = dataList.size() >= pageSize;
							for (int i = 0; i < dataList.size(); i++) {
								addView(dataList.get(i), i);
							}
							if (dataList.size() > 0) {
								if (type == 1) {
									// Going forward, focus lands in the first column on the same
									// row as before: even (top) goes to 0, odd (bottom) goes to 1,
									// and a single tile gets 0. For example, focusIndex 9 becomes
									// 1.
									focusIndex = (focusIndex % 2) == 0 || dataList.size() == 1 ? 0 : 1;
								} else {
									// Going back, focus lands in the last column: a top-row focus
									// goes to size-2 and a bottom-row focus goes to size-1. For
									// example, size 10 with focusIndex 0 gives 8.
									focusIndex = (focusIndex % 2) == 0 ? dataList.size() - 2 : dataList.size() - 1;
								}
								// Child index matches dataList index here because the tiles were
								// just added in order to an emptied layout.
								mainLayout.getChildAt(focusIndex).requestFocus();
								if (hasMore) {
									// The trailing tile sits after the last real tile, so moving
									// right past the end focuses it and loads the next page.
									addLastView(dataList.size());
								}
							}
							LoadDialogView.disLoadingDialog();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			LoadDialogView.disLoadingDialog();
		}
	}

	/**
	 * Builds one tile: a cover image that fills it and a single-line caption along the bottom. The
	 * tile is placed by RelativeLayout rules that refer to neighbouring tiles by id (index + 1).
	 */
	private void addView(final Map<String, Object> map, final int index) {
		ReflectItemView view = new ReflectItemView(this); // 列表项
		view.setFocusable(true);
		view.setClickable(true);
		view.setFocusableInTouchMode(true);
		// Ids start at 1, so index i has id i+1; the layout rules below rely on this.
		view.setId(index + 1);
		view.setDrawShape(true);

		LayoutParams lp1 = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.px400),
				getResources().getDimensionPixelOffset(R.dimen.px300));
		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (30 * density));
		// 上下交错排列
		if (index % 2 == 0) {
			if (index == 0) {
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				lp1.addRule(RelativeLayout.RIGHT_OF, index);
			}
			lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px16), getResources()
					.getDimensionPixelOffset(R.dimen.px204), getResources().getDimensionPixelOffset(R.dimen.px16), 0);
		} else {
			// Only bottom-row tiles draw a reflection.
			view.setReflection(true); // 设置倒影
			if (index == 1) {
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				lp1.addRule(RelativeLayout.RIGHT_OF, index - 2);
			}
			lp1.addRule(RelativeLayout.BELOW, index);
			lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px16), getResources()
					.getDimensionPixelOffset(R.dimen.px32), getResources().getDimensionPixelOffset(R.dimen.px16), 0);
		}
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		// 设置列表项Logo
		String icon = map.get("ResourceIcon").toString();
		if (icon.startsWith("http")) {
			CommonImageLoader.getInstance(this).loaderRoundImage(icon, imageView, 12);
		} else if (StringUtils.isEmpty(icon)) {
			imageView.setBackgroundColor(getResources().getColor(R.color.bg_blue));
		} else {
			imageView.setBackgroundResource(ImageHelper.getDrawable(this, icon));
		}
		fl1.gravity = Gravity.CENTER;
		view.addView(imageView, fl1);

		fl2.gravity = Gravity.BOTTOM;
		TextView textView = new TextView(this);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setBackgroundColor(getResources().getColor(R.color.ReflectItemView_bottom_textview_bg));
		textView.setText(map.get("ResourceName").toString());
		textView.setGravity(Gravity.LEFT | Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setPadding(5, 0, 5, 0);
		view.addView(textView, fl2);

		// 单击播放，并记入播放历史
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The history row is written before the player starts, tagged "microlesson" and
				// the current userId.
				historySQLiteService.insertVideo(map.get("ResourceId").toString(), map.get("ResourceName").toString(),
						map.get("ResourceUrl").toString(), map.get("ResourceIcon").toString(),
						map.get("ResourceSize").toString(), map.get("ExtensionName").toString(), "microlesson", userId);
				VideoViewBuffer.invoke(activity, map.get("ResourceUrl").toString(), "", "",
						map.get("ResourceName").toString(), true, map.get("ResourceIcon").toString());
			}
		});

		view.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The index recorded here drives onKeyDown paging and focus placement after a
					// reload. bringToFront keeps the enlarged tile drawn above its neighbours.
					focusIndex = index;
					v.setPadding(5, 5, 5, 5);
					v.setBackground(getResources().getDrawable(R.drawable.lz_onfocus_rectangle));
					v.bringToFront();
					mainUpView1.setFocusView(v, 1.2f); // 1.2f当前view被拉伸的比例。
				} else {
					v.setPadding(0, 0, 0, 0);
					v.setBackgroundColor(getResources().getColor(R.color.transparent));
					mainUpView1.setUnFocusView(v);
				}
			}
		});
		mainLayout.addView(view, lp1);
	}

	// 添加一个不可见的View来定位focus，获得焦点时加载下一页
	private void addLastView(int index) {
		// Zero-size, so it is invisible yet focusable. With id index+1 and RIGHT_OF index, it
		// follows the last real tile; for example, 10 tiles give id 11 placed right of id 10.
		ReflectItemView view = new ReflectItemView(this);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setId(index + 1);
		LayoutParams lp1 = new LayoutParams(0, 0);
		lp1.addRule(RelativeLayout.RIGHT_OF, index);
		view.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Focus arrives here when the user moves right past the last column.
					turnPage(1);
				}
			}
		});
		mainLayout.addView(view, lp1);
	}

	// 翻页：1 下一页，2 上一页
	private void turnPage(int to) {
		// Going forward needs hasMore, and going back needs pageNum above 1. Otherwise only a
		// toast is shown and no state changes.
		if (to == 1 ? !hasMore : pageNum == 1) {
			showToast(to == 1 ? "亲，已经是最后一页了" : "亲，已经是第一页了", 500);
			return;
		}
		type = to;
		LoadDialogView.createLoadingDialog(activity, "正在加载中，请稍等...");
		// pageNum changes before the request is sent; for example, going back from page 2 makes it
		// 1.
		pageNum += to == 1 ? 1 : -1;
		dataList.clear();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Left on either tile of the first column goes back a page, and right on either tile of
		// the last column goes forward. The key still reaches the default handler afterwards. For
		// example, with 10 items, right on focusIndex 8 or 9 loads the next page.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && (focusIndex == 0 || focusIndex == 1)) {
			turnPage(2);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				&& (focusIndex == dataList.size() - 1 || focusIndex == dataList.size() - 2)) {
			turnPage(1);
		}
		return super.onKeyDown(keyCode, event);
	}
}
