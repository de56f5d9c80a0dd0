/*
 * Plays a stream in a fullscreen landscape activity using the Vitamio VideoView; invoke starts it
 * by packing URLs, a title and flags into intent extras. onCreate reads the "LiveURL" extra,
 * registers this class as the info, buffering and completion listener, and stores the duration
 * once the player is prepared. onInfo pauses when buffering starts and resumes when it ends,
 * unless play_state_bg shows a user pause, which the Enter and D-pad center keys toggle. The D-pad
 * keys change the volume or seek by a fortieth of the duration, and a Handler-driven overlay
 * briefly shows the new time. The ringer mode saved in onCreate is restored in onDestroy.
 */
package com.cytalix.wisdomedu.activity.vitamio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cytalix.wisdomedu.BaseActivity;
import com.cytalix.wisdomedu.R;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VideoViewBuffer extends BaseActivity implements
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener {

	private Uri uri;
	private VideoView mVideoView;
	private ProgressBar pb;
	private TextView downloadRateView, loadRateView;
	private TextView player_overlay_info;

	private AudioManager mAudioManager;

	/**
	 * Total length in milliseconds; it stays 0 until onPrepared or a buffering start stores it,
	 * and seeking is skipped while it is 0.
	 */
	private long mediaDuration;
	// 打开播放器前的铃声模式，退出时恢复
	private int ringerMode;
	private String path = "";
	private String hdPath = "";
	private String udPath = "";
	private String logoIconUrl = "";
	private String VideoTitle = "";

	private ImageView play_state_bg;

	@Override
	public void onCreate(Bundle icicle) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window flags and features are set before setContentView, which requestWindowFeature
		// requires.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置横屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		super.onCreate(icicle);

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Saved before the mode is changed so that onDestroy can put it back.
		ringerMode = mAudioManager.getRingerMode();
		// 铃声模式设为正常；勿扰模式下系统不许更改时保持原样
		try {
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// When the Vitamio native libraries are not ready, the method returns before any view is
		// set up.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.videobuffer);
		mVideoView = (VideoView) findViewById(R.id.buffer);
		pb = (ProgressBar) findViewById(R.id.probar);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);
		player_overlay_info = (TextView) findViewById(R.id.player_overlay_info);
		play_state_bg = (ImageView) findViewById(R.id.play_state_bg);

		play_state_bg.setVisibility(View.GONE);
		player_overlay_info.setVisibility(View.GONE);
		path = getIntent().getStringExtra("LiveURL");
		hdPath = getIntent().getStringExtra("LiveURL_HD");
		udPath = getIntent().getStringExtra("LiveURL_UD");
		VideoTitle = getIntent().getStringExtra("VideoTitle");
		logoIconUrl = getIntent().getStringExtra("LogoIconUrl");

		if (!isNetworkConnected(this)) {
			Toast.makeText(this, "您的网络没有连接哦~请检查网络连接~",
					Toast.LENGTH_LONG).show();
		} else {
			// path is null when the extra is missing; a null or empty path shows the error toast
			// instead of starting playback.
			if (!"".equals(path) && path != null) {
				uri = Uri.parse(path);
				mVideoView.setVideoURI(uri);
				mVideoView.setMediaController(new MediaController(this));
				mVideoView.requestFocus();

				mVideoView.setOnInfoListener(this);

				// Buffer size passed to Vitamio: 1024 * 2 = 2048.
				mVideoView.setBufferSize(1024 * 2);
				mVideoView.setKeepScreenOn(true);
				mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
				mVideoView.setOnBufferingUpdateListener(this);
				// 播放完成回调
				mVideoView.setOnCompletionListener(this);
				// 设置倍速播放
				mVideoView
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mediaPlayer) {

								mediaPlayer.setPlaybackSpeed(1.0f);
								mediaDuration = mVideoView.getDuration();
							}
						});
			} else {
				Toast.makeText(this, "您的视频地址不可用哦，请联系客服~谢谢您哦~",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// Only pauses if playing. The duration is read here and when the stream is prepared.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);

			}
			mediaDuration = mVideoView.getDuration();
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// Resumes on buffering end unless the user paused (the pause picture shows).
			if (play_state_bg.getVisibility() != View.VISIBLE)
				mVideoView.start();
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// extra carries the rate, so 350 is shown as "350kb/s  ".
			downloadRateView.setText("" + extra + "kb/s" + "  ");
			break;
		}
		// Returning true reports the event as handled.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// A percent of 45 is shown as "45%"; this view is only visible while buffering.
		loadRateView.setText(percent + "%");
	}

	/**
	 * 启动视频播放页面
	 */
	public static void invoke(Activity activity, String LiveURL,
			String LiveURL_HD, String LiveURL_UD, String VideoTitle,
			Boolean ShowSeekBar, String LogoIconUrl) {
		// Each argument goes into an extra named after its parameter, and onCreate reads the
		// values back by the same keys.
		Intent intent = new Intent(activity, VideoViewBuffer.class);
		intent.putExtra("LiveURL", LiveURL);
		intent.putExtra("LiveURL_HD", LiveURL_HD);
		intent.putExtra("LiveURL_UD", LiveURL_UD);
		intent.putExtra("VideoTitle", VideoTitle);
		intent.putExtra("ShowSeekBar", ShowSeekBar);
		intent.putExtra("LogoIconUrl", LogoIconUrl);
		activity.startActivity(intent);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Read once up front; the seek cases adjust this copy and pass it to seekTo.
		long tempPosition = mVideoView.getCurrentPosition();

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// The step is a fortieth of the duration. With 600000 ms it is 15000, so 100000 moves
			// to 85000 and 10000 clamps to 0.
			if (mediaDuration > 0) {
				if ((tempPosition > 0)
						&& (tempPosition > mediaDuration / 40)) {
					tempPosition = tempPosition - mediaDuration / 40;
				} else {
					tempPosition = 0;
				}
				mVideoView.seekTo(tempPosition);
				showInfo(generateTime(tempPosition), 500);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (mediaDuration > 0) {
				// With 600000 ms, position 590000 is not below 585000, so it jumps to 600000. From
				// position 0 it steps forward by 1/40 like anywhere else.
				if ((tempPosition >= 0)
						&& (tempPosition < mediaDuration
								- mediaDuration / 40)) {
					tempPosition = tempPosition + mediaDuration / 40;
				} else {
					tempPosition = mediaDuration;
				}
				mVideoView.seekTo(tempPosition);
				showInfo(generateTime(tempPosition), 500);
			}
			break;
		case KeyEvent.KEYCODE_ENTER:
			// A visible play_state_bg marks a user pause, which onInfo checks so that the end of
			// buffering does not resume playback.
			if (mVideoView.isPlaying()) {
				play_state_bg.setVisibility(View.VISIBLE);
				mVideoView.pause();
			} else {
				play_state_bg.setVisibility(View.GONE);
				mVideoView.start();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (mVideoView.isPlaying()) {
				play_state_bg.setVisibility(View.VISIBLE);
				mVideoView.pause();
			} else {
				play_state_bg.setVisibility(View.GONE);
				mVideoView.start();
			}

			break;
		}

		// Every key, handled above or not, still reaches the base handler, so the back key keeps
		// its default behavior.
		return super.onKeyDown(keyCode, event);
	}

	private int second;

	private void showInfo(String str, int showtime) {
		player_overlay_info.setVisibility(View.VISIBLE);
		player_overlay_info.setText(str);
		// 重置隐藏时间，showtime毫秒后隐藏信息提示框
		handler.removeMessages(FADE_OUT_INFO);
		handler.sendEmptyMessageDelayed(FADE_OUT_INFO, showtime);
	}

	private void fadeOutInfo() {
		// Fades only when currently shown; the view ends up INVISIBLE either way.
		if (player_overlay_info.getVisibility() == View.VISIBLE) {
			player_overlay_info.startAnimation(AnimationUtils.loadAnimation(
					this, android.R.anim.fade_out));
		}
		player_overlay_info.setVisibility(View.INVISIBLE);
	}

	private static final int FADE_OUT_INFO = 4;
	/**
	 * Any message it receives fades the overlay; showInfo posts the only one, FADE_OUT_INFO.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			fadeOutInfo();
		}
	};

	// 格式化时间,显示正确的格式
	public static String generateTime(long _time) {
		// Milliseconds are truncated to whole seconds: 3725000 gives 01:02:05, while 125000 has no
		// hours and gives 02:05.
		int totalSeconds = (int) (_time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
				seconds) : String.format("%02d:%02d", minutes, seconds);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Puts back the ringer mode saved in onCreate.
		mAudioManager.setRingerMode(ringerMode);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Closes the player once the stream ends, unless it is already finishing.
		if (!isFinishing()) {
			finish();
		}
	}
}
