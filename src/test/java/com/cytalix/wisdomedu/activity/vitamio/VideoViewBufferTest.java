/*
 * Robolectric tests of the VideoViewBuffer player screen, run without real media. open launches
 * the screen with a LiveURL extra. The tests then fire the VideoView's prepared, info, buffering
 * and completion listeners by hand through ShadowVideoView and reflection, press keys and read the
 * overlay views. They cover buffering pauses and the rate text, volume and seeking on the D-pad,
 * the ringer mode coming back on close, and the toasts for an empty URL or no network. mp is never
 * played; it is only the argument the listeners receive.
 */
package com.cytalix.wisdomedu.activity.vitamio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import com.cytalix.wisdomedu.AppHost;
import com.cytalix.wisdomedu.R;

@RunWith(RobolectricTestRunner.class)
public class VideoViewBufferTest {
	private static final String URL = "http://files.example/ecp/m01.mp4";
	private AppHost host;
	private VideoViewBuffer player;
	private VideoView video;
	/**
	 * The prepared callback is expected to register a buffering listener on this player, which the
	 * first test then reads and calls.
	 */
	private final MediaPlayer mp = new MediaPlayer();

	private void open(String url) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewBuffer.class).putExtra("LiveURL", url);
		host = AppHost.launch(VideoViewBuffer.class, intent);
		player = host.top(VideoViewBuffer.class);
		video = (VideoView) player.findViewById(R.id.buffer);
	}

	/** The host's player reports an info event. */
	private void info(int what, int extra) {
		// Reads VideoView's private mOnInfoListener field and calls it directly, in place of an
		// info event from a playing stream.
		ReflectionHelpers.<MediaPlayer.OnInfoListener> getField(video, "mOnInfoListener").onInfo(mp, what, extra);
	}

	private void press(int key) {
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
	}

	private int shown(int id) {
		return player.findViewById(id).getVisibility();
	}

	private String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	@Test
	public void playsBuffersPausesAndEndsAtCompletion() throws Exception {
		open(URL);
		ShadowVideoView host = shadowOf(video);
		assertEquals(URL, host.getVideoURIString());
		// Prepared followed by buffering end is what starts playback here, and the progress bar
		// hides.
		host.getOnPreparedListener().onPrepared(mp);
		info(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, shown(R.id.probar));
		info(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		// Info 703 with extra 120 and a buffering update of 50 feed the rate texts, which read
		// "120kb/s " and " 50%".
		info(703, 120);
		ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener> getField(mp, "mOnBufferingUpdateListener")
				.onBufferingUpdate(mp, 50);
		// While buffering, playback is paused and the progress bar shows.
		assertEquals(false, video.isPlaying());
		assertEquals(View.VISIBLE, shown(R.id.probar));
		assertEquals("120kb/s  50%", text(R.id.download_rate) + text(R.id.load_rate));
		info(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertTrue(video.isPlaying());
		// The visibilities are VISIBLE 0, INVISIBLE 4 and GONE 8. Their bitwise AND is 8 only if
		// every one of the three is GONE.
		assertEquals(View.GONE, shown(R.id.probar) & shown(R.id.download_rate) & shown(R.id.load_rate));
		// Center pauses and shows play_state_bg; Enter resumes and hides it again.
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(false, video.isPlaying());
		assertEquals(View.VISIBLE, shown(R.id.play_state_bg));
		press(KeyEvent.KEYCODE_ENTER);
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, shown(R.id.play_state_bg));
		// Completion finishes the screen.
		host.getOnCompletionListener().onCompletion(mp);
		assertTrue(player.isFinishing());
	}

	@Test
	public void volumeAndSeekByAFortiethWithTheTimeShown() throws Exception {
		open(URL);
		// A duration of 400000 makes a fortieth 10000, the step that each left or right press
		// moves.
		shadowOf(video).setDuration(400000);
		shadowOf(video).getOnPreparedListener().onPrepared(mp);
		info(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		// Up and down move the music stream one step each: 5 becomes 6, then two presses down give
		// 4.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		press(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// {position, key, position after, time shown}: from 0, in the middle, and at both ends
		Object[][] seeks = { { 0, KeyEvent.KEYCODE_DPAD_RIGHT, 10000, "00:10" },
				{ 200000, KeyEvent.KEYCODE_DPAD_LEFT, 190000, "03:10" },
				{ 395000, KeyEvent.KEYCODE_DPAD_RIGHT, 400000, "06:40" },
				{ 5000, KeyEvent.KEYCODE_DPAD_LEFT, 0, "00:00" } };
		// Seeks are clamped to the media: 395000 plus 10000 stops at 400000, shown as 06:40, and
		// 5000 minus 10000 stops at 0. The overlay shows the new position as mm:ss, so 190000
		// reads 03:10.
		for (Object[] seek : seeks) {
			video.seekTo((Integer) seek[0]);
			press((Integer) seek[1]);
			assertEquals(seek[2], video.getCurrentPosition());
			assertEquals(seek[3], text(R.id.player_overlay_info));
			assertEquals(View.VISIBLE, shown(R.id.player_overlay_info));
		}
	}

	@Test
	public void theRingerModeComesBackWhenThePlayerCloses() throws Exception {
		// A vibrate ringer is expected to turn normal while the player is open and return to
		// vibrate once it closes; after one host.step() no activity is left on top.
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		open(URL);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		player.onBackPressed();
		host.step();
		assertEquals(null, host.top());
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}

	@Test
	public void emptyUrlOrNoNetworkToasts() throws Exception {
		// An empty URL only toasts. With the active network removed, a second launch toasts the
		// no-network message and sets no URI on its VideoView.
		open("");
		assertEquals("您的视频地址不可用哦，请联系客服~谢谢您哦~", ShadowToast.getTextOfLatestToast());
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		open(URL);
		assertEquals("您的网络没有连接哦~请检查网络连接~", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(video).getVideoURIString());
	}
}
