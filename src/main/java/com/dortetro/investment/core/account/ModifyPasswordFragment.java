/*
 * Password change screen: checks the three fields locally, then sends the old and new passwords,
 * both encrypted, to ResetPasswordPresenter. A loading dialog shows meanwhile and is closed in
 * onDataLoaded or onDataError.
 */
package com.dortetro.investment.core.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.OnClick;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.presenter.ResetPasswordPresenter;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.widget.dialog.LoadingDialog;

@LayoutInject(layout = R.layout.modifypwd)
public class ModifyPasswordFragment extends BaseFragment implements DataListener {
    
    @ViewInject(id = R.id.editText_oldpwd)
    private EditText oldPasswordInput;
    @ViewInject(id = R.id.editText_password1)
    private EditText newPasswordInput;
    @ViewInject(id = R.id.editText_password2)
    private EditText confirmPasswordInput;
   
    private ResetPasswordPresenter presenter = new ResetPasswordPresenter(this);
    
    @OnClick(id = R.id.resetpwd_oknext)
    public void btnSubmitClick(View v) {
        AppUtils.hideKeyboard();
        // Checks run in order and only the first failing one shows a toast: old, new and confirm
        // fields filled, new equal to confirm, then new different from old.
        if (TextUtils.isEmpty(oldPasswordInput.getText().toString())) {
            AppUtils.showToast("请输入原始密码");
        } else if (TextUtils.isEmpty(newPasswordInput.getText().toString())) {
            AppUtils.showToast("请填新密码");
        } else if (TextUtils.isEmpty(confirmPasswordInput.getText().toString())) {
            AppUtils.showToast("请再输入一次密码");
        } else if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            AppUtils.showToast("新密码和确认密码不一致");
        } else if (oldPasswordInput.getText().toString().equals(newPasswordInput.getText().toString())) {
	        // The comparison is on the plain typed text, before encryption, so entering the same
	        // text as old and new is refused.
	        AppUtils.showToast("新旧密码不能相同");
	    }else {
            LoadingDialog.show(getActivity());
            // Encrypts each password with the same helper the login screen uses.
            presenter.resetPassword(AppUtils.encryptPassword(oldPasswordInput.getText()
                    .toString()), AppUtils.encryptPassword(newPasswordInput.getText()
                    .toString()));
        }
    }
    
    @Override
    public void hideLoading() {
        // Hides the keyboard before the base class clears the loading state.
        AppUtils.hideKeyboard();
        super.hideLoading();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard again on destroy, in case the page closes while a field has focus.
        AppUtils.hideKeyboard();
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
