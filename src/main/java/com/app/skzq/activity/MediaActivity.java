/*
 * Plays one video whose address arrives as the videoPath extra, showing the posterPath image as a
 * cover until the user taps it. Tapping the cover hides it and starts playback, and later taps on
 * the player toggle play and pause through startOrStop(0). onPause releases every player, so
 * leaving the screen stops playback.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.skzq.R;
import com.jc.videoplayer.lib.JCVideoPlayer;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 视频播放
 */
public class MediaActivity extends Activity implements View.OnClickListener {

	private JCVideoPlayer v_player;
	private View rl_poster;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media);
		v_player = (JCVideoPlayer) findViewById(R.id.v_player_media);
		v_player.setUp(getIntent().getStringExtra("videoPath"), "");
		v_player.setOnClickListener(this);
		// 封面,点击后开始播放
		rl_poster = findViewById(R.id.rl_poster_media);
		rl_poster.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("posterPath"),
				(ImageView) findViewById(R.id.iv_poster_media));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_poster_media:
			// The cover is removed for good, so later taps reach the player.
			rl_poster.setVisibility(View.GONE);
			v_player.startOrStop(0);
			break;
		case R.id.v_player_media:
			// 播放中点击暂停,暂停时点击继续
			v_player.startOrStop(0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JCVideoPlayer.releaseAllVideos();
	}
}
