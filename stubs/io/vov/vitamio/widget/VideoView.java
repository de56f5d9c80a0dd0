/* Stand-in for Vitamio's VideoView: Android's VideoView plays the stream; Android's listener calls are handed on
 * to the Vitamio listener interfaces. Playback starts once the stream is prepared. */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingListener;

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
			start();
		});
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		bufferingListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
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
