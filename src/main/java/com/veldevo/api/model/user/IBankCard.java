/*
 * Describes one bank card the user has bound: its id, bank code and name, a masked card number,
 * the branch and a default-card flag. PayInfo and IBankCardList carry it inside their card lists.
 */
package com.veldevo.api.model.user;

import java.io.Serializable;

/**
 * Serializable bank card of the user.
 */
public class IBankCard implements Serializable {

    private Integer bankCardId;
    private String bankCode;
    private String bankName;
    /**
     * Already masked when it arrives, so it cannot be used to rebuild the full card number.
     */
    private String cardNo;//卡号,已打码
    private String bankBranch;//开户支行
    /**
     * A String rather than a boolean, so the default card is found by comparing to "Y". Null or
     * any other value means the card is not the default.
     */
    private String isDefault;//Y 默认卡 / N

    public void setBankCardId(Integer bankCardId) {
        this.bankCardId = bankCardId;
    }

    public Integer getBankCardId() {
        return bankCardId;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getIsDefault() {
        return isDefault;
    }
}
