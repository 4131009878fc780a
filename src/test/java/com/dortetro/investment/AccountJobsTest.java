/*
 * Runs the account flows end to end under Robolectric against the test server held in server. The
 * flows are login, registration, forgotten and changed passwords, real-name verification, the user
 * centre, My Account, logout and an expired session. Each test starts the app with launch() and
 * gets a user from AppTest helpers such as newUser or loggedInUser. It then clicks views and types
 * into fields, checking the toast, the page now on top and the state the server stores. The
 * helpers here wrap the tab switch, the back key, dialog confirmation and toast checks on top of
 * AppTest's click, type, page, loaded and waitFor.
 */
package com.dortetro.investment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.core.MainFragment;
import com.dortetro.investment.core.account.AboutFragment;
import com.dortetro.investment.core.account.AuthFragment;
import com.dortetro.investment.core.account.FeedbackFragment;
import com.dortetro.investment.core.account.ForgetPwdFragment;
import com.dortetro.investment.core.account.GatheringDateFragment;
import com.dortetro.investment.core.account.GetCashFragment;
import com.dortetro.investment.core.account.LoginFragment;
import com.dortetro.investment.core.account.ModifyPasswordFragment;
import com.dortetro.investment.core.account.MyAccountFragment;
import com.dortetro.investment.core.account.MyCouponFragment;
import com.dortetro.investment.core.account.MyTreasureFragment;
import com.dortetro.investment.core.account.RedPackageFragment;
import com.dortetro.investment.core.account.RegistCompleteFragment;
import com.dortetro.investment.core.account.RegisterFragment;
import com.dortetro.investment.core.account.ResetPwdFragment;
import com.dortetro.investment.core.account.SignInFragment;
import com.dortetro.investment.core.account.TransactionFragment;
import com.dortetro.investment.core.home.InviteFriendFragment;
import com.dortetro.investment.core.invest.BankCardPage;
import com.dortetro.investment.core.module.HybridWebFragment;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshScrollView;
import com.veldevo.api.service.user.IUserRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import apiserver.State;

public class AccountJobsTest extends AppTest {
    /**
     * The one ID number the tests treat as valid. Verification accepts it, and forgot-password
     * accepts it only for a user who was verified with it first.
     */
    private static final String ID_CARD = "11010119900307123X";

    /**
     * The third child, index 2, of the tab indicator is the "mine" tab. loaded then waits until
     * MainFragment is showing.
     */
    private void mineTab() {
        ((ViewGroup) view(R.id.tabmain_indicator)).getChildAt(2).performClick();
        loaded(MainFragment.class);
    }

    /**
     * Calls the activity's onKeyDown directly with a key-down event, which is the event the
     * activity reacts to. No key-up is sent.
     */
    private void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * The latest dialog must be an AlertDialog, otherwise the cast throws. Idling the main looper
     * runs the work the positive button posts, so the next assertion sees its effect.
     */
    private void confirmDialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Resets ShadowToast first, so toast() checks the toast raised by this click and not an
     * earlier one with the same text.
     */
    private void clickShowing(int id, String toast) {
        ShadowToast.reset();
        click(id);
        toast(toast);
    }

    /**
     * Waits for the header to show the session's mobile number before tapping the centre tile.
     * While the user is not yet shown as logged in, the tiles open the login page, as the end of
     * the user-centre test shows.
     */
    private MyAccountFragment myAccount() {
        mineTab();
        waitFor(() -> UserSession.getInstance().getUser().getMobile().equals(text(R.id.user_phone)));
        click(R.id.layout_center);
        return page(MyAccountFragment.class);
    }

    @Test
    public void logIn_keepsTheServersUserAndCookie_andChecksInput() {
        // Each check fails in order on the way to a login: empty account, empty password, wrong
        // password length, then a wrong password rejected by the server.
        launch();
        String mobile = newUser("abc123");
        mineTab();
        assertEquals("点击登录", text(R.id.user_phone));
        click(R.id.user_phone);
        page(LoginFragment.class);
        clickShowing(R.id.login_btn, "请填写账号");
        type(R.id.login_accountEt, mobile);
        clickShowing(R.id.login_btn, "请填写密码");
        // Five characters, just below the 6-12 range, so the length check fires before any request
        // is sent.
        type(R.id.login_passwordEt, "abc12");
        clickShowing(R.id.login_btn, "请输入6-12位密码");
        // The right length but not the password newUser set, so only the server can reject it. The
        // login page stays on top.
        type(R.id.login_passwordEt, "abc1234");
        clickShowing(R.id.login_btn, "手机号或密码错误");
        assertTrue(top() instanceof LoginFragment);

        type(R.id.login_passwordEt, "abc123");
        clickShowing(R.id.login_btn, "登录成功");
        page(MainFragment.class);
        waitFor(() -> mobile.equals(text(R.id.user_phone)));
        assertEquals(mobile, UserSession.getInstance().getUser().getMobile());
        // Shows that the token from the login reply is sent back as a cookie on the following
        // user-info request.
        assertTrue(server.lastCookie("/user/iuser/search/findUserInfo").startsWith("token="));
    }

    @Test
    public void register_withSmsCodeAndAgreement_thenRealNameAuth() {
        launch();
        mineTab();
        click(R.id.user_phone);
        page(LoginFragment.class);
        click(R.id.btnRegister);
        page(RegisterFragment.class);
        click(R.id.register_protocolTxt);
        WebView web = (WebView) page(HybridWebFragment.class).getView().findViewById(R.id.hybrid_webview);
        assertEquals(AppConfig.userProtocolUrl, shadowOf(web).getLastLoadedUrl());
        back();
        page(RegisterFragment.class);

        // 137 followed by eight digits from the clock, for 11 digits in all. A clock ending
        // ...12345678 gives 13712345678, so repeated runs rarely reuse a number.
        String mobile = String.valueOf(13700000000L + System.currentTimeMillis() % 100000000L);
        // Seven digits, which sending a code rejects as a phone number.
        type(R.id.register_accountEt, "1390000");
        clickShowing(R.id.register_authTv, "请输入正确手机号");
        // With the box unticked, the register button reports the agreement before it checks the
        // phone. Ticking the box again brings back the phone error, which shows the order of the
        // checks.
        click(R.id.mcheck);
        clickShowing(R.id.regist_issure, "同意轻理财注册协议才能注册");
        click(R.id.mcheck);
        clickShowing(R.id.regist_issure, "请输入正确手机号");
        type(R.id.register_accountEt, mobile);
        clickShowing(R.id.regist_issure, "请输入验证码");
        clickShowing(R.id.register_authTv, "验证码已发送");
        // The send button starts a countdown shown as 50s to 59s and stays unclickable while it
        // runs, so a second code cannot be requested at once.
        waitFor(() -> text(R.id.register_authTv).matches("5\\ds"));
        assertFalse(view(R.id.register_authTv).isClickable());
        // Reads back the code the server sent to this number, so the test types the real code.
        type(R.id.register_authEt, server.lastSmsCode(mobile));
        clickShowing(R.id.regist_issure, "请输入密码");
        type(R.id.register_passwordEt, "abc");
        clickShowing(R.id.regist_issure, "请输入6-12位密码");
        type(R.id.register_passwordEt, "abc123");
        // Three characters, but an invite code must have 9. Clearing the field afterwards lets
        // registration go ahead without one.
        type(R.id.register_invite_code, "ABC");
        clickShowing(R.id.regist_issure, "请输入9位邀请码");
        type(R.id.register_invite_code, "");

        click(R.id.regist_issure);
        page(AuthFragment.class);
        // The server stores the password as AppUtils.encryptPassword produces it, so the test
        // compares against that and not the plain text.
        assertEquals(AppUtils.encryptPassword("abc123"), server.user(mobile).password);
        // Registration logs the user in directly, and the flow moves on to real-name verification
        // without a separate login.
        assertTrue(UserSession.getInstance().isLoggedIn());
        type(R.id.auth_username, "张三");
        type(R.id.auth_idcard, ID_CARD);
        click(R.id.auth_bank);
        page(RegistCompleteFragment.class);
        // Verifying at the end of sign-up moves the server's authStatus from REGISTER to AUTH.
        assertEquals("AUTH", server.user(mobile).authStatus);
        click(R.id.regist_complete_ok);
        page(MainFragment.class);
    }

    @Test
    public void forgotPassword_setsTheNewPasswordOnTheServer() {
        launch();
        String mobile = loggedInUser();
        // Verifies the user through the API first, so the server has an ID number to check the
        // reset against. The logout then makes the login page reachable.
        call(cb -> IUserRequest.auth("张三", ID_CARD, cb));
        UserSession.getInstance().logout();
        mineTab();
        click(R.id.user_phone);
        page(LoginFragment.class);
        click(R.id.titlebar_right_layout);
        page(ForgetPwdFragment.class);
        // Both the send-code button and the save button refuse to act until a phone number is
        // entered.
        clickShowing(R.id.forget_pwd_authCode, "请输入手机号");
        clickShowing(R.id.forget_pwd_save, "请输入手机号");
        type(R.id.forget_pwd_userphone, mobile);
        clickShowing(R.id.forget_pwd_save, "请填写验证码");
        clickShowing(R.id.forget_pwd_authCode, "验证码已发送");
        type(R.id.forget_pwd_edit_authcode, server.lastSmsCode(mobile));
        // Ten characters fail the 18-character length check before anything is sent.
        type(R.id.forget_pwd_idCode, "1101011990");
        clickShowing(R.id.forget_pwd_save, "请输入18位身份证号");
        // Has the right length and form but differs from the verified number, so only the server's
        // comparison rejects it.
        type(R.id.forget_pwd_idCode, "110101199003071234");
        clickShowing(R.id.forget_pwd_save, "身份证号与账户不符");
        type(R.id.forget_pwd_idCode, ID_CARD);
        click(R.id.forget_pwd_save);

        page(ResetPwdFragment.class);
        type(R.id.editText_newpwd, "new12");
        clickShowing(R.id.retPwd_issure, "请输入6-12位密码");
        type(R.id.editText_newpwd, "new123");
        clickShowing(R.id.retPwd_issure, "请再输入一次密码");
        // The confirmation's length is checked before it is compared with the new password.
        // "new12" gives the length message and "new124" gives the mismatch.
        type(R.id.editText_verify_pwd, "new12");
        clickShowing(R.id.retPwd_issure, "请输入6-12位确认密码");
        type(R.id.editText_verify_pwd, "new124");
        clickShowing(R.id.retPwd_issure, "输入密码不一致");
        type(R.id.editText_verify_pwd, "new123");
        clickShowing(R.id.retPwd_issure, "密码重置成功");
        assertEquals(AppUtils.encryptPassword("new123"), server.user(mobile).password);

        // Back from the reset page goes straight to login, skipping the forgot-password page. The
        // new password then works there.
        back();
        page(LoginFragment.class);
        type(R.id.login_accountEt, mobile);
        type(R.id.login_passwordEt, "new123");
        clickShowing(R.id.login_btn, "登录成功");
        page(MainFragment.class);
    }

    @Test
    public void modifyPassword_changesItOnTheServer() {
        launch();
        String mobile = loggedInUser();
        myAccount();
        click(R.id.myaccount_modify_pwd);
        page(ModifyPasswordFragment.class);
        // The order of the checks is: old password empty, new empty, confirmation empty, new and
        // confirmation differ, new equals old. Only after these does the server check the old
        // password.
        clickShowing(R.id.resetpwd_oknext, "请输入原始密码");
        type(R.id.editText_oldpwd, "abc124");
        clickShowing(R.id.resetpwd_oknext, "请填新密码");
        type(R.id.editText_password1, "new123");
        clickShowing(R.id.resetpwd_oknext, "请再输入一次密码");
        type(R.id.editText_password2, "new124");
        clickShowing(R.id.resetpwd_oknext, "新密码和确认密码不一致");
        // "abc124" as both the new password and the typed old one fails the same-password check
        // locally. The comparison is with what was typed, not with the stored password.
        type(R.id.editText_password1, "abc124");
        type(R.id.editText_password2, "abc124");
        clickShowing(R.id.resetpwd_oknext, "新旧密码不能相同");
        type(R.id.editText_password1, "new123");
        type(R.id.editText_password2, "new123");
        // Passes every local check, so this rejection comes from the server. loggedInUser's
        // password, as the next step shows, is abc123.
        clickShowing(R.id.resetpwd_oknext, "原密码错误");

        type(R.id.editText_oldpwd, "abc123");
        clickShowing(R.id.resetpwd_oknext, "密码修改成功");
        page(MyAccountFragment.class);
        assertEquals(AppUtils.encryptPassword("new123"), server.user(mobile).password);
    }

    @Test
    public void realNameAuth_verifiesTheUserAndRefreshesTheInfo() {
        launch();
        String mobile = loggedInUser();
        myAccount();
        assertEquals("未认证", text(R.id.myaccount_realname));
        click(R.id.myaccount_realname_layout);
        page(AuthFragment.class);
        // The title bar's right button leaves verification and goes back to My Account. The
        // ID-card row opens the same verification page.
        click(R.id.titlebar_right_layout);
        page(MyAccountFragment.class);
        click(R.id.myaccount_idcard_layout);
        page(AuthFragment.class);
        clickShowing(R.id.auth_bank, "请输入真实姓名");
        type(R.id.auth_username, "张三");
        clickShowing(R.id.auth_bank, "请输入身份证号");
        type(R.id.auth_idcard, "1101011990");
        clickShowing(R.id.auth_bank, "请输入18位身份证号");
        // The right length, but the final character is not a valid one, so the format check fails
        // after the length check passes.
        type(R.id.auth_idcard, "11010119900307123Y");
        clickShowing(R.id.auth_bank, "身份证号格式不正确");

        type(R.id.auth_idcard, ID_CARD);
        clickShowing(R.id.auth_bank, "实名认证成功");
        page(MyAccountFragment.class);
        assertEquals("AUTH", server.user(mobile).authStatus);
        assertEquals("张三", text(R.id.myaccount_realname));
        // The refreshed user is shown masked: the first four and last four characters are kept and
        // the ten between are replaced with asterisks.
        assertEquals("1101**********123X", text(R.id.myaccount_id_card));
    }

    @Test
    public void userCentre_showsTheUsersFigures_refreshes_andOpensEachTile() {
        launch();
        String mobile = loggedInUser();
        State.User user = server.user(mobile);
        // Server figures are in thousandths of a yuan, so 1234500 and 60000000 show as 1234.5 and
        // 60000.
        user.availableAmount = 1234500;
        user.financesAmount = 60000000;
        mineTab();
        waitFor(() -> mobile.equals(text(R.id.user_phone)));
        assertEquals(AppUtils.formatAmount(60000), text(R.id.user_money));
        assertEquals("可用余额:" + AppUtils.formatAmount(1234.5), text(R.id.user_cash));
        assertEquals(View.VISIBLE, view(R.id.user_level).getVisibility());

        // 5000 thousandths show as 5 yuan on the award figure.
        user.inviteAmount = 5000;
        // The tab loads the user twice (on show and on page change); an answer sent before the
        // change may land after the pull. A user who still sees the old figure pulls again.
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) view(R.id.pull_refresh_scrollview);
        waitFor(() -> {
            if (AppUtils.formatAmount(5).equals(text(R.id.user_award))) {
                return true;
            }
            scroll.setRefreshing();
            return false;
        });

        // Tiles and pages are paired by index, so both arrays must keep the same length and order.
        int[] tiles = {R.id.layout_center, R.id.layout_cash, R.id.user_treasure, R.id.user_date, R.id.user_red_packet,
                R.id.user_coupon, R.id.user_friend, R.id.user_transaction, R.id.user_sign};
        List<Class<? extends Fragment>> pages = Arrays.asList(MyAccountFragment.class, GetCashFragment.class,
                MyTreasureFragment.class, GatheringDateFragment.class, RedPackageFragment.class, MyCouponFragment.class,
                InviteFriendFragment.class, TransactionFragment.class, SignInFragment.class);
        for (int i = 0; i < tiles.length; i++) {
            click(tiles[i]);
            loaded(pages.get(i));
            // Keeps the cached user object. Waiting until the session holds a different instance
            // proves the tab reloaded the user after coming back. The check is identity, not
            // equals.
            Object shown = UserSession.getInstance().getUser();
            back();
            page(MainFragment.class);
            waitFor(() -> UserSession.getInstance().getUser() != shown);
        }

        answered();
        UserSession.getInstance().logout();
        // Once logged out, every tile opens the login page instead of its own page.
        for (int tile : tiles) {
            click(tile);
            page(LoginFragment.class);
            back();
            page(MainFragment.class);
        }
    }

    @Test
    public void myAccount_showsTheUser_andOpensItsPages() {
        launch();
        String mobile = loggedInUser();
        myAccount();
        assertEquals(mobile, text(R.id.myaccount_account));
        // A user with no bound card is shown as not bound.
        assertEquals("未绑定", text(R.id.myaccount_bank));

        // Clearing the started activities first makes getNextStartedActivity return the call
        // intent from this click, not an earlier one.
        shadowOf(activity).clearNextStartedActivities();
        click(R.id.myaccount_service);
        confirmDialog("是否呼叫客服?");
        Intent call = shadowOf(activity).getNextStartedActivity();
        // The intent dials at once through ACTION_CALL, rather than opening the dialler.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        click(R.id.myaccount_help);
        WebView web = (WebView) page(HybridWebFragment.class).getView().findViewById(R.id.hybrid_webview);
        assertEquals(AppConfig.HELP_URL, shadowOf(web).getLastLoadedUrl());
        back();
        page(MyAccountFragment.class);
        click(R.id.myaccount_about);
        page(AboutFragment.class);
        back();
        page(MyAccountFragment.class);
        click(R.id.myaccount_feedback);
        page(FeedbackFragment.class);
        back();
        page(MyAccountFragment.class);
        click(R.id.myaccount_bank_layout);
        page(BankCardPage.class);
        // Passes only once the bank-card list request reaches the server with a cookie, which
        // shows the page loads the cards in the session.
        waitFor(() -> server.lastCookie("/user/ibankcardlist/search/findBankCards") != null);
    }

    @Test
    public void logOut_clearsTheSession_andTheUserCentreShowsLoggedOut() {
        launch();
        loggedInUser();
        myAccount();
        click(R.id.myaccount_quit);
        confirmDialog("是否退出登录?");
        page(LoginFragment.class);
        assertFalse(UserSession.getInstance().isLoggedIn());
        // After logout, getUser still returns an object, but its fields are cleared, so callers
        // can read it without a null check.
        assertNull(UserSession.getInstance().getUser().getMobile());
        back();
        page(MainFragment.class);
        waitFor(() -> "点击登录".equals(text(R.id.user_phone)));
    }

    @Test
    public void expiredSession_clearsItAndOpensLogin() {
        launch();
        loggedInUser();
        // The session is ended on the server through the API. The client still counts itself
        // logged in until the mine tab loads again, which opens the login page and clears the
        // session.
        call(cb -> IUserRequest.findExit(cb));
        assertTrue(UserSession.getInstance().isLoggedIn());
        mineTab();
        page(LoginFragment.class);
        assertFalse(UserSession.getInstance().isLoggedIn());
    }
}
