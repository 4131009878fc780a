/*
 * Keeps vertical gestures inside the WebView except a downward pull while the page sits at its
 * top, which is left for the parent; the top flag is tracked in onScrollChanged.
 */
package com.dortetro.investment.core.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustomWebview extends WebView {

    /**
     * Raw Y of the last ACTION_DOWN; every move is compared with this point, not with the previous
     * move.
     */
    private float touchDownY = 0;
    private boolean atTop = true;

    public CustomWebview(Context context) {
        super(context);
    }

    public CustomWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchDownY - event.getRawY() > 0) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return super.dispatchTouchEvent(event);
            } else if (touchDownY - event.getRawY() < 0) {
                // pulling down while scrolled to the top: let the parent handle the gesture
                if (atTop) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            }
        }
        // Down events, moves while not at the top, moves with no vertical change and all other
        // actions keep the gesture with the WebView.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // t is the vertical scroll offset; only 0 counts as the top.
        if (t == 0) {
            atTop = true;
        } else {
            atTop = false;
        }
    }
}
