// Stand-in for SmartRefreshLayout's ScrollBoundaryDecider (not the real library): the callback a
// refresh layout asks whether its content may start a pull-down refresh or a load-more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** Decides, for the refresh layout's content view, whether refresh and load-more may start. */
public interface ScrollBoundaryDecider {
    boolean canRefresh(View content);

    boolean canLoadMore(View content);
}
