/*
 * The ScrollView version of PullToRefreshBase. Readiness comes from the scroll offset against the
 * single content child, and setNeedConsumeTouch can keep children from blocking interception.
 */
package com.dortetro.investment.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    /**
     * False by default, so children's disallow requests pass through as usual.
     */
    private boolean needConsumeTouch;

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context);
    }

    /**
     * true: children that take touches themselves (grids, swipe lists, inputs) cannot stop this
     * view from watching for a pull, i.e. their requestDisallowInterceptTouchEvent is ignored.
     */
    public void setNeedConsumeTouch(boolean needConsumeTouch) {
        this.needConsumeTouch = needConsumeTouch;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (!needConsumeTouch) {
            // When needConsumeTouch is true, the request is dropped entirely and does not reach
            // the parents either.
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View content = refreshableView.getChildAt(0);
        // Example: content of 2000 px in an 800 px view is at its end from scrollY 1200. Content
        // shorter than the view makes the bound negative, so it is always ready.
        return content == null || refreshableView.getScrollY() >= content.getHeight() - refreshableView.getHeight();
    }
}
