/*
 * Turns a ListView into a pull-to-refresh, load-more list. onTouchEvent follows the finger's raw
 * Y; at the top of the list, updateHeaderHeight grows the header container by the move divided by
 * OFFSET_RADIO. On release past the full header height, startRefresh runs, and resetHeaderHeight
 * animates the header to full height while refreshing or to zero otherwise. The list registers
 * itself as its own scroll listener, forwards every scroll callback to the caller's listener, and
 * starts load-more from a footer tap or from scrolling to the end. mPullRefreshing and
 * mPullLoading are shared by every path, and stopRefreshData clears both; the footer row exists
 * only after setAdapter.
 */
package com.raltenia.core.ui.listview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView. Its own header (added first, before any header of the caller)
 * grows while the list is pulled down at the top; let go past the header's full height and
 * onRefresh is called. Its footer offers "查看更多" while load-more is on: a tap on it, or a scroll
 * that reaches the end of the list, calls onLoadMore. stopRefreshData ends both.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 下拉阻尼: the header grows by the finger's movement divided by this.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Length in milliseconds of the animation that takes the header back to zero or to full
     * height.
     */
    private static final int RESET_DURATION = 250;

    /**
     * Full header height in dp; the header must be pulled past this height in pixels to arm a
     * refresh.
     */
    private static final int HEADER_HEIGHT_DP = 60;
    private static final int FOOTER_HEIGHT_DP = 48;

    /**
     * Header states pick the hint and spinner; the footer only tells STATE_LOADING apart from
     * everything else.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /**
     * 刷新、加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListViewListener;
    /**
     * A scroll listener set by the caller (for example an adapter). This list keeps its own and
     * forwards every call to it.
     */
    private OnScrollListener mScrollListener;

    /**
     * Raw Y of the last touch event, or -1 when no gesture is being followed.
     */
    private float mLastY = -1;

    // 头部
    private LinearLayout mHeaderView;
    private LinearLayout mHeaderContainer;
    private View mHeaderContent;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * Full header height in pixels, for example 60dp at density 1.5 gives 90; it is both the
     * refresh threshold and the height kept during a refresh.
     */
    private int mHeaderViewHeight;
    /**
     * The running reset animation, cancelled when the finger moves the header again or a new reset
     * begins, so two writers never set the height at once.
     */
    private ValueAnimator mHeaderAnimator;

    // 底部
    private LinearLayout mFooterView;
    private View mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterHint;
    /**
     * Makes setAdapter add the footer only on its first call.
     */
    private boolean mIsFooterReady = false;

    private boolean mEnablePullRefresh = true;
    /**
     * True from a release past the threshold until stopRefreshData; it holds the header open and
     * blocks startLoadMore.
     */
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    /**
     * True from startLoadMore until stopRefreshData, setPullLoadEnable(false) or startRefresh
     * clears it.
     */
    private boolean mPullLoading = false;

    /**
     * First visible position at the last onScroll, so only real position changes count as
     * scrolling.
     */
    private int mLastFirstVisible = 0;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Goes to the superclass because setOnScrollListener is overridden to store the caller's
        // listener instead; without this, load-more would never detect the end.
        super.setOnScrollListener(this);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderViewHeight = (int) (HEADER_HEIGHT_DP * density);

        // 头部: an outer layout whose only child is a container of variable height; the content
        // keeps its full height and is shown from the bottom as the container grows.
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer.setGravity(Gravity.BOTTOM);
        // The container starts at height 0, so the header takes no space until it is pulled.
        mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));

        LinearLayout headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.HORIZONTAL);
        headerContent.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context);
        mHeaderProgress.setIndeterminate(true);
        mHeaderProgress.setVisibility(View.GONE);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density));
        progressParams.rightMargin = (int) (10 * density);
        headerContent.addView(mHeaderProgress, progressParams);

        LinearLayout headerText = new LinearLayout(context);
        headerText.setOrientation(LinearLayout.VERTICAL);
        headerText.setGravity(Gravity.CENTER);
        mHeaderHint = newText(context, 14, "下拉刷新");
        headerText.addView(mHeaderHint);
        LinearLayout timeRow = new LinearLayout(context);
        timeRow.setOrientation(LinearLayout.HORIZONTAL);
        timeRow.addView(newText(context, 12, "最后更新时间："));
        mHeaderTime = newText(context, 12, "");
        timeRow.addView(mHeaderTime);
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeParams.topMargin = (int) (3 * density);
        headerText.addView(timeRow, timeParams);
        headerContent.addView(headerText);
        mHeaderContent = headerContent;
        // The content keeps the full height; with bottom gravity, a shorter container shows its
        // lower part first.
        mHeaderContainer.addView(headerContent,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderViewHeight));
        // Added in the constructor, so the header is row 0, which every getFirstVisiblePosition()
        // == 0 check relies on; it is not selectable.
        addHeaderView(mHeaderView, null, false);

        // 底部
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout footerContent = new LinearLayout(context);
        footerContent.setOrientation(LinearLayout.HORIZONTAL);
        footerContent.setGravity(Gravity.CENTER);
        mFooterProgress = new ProgressBar(context);
        mFooterProgress.setIndeterminate(true);
        mFooterProgress.setVisibility(View.GONE);
        // A copy of progressParams, so the footer spinner gets the same size and margin without
        // sharing the header's params object.
        footerContent.addView(mFooterProgress, new LinearLayout.LayoutParams(progressParams));
        mFooterHint = newText(context, 14, "查看更多");
        footerContent.addView(mFooterHint);
        // Only the content is hidden; the footer row stays in the list until
        // setPullLoadEnable(true) shows it.
        footerContent.setVisibility(View.GONE);
        mFooterContent = footerContent;
        mFooterView.addView(footerContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (FOOTER_HEIGHT_DP * density)));
        // startLoadMore ignores the tap unless load-more is enabled and nothing is loading or
        // refreshing.
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    private static TextView newText(Context context, int sp, String text) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(Color.parseColor("#ff666666"));
        textView.setText(text);
        return textView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, at the first adapter, so it stays below the caller's footers
        // added before that.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 是否允许下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE rather than GONE keeps the content's size, so the container's height logic is
        // unchanged.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        // While a refresh runs, the header stays open until stopRefreshData.
        if (!enable && !mPullRefreshing) {
            setHeaderVisibleHeight(0);
        }
    }

    /**
     * 是否允许加载更多. Turning it off also ends a load in progress.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mPullLoading = false;
            mFooterContent.setVisibility(View.GONE);
        } else {
            mFooterContent.setVisibility(View.VISIBLE);
        }
        // After disabling, mPullLoading is false, so the footer text goes back to normal; enabling
        // during a load keeps the loading text.
        setFooterState(mPullLoading ? STATE_LOADING : STATE_NORMAL);
    }

    public boolean getPullLoadEnable() {
        return mEnablePullLoad;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * 停止刷新和加载更多: the header closes and the footer shows "查看更多" again.
     */
    public void stopRefreshData() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
        }
        // Called even without a refresh, so a header left partly open also closes; with
        // mPullRefreshing now false, the target is 0.
        resetHeaderHeight();
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    /**
     * 设置最后刷新时间, shown in the header under the hint.
     */
    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stores the caller's listener; the list stays registered with itself.
        mScrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no position recorded, the current one is taken, so the first move yields a delta of
        // 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down the screen.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // An open header follows moves in both directions, while a closed one opens only
                // on downward moves; for example, deltaY 36 grows the header by 20 px.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // 在顶部：头部跟随手指
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // ACTION_UP, ACTION_CANCEL
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && !mPullRefreshing
                            && getHeaderVisibleHeight() > mHeaderViewHeight) {
                        startRefresh();
                    }
                    // Runs after startRefresh, so the animation targets full height rather than
                    // zero.
                    resetHeaderHeight();
                }
                break;
        }
        // The superclass still gets every event, so the list scrolls and rows receive clicks as
        // usual.
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        setHeaderState(STATE_LOADING);
        // A refresh ends a running load: the flag and footer text reset, and the listener is not
        // told.
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void updateHeaderHeight(float delta) {
        // Stops a reset animation, so the finger takes over from the current height.
        if (mHeaderAnimator != null) {
            mHeaderAnimator.cancel();
        }
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            // During a refresh the hint stays on its loading text whatever the height.
            setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps row 0 at the top, so the list does not scroll while the header grows.
        setSelection(0);
    }

    /**
     * Closes the header, or brings it back to its full height while a refresh runs.
     */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        if (height == 0) {
            return;
        }
        // During a refresh, a header at or below full height is left where it is; for example,
        // with full height 120, a height of 150 animates to 120 and a height of 80 stays.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
        if (mHeaderAnimator != null) {
            mHeaderAnimator.cancel();
        }
        mHeaderAnimator = ValueAnimator.ofInt(height, finalHeight);
        mHeaderAnimator.setDuration(RESET_DURATION);
        mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        mHeaderAnimator.start();
    }

    private int getHeaderVisibleHeight() {
        // The container's layout params were set with height 0 in initWithContext, so they are
        // present from the start.
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        // Negative heights are clamped, so shrinking past zero simply closes the header.
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // setLayoutParams is skipped when the height has not changed, so a new layout is requested
        // only on real changes.
        if (lp.height != height) {
            lp.height = height;
            mHeaderContainer.setLayoutParams(lp);
        }
    }

    private void setHeaderState(int state) {
        switch (state) {
            case STATE_READY:
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderHint.setText("松开刷新数据");
                break;
            case STATE_LOADING:
                mHeaderProgress.setVisibility(View.VISIBLE);
                mHeaderHint.setText("正在加载...");
                break;
            default:
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderHint.setText("下拉刷新");
                break;
        }
    }

    private void setFooterState(int state) {
        if (state == STATE_LOADING) {
            mFooterProgress.setVisibility(View.VISIBLE);
            mFooterHint.setText("正在加载...");
        } else {
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText("查看更多");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
        // Covers a fling that comes to rest on the footer.
        if (scrollState == SCROLL_STATE_IDLE && isAtEnd()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Only a change of position counts as scrolling to the end; a new layout of the same
        // position (after new rows arrived, say) does not load again.
        boolean moved = firstVisibleItem != mLastFirstVisible;
        mLastFirstVisible = firstVisibleItem;
        // Also requires the last adapter position to be visible, and isAtEnd to confirm that the
        // footer is on screen.
        if (moved && mEnablePullLoad && !mPullLoading
                && firstVisibleItem + visibleItemCount >= totalItemCount && isAtEnd()) {
            // Posted, since onScroll runs inside layout.
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the post runs, since the list or its state may have
                    // changed in between.
                    if (isAtEnd()) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    /**
     * The last row (the footer) is on screen and there is at least one row of the caller's.
     */
    private boolean isAtEnd() {
        // getCount includes the header and footer rows; for example, count 12 with one header and
        // one footer leaves 10 rows, and a last visible position of 11 means the end. An empty
        // adapter leaves 0 rows, so it never loads more.
        int count = getCount();
        int rows = count - getHeaderViewsCount() - getFooterViewsCount();
        return mEnablePullLoad && rows > 0 && getLastVisiblePosition() >= count - 1;
    }
}
