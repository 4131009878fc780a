/*
 * Holds the user's bound cards together with the text naming the supported banks and each bank's
 * limits. It reuses Quota from the trade package for the limits.
 */
package com.veldevo.api.model.user;

import com.veldevo.api.model.trade.Quota;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable bank cards of the user with the supported banks and their limits.
 */
public class IBankCardList implements Serializable {

    private List<IBankCard> bankCardList;
    /**
     * A single display string rather than a list of banks, so it is shown as it is.
     */
    private String supportBanks;//支持的银行文字
    private List<Quota> quotas;//银行限额

    public void setBankCardList(List<IBankCard> bankCardList) {
        this.bankCardList = bankCardList;
    }

    public List<IBankCard> getBankCardList() {
        return bankCardList;
    }

    public void setSupportBanks(String supportBanks) {
        this.supportBanks = supportBanks;
    }

    public String getSupportBanks() {
        return supportBanks;
    }

    public void setQuotas(List<Quota> quotas) {
        this.quotas = quotas;
    }

    public List<Quota> getQuotas() {
        return quotas;
    }
}
