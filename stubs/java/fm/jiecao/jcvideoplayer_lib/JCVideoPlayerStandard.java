// Stand-in for the JieCao video player's JCVideoPlayerStandard: the player screen (video surface,
// thumbnail, title, start button, loading spinner, a bottom bar with the played and buffered parts)
// over JCVideoPlayer's playback.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class JCVideoPlayerStandard extends JCVideoPlayer {

    public ImageView thumbImageView;
    protected TextView titleTextView;
    protected ProgressBar loadingProgressBar;
    protected ProgressBar bottomProgressBar;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;

        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumbImageView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(16);
        titleTextView.setSingleLine();
        int pad = (int) (12 * density);
        titleTextView.setPadding(pad, pad, pad, pad);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        loadingProgressBar = new ProgressBar(context);
        int size = (int) (48 * density);
        addView(loadingProgressBar, new LayoutParams(size, size, Gravity.CENTER));

        // Only a plain progress line is shown here, without the seek bar, time texts or
        // full-screen button of the library's standard player.
        bottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bottomProgressBar.setMax(100);
        addView(bottomProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (4 * density), Gravity.BOTTOM));

        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @Override
    public void setUp(String url, Object... objects) {
        super.setUp(url, objects);
        titleTextView.setText(objects != null && objects.length > 0 && objects[0] != null ? objects[0].toString() : "");
    }

    @Override
    public void setStateAndUi(int state) {
        super.setStateAndUi(state);
        boolean showThumb = state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_PREPARING
                || state == CURRENT_STATE_AUTO_COMPLETE || state == CURRENT_STATE_ERROR;
        thumbImageView.setVisibility(showThumb ? View.VISIBLE : View.GONE);
        loadingProgressBar.setVisibility(state == CURRENT_STATE_PREPARING
                || state == CURRENT_STATE_PLAYING_BUFFERING_START ? View.VISIBLE : View.GONE);
        if (state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_PREPARING) {
            bottomProgressBar.setProgress(0);
            bottomProgressBar.setSecondaryProgress(0);
        } else if (state == CURRENT_STATE_AUTO_COMPLETE) {
            bottomProgressBar.setProgress(100);
        }
    }

    @Override
    protected void onMediaInfoBuffering(boolean buffering) {
        super.onMediaInfoBuffering(buffering);
        loadingProgressBar.setVisibility(buffering ? View.VISIBLE : View.GONE);
    }

    /** percent: how much of the media is loaded; the played part is brought up to date with it. */
    @Override
    public void onBufferingUpdate(int percent) {
        super.onBufferingUpdate(percent);
        bottomProgressBar.setSecondaryProgress(percent);
        int duration = getDuration();
        if (duration > 0) {
            // The played part moves only when a buffering update arrives, while the library
            // refreshes it from its own progress timer.
            bottomProgressBar.setProgress((int) (getCurrentPosition() * 100L / duration));
        }
    }
}
