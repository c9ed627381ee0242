// Stand-in for the JieCao video player's JCVideoPlayer: the player view's playback logic. It plays
// its url through JCMediaManager's android.media.MediaPlayer on a SurfaceView it holds; the start
// button starts, pauses and resumes. JCVideoPlayerStandard adds the rest of the screen.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class JCVideoPlayer extends FrameLayout implements JCMediaPlayerListener, View.OnClickListener {

    /** When set, a player that owns the playback releases it once its window is hidden. */
    public static boolean IF_RELEASE_WHEN_ON_PAUSE = false;

    protected static final int CURRENT_STATE_PREPARING = 1;
    protected static final int CURRENT_STATE_PLAYING = 2;
    protected static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    /** Set up and not playing: the start button starts (MyVideoPlayer sets it before its start click). */
    protected static final int CURRENT_STATE_NORMAL = 4;
    protected static final int CURRENT_STATE_PAUSE = 5;
    protected static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    protected static final int CURRENT_STATE_ERROR = 7;

    protected int currentState = CURRENT_STATE_NORMAL;
    protected String url;
    protected Object[] objects;

    public TextView startButton;
    protected FrameLayout surfaceContainer;
    protected SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        float density = getResources().getDisplayMetrics().density;

        surfaceContainer = new FrameLayout(context);
        surfaceContainer.setOnClickListener(this);
        addView(surfaceContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        startButton = new TextView(context);
        startButton.setText("播放");
        startButton.setTextColor(Color.WHITE);
        startButton.setTextSize(16);
        startButton.setGravity(Gravity.CENTER);
        startButton.setBackgroundColor(0x88000000);
        startButton.setOnClickListener(this);
        int size = (int) (64 * density);
        addView(startButton, new LayoutParams(size, size, Gravity.CENTER));
    }

    /** The url to play; objects[0], when given, is the title. */
    public void setUp(String url, Object... objects) {
        this.url = url;
        this.objects = objects;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void setStateAndUi(int state) {
        currentState = state;
        switch (state) {
            case CURRENT_STATE_PREPARING:
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                startButton.setText("暂停");
                startButton.setVisibility(View.GONE);
                break;
            case CURRENT_STATE_PAUSE:
                startButton.setText("播放");
                startButton.setVisibility(View.VISIBLE);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                startButton.setText("重播");
                startButton.setVisibility(View.VISIBLE);
                break;
            case CURRENT_STATE_ERROR:
                startButton.setText("重试");
                startButton.setVisibility(View.VISIBLE);
                break;
            default:
                startButton.setText("播放");
                startButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /** Puts a new SurfaceView (the video's surface) at the bottom of the player. */
    public void addSurfaceView() {
        if (surfaceView != null) {
            surfaceContainer.removeView(surfaceView);
        }
        surfaceHolder = null;
        surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (isOwner()) {
                    JCMediaManager.instance().setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (isOwner()) {
                    JCMediaManager.instance().setDisplay(null);
                }
            }
        });
        surfaceContainer.addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private boolean isOwner() {
        return JCMediaManager.instance().listener == this;
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            switch (currentState) {
                case CURRENT_STATE_PLAYING:
                case CURRENT_STATE_PLAYING_BUFFERING_START:
                    JCMediaManager.instance().mediaPlayer.pause();
                    setStateAndUi(CURRENT_STATE_PAUSE);
                    break;
                case CURRENT_STATE_PAUSE:
                    JCMediaManager.instance().mediaPlayer.start();
                    setStateAndUi(CURRENT_STATE_PLAYING);
                    break;
                case CURRENT_STATE_PREPARING:
                    break;
                default:
                    prepareVideo();
                    break;
            }
        } else if (v == surfaceContainer && currentState == CURRENT_STATE_PLAYING) {
            startButton.setVisibility(startButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /** Takes the shared player over from whichever player had it and starts preparing url. */
    protected void prepareVideo() {
        if (url == null || url.length() == 0) {
            setStateAndUi(CURRENT_STATE_ERROR);
            return;
        }
        // No audio focus is requested and the screen is not kept on here, unlike the library's
        // prepareVideo.
        releaseAllVideos();
        JCMediaManager manager = JCMediaManager.instance();
        manager.listener = this;
        manager.setDisplay(surfaceHolder);
        setStateAndUi(CURRENT_STATE_PREPARING);
        manager.prepare(url);
    }

    /** The length of the playing media in ms, 0 while there is none. */
    protected int getDuration() {
        if (!hasMedia()) {
            return 0;
        }
        try {
            return JCMediaManager.instance().mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    protected int getCurrentPosition() {
        if (!hasMedia()) {
            return 0;
        }
        try {
            return JCMediaManager.instance().mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    private boolean hasMedia() {
        return isOwner() && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE
                || currentState == CURRENT_STATE_PLAYING_BUFFERING_START || currentState == CURRENT_STATE_AUTO_COMPLETE);
    }

    /** buffering true when the playing media stalls to load, false when it plays (also once prepared). */
    protected void onMediaInfoBuffering(boolean buffering) {
    }

    @Override
    public void onPrepared() {
        JCMediaManager.instance().mediaPlayer.start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        onMediaInfoBuffering(false);
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (currentState == CURRENT_STATE_PLAYING) {
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            }
            onMediaInfoBuffering(true);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                setStateAndUi(CURRENT_STATE_PLAYING);
            }
            onMediaInfoBuffering(false);
        }
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    @Override
    public void onReleased() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != View.VISIBLE && IF_RELEASE_WHEN_ON_PAUSE && isOwner()) {
            releaseAllVideos();
        }
    }

    /** Stops the playback of whichever player owns it; that player goes back to its start state. */
    public static void releaseAllVideos() {
        JCMediaManager manager = JCMediaManager.instance();
        JCMediaPlayerListener owner = manager.listener;
        manager.listener = null;
        manager.release();
        if (owner != null) {
            owner.onReleased();
        }
    }
}
