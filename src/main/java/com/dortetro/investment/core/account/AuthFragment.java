/*
 * Collects a real name and an 18-character ID card number, checks them locally and hands them to
 * RealNameAuthPresenter, which reports back through the DataListener callbacks that close the
 * loading dialog. The "type" argument is read once the activity is created. In onResume that value
 * decides whether the title bar shows a back button (type 0) or a right-side text action, and
 * isBackEnabled follows the same value.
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
import com.dortetro.investment.core.account.presenter.RealNameAuthPresenter;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.widget.dialog.LoadingDialog;

/**
 * 我的 - 实名认证；用于显示实名认证界面
 */
@LayoutInject(layout = R.layout.auth)
public class AuthFragment extends BaseFragment implements DataListener {

    @ViewInject(id = R.id.auth_username)
    private EditText usernameInput;
    @ViewInject(id = R.id.auth_idcard)
    private EditText idCardInput;

    /**
     * The presenter is given this fragment as its DataListener, so onDataLoaded and onDataError
     * below are its only result paths.
     */
    private RealNameAuthPresenter presenter = new RealNameAuthPresenter(this);

    /**
     * 由 arguments 中的 "type" 传入，决定标题栏按钮的显示
     */
    private int authType = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getInt returns 0 when the key is absent, which keeps the default back-enabled
            // layout.
            authType = args.getInt("type");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (authType == 0) {
            titleBar.setRightTextVisibility(View.GONE);
            titleBar.setLeftVisibility(View.VISIBLE);
        } else {
            titleBar.setRightTextVisibility(View.VISIBLE);
            titleBar.setLeftVisibility(View.GONE);
        }
    }

    @OnClick(id = R.id.auth_bank)
    public void idCardClick(View v) {
        // Any toast still on screen is cleared first so the message for this click replaces it.
        AppUtils.dismissToast();
        // 检查输入
        if (TextUtils.isEmpty(usernameInput.getText().toString())) {
            AppUtils.showToast("请输入真实姓名");
        } else if (TextUtils.isEmpty(idCardInput.getText().toString())) {
            AppUtils.showToast("请输入身份证号");
        } else if (!TextUtils.isEmpty(idCardInput.getText().toString()) && idCardInput.getText().toString().length() != 18) {
            AppUtils.showToast("请输入18位身份证号");
        } else {
            // The dialog is shown before the request and is closed only by onDataLoaded or
            // onDataError.
            LoadingDialog.show(getActivity());
            // 请求实名认证数据
            presenter.auth(usernameInput.getText().toString(), idCardInput.getText().toString());
        }
    }

    @Override
    public boolean isBackEnabled() {
        // With a non-zero type the back action is turned off, matching the hidden left title-bar
        // button set in onResume.
        return authType == 0;
    }

    @Override
    public void onClose() {
        AppUtils.goBack();
    }

    @Override
    public void onBack() {
        AppUtils.dismissToast();
        super.onBack();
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
    public void onDestroy() {
        super.onDestroy();
        AppUtils.dismissToast();
    }

}
