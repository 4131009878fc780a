/*
 * Shows the user's coupons in a pull-to-refresh list and lets the user add a new coupon by its
 * code. CouponPresenter does the loading and reports back through the DataListener callbacks,
 * onDataLoaded and onDataError. setupViews connects the adapter to the coupons list and starts the
 * first load. onDataLoaded then rebuilds that same list in place. An add panel is opened by
 * addClick and closed by cancelClick or addOkClick, and addOkClick also passes the typed code to
 * the presenter.
 */
package com.dortetro.investment.core.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.OnClick;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.presenter.CouponPresenter;
import com.dortetro.investment.core.invest.CouponListItem;
import com.dortetro.investment.core.module.AdapterItem;
import com.dortetro.investment.core.module.HybridWebFragment;
import com.dortetro.investment.core.module.MultiTypeAdapter;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.utils.CommonUtils;
import com.dortetro.investment.widget.dialog.LoadingDialog;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshBase;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshListView;
import com.veldevo.api.model.promo.UserCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 */
@LayoutInject(layout = R.layout.mycoupon)
public class MyCouponFragment extends BaseFragment implements DataListener {

    @ViewInject(id = R.id.pull_refresh_list)
    private PullToRefreshListView refreshList;

    @ViewInject(id = R.id.mycoupon_add_layout)
    private RelativeLayout addLayout;

    @ViewInject(id = R.id.mycoupon_earnings)
    private TextView earningsText;

    @ViewInject(id = R.id.mycoupon_add_input)
    private EditText addInput;

    private MultiTypeAdapter adapter;
    private ListView listView;

    /**
     * This is the list handed to the adapter in setupViews. onDataLoaded clears and refills this
     * same instance before notifyDataSetChanged, rather than assigning a new list.
     */
    private List<AdapterItem> coupons = new ArrayList<AdapterItem>();
    /**
     * The presenter is built with this fragment as its listener, so its results come back through
     * onDataLoaded and onDataError.
     */
    private CouponPresenter presenter = new CouponPresenter(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        adapter = new MultiTypeAdapter();
        // Only one view type is declared for this list.
        adapter.setViewTypeCount(1);
        adapter.setItems(coupons);

        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The refresh header label shows the current date and time in abbreviated form, to
                // mark when the user last pulled.
                String label = DateUtils.formatDateTime(AppConfig.context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Pulling down reloads the whole coupon list. Pulling up only updates the label
                // and requests nothing, so this list has no paging.
                presenter.loadCoupons();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(AppConfig.context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
        });
        listView = refreshList.getRefreshableView();
        listView.setAdapter(adapter);

        // The first load starts here, without waiting for a pull.
        presenter.loadCoupons();

        // The coupon amount is divided by 1000.00 as a double before formatting, so 12500 becomes
        // 12.5. It is read from the session only once, at setup, and onDataLoaded does not update
        // it.
        earningsText.setText(CommonUtils.formatMoney(UserSession.getInstance().getUser().getCouponAmount() / 1000.00));
    }

    @OnClick(id = R.id.mycoupon_addbutton)
    public void addOkClick(View v) {
        CommonUtils.hideKeyboard();
        // TextUtils.isEmpty only rejects null or zero-length text. Input made only of spaces
        // passes this check and is sent as it is.
        if (TextUtils.isEmpty(addInput.getText().toString())) {
            CommonUtils.showToast("请输入您的卡券号");
            return;
        }

        // The panel is hidden as soon as the code is handed to the presenter, without waiting for
        // any result.
        presenter.addCoupon(addInput.getText().toString());
        addLayout.setVisibility(View.GONE);
    }

    @OnClick(id = R.id.mycoupon_cancel)
    public void cancelClick(View v) {
        CommonUtils.hideKeyboard();
        addLayout.setVisibility(View.GONE);
    }

    // Swallows clicks on the add panel so they do not reach the list behind it
    @OnClick(id = R.id.mycoupon_add_layout)
    public void couponLayoutClick(View v) {

    }

    @OnClick(id = R.id.mycoupon_add)
    public void addClick(View v) {
        // The panel covers the list. couponLayoutClick absorbs taps on it until it is hidden
        // again.
        addLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHelp() {
        // Opens the usage statement page in HybridWebFragment, passing the "url" and "title" keys
        // it reads.
        Bundle data = new Bundle();
        data.putString("url", AppConfig.couponStatementUrl);
        data.putString("title", "使用声明");
        CommonUtils.startFragment(HybridWebFragment.class, data);
    }

    @Override
    public void onDataLoaded() {
        // The refresh animation and loading dialog are ended first, so they stop even if no
        // coupons come back.
        refreshList.onRefreshComplete();
        LoadingDialog.dismiss();

        // The list is cleared on every load, so rows reflect only the presenter's latest result
        // and never pile up across reloads.
        coupons.clear();
        for (UserCoupon coupon : presenter.getCoupons()) {
            CouponListItem item = new CouponListItem();
            item.setType(0);
            item.setCoupon(coupon);
            // Rows on this screen are display-only and cannot be selected.
            item.setSelectable(false);
            coupons.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataError() {
        // On failure only the indicators stop, and any rows already shown stay in place.
        refreshList.onRefreshComplete();
        LoadingDialog.dismiss();
    }
}
