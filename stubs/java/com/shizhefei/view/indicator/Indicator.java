// Stand-in for the shizhefei ViewPagerIndicator library (not served by any registry): only the members this app calls.
package com.shizhefei.view.indicator;

import com.shizhefei.view.indicator.slidebar.ColorBar;

/**
 * A row of tabs, one per adapter item, with one of them selected. Implemented by views.
 */
public interface Indicator {

    void setAdapter(IndicatorViewPager.IndicatorPagerAdapter adapter);

    void setCurrentItem(int item);

    void setOnItemSelectListener(OnItemSelectListener listener);

    void setScrollBar(ColorBar scrollBar);

    /**
     * Told when the user taps a tab.
     */
    interface OnItemSelectListener {
        void onItemSelected(int position);
    }
}
