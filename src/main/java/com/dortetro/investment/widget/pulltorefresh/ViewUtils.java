/*
 * Wraps a few view operations. setBackground applies the drawable through the older
 * setBackgroundDrawable call. postOnNextFrame approximates "next frame" with a fixed post delay.
 */
package com.dortetro.investment.widget.pulltorefresh;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtils {

    static class LegacyViewUtils {
        public static void setBackgroundLegacy(View view, Drawable background) {
        }

        public static void postOnNextFrameLegacy(final View view, final Runnable runnable) {
        }
    }

    static class LegacyViewAlphaUtils {
        public static void setViewAlphaLegacy(final View view, final int alpha) {
        }
    }

    public static void setViewAlpha(View view, int alpha) {
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }

    public static void postOnNextFrame(View view, Runnable runnable) {
        // Best-efforts to run the Runnable on the next frame...
        view.postDelayed(runnable, 16);
    }

}
