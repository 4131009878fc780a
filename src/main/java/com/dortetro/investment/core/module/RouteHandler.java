/*
 * Acts on app links by their "target" query parameter. The user-center target opens the main
 * screen on its mine tab and may show a message, the binding-bank target opens AuthFragment with
 * MainFragment as root, and the complete target rebuilds an http URL and passes it on with pid.
 * Unknown or missing targets do nothing.
 */
package com.dortetro.investment.core.module;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dortetro.investment.core.MainFragment;
import com.dortetro.investment.core.account.AuthFragment;
import com.dortetro.investment.utils.AppUtils;

public class RouteHandler {
    public static final String TARGET_USER_CENTER = "usercenter";
    public static final String TARGET_COMPLETE = "complete";
    public static final String TARGET_BINDING_BANK = "BindingBank";
    /**
     * Target of the last handled uri; empty when it had none.
     */
    private String target;


    public void handle(Uri uri) {
        if (uri == null) {
            return;
        }
        target = uri.getQueryParameter("target");

        // A missing target is stored as empty, so later equals checks on it cannot throw.
        if (target == null) {
            target = "";
        } else if (target.equals(TARGET_USER_CENTER)) {
            showUserCenterMessage(uri.getQueryParameter("msg"));
        } else if (target.equals(TARGET_COMPLETE)) {
            String url = "http" + uri.toString().substring(uri.toString().indexOf(":"));
            AppUtils.log(url);
            onPaymentComplete(url, uri.getQueryParameter("pid"));
        } else if (target.equals(TARGET_BINDING_BANK)) {
            openBindingBank();
        }
    }

    private void showUserCenterMessage(String msg) {
        if (target.equals(TARGET_USER_CENTER)) {
            AppUtils.navigateTo(MainFragment.class, null);
            // 等回到首页的事务执行完再切换，否则首页恢复的状态会把 tab 改回去
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MainFragment.getInstance().selectTab(MainFragment.TAB_MINE);
                }
            });
            if (!TextUtils.isEmpty(msg)) {
                // Shown only for a non-empty msg, with a single confirm button; dismissing it does
                // nothing more.
                AppUtils.showDialog("提示", msg, "确定", null,
                        new AppUtils.DialogCallback() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        }
    }

    private void onPaymentComplete(String url, String pid) {
    }

    /**
     * 打开银行绑定页面
     */
    private void openBindingBank() {
        AppUtils.openPageWithRoot(AuthFragment.class, null, MainFragment.class);
    }
}
