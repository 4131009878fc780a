/*
 * Handles the registration form: it checks phone, SMS code, password and optional invite code
 * locally, then hands the request to RegisterPresenter, whose DataListener callbacks here only
 * close the loading dialog. Requesting an SMS code also starts a 60-second AuthCodeCountDown. Its
 * listener callbacks disable the code button, show the remaining seconds on it and restore it at
 * the end. Toasts are dismissed before each new check and when the screen is cleared or destroyed.
 */
package com.dortetro.investment.core.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.OnClick;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.presenter.RegisterPresenter;
import com.dortetro.investment.core.module.HybridWebFragment;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.utils.AuthCodeCountDown;
import com.dortetro.investment.widget.dialog.LoadingDialog;

@LayoutInject(layout = R.layout.regist)
public class RegisterFragment extends BaseFragment implements DataListener, AuthCodeCountDown.CountDownListener {
    @ViewInject(id = R.id.register_accountEt)
    private EditText accountEt;
    @ViewInject(id = R.id.register_passwordEt)
    private EditText passwordEt;
    @ViewInject(id = R.id.register_authEt)
    private EditText authCodeEt;
    @ViewInject(id = R.id.register_invite_code)
    private EditText inviteCodeEt;
    @ViewInject(id = R.id.mcheck)
    private CheckBox agreementCheck;
    @ViewInject(id = R.id.register_authTv)
    private TextView authTv;

    /**
     * Created together with the fragment, so it exists before any click handler runs; it gets this
     * fragment as its constructor argument.
     */
    private RegisterPresenter presenter = new RegisterPresenter(this);
    
    @OnClick(id = R.id.register_authTv)
    public void authClick(View v) {
        AppUtils.dismissToast();
        
        // The phone number counts as valid only at exactly 11 characters; no digit check is done
        // here, so any 11 characters reach the presenter.
        if (!TextUtils.isEmpty(accountEt.getText().toString()) && accountEt.getText().length() == 11) {
            LoadingDialog.show(getActivity());
            presenter.sendSmsCode(accountEt.getText().toString());
            // The countdown starts as soon as the request is sent, without waiting for its
            // outcome: 60000 ms in total with a tick every 1000 ms.
            new AuthCodeCountDown(60 * 1000, 1000, this).start();
        }
        else {
            AppUtils.showToast("请输入正确手机号");
        }
    }
    
    @OnClick(id = R.id.regist_issure)
    public void registClick(View v) {
        AppUtils.dismissToast();
        
        // Checks run in a fixed order and only the first failure is toasted: agreement, phone
        // length, SMS code, password presence, password length, then invite code length.
        if (!agreementCheck.isChecked()) {
            AppUtils.showToast("同意轻理财注册协议才能注册");
        }
        else if (!TextUtils.isEmpty(accountEt.getText().toString()) && accountEt.getText().length() == 11) {
            if (TextUtils.isEmpty(authCodeEt.getText().toString())) {
                AppUtils.showToast("请输入验证码");
            }
            else if (TextUtils.isEmpty(passwordEt.getText().toString())) {
                AppUtils.showToast("请输入密码");
            }
            else if (!TextUtils.isEmpty(passwordEt.getText().toString())
                    && (passwordEt.getText().toString().length() < 6 || passwordEt.getText().toString().length() > 12)) {
                AppUtils.showToast("请输入6-12位密码");
            }
            else if (!TextUtils.isEmpty(inviteCodeEt.getText().toString()) && inviteCodeEt.getText().toString().length() != 9) {
                AppUtils.showToast("请输入9位邀请码");
            }
            else {
                LoadingDialog.show(getActivity());
                // Only the password is transformed before sending, through
                // AppUtils.encryptPassword; phone, SMS code and invite code are passed as typed.
                presenter.register(accountEt.getText().toString(),
                        AppUtils.encryptPassword(passwordEt.getText().toString()),
                        authCodeEt.getText().toString(),
                        inviteCodeEt.getText().toString());
            }
        }
        else {
            AppUtils.showToast("请输入正确手机号");
        }
    }
    
    @OnClick(id = R.id.register_protocolTxt)
    public void protocolClick(View v) {
        Bundle arguments = new Bundle();
        arguments.putString("url", AppConfig.userProtocolUrl);
        arguments.putString("title", "用户使用协议");
        AppUtils.startFragment(HybridWebFragment.class, arguments);
    }

    @Override
    public void clearPrompts() {
        AppUtils.dismissToast();
        super.clearPrompts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.dismissToast();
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
        authTv.setClickable(false);
    }

    @Override
    public void enableAuthButton() {
        // Restores the label that showCountdown replaced with the remaining seconds.
        authTv.setText("获取验证码");
        authTv.setClickable(true);
    }

    @Override
    public void showCountdown(long millisUntilFinished) {
        // Integer division truncates the remaining milliseconds. For example, 9500 gives 9 and
        // shows "09s", while 42000 shows "42s".
        long second = millisUntilFinished / 1000;
        if (second < 10) {
            authTv.setText("0");
            authTv.append(String.valueOf(second));
            authTv.append("s");
        }
        else {
            authTv.setText(String.valueOf(second));
            authTv.append("s");
        }
    }
}
