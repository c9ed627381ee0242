/*
 * Lets the user close an activity by dragging from the left edge. attachToActivity moves the decor
 * view's first child into this layout and puts this layout in the decor view instead.
 * onInterceptTouchEvent watches each gesture and takes it over once a drag from the edge moves
 * right far enough. onTouchEvent then moves the content with the finger and, on release, chooses
 * between scrollOut, which finishes the activity, and scrollBack. Touch state lives in the down
 * position, the edge and dragging flags, and one VelocityTracker that is reset on each down and
 * recycled when the gesture ends.
 */
package com.raltenia.core.ui.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 滑动关闭: wraps an activity's window content. A drag that starts at the left edge moves the
 * content to the right; let go past a third of the width (or flung to the right) and the activity
 * finishes, otherwise the content slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Width in dp of the left strip where a drag may start. Example: at density 3 it becomes 72
     * px.
     */
    private static final int EDGE_SIZE_DP = 24;
    /**
     * Rightward speed in dp per second above which a release closes the activity even short of a
     * third of the width.
     */
    private static final int MIN_FLING_DP = 400;
    /**
     * Length in milliseconds of both the slide-out and slide-back animations.
     */
    private static final int ANIMATION_DURATION = 250;

    private Activity mActivity;
    /**
     * The content moved into this layout; it stays null until attachToActivity, and while null all
     * touch handling falls back to FrameLayout.
     */
    private View mContentView;

    private final int mTouchSlop;
    private final int mEdgeSize;
    private final int mMinFlingVelocity;

    private float mDownX;
    private float mDownY;
    private boolean mEdgeTouched;
    private boolean mDragging;
    private VelocityTracker mVelocityTracker;
    /**
     * Kept so a new animation can cancel one still running.
     */
    private ValueAnimator mAnimator;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mEdgeSize = (int) (EDGE_SIZE_DP * density);
        mMinFlingVelocity = (int) (MIN_FLING_DP * density);
    }

    /**
     * Moves the window's content into this layout and puts this layout in its place. Called from
     * CoreBaseActivity before super.onCreate, so views set later land inside it as well.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;

        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowBackground});
        // The theme's window background is copied onto the moved content, so the content carries
        // it along as it slides.
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Child 0 is the decor view's content root; it is detached first because a view can have
        // only one parent.
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        addView(decorChild, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContentView = decorChild;
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void down(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDragging = false;
        // Only a down at or left of mEdgeSize can start a swipe; any other down leaves the gesture
        // to the children.
        mEdgeTouched = mDownX <= mEdgeSize;
        // The tracker is cleared on down so speed from an earlier gesture does not count.
        trackVelocity(ev, true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mContentView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                if (mEdgeTouched && isSwipe(ev)) {
                    mDragging = true;
                    // Returning true takes the rest of the gesture from the children; later events
                    // go to onTouchEvent with mDragging already set.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mEdgeTouched = false;
                mDragging = false;
                recycleVelocity();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mContentView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch.
                down(ev);
                return mEdgeTouched;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                if (!mDragging && mEdgeTouched && isSwipe(ev)) {
                    mDragging = true;
                }
                if (mDragging) {
                    // The offset is clamped at 0, so dragging back past the start point leaves the
                    // content in place rather than moving it left.
                    mContentView.setTranslationX(Math.max(0, ev.getX() - mDownX));
                }
                return mEdgeTouched;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    trackVelocity(ev, false);
                    float velocity = 0;
                    if (mVelocityTracker != null) {
                        // 1000 makes the velocity pixels per second, the same unit as
                        // mMinFlingVelocity.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        velocity = mVelocityTracker.getXVelocity();
                    }
                    // A cancel never closes. Example: at width 1080 the threshold is 360 px, so an
                    // offset of 400 closes, and so does a smaller offset released faster than
                    // mMinFlingVelocity.
                    boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (mContentView.getTranslationX() > getWidth() / 3f || velocity > mMinFlingVelocity);
                    if (close) {
                        scrollOut();
                    } else {
                        scrollBack();
                    }
                }
                mDragging = false;
                mEdgeTouched = false;
                recycleVelocity();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = Math.abs(ev.getY() - mDownY);
        // The horizontal move must exceed the touch slop and be larger than the vertical move.
        // Example: with slop 24, dx 30 and dy 10 is a swipe, but dx 30 and dy 40 is not.
        return dx > mTouchSlop && dx > dy;
    }

    private void trackVelocity(MotionEvent ev, boolean reset) {
        // The tracker is obtained lazily because recycleVelocity sets it to null at the end of
        // each gesture.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        if (reset) {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void recycleVelocity() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void scrollBack() {
        animateTo(0, null);
    }

    private void scrollOut() {
        animateTo(getWidth(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The isFinishing check avoids calling finish on an activity that is already
                // finishing.
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.finish();
                    // The content is already off screen, so the usual closing transition is turned
                    // off.
                    mActivity.overridePendingTransition(0, 0);
                }
            }
        });
    }

    private void animateTo(float target, AnimatorListenerAdapter listener) {
        if (mAnimator != null) {
            // Cancelling first keeps two animators from setting the translation at the same time.
            mAnimator.cancel();
        }
        // The animation starts from the current offset, so a release partway through slides on
        // from where the finger let go.
        mAnimator = ValueAnimator.ofFloat(mContentView.getTranslationX(), target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mContentView.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        if (listener != null) {
            mAnimator.addListener(listener);
        }
        mAnimator.start();
    }
}
