/*
 * Shows a paged, pull-to-refresh list of products in a lazily created tab. ProductListPresenter
 * fetches each page and calls back onDataLoaded or onDataError. onDataLoaded rebuilds or extends
 * the products list that the MultiTypeAdapter shows. The first row is always a type-0 item whose
 * onFastSelect callback changes the period filter and reloads. The loaded flag controls whether
 * onResumeLazy starts a first-page load, and onProductClick can reset it.
 */
package com.dortetro.investment.core.invest;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.dortetro.investment.R;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.pay.ProductListPresenter;
import com.dortetro.investment.core.module.AdapterItem;
import com.dortetro.investment.core.module.MultiTypeAdapter;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.widget.dialog.LoadingDialog;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshBase;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshListView;
import com.veldevo.api.model.product.IProduct;

import java.util.ArrayList;
import java.util.List;

public class InvestListFragment extends com.shizhefei.fragment.LazyFragment implements InvestListAdapter.SelectListener, DataListener {

    private ListView listView;
    private PullToRefreshListView pullRefreshList;
    private MultiTypeAdapter adapter;

    /**
     * The adapter gets this list in initList, and onDataLoaded changes the same list in place, so
     * the adapter sees each change after notifyDataSetChanged.
     */
    private List<AdapterItem> products = new ArrayList<>();

    private ProductListPresenter productPresenter;

    private boolean loaded;

    public InvestListFragment() {
        // The presenter is created in the constructor, so it already exists before the lazy view
        // and its callbacks do.
        productPresenter = new ProductListPresenter(this, 2);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.invest_page);
        // initList needs the layout set just above, because it looks up the pull-to-refresh list
        // by id.
        initList();
    }

    private void initList() {
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both pull directions stamp the last-updated label with the current date and time
                // in abbreviated form before loading.
                String label = DateUtils.formatDateTime(
                        AppConfig.context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                productPresenter.loadFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        AppConfig.context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                productPresenter.loadNextPage();
            }
        });
        // BOTH turns on pull down, which reloads the first page, and pull up, which loads the next
        // one.
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        listView = pullRefreshList.getRefreshableView();
        adapter = new MultiTypeAdapter();
        adapter.setItems(products);
        // Two view types match the type 0 (selector row) and type 1 (product rows) items built in
        // onDataLoaded.
        adapter.setViewTypeCount(2);
        listView.setAdapter(adapter);
        productPresenter.setFinancialPeriod(0);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Loads only on the first call. onProductClick(false) lets the next call reload.
        if (!loaded) {
            loaded = true;
            productPresenter.loadFirstPage();
            LoadingDialog.show(getActivity());
        }
    }

    @Override
    public void onDataLoaded() {
        pullRefreshList.onRefreshComplete();
        LoadingDialog.dismiss();
        // When the presenter reports no previous page, this is treated as the first page: the rows
        // are cleared and the type-0 row is added again. Otherwise the new products are appended.
        // For example, a first page of 10 gives 11 rows, and a next page of 10 gives 21.
        if (!productPresenter.hasPreviousPage()) {
            products.clear();
            InvestListAdapter item = new InvestListAdapter();
            item.setType(0);
            item.setSelectListener(InvestListFragment.this);
            products.add(item);
        }
        // A null or empty page shows a toast and adds nothing, but on a first page the type-0 row
        // stays. Null products are skipped.
        if (productPresenter.getProducts() != null && !productPresenter.getProducts().isEmpty()) {
            for (IProduct product : productPresenter.getProducts()) {
                if (product != null) {
                    InvestListAdapter item = new InvestListAdapter();
                    item.setType(1);
                    item.setProduct(product);
                    item.setSelectListener(InvestListFragment.this);
                    products.add(item);
                }
            }
        } else {
            AppUtils.showToast("暂无数据");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataError() {
        pullRefreshList.onRefreshComplete();
        LoadingDialog.dismiss();
    }

    @Override
    public void onFastSelect(int period) {
        // A new period restarts paging, so onDataLoaded sees no previous page and replaces the
        // rows.
        productPresenter.setFinancialPeriod(period);
        productPresenter.loadFirstPage();
    }

    @Override
    public void onProductClick(boolean loaded) {
        this.loaded = loaded;
    }

}
