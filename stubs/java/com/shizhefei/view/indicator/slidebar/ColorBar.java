// Stand-in for the shizhefei ViewPagerIndicator library (not served by any registry): only the members this app calls.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The bar drawn under the selected tab: a colour and a height given when built, a width set by setWidth.
 */
public class ColorBar {

    private Paint paint = new Paint();
    private int height;
    private int width;

    public ColorBar(Context context, int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    /**
     * Sets the bar's width in pixels.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Draws the bar centred on centerX, its lower edge on bottom.
     */
    public void draw(Canvas canvas, int centerX, int bottom) {
        canvas.drawRect(centerX - width / 2, bottom - height, centerX + width / 2, bottom, paint);
    }
}
