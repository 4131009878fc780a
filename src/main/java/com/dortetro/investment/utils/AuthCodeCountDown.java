/*
 * Drives a verification-code button through CountDownListener from CountDownTimer's callbacks. The
 * caller creates and starts one per send, as PaymentView does, and the listener only changes the
 * button.
 */
package com.dortetro.investment.utils;

import android.os.CountDownTimer;

/**
 * 验证码按钮的倒计时：创建时禁用按钮，每次 tick 显示剩余毫秒，结束时恢复按钮
 */
public class AuthCodeCountDown extends CountDownTimer {

    public interface CountDownListener {
        void disableAuthButton();

        void enableAuthButton();

        /**
         * @param millisUntilFinished 剩余毫秒
         */
        void showCountdown(long millisUntilFinished);
    }

    private final CountDownListener listener;

    /**
     * Callers start() it right away, so the button is disabled here.
     */
    public AuthCodeCountDown(long millisInFuture, long countDownInterval, CountDownListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
        listener.disableAuthButton();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // With 60000 and 1000, this is called about once a second with the time left.
        listener.showCountdown(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        listener.enableAuthButton();
    }
}
