/*
 * Extends the base video player with a buffering listener and a guard around buffering progress
 * updates. When buffering starts or stops, the listener set through setVideoPlayStatues is told,
 * and when buffering ends the start button is hidden. The two public flags are set by the hosting
 * activity before playback.
 */
package com.raltenia.core.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MyJCVideoPlayerStandard extends BaseJCVideoPlayerStandard {

	/**
	 * Set to true by MyVideoPlayer; this class does not read it itself.
	 */
	public boolean mIfCurrentIsFullscreen;
	public boolean mIfFullscreenIsDirectly;
	
	private VideoPlayStatues videoPlayStatues;

	public MyJCVideoPlayerStandard(Context context) {
		super(context);
	}

	public MyJCVideoPlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoPlayStatues(VideoPlayStatues videoPlayStatues) {
		this.videoPlayStatues = videoPlayStatues;
	}

	@Override
	public void setStateAndUi(int state) {
		super.setStateAndUi(state);
	}

	@Override
	public void addSurfaceView() {
		super.addSurfaceView();
	}

	@Override
	protected int getDuration() {
		return super.getDuration();
	}
	
	@Override
	protected void onMediaInfoBuffering(boolean buffering) {
		super.onMediaInfoBuffering(buffering);
		// The listener is optional, so buffering events are still handled when none is set.
		if(videoPlayStatues!=null){
			videoPlayStatues.playStatues(buffering);
		}
		if(!buffering){
			// Hides the start button once buffering ends.
			startButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBufferingUpdate(int percent) {
		// Any exception from the base update is swallowed, so a failed progress update never
		// reaches the caller.
		try {
			super.onBufferingUpdate(percent);
		} catch (Exception e) {
		}
	}
	
	public interface VideoPlayStatues {

		/**
		 * Called with true when buffering begins and false when it ends.
		 */
		void playStatues(boolean buffering);
	}
}
