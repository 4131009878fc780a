/*
 * Shows a three-page introduction in a ViewPager linked to a page indicator, built once the
 * activity exists. The pages are inflated up front into guideViews and handed out by position
 * through the adapter. The last page's enter button stores the current app_version under
 * guide_version and replaces this screen with MainFragment. SplashFragment reads that same cache
 * key to decide whether to show the guide again.
 */
package com.dortetro.investment.core;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.cache.CacheManager;
import com.dortetro.investment.utils.AppUtils;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

@LayoutInject(layout = R.layout.guide_screen)
public class GuideFragment extends BaseFragment {

    @ViewInject(id = R.id.guide_viewPager)
    private ViewPager viewPager;
    @ViewInject(id = R.id.guide_indicator)
    private Indicator indicator;

    private IndicatorViewPager indicatorHelper;


    /**
     * The fixed size of three sets the page count through getCount; adding a page means growing
     * this array and inflating the new page below.
     */
    private View[] guideViews = new View[3];

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated can run again on the same instance; this guard keeps the helper and
        // the views from being built twice for one view, and builds them again for a new one.
        if (viewPager.getAdapter() == null) {
            indicatorHelper = new IndicatorViewPager(indicator, viewPager);
            indicatorHelper.setAdapter(pageAdapter);
            guideViews[0] = AppConfig.inflater.inflate(
                    R.layout.guide_one, null, false);
            guideViews[1] = AppConfig.inflater.inflate(
                    R.layout.guide_two, null, false);
            guideViews[2] = AppConfig.inflater.inflate(
                    R.layout.guide_three, null, false);
        }
    }

    /**
     * Field initializers run at construction, so this adapter already exists when
     * onActivityCreated passes it to the helper.
     */
    private IndicatorViewPager.IndicatorPagerAdapter pageAdapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {

        @Override
        public int getCount() {
            return guideViews.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Every tab uses the same layout and no per-position data, so a recycled view is
            // returned unchanged.
            if (convertView == null) {
                convertView = AppConfig.inflater.inflate(R.layout.tab_guide, container, false);
            }
            return convertView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            // convertView is ignored because every page is prebuilt; only the last page (index 2
            // with three pages) gets the enter listener, and it is set again on each request.
            if (position == guideViews.length - 1) {
                TextView guideButton = (TextView) guideViews[position].findViewById(R.id.guide_screen_btn_enter);
                guideButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // When the stored value equals app_version, each compared component is
                        // equal, so SplashFragment goes straight to MainFragment on later
                        // launches.
                        CacheManager.getInstance().putString("guide_version", AppUtils.getString(R.string.app_version));
                        AppUtils.replaceFragment(MainFragment.class, null);
                    }
                });
            }
            return guideViews[position];
        }
    };

}
