/*
 * Product list page that requests the first page as soon as its view is created, and covers it
 * with a loading dialog until a result arrives. ProductListPresenter does the loading and reports
 * back through onDataLoaded or onDataError. Pull-down reloads the first page and pull-up asks for
 * the next one. onDataLoaded rebuilds items on a first page: a header row (type 0) that reports
 * onFastSelect, then one product row (type 1) per non-null product. onFastSelect changes the
 * financial period and starts again from page one.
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

/**
 * 产品列表页，创建时即加载数据并显示加载框
 */
public class InvestListFragment2 extends com.shizhefei.fragment.LazyFragment implements InvestListAdapter.SelectListener,DataListener {

    private PullToRefreshListView refreshLayout;

    private ListView listView;
    private MultiTypeAdapter adapter;

    /**
     * This list backs the adapter. onDataLoaded edits it in place and then calls
     * notifyDataSetChanged, without calling setItems again.
     */
    private List<AdapterItem> items = new ArrayList<AdapterItem>();

    private ProductListPresenter presenter = new ProductListPresenter(this,1);

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.invest_page);
        initView();
    }

    private void initView(){
        refreshLayout = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull header with the current date and time in abbreviated form, then
                // reloads the first page.
                String label = DateUtils.formatDateTime(AppConfig.context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                presenter.loadFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(AppConfig.context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                presenter.loadNextPage();
            }
        });
        // BOTH enables pulling in both directions, which routes to the two callbacks above.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshLayout.getRefreshableView();
        adapter = new MultiTypeAdapter();
        adapter.setItems(items);
        // There are two view types: the header row (type 0) and product rows (type 1).
        adapter.setViewTypeCount(2);
        listView.setAdapter(adapter);
        // The request starts immediately. The dialog stays up until onDataLoaded or onDataError
        // dismisses it.
        presenter.loadFirstPage();
        LoadingDialog.show(getActivity());
    }

    @Override
    public void onDataLoaded() {
        refreshLayout.onRefreshComplete();
        LoadingDialog.dismiss();
        // With no previous page, the result is a first page, so old rows are dropped and a new
        // header goes on top. Later pages only append.
        if(!presenter.hasPreviousPage()){
            items.clear();
            InvestListAdapter adapterItem = new InvestListAdapter();
            adapterItem.setType(0);
            adapterItem.setSelectListener(this);
            items.add(adapterItem);
        }
        // A null or empty product list shows the "暂无数据" toast. On a first page this leaves only
        // the header; on a later page the earlier rows stay.
        if(presenter.getProducts() != null && !presenter.getProducts().isEmpty()){
            for(IProduct product : presenter.getProducts()){
                if(product != null) {
                    InvestListAdapter adapterItem = new InvestListAdapter();
                    adapterItem.setType(1);
                    adapterItem.setProduct(product);
                    items.add(adapterItem);
                }
            }
        } else {
            AppUtils.showToast("暂无数据");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataError() {
        // Stops the pull spinner and the dialog. The current rows are left unchanged.
        refreshLayout.onRefreshComplete();
        LoadingDialog.dismiss();
    }

    @Override
    public void onFastSelect(int type){
        // Applies the chosen period and restarts from page one. The resulting onDataLoaded then
        // rebuilds the list from scratch.
        presenter.setFinancialPeriod(type);
        presenter.loadFirstPage();
    }

    @Override
    public void onProductClick(boolean loaded){
    }

}
