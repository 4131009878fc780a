/*
 * Robolectric tests for the investment flow: product lists under the 投资 tab with paging and a
 * period filter, a product's detail page with its amount stepper and expected yield, and the pay
 * page with card or balance payment, coupons, red packets and its error paths. investList finds
 * the wanted list fragment inside nested child fragment managers, titles reads product rows from
 * the adapter, and openProduct then buy move from a list row to the detail and on to PaymentView.
 * Users are set up through the request APIs (cardUser) or directly on the server's state. Each
 * test asserts the screens and also what the server recorded: lastParams, investments, coupons and
 * balances.
 */
package com.dortetro.investment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.core.MainFragment;
import com.dortetro.investment.core.account.LoginFragment;
import com.dortetro.investment.core.invest.BankLimitFragment;
import com.dortetro.investment.core.invest.InvestBuyBar;
import com.dortetro.investment.core.invest.InvestListFragment;
import com.dortetro.investment.core.invest.InvestPageFragment;
import com.dortetro.investment.core.invest.PaymentView;
import com.dortetro.investment.core.invest.SelectDiscountFragment;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshListView;
import com.veldevo.api.service.promo.UserCouponRequest;
import com.veldevo.api.service.user.IBankCardRequest;
import com.veldevo.api.service.user.IUserRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class InvestPayJobsTest extends AppTest {
    /**
     * Paths whose latest request parameters the tests read through server.lastParams.
     */
    private static final String PRODUCTS = "/product/iproduct/search/findProListByCategoryIdAndFinancialPeriod";
    private static final String PAY_INFO = "/trade/payinfo/search/findByProductIdAndAmount";

    /** The list page of the given type under the 投资 tab, once it shows its first page. */
    private PullToRefreshListView investList(Class<? extends Fragment> type) {
        ((ViewGroup) view(R.id.tabmain_indicator)).getChildAt(1).performClick();
        // InvestPageFragment sits behind the second sub-tab, so its parent must exist before that
        // tab is clicked; InvestListFragment needs no sub-tab click.
        if (type == InvestPageFragment.class) {
            waitFor(() -> find(top(), type) != null);
            ((ViewGroup) view(R.id.invest_indicator)).getChildAt(1).performClick();
        }
        // The fragment can be found before its view holds the list, so both are waited for.
        waitFor(() -> find(top(), type) != null && find(top(), type).getView().findViewById(R.id.pull_refresh_list) != null);
        PullToRefreshListView list = find(top(), type).getView().findViewById(R.id.pull_refresh_list);
        // More than one item means at least one product has arrived after the selector in row 0.
        waitFor(() -> list.getRefreshableView().getCount() > 1);
        loaded(MainFragment.class);
        return list;
    }

    private static Fragment find(Fragment parent, Class<? extends Fragment> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            // Depth-first through child fragment managers. A matching fragment is returned as it
            // is, any other is searched inside, and null entries are skipped.
            Fragment inner = type.isInstance(f) ? f : f == null ? null : find(f, type);
            if (inner != null) {
                return inner;
            }
        }
        // null when nothing matches, which keeps the waits in investList false.
        return null;
    }

    /** Titles of the product rows (row 0 is the period selector). */
    private static List<String> titles(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        List<String> out = new ArrayList<>();
        // Starts at 1 to skip the selector. getCount covers every adapter item, so products off
        // screen count too; every row from 1 on is expected to have the name view.
        for (int i = 1; i < lv.getCount(); i++) {
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.invest_list_item_name)).getText().toString());
        }
        return out;
    }

    /** Drags the list down from its top or up from its end, past the refresh point. */
    private static void pull(PullToRefreshListView list, boolean down) {
        ListView lv = list.getRefreshableView();
        // Moves to the top for a pull down or to the last item for a pull up, and idles so the
        // list is settled before the drag.
        lv.setSelection(down ? 0 : lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float dy = down ? 600 : -600;
        // Touches go straight to the PullToRefreshListView's onTouchEvent: down at y 400, a move
        // of a sixth of the distance (100px), then the full 600px and release there, so a pull up
        // ends at y -200.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400 + dy / 6, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
    }

    /** Taps the product row with that title and waits for its detail. */
    private void openProduct(PullToRefreshListView list, String title) {
        ListView lv = list.getRefreshableView();
        // indexOf gives -1 for an absent title, which makes position 0, the selector row; callers
        // must name a product that is already loaded.
        int position = titles(list).indexOf(title) + 1;
        lv.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting the row and idling lays it out. getChildAt needs an index relative to the
        // first visible row, so position 25 with row 20 first visible is child 5.
        lv.getChildAt(position - lv.getFirstVisiblePosition()).findViewById(R.id.invest_item_layout).performClick();
        page(InvestBuyBar.class);
        waitFor(() -> text(R.id.invest_detail_title).equals(title));
        // The detail loads twice (on creation and on setProductId): let the second answer land.
        answered();
    }

    /** The soft keyboard opens and closes: the detail page applies the typed amount. */
    private void keyboardOpensAndCloses() {
        View v = view(R.id.pull_refresh_scrollview);
        int bottom = v.getBottom();
        // Lowers the scroll view's bottom by a third of the screen height plus one pixel, then
        // puts it back; on a 1920px screen the bottom drops by 641 (integer division gives 640).
        v.layout(v.getLeft(), v.getTop(), v.getRight(), bottom - AppConfig.screenHeight / 3 - 1);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), bottom);
    }

    @Test
    public void productListsShowPagesOfTwentyAndReload() {
        launch();
        PullToRefreshListView fixed = investList(InvestListFragment.class);
        // Fixed-term products are requested with categoryId 2; the scattered list later uses 3.
        assertEquals("2", server.lastParams(PRODUCTS).get("categoryId"));
        List<String> first = titles(fixed);
        assertEquals(20, first.size());
        assertEquals("稳健理财30天 第1期", first.get(0));
        View row = fixed.getRefreshableView().getAdapter().getView(1, null, fixed.getRefreshableView());
        assertEquals("30", ((TextView) row.findViewById(R.id.invest_item_month)).getText().toString());
        assertEquals("天", ((TextView) row.findViewById(R.id.invest_item_month_unit)).getText().toString());
        // The amount shown is the product's remainAmount divided by 1000 with integer division; in
        // the pay tests 200.00元 is sent as 200000.
        assertEquals(String.valueOf(server.product(2001).remainAmount / 1000), ((TextView) row.findViewById(R.id.invest_item_money)).getText().toString());

        // A pull up fetches page 2 and brings the list to 30. A second pull up adds nothing, and
        // the 30 titles stay distinct, so no page is appended twice.
        pull(fixed, false);
        waitFor(() -> titles(fixed).size() == 30);
        assertEquals("2", server.lastParams(PRODUCTS).get("page"));
        pull(fixed, false);
        answered();
        assertEquals(30, new HashSet<>(titles(fixed)).size());
        assertEquals(30, titles(fixed).size());
        // A pull down asks for page 1 again and replaces the list with the same first 20.
        pull(fixed, true);
        waitFor(() -> titles(fixed).size() == 20);
        assertEquals("1", server.lastParams(PRODUCTS).get("page"));
        assertEquals(first, titles(fixed));

        PullToRefreshListView scattered = investList(InvestPageFragment.class);
        assertEquals("3", server.lastParams(PRODUCTS).get("categoryId"));
        assertEquals(10, titles(scattered).size());
        assertEquals("个人借款1个月 编号01", titles(scattered).get(0));
        // The scattered list holds only 10 products, one page, so pulling up leaves it at 10.
        pull(scattered, false);
        answered();
        assertEquals(10, titles(scattered).size());
    }

    @Test
    public void periodFilterReloadsTheFirstPageWithThatPeriod() {
        launch();
        PullToRefreshListView fixed = investList(InvestListFragment.class);
        ListView lv = fixed.getRefreshableView();
        // The twelve-up button on selector row 0 reloads page 1 with financialPeriod 4, and every
        // returned title contains 2年.
        lv.getChildAt(0).findViewById(R.id.invest_select_twelve_up).performClick();
        waitFor(() -> titles(fixed).size() == 6);
        assertEquals("4", server.lastParams(PRODUCTS).get("financialPeriod"));
        assertEquals("1", server.lastParams(PRODUCTS).get("page"));
        for (String title : titles(fixed)) {
            assertTrue(title, title.contains("2年"));
        }
        // 全部 brings back a full first page of 20.
        lv.getChildAt(0).findViewById(R.id.invest_select_all).performClick();
        waitFor(() -> titles(fixed).size() == 20);
    }

    @Test
    public void openingAProductShowsItsDetailAndBuyState() {
        launch();
        openProduct(investList(InvestListFragment.class), "稳健理财3个月 第3期");
        // Products that have not started or have ended show a disabled buy button with that
        // status.
        assertEquals("未开始", text(R.id.invest_buy_bar_btn));
        assertFalse(view(R.id.invest_buy_bar_btn).isEnabled());

        activity.onBackPressed();
        page(MainFragment.class);
        openProduct(investList(InvestListFragment.class), "稳健理财12个月 第3期");
        assertEquals("已结束", text(R.id.invest_buy_bar_btn));
        assertFalse(view(R.id.invest_buy_bar_btn).isEnabled());

        activity.onBackPressed();
        page(MainFragment.class);
        openProduct(investList(InvestListFragment.class), "稳健理财6个月 第1期");
        assertEquals("6.8", text(R.id.invest_detail_earnings));
        assertEquals("6个月", text(R.id.invest_detail_type));
        assertEquals("剩余金额:700000元", text(R.id.invest_detail_residue));
        // 30.0% joined matches the progress bar at 30.
        assertEquals("已加入30.0%", text(R.id.invest_detail_had));
        assertEquals(30, ((SeekBar) view(R.id.invest_detail_progress)).getProgress());
        assertEquals("起投金额:100", text(R.id.invest_detail_start_money));
        assertEquals("100", text(R.id.invest_detail_input));
        assertEquals("立即购买", text(R.id.invest_buy_bar_btn));
        assertTrue(view(R.id.invest_buy_bar_btn).isEnabled());
        // With no user logged in, buying leads to LoginFragment.
        click(R.id.invest_buy_bar_btn);
        page(LoginFragment.class);
    }

    @Test
    public void homeBuyButtonOpensTheProduct_backRebuildsTheTabs() {
        launch();
        // Visiting the 投资 tab first means the back step below must rebuild tabs that were already
        // built.
        investList(InvestListFragment.class);
        ((ViewGroup) view(R.id.tabmain_indicator)).getChildAt(0).performClick();
        waitFor(() -> activity.findViewById(R.id.home_first_buy_layout) != null);
        click(R.id.home_first_buy_layout);
        page(InvestBuyBar.class);
        waitFor(() -> text(R.id.invest_detail_title).equals("新手专享 15天"));
        // The home buy row opens product 4001, the first 新手专享 product.
        assertEquals("4001", server.lastParams("/product/iproduct/proDetailInfo").get("productId"));

        activity.onBackPressed();
        page(MainFragment.class);
        // After going back, the 投资 list is found again and shows its first product.
        assertEquals("稳健理财30天 第1期", titles(investList(InvestListFragment.class)).get(0));
    }

    @Test
    public void amountStepsAndTypedAmountUpdateTheExpectedYield() {
        launch();
        openProduct(investList(InvestListFragment.class), "稳健理财6个月 第1期");
        // Expected yields are worked out per amount and rounded, so 100 gives 3.35, 200 gives 6.71
        // rather than 2 × 3.35, and 500 gives 16.77.
        assertEquals("预期收益(以实际收益为准):3.35元", text(R.id.invest_detail_end_money));
        click(R.id.invest_detail_add);
        assertEquals("200", text(R.id.invest_detail_input));
        assertEquals("预期收益(以实际收益为准):6.71元", text(R.id.invest_detail_end_money));
        // Two steps down from 200 stop at the 100 minimum.
        click(R.id.invest_detail_sub);
        click(R.id.invest_detail_sub);
        assertEquals("100", text(R.id.invest_detail_input));

        type(R.id.invest_detail_input, "500");
        keyboardOpensAndCloses();
        assertEquals("预期收益(以实际收益为准):16.77元", text(R.id.invest_detail_end_money));
        // An empty amount falls back to 100 with a toast, and 5 is raised to 100.
        type(R.id.invest_detail_input, "");
        keyboardOpensAndCloses();
        assertEquals("100", text(R.id.invest_detail_input));
        assertEquals("预期收益(以实际收益为准):3.35元", text(R.id.invest_detail_end_money));
        toast("不能小于起投金额");
        type(R.id.invest_detail_input, "5");
        keyboardOpensAndCloses();
        assertEquals("100", text(R.id.invest_detail_input));
        type(R.id.invest_detail_input, "2000000");
        // 2000000 is cut to this product's 1000000 cap, and adding at the cap only toasts.
        keyboardOpensAndCloses();
        assertEquals("1000000", text(R.id.invest_detail_input));
        click(R.id.invest_detail_add);
        toast("已经最多了");
        assertEquals("1000000", text(R.id.invest_detail_input));
    }

    /** A logged-in, authenticated user with a bound 工商银行 card; returns the mobile. */
    private String cardUser() {
        String mobile = loggedInUser();
        call(cb -> IUserRequest.auth("张三", "110101199001011234", cb));
        call(cb -> IBankCardRequest.sendSms("ICBC", "6222020200112233445", mobile, cb));
        // Auth, then an SMS, then bind with the code just sent; the card ends in 3445, shown later
        // as 6222 **** **** 3445.
        call(cb -> IBankCardRequest.bind("6222020200112233445", server.lastSmsCode(mobile), "工商银行", "", mobile,
                11, 1101, 110101, cb));
        return mobile;
    }

    /** From the product's detail, the buy button opens the pay page with its pay info. */
    private void buy() {
        // Checking enabled first makes a disabled button fail here, not as a page that never
        // opens.
        assertTrue(view(R.id.invest_buy_bar_btn).isEnabled());
        click(R.id.invest_buy_bar_btn);
        page(PaymentView.class);
        // An amount line ending in 元 means the pay info has arrived.
        waitFor(() -> text(R.id.payment_view_amount).endsWith("元"));
    }

    @Test
    public void payByCardWithAnInterestCoupon() {
        launch();
        String mobile = cardUser();
        call(cb -> UserCouponRequest.addCoupon("JX1", null, cb)); // coupons: 0 the sign-up red packet, 1 this
        openProduct(investList(InvestListFragment.class), "稳健理财3个月 第1期");
        // One step up makes 200元, sent to the server as amount 200000 for product 2002.
        click(R.id.invest_detail_add);
        buy();
        assertEquals("2002", server.lastParams(PAY_INFO).get("productId"));
        assertEquals("200000", server.lastParams(PAY_INFO).get("amount"));
        assertEquals("投资金额:200.00元", text(R.id.payment_view_amount));
        assertEquals("银行卡:工商银行 6222 **** **** 3445", text(R.id.payment_view_card));
        assertEquals("优惠:不使用", text(R.id.payment_view_coupon));

        click(R.id.payment_view_coupon);
        page(SelectDiscountFragment.class);
        ListView discounts = (ListView) view(R.id.pull_refresh_list);
        waitFor(() -> discounts.getChildCount() == 1);
        // The coupon tab lists the 1.0% JX1 coupon, and the red-packet tab shows nothing for this
        // purchase.
        assertEquals("1.0%", ((TextView) discounts.getChildAt(0).findViewById(R.id.coupon_item_Integral)).getText().toString());
        click(R.id.select_discount_btn_red);
        waitFor(() -> discounts.getCount() == 0);
        click(R.id.select_discount_btn_coupon);
        waitFor(() -> discounts.getChildCount() == 1);
        discounts.getChildAt(0).findViewById(R.id.coupon_item_layout).performClick();
        page(PaymentView.class);
        waitFor(() -> text(R.id.payment_view_coupon).equals("优惠:1%加息券"));

        click(R.id.payment_view_btn_sms);
        // The phone is masked as its first three digits, ****, then everything from the eighth
        // digit, so 13800001234 shows as 138****1234.
        waitFor(() -> text(R.id.payment_view_phone).equals("验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7)));
        // paysms carries the card's bankCardId and the userCouponId of coupon 1, the JX1 coupon.
        assertEquals(String.valueOf(server.user(mobile).cards.get(0).bankCardId), server.lastParams("/trade/order/paysms").get("bankId"));
        assertEquals(String.valueOf(server.user(mobile).coupons.get(1).userCouponId), server.lastParams("/trade/order/paysms").get("couponId"));
        // Moving the clock on 61 seconds ends the countdown, so the button reads 获取验证码 again and
        // the next request reports a resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(R.id.payment_view_btn_sms));
        click(R.id.payment_view_btn_sms);
        toast("验证码已重新发送");
        long remain = server.product(2002).remainAmount;
        type(R.id.payment_view_code, server.lastSmsCode(mobile));
        click(R.id.payment_view_btn_pay);
        toast("支付成功");
        page(MainFragment.class);
        // The product drops by exactly the 200000 paid, and the coupon is marked used.
        assertEquals(remain - 200000, server.product(2002).remainAmount);
        assertEquals(200000, server.user(mobile).investments.get(0).amount);
        assertTrue(server.user(mobile).coupons.get(1).used);
        assertEquals("投资", server.user(mobile).transactions.get(0).getType());
        waitFor(() -> UserSession.getInstance().getUser().getFinancesAmount() == 200000);
    }

    @Test
    public void payFromBalanceWithARedPacket() {
        launch();
        String mobile = newUser("abc123");
        // 10000000 shows as 10000.00元 on the pay page.
        server.user(mobile).availableAmount = 10000000;
        login(mobile, "abc123");
        openProduct(investList(InvestListFragment.class), "稳健理财12个月 第2期");
        type(R.id.invest_detail_input, "5000");
        keyboardOpensAndCloses();
        buy();
        assertEquals("投资金额:5000.00元", text(R.id.payment_view_amount));
        assertEquals("银行卡:未绑定", text(R.id.payment_view_card));
        assertEquals("可用余额:10000.00元", text(R.id.payment_view_balance));

        click(R.id.payment_view_coupon);
        page(SelectDiscountFragment.class);
        ListView discounts = (ListView) view(R.id.pull_refresh_list);
        waitFor(() -> discounts.getChildCount() == 1);
        assertEquals("50", ((TextView) discounts.getChildAt(0).findViewById(R.id.red_package_item_money)).getText().toString());
        discounts.getChildAt(0).findViewById(R.id.red_package_layout).performClick();
        page(PaymentView.class);
        waitFor(() -> text(R.id.payment_view_coupon).equals("优惠:50元新手红包"));

        long remain = server.product(2009).remainAmount;
        // With no card bound, the SMS button pays from the balance at once.
        click(R.id.payment_view_btn_sms);
        toast("余额支付成功");
        page(MainFragment.class);
        assertEquals(remain - 5000000, server.product(2009).remainAmount);
        // 10000000 minus 5000000 for the 5000元 investment, plus 50000 for the 50元 red packet,
        // leaves 5050000.
        assertEquals(5050000, server.user(mobile).availableAmount);
        assertEquals(5000000, server.user(mobile).investments.get(0).amount);
        assertTrue(server.user(mobile).coupons.get(0).used);
        waitFor(() -> UserSession.getInstance().getUser().getAvailableAmount() == 5050000);
    }

    @Test
    public void payPageErrors() {
        launch();
        loggedInUser();
        openProduct(investList(InvestListFragment.class), "稳健理财3个月 第2期");
        buy();
        // Paying before asking for a code is refused. With no card and no balance, asking for a
        // code reports 可用余额不足.
        click(R.id.payment_view_btn_pay);
        toast("请先获取验证码");
        click(R.id.payment_view_btn_sms);
        toast("可用余额不足");

        String mobile = cardUser();
        // cardUser then launch start the flow again with a user who has a card bound.
        launch();
        openProduct(investList(InvestListFragment.class), "稳健理财3个月 第2期");
        buy();
        click(R.id.payment_view_btn_sms);
        waitFor(() -> text(R.id.payment_view_phone).startsWith("验证码已发送至"));
        click(R.id.payment_view_btn_pay);
        toast("请输入验证码");
        // Adding a digit makes the code wrong.
        type(R.id.payment_view_code, server.lastSmsCode(mobile) + "0");
        click(R.id.payment_view_btn_pay);
        toast("短信验证码错误");
        long remain = server.product(2007).remainAmount;
        // With nothing left to invest, the order closes with a dialog. server is static and shared
        // by every test, so finally restores the amount.
        server.product(2007).remainAmount = 0;
        try {
            type(R.id.payment_view_code, server.lastSmsCode(mobile));
            click(R.id.payment_view_btn_pay);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("产品剩余可投金额不足，订单已关闭", shadowOf(dialog).getMessage().toString());
            // Confirming the dialog returns to MainFragment.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            page(MainFragment.class);
        } finally {
            server.product(2007).remainAmount = remain;
        }
    }

    @Test
    public void bankLimitsFromThePayPage() {
        launch();
        loggedInUser();
        openProduct(investList(InvestListFragment.class), "稳健理财3个月 第2期");
        buy();
        click(R.id.payment_view_limit);
        page(BankLimitFragment.class);
        ListView limits = (ListView) view(R.id.pull_refresh_list);
        // Six children are laid out, with 工商银行 as child 1, showing 5万 for bank_money and 20万 for
        // day_money.
        waitFor(() -> limits.getChildCount() == 6);
        View icbc = limits.getChildAt(1);
        assertEquals("工商银行", ((TextView) icbc.findViewById(R.id.bank_limit_bank_name)).getText().toString());
        assertEquals("5万", ((TextView) icbc.findViewById(R.id.bank_limit_bank_money)).getText().toString());
        assertEquals("20万", ((TextView) icbc.findViewById(R.id.bank_limit_bank_day_money)).getText().toString());
    }
}
