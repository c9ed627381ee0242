package com.raltenia.core.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.SeekBar;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 在线音乐播放: plays a url through mediaPlayer and moves the SeekBar with the playback once a
 * second (not while the bar is held). The bar's second progress shows the buffered share.
 */
public class PlayMusic implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener {

    public MediaPlayer mediaPlayer;

    private final SeekBar skbProgress;
    private final Timer mTimer = new Timer(true);

    private String url;
    /**
     * True from playUrl until the player is prepared; play() then waits for onPrepared.
     */
    private boolean preparing;
    /**
     * True after stop(): the player must be prepared again before it can start.
     */
    private boolean stopped;

    private final Handler handleProgress = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer == null || preparing || stopped) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            if (duration > 0) {
                long pos = (long) skbProgress.getMax() * position / duration;
                skbProgress.setProgress((int) pos);
            }
        }
    };

    public PlayMusic(Context context, SeekBar skbProgress) {
        this.skbProgress = skbProgress;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);

        // 每秒更新一次进度条
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mediaPlayer == null) {
                    return;
                }
                if (isPlaying() && !PlayMusic.this.skbProgress.isPressed()) {
                    handleProgress.sendEmptyMessage(0);
                }
            }
        }, 0, 1000);
    }

    private boolean isPlaying() {
        try {
            return !preparing && !stopped && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Starts or resumes. After stop() the last url is prepared again and starts when ready.
     */
    public void play() {
        if (stopped && url != null) {
            prepare();
            return;
        }
        if (preparing || url == null) {
            return;
        }
        mediaPlayer.start();
    }

    /**
     * Plays url from the beginning; it starts once it is prepared.
     */
    public void playUrl(String videoUrl) {
        url = videoUrl;
        prepare();
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (mediaPlayer != null && url != null && !stopped) {
            mediaPlayer.stop();
            stopped = true;
            preparing = false;
            skbProgress.setProgress(0);
        }
    }

    private void prepare() {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            preparing = true;
            stopped = false;
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            preparing = false;
            Tools.loge("播放失败: " + e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        mp.start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
        skbProgress.setSecondaryProgress(skbProgress.getMax() * bufferingProgress / 100);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        skbProgress.setProgress(skbProgress.getMax());
    }
}
