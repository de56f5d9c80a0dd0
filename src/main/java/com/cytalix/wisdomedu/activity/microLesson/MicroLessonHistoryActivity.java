/*
 * Shows the micro-lesson play history for the user id in use as a paged, remote-navigable grid of
 * tiles read from a local SQLite history service, and lets the user play an entry or clear all of
 * it. onCreate fixes the page size and user id, then initData loads one page, builds tiles with
 * addView in a two-row staggered layout, places focus and, after a full page, appends a zero-size
 * trailing tile. Paging runs through the shared fields pageNum, type, focusIndex and hasMore:
 * pressing left or right at the grid edges, or focusing the trailing tile, changes them and calls
 * initData again. Clearing goes through a confirmation dialog whose result is posted to a Handler
 * that empties the grid.
 */
package com.cytalix.wisdomedu.activity.microLesson;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.open.androidtvwidget.view.MainLayout;
import com.open.androidtvwidget.view.MainUpView;
import com.open.androidtvwidget.view.ReflectItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MicroLessonHistoryActivity extends BaseActivity {
	/**
             * 缩略图列表
             */
	private List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
	HttpUtils http = new HttpUtils();
	private MainUpView mainUpView1;
	private MainLayout mainLayout;
	private TextView title;
	
	/**
	 * Index of the tile that last gained focus; its parity (even is the top row, odd the bottom
	 * row) is kept across a page change so focus lands in the same row.
	 */
	private int focusIndex = 0;
	/**
	 * Set when the last query returned at least pageSize rows, so a page of exactly pageSize rows
	 * still reports more even if the next page turns out empty.
	 */
	private boolean hasMore = false;
	/**
	 * initData reads this to put focus on the first column (1) or the last column (any other
	 * value) of the newly loaded page.
	 */
	private int type = 1;//用于记录页面跳转类型，1代表下一页，2代表上一页
	/**
	 * Replaced by the login open id when logged in; the same value keys both the page query and
	 * deleteAll.
	 */
	private String userId = "wisdomedu";

	/**
	 * Used to turn the 30-unit caption height into pixels.
	 */
	private float density;
	private TextView clear_history_btn,noResult;
	TextView yesBtn,cancelBtn;
	private PlayHistorySQLiteService historySQLiteService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);
		activity = this;
		
		//加载loading框
		LoadDialogView.createLoadingDialog(activity, "正在加载中，请稍等...");

		setContentView(R.layout.lz_activity_micro_lesson_history);
		
		historySQLiteService = new PlayHistorySQLiteService(activity);
		if (GlobalVariables.IS_LOGIN) {
			userId = LoginInfo.getInstance().getOpenId(activity);
		}

		// 获取屏幕像素密度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.density = dm.density;

		// 每页显示默认数量10个
		pageNum = 1;
		pageSize = 10;
		
		initView();
		
		// 初始化数据
		initData();
	}

	private void initView() {
		noResult = (TextView) findViewById(R.id.no_result_textview);
		mainUpView1 = (MainUpView) findViewById(R.id.mainUpView1);
		mainLayout = (MainLayout) findViewById(R.id.mainLayout);
		title = (TextView) findViewById(R.id.username);
		title.setText("微课视频播放历史");
		clear_history_btn = (TextView) findViewById(R.id.clear_history_btn);
		clear_history_btn.setOnFocusChangeListener(myFocusChangListener);
		clear_history_btn.setOnClickListener(myclickListener);
	}

	private void initData() {
		try {
			// The offset is pageSize*(pageNum-1). With pageSize 10, page 1 starts at 0, page 2 at
			// 10 and page 3 at 20.
			dataList = historySQLiteService.getPlayHistoryList(userId, "microlesson",
					pageSize*(pageNum-1), pageSize);
			// Old tiles are removed only when the new page has rows, so an empty result leaves the
			// previous tiles on screen.
			if (dataList.size() > 0) {
				mainLayout.removeAllViews();
			} else {
				if (pageNum == 1) {
					noResult.setVisibility(View.VISIBLE);
				}
				showToast("暂无教材课件.",500);
			}
			// With pageSize 10, a page of 10 rows sets hasMore, and a page of 7 clears it.
			if (dataList.size() >= pageSize) {
				hasMore = true;
			} else {
				hasMore = false;
			}
			for (int i = 0; i < dataList.size(); i++) {
				addView(dataList.get(i),i);
			}

			if (dataList.size() > 0) {
				// Moving forward puts focus in the first column and keeps the row: an odd
				// focusIndex such as 7 becomes 1, or 0 if the page holds a single tile.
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
					// Child index equals tile index here because removeAllViews ran and the tiles
					// were added in list order.
					mainLayout.getChildAt(focusIndex).requestFocus();
					
					if (hasMore) {
						// The trailing tile gets id size+1 and sits right of the tile whose id is
						// size, the last tile of the page.
						addLastView(dataList.size());
					}
				} else {
					// Moving back puts focus in the last column and keeps the row: with 10 tiles
					// an even focusIndex becomes 8 and an odd one becomes 9.
					if (focusIndex % 2 == 0) {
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
		} catch(Exception e) {
			e.printStackTrace();
			if (pageNum == 1) {
				noResult.setVisibility(View.VISIBLE);
			}
			showToast("暂无教材课件.",500);
			LoadDialogView.disLoadingDialog();
		}
	}

	/**
	 * 解析缩略图列表
	 * 
	 */
	private void addView(final Map<String,Object> map,final int index) {
		// Tile i gets id i+1, which the RelativeLayout rules below use to place each tile against
		// its neighbours.
		final ReflectItemView view = new ReflectItemView(this);
		view.setFocusable(true);
		view.setClickable(true);
		view.setFocusableInTouchMode(true);
		view.setId(index + 1);
		view.setDrawShape(true);
		LayoutParams lp1 = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.px400),
				getResources().getDimensionPixelOffset(R.dimen.px300));
		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, (int)(30*density));

		//排列方式有上下交错，所以分两种情况
		switch (index % 2) {
		case 0:
			if (index == 0) {
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				lp1.addRule(RelativeLayout.RIGHT_OF, index);
			}
			lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px16),
					getResources().getDimensionPixelOffset(R.dimen.px204),
					getResources().getDimensionPixelOffset(R.dimen.px16),0);
			break;

		case 1:
			// Only bottom-row tiles draw a reflection.
			view.setReflection(true);
			if (index == 1) {
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp1.addRule(RelativeLayout.BELOW, index);
			} else {
				lp1.addRule(RelativeLayout.BELOW, index);
				lp1.addRule(RelativeLayout.RIGHT_OF, index - 2);
			}
			lp1.setMargins(getResources().getDimensionPixelOffset(R.dimen.px16),
					getResources().getDimensionPixelOffset(R.dimen.px32),
					getResources().getDimensionPixelOffset(R.dimen.px16),0);
			break;

		default:
			break;
		}

		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		// An icon starting with "http" is loaded as a rounded image with radius 12; an empty value
		// gives a plain blue tile; any other value is resolved to a drawable by ImageHelper. Each
		// map must contain ResourceIcon and ResourceName, or toString throws.
		if (map.get("ResourceIcon").toString() != null && map.get("ResourceIcon").toString().startsWith("http")) {
			CommonImageLoader.getInstance(this).loaderRoundImage(map.get("ResourceIcon").toString(),
					imageView, 12);
		} else {
			if (StringUtils.isEmpty(map.get("ResourceIcon").toString())) {
				imageView.setBackgroundColor(getResources().getColor(R.color.bg_blue));
			} else {
				imageView.setBackgroundResource(ImageHelper.getDrawable(this, map.get("ResourceIcon").toString()));
			}
		}
		
		fl1.gravity = Gravity.CENTER;
		imageView.setFocusable(false);
		imageView.setClickable(false);
		view.addView(imageView, fl1);

		fl2.gravity = Gravity.BOTTOM;

		TextView textView = new TextView(this);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setBackgroundColor(getResources().getColor(R.color.ReflectItemView_bottom_textview_bg));
		textView.setText(map.get("ResourceName").toString());
		textView.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
		textView.setFocusable(false);
		textView.setClickable(false);
		textView.setSingleLine(true);
		textView.setPadding(5, 0, 5, 0);
		view.addView(textView, fl2);

		view.setOnClickListener(new OnClickListener() {@Override
			public void onClick(View v) {
				openFile(map);
			}
		});

		view.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Records the focused tile so onKeyDown can tell whether it is in the first or
					// last column.
					focusIndex = index;
					v.setPadding(5, 5, 5, 5);
					v.setBackground(getResources().getDrawable(R.drawable.lz_onfocus_rectangle));
					v.bringToFront();
					mainUpView1.setVisibility(View.VISIBLE);
					// The shared highlight frame follows the focused tile, scaled by 1.2.
					mainUpView1.setFocusView(v, 1.2f);
				} else {
					v.setPadding(0, 0, 0, 0);
					v.setBackgroundColor(getResources().getColor(R.color.transparent));
					mainUpView1.setUnFocusView(v);
				}
			}
		});

		mainLayout.addView(view, lp1);
	}
	
	/**
	 * 解析缩略图列表--只用于下一页的添加
	 * 
	 */
	private void addLastView(final int index) {
		// Zero-size tile that can take focus but shows nothing; moving right off the last column
		// reaches it, and its focus handler loads the next page.
		final ReflectItemView view = new ReflectItemView(this);
		view.setFocusable(true);
		view.setClickable(true);
		view.setFocusableInTouchMode(true);
		view.setId(index + 1);
		LayoutParams lp1 = new LayoutParams(0,0);
		lp1.addRule(RelativeLayout.RIGHT_OF, index);
		//获取焦点
		view.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Forward paging from here matches the right-key path in onKeyDown: type 1,
					// next page number, empty list, loading dialog, then initData.
					if (hasMore) {
						type = 1;
						pageNum ++;
						dataList.clear();
						//加载loading框
						LoadDialogView.createLoadingDialog(activity, "正在加载中，请稍等...");
						initData();
					} else {
						showToast("亲，已经是最后一页了",500);
					}
				}
			}
		});
		mainLayout.addView(view, lp1);
	}
	
	/**
	 * 打开文件
	 */
	private void openFile(Map<String,Object> map) {
		try {
			// Only extensions that FileOpenHelper maps to mp4 or flv open the video player, with
			// the URL and title passed as LiveURL and VideoTitle; anything else shows an
			// unrecognised-file toast.
			String fileSuffix = map.get("ExtensionName").toString();
			if (!StringUtils.isEmpty(fileSuffix)) {
				String fileType = FileOpenHelper.getFileType(fileSuffix);
				if ("mp4".equals(fileType) || "flv".equals(fileType)) {
					Intent intent = new Intent(this, VideoViewBuffer.class);
					intent.putExtra("LiveURL", map.get("ResourceUrl").toString());
					intent.putExtra("VideoTitle", map.get("ResourceName").toString());
					startActivity(intent);
					return;
				}
			}
			showToast("亲，文件无法识别.",500);
		} catch (Exception e) {
			// A missing map key or a failed launch is only logged, with no message to the user.
			e.printStackTrace();
		}
	}
	
	/**
	 * 打开确认清空播放记录dialog
	 */
	private void openClearDialog() {
		// Touches outside the dialog do not close it; only the two buttons do.
		final Dialog dialog = new Dialog(activity,R.style.ActivityDialog);
		dialog.setContentView(R.layout.lz_clear_history_dialog);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();

		cancelBtn = (TextView) window.findViewById(R.id.cancel_btn);
		yesBtn = (TextView) window.findViewById(R.id.exit_btn);
		cancelBtn.setOnFocusChangeListener(myFocusChangListener);
		yesBtn.setOnFocusChangeListener(myFocusChangListener);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		yesBtn.setOnClickListener(new OnClickListener() {
			Message msg;
			@Override
			public void onClick(View arg0) {
				// A fresh Message per click carries what 1 and the deleted row count, or 0 if
				// deleteAll throws.
				msg = new Message();
				msg.what = 1;
				try {
					dialog.dismiss();
					//清除播放历史--删除全部
					int result = historySQLiteService.deleteAll("microlesson", userId);
					msg.obj = result;
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = 0;
				}
				handler.sendMessage(msg);
			}
		});
		// Initial focus goes to cancel, so pressing OK straight away does not delete.
		cancelBtn.requestFocus();
		dialog.show();
	}
	
	/**
	 * Receives the clear result posted by the confirm button.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The count is compared as text, so deleting zero rows shows the same failure
				// toast as an exception.
				if (!"0".equals(msg.obj.toString())) {
					showToast("成功清除" + msg.obj + "条播放历史",500);
					// Removes every tile, the trailing tile included, and shows the empty message.
					mainLayout.removeAllViews();
					noResult.setVisibility(View.VISIBLE);
				} else {
					showToast("播放历史清除失败",500);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Serves only the clear-history button; other ids fall through.
	 */
	private OnClickListener myclickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.clear_history_btn:
				openClearDialog();
				break;
			default:
				break;
			}
		}
	};

	private OnFocusChangeListener myFocusChangListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The tile highlight frame is hidden whenever a button's focus changes, so it does not
			// stay over the grid; a tile taking focus shows it again.
			mainUpView1.setVisibility(View.GONE);
			// Each branch restyles only the button whose focus changed, using a background for
			// focus and another for loss of focus.
			switch (v.getId()) {
			case R.id.clear_history_btn:
				if (hasFocus) {
					clear_history_btn.setBackgroundResource(R.drawable.lz_commen_item_bg);
				} else {
					clear_history_btn.setBackgroundResource(R.drawable.lz_foucschange_bg_none);
				}
				break;
			case R.id.cancel_btn:
				if (hasFocus) {
					cancelBtn.setBackgroundResource(R.drawable.lz_exit_dialog_cancel_btn_selector);
				} else {
					cancelBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
				}
				break;
			case R.id.exit_btn:
				if (hasFocus) {
					yesBtn.setBackgroundResource(R.drawable.lz_exit_dialog_confirm_btn_selector);
				} else {
					yesBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Tiles 0 and 1 form the first column, so left from either of them asks for the
			// previous page.
			if(focusIndex == 0 || focusIndex == 1){
				//当左键点击时，判断是否为第一页，如果是则提示，否则跳转上一页
				if (pageNum > 1) {
					// Type 2 makes initData place focus in the last column of the earlier page.
					type = 2;
					pageNum --;
					dataList.clear();
					//加载loading框
					LoadDialogView.createLoadingDialog(activity, "正在加载中，请稍等...");
					initData();
				} else {
					showToast("亲，已经是第一页了",500);
				}
			}
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// The last column holds the last two tiles: with 10 tiles, focusIndex 8 or 9.
			if(focusIndex == (dataList.size() - 1) || focusIndex == (dataList.size() - 2)){
				//当右键点击时，判断是否为最后一页，如果是则提示，否则跳转下一页
				if (hasMore) {
					type = 1;
					pageNum ++;
					dataList.clear();
					//加载loading框
					LoadDialogView.createLoadingDialog(activity, "正在加载中，请稍等...");
					initData();
				} else {
					showToast("亲，已经是最后一页了",500);
				}
			}
			break;
		}
		// The key still goes to the default handling after any page change.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		// Only logs repeated key events; it adds no handling of its own.
		System.out.println("onKeyMultiple keyCode=" + keyCode + "，focusIndex=" + focusIndex);
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}
}
