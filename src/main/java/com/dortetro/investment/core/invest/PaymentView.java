/*
 * Runs the payment step of an investment in three stages. First it loads pay info for the product
 * and amount and shows the amount, card, balance and chosen coupon. Then the SMS button creates
 * the order and sends a code, and finally the pay button sends that code. PaymentPresenter makes
 * the requests and answers through onDataLoaded, onDataError and setPhone, while smsSent ties the
 * stages together so paying is refused until an order exists. The page also hands its pay info to
 * the coupon picker and the bank limit page, and the picker's choice comes back through the
 * arguments.
 */
package com.dortetro.investment.core.invest;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.OnClick;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.core.pay.PaymentPresenter;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.utils.AuthCodeCountDown;
import com.dortetro.investment.widget.dialog.LoadingDialog;
import com.veldevo.api.model.promo.UserCoupon;
import com.veldevo.api.model.user.IBankCard;

/**
 * 投资--支付：显示金额、银行卡、余额和所选优惠，获取短信验证码后支付。
 * 参数 "money"(long, 千分之一元)、"id"(int, 产品 id)；从优惠选择回来时另有 "isUse"(boolean)、"coupon"(UserCoupon)
 */
@LayoutInject(layout = R.layout.payment_view)
public class PaymentView extends BaseFragment implements DataListener, AuthCodeCountDown.CountDownListener {

    @ViewInject(id = R.id.payment_view_amount)
    private TextView amountText;
    @ViewInject(id = R.id.payment_view_card)
    private TextView cardText;
    @ViewInject(id = R.id.payment_view_balance)
    private TextView balanceText;
    @ViewInject(id = R.id.payment_view_coupon)
    private TextView couponText;
    @ViewInject(id = R.id.payment_view_phone)
    private TextView phoneText;
    @ViewInject(id = R.id.payment_view_code)
    private EditText codeInput;
    @ViewInject(id = R.id.payment_view_btn_sms)
    private TextView smsButton;

    /**
     * Built with this page as its listener, so the presenter's replies land in the methods below.
     */
    private PaymentPresenter presenter = new PaymentPresenter(this);
    // 短信已发、订单已建：可以支付，再点发送即重发
    private boolean smsSent;

    /**
     * Also runs when the coupon picker brings this page back with "isUse" and "coupon" added to
     * its arguments. A new coupon needs a new order, so the SMS step starts over.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        presenter.setProductId(bundle.getInt("id"));
        presenter.setAmount(bundle.getLong("money"));
        // When isUse is missing or false, getBoolean gives false and no coupon is selected, even
        // if an older coupon is still in the arguments.
        presenter.setSelectedCoupon(bundle.getBoolean("isUse") ? (UserCoupon) bundle.getSerializable("coupon") : null);
        smsSent = false;
        presenter.requestPayInfo();
        // Closed again by onDataLoaded or onDataError.
        LoadingDialog.show(getActivity());
    }

    @Override
    public void onDataLoaded() {
        LoadingDialog.dismiss();
        amountText.setText("投资金额:");
        // Amounts are in thousandths of a yuan: 50000 becomes 50.0 and shows as 50.00.
        amountText.append(AppUtils.formatMoney(presenter.getAmount() / 1000.0));
        amountText.append("元");

        // The default card pays; without one, the first card.
        IBankCard card = null;
        for (IBankCard bankCard : presenter.getBankCards()) {
            // The first card is taken, then any card marked Y replaces it. With cards A, B(Y), C
            // the result is B; with two cards marked Y, the later one wins.
            if (card == null || "Y".equals(bankCard.getIsDefault())) {
                card = bankCard;
            }
        }
        cardText.setText("银行卡:");
        if (card != null) {
            // The chosen card's id is stored in the presenter; with no card it is left unset.
            presenter.setBankCardId(card.getBankCardId());
            cardText.append(card.getBankName());
            cardText.append(" ");
            cardText.append(card.getCardNo());
        } else {
            cardText.append("未绑定");
        }

        balanceText.setText("可用余额:");
        // Divided by 1000 like the amount, since the balance is in the same unit.
        balanceText.append(AppUtils.formatMoney(UserSession.getInstance().getUser().getAvailableAmount() / 1000.0));
        balanceText.append("元");

        UserCoupon coupon = presenter.getSelectedCoupon();
        couponText.setText("优惠:");
        couponText.append(coupon != null ? coupon.getCouponName() : "不使用");
    }

    @Override
    public void onDataError() {
        LoadingDialog.dismiss();
    }

    /**
     * The payment SMS went out and the order exists.
     */
    public void setPhone(String phone) {
        LoadingDialog.dismiss();
        smsSent = true;
        // An empty or null phone gives the message without a number.
        phoneText.setText(TextUtils.isEmpty(phone) ? "验证码已发送" : "验证码已发送至" + phone);
        // 60 seconds with a tick each second; the constructor disables the SMS button at once.
        new AuthCodeCountDown(60000, 1000, this).start();
    }

    /**
     * Opens the coupon and red packet picker once the pay info has loaded; the picker needs it.
     */
    @OnClick(id = R.id.payment_view_coupon)
    public void couponClick(View view) {
        if (presenter.getPayInfo() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("money", presenter.getAmount());
        bundle.putSerializable("payInfo", presenter.getPayInfo());
        AppUtils.startFragment(SelectDiscountFragment.class, bundle);
    }

    /**
     * Opens the banks' limits from the pay info; BankLimitFragment reads its quotas.
     */
    @OnClick(id = R.id.payment_view_limit)
    public void limitClick(View view) {
        if (presenter.getPayInfo() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("payInfo", presenter.getPayInfo());
        AppUtils.startFragment(BankLimitFragment.class, bundle);
    }

    /**
     * The first tap creates the order (answered by setPhone); later taps re-send its SMS.
     */
    @OnClick(id = R.id.payment_view_btn_sms)
    public void smsClick(View view) {
        if (smsSent) {
            // The order already exists, so only the code is sent again, and the countdown
            // restarts.
            presenter.resendPaySms();
            new AuthCodeCountDown(60000, 1000, this).start();
        } else {
            LoadingDialog.show(getActivity());
            presenter.requestPaySms();
        }
    }

    /**
     * PaymentPresenter.pay closes the loading dialog on any reply.
     */
    @OnClick(id = R.id.payment_view_btn_pay)
    public void payClick(View view) {
        if (!smsSent) {
            AppUtils.showToast("请先获取验证码");
            return;
        }
        // Only emptiness is checked; any non-empty text is sent as the code.
        if (TextUtils.isEmpty(codeInput.getText().toString())) {
            AppUtils.showToast("请输入验证码");
            return;
        }
        LoadingDialog.show(getActivity());
        presenter.pay(codeInput.getText().toString());
    }

    @Override
    public void disableAuthButton() {
        // Taps are blocked while the countdown runs, so a new order or a resend waits until
        // enableAuthButton.
        smsButton.setClickable(false);
    }

    @Override
    public void enableAuthButton() {
        smsButton.setText("获取验证码");
        smsButton.setClickable(true);
    }

    /**
     * Whole seconds, two digits: 9500 ms shows "09s".
     */
    @Override
    public void showCountdown(long millisUntilFinished) {
        // Integer division drops the fraction, so 12999 ms shows 12s.
        long second = millisUntilFinished / 1000;
        smsButton.setText(second < 10 ? "0" + second + "s" : second + "s");
    }
}
