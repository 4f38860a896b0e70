/*
 * Wraps its first child, a scrollable list, between a header tip and a footer tip that grow as the
 * user drags. onInterceptTouchEvent takes over a vertical drag only when it passes the touch slop
 * in a direction the list can no longer scroll. onTouchEvent then calls pull with half the finger
 * distance, which sizes the matching tip and switches its prompt once the trigger height is
 * reached. A release past that height enters REFRESHING or LOADING, holds the tip open and calls
 * the listener. All dragging is then ignored until refreshFinish or loadmoreFinish returns the
 * layout to INIT and hides the tips after a short delay.
 */
package com.talsalia.guangdwk.UI.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载布局: 包裹一个列表, 列表在顶部时下拉触发 onRefresh,
 * 在底部时上拉(canPullUp 为 true)触发 onLoadMore
 */
public class PullToRefreshLayout extends LinearLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;
    private static final long HIDE_DELAY = 500;

    private int mState = INIT;
    private boolean mCanPullUp = true;
    private OnRefreshListener mListener;
    private View mContentView;
    private TextView mHeadView;
    private TextView mFootView;
    private float mDownY;
    // 大于0为下拉距离, 小于0为上拉距离
    private float mPullDistance;
    private final int mTouchSlop;
    /**
     * Pull distance in pixels at which a release starts a refresh or a load: 60dp, for example 120
     * px at density 2.
     */
    private final int mTriggerHeight;

    /**
     * Collapses both tips; it is posted after a finish and run directly after a release that falls
     * short of the trigger.
     */
    private final Runnable mHideTips = new Runnable() {
        @Override
        public void run() {
            setTipHeight(mHeadView, 0);
            setTipHeight(mFootView, 0);
        }
    };

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 is taken as the list, so it must be read before the tips are added, because the
        // header is then inserted at index 0; its layout params must be LinearLayout ones.
        mContentView = getChildAt(0);
        // 列表占满头尾提示之外的空间
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // Height 0 with weight 1 lets the list fill whatever space the two tips leave, so a
        // growing tip pushes the list instead of overflowing.
        lp.height = 0;
        lp.weight = 1;
        mHeadView = createTipView();
        // Both tips start at height 0, which keeps them hidden.
        addView(mHeadView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mFootView = createTipView();
        addView(mFootView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView createTipView() {
        TextView tip = new TextView(getContext());
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(Color.GRAY);
        return tip;
    }

    public void setCanPullUp(boolean canPullUp) {
        mCanPullUp = canPullUp;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 刷新结束, result 为 SUCCEED 或 FAIL
     */
    public void refreshFinish(int result) {
        finish(result == SUCCEED ? "刷新成功" : "刷新失败");
    }

    /**
     * 加载结束, result 为 SUCCEED、FAIL 或其他值(没有更多数据)
     */
    public void loadmoreFinish(int result) {
        // Any result other than SUCCEED or FAIL is shown as the no-more-data message.
        if (result == SUCCEED) {
            finish("加载成功");
        } else if (result == FAIL) {
            finish("加载失败");
        } else {
            finish("没有更多数据了");
        }
    }

    /**
     * Both tips get the text because only the one that was open is visible; removing a pending
     * hide first makes the newest finish restart the 500 ms delay.
     */
    private void finish(String text) {
        mState = INIT;
        mHeadView.setText(text);
        mFootView.setText(text);
        removeCallbacks(mHideTips);
        postDelayed(mHideTips, HIDE_DELAY);
    }

    private boolean canPullDown() {
        // canScrollVertically(-1) being false means the list is at its top, so a downward drag
        // belongs to this layout.
        return !mContentView.canScrollVertically(-1);
    }

    /**
     * Pull-up also requires that setCanPullUp has not turned it off.
     */
    private boolean canPullUp() {
        return mCanPullUp && !mContentView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is recorded here as well, because a child may consume the down
                // and onTouchEvent then never sees it.
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // While a refresh or load runs, every touch stays with the list.
                if (mState != INIT) {
                    return false;
                }
                float dy = ev.getY() - mDownY;
                // With a slop of 16 px, a 10 px move stays with the list, while a 20 px downward
                // move at the list's top is taken over.
                return (dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Returning true on down keeps the following moves coming here when no child took
                // the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mState == INIT) {
                    float dy = ev.getY() - mDownY;
                    if (dy > 0 && canPullDown()) {
                        // Halving damps the drag: a 300 px finger move opens the tip 150 px.
                        pull(dy / 2);
                    } else if (dy < 0 && canPullUp()) {
                        pull(dy / 2);
                    } else {
                        // Dragging back past the start point, or in a blocked direction, collapses
                        // both tips.
                        pull(0);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == INIT) {
                    // Releases during REFRESHING or LOADING are ignored, so no second refresh or
                    // load can start.
                    release();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void pull(float distance) {
        // Otherwise a pending hide from an earlier finish would collapse the tip under the finger.
        removeCallbacks(mHideTips);
        mPullDistance = distance;
        // Zero counts as a pull-down, so pull(0) puts the header at height 0 and hides the footer.
        if (distance >= 0) {
            mHeadView.setText(distance >= mTriggerHeight ? "释放立即刷新" : "下拉刷新");
            setTipHeight(mHeadView, (int) distance);
            setTipHeight(mFootView, 0);
        } else {
            mFootView.setText(-distance >= mTriggerHeight ? "释放立即加载" : "上拉加载更多");
            setTipHeight(mFootView, (int) -distance);
            setTipHeight(mHeadView, 0);
        }
    }

    private void release() {
        float distance = mPullDistance;
        mPullDistance = 0;
        // mListener is called without a null check, so setOnRefreshListener must come before any
        // release past the trigger; the open tip is then held at exactly the trigger height, e.g.
        // 120 px even after a 150 px pull.
        if (distance >= mTriggerHeight) {
            mState = REFRESHING;
            mHeadView.setText("正在刷新...");
            setTipHeight(mHeadView, mTriggerHeight);
            mListener.onRefresh(this);
        } else if (-distance >= mTriggerHeight) {
            mState = LOADING;
            mFootView.setText("正在加载...");
            setTipHeight(mFootView, mTriggerHeight);
            mListener.onLoadMore(this);
        } else {
            // A short pull collapses the tips at once, without the delay.
            mHideTips.run();
        }
    }

    private void setTipHeight(View tip, int height) {
        LayoutParams lp = (LayoutParams) tip.getLayoutParams();
        // Layout is requested only when the height really changes, so move events that give the
        // same height cause no relayout.
        if (lp.height != height) {
            lp.height = height;
            tip.setLayoutParams(lp);
        }
    }
}
