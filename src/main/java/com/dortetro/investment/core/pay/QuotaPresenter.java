/*
 * Presenter for BankLimitFragment that holds a list of Quota entries for the view to read. quotas
 * changes only through setQuotas: refresh and sucess store nothing, and a network error reports
 * onDataError to the view.
 */
package com.dortetro.investment.core.pay;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.invest.BankLimitFragment;
import com.veldevo.api.model.trade.Quota;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.List;

public class QuotaPresenter extends BaseResponseCallback {
    private BankLimitFragment view;

    private List<Quota> quotas;

    public QuotaPresenter(DataListener listener) {
        super(listener);
        // The cast ties this presenter to BankLimitFragment; any other listener throws
        // ClassCastException.
        view = (BankLimitFragment) listener;
    }

    public void refresh() {

    }

    @Override
    public <T> void sucess(Type type, ResponseResult<T> result) {
        if (result.getCode().equals("0")) {

        }
    }

    @Override
    public void error(ResponseError error) {
        view.onDataError();
    }

    public List<Quota> getQuotas() {
        return quotas;
    }

    public void setQuotas(List<Quota> quotas) {
        this.quotas = quotas;
    }
}
