/*
 * Shows a paged list of transactions. Pulling down calls reload and pulling up calls loadNextPage
 * on the presenter. onDataLoaded wraps each returned Transaction in a TransactionItem for a
 * MultiTypeAdapter. Whether the rows replace the list or are appended depends on
 * presenter.hasPreviousPage, so the presenter's paging state must already match the finished
 * request when the callback runs.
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
import com.dortetro.investment.core.account.presenter.TransactionListPresenter;
import com.dortetro.investment.core.module.AdapterItem;
import com.dortetro.investment.core.module.MultiTypeAdapter;
import com.dortetro.investment.widget.dialog.LoadingDialog;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshBase;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshListView;
import com.veldevo.api.model.trade.Transaction;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(layout = R.layout.transaction)
public class TransactionFragment extends BaseFragment implements DataListener {
    @ViewInject(id = R.id.pull_refresh_list)
    private PullToRefreshListView refreshList;

    private ListView listView;
    private MultiTypeAdapter adapter;
    /**
     * The list handed to the adapter; onDataLoaded clears or appends to this same instance and
     * then notifies the adapter.
     */
    private List<AdapterItem> transactions = new ArrayList<AdapterItem>();
    private TransactionListPresenter presenter = new TransactionListPresenter(this);
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        initList();
    }
    
    private void initList() {
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both pull directions stamp the loading header with the current date and time
                // before starting their request.
                String label = DateUtils.formatDateTime(AppConfig.context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                
                presenter.reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(AppConfig.context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                
                presenter.loadNextPage();
            }
        });
        
        // BOTH turns on the pull-down and pull-up gestures, which lead to reload and loadNextPage
        // above.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshList.getRefreshableView();
        adapter = new MultiTypeAdapter();
        // TransactionItem reports view type 1, so the count must cover types 0 and 1.
        adapter.setViewTypeCount(2);
        adapter.setItems(transactions);
        listView.setAdapter(adapter);

        // The first load is requested once the list and adapter are in place, with a loading
        // dialog that onDataLoaded or onDataError closes.
        presenter.reload();
        LoadingDialog.show(getActivity());
    }

    @Override
    public void onDataLoaded() {
        refreshList.onRefreshComplete();
        LoadingDialog.dismiss();
        
        // When hasPreviousPage is false the list is cleared first, so the new rows replace it;
        // otherwise they are appended after the existing rows, so 10 shown plus 10 returned gives
        // 20.
        if (!presenter.hasPreviousPage()) {
            transactions.clear();
        }
        
        for (Transaction transaction : presenter.getTransactions()) {
            TransactionItem item = new TransactionItem();
            item.setTransaction(transaction);
            transactions.add(item);
        }
        
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataError() {
        refreshList.onRefreshComplete();
        LoadingDialog.dismiss();
    }
}
