/*
 * Plays a video in a full-screen, landscape, screen-on activity, built from the url, title,
 * thumbnail and isSavePosition extras of its Intent. onCreate sets up the player and starts it by
 * clicking its start button. When isSavePosition is 1, the first buffering callback seeks to a
 * position saved in shared preferences under the url. onDestroy saves the current position under
 * the same key and then releases all players.
 */
package com.raltenia.core.utils;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.raltenia.core.R;
import com.raltenia.core.image.ImageTools;
import com.raltenia.core.ui.activity.CoreBaseActivity;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

public class MyVideoPlayer extends CoreBaseActivity {

	private MyJCVideoPlayerStandard mJcVideoPlayer;

	private String title = "";
	private String url = "";
	private String thumbnail = "";
	private int isSavePosition;
	private boolean isPlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		setContentView(R.layout.my_video);
		
		mJcVideoPlayer = (MyJCVideoPlayerStandard) findViewById(R.id.my_jcvideo);
		mJcVideoPlayer.mIfCurrentIsFullscreen=true;
		mJcVideoPlayer.mIfFullscreenIsDirectly = true;
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		thumbnail = getIntent().getStringExtra("thumbnail");
		// The default of 1 turns position saving on unless the caller passes another value.
		isSavePosition = getIntent().getIntExtra("isSavePosition", 1);
		if (thumbnail != null && !"".equals(thumbnail)) {
			ImageTools.display(mJcVideoPlayer.thumbImageView, thumbnail);
		}
		mJcVideoPlayer.setUp(url, title);
		mJcVideoPlayer.setStateAndUi(4);
		mJcVideoPlayer.addSurfaceView();
		
		// mIfFullscreenIsDirectly was set to true above, so this activity always takes the click
		// branch.
		if (mJcVideoPlayer.mIfFullscreenIsDirectly) {
			//模拟点击启动播放器
			mJcVideoPlayer.startButton.performClick();
		} else {
			//无点击启动播放器强制释放
			JCVideoPlayer.IF_RELEASE_WHEN_ON_PAUSE = true;
			//播放器初始化
			JCMediaManager.instance().listener = mJcVideoPlayer;
		}
		
		if(isSavePosition==1){
			//实时监听播放器状态
			mJcVideoPlayer.setVideoPlayStatues(new MyJCVideoPlayerStandard.VideoPlayStatues() {
				
				@Override
				public void playStatues(boolean buffering) {
					// The isPlay flag makes the seek happen once, on the first buffering event,
					// even though the callback fires each time buffering starts or stops.
					if(!isPlay){
						isPlay = true;
					//读取上次保存的播放位置
					int position = Integer.parseInt(Tools.getSharedPreferencesData(url, "0"));
					//回退一秒
					position = position>1000?position-1000:0;
					//将新的position传给播放器
			        JCMediaManager.instance().mediaPlayer.seekTo(position);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Only positive positions are saved, so a video that never played does not overwrite
			// an earlier save. Any exception is swallowed so that the players are still released.
			if(isSavePosition==1&&JCMediaManager.instance().mediaPlayer.getCurrentPosition()>0){
				Tools.setSharedPreferencesData(url, JCMediaManager.instance().mediaPlayer.getCurrentPosition()+"");
			}
		} catch (Exception e) {
		}
        JCVideoPlayer.releaseAllVideos();
    }

}
