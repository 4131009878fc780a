/*
 * Lays out the header, T and the footer in a vertical LinearLayout with negative padding. It
 * reveals the header or footer by scrolling the whole layout with scrollTo rather than by moving
 * children. Touches pass first through onInterceptTouchEvent, which takes over once onMove decides
 * a pull has started. They then go to onTouchEvent, which follows the pull and on release calls
 * either startRefreshing or reset. State and pullFrom record the phase and the active end, and
 * subclasses only create T and report whether it rests at its start or end.
 */
package com.dortetro.investment.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortetro.investment.R;

/**
 * Wraps a scrolling view T between a header and a footer that sit just outside its bounds.
 * Pulling T past its start (or end) scrolls this layout to show the header (or footer); released
 * beyond the header height it refreshes and calls the listener until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which ends may be pulled. Set by setMode or the ptrMode attribute (same order).
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    /**
     * Direction of the pull; this app only pulls vertically.
     */
    public enum Orientation {
        VERTICAL
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * Protected so subclasses' readiness checks can read T; the constructor creates it through
     * createRefreshableView.
     */
    protected T refreshableView;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    /**
     * The height of both the header and the footer, and also the pull distance at which releasing
     * refreshes.
     */
    private int headerHeight;

    private Mode mode;
    /**
     * REFRESHING blocks new pulls and makes setRefreshing do nothing until onRefreshComplete.
     */
    private State state = State.RESET;
    // 当前拉动或刷新的一端：PULL_FROM_START 或 PULL_FROM_END
    private Mode pullFrom;
    /**
     * May stay null; a refresh then only shows the header or footer.
     */
    private OnRefreshListener2<T> listener;

    private float friction;
    private int touchSlop;
    /**
     * The finger position the pull is measured from; it is reset on each down and moved when the
     * slop is first crossed.
     */
    private float initialY;
    /**
     * Once true, onInterceptTouchEvent returns true and the rest of the gesture comes to
     * onTouchEvent here.
     */
    private boolean beingDragged;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // ptrMode is an index into Mode, so 0 is PULL_FROM_START, 1 is PULL_FROM_END and 2 is
        // BOTH; a missing attribute means PULL_FROM_START.
        mode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, 0)];
        // The header moves by the finger distance divided by this value, so 2.0 shows half of the
        // pull.
        friction = a.getFloat(R.styleable.PullToRefresh_ptrFriction, 2.0f);
        // The default is 60 dp, e.g. 120 px at density 2.
        headerHeight = a.getDimensionPixelSize(R.styleable.PullToRefresh_ptrHeaderHeight,
                Math.round(60 * getResources().getDisplayMetrics().density));
        // Called from this constructor before subclass fields are initialized, so implementations
        // must not depend on those fields.
        refreshableView = createRefreshableView(context);
        Drawable background = a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground);
        if (background != null) {
            ViewUtils.setBackground(refreshableView, background);
        }
        // RotateLoadingLayout reads index 16 of this array, so it is recycled only afterwards
        headerLayout = new RotateLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, a);
        footerLayout = new RotateLoadingLayout(context, Mode.PULL_FROM_END, Orientation.VERTICAL, a);
        a.recycle();

        // The three-argument super.addView: the overridden addView below sends children elsewhere.
        super.addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        // Height 0 with weight 1 lets T take all the height left over after the header and the
        // footer.
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        // Negative padding puts the header above and the footer below the visible area.
        setPadding(0, -headerHeight, 0, -headerHeight);
    }

    protected abstract T createRefreshableView(Context context);

    /**
     * True when T shows its first item at the top, so a pull down may start.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * True when T shows its last item at the bottom, so a pull up may start.
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * Children declared in XML go into the refreshable view (the ScrollView's content).
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayout getmHeaderLayout() {
        return headerLayout;
    }

    /**
     * Sets the last-updated label on both the header and the footer.
     */
    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                headerLayout.setLastUpdatedLabel(label);
                footerLayout.setLastUpdatedLabel(label);
            }
        };
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /**
     * Shows the header refreshing and calls onPullDownToRefresh, as a pull down would.
     */
    public void setRefreshing() {
        // The guard keeps a running refresh from restarting and its listener from being called
        // twice.
        if (state != State.REFRESHING) {
            startRefreshing(Mode.PULL_FROM_START);
        }
    }

    /**
     * Hides the header or footer again. Does nothing when no refresh is running.
     */
    public void onRefreshComplete() {
        if (state == State.REFRESHING) {
            (pullFrom == Mode.PULL_FROM_START ? headerLayout : footerLayout).onRefreshComplete();
            // reset() scrolls back to 0 at once and resets both layouts, so onReset follows
            // onRefreshComplete.
            reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded while the children still get the touch, so a later intercept measures
                // the pull from the real down point.
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event.getY());
                break;
        }
        // Returning true takes the gesture away from the child, which then gets ACTION_CANCEL.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the touch: follow it here in case it becomes a pull.
                initialY = event.getY();
                beingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                onMove(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up that ended no pull changes nothing, so a tap or an ordinary scroll in T is
                // left alone.
                if (beingDragged) {
                    beingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH) {
                        startRefreshing(pullFrom);
                    } else {
                        // Released before reaching the header height: the pull is dropped and the
                        // content snaps back without animation.
                        reset();
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * Starts a pull once the finger has moved past the touch slop away from the end T rests at,
     * then follows it: the header (or footer) shows by the distance over the friction, up to its
     * height, where releasing refreshes.
     */
    private void onMove(float y) {
        // No new pull starts while refreshing, so the shown header or footer stays fixed.
        if (state == State.REFRESHING) {
            return;
        }
        float dy = y - initialY;
        if (!beingDragged) {
            if (Math.abs(dy) > touchSlop) {
                // dy > 0 means the finger moved down; BOTH passes both direction checks.
                if (dy > 0 && mode != Mode.PULL_FROM_END && isReadyForPullStart()) {
                    pullFrom = Mode.PULL_FROM_START;
                    beingDragged = true;
                } else if (dy < 0 && mode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
                    pullFrom = Mode.PULL_FROM_END;
                    beingDragged = true;
                }
                // The pull is measured from here, so content scrolled back to its end
                // mid-gesture does not jump.
                initialY = y;
            }
            return;
        }
        boolean fromStart = pullFrom == Mode.PULL_FROM_START;
        // Example: friction 2.0, headerHeight 120 and a finger 180 px past initialY give min(90,
        // 120) = 90, progress 0.75 and PULL_TO_REFRESH. At 240 px or more the distance is 120 and
        // the state becomes RELEASE_TO_REFRESH. Moving back past the start clamps to 0 rather than
        // going negative.
        int distance = Math.min(Math.round(Math.max(fromStart ? dy : -dy, 0) / friction), headerHeight);
        scrollTo(0, fromStart ? -distance : distance);

        LoadingLayout layout = fromStart ? headerLayout : footerLayout;
        layout.onPullProgress(distance / (float) headerHeight);
        // Each branch fires only when the state changes, so label updates and onPullStart do not
        // repeat on every move.
        if (distance < headerHeight && state != State.PULL_TO_REFRESH) {
            state = State.PULL_TO_REFRESH;
            layout.pullToRefresh();
        } else if (distance >= headerHeight && state != State.RELEASE_TO_REFRESH) {
            state = State.RELEASE_TO_REFRESH;
            layout.releaseToRefresh();
        }
    }

    private void startRefreshing(Mode from) {
        // State is set before the listener runs, so a listener that calls onRefreshComplete inside
        // its callback is handled correctly.
        state = State.REFRESHING;
        pullFrom = from;
        if (from == Mode.PULL_FROM_START) {
            scrollTo(0, -headerHeight);
            headerLayout.refreshing();
            if (listener != null) {
                listener.onPullDownToRefresh(this);
            }
        } else {
            scrollTo(0, headerHeight);
            footerLayout.refreshing();
            if (listener != null) {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    private void reset() {
        state = State.RESET;
        // Scroll position 0 hides both the header and the footer behind the negative padding.
        scrollTo(0, 0);
        headerLayout.reset();
        footerLayout.reset();
    }
}
