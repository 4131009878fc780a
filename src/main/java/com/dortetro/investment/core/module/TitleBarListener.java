/*
 * Receives taps on the title bar's left and right areas.
 */
package com.dortetro.investment.core.module;

public interface TitleBarListener {
    void onLeftClick();

    void onRightClick();
}
