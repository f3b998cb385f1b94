// Stand-in for the JieCao video player view: a FrameLayout that hands the playing on to a VideoView child.
package com.jc.videoplayer.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class JCVideoPlayer extends FrameLayout {

	private static JCVideoPlayer current;

	private final VideoView videoView;
	private String url;
	private boolean stopped;

	public JCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		videoView = new VideoView(context);
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	/** Sets the video to play; the title is not shown. */
	public void setUp(String url, String title) {
		this.url = url;
		stopped = false;
		videoView.setVideoPath(url);
	}

	/** Starts the video set up, or pauses it when it is playing. */
	public void startOrStop(int state) {
		if (url == null) {
			return;
		}
		if (videoView.isPlaying()) {
			videoView.pause();
		} else {
			if (current != this) {
				releaseAllVideos();
			}
			current = this;
			if (stopped) {
				setUp(url, null);
			}
			videoView.start();
		}
	}

	public static void releaseAllVideos() {
		if (current != null) {
			current.videoView.stopPlayback();
			current.stopped = true;
			current = null;
		}
	}
}
