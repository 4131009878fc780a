/*
 * The ListView version of PullToRefreshBase builds a plain ListView. It judges readiness from the
 * rows that are laid out, so both checks read child views rather than the adapter.
 */
package com.dortetro.investment.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    /**
     * An empty list, or the first row fully shown.
     */
    @Override
    protected boolean isReadyForPullStart() {
        View first = refreshableView.getChildAt(0);
        // Example: with top padding 8, a first row at top 8 is ready; at top 7 it is partly
        // hidden, so no pull starts.
        return first == null || (refreshableView.getFirstVisiblePosition() == 0
                && first.getTop() >= refreshableView.getPaddingTop());
    }

    /**
     * An empty list, or the last row fully shown.
     */
    @Override
    protected boolean isReadyForPullEnd() {
        // With no rows the index is -1 and getChildAt returns null, which counts as ready.
        View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
        return last == null || (refreshableView.getLastVisiblePosition() == refreshableView.getCount() - 1
                && last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom());
    }
}
