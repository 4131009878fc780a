/*
 * Login screen: checks the account and password fields, then hands the account and an encrypted
 * password to LoginPresenter while a loading dialog shows. The last typed account is kept in
 * CacheManager under InputAccount. It is written on every login tap and read back in onResume, so
 * it survives leaving and returning to the page. An optional type argument is passed to the
 * presenter as its redirect type.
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
import com.dortetro.investment.cache.CacheManager;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.presenter.LoginPresenter;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.widget.dialog.LoadingDialog;

@LayoutInject(layout = R.layout.login)
public class LoginFragment extends BaseFragment implements DataListener {
    
    @ViewInject(id = R.id.login_accountEt)
    private EditText accountInput;
    @ViewInject(id = R.id.login_passwordEt)
    private EditText passwordInput;
    
    private LoginPresenter presenter = new LoginPresenter(this);
    

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, the presenter's redirect type is left as it is.
        if (bundle != null) {
            presenter.setRedirectType(bundle.getInt("type"));
        }
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        String account = CacheManager.getInstance().get("InputAccount");
        // With nothing cached yet, the field is set to empty text rather than null.
        if (account == null) {
            account = "";
        }
        if (accountInput != null) {
            accountInput.setText(account);
        }
    }
    
    @OnClick(id = R.id.btnRegister)
    public void registClick(View v) {
        
        AppUtils.startFragment(RegisterFragment.class, null);
    }
    
    @Override
    public void onRightClick() {
        
        AppUtils.startFragment(ForgetPwdFragment.class, null);
    }
    
    @OnClick(id = R.id.login_btn)
    public void btnOkOnClick(View v) {
        AppUtils.hideKeyboard();
        // Saved before the checks, so even an attempt refused below keeps the typed account for
        // next time.
        CacheManager.getInstance().put("InputAccount", accountInput.getText().toString());
        
        if (TextUtils.isEmpty(accountInput.getText().toString())) {
            AppUtils.showToast("请填写账号");
        } else if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            AppUtils.showToast("请填写密码");
        } else if ((!TextUtils.isEmpty(passwordInput.getText().toString())) && ((passwordInput.getText().toString().length() < 6) || (passwordInput.getText().toString().length() > 12))) {
            AppUtils.showToast("请输入6-12位密码");
        } else {
            LoadingDialog.show(getActivity());
            // Only the encrypted form of the password is passed on.
            presenter.login(accountInput.getText().toString(), AppUtils.encryptPassword(passwordInput.getText()
                    .toString()));
        }
        
    }
    
    @Override
    public void hideLoading() {
        // Instead of calling the base hideLoading, this closes the keyboard and leaves the page.
        AppUtils.hideKeyboard();
        AppUtils.goBack();
    }
    
    @Override
    public boolean onBackPressed() {
        AppUtils.hideKeyboard();
        AppUtils.goBack();
        // Returning true marks the back press as handled after going back here.
        return true;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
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
