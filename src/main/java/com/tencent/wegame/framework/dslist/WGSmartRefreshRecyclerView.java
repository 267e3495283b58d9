package com.tencent.wegame.framework.dslist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;

/**
 * A vertical list with pull-down refresh and load-more: pulling the list down past a threshold
 * while the {@link ScrollBoundaryDecider} allows refresh starts a refresh; scrolling to where it
 * allows load-more (when enabled and there is more data) starts loading the next page. The owner
 * ends each with {@link #finishRefresh()} / {@link #finishLoadMore()}.
 */
public class WGSmartRefreshRecyclerView extends FrameLayout {

    /** Told when the user starts a refresh or the list needs its next page. */
    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float PULL_THRESHOLD_DP = 64f;

    private final RecyclerView recyclerView;
    private final int touchSlop;
    private ScrollBoundaryDecider decider;
    private OnRefreshListener listener;
    private boolean enableLoadMore;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private boolean pulling;

    public WGSmartRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public WGSmartRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        this.decider = decider;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    /** With no more data, load-more is not started until this is set back to false. */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadMore() {
        loadingMore = false;
    }

    private boolean canRefresh() {
        return decider != null ? decider.canRefresh(recyclerView) : !recyclerView.canScrollVertically(-1);
    }

    private boolean canLoadMore() {
        return decider != null ? decider.canLoadMore(recyclerView) : !recyclerView.canScrollVertically(1);
    }

    private void checkLoadMore() {
        if (!enableLoadMore || noMoreData || loadingMore || refreshing || listener == null) return;
        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) return;
        if (canLoadMore()) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && ev.getY() - downY > touchSlop && canRefresh()) {
                    pulling = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) return super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            pulling = false;
            float threshold = PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
            if (ev.getY() - downY >= threshold && listener != null) {
                refreshing = true;
                listener.onRefresh();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pulling = false;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pulling = false;
    }
}
