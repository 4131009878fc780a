/*
 * Shows the user's payment dates as a pull-to-refresh list grouped by month. PaymentListPresenter
 * loads the payments, and on success onDataLoaded sorts them by date and rebuilds the shared items
 * list. It puts a month header (type 0) before the first payment of each month and one row (type
 * 1) per payment, then tells MultiTypeAdapter to redraw. A first load starts when the activity is
 * created and pulling down reloads; either result closes the loading dialog and the refresh
 * indicator.
 */
package com.dortetro.investment.core.account;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.dortetro.investment.R;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.presenter.PaymentListPresenter;
import com.dortetro.investment.core.module.AdapterItem;
import com.dortetro.investment.core.module.MultiTypeAdapter;
import com.dortetro.investment.widget.dialog.LoadingDialog;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshBase;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshListView;
import com.veldevo.api.model.trade.Payment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@LayoutInject(layout = R.layout.gathering_date)
public class GatheringDateFragment extends BaseFragment implements DataListener {

    @ViewInject(id = R.id.pull_refresh_list)
    private PullToRefreshListView pullRefreshList;
    private ListView listView;

    private MultiTypeAdapter adapter;
    /**
     * The adapter is given this same list, so the screen updates by clearing and refilling it in
     * onDataLoaded and then calling notifyDataSetChanged.
     */
    private List<AdapterItem> items = new ArrayList<AdapterItem>();

    private PaymentListPresenter presenter = new PaymentListPresenter(this);

    /**
     * Produces both the header label and the grouping key: payments share a header when this
     * format gives the same year and month. It uses the device default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置列表中用于适配单元项的列表项
        initList();
    }

    private void initList() {
        adapter = new MultiTypeAdapter();
        // Two view types: 0 for month headers and 1 for payment rows, matching the types set in
        // onDataLoaded.
        adapter.setViewTypeCount(2);
        adapter.setItems(items);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> list) {
                // The label records when the refresh began, shown as the last-update time in the
                // pull header.
                String label = DateUtils.formatDateTime(AppConfig.context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                list.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 加载列表数据
                presenter.loadPayments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> list) {
                String label = DateUtils.formatDateTime(AppConfig.context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                list.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
        });
        listView = pullRefreshList.getRefreshableView();
        listView.setAdapter(adapter);
        // 加载列表数据
        presenter.loadPayments();
        LoadingDialog.show(getActivity());
    }

    @Override
    public void onDataLoaded() {
        pullRefreshList.onRefreshComplete();
        LoadingDialog.dismiss();
        items.clear();

        // Sorts the list returned by the presenter in place, earliest payment first, so headers
        // come in order and each month's rows stay together.
        Collections.sort(presenter.getPayments(), new Comparator<Payment>() {
            @Override
            public int compare(Payment p0, Payment p1) {
                return p0.getPaymentDate().compareTo(p1.getPaymentDate());
            }
        });

        // Expects at least one payment: the first one seeds the first header and the running
        // month.
        String month = dateFormat.format(presenter.getPayments().get(0).getPaymentDate());

        GatheringDateProvider temp = new GatheringDateProvider();
        temp.setPayment(presenter.getPayments().get(0));
        temp.setType(0);
        items.add(temp);

        for (Payment p : presenter.getPayments()) {
            String tempMonth = dateFormat.format(p.getPaymentDate());
            // The pattern yields eight characters (four-digit year, 年, two-digit month, 月), so the
            // substring compares the whole label. For payments in months A, A, B the list becomes
            // header A, row, row, header B, row. The first payment matches the seeded month and
            // adds only its row.
            if (!month.substring(0, 8).equals(tempMonth.substring(0, 8))) {
                temp = new GatheringDateProvider();
                temp.setPayment(p);
                temp.setType(0);
                items.add(temp);
                month = tempMonth;
            }
            temp = new GatheringDateProvider();
            temp.setPayment(p);
            temp.setType(1);
            items.add(temp);

        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataError() {
        pullRefreshList.onRefreshComplete();
        LoadingDialog.dismiss();
    }

}
