// Stand-in for the SlideAndDragListView library (not served by any registry): only the members this app calls.
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

/**
 * One menu button. Direction -1 puts it at the row's right end, revealed by swiping left; 1 at
 * the left end, revealed by swiping right.
 */
public class MenuItem {

    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    final int width;
    final int textSize;
    final int textColor;
    final int direction;
    final Drawable background;
    final String text;

    private MenuItem(Builder builder) {
        width = builder.width;
        textSize = builder.textSize;
        textColor = builder.textColor;
        direction = builder.direction;
        background = builder.background;
        text = builder.text;
    }

    public static class Builder {
        private int width;
        private int textSize;
        private int textColor;
        private int direction;
        private Drawable background;
        private String text;

        /**
         * Width in pixels.
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * Text size in sp.
         */
        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * DIRECTION_RIGHT or DIRECTION_LEFT.
         */
        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public MenuItem build() {
            return new MenuItem(this);
        }
    }
}
