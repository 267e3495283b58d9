/*
 * Holds state shared by the feed rows of one list: the RecyclerView, its recycled view pool, a
 * theme and a SectionPool of reusable content sections. The constructor registers a listener, so
 * that when the RecyclerView detaches from the window the section pool is cleared and FeedTracker
 * is reset.
 */
package com.tencent.wegame.framework.moment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wegame.framework.moment.pool.SectionPool;
import com.tencent.wegame.framework.moment.theme.FeedTheme;
import com.tencent.wegame.framework.moment.track.FeedTracker;

public abstract class FeedContext {
    /**
     * Key under which items fetch this context with getContextValue, as FeedAdapter does.
     */
    public static final String ITEM_KEY = "b";
    public RecyclerView recyclerView;
    public RecyclerView.RecycledViewPool recycledPool;
    public FeedTheme theme;
    private View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            sectionPool.clear();
            FeedTracker.reset();
        }
    };
    private SectionPool sectionPool = new SectionPool();

    public FeedContext(RecyclerView recyclerView, RecyclerView.RecycledViewPool recycledPool) {
        this.recyclerView = recyclerView;
        this.recycledPool = recycledPool;
        registerAttachListener();
    }

    private void registerAttachListener() {
        recyclerView.addOnAttachStateChangeListener(attachListener);
    }

    public SectionPool getSectionPool() {
        return sectionPool;
    }
}
