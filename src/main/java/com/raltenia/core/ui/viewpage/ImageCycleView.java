/*
 * Shows a ViewPager filling a FrameLayout, with a row of dots drawn over its bottom. loadData asks
 * the callback for one view per ImageInfo, wraps each view's click, puts the views behind a new
 * CyclePagerAdapter, and rebuilds the dots. A main-thread Handler posts mCycleRunnable, which
 * moves to the next page modulo the page count and then posts itself again. startCycle schedules a
 * turn only with more than one page while the view is attached. A touch or detach removes the
 * pending turn, and the end of the touch or attaching restarts it. Each page change, by swipe or
 * by timer, recolours the dots through onPageSelected.
 */
package com.raltenia.core.ui.viewpage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播: one page per ImageInfo, each made by the LoadImageCallBack, turning to the next page
 * every setCycleDelayed milliseconds (after the last comes the first). A row of dots at the bottom
 * marks the current page. Turning stops while a finger is down and while the view is off the
 * window.
 */
public class ImageCycleView extends FrameLayout {

    /**
     * Dot diameter in dp before scaling; the margin is added on each side of a dot.
     */
    private static final int INDICATION_SIZE_DP = 6;
    private static final int INDICATION_MARGIN_DP = 4;

    /**
     * 轮播的一页: image is what the callback loads, title a caption, value what a tap hands back.
     */
    public static class ImageInfo {
        public Object image;
        public Object title;
        public Object value;

        public ImageInfo(Object image, Object title, Object value) {
            this.image = image;
            this.title = title;
            this.value = value;
        }
    }

    /**
     * 指示器样式: COLOR draws each indicator as a dot in a plain colour.
     */
    public enum IndicationStyle {
        COLOR
    }

    /**
     * Makes the view of one page, usually an ImageView that loads imageInfo.image.
     */
    public interface LoadImageCallBack {
        ImageView loadAndDisplay(ImageInfo imageInfo);
    }

    public interface OnPageClickListener {
        void onClick(View imageView, ImageInfo imageInfo);
    }

    private final ViewPager mViewPager;
    private final LinearLayout mIndicationGroup;
    private final float mDensity;

    /**
     * mInfos and mPages share their order, so index i of one belongs to index i of the other;
     * mIndications has one dot per page, or none.
     */
    private final List<ImageInfo> mInfos = new ArrayList<>();
    private final List<View> mPages = new ArrayList<>();
    private final List<View> mIndications = new ArrayList<>();

    private long mCycleDelayed = 5000;
    private IndicationStyle mIndicationStyle = IndicationStyle.COLOR;
    private int mUnFocusColor = Color.parseColor("#66666666");
    private int mFocusColor = Color.WHITE;
    private float mIndicationScale = 1;

    private OnPageClickListener mOnPageClickListener;

    /**
     * Bound to the main looper, so the runnable changes views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Turns are scheduled only while this is true.
     */
    private boolean mAttached;
    /**
     * While true, the runnable skips the page turn but still posts itself again.
     */
    private boolean mTouching;

    private final Runnable mCycleRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPages.size() > 1 && !mTouching) {
                // Wraps around; for example, with 3 pages, current item 2 goes to 0, animated.
                int next = (mViewPager.getCurrentItem() + 1) % mPages.size();
                mViewPager.setCurrentItem(next, true);
            }
            // startCycle removes any pending copy first, so at most one turn is ever queued.
            startCycle();
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;

        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndication(position);
            }
        });

        mIndicationGroup = new LinearLayout(context);
        mIndicationGroup.setOrientation(LinearLayout.HORIZONTAL);
        mIndicationGroup.setGravity(Gravity.CENTER);
        int padding = (int) (8 * mDensity);
        mIndicationGroup.setPadding(padding, padding, padding, padding);
        // Added after the pager, so the dots are drawn on top of the pages.
        addView(mIndicationGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * 设置轮播间隔时间 in milliseconds.
     */
    public void setCycleDelayed(long delayed) {
        mCycleDelayed = delayed;
        // Restarting counts the new delay from now rather than from the last turn.
        if (mPages.size() > 1 && mAttached) {
            startCycle();
        }
    }

    /**
     * 设置指示器样式: the colour of the other pages' dots, the colour of the current page's dot,
     * and a size factor (1 is the normal 6dp dot).
     */
    public void setIndicationStyle(IndicationStyle style, int unFocus, int focus, float scale) {
        mIndicationStyle = style;
        mUnFocusColor = unFocus;
        mFocusColor = focus;
        // A scale of zero or below is treated as 1.
        mIndicationScale = scale > 0 ? scale : 1;
        // Dots are rebuilt because their size depends on the scale.
        buildIndications();
        updateIndication(mViewPager.getCurrentItem());
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        mOnPageClickListener = listener;
    }

    /**
     * Replaces the pages: one view per entry from callBack, in order, starting at the first.
     */
    public void loadData(List<ImageInfo> list, LoadImageCallBack callBack) {
        // Stopped first, so no timed turn runs while the pages are being replaced.
        stopCycle();
        mInfos.clear();
        mPages.clear();
        if (list != null) {
            mInfos.addAll(list);
        }
        for (final ImageInfo info : mInfos) {
            // With a null or empty list the callback is never called; otherwise it is called once
            // per entry, in order.
            View page = callBack.loadAndDisplay(info);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPageClickListener != null) {
                        mOnPageClickListener.onClick(v, info);
                    }
                }
            });
            mPages.add(page);
        }
        // A new adapter each time makes the pager drop the views of the previous load.
        mViewPager.setAdapter(new CyclePagerAdapter());
        mViewPager.setCurrentItem(0, false);
        buildIndications();
        updateIndication(0);
        // When not attached, onAttachedToWindow starts the cycle later.
        if (mAttached) {
            startCycle();
        }
    }

    private void buildIndications() {
        mIndicationGroup.removeAllViews();
        mIndications.clear();
        // One page needs no indicator.
        if (mPages.size() < 2) {
            return;
        }
        // For example, density 2 and scale 1.5 give 6 × 2 × 1.5 = 18 px dots with 8 px margins.
        int size = (int) (INDICATION_SIZE_DP * mDensity * mIndicationScale);
        int margin = (int) (INDICATION_MARGIN_DP * mDensity);
        for (int i = 0; i < mPages.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            mIndicationGroup.addView(dot, params);
            mIndications.add(dot);
        }
    }

    private void updateIndication(int position) {
        for (int i = 0; i < mIndications.size(); i++) {
            // Each dot gets a fresh drawable on every call; with no dots the loop does nothing.
            GradientDrawable drawable = new GradientDrawable();
            if (mIndicationStyle == IndicationStyle.COLOR) {
                drawable.setShape(GradientDrawable.OVAL);
            }
            drawable.setColor(i == position ? mFocusColor : mUnFocusColor);
            mIndications.get(i).setBackground(drawable);
        }
    }

    private void startCycle() {
        mHandler.removeCallbacks(mCycleRunnable);
        if (mPages.size() > 1 && mAttached) {
            mHandler.postDelayed(mCycleRunnable, mCycleDelayed);
        }
    }

    private void stopCycle() {
        mHandler.removeCallbacks(mCycleRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                stopCycle();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                startCycle();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        stopCycle();
        super.onDetachedFromWindow();
    }

    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = mPages.get(position);
            // The same view objects are reused across instantiate and destroy calls, so a page
            // still attached to a parent is detached first; adding a view that has a parent
            // throws.
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only leaves the container; mPages keeps the view for the next instantiateItem.
            container.removeView((View) object);
        }
    }
}
