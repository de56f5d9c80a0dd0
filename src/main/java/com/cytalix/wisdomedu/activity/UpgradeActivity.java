/*
 * Shows an update prompt for a newer client version. When the user confirms, it downloads the
 * package from GlobalVariables.CLIENT_UPD_URL into emp/upd on external storage and hands it to the
 * system viewer to install. onCreate reads the launch extras and picks one of two layouts. The
 * confirm button calls doUpgrade, which checks free space and starts a background thread that runs
 * download and then install. The thread reports progress and failure through sendMsg to handler,
 * which updates the progress bar from the shared fileSize and downloadSize fields, while the
 * result field decides the result code set in onDestroy.
 */
package com.cytalix.wisdomedu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cytalix.wisdomedu.BaseActivity;
import com.cytalix.wisdomedu.EmpApplication;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.constant.GlobalVariables;
import com.cytalix.wisdomedu.util.MyLog;
import com.cytalix.wisdomedu.util.PreferenceUtil;
import com.cytalix.wisdomedu.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 升级界面
 */
public class UpgradeActivity extends BaseActivity {
	private ProgressBar progress;
	private Button btnOk, btnCannel;
	private TextView tvTitle, tvContent;
	/**
	 * fileName is the last path segment of the download URL; fileNa and fileEx are its parts
	 * before and after the last dot, used to name the temporary file.
	 */
	private String fileEx = "", fileNa = "", fileName = "", fileDir, download_url;
	/**
	 * Written by the download thread and read by handler to size and advance the progress bar.
	 */
	private int fileSize, downloadSize;
	/**
	 * Set true when the user confirms an upgrade and cleared on cancel or network failure;
	 * onDestroy reads it to choose the result code.
	 */
	private boolean result;
	/**
	 * Taken from the flagAuto extra; when true, the cancellable layout is used whatever
	 * CLIENT_UPD_LX holds.
	 */
	private boolean flagAuto;

	private CheckBox mShowViewBox;
	private LinearLayout checkboxLiLayout;
	/**
	 * Comes from the checkboxShowFlag extra; only initLayOut honours it, and initLayOutNow always
	 * hides the checkbox row.
	 */
	private boolean checkboxShowFlag = false;

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.lz_activity_sys_upgrade);
		EmpApplication.getInstance().addActivity(this);

		mShowViewBox = (CheckBox) findViewById(R.id.dialog_cb);
		checkboxLiLayout = (LinearLayout) findViewById(R.id.checkbox_linear_id);

		// activity must be assigned before clearSharedpreference, which uses it as the context.
		activity = this;
		// 清除共享参数文件夹
		clearSharedpreference();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras with a flagAuto entry, since the Boolean is
		// unboxed here.
		flagAuto = (Boolean) bundle.getSerializable("flagAuto");
		checkboxShowFlag = bundle.getBoolean("checkboxShowFlag");
		mShowViewBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking the box stores true under IS_SHOW_UPDATE_VIEW/IS_SHOW and closes the
				// screen; unchecking stores false and keeps the screen open.
				if (isChecked) {
					try {
						PreferenceUtil.write(UpgradeActivity.this,
								"IS_SHOW_UPDATE_VIEW", "IS_SHOW", true);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						PreferenceUtil.write(UpgradeActivity.this,
								"IS_SHOW_UPDATE_VIEW", "IS_SHOW", false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		// Without an update URL nothing is shown and the screen closes. With one, flagAuto or type
		// "1" gives the cancellable layout and type "3" the forced one; any other type leaves the
		// buttons without listeners.
		if (GlobalVariables.CLIENT_UPD_URL != null) {
			if (flagAuto) {
				initLayOut();
			} else {
				// 是否必须升级
				if ("1".equals(GlobalVariables.CLIENT_UPD_LX)) {
					initLayOut();
				} else if ("3".equals(GlobalVariables.CLIENT_UPD_LX)) {
					initLayOutNow();
				}
			}
		} else {
			MyLog.e("无效的升级地址!");
			finish();
		}
	}

	// 清除共享参数文件夹
	private void clearSharedpreference() {
		// Removes every entry in the app's default shared preferences on each launch of this
		// screen; commit writes synchronously.
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor edit = pre.edit();
		edit.clear();
		edit.commit();
	}

	private void initLayOutNow() {
		tvTitle = (TextView) findViewById(R.id.iv_title);
		tvContent = (TextView) findViewById(R.id.iv_content);
		progress = (ProgressBar) findViewById(R.id.pb_download);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnCannel = (Button) findViewById(R.id.btn_cannel);
		// The forced layout hides both cancel and the checkbox row, so the only way forward is to
		// upgrade.
		btnCannel.setVisibility(View.GONE);

		tvTitle.setText("发现新版本[V" + GlobalVariables.CLIENT_UPD_VER + "]");
		// A '#' in the description marks a line break, so "Fix A#Fix B" shows as two lines.
		String content = GlobalVariables.CLIENT_UPD_DESC.replace("#", "\n");
		tvContent.setText(content + "\n" + "  尊敬的用户:感谢您对本产品的支持！");
		checkboxLiLayout.setVisibility(View.GONE);
		btnOk.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				result = true;
				// Removing clickability stops repeat taps from starting a second download thread.
				btnOk.setClickable(false);
				btnOk.setText("更新中~");
				doUpgrade();
			}
		});

		btnCannel.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				result = false;
				Intent intent = new Intent();
				intent.putExtra("resultTag", "true");
				// The caller receives code 1000 with resultTag "true" when the user declines.
				setResult(1000, intent);
				activity.finish();
			}
		});
		btnOk.requestFocus();
	}

	private void initLayOut() {
		tvTitle = (TextView) findViewById(R.id.iv_title);
		tvContent = (TextView) findViewById(R.id.iv_content);
		progress = (ProgressBar) findViewById(R.id.pb_download);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnCannel = (Button) findViewById(R.id.btn_cannel);

		tvTitle.setText("发现新版本[V" + GlobalVariables.CLIENT_UPD_VER + "]");
		String content = GlobalVariables.CLIENT_UPD_DESC.replace("#", "\n");
		tvContent.setText(content + "\n" + "  尊敬的用户:感谢您对本产品的支持！");
		if (!checkboxShowFlag) {
			checkboxLiLayout.setVisibility(View.GONE);
		}
		btnOk.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				result = true;
				btnOk.setClickable(false);
				// Clearing both clickable and enabled also makes the button look disabled while
				// downloading.
				btnOk.setEnabled(false);
				btnOk.setText("更新中~");
				doUpgrade();
			}
		});

		btnCannel.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				result = false;
				Intent intent = new Intent();
				intent.putExtra("resultTag", "true");
				setResult(1000, intent);
				activity.finish();
			}
		});
	}

	/**
	 * @Description: 强制升级不能通过返回键退出
	 */
	public void onBackPressed() {
		// Back is ignored for non-forced upgrades because super is never called; for type "3" it
		// ends the whole application instead.
		if ("3".equals(GlobalVariables.CLIENT_UPD_LX)) {
			EmpApplication.getInstance().exit();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// A confirmed, unfailed upgrade gives 1000; any other case gives RESULT_CANCELED.
		if (result) {
			setResult(1000);
		} else {
			setResult(RESULT_CANCELED);
		}
		EmpApplication.getInstance().removeActivity(UpgradeActivity.this);
	}

	public void uninstallAPK(String packageName) {
		// Opens the system uninstall prompt for the given package through ACTION_DELETE with a
		// package: URI.
		Uri uri = Uri.parse("package:" + packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE, uri);
		activity.startActivity(intent);

	}

	// 用来与下载线程交互的
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A -1 message means the download thread failed; after the toast it waits 5000 ms,
			// then finishes this screen and exits the application.
			case -1:
				// 访问出错，请检查网络
				Toast.makeText(activity, "亲~您的网络不稳定，客户端升级失败！",
						Toast.LENGTH_LONG).show();
				result = false;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						activity.finish();
						EmpApplication.getInstance().exit();
					}
				}, 5000);
				break;
			// Case 0 has no break: it sets the maximum from fileSize, shows the bar, then falls
			// into case 1 to apply the current downloadSize.
			case 0:
				progress.setMax(fileSize);
				progress.setVisibility(View.VISIBLE);
			case 1:
				progress.setProgress(downloadSize);
				break;
			}
			super.handleMessage(msg);
		}
	};

	Handler handlerUpdate = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Codes 200 and 201 both return 1000 with resultTag "true" and finish the screen; 201
			// also clears result.
			case 200:
				Intent intent = new Intent();
				intent.putExtra("resultTag", "true");
				setResult(1000, intent);
				activity.finish();
				break;
			case 201:

				result = false;
				Intent intent4 = new Intent();
				intent4.putExtra("resultTag", "true");
				setResult(1000, intent4);
				activity.finish();
				break;
			}
		}
	};

	/**
	 * 检查存储空间后在后台线程下载升级文件
	 */
	private void doUpgrade() {
		// 可用存储空间小于20M
		if (getAvailaleSize() < 20) {
			showToast("亲~您的存储空间不足，请清理您的存储空间！", Toast.LENGTH_LONG);
		} else {
			String sdcardDirectory = Environment.getExternalStorageDirectory()
					.toString();
			/** 设置文件路径在SDCard/emp/upd文件夹下 **/
			fileDir = sdcardDirectory + "/emp/upd";
			download_url = GlobalVariables.CLIENT_UPD_URL;
			fileName = download_url.substring(
					download_url.lastIndexOf("/") + 1, download_url.length());

			// Downloading needs mounted external storage; otherwise a toast is shown and the
			// screen closes.
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED) ? true : false;
			if (sdCardExist) {
				new Thread() {
					public void run() {
						try {
							download();
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception from download or install is reported as message -1,
							// which ends the app after a delay.
							sendMsg(-1, e.getMessage());
						}
					};
				}.start();
			} else {
				Toast.makeText(this, "未检测到SD卡,无法下载升级文件!", Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		}
	}

	/**
	 * @Description: 获取手机可用空间大小
	 */
	public long getAvailaleSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// The byte count is truncated to whole megabytes: 5,000 free blocks of 4,096 bytes is
		// 20,480,000 bytes, which gives 19 MB and fails the 20 MB check.
		return (availableBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

	/**
	 * 使用http方式下载文件
	 * 
	 * @throws Exception
	 */
	private void download() throws Exception {
		// Only network URLs such as http or https are downloaded; anything else throws and becomes
		// message -1.
		if (URLUtil.isNetworkUrl(GlobalVariables.CLIENT_UPD_URL)) {
			URL url = new URL(GlobalVariables.CLIENT_UPD_URL);
			// The connect timeout is 10 s and the read timeout 12 s; a timeout throws and is
			// reported as a failure.
			URLConnection conn = url.openConnection();
			// 设置TimeOut
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(12000);
			// 通过输入流获取文件数据
			InputStream is = conn.getInputStream();

			if (is == null) {
				throw new RuntimeException("文件流为空!");
			}
			// Splits the name at the last dot, so app.apk gives prefix app and suffix .apk; a name
			// without a dot makes substring throw.
			fileNa = fileName.substring(0, fileName.lastIndexOf("."));
			fileEx = fileName.substring(
					fileName.lastIndexOf(".") + 1,
					fileName.length());
			File _tempFile = new File(fileDir);
			_tempFile.mkdirs();

			// createTempFile inserts a unique part between prefix and suffix, so repeated
			// downloads never overwrite each other; Java requires the prefix to be at least three
			// characters.
			File myTempFile = File.createTempFile(fileNa, "." + fileEx,
					_tempFile);
			// Message 0 is sent after fileSize is set and before any chunk, so the bar's maximum
			// is in place when progress messages arrive.
			fileSize = conn.getContentLength();
			downloadSize = 0;
			sendMsg(0, "");
			FileOutputStream fos = new FileOutputStream(myTempFile);
			// Reads in 128-byte chunks, flushing after each write and posting one progress message
			// per chunk.
			byte buf[] = new byte[128];
			try {
				do {
					int numread = is.read(buf);
					if (numread == -1) {
						break;
					} else {
						fos.write(buf, 0, numread);
						downloadSize += numread;
						sendMsg(1, "");
					}
					fos.flush();
				} while (true);
			} finally {
				// The streams close even when reading fails, before the exception reaches the
				// thread's catch block.
				fos.close();
				is.close();
			}
			// 下载完成通知安装
			install(myTempFile);
		} else {
			throw new Exception("客户端升级包地址错误!");
		}
	}

	/**
	 * 安装apk
	 * 
	 * @param file
	 *            文件
	 */
	private void install(File file) {
		// 小于40Mb提示清理手机空间
		if (getAvailaleSize() < 40) {
			// install still runs on the download thread and requires a second, higher threshold of
			// 40 MB free after the file is written.
			showToast("亲~您的存储空间不足，请清理您的手机空间！", Toast.LENGTH_LONG);
		} else {
			Intent intent = new Intent();
			// NEW_TASK lets the viewer start as its own task; the MIME type comes from the
			// download file name.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			String type = StringUtils.getMIMEType(fileName);
			intent.setDataAndType(Uri.fromFile(file), type);
			startActivity(intent);
		}
	}

	/**
	 * 用来发送消息的方法
	 */
	private void sendMsg(int flag, String str) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = str;
		// Messages go through handler, so progress and failure are processed on the UI thread that
		// created it rather than on the download thread.
		handler.sendMessage(msg);
	}
}
