/*
 * Keeps the amount and product id picked in the buy bar and passes them on. submit packs both into
 * a Bundle under the keys "money" and "id" and opens PaymentView with it. openLogin opens
 * LoginFragment with a "type" of 2. Both values stay 0 until their setters run.
 */
package com.dortetro.investment.core.pay;

import android.os.Bundle;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.LoginFragment;
import com.dortetro.investment.core.invest.InvestBuyBar;
import com.dortetro.investment.core.invest.PaymentView;
import com.dortetro.investment.utils.AppUtils;

public class AmountPresenter extends BaseResponseCallback {
    private InvestBuyBar view;
    private long money;
    private int id;

    public AmountPresenter(DataListener listener) {
        super(listener);
        // The cast ties this presenter to InvestBuyBar, so any other DataListener throws
        // ClassCastException here.
        view = (InvestBuyBar) listener;
    }


    public void submit() {
        Bundle bundle = new Bundle();
        bundle.putLong("money", money);
        bundle.putInt("id", id);
        AppUtils.startFragment(PaymentView.class, bundle);
    }

    public void openLogin() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        AppUtils.startFragment(LoginFragment.class, bundle);
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public long getMoney() {
        return money;
    }

    public void setId(int id) {
        this.id = id;
    }
}
