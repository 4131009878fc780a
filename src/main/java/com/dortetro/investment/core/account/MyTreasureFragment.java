/*
 * Lists the user's investment records as TreasureItem rows, with pulling enabled at both ends. A
 * pull down calls presenter.reload for the first page, and a pull up calls loadNextPage for the
 * next one. ProRecordListPresenter reports through onDataLoaded and onDataError. onDataLoaded
 * appends the presenter's latest batch to records, first clearing it when the batch is a first
 * page. Tapping a row opens its detail screen.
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
import com.dortetro.investment.core.account.presenter.ProRecordListPresenter;
import com.dortetro.investment.core.module.AdapterItem;
import com.dortetro.investment.core.module.MultiTypeAdapter;
import com.dortetro.investment.utils.CommonUtils;
import com.dortetro.investment.widget.dialog.LoadingDialog;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshBase;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshListView;
import com.veldevo.api.model.product.IProRecord;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(layout = R.layout.my_treasure)
public class MyTreasureFragment extends BaseFragment implements DataListener {
    @ViewInject(id = R.id.pull_refresh_list)
    private PullToRefreshListView refreshList;

    private MultiTypeAdapter adapter;
    private ListView listView;

    /**
     * This list is shared with the adapter, and onDataLoaded grows or resets it in place.
     */
    private List<AdapterItem> records = new ArrayList<AdapterItem>();
    private ProRecordListPresenter presenter = new ProRecordListPresenter(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(AppConfig.context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);


                // A pull down restarts from the first page, and onDataLoaded then drops the old
                // rows.
                presenter.reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(AppConfig.context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);


                // A pull up asks for the following page, which is appended below the existing
                // rows.
                presenter.loadNextPage();
            }
        });
        // Mode BOTH is needed for the pull-up gesture, and so for loadNextPage, to fire at all.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshList.getRefreshableView();

        adapter = new MultiTypeAdapter();
        adapter.setItems(records);
        listView.setAdapter(adapter);

        presenter.reload();
        // The dialog shown here is dismissed by whichever callback arrives.
        LoadingDialog.show(getActivity());
    }

    @Override
    public void onDataLoaded() {
        refreshList.onRefreshComplete();
        LoadingDialog.dismiss();

        // With no previous page the batch is page one, so it replaces the rows. Otherwise it is
        // appended. For example, a first page of 10 leaves 10 rows, and a second page of 10 makes
        // 20.
        if (!presenter.hasPreviousPage()) {
            records.clear();
        }

        for (IProRecord record : presenter.getProRecords()) {
            TreasureItem item = new TreasureItem();
            item.setRecord(record);
            records.add(item);
        }
        // The empty-data toast is checked after appending, so it appears only when there are no
        // rows at all.
        if(records.isEmpty()){
            CommonUtils.showToast("暂无数据");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataError() {
        // On failure the existing rows are kept, and only the indicators stop.
        refreshList.onRefreshComplete();
        LoadingDialog.dismiss();
    }
}
