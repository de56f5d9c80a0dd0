/* Stand-in for Vitamio's VideoView: Android's VideoView plays the stream; Android's listener calls are handed on
 * to the Vitamio listener interfaces. Like Vitamio's, it does not start by itself: once prepared it reports the
 * buffering of the stream's start (buffering start, then end), and the app calls start(). */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingListener;
	private MediaPlayer.OnInfoListener infoListener;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPreparedListener(mp -> {
			MediaPlayer player = new MediaPlayer(mp);
			if (bufferingListener != null)
				mp.setOnBufferingUpdateListener((p, percent) -> bufferingListener.onBufferingUpdate(player, percent));
			if (preparedListener != null)
				preparedListener.onPrepared(player);
			if (infoListener != null) {
				infoListener.onInfo(player, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
				infoListener.onInfo(player, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
			}
		});
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		bufferingListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		infoListener = l;
		super.setOnInfoListener((mp, what, extra) -> l.onInfo(new MediaPlayer(mp), what, extra));
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		super.setOnCompletionListener(mp -> l.onCompletion(new MediaPlayer(mp)));
	}

	public void setVideoQuality(int quality) {
	}

	public void setBufferSize(int size) {
	}

	public void seekTo(long msec) {
		super.seekTo((int) msec);
	}
}
