/*
 * Holds the reply to a payment SMS request: the id of the order it created and the phone number
 * the SMS was sent to.
 */
package com.veldevo.api.model.trade;

import java.io.Serializable;

/**
 * Serializable order created by the payment SMS request.
 */
public class Order implements Serializable {

    private Integer orderId;
    private String phone;//接收支付短信的手机号

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
