/*
 * Describes one bank a card can be bound to, as a code and a display name.
 */
package com.veldevo.api.model.user;

import java.io.Serializable;

/**
 * Serializable bank that a card can be bound to.
 */
public class IBankCode implements Serializable {

    private String bankCode;
    private String bankName;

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
}
