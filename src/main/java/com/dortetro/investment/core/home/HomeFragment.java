/*
 * Home tab built lazily: its view is created only in onCreateViewLazy, and each onResumeLazy asks
 * HomeLoader for fresh data. The list is one MultiTypeAdapter over items, whose rows are
 * HomeListAdapter instances of three view types: 0 for the banner, 1 for a header and 2 for a
 * product. onDataLoaded rebuilds items from the loader's home data in the order banner, header,
 * newcomer products, preferred products, and then notifies the adapter. Pull-down refresh triggers
 * the same load. onDataError keeps the current rows and only ends the refresh with a toast.
 */
package com.dortetro.investment.core.home;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.dortetro.investment.R;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.promo.HomeLoader;
import com.dortetro.investment.core.module.AdapterItem;
import com.dortetro.investment.core.module.MultiTypeAdapter;
import com.dortetro.investment.core.module.TitleBarListener;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.widget.dialog.LoadingDialog;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshBase;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshListView;
import com.veldevo.api.model.product.IProduct;
import com.veldevo.api.model.promo.Adv;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends LazyFragment implements DataListener, TitleBarListener {
    private PullToRefreshListView refreshList;
    private ListView listView;
    private MultiTypeAdapter adapter;
    /**
     * This is created with this fragment as its DataListener, so load results come back through
     * onDataLoaded and onDataError.
     */
    private HomeLoader presenter = new HomeLoader(this);
    /**
     * Holds the banner image URLs and is reused across loads: it is cleared and refilled each time
     * a banner row is built.
     */
    private ArrayList<String> bannerUrls = new ArrayList<>();
    private List<AdapterItem> items = new ArrayList<>();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.home);
        initViews();
        // Either load callback dismisses this dialog.
        LoadingDialog.show(getActivity());
    }

    private void initViews() {
        adapter = new MultiTypeAdapter();
        // Three view types, matching the 0, 1 and 2 passed to setViewType on the rows.
        adapter.setViewTypeCount(3);
        HomeListAdapter bannerAdapter = new HomeListAdapter();
        //set default banner
        bannerUrls.add("");
        // Until data arrives, the banner row gets a one-entry URL list and the loader's current
        // banner list.
        bannerAdapter.setImageUrls(bannerUrls);
        bannerAdapter.setAdvs(presenter.getBanners());
        bannerAdapter.setViewType(0);
        items.add(bannerAdapter);
        HomeListAdapter titleAdapter = new HomeListAdapter();
        titleAdapter.setViewType(1);
        items.add(titleAdapter);
        adapter.setItems(items);
        refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(AppConfig.context,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                presenter.load();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(AppConfig.context,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
        });
        listView = refreshList.getRefreshableView();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // This reloads every time the lazy fragment resumes, not only on first display.
        presenter.load();
    }

    @Override
    public void onDataLoaded() {
        LoadingDialog.dismiss();
        refreshList.onRefreshComplete();
        // With no home data the existing rows stay as they are; only the dialog and refresh state
        // were reset above.
        if (presenter.getHome() != null) {
            // Row 0 is always the banner because it is added first, so its autoplay is stopped and
            // the banner is released before the rows are dropped.
            if (!items.isEmpty()) {
                ((HomeListAdapter) items.get(0)).setBannerAutoPlay(false);
                ((HomeListAdapter) items.get(0)).releaseBanner();
            }
            items.clear();
            if (presenter.getHome().getBannerList() == null || presenter.getHome().getBannerList().isEmpty()) {
                HomeListAdapter bannerAdapter = new HomeListAdapter();
                //set default banner
                bannerUrls.clear();
                bannerUrls.add("");
                bannerAdapter.setImageUrls(bannerUrls);
                // A new empty Adv is appended to the loader's own banner list, which then serves
                // as this row's ads.
                Adv defaultAdv = new Adv();
                presenter.getBanners().add(defaultAdv);
                bannerAdapter.setAdvs(presenter.getBanners());
                bannerAdapter.setViewType(0);
                items.add(bannerAdapter);
            } else {
                HomeListAdapter bannerAdapter = new HomeListAdapter();
                bannerUrls.clear();
                List<Adv> advs = new ArrayList<>();
                for (Adv adv : presenter.getHome().getBannerList()) {
                    // Ads without a destination URL are skipped. Picture URL and ad are added
                    // together, so position i in bannerUrls matches position i in advs. Example:
                    // [A, null, C with no destUrl, D] gives URLs [A pic, D pic] and ads [A, D]. If
                    // every entry is skipped, both lists are empty and no default banner is used.
                    if (adv == null || adv.getDestUrl() == null) {
                        continue;
                    }
                    bannerUrls.add(adv.getPicUrl());
                    advs.add(adv);
                }
                bannerAdapter.setImageUrls(bannerUrls);
                bannerAdapter.setAdvs(advs);
                bannerAdapter.setViewType(0);
                items.add(bannerAdapter);
            }
            HomeListAdapter headerAdapter = new HomeListAdapter();
            headerAdapter.setViewType(1);
            items.add(headerAdapter);
            // Newcomer products come before preferred ones; null entries are skipped, and each
            // product gets its own type-2 row labelled through setProductType.
            if (presenter.getHome().getFirstUserList() != null && !presenter.getHome().getFirstUserList().isEmpty()) {
                for (IProduct product : presenter.getHome().getFirstUserList()) {
                    if (product == null) {
                        continue;
                    }
                    // This local adapter shadows the list adapter field inside the loop; the
                    // notify at the end uses the field.
                    HomeListAdapter adapter = new HomeListAdapter();
                    adapter.setViewType(2);
                    adapter.setProduct(product);
                    adapter.setProductType("新手专享");
                    items.add(adapter);
                }
            }
            if (presenter.getHome().getPreferenceList() != null && !presenter.getHome().getPreferenceList().isEmpty()) {
                for (IProduct product : presenter.getHome().getPreferenceList()) {
                    if (product == null) {
                        continue;
                    }
                    HomeListAdapter adapter = new HomeListAdapter();
                    adapter.setViewType(2);
                    adapter.setProduct(product);
                    adapter.setProductType("最新51优选");
                    items.add(adapter);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataError() {
        refreshList.onRefreshComplete();
        AppUtils.showToast("网络异常");
        LoadingDialog.dismiss();
    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {

    }
}
