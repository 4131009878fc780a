/*
 * Verifies a user's identity for password recovery from a phone number, an SMS code and an
 * optional ID card number, using ForgetPasswordPresenter for both the SMS request and the
 * verification. Asking for a code starts a 60-second AuthCodeCountDown, which reports back through
 * the CountDownListener methods below that disable the code button, label it with the remaining
 * seconds and restore it. The timer is held so onDestroy can cancel it. The loading dialog shown
 * before each request is closed by onDataLoaded or onDataError.
 */
package com.dortetro.investment.core.account;

import android.os.CountDownTimer;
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
import com.dortetro.investment.core.account.presenter.ForgetPasswordPresenter;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.utils.AuthCodeCountDown;
import com.dortetro.investment.widget.dialog.LoadingDialog;

@LayoutInject(layout = R.layout.forgetpwd)
public class ForgetPwdFragment extends BaseFragment implements DataListener, AuthCodeCountDown.CountDownListener {

    @ViewInject(id = R.id.forget_pwd_userphone)
    private EditText phoneInput;
    @ViewInject(id = R.id.forget_pwd_edit_authcode)
    private EditText authCodeInput;
    @ViewInject(id = R.id.forget_pwd_idCode)
    private EditText idCardInput;
    @ViewInject(id = R.id.forget_pwd_authCode)
    private TextView authCodeButton;

    private ForgetPasswordPresenter presenter = new ForgetPasswordPresenter(this);
    /**
     * Kept so onDestroy can cancel a running countdown; each request for a code replaces the
     * reference.
     */
    private CountDownTimer countDown;

    /**
     * 验证身份
     */
    @OnClick(id = R.id.forget_pwd_save)
    public void btnSaveClick(View v) {
        AppUtils.dismissToast();
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            AppUtils.showToast("请输入手机号");
        } else if (TextUtils.isEmpty(authCodeInput.getText().toString())) {
            AppUtils.showToast("请填写验证码");
        } else if (!TextUtils.isEmpty(idCardInput.getText().toString()) && idCardInput.getText().toString().length() != 18) {
            AppUtils.showToast("请输入18位身份证号");
        } else {
            LoadingDialog.show(getActivity());
            presenter.verifyIdentity(phoneInput.getText().toString(), authCodeInput.getText().toString(), idCardInput.getText().toString());
        }
    }

    /**
     * 获取认证码
     */
    @OnClick(id = R.id.forget_pwd_authCode)
    public void authCodeClick(View v) {
        // Only the phone number is needed here, since the code is sent to it.
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            AppUtils.showToast("请输入手机号");
        } else {
                LoadingDialog.show(getActivity());
                presenter.sendSmsCode(phoneInput.getText().toString());
                // The countdown starts as soon as the request is sent, not when it succeeds: 60000
                // ms in total with a tick every 1000 ms.
                countDown = new AuthCodeCountDown(60000L, 1000L, this).start();
        }
    }

    @Override
    public void onBack() {
        AppUtils.dismissToast();
        super.onBack();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.dismissToast();
        if (countDown != null) {
            countDown.cancel();
        }
    }

    @Override
    public void onDataLoaded() {
        LoadingDialog.dismiss();
    }

    @Override
    public void onDataError() {
        LoadingDialog.dismiss();
    }

    @Override
    public void disableAuthButton() {
        // Only clickability changes here; the label is left to showCountdown.
        authCodeButton.setClickable(false);
    }

    @Override
    public void enableAuthButton() {
        // Restores the button's original label that showCountdown replaced.
        authCodeButton.setText("获取验证码");
        authCodeButton.setClickable(true);
    }

    @Override
    public void showCountdown(long time) {
        // Milliseconds are truncated to whole seconds and a single digit gets a leading zero. For
        // example, 9500 ms shows "09s" and 45000 ms shows "45s".
        long sec = time / 1000;
        if (sec < 10) {
            authCodeButton.setText("0");
            authCodeButton.append(String.valueOf(sec));
            authCodeButton.append("s");
        } else {
            authCodeButton.setText(String.valueOf(sec));
            authCodeButton.append("s");
        }
    }

}
