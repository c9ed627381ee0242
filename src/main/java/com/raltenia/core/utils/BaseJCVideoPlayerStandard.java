package com.raltenia.core.utils;

import android.content.Context;
import android.util.AttributeSet;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 核心库的视频播放器基类: the standard player, made from code or from a layout
 * (MyJCVideoPlayerStandard in my_video).
 */
public class BaseJCVideoPlayerStandard extends JCVideoPlayerStandard {

	public BaseJCVideoPlayerStandard(Context context) {
		super(context);
	}

	public BaseJCVideoPlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
