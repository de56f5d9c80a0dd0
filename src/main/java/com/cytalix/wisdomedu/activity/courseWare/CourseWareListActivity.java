/*
 * Shows one page of courseware resources for a chosen grade, subject, edition and volume on a
 * D-pad driven screen, and opens the item the user picks. onCreate reads the selection from the
 * Intent. initData then posts a paged request, and its callback fills dataList, rebuilds
 * mainLayout through addView and puts focus back on a sensible item. Paging follows focus:
 * onKeyDown at the first or last column, or focus reaching the zero-size view from addLastView,
 * changes pageNum and type, clears dataList and calls initData again. A click goes to openFile,
 * which records play history and starts a viewer chosen by file type, while focusIndex, type and
 * hasMore carry state between these steps.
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
import com.cytalix.wisdomedu.util.FileOpenHelper;
import com.cytalix.wisdomedu.util.ImageHelper;
import com.cytalix.wisdomedu.util.PreferenceUtil;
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
 * 教材课件列表
 */
public class CourseWareListActivity extends BaseActivity {
	/**
	 * The four ids stay empty strings when the Intent has no "gradeId" extra, and they are sent to
	 * the server as they are.
	 */
	private String gradeId = ""; // 年级id
	private String courseId = ""; // 学科id
	private String versionId = ""; // 版本id
	private String volumeId = ""; // 册id

	/**
	 * Holds only the current page; callers clear it before each new request, and the response
	 * callback refills it.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>(); // 数据集合
	HttpUtils http = new HttpUtils(); // 网络类

	private MainUpView mainUpView1; // 特效边框
	private MainLayout mainLayout;
	/**
	 * Each item's focus listener sets this to that item's index; its parity gives the row (even
	 * top, odd bottom), and its value decides when D-pad left or right turns the page.
	 */
	private int focusIndex = 0; // 当前获得焦点的视图
	private boolean hasMore = false; // 是否还有更多数据
	/**
	 * Read after a page loads to place focus: 1 lands on the first column and 2 on the last
	 * column, in both cases keeping the current row.
	 */
	private int type = 1; // 1 向下加载 , 2 向上加载
	private TextView noResult; // 无结果时提示

	private PlayHistorySQLiteService historySQLiteService; // 播放历史记录
	private float density; // 屏幕密度
	private TextView play_history_btn; // 播放历史
	/**
	 * Used as the owner of play-history records, and replaced by the login open id when a user is
	 * logged in.
	 */
	private String userId = "wisdomedu";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);
		this.activity = this;
		// The dialog is closed by the request callbacks or by initData's catch block.
		LoadDialogView.createLoadingDialog(activity, "正在加载中，请稍等...");
		setContentView(R.layout.lz_activity_course_ware_list);
		if (getIntent().hasExtra("gradeId")) {
			gradeId = getIntent().getStringExtra("gradeId");
			courseId = getIntent().getStringExtra("courseId");
			versionId = getIntent().getStringExtra("versionId");
			volumeId = getIntent().getStringExtra("volumeId");
		}
		historySQLiteService = new PlayHistorySQLiteService(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		if (GlobalVariables.IS_LOGIN) {
			userId = LoginInfo.getInstance().getOpenId(activity);
		}
		// With 10 items per page, a full page fills five columns of two items each.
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
				if (hasFocus) {
					play_history_btn.setBackgroundResource(R.drawable.lz_commen_item_bg);
				} else {
					play_history_btn.setBackgroundResource(R.drawable.lz_foucschange_bg_none);
				}
			}
		});
		play_history_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 播放历史
				Intent it = new Intent(activity, CourseWareHistoryActivity.class);
				startActivity(it);
			}
		});
	}

	// 请求教材课件
	private void initData() {
		try {
			RequestParams param = new RequestParams();
			JSONObject JsonInfo = new JSONObject();
			// Each request carries a fresh 32-character random serial number and the current
			// timestamp.
			JsonInfo.put("StreamingNo", StringUtils.getStringRandom(32));
			JsonInfo.put("TimeStamp", StringUtils.getTimeStamp());
			JsonInfo.put("AppId", "YOUR_APP_ID");
			JsonInfo.put("Source", "YXT-TV");
			JsonInfo.put("GradeId", gradeId);
			JsonInfo.put("VersionId", versionId);
			JsonInfo.put("CoursesId", courseId);
			JsonInfo.put("CourseListId", volumeId);
			JsonInfo.put("ResourceSpeciesId", "T01,T002;");
			JsonInfo.put("ExtensionName", "MP4|DOC|PPT|PDF|EXCEL");
			JsonInfo.put("Res_channel", "2"); // 资源渠道
			JsonInfo.put("IsCount_size", "1");
			JsonInfo.put("Page_num", pageNum + "");
			JsonInfo.put("Limit", pageSize + "");
			// The signature is read from stored preferences, not computed here.
			JsonInfo.put("Sign", PreferenceUtil.readString(activity, "video_center_sign", "video_center_sign_key")); // 签名
			param.addBodyParameter("JsonInfo", JsonInfo.toString());
			// A cache size of 0 makes every page request go to the server instead of reusing an
			// earlier response.
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8081/ecp/resources_share",
					param,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception, String message) {
							// A failure only closes the dialog, so the previous grid stays on
							// screen and no message is shown.
							LoadDialogView.disLoadingDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							String t = response.result;
							try {
								if (!StringUtils.isEmpty(t)) {
									// The body is expected to be a JSON array of flat objects.
									// Every key is read with getString, so one missing key throws
									// JSONException and ends the loop, but items added before it
									// stay in dataList and are still shown below.
									JSONArray jArray = new JSONArray(t);
									if (jArray != null && jArray.length() > 0) {
										for (int j = 0; j < jArray.length(); j++) {
											JSONObject detailJObj = jArray.getJSONObject(j);
											Map<String, Object> detailMap = new HashMap<String, Object>();
											detailMap.put("ResourceId", detailJObj.getString("ResourceId"));
											detailMap.put("Duration", detailJObj.getString("Duration"));
											detailMap.put("ResourceName", detailJObj.getString("ResourceName"));
											detailMap.put("ResourceUrl", detailJObj.getString("ResourceUrl"));
											detailMap.put("ResourceIcon", detailJObj.getString("ResourceIcon"));
											detailMap.put("ResourceSize", detailJObj.getString("ResourceSize"));
											detailMap.put("ResSourceName", detailJObj.getString("ResSourceName"));
											detailMap.put("UpdateTime", detailJObj.getString("UpdateTime"));
											detailMap.put("Browse_count", detailJObj.getString("Browse_count"));
											detailMap.put("HLSUrl", detailJObj.getString("HLSUrl"));
											detailMap.put("IsFree", detailJObj.getString("IsFree"));
											detailMap.put("ResourceSpeciesId", detailJObj.getString("ResourceSpeciesId"));
											detailMap.put("ExtensionName", detailJObj.getString("ExtensionName"));
											detailMap.put("KnowledgePoint", detailJObj.getString("KnowledgePoint"));
											dataList.add(detailMap);
										}
									} else {
										// The no-result text appears only for the first page; a
										// later empty page shows just the toast.
										if (pageNum == 1) {
											noResult.setVisibility(View.VISIBLE);
										}
										showToast("暂无教材课件.", 500);
									}
								} else {
									if (pageNum == 1) {
										noResult.setVisibility(View.VISIBLE);
									}
									showToast("暂无教材课件.", 500);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								if (pageNum == 1) {
									noResult.setVisibility(View.VISIBLE);
								}
								showToast("暂无教材课件.", 500);
							}
							// Old views, including the trailing zero-size view, are removed only
							// when new data arrived, so an empty page leaves the previous grid in
							// place.
							if (dataList.size() > 0) {
								mainLayout.removeAllViews();
							}
							// A full page is taken to mean another page may exist: 10 items with
							// pageSize 10 sets hasMore, while 7 items clears it.
							if (dataList.size() >= pageSize) {
								hasMore = true;
							} else {
								hasMore = false;
							}
							for (int i = 0; i < dataList.size(); i++) {
								addView(dataList.get(i), i);
							}
							if (dataList.size() > 0) {
								if (type == 1) {
									// Going forward keeps the row. An even focusIndex (top row)
									// moves focus to item 0, and an odd one moves it to item 1, or
									// to item 0 when the page has a single item.
									if ((focusIndex % 2) == 0) {
										focusIndex = 0;
									} else {
										if (dataList.size() > 1) {
											focusIndex = 1;
										} else {
											focusIndex = 0;
										}
									}
									// getChildAt matches the list index because addView appended
									// the items in order to a layout that had just been emptied.
									mainLayout.getChildAt(focusIndex).requestFocus();
									// The zero-size view is appended after the last item only when
									// hasMore is set, so moving focus past the last column reaches
									// it.
									if (hasMore) {
										addLastView(dataList.size());
									}
								} else {
									// Going back lands on the last column in the same row: with 10
									// items, an even index gives 8 and an odd one gives 9.
									if ((focusIndex % 2) == 0) {
										focusIndex = dataList.size() - 2;
									} else {
										focusIndex = dataList.size() - 1;
									}
									mainLayout.getChildAt(focusIndex).requestFocus();
									if (hasMore) {
										addLastView(dataList.size());
									}
								}
							}
							LoadDialogView.disLoadingDialog();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
			if (pageNum == 1) {
				noResult.setVisibility(View.VISIBLE);
			}
			showToast("暂无教材课件.", 500);
			LoadDialogView.disLoadingDialog();
		}
	}

	private void addView(final Map<String, Object> map, final int index) {
		ReflectItemView view = new ReflectItemView(this); // 列表项
		view.setFocusable(true);
		view.setClickable(true);
		view.setFocusableInTouchMode(true);
		// Ids start at 1, so item i has id i+1, and the layout rules below refer to neighbours by
		// these ids.
		view.setId(index + 1);
		view.setDrawShape(true);

		LayoutParams lp1 = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.px400),
				getResources().getDimensionPixelOffset(R.dimen.px300));
		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// 30 dp converted to pixels, for example 45 px at density 1.5.
		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (30 * density));
		// Items fill a two-row grid column by column: even indexes go in the top row and odd ones
		// in the bottom row, so column k holds items 2k and 2k+1.
		switch (index % 2) {
		case 0:
			if (index == 0) {
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				// Id index belongs to item index-1, the bottom item of the previous column, so
				// item 2 starts a new column to the right of item 1.
				lp1.addRule(RelativeLayout.RIGHT_OF, index);
			}
			lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px16), getResources()
					.getDimensionPixelOffset(R.dimen.px204), getResources().getDimensionPixelOffset(R.dimen.px16), 0);
			break;
		case 1:
			view.setReflection(true); // 设置倒影
			// A bottom item sits below id index, which is the top item of its own column. Later
			// bottom items also sit right of id index-2, the bottom item of the previous column:
			// item 3 goes below item 2 and right of item 1.
			if (index == 1) {
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp1.addRule(RelativeLayout.BELOW, index);
			} else {
				lp1.addRule(RelativeLayout.BELOW, index);
				lp1.addRule(RelativeLayout.RIGHT_OF, index - 2);
			}
			lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px16), getResources()
					.getDimensionPixelOffset(R.dimen.px32), getResources().getDimensionPixelOffset(R.dimen.px16), 0);
			break;
		}
		ImageView imageView = new ImageView(this);
		// An icon value starting with "http" is loaded remotely with corners rounded at radius 12.
		// An empty value gets a plain blue background, and any other value is treated as a
		// drawable name that ImageHelper resolves.
		imageView.setScaleType(ScaleType.CENTER_CROP);
		// 设置列表项Logo
		if (map.get("ResourceIcon").toString() != null && map.get("ResourceIcon").toString().startsWith("http")) {
			CommonImageLoader.getInstance(this).loaderRoundImage(map.get("ResourceIcon").toString(), imageView, 12);
		} else if (StringUtils.isEmpty(map.get("ResourceIcon").toString())) {
			imageView.setBackgroundColor(getResources().getColor(R.color.bg_blue));
		} else {
			imageView.setBackgroundResource(ImageHelper.getDrawable(this, map.get("ResourceIcon").toString()));
		}
		fl1.gravity = Gravity.CENTER;
		imageView.setFocusable(false);
		imageView.setClickable(false);
		view.addView(imageView, fl1);

		LabelView labelView = new LabelView(this);
		FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		fl3.gravity = Gravity.RIGHT;
		labelView.setPadding(5, 0, 5, 0);
		labelView.setFillTriangle(true); // 设置角标填充
		labelView.setGravity(Gravity.TOP | Gravity.RIGHT);
		// The corner label shows the type that FileOpenHelper derives from the extension, the same
		// mapping openFile uses to pick a viewer.
		labelView.setText(FileOpenHelper.getFileType(map.get("ExtensionName").toString()));
		view.addView(labelView, fl3);

		fl2.gravity = Gravity.BOTTOM;

		TextView textView = new TextView(this);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setBackgroundColor(getResources().getColor(R.color.ReflectItemView_bottom_textview_bg));
		textView.setText(map.get("ResourceName").toString());
		textView.setGravity(Gravity.LEFT | Gravity.CENTER);
		textView.setFocusable(false);
		textView.setClickable(false);
		textView.setSingleLine(true);
		textView.setPadding(5, 0, 5, 0);
		view.addView(textView, fl2);

		// 单击操作
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openFile(map);
			}
		});

		view.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Recording the index here lets onKeyDown and the focus step after each load
					// know the current column and row.
					focusIndex = index;
					v.setPadding(5, 5, 5, 5);
					v.setBackground(getResources().getDrawable(R.drawable.lz_onfocus_rectangle));
					// bringToFront lets the item scaled by 1.2 draw over its neighbours, and
					// mainUpView1 moves its border onto it.
					v.bringToFront();
					// 设置移动上啦框（传入移动view）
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

	// 添加一个不可见的View来定位focus
	private void addLastView(int index) {
		ReflectItemView view = new ReflectItemView(this);
		view.setFocusable(true);
		view.setClickable(true);
		view.setFocusableInTouchMode(true);
		view.setId(index + 1);

		// Zero width and height keep the view invisible but still focusable, and RIGHT_OF id index
		// places it after the last item, whose id is index.
		LayoutParams lp1 = new LayoutParams(0, 0);
		lp1.addRule(RelativeLayout.RIGHT_OF, index);
		view.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Unlike the onKeyDown path, this path does not open the loading dialog before
					// requesting.
					if (hasMore) {
						type = 1;
						pageNum++;
						dataList.clear();
						initData();
					} else {
						showToast("亲，已经是最后一页了", 500);
					}
				}
			}
		});
		mainLayout.addView(view, lp1);
	}

	// 打开资源
	private void openFile(Map<String, Object> map) {
		try {
			String fileSuffix = map.get("ExtensionName").toString();
			if (!StringUtils.isEmpty(fileSuffix)) {
				// The derived type ("mp4", "word", "ppt", "excel" or "pdf") is compared below. The
				// history entry, tagged "courseware", is written before any viewer starts, so it
				// is recorded even for types that then show the cannot-open toast.
				String fileType = FileOpenHelper.getFileType(fileSuffix);
				// 播放历史
				historySQLiteService.insertVideo(map.get("ResourceId").toString(), map.get("ResourceName").toString(),
						map.get("ResourceUrl").toString(), map.get("ResourceIcon").toString(),
						map.get("ResourceSize").toString(), map.get("ExtensionName").toString(), "courseware", userId);
				// 播放视频
				if ("mp4".equals(fileType)) {
					// Video goes to VideoViewBuffer with the URL and title under its own extra
					// names; the other viewers receive id, url, title and suffix.
					Intent intent = new Intent(this, VideoViewBuffer.class);
					intent.putExtra("LiveURL", map.get("ResourceUrl").toString());
					intent.putExtra("VideoTitle", map.get("ResourceName").toString());
					startActivity(intent);
				} else {
					Intent intent = null;
					if ("word".equals(fileType)) {
						// Word, PPT and Excel all open OfficeActivity with identical extras, so
						// the suffix extra is the only field that differs between them.
						intent = new Intent(this, OfficeActivity.class);
					} else if ("ppt".equals(fileType)) {
						intent = new Intent(this, OfficeActivity.class);
					} else if ("excel".equals(fileType)) {
						intent = new Intent(this, OfficeActivity.class);
					} else if ("pdf".equals(fileType)) {
						intent = new Intent(activity, PdfActivity.class);
					} else {
						showToast("亲，该类型的文件暂时无法浏览.", 500);
					}
					if (intent != null) {
						intent.putExtra("id", map.get("ResourceId").toString());
						intent.putExtra("url", map.get("ResourceUrl").toString());
						intent.putExtra("title", map.get("ResourceName").toString());
						intent.putExtra("suffix", map.get("ExtensionName").toString());
						startActivity(intent);
					}
				}

			} else {
				showToast("亲，该类型的文件暂时无法浏览.", 500);
			}
		} catch (Exception e) {
			// Any exception, such as a missing map key, is printed, and the click has no further
			// effect.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Only the first column (items 0 and 1) turns back a page; elsewhere, left moves focus
			// normally.
			if (focusIndex == 0 || focusIndex == 1) {
				if (pageNum > 1) {
					type = 2;
					LoadDialogView.createLoadingDialog(activity, "正在加载中，请稍等...");
					pageNum--;
					dataList.clear();
					initData();
				} else {
					showToast("亲，已经是第一页了", 500);
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// The last column holds the last two items; with 9 items on a page, that is index 8 or
			// 7.
			if (focusIndex == dataList.size() - 1 || focusIndex == dataList.size() - 2) {
				if (hasMore) {
					type = 1;
					LoadDialogView.createLoadingDialog(activity, "正在加载中，请稍等...");
					pageNum++;
					dataList.clear();
					initData();
				} else {
					showToast("亲，已经是最后一页了", 500);
				}
			}
			break;
		}
		// The key is always passed on to the superclass, so these checks add page turning without
		// consuming the event.
		return super.onKeyDown(keyCode, event);
	}
}
