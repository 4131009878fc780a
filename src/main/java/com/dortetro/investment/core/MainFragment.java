/*
 * Hosts the three main tabs in a non-swipeable SViewPager driven by an indicator bar. The tab
 * fragments are created along with this object and kept in tabs, whose order matches the TAB_
 * constants, the titles and the icons, and TabPagerAdapter serves them by position. Wiring happens
 * once in onActivityCreated; after that, both page changes and this fragment's own onResume call
 * onResume on the current tab. The static instance lets other code reach the fragment through
 * getInstance and switch tabs with selectTab.
 */
package com.dortetro.investment.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.account.UserCenterFragment;
import com.dortetro.investment.core.home.HomeFragment;
import com.dortetro.investment.core.invest.InvestFragment;
import com.dortetro.investment.utils.AppUtils;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.viewpager.SViewPager;

@LayoutInject(layout = R.layout.tabmain)
public class MainFragment extends BaseFragment
{
    /**
     * These are indexes into tabs and values for selectTab, so they must stay in the order of the
     * tabs array.
     */
    public static final byte TAB_HOME = 0;
    public static final byte TAB_INVEST = 1;
    public static final byte TAB_MINE = 2;

    /**
     * Overwritten in onActivityCreated by whichever instance actually got its activity, so a
     * fragment made by getInstance before then is not attached.
     */
    private static MainFragment instance;

    private HomeFragment homeTab = new HomeFragment();
    private UserCenterFragment mineTab = new UserCenterFragment();
    private InvestFragment investTab = new InvestFragment();
    private Fragment[] tabs = new Fragment[]{homeTab, investTab, mineTab};

    @ViewInject(id = R.id.tabmain_viewPager)
    private SViewPager viewPager;
    @ViewInject(id = R.id.tabmain_indicator)
    private Indicator indicator;

    private IndicatorViewPager tabController;

    public static MainFragment getInstance()
    {
        if (instance == null)
        {
            instance = new MainFragment();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        instance = this;
        // tabController doubles as a set-up flag, so coming back to this fragment does not create
        // a second adapter or listener.
        if (tabController == null)
        {
            homeTab.setUserVisibleHint(true);
            mineTab.setUserVisibleHint(true);
            tabController = new IndicatorViewPager(indicator, viewPager);
            tabController.setAdapter(new TabPagerAdapter(this.getChildFragmentManager()));
            // With swiping off, tabs change only through the indicator or selectTab.
            viewPager.setCanScroll(false);
            // A limit of 2 pages on each side of the current page keeps all three tab fragments
            // alive at once.
            viewPager.setOffscreenPageLimit(2);
            tabController.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
                @Override
                public void onIndicatorPageChange(int preItem, int currentItem) {
                    // The newly shown tab's onResume is called by hand, so its resume logic runs
                    // on every switch and not only on lifecycle resumes.
                    tabs[currentItem].onResume();
                    AppUtils.onTabChanged();
                }
            });
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // This relies on onActivityCreated having already set tabController, and it forwards the
        // resume only to the current tab.
        tabs[tabController.getCurrentItem()].onResume();
    }

    public void selectTab(int index)
    {
        // Calls made before setup are ignored; index is expected to be one of the TAB_ constants.
        if (tabController != null)
        {
            tabController.setCurrentItem(index, false);
        }
    }

    private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter
    {

        private String[] titles = new String[]{"首页", "投资", "我的"};
        private int[] icons = new int[]{R.drawable.tab_btn_home_selector, R.drawable.tab_btn_discover_selector,
                R.drawable.tab_btn_user_selector};

        public TabPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        @Override
        public int getCount()
        {
            // titles.length (3) sets the tab count, so titles, icons and tabs must all have the
            // same length.
            return titles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container)
        {
            TextView textView = (TextView) (convertView == null ? AppConfig.inflater.inflate(
                    R.layout.tabmain_indicator, container, false) : convertView);
            textView.setText(titles[position]);
            // The icon goes in the top slot of the compound drawables, so it appears above the
            // title.
            textView.setCompoundDrawablesWithIntrinsicBounds(0,
                    icons[position], 0, 0);
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position)
        {
            // 用于展现Tab页面的内容
            return tabs[position];
        }

    }
}
