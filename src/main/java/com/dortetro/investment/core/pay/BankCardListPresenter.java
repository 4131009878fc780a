/*
 * Backs the bank card list page: it loads the user's cards, sets a default card and deletes a
 * card. All three requests report to the one sucess/error pair on this object. Before each
 * request, state is set to 0, 1 or 2, and sucess chooses its branch by the value state holds when
 * the reply arrives. A list load also stores the supported-banks text and the quota list, which
 * openQuotas passes on to BankLimitFragment.
 */
package com.dortetro.investment.core.pay;

import android.os.Bundle;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.invest.BankCardPage;
import com.dortetro.investment.core.invest.BankLimitFragment;
import com.dortetro.investment.core.invest.QuotaList;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.user.IBankCard;
import com.veldevo.api.model.user.IBankCardList;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.user.IBankCardListRequest;
import com.veldevo.api.service.user.IBankCardRequest;

import java.lang.reflect.Type;
import java.util.List;

public class BankCardListPresenter extends BaseResponseCallback {
    private BankCardPage view;
    /**
     * Created once in the constructor and never reassigned, so openQuotas always passes a non-null
     * holder; its quotas are refilled on each successful list load.
     */
    private QuotaList quotaHolder;
    private List<IBankCard> cards;
    private String supportBanks;
    private int state; //1: default 2:del 0 get
    /**
     * When true, a successful default-card change leaves the page instead of showing a toast and
     * reporting onDataLoaded.
     */
    private boolean backAfterDefault = false;
    private int defaultCardId;

    public BankCardListPresenter(DataListener listener) {
        super(listener);
        view = (BankCardPage) listener;
        quotaHolder = new QuotaList();
    }

    public void loadCards() {
        state = 0;
        IBankCardListRequest.findBankCards(this);
    }

    //跳转到限额页面
    public void openQuotas() {
        Bundle bundle = new Bundle();
        // Passes whatever quotas the last successful loadCards stored in the holder.
        bundle.putSerializable("quota", quotaHolder);
        AppUtils.startFragment(BankLimitFragment.class, bundle);
    }

    public void setDefaultCard(int id) {
        defaultCardId = id;
        state = 1;
        IBankCardRequest.isDefault(id, this);
    }

    public void deleteCard(int id) {
        state = 2;
        IBankCardRequest.del(id, this);
    }

    @Override
    public <T> void sucess(Type type, ResponseResult<T> result) {
        if (result.getCode().equals("0")) {
            if (state == 0) {
                //返回银行卡的列表
                if (result.getData() == null || result.getData().getList() == null || result.getData().getList().isEmpty()) {
                    AppUtils.showToast(result.getMessage());
                    view.onDataError();
                } else {
                    // Only the first list element is used; it wraps the card list, the supported
                    // banks and the quotas together. A null card list is reported as an error even
                    // though the quotas and supported banks were already stored from the same
                    // reply.
                    IBankCardList bankCards = (IBankCardList) result.getData().getList().get(0);
                    cards = bankCards.getBankCardList();
                    supportBanks = bankCards.getSupportBanks();
                    quotaHolder.quotas = bankCards.getQuotas();
                    if (cards != null) {
                        view.onDataLoaded();
                    } else {
                        AppUtils.showToast(result.getMessage());
                        view.onDataError();
                    }
                }
            } else if (state == 1) {
                //设置默认银行卡
                if (backAfterDefault) {
                    AppUtils.goBack();
                } else {
                    AppUtils.showToast(result.getMessage());
                    view.onDataLoaded();
                }
            } else {
                //删除银行卡
                AppUtils.showToast(result.getMessage());
                view.removeSelectedCard();
            }
        } else {
            // A non-"0" code is handled the same way for all three states.
            AppUtils.showToast(result.getMessage());
            view.onDataError();
        }
    }

    @Override
    public void error(ResponseError error) {
        view.onDataError();
    }

    public String getSupportBanks() {
        return supportBanks;
    }

    public void setSupportBanks(String supportBanks) {
        this.supportBanks = supportBanks;
    }

    public List<IBankCard> getCards() {
        return cards;
    }

    public void setCards(List<IBankCard> cards) {
        this.cards = cards;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isBackAfterDefault() {
        return backAfterDefault;
    }

    public void setBackAfterDefault(boolean backAfterDefault) {
        this.backAfterDefault = backAfterDefault;
    }
}
