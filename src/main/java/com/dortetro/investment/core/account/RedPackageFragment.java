/*
 * Shows the user's red packets as CouponListItem rows in a pull-to-refresh list, fed by
 * RedPacketPresenter through the DataListener callbacks. setupViews makes the first request and
 * shows a loading dialog, and a pull down repeats the request. Both callbacks end the refresh and
 * close the dialog. onDataLoaded also rebuilds the shared coupons list in place and notifies the
 * adapter.
 */
package com.dortetro.investment.core.account;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.presenter.RedPacketPresenter;
import com.dortetro.investment.core.invest.CouponListItem;
import com.dortetro.investment.core.module.AdapterItem;
import com.dortetro.investment.core.module.MultiTypeAdapter;
import com.dortetro.investment.widget.dialog.LoadingDialog;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshBase;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshListView;
import com.veldevo.api.model.promo.UserCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的红包
 */
@LayoutInject(layout = R.layout.red_package)
public class RedPackageFragment extends BaseFragment implements DataListener {

    @ViewInject(id = R.id.pull_refresh_list)
    private PullToRefreshListView refreshList;

    private MultiTypeAdapter adapter;
    private ListView listView;

    /**
     * This list is handed to the adapter, and onDataLoaded clears and refills it in place.
     */
    private List<AdapterItem> coupons = new ArrayList<AdapterItem>();
    private RedPacketPresenter presenter = new RedPacketPresenter(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        adapter = new MultiTypeAdapter();
        // Two view types are declared here, unlike the coupon screen, which declares one.
        adapter.setViewTypeCount(2);
        adapter.setItems(coupons);

        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(AppConfig.context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Pulling down reloads every red packet, because the list is not paged.
                presenter.loadRedPackets();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(AppConfig.context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Pulling up only refreshes the label and loads nothing.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
        });
        listView = refreshList.getRefreshableView();
        listView.setAdapter(adapter);

        presenter.loadRedPackets();
        // The dialog is dismissed by either callback, so a failed load also closes it.
        LoadingDialog.show(getActivity());
    }

    @Override
    public void onDataLoaded() {
        refreshList.onRefreshComplete();
        LoadingDialog.dismiss();

        // The list is rebuilt from scratch on each load, so stale rows never remain after a
        // successful reload.
        coupons.clear();
        for (UserCoupon coupon : presenter.getCoupons()) {
            CouponListItem item = new CouponListItem();
            // Rows are built as on the coupon screen, except that each one gets type 1 instead of
            // 0.
            item.setType(1);
            item.setCoupon(coupon);
            item.setSelectable(false);
            coupons.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataError() {
        // On failure the rows shown before are left untouched.
        refreshList.onRefreshComplete();
        LoadingDialog.dismiss();
    }
}
