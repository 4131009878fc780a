package com.dortetro.investment.widget.pulltorefresh;

/**
 * What pages may change on the header and footer, through getLoadingLayoutProxy().
 */
public interface ILoadingLayout {

    /**
     * Shown under the pull label, e.g. the time of the last refresh.
     */
    void setLastUpdatedLabel(CharSequence label);
}
