/*
 * Hosts the invest screen, with two tabs over a ViewPager and a child fragment behind each tab.
 * The content is built lazily in onCreateViewLazy, where an indicator with a sliding colour bar is
 * tied to the pager through IndicatorViewPager and InvestPagerAdapter. titles and fragments are
 * indexed together, so tab i shows titles[i] and page i shows fragments[i]. onResumeLazy passes
 * the resume on to the current page.
 */
package com.dortetro.investment.core.invest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.utils.AppUtils;

/**
 * 投资页面
 */
public class InvestFragment extends com.shizhefei.fragment.LazyFragment implements DataListener{
    private ViewPager viewPager;
    private com.shizhefei.view.indicator.Indicator indicator;
    private com.shizhefei.view.indicator.IndicatorViewPager indicatorViewPager;
    private InvestPagerAdapter pagerAdapter;
    private String[] titles={"定期","散标"};
    private InvestListFragment fixedFragment=new InvestListFragment();
    private InvestPageFragment scatteredFragment=new InvestPageFragment();
    /**
     * The pager shows these instances and onResumeLazy resumes them, and each InvestFragment
     * creates its own pair.
     */
    private Fragment[] fragments={new InvestListFragment(),new InvestPageFragment()};
        @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.invest);
        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.invest_viewpager);
        indicator = (com.shizhefei.view.indicator.Indicator) findViewById(R.id.invest_indicator);
        // The slide bar is white, 2 dp thick and 50 dp wide, with dp turned into pixels for the
        // current screen.
        com.shizhefei.view.indicator.slidebar.ColorBar scrollBar=new com.shizhefei.view.indicator.slidebar.ColorBar(AppConfig.context, AppUtils.getColor(R.color.white),(int) AppUtils.dpToPx(getResources(), 2));
        scrollBar.setWidth((int)AppUtils.dpToPx(getResources(), 50));
        indicator.setScrollBar(scrollBar);
        indicatorViewPager=new com.shizhefei.view.indicator.IndicatorViewPager(indicator,viewPager);
        // Uses the child fragment manager, so the page fragments belong to this fragment and not
        // to the activity.
        pagerAdapter=new InvestPagerAdapter(getChildFragmentManager());
        indicatorViewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 2 keeps both page fragments alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);//预加载数量
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Forwards onResume to the fragment at the index from indicatorViewPager.getCurrentItem().
        // That index must be 0 or 1, because fragments has two entries.
        fragments[indicatorViewPager.getCurrentItem()].onResume();
    }

    /**
     * Left empty because nothing in this fragment loads data.
     */
    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onDataError() {

    }

    private class InvestPagerAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {
        public InvestPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Must equal the length of titles and fragments.
            return 2;
        }

        @Override
        public View getViewForTab(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // A recycled tab view is kept and only its title is reset. The root of the
                // inflated layout must be a TextView for the cast below.
                view=AppConfig.inflater.inflate(R.layout.tabwork_indicator,viewGroup, false);
            }
            ((TextView)view).setText(titles[i]);
            return view;
        }

        @Override
        public Fragment getFragmentForPage(int i) {
            return fragments[i];
        }
    }
}
