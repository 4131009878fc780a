/*
 * Builds its own view tree in code: a centered row holding the image and a column with the title
 * and a sub line. It styles that tree from the PullToRefresh attributes and picks the pull,
 * release and refreshing labels by the mode it is made for. PullToRefreshBase drives it through
 * the package-private pullToRefresh, releaseToRefresh, refreshing and reset, each of which swaps
 * the title text and calls the matching hook. onPullProgress and onRefreshComplete are called on
 * it directly, and subclasses supply only the image and its animation.
 */
package com.dortetro.investment.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetro.investment.R;

/**
 * Header (PULL_FROM_START) or footer (PULL_FROM_END) of a PullToRefreshBase: an image beside a
 * label and a last-updated line. Subclasses animate the image through the hooks below.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    /**
     * Protected so subclasses can animate it; the constructor fills it with ptrDrawable or the
     * default drawable at its end.
     */
    protected ImageView headerImage;
    /**
     * Available to subclasses for their animations; linear unless they replace it.
     */
    protected Interpolator interpolator = new LinearInterpolator();

    private final TextView titleText;
    private final TextView subText;

    /**
     * The three labels are chosen once in the constructor from the mode, so a layout never
     * switches between the start and end wording.
     */
    private final CharSequence pullLabel;
    private final CharSequence releaseLabel;
    private final CharSequence refreshingLabel;

    /**
     * attrs is the PullToRefresh styleable of the PullToRefreshBase; it is recycled after the
     * constructors return.
     */
    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        headerImage = new ImageView(context);
        content.addView(headerImage);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        // A 10 dp gap between the image and the texts, e.g. 20 px at density 2.
        texts.setPadding(Math.round(10 * getResources().getDisplayMetrics().density), 0, 0, 0);
        content.addView(texts);
        titleText = new TextView(context);
        texts.addView(titleText);
        subText = new TextView(context);
        subText.setVisibility(View.GONE);
        texts.addView(subText);

        // Text colors fall back to the gray color resource, and sizes to 14 sp and 12 sp, when the
        // attributes are absent. Sizes are set in pixels because getDimension and sp() both
        // already return pixels.
        int gray = getResources().getColor(R.color.CHAR_GRAY_COLOR);
        titleText.setTextColor(attrs.getColor(R.styleable.PullToRefresh_ptrHeaderTextColor, gray));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, attrs.getDimension(R.styleable.PullToRefresh_ptrHeaderTextSize, sp(14)));
        subText.setTextColor(attrs.getColor(R.styleable.PullToRefresh_ptrHeaderSubTextColor, gray));
        subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, attrs.getDimension(R.styleable.PullToRefresh_ptrHeaderSubTextSize, sp(12)));
        Drawable background = attrs.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
        if (background != null) {
            ViewUtils.setBackground(this, background);
        }

        // Any mode other than PULL_FROM_START, BOTH included, gets the end wording;
        // PullToRefreshBase passes only the two single-end modes.
        boolean fromStart = mode == PullToRefreshBase.Mode.PULL_FROM_START;
        pullLabel = text(attrs, fromStart ? R.styleable.PullToRefresh_ptrPullLabel : R.styleable.PullToRefresh_ptrPullFromEndLabel,
                fromStart ? "下拉刷新" : "上拉加载更多");
        releaseLabel = text(attrs, fromStart ? R.styleable.PullToRefresh_ptrReleaseLabel : R.styleable.PullToRefresh_ptrReleaseFromEndLabel,
                fromStart ? "松开刷新" : "松开加载更多");
        refreshingLabel = text(attrs, fromStart ? R.styleable.PullToRefresh_ptrRefreshingLabel : R.styleable.PullToRefresh_ptrRefreshingFromEndLabel,
                fromStart ? "正在刷新..." : "正在加载...");
        titleText.setText(pullLabel);

        Drawable drawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
        if (drawable == null) {
            // getDefaultDrawableResId and setupDrawable run inside this constructor, before a
            // subclass's own field initializers and constructor body, so they must not rely on
            // subclass fields.
            drawable = getResources().getDrawable(getDefaultDrawableResId());
        }
        headerImage.setImageDrawable(drawable);
        setupDrawable(drawable);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private static CharSequence text(TypedArray attrs, int index, CharSequence defaultText) {
        CharSequence text = attrs.getText(index);
        return text != null ? text : defaultText;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        subText.setText(label);
        // A null or empty label hides the line, so it takes no space beside the title.
        subText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    public void setTitleTextColor(int color) {
        titleText.setTextColor(color);
    }

    public void setTitleShow(int visibility) {
        titleText.setVisibility(visibility);
    }

    // 以下由 PullToRefreshBase 在状态变化时调用，拉动中另调 onPullProgress，刷新结束另调 onRefreshComplete

    void pullToRefresh() {
        titleText.setText(pullLabel);
        onPullStart();
    }

    void releaseToRefresh() {
        titleText.setText(releaseLabel);
    }

    void refreshing() {
        titleText.setText(refreshingLabel);
        // The label is set before startLoading, so the refreshing text is already shown when the
        // animation begins.
        startLoading();
    }

    void reset() {
        // PullToRefreshBase calls this on both the header and the footer at every reset, including
        // the one that was not pulled.
        titleText.setText(pullLabel);
        onReset();
    }

    /**
     * The image drawable was set (from ptrDrawable or getDefaultDrawableResId()).
     */
    public abstract void setupDrawable(Drawable imageDrawable);

    /**
     * A pull has started (or dropped back below the refresh height).
     */
    protected abstract void onPullStart();

    /**
     * scaleOfLayout is the pulled distance over the header height, 0 to 1.
     */
    protected abstract void onPullProgress(float scaleOfLayout);

    /**
     * Called once per refresh, after the title already shows the refreshing label.
     */
    protected abstract void startLoading();

    /**
     * The page called onRefreshComplete(); onReset follows at once.
     */
    protected abstract void onRefreshComplete();

    /**
     * Called through reset() on both layouts, also when a pull ends without a refresh.
     */
    protected abstract void onReset();

    /**
     * Read only when ptrDrawable is not set, and it runs during construction.
     */
    protected abstract int getDefaultDrawableResId();
}
