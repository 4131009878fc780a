/*
 * Collects a new password twice, checks both entries, and sends the encrypted value to
 * ForgetPasswordPresenter2. The earlier steps' data must already be on the presenter, which
 * onActivityCreated arranges. The presenter answers through onDataLoaded or onDataError, which
 * only close the loading dialog.
 */
package com.dortetro.investment.core.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.OnClick;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.presenter.ForgetPasswordPresenter2;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.widget.dialog.LoadingDialog;

/**
 * Last step of the password reset. Phone, SMS code and ID card number arrive in the arguments and
 * are handed to the presenter.
 */
@LayoutInject(layout = R.layout.resetpwd)
public class ResetPwdFragment extends BaseFragment implements DataListener {
    @ViewInject(id = R.id.editText_newpwd)
    private EditText newPwdEt;
    @ViewInject(id = R.id.editText_verify_pwd)
    private EditText verifyPwdEt;

    private ForgetPasswordPresenter2 presenter = new ForgetPasswordPresenter2(this);
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        Bundle arguments = getArguments();
        // Without arguments nothing is copied onto the presenter before resetPassword can be
        // called.
        if (arguments != null) {
            presenter.setPhone(arguments.getString("mobile"));
            presenter.setSmsCode(arguments.getString("authCode"));
            presenter.setIdCard(arguments.getString("idCard"));
        }
    }

    @OnClick(id = R.id.retPwd_issure)
    public void okClick(View v) {
        AppUtils.dismissToast();
        
        // An empty new password skips this length check and is caught by the equality check below.
        // For example, an empty entry against "abcdef" shows the mismatch toast, and two empty
        // entries show the toast asking for the password again.
        if (!TextUtils.isEmpty(newPwdEt.getText().toString())
                && (newPwdEt.getText().toString().length() < 6 || newPwdEt.getText().toString().length() > 12)) {
            AppUtils.showToast("请输入6-12位密码");
        }
        else if (TextUtils.isEmpty(verifyPwdEt.getText().toString())) {
            AppUtils.showToast("请再输入一次密码");
        }
        else if (!TextUtils.isEmpty(verifyPwdEt.getText().toString())
                && (verifyPwdEt.getText().toString().length() < 6 || verifyPwdEt.getText().toString().length() > 12)) {
            AppUtils.showToast("请输入6-12位确认密码");
        }
        else if (!newPwdEt.getText().toString().equals(verifyPwdEt.getText().toString())) {
            AppUtils.showToast("输入密码不一致");
        }
        else {
            LoadingDialog.show(getActivity());
            // Only the encrypted password is passed here; the phone, SMS code and ID card travel
            // on the presenter's own state set in onActivityCreated.
            presenter.resetPassword(AppUtils.encryptPassword(newPwdEt.getText().toString()));
        }
    }

    @Override
    public boolean canGoBack() {
        // Dismisses any validation toast before allowing back navigation, so it does not linger
        // over the previous screen.
        AppUtils.dismissToast();
        return true;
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
}
