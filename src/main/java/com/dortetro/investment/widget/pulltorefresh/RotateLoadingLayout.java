/*
 * Rotates the header image of a pull-to-refresh loading layout in two phases. While the user
 * pulls, onPullProgress turns the image through its image matrix about the pivot computed in
 * setupDrawable. During loading, startLoading runs an endless spin animation. onReset stops that
 * animation and clears the matrix. Until setupDrawable receives a non-null drawable, both pivots
 * stay at 0, so pull rotation turns about the image's top-left corner.
 */
package com.dortetro.investment.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.dortetro.investment.R;

public class RotateLoadingLayout extends LoadingLayout {

    /**
     * Length of one animation cycle in milliseconds; each cycle turns the image 720 degrees.
     */
    static final int ROTATION_ANIMATION_DURATION = 1200;

    private final Animation rotateAnimation;
    private final Matrix matrix;

    private float pivotX,pivotY;
    private final boolean rotateWhilePulling;


    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        // Defaults to true when the attribute is absent.
        rotateWhilePulling = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);
        headerImage.setScaleType(ImageView.ScaleType.MATRIX);
        matrix = new Matrix();
        headerImage.setImageMatrix(matrix);
        // Two full turns per cycle about the view's own centre, at 0.5 of its width and height,
        // repeated until onReset clears the animation.
        rotateAnimation = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    public void setupDrawable(Drawable imageDrawable) {
        if (null != imageDrawable) {
            // The pivot is half the intrinsic size, rounded; for example, a 45 px wide drawable
            // gives 22.5, which rounds to 23. A null drawable leaves the previous pivots in place.
            pivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
            pivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
        }
    }

    @Override
    protected void onPullStart() {

    }

    @Override
    protected void onPullProgress(float scaleOfLayout) {
        float angle;
        if (rotateWhilePulling) {
            // The angle grows steadily with pull distance; for example, a scale of 0.5 gives 45
            // degrees.
            angle = scaleOfLayout * 90f;
        } else {
            // The image stays still until the scale reaches 0.5, then turns from 0 to 180 degrees
            // as the scale reaches 1, and is clamped there; for example, 0.75 gives 270 - 180 =
            // 90.
            angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
        }

        // setRotate replaces the whole matrix, so each call sets an absolute angle and earlier
        // calls leave nothing behind.
        matrix.setRotate(angle, pivotX, pivotY);
        headerImage.setImageMatrix(matrix);
    }

    @Override
    protected void startLoading() {
        headerImage.startAnimation(rotateAnimation);
    }

    @Override
    protected void onRefreshComplete() {

    }

    @Override
    protected void onReset() {
        headerImage.clearAnimation();
        resetMatrix();
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.mipmap.default_ptr_rotate;
    }

    private void resetMatrix() {
        if (null != matrix) {
            matrix.reset();
            headerImage.setImageMatrix(matrix);
        }
    }
}
