/*
 * Pull-to-refresh around a target view: dispatchTouchEvent notes where each touch starts,
 * onInterceptTouchEvent takes a downward drag once the target is at its top, and onTouchEvent
 * refreshes if the finger lifts far enough down. The spinner stays until onRefreshingComplete;
 * setTarget and setOnRefreshListener must be called first.
 */
package com.sohu.kuaizhan.wrapper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** 下拉刷新：目标视图在顶部时，下拉超过阈值即开始刷新 */
public class SwipeRefresh extends FrameLayout {
    private static final int THRESHOLD_DP = 64;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar mProgress;
    private final int mTouchSlop;
    private View mTarget;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mDownY;

    public SwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Slop keeps small finger jitter from counting as a pull.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setTarget(View target) {
        mTarget = target;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void onRefreshingComplete(boolean success) {
        mRefreshing = false;
        mProgress.setVisibility(GONE);
    }

    private boolean canPull() {
        // Only a target scrolled to its top, with no refresh running, can be pulled.
        return isEnabled() && !mRefreshing && mTarget != null && mTarget.getScrollY() == 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded here because dispatch sees the DOWN even when a child consumes it.
            mDownY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Example: slop 16 px, down at 100, move to 120: 20 exceeds 16, so the drag is taken.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPull() && ev.getY() - mDownY > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Example: at density 2 the threshold is 128 px, so a lift 140 px below the start
        // refreshes.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && canPull()
                && ev.getY() - mDownY > THRESHOLD_DP * getResources().getDisplayMetrics().density) {
            mRefreshing = true;
            mProgress.setVisibility(VISIBLE);
            mProgress.bringToFront();
            mListener.onRefresh();
        }
        return canPull();
    }
}
