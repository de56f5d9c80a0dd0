/*
 * Shows one page at a time of the current user's courseware play history, read from a local SQLite
 * store, as a grid of focusable tiles on a D-pad driven screen, and opens a chosen entry in a
 * video, office or PDF viewer. onCreate resolves the user id and page size. initData then loads
 * one page, builds tiles through addView and moves focus to one of them. Paging runs through the
 * shared fields pageNum, type, focusIndex and hasMore: pressing left or right at a grid edge, or
 * focus landing on the placeholder from addLastView, changes pageNum and calls initData again. The
 * clear button opens a confirm dialog, and the Handler applies its delete result to the screen.
 */
package com.cytalix.wisdomedu.activity.courseWare;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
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
import com.cytalix.wisdomedu.util.StringUtils;
import com.cytalix.wisdomedu.view.LoadDialogView;
import com.open.androidtvwidget.view.LabelView;
import com.open.androidtvwidget.view.MainLayout;
import com.open.androidtvwidget.view.MainUpView;
import com.open.androidtvwidget.view.ReflectItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseWareHistoryActivity extends BaseActivity {

	private MainLayout mainLayout;
	private MainUpView mainUpView1;

	private TextView title, clear_history_btn;

	/**
	 * Holds only the current page and is replaced by each initData call, so list indices match
	 * tile indices.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();// 数据列表

	private PlayHistorySQLiteService historySQLiteService;

	HttpUtils http = new HttpUtils();

	/**
	 * Index of the focused tile within the page; after a reload it picks which row keeps focus,
	 * and onKeyDown uses it to tell whether focus sits in the first or last column.
	 */
	private int focusIndex = 0;
	/**
	 * Set when the last query filled a whole page, which is taken to mean a next page exists.
	 */
	private boolean hasMore = false;
	/**
	 * Paging direction for the next reload: 1 after moving forward, so focus lands in the first
	 * column; 2 after moving back, so focus lands in the last column.
	 */
	private int type = 1;
	private TextView noResult;
	private float density;
	/**
	 * Used as the history key when nobody is logged in; replaced by the login open id otherwise.
	 */
	private String userId = "wisdomedu";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);
		activity = this;
		// Shown before the layout is set; initData dismisses it on both its success and its
		// failure path.
		LoadDialogView.createLoadingDialog(activity, "正在加载中，请稍等...");
		setContentView(R.layout.lz_activity_course_ware_history);
		historySQLiteService = new PlayHistorySQLiteService(activity);
		if (GlobalVariables.IS_LOGIN) {
			userId = LoginInfo.getInstance().getOpenId(activity);
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		// With pageSize 10 the query offset is pageSize * (pageNum - 1), so page 3 starts at row
		// 20.
		pageNum = 1;
		pageSize = 10;
		initView();
		initData();
	}

	private void initView() {
		noResult = (TextView) findViewById(R.id.no_result_textview);
		mainUpView1 = (MainUpView) findViewById(R.id.mainUpView1);
		mainLayout = (MainLayout) findViewById(R.id.mainLayout);
		title = (TextView) findViewById(R.id.username);
		title.setText("教材播放历史");
		clear_history_btn = (TextView) findViewById(R.id.clear_history_btn);
		clear_history_btn.setOnFocusChangeListener(myFocusChangListener);
		clear_history_btn.setOnClickListener(myclickListener);
	}

	private void initData() {
		try {
			// Reads at most pageSize rows of type "courseware" for this user, starting at the page
			// offset.
			dataList = historySQLiteService.getPlayHistoryList(userId,
					"courseware",
					pageSize * (pageNum - 1), pageSize);
			// Old tiles are removed only when the new page has rows.
			if (dataList.size() > 0) {
				mainLayout.removeAllViews();
			} else {
				// The "no result" text appears only when the first page is empty.
				if (pageNum == 1)
					noResult.setVisibility(View.VISIBLE);
				showToast("暂无教材课件.", 500);
			}
			if (dataList.size() >= pageSize) {
				hasMore = true;
			} else {
				hasMore = false;
			}
			for (int i = 0; i < dataList.size(); i++) {
				addView(dataList.get(i), i);
			}

			if (dataList.size() > 0) {
				// Forward paging keeps the row focus came from: an even index (top row) maps to
				// tile 0, an odd index to tile 1 if that exists. Leaving from tile 7 gives tile 1.
				if (type == 1) {
					if (focusIndex % 2 == 0) {
						focusIndex = 0;
					} else {
						if (dataList.size() > 1) {
							focusIndex = 1;
						} else {
							focusIndex = 0;
						}
					}
					mainLayout.getChildAt(focusIndex).requestFocus();// 数据加载完毕后需要自动获得焦点 的控件
					if (hasMore) {// 有数据就显示加载更多
						// The placeholder takes index dataList.size(), so its id is one past the
						// last tile and it sits to the right of that tile.
						addLastView(dataList.size());
					}
				} else {
					// Backward paging lands in the last column of the row focus came from: with 10
					// tiles, an even focusIndex gives 8 and an odd one gives 9.
					if (focusIndex % 2 == 0) {
						focusIndex = dataList.size() - 2;
					} else {
						focusIndex = dataList.size() - 1;
					}
					mainLayout.getChildAt(focusIndex).requestFocus();// 数据加载完毕后需要自动获得焦点
																		// 的控件
					if (hasMore) {// 有数据就显示加载更多
						addLastView(dataList.size());
					}
				}
			}

			LoadDialogView.disLoadingDialog();

		} catch (Exception e) {
			e.printStackTrace();
			if (pageNum == 1)
				noResult.setVisibility(View.VISIBLE);
			showToast("暂无教材课件.", 500);
			LoadDialogView.disLoadingDialog();
		}
	}

	/**
	 * Tiles fill the grid column by column, even indices in the top row and odd ones in the bottom
	 * row, each placed by RelativeLayout rules against earlier tiles' ids.
	 */
	private void addView(final Map<String, Object> map, final int index) {
		final ReflectItemView view = new ReflectItemView(this);
		view.setFocusable(true);
		view.setClickable(true);
		view.setFocusableInTouchMode(true);
		// Tile i gets id i + 1, so the id of tile i - 1 equals i and the rules below can pass
		// index or index - 2 as the anchor id.
		view.setId(index + 1);
		view.setDrawShape(true);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelOffset(R.dimen.px400),
				getResources().getDimensionPixelOffset(R.dimen.px300));

		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				(int) (30 * density));
		// Top row: tile 2 sits right of id 2, which is tile 1 (bottom of column 0). Bottom row:
		// tile 5 sits below id 5, which is tile 4, and right of id 3, which is tile 2 in the top
		// row.
		switch (index % 2) {
		case 0:
			if (index == 0) {
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				lp1.addRule(RelativeLayout.RIGHT_OF, index);// 横向关系
			}
			lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px16),
					getResources().getDimensionPixelOffset(R.dimen.px204),
					getResources().getDimensionPixelOffset(R.dimen.px16), 0);
			break;
		case 1:
			// Only bottom-row tiles draw a reflection.
			view.setReflection(true);
			if (index == 1) {
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp1.addRule(RelativeLayout.BELOW, index);
			} else {
				lp1.addRule(RelativeLayout.BELOW, index);// 竖向关系
				lp1.addRule(RelativeLayout.RIGHT_OF, index - 2);// 横向关系
			}
			lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px16),
					getResources().getDimensionPixelOffset(R.dimen.px32),
					getResources().getDimensionPixelOffset(R.dimen.px16), 0);
			break;
		}

		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The icon source is chosen in order: an http value is loaded as a rounded image with
		// radius 12, an empty value gives a plain blue background, and any other value is looked
		// up as a drawable name.
		if (map.get("ResourceIcon").toString() != null
				&& map.get("ResourceIcon").toString().startsWith("http")) {
			CommonImageLoader.getInstance(this).loaderRoundImage(
					map.get("ResourceIcon").toString(), imageView, 12);
		} else if (StringUtils.isEmpty(map.get("ResourceIcon").toString())) {
			imageView.setBackgroundColor(getResources()
					.getColor(R.color.bg_blue));
		} else {
			imageView.setBackgroundResource(ImageHelper.getDrawable(this,
					map.get("ResourceIcon").toString()));
		}

		fl1.gravity = Gravity.CENTER;
		imageView.setFocusable(false);
		imageView.setClickable(false);
		view.addView(imageView, fl1);

		LabelView labelView = new LabelView(this);
		FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		fl3.gravity = Gravity.RIGHT;
		labelView.setPadding(5, 0, 5, 0);
		labelView.setFillTriangle(true);
		labelView.setGravity(Gravity.RIGHT | Gravity.TOP);
		// The corner label shows the file-type category that FileOpenHelper maps from the stored
		// extension.
		labelView.setText(FileOpenHelper.getFileType(map.get("ExtensionName")
				.toString()));
		view.addView(labelView, fl3);

		fl2.gravity = Gravity.BOTTOM;
		TextView textView = new TextView(this);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setBackgroundColor(getResources().getColor(
				R.color.ReflectItemView_bottom_textview_bg));
		textView.setText(map.get("ResourceName").toString());
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		textView.setFocusable(false);
		textView.setClickable(false);
		textView.setSingleLine(true);
		textView.setPadding(5, 0, 5, 0);
		view.addView(textView, fl2);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openFile(map);
			}
		});
		// Focus records this tile's index for paging and reloads, draws the focus frame, raises
		// the tile above its neighbours and scales it by 1.2 through mainUpView1.
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					focusIndex = index;
					v.setPadding(5, 5, 5, 5);
					v.setBackground(getResources().getDrawable(
							R.drawable.lz_onfocus_rectangle));
					v.bringToFront();
					mainUpView1.setVisibility(View.VISIBLE);
					mainUpView1.setFocusView(v, 1.2f);
				} else {
					v.setPadding(0, 0, 0, 0);
					v.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					mainUpView1.setUnFocusView(v);
				}
			}
		});
		mainLayout.addView(view, lp1);
	}

	/**
	 * Adds a zero-size focusable view after the last tile; D-pad focus moving onto it loads the
	 * next page.
	 */
	private void addLastView(int index) {
		final ReflectItemView view = new ReflectItemView(this);
		view.setFocusable(true);
		view.setClickable(true);
		view.setFocusableInTouchMode(true);
		view.setId(index + 1);

		// Size 0 by 0 keeps it invisible while still reachable by focus to the right of the last
		// tile.
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(0, 0);
		lp1.addRule(RelativeLayout.RIGHT_OF, index);// 横向关系
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (hasMore) {
						// Forward direction, so the new page focuses its first column.
						type = 1;
						pageNum = pageNum + 1;
						dataList.clear();
						initData();
					} else {
						showToast("亲，已经是最后一页了",
								500);
					}
				}
			}

		});
		mainLayout.addView(view, lp1);
	}

	/**
	 * Only the clear button is routed here; it opens the confirm dialog.
	 */
	private View.OnClickListener myclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.clear_history_btn:
				openClearDialog();
				break;
			}

		}
	};

	/**
	 * Kept as fields so that myFocusChangListener can restyle the dialog buttons.
	 */
	TextView cancelBtn, yesBtn;

	private void openClearDialog() {
		// The dialog cannot be closed by touching outside it; it closes only through its buttons
		// or the back key.
		final Dialog dialog = new Dialog(activity, R.style.ActivityDialog);
		dialog.setContentView(R.layout.lz_clear_history_dialog);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		cancelBtn = (TextView) window.findViewById(R.id.cancel_btn);
		yesBtn = (TextView) window.findViewById(R.id.exit_btn);
		cancelBtn.setOnFocusChangeListener(myFocusChangListener);
		yesBtn.setOnFocusChangeListener(myFocusChangListener);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The delete count goes in msg.obj, and 0 on an exception, which the Handler
				// reports as a failure.
				Message msg = new Message();
				msg.what = 1;
				try {
					dialog.dismiss();
					int result = historySQLiteService.deleteAll(
							"courseware", userId);
					msg.obj = result;
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = 0;
				}
				handler.sendMessage(msg);
			}
		});

		// Cancel is focused first, so confirming a delete needs a deliberate move to the confirm
		// button.
		cancelBtn.requestFocus();
		dialog.show();
	}

	/**
	 * Handles what 1, the clear result: any count other than "0" reports how many rows were
	 * removed, empties the grid and shows the "no result" text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				if (!"0".equals(msg.obj.toString())) {
					showToast("成功清除" + msg.obj + "条播放历史", 500);
					mainLayout.removeAllViews();
					noResult.setVisibility(View.VISIBLE);
				} else {
					showToast("播放历史清除失败", 500);
				}
				break;
			}

		}
	};

	private View.OnFocusChangeListener myFocusChangListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Focus on the clear button or the dialog buttons hides the tile focus frame; a tile
			// taking focus shows it again.
			mainUpView1.setVisibility(View.GONE);
			// Each button swaps between a focused background and a plain one according to its id.
			switch (v.getId()) {
			case R.id.clear_history_btn:
				if (hasFocus) {
					clear_history_btn
							.setBackgroundResource(R.drawable.lz_commen_item_bg);
				} else {
					clear_history_btn
							.setBackgroundResource(R.drawable.lz_foucschange_bg_none);
				}
				break;
			case R.id.cancel_btn:
				if (hasFocus) {
					cancelBtn
							.setBackgroundResource(R.drawable.lz_exit_dialog_cancel_btn_selector);
				} else {
					cancelBtn.setBackgroundColor(getResources().getColor(
							R.color.transparent));
				}
				break;
			case R.id.exit_btn:
				if (hasFocus) {
					yesBtn.setBackgroundResource(R.drawable.lz_exit_dialog_confirm_btn_selector);
				} else {
					yesBtn.setBackgroundColor(getResources().getColor(
							R.color.transparent));
				}
				break;
			}
		}
	};

	/**
	 * Paging keys act only at the grid edges; other presses fall through unchanged.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:// 向左
			// Left pages back only from the first column, tiles 0 and 1.
			if (focusIndex != 0 && focusIndex != 1) {
				break;
			}
			if (pageNum > 1) {
				// Backward direction, so initData focuses the last column of the previous page.
				type = 2;
				LoadDialogView.createLoadingDialog(activity, "正在加载中，请稍等...");
				pageNum = pageNum - 1;
				dataList.clear();
				initData();
			} else {
				showToast("亲，已经是第一页了", 500);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Right pages forward only from the last column: with 10 tiles, from tile 8 or 9.
			if (focusIndex != dataList.size() - 1
					&& focusIndex != dataList.size() - 2) {
				break;
			}
			if (hasMore) {
				type = 1;
				LoadDialogView.createLoadingDialog(activity, "正在加载中，请稍等...");
				pageNum = pageNum + 1;
				dataList.clear();
				initData();
			} else {
				showToast("亲，已经是最后一页了", 500);
			}
			break;
		}
		// The key is always passed on, so default focus movement still runs after paging.
		return super.onKeyDown(keyCode, event);
	}

	// 打开文件
	private void openFile(Map<String, Object> map) {
		// Chooses a viewer from the type category of the entry's extension: "mp4" opens
		// VideoViewBuffer with the URL and title; word, ppt and excel open OfficeActivity; pdf
		// opens PdfActivity. Any other type shows a toast and starts nothing.
		try {
			String fileSuffix = map.get("ExtensionName").toString();
			if (!StringUtils.isEmpty(fileSuffix)) {
				String fileType = FileOpenHelper.getFileType(fileSuffix);
				if ("mp4".equals(fileType)) {
					Intent intent = new Intent(this, VideoViewBuffer.class);
					intent.putExtra("LiveURL", map.get("ResourceUrl").toString());// 视频播放地址
					intent.putExtra("VideoTitle", map.get("ResourceName")
							.toString()); // 视频标题
					startActivity(intent);
				} else {
					Intent intent = null;
					if ("word".equals(fileType)) {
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
						// Document viewers all receive the same id, url, title and suffix extras.
						intent.putExtra("id", map.get("ResourceId").toString());
						intent.putExtra("url", map.get("ResourceUrl")
								.toString());
						intent.putExtra("title",
								map.get("ResourceName").toString());
						intent.putExtra("suffix", map.get("ExtensionName")
								.toString());
						startActivity(intent);
					}
				}
			} else {
				showToast("亲，文件无法识别.", 500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
