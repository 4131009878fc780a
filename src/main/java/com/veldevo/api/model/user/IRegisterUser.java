/*
 * Holds the registration result: the new session's token and a text describing the sign-up award.
 */
package com.veldevo.api.model.user;

import java.io.Serializable;

/**
 * Serializable registration result.
 */
public class IRegisterUser implements Serializable {

    private String token;//会话 token
    private String coupon;//注册奖励文字

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getCoupon() {
        return coupon;
    }
}
