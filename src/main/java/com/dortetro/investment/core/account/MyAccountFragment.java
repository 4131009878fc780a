/*
 * Account page: shows the signed-in user's level, mobile, verification and bank binding status
 * from UserSession. Taps lead to verification, bank cards, help, feedback, about, password change,
 * a support call and logout. Level and mobile are set once when the activity is created, while the
 * status texts are refreshed in each onResume, so they update on return from another page. The
 * authStatus string drives several parts: REGISTER means not verified and enables the verification
 * links, and only BANK counts as a bound card.
 */
package com.dortetro.investment.core.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.OnClick;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.core.MainFragment;
import com.dortetro.investment.core.invest.BankCardPage;
import com.dortetro.investment.core.module.HybridWebFragment;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.utils.AppUtils;

@LayoutInject(layout = R.layout.myaccount)
public class MyAccountFragment extends BaseFragment {

    @ViewInject(id = R.id.myaccount_realname)
    private TextView realNameText;
    @ViewInject(id = R.id.myaccount_id_card)
    private TextView idCardText;
    @ViewInject(id = R.id.myaccount_account)
    private TextView accountText;
    @ViewInject(id = R.id.myaccount_bank)
    private TextView bankText;
    @ViewInject(id = R.id.myaccount_level)
    private ImageView levelIcon;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showUserLevel();

    }

    /**
     * Levels 1 to 7 each map to their own icon; any other value, such as 0 or 8, leaves the icon
     * the layout set.
     */
    private void showUserLevel() {
        if (UserSession.getInstance().getUser().getUserLevel().equals("1")) {
            levelIcon.setImageResource(R.mipmap.icon_lv_1);
        } else if (UserSession.getInstance().getUser().getUserLevel().equals("2")) {
            levelIcon.setImageResource(R.mipmap.icon_lv_2);
        } else if (UserSession.getInstance().getUser().getUserLevel().equals("3")) {
            levelIcon.setImageResource(R.mipmap.icon_lv_3);
        } else if (UserSession.getInstance().getUser().getUserLevel().equals("4")) {
            levelIcon.setImageResource(R.mipmap.icon_lv_4);
        } else if (UserSession.getInstance().getUser().getUserLevel().equals("5")) {
            levelIcon.setImageResource(R.mipmap.icon_lv_5);
        } else if (UserSession.getInstance().getUser().getUserLevel().equals("6")) {
            levelIcon.setImageResource(R.mipmap.icon_lv_6);
        } else if (UserSession.getInstance().getUser().getUserLevel().equals("7")) {
            levelIcon.setImageResource(R.mipmap.icon_lv_7);
        }
        // The account line shows the mobile number, not a user name.
        accountText.setText(UserSession.getInstance().getUser().getMobile());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A REGISTER user sees a placeholder in both the name and ID fields instead of session
        // values.
        if (UserSession.getInstance().getUser().getAuthStatus().equals("REGISTER")) {
            realNameText.setText("未认证");
            idCardText.setText("未认证");
        } else {
            realNameText.setText(UserSession.getInstance().getUser().getRealName());
            idCardText.setText(UserSession.getInstance().getUser().getIdCard());
        }
        // Any status other than BANK, including REGISTER, shows the card as not bound.
        if (!UserSession.getInstance().getUser().getAuthStatus().equals("BANK")) {
            bankText.setText("未绑定");
        } else {
            bankText.setText("已绑定");
        }
    }

    @OnClick(id = R.id.myaccount_service)
    public void serviceClick(View v) {
        AppUtils.showDialog("提示", "是否呼叫客服?", "取消", "拨打", new AppUtils.DialogCallback() {

            @Override
            public void onConfirm() {
                Intent phoneIntent = new Intent();
                // ACTION_CALL dials straight away without showing the dialer, which Android allows
                // only with the call phone permission.
                phoneIntent.setAction(Intent.ACTION_CALL);
                // 设置要拨打的电话
                phoneIntent.setData(Uri.parse("tel:" + "4000000000"));
                startActivity(phoneIntent);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @OnClick(id = R.id.myaccount_realname_layout)
    public void realNameLayoutClick(View v) {
        // Only an unverified user is sent to AuthFragment, with type 1; taps from verified users
        // do nothing.
        if (UserSession.getInstance().getUser().getAuthStatus().equals("REGISTER")) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            AppUtils.startFragment(AuthFragment.class, bundle);
        }

    }

    @OnClick(id = R.id.myaccount_idcard_layout)
    public void idCardLayoutClick(View v) {
        // Same rule as the name row, so both rows lead to the same verification page.
        if (UserSession.getInstance().getUser().getAuthStatus().equals("REGISTER")) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            AppUtils.startFragment(AuthFragment.class, bundle);
        }
    }

    @OnClick(id = R.id.myaccount_bank_layout)
    public void bankClick(View v) {
        // Opens the bank card page with no arguments, unlike the withdrawal page, which passes
        // isBack.
        AppUtils.startFragment(BankCardPage.class, null);

    }

    @OnClick(id = R.id.myaccount_help)
    public void helpClick(View v) {

        Bundle bundle = new Bundle();
        bundle.putString("url", AppConfig.HELP_URL);
        bundle.putString("title", "帮助中心");
        AppUtils.startFragment(HybridWebFragment.class, bundle);
    }

    @OnClick(id = R.id.myaccount_feedback)
    public void feedbackClick(View v) {
        Bundle bundle = new Bundle();
        // OTHER marks feedback from this page; the withdrawal page sends CASH.
        bundle.putString("type", "OTHER");
        AppUtils.startFragment(FeedbackFragment.class, bundle);
    }

    @OnClick(id = R.id.myaccount_about)
    public void aboutClick(View v) {
        AppUtils.startFragment(AboutFragment.class, null);
    }

    @OnClick(id = R.id.myaccount_quit)
    public void quitClick(View v) {
        AppUtils.showDialog("提示", "是否退出登录?", "取消", "确定", new AppUtils.DialogCallback() {

            @Override
            public void onConfirm() {
                // The session is cleared before the login page opens, with MainFragment passed as
                // the root page to open it under.
                UserSession.getInstance().logout();
                AppUtils.openPageWithRoot(LoginFragment.class, null, MainFragment.class);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @OnClick(id = R.id.myaccount_modify_pwd)
    public void modifyPwdClick(View v) {
        AppUtils.startFragment(ModifyPasswordFragment.class, null);
    }

}
