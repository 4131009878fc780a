/*
 * Lists promotional activities in a pull-to-refresh list. initList wires the list, gives the
 * adapter the items list, starts the first load and shows a loading dialog. PromoActivityLoader,
 * holding this fragment as its DataListener, then calls back onDataLoaded or onDataError. On
 * success each PromoActivity becomes one PromoItemAdapter row in items and the adapter is
 * notified; both callbacks end the pull refresh and dismiss the dialog.
 */
package com.dortetro.investment.core.home;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.dortetro.investment.R;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.promo.PromoActivityLoader;
import com.dortetro.investment.core.module.AdapterItem;
import com.dortetro.investment.core.module.MultiTypeAdapter;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.widget.dialog.LoadingDialog;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshBase;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshListView;
import com.veldevo.api.model.promo.PromoActivity;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(layout = R.layout.activity_center)
public class ActivityCenterFragment extends BaseFragment implements DataListener {

    @ViewInject(id = R.id.pull_refresh_list)
    private PullToRefreshListView refreshList;
    private ListView listView;
    private MultiTypeAdapter adapter;
    private List<AdapterItem> items = new ArrayList<>();

    /**
     * This is created with this fragment as its listener, so its results land in onDataLoaded and
     * onDataError.
     */
    private PromoActivityLoader presenter = new PromoActivityLoader(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initList();
    }

    private void initList() {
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
                // Pull-up only updates the label and starts no load.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
        });
        listView = refreshList.getRefreshableView();
        adapter = new MultiTypeAdapter();
        adapter.setItems(items);
        listView.setAdapter(adapter);
        presenter.load();
        // The dialog is shown after load() is issued and either callback dismisses it; pull-down
        // reloads never show it, but their callbacks still dismiss it.
        LoadingDialog.show(getActivity());
    }

    @Override
    public void onDataLoaded() {
        refreshList.onRefreshComplete();
        LoadingDialog.dismiss();
        // items is refilled in place rather than replaced, which keeps the same list instance the
        // adapter was given in initList.
        items.clear();
        for(PromoActivity promoActivity : presenter.getPromoActivities()){
            // This local adapter shadows the field only inside the loop; the notify call after the
            // loop uses the list adapter field.
            PromoItemAdapter adapter = new PromoItemAdapter();
            adapter.setPromo(promoActivity);
            items.add(adapter);
        }
        // An empty result leaves no rows and shows a toast instead of keeping the old entries.
        if(presenter.getPromoActivities().isEmpty()){
            AppUtils.showToast("暂无数据");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataError() {
        refreshList.onRefreshComplete();
        LoadingDialog.dismiss();
    }
}
