/*
 * Shows a product page made of two parts: InvestDetailFragment is embedded as a child for the
 * product and the amount, and this page keeps the buy button. The detail calls back setBuyState
 * when the product loads. A tap on the button either sends a logged-out user to login or reads the
 * detail's amount and hands it, with the product id, to AmountPresenter.
 */
package com.dortetro.investment.core.invest;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.OnClick;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.core.pay.AmountPresenter;

/**
 * 投资--产品详情页：上面是 InvestDetailFragment（详情和金额输入），下面是购买按钮。
 * 参数 "productId"(int)
 */
@LayoutInject(layout = R.layout.invest_buy_bar)
public class InvestBuyBar extends BaseFragment implements DataListener {

    @ViewInject(id = R.id.invest_buy_bar_btn)
    private TextView buyButton;

    private InvestDetailFragment detail;
    /**
     * Constructed with the page as its listener when the fragment object is created, before any
     * view exists.
     */
    private AmountPresenter presenter = new AmountPresenter(this);
    private int productId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The detail stays a child of this page when it comes back from the back stack.
        if (detail == null) {
            productId = getArguments().getInt("productId");
            detail = new InvestDetailFragment();
            // Both before the detail's first load, whose result goes to setBuyState. The load
            // setProductId starts cannot answer before commitNow has made the detail's views.
            detail.setBuyBar(this);
            detail.setProductId(productId);
            getChildFragmentManager().beginTransaction().add(R.id.invest_buy_bar_detail, detail).commitNow();
        }
    }

    /**
     * Called by the detail when the product has loaded: the button only buys while it is on sale.
     */
    public void setBuyState(boolean enabled, String label) {
        // A disabled view does not fire its click listener, so buyClick runs only while the
        // product is buyable.
        buyButton.setEnabled(enabled);
        buyButton.setText(label);
        buyButton.setBackgroundResource(enabled ? R.drawable.bg_rect_blue : R.drawable.bg_rect_gray);
    }

    /**
     * Logged out: opens login. Otherwise opens PaymentView with the amount the detail holds.
     */
    @OnClick(id = R.id.invest_buy_bar_btn)
    public void buyClick(View view) {
        if (!UserSession.getInstance().isLoggedIn()) {
            presenter.openLogin();
            return;
        }
        // getInvestment is read at tap time, so the amount the user typed last is the one used.
        presenter.setMoney(detail.getInvestment());
        presenter.setId(productId);
        presenter.submit();
    }

    // AmountPresenter sends no request, so these are never called.

    @Override
    public void onDataLoaded() {
    }

    @Override
    public void onDataError() {
    }
}
