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
public class InvestFragment extends com.shizhefei.a.b_2 implements DataListener{
    private ViewPager viewPager;
    private com.shizhefei.view.indicator.b_2 indicator;
    private com.shizhefei.view.indicator.c_2 indicatorViewPager;
    private InvestPagerAdapter pagerAdapter;
    /**
     * The tab title at index i belongs to fragments[i]. Keep both arrays in the same order.
     */
    private String[] titles={"定期","散标"};
    private InvestListFragment fixedFragment=new InvestListFragment();
    private InvestPageFragment scatteredFragment=new InvestPageFragment();
    /**
     * The pager shows these instances, not the two fields above. Each array must hold as many
     * entries as the count the adapter returns.
     */
    private Fragment[] fragments={new InvestListFragment(),new InvestPageFragment()};
        @Override
    protected void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        b(R.layout.invest);
        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) c(R.id.invest_viewpager);
        indicator = (com.shizhefei.view.indicator.b_2) c(R.id.invest_indicator);
        com.shizhefei.view.indicator.a.a_2 scrollBar=new com.shizhefei.view.indicator.a.a_2(AppConfig.appContext, AppUtils.getColor(R.color.white),(int) AppUtils.dpToPx(getResources(), 2));
        scrollBar.d((int)AppUtils.dpToPx(getResources(), 50));
        indicator.setScrollBar(scrollBar);
        indicatorViewPager=new com.shizhefei.view.indicator.c_2(indicator,viewPager);
        pagerAdapter=new InvestPagerAdapter(getChildFragmentManager());
        indicatorViewPager.a(pagerAdapter);
        // There are only two pages, so a limit of 2 keeps both fragments attached once created.
        viewPager.setOffscreenPageLimit(2);//预加载数量
    }

    @Override
    protected void c() {
        super.c();
        // Forwards onResume to the fragment at the index from indicatorViewPager.b(). That index
        // must be 0 or 1, because fragments has two entries.
        fragments[indicatorViewPager.b()].onResume();
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onDataError() {

    }

    private class InvestPagerAdapter extends com.shizhefei.view.indicator.c_2.a_2 {
        public InvestPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int a() {
            // Fixed at 2 to match titles and fragments. Changing the tab count means changing all
            // three.
            return 2;
        }

        @Override
        public View a(int i, View view, ViewGroup viewGroup) {
            // Reuses the given tab view. The root of tabwork_indicator must be a TextView for the
            // cast below.
            if (view == null) {
                view=AppConfig.inflater.inflate(R.layout.tabwork_indicator,viewGroup, false);
            }
            ((TextView)view).setText(titles[i]);
            return view;
        }

        @Override
        public Fragment a(int i) {
            return fragments[i];
        }
    }
}
