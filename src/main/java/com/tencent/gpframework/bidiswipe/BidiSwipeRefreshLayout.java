/*
 * Attaches a scroll listener to its first child after inflation. Each scroll calls loadMoreAtEnd,
 * which calls onLoadMore once the child cannot scroll further down. The loading flag then blocks
 * further calls until the caller passes false to setLoading.
 */
package com.tencent.gpframework.bidiswipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame around one scrolling child that asks its listener for more content when the child is
 * scrolled to its end (while loading is enabled and no load runs); {@link #setLoading(boolean)}
 * false ends a load. The pull-down refresh gesture is not offered (the only callers switch it off),
 * the flag is kept for them.
 */
public class BidiSwipeRefreshLayout extends FrameLayout {

    /** Told to refresh or to load more. */
    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private OnRefreshListener listener;
    private boolean refreshEnabled = true;
    private boolean loadEnabled;
    private boolean loading;

    public BidiSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public BidiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only the first child of an inflated layout is watched; views added in code after
            // inflation get no listener.
            getChildAt(0).setOnScrollChangeListener((v, x, y, oldX, oldY) -> loadMoreAtEnd(v));
        }
    }

    private void loadMoreAtEnd(View child) {
        // canScrollVertically(1) being false means the child is at its bottom edge.
        if (loadEnabled && !loading && listener != null && !child.canScrollVertically(1)) {
            // Set before the callback, so scroll events fired during onLoadMore cannot trigger a
            // second load.
            loading = true;
            listener.onLoadMore();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadEnabled(boolean enabled) {
        loadEnabled = enabled;
    }

    public void setLoading(boolean loading) {
        // Passing true also blocks loading without a scroll, until false is passed.
        this.loading = loading;
    }
}
