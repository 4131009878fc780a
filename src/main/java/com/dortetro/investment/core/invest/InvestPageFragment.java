/*
 * Product list page that shares its layout, adapter setup and row building with
 * InvestListFragment2. It differs in three ways: it first loads when the page resumes rather than
 * when the view is created, it shows no loading dialog, and it starts with financial period 0.
 * onResumeLazy makes the first request, guarded by loaded. onDataLoaded rebuilds items on a first
 * page and appends on later ones. Every row, including each product row, gets this fragment as its
 * SelectListener, so a row can call onProductClick to decide whether the next resume reloads.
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
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshBase;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshListView;
import com.veldevo.api.model.product.IProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品列表页，首次可见时才加载数据
 */
public class InvestPageFragment extends com.shizhefei.fragment.LazyFragment implements InvestListAdapter.SelectListener,DataListener {

    private PullToRefreshListView refreshLayout;

    private ListView listView;
    private MultiTypeAdapter adapter;

    /**
     * Set after the first page is requested from onResumeLazy(). onProductClick(false) clears it,
     * so the next onResumeLazy() call loads the first page again.
     */
    private boolean loaded;

    /**
     * The adapter shows this list. It is cleared and refilled in place, followed by
     * notifyDataSetChanged.
     */
    private List<AdapterItem> items = new ArrayList<AdapterItem>();

    private ProductListPresenter presenter = new ProductListPresenter(this,3);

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
                // Labels the pull header with the current abbreviated date and time before
                // reloading page one.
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
        // Enables both pull directions, so the same list supports refreshing and paging.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshLayout.getRefreshableView();
        adapter = new MultiTypeAdapter();
        adapter.setItems(items);
        adapter.setViewTypeCount(2);
        listView.setAdapter(adapter);
        // Period 0 is set before any request, so the first load from onResumeLazy already uses it.
        presenter.setFinancialPeriod(0);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Only the first call loads. Later calls keep the current rows until onProductClick(false)
        // resets the flag.
        if (!loaded) {
            presenter.loadFirstPage();
            loaded = true;
        }
    }

    @Override
    public void onDataLoaded() {
        refreshLayout.onRefreshComplete();
        // A first-page result replaces every row and puts a header row (type 0) on top. A later
        // page keeps the existing rows and appends.
        if(!presenter.hasPreviousPage()){
            items.clear();
            InvestListAdapter adapterItem = new InvestListAdapter();
            adapterItem.setType(0);
            adapterItem.setSelectListener(this);
            items.add(adapterItem);
        }
        // Null products are skipped. An empty or null list shows "暂无数据" and adds nothing, so the
        // header may stand alone.
        if(presenter.getProducts() != null && !presenter.getProducts().isEmpty()){
            for(IProduct product : presenter.getProducts()){
                if(product != null) {
                    InvestListAdapter adapterItem = new InvestListAdapter();
                    adapterItem.setType(1);
                    adapterItem.setProduct(product);
                    // Unlike InvestListFragment2, product rows get this fragment as their
                    // listener, which lets them reach onProductClick.
                    adapterItem.setSelectListener(this);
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
        // Only stops the pull spinner; the rows stay as they were.
        refreshLayout.onRefreshComplete();
    }

    @Override
    public void onFastSelect(int type){
        // Switching the period discards paging and requests page one, which onDataLoaded then
        // rebuilds.
        presenter.setFinancialPeriod(type);
        presenter.loadFirstPage();
    }

    @Override
    public void onProductClick(boolean loaded){
        // Passing false makes the next onResumeLazy request page one again. Passing true keeps the
        // current rows on resume.
        this.loaded = loaded;
    }

}
