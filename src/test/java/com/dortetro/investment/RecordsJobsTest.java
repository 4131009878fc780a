/*
 * Robolectric tests that drive the account screens (transaction list, holdings list and detail,
 * repayment calendar, withdrawal, feedback and help) against the test API server. Each test first
 * builds server state through direct API calls made with `call`, such as binding cards, buying
 * products and registering invited friends. It then navigates the UI by clicking, waiting for
 * pages and checking texts and toasts. The investor account is created once and kept in a static
 * field, so later tests reuse its 21 orders. `offline` points the requests at a closed port to
 * exercise the failure paths.
 */
package com.dortetro.investment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.core.MainFragment;
import com.dortetro.investment.core.account.FeedbackFragment;
import com.dortetro.investment.core.account.GatheringDateFragment;
import com.dortetro.investment.core.account.GetCashFragment;
import com.dortetro.investment.core.account.MyAccountFragment;
import com.dortetro.investment.core.account.MyTreasureFragment;
import com.dortetro.investment.core.account.TransactionFragment;
import com.dortetro.investment.core.account.TreasureDetailFragment;
import com.dortetro.investment.core.invest.BankCardPage;
import com.dortetro.investment.core.module.HybridWebFragment;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshBase;
import com.veldevo.api.model.trade.Order;
import com.veldevo.api.model.trade.Transaction;
import com.veldevo.api.model.user.IBankCard;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.trade.OrderRequest;
import com.veldevo.api.service.user.IBankCardRequest;
import com.veldevo.api.service.user.IRegisterUserRequest;
import com.veldevo.api.service.user.ISmsCodeRequest;
import com.veldevo.api.service.user.IUserRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import apiserver.State;

public class RecordsJobsTest extends AppTest {
    private static final String PWD = "abc123";
    /**
     * Seeds fresh 11-digit mobile numbers in the range 13700000000 to 13709999999; for example, a
     * millisecond clock ending in 1234567 gives 13701234567. `invite` pre-increments it, so each
     * friend gets a number not used before in this run.
     */
    private static long lastMobile = 13700000000L + System.currentTimeMillis() % 10000000L;
    /**
     * Mobile number of the shared investor; it stays null until the first `investor()` call has
     * made the purchases.
     */
    private static String investor;

    /** Logs in a user who bought 200 yuan of product 2002, then 100 yuan of 2001 twenty times, by card. */
    private void investor() {
        // The expensive setup runs only once per JVM, because the field is static.
        if (investor == null) {
            String mobile = loggedInUser();
            // Amounts are in thousandths of a yuan, as the tests show: 200000 is listed as
            // "200.00" and 100000 as "100.00".
            int card = bindCard(mobile, "6222020200000001", "西湖支行");
            buy(2002, card, 200000, mobile);
            for (int i = 0; i < 20; i++) {
                buy(2001, card, 100000, mobile);
            }
            investor = mobile;
        }
        // Runs on every call, so each test starts signed in as the investor even when the setup
        // was skipped.
        login(investor, PWD);
    }

    private int bindCard(String mobile, String cardNo, String branch) {
        // Real-name authentication is done only while the user is still in REGISTER status, so
        // binding a second card to the same user skips it.
        if (server.user(mobile).authStatus.equals("REGISTER")) {
            call(cb -> IUserRequest.auth("张三", "11010119900101123X", cb));
        }
        call(cb -> IBankCardRequest.sendSms("ICBC", cardNo, mobile, cb));
        // Uses the SMS code the server last sent to this mobile, which is the one sent by the
        // `sendSms` call just before.
        ResponseResult<?> r = call(cb -> IBankCardRequest.bind(cardNo, server.lastSmsCode(mobile), "工商银行",
                branch, mobile, 33, 3301, 330106, cb));
        // Returns the id of the first card in the bind response; tests pass it to `buy` or
        // `isDefault`.
        return ((IBankCard) r.getData().getList().get(0)).getBankCardId();
    }

    private void buy(int productId, int cardId, long amount, String mobile) {
        // `paysms` creates the order and sends the SMS code; `pay` then confirms it with that
        // code, so the two calls must run in this order.
        ResponseResult<?> r = call(cb -> OrderRequest.paysms(productId, null, cardId, amount, cb));
        int orderId = ((Order) r.getData().getList().get(0)).getOrderId();
        call(cb -> OrderRequest.pay(orderId, server.lastSmsCode(mobile), cb));
    }

    /** Registers n friends with the user's invite code: 20 yuan each to the user's balance. */
    private void invite(String mobile, int n) {
        for (int i = 0; i < n; i++) {
            // Pre-increment keeps each friend's number different from all earlier ones and from
            // `loggedInUser` numbers that use the same counter.
            String friend = String.valueOf(++lastMobile);
            call(cb -> ISmsCodeRequest.sendSms(friend, "REGISTER", cb));
            call(cb -> IRegisterUserRequest.register(friend, AppUtils.encryptPassword(PWD),
                    server.lastSmsCode(friend), server.user(mobile).inviteCode, cb));
        }
    }

    private void openMine() {
        ((ViewGroup) view(R.id.tabmain_indicator)).getChildAt(MainFragment.TAB_MINE).performClick();
        answered();
    }

    private void back() {
        click(R.id.titlebar_left_layout);
    }

    private ListView list() {
        return ((PullToRefreshBase<ListView>) view(R.id.pull_refresh_list)).getRefreshableView();
    }

    private String rowText(int position, int id) {
        ListView list = list();
        // ListView only creates child views for visible rows, so the row is scrolled into view
        // first. The child index is its position minus the first visible position; for example,
        // row 20 with first visible 14 is child 6.
        list.setSelection(position);
        waitFor(() -> !list.isLayoutRequested() && position >= list.getFirstVisiblePosition()
                && position <= list.getLastVisiblePosition());
        return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its end and drags it up past the footer, as a finger pulling up does. */
    private void pullUp() {
        ListView list = list();
        // The list is scrolled to its last row first, because the pull-up gesture only counts once
        // the list is at its end.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        View ptr = view(R.id.pull_refresh_list);
        long t = SystemClock.uptimeMillis();
        float y = ptr.getHeight() / 2f;
        // The finger lands at mid-height, then moves up by 40 and then by 400 pixels. The loop
        // runs one step past the array to add the UP event, which reuses the last y through
        // `Math.min`.
        float[] ys = {y, y - 40, y - 400};
        for (int i = 0; i <= ys.length; i++) {
            // The events are timed t, t+10, t+20 and t+30 ms for DOWN, MOVE, MOVE and UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, 100, ys[Math.min(i, ys.length - 1)], 0);
            ptr.dispatchTouchEvent(e);
            e.recycle();
        }
        // Runs the main-thread work the gesture posted, so the page load starts before the method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the steps with the server unreachable. */
    private void offline(Runnable steps) throws Exception {
        String url = AppConfig.requestUrls[1];
        // Binding to port 0 gets a free port. The socket closes when the try block ends, so the
        // URL points at a port nobody listens on and requests fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConfig.requestUrls[1] = "http://127.0.0.1:" + closed.getLocalPort();
        }
        try {
            steps.run();
        } finally {
            AppConfig.requestUrls[1] = url;
        }
    }

    private void loadingClosed() {
        // Passes only once the most recent dialog (the loading dialog) has been dismissed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void transactionsComeTwentyAPage_pullUpLoadsTheNextPageAlsoAfterAFailedTry() throws Exception {
        launch();
        investor();
        openMine();
        click(R.id.user_transaction);
        page(TransactionFragment.class);
        ListView list = list();
        // The investor has 21 transactions, but the first page holds 20; the newest 100-yuan
        // purchase comes first.
        waitFor(() -> list.getCount() == 20);
        assertEquals("投资", rowText(0, R.id.transaction_item_type));
        assertEquals("100.00", rowText(0, R.id.transaction_item_money));
        assertEquals(AppUtils.formatDate(System.currentTimeMillis()), rowText(0, R.id.transaction_item_time));
        assertTrue(list.getAdapter().getItemViewType(0) < list.getAdapter().getViewTypeCount());

        offline(() -> {
            pullUp();
            toast("网络连接失败");
        });
        // The failed load must leave the loaded page in place without duplicating or losing rows.
        assertEquals(20, list.getCount());
        pullUp();
        waitFor(() -> list.getCount() == 21);
        // The 21st row is the oldest transaction, the 200-yuan purchase of product 2002.
        assertEquals("200.00", rowText(20, R.id.transaction_item_money));
        pullUp();
        // A third pull-up finds no further page, so it shows the end-of-records toast and the
        // count stays 21.
        toast("没有更多记录了");
        assertEquals(21, list.getCount());
    }

    @Test
    public void myTreasureListsTheRecordsPaged_pullUpLoadsTheNextPageAlsoAfterAFailedTry() throws Exception {
        launch();
        investor();
        openMine();
        click(R.id.user_treasure);
        page(MyTreasureFragment.class);
        ListView list = list();
        waitFor(() -> list.getCount() == 20);
        assertEquals("稳健理财30天 第1期", rowText(0, R.id.treasure_title));
        assertEquals("投资金额:100.00元", rowText(0, R.id.treasure_put_money));
        // 0.43 matches 100 × 5.2% × 30 / 365 ≈ 0.427, rounded; the detail test checks the 5.2% and
        // the 30 days.
        assertEquals("待收收益:0.43元", rowText(0, R.id.treasure_earnings));

        offline(() -> {
            pullUp();
            toast("网络连接失败");
        });
        pullUp();
        waitFor(() -> list.getCount() == 21);
        assertEquals("稳健理财3个月 第1期", rowText(20, R.id.treasure_title));
        assertEquals("投资金额:200.00元", rowText(20, R.id.treasure_put_money));
    }

    @Test
    public void aRecordOpensItsDetail_withContractAndAgreementLinks() {
        launch();
        investor();
        openMine();
        click(R.id.user_treasure);
        page(MyTreasureFragment.class);
        waitFor(() -> list().getChildCount() > 0);
        list().getChildAt(0).findViewById(R.id.treasure_detail).performClick();
        page(TreasureDetailFragment.class);
        waitFor(() -> text(R.id.mytreasure_detail_title).equals("稳健理财30天 第1期"));
        assertEquals("100.00元", text(R.id.mytreasure_detail_money));
        assertEquals("0.43元", text(R.id.mytreasure_detail_earming));
        assertEquals("5.2%", text(R.id.mytreasure_detail_year_earming));
        assertEquals("还款方式:到期还本付息", text(R.id.mytreasure_detail_buy_date));
        assertEquals("封闭期:30天", text(R.id.mytreasure_detail_limit_date));
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DATE, 60);
        // The due date checked here is 60 days from today, not 30.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(due.getTime()), text(R.id.mytreasure_detail_cycle));
        // The day count is split over two views, so their texts are joined before comparing.
        assertEquals("60", text(R.id.mytreasure_detail_day_two) + text(R.id.mytreasure_detail_day_three));

        click(R.id.mytreasure_detail_ht);
        HybridWebFragment web = page(HybridWebFragment.class);
        assertEquals("债券合同", text(R.id.titlebar_title));
        assertEquals(server.url() + "/page/credit.html", shadowOf((WebView) view(R.id.hybrid_webview)).getLastLoadedUrl());
        back();
        loaded(TreasureDetailFragment.class);
        click(R.id.mytreasure_detail_service_ht);
        // Checking the type alone could match the first web page while it is still leaving the
        // stack. Requiring a different instance waits for the new page.
        waitFor(() -> top() instanceof HybridWebFragment && top() != web);
        page(HybridWebFragment.class);
        assertEquals("服务协议", text(R.id.titlebar_title));
        assertEquals(server.url() + "/page/agreement.html", shadowOf((WebView) view(R.id.hybrid_webview)).getLastLoadedUrl());
    }

    @Test
    public void repaymentCalendarGroupsTheEntriesByMonth() {
        launch();
        investor();
        openMine();
        click(R.id.user_date);
        page(GatheringDateFragment.class);
        ListView list = list();
        // 21 repayment rows plus two month headers make 23. Row 0 is the header for today+60 days,
        // rows 1–20 are the 30-day product entries, and row 21 heads the month of today+120 days.
        // Two dates 60 days apart always fall in different months.
        waitFor(() -> list.getCount() == 23);
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DATE, 60);
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(due.getTime()), rowText(0, R.id.gathering_date));
        assertEquals(String.valueOf(due.get(Calendar.DATE)), rowText(1, R.id.gathering_date_week));
        assertEquals("本金+收益", rowText(1, R.id.gathering_date_num));
        assertEquals("100.43", rowText(1, R.id.gathering_date_money));
        assertEquals("待回款", rowText(1, R.id.gathering_date_status));
        assertEquals("稳健理财30天 第1期", rowText(1, R.id.gathering_date_name));
        due.add(Calendar.DATE, 60);
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(due.getTime()), rowText(21, R.id.gathering_date));
        assertEquals("稳健理财3个月 第1期", rowText(22, R.id.gathering_date_name));
    }

    @Test
    public void recordsOfANewUserShowNoData() {
        launch();
        loggedInUser();
        openMine();
        int[] tiles = {R.id.user_transaction, R.id.user_treasure, R.id.user_date};
        for (int tile : tiles) {
            // Clears earlier toasts so the check sees only the toast from this tile's page.
            ShadowToast.reset();
            click(tile);
            waitFor(() -> !(top() instanceof MainFragment));
            toast("暂无数据");
            back();
            page(MainFragment.class);
        }
    }

    @Test
    public void withdrawAsksForTheBranchOfTheDefaultCard_thenAnotherCardIsPickedOnTheBankCardPage() {
        launch();
        String mobile = loggedInUser();
        bindCard(mobile, "6222020200000002", "西湖支行");
        // The second card has an empty branch and is made the default. This is why the withdraw
        // page shows card 0003 and asks for a branch.
        int second = bindCard(mobile, "6222020200000003", "");
        call(cb -> IBankCardRequest.isDefault(second, cb));
        // Three invites at 20 yuan each give the 60.00 available balance checked below.
        invite(mobile, 3);
        login(mobile, PWD);
        openMine();
        click(R.id.layout_cash);
        page(GetCashFragment.class);
        waitFor(() -> text(R.id.get_cash_bank_branch).equals("6222 **** **** 0003"));
        assertEquals("60.00", text(R.id.get_cash_money));
        assertEquals("工商银行", text(R.id.get_cash_bank_name));
        assertEquals("每月免费提现次数3次，本月剩余3次", text(R.id.get_cash_note_one));

        type(R.id.get_cash_input, "50");
        click(R.id.btnModifyPay);
        assertEquals(View.VISIBLE, view(R.id.get_cash_note_layout).getVisibility());
        click(R.id.get_cash_note_ok);
        toast("请输入支行名称");
        type(R.id.get_cash_note_input, "滨江支行");
        click(R.id.get_cash_note_ok);
        toast("提现申请已提交");
        page(MainFragment.class);
        State.User user = server.user(mobile);
        // 60 yuan minus the 50 withdrawn leaves 10 yuan, which is 10000 in thousandths.
        assertEquals(10000, user.availableAmount);
        assertEquals("滨江支行", user.cards.get(1).bankBranch);
        Transaction last = user.transactions.get(user.transactions.size() - 1);
        assertEquals("提现", last.getType());
        assertEquals(50000L, last.getAmount().longValue());

        click(R.id.layout_cash);
        loaded(GetCashFragment.class);
        click(R.id.get_cash_bank_layout);
        page(BankCardPage.class);
        ListView cards = (ListView) view(R.id.mybank_list);
        waitFor(() -> cards.getChildCount() > 0);
        // Picking the first card (0002) must switch the withdraw page to it and make it the
        // server's default card.
        cards.getChildAt(0).findViewById(R.id.bank_layout).performClick();
        page(GetCashFragment.class);
        waitFor(() -> text(R.id.get_cash_bank_branch).equals("6222 **** **** 0002"));
        assertTrue(user.cards.get(0).isDefault);
    }

    @Test
    public void withdrawChecks_nothingToWithdraw_under50_notWhole_noCard() {
        launch();
        String mobile = loggedInUser();
        openMine();
        click(R.id.layout_cash);
        loaded(GetCashFragment.class);
        // Each check stops the withdrawal with its own toast, in this order: zero balance, under
        // 50 yuan, amount not whole, no bound card.
        click(R.id.btnModifyPay);
        toast("您没有可提现金额");
        invite(mobile, 1);
        back();
        page(MainFragment.class);
        waitFor(() -> text(R.id.user_cash).equals("可用余额:20.00"));
        click(R.id.layout_cash);
        loaded(GetCashFragment.class);
        click(R.id.btnModifyPay);
        toast("提现金额不能低于50元");
        type(R.id.get_cash_input, "60.5");
        click(R.id.btnModifyPay);
        toast("请输入正确提现金额");
        type(R.id.get_cash_input, "50");
        click(R.id.btnModifyPay);
        toast("请先绑定银行卡");
        // None of the rejected attempts changed the balance: still 20 yuan from the one invite.
        assertEquals(20000, server.user(mobile).availableAmount);
    }

    @Test
    public void networkErrorsCloseTheLoadingDialog_onWithdrawAndRecordDetail() throws Exception {
        launch();
        investor();
        openMine();
        offline(() -> {
            ShadowToast.reset();
            click(R.id.layout_cash);
            page(GetCashFragment.class);
            toast("网络连接失败");
            // On both error paths the loading dialog must close after the request fails.
            loadingClosed();
        });
        back();
        page(MainFragment.class);
        click(R.id.user_treasure);
        page(MyTreasureFragment.class);
        waitFor(() -> list().getChildCount() > 0);
        offline(() -> {
            list().getChildAt(0).findViewById(R.id.treasure_detail).performClick();
            page(TreasureDetailFragment.class);
            loadingClosed();
        });
    }

    @Test
    public void feedbackIsStoredWithTheTypeOfThePageItCameFrom() {
        launch();
        String mobile = loggedInUser();
        openMine();
        click(R.id.layout_center);
        page(MyAccountFragment.class);
        click(R.id.myaccount_feedback);
        page(FeedbackFragment.class);
        click(R.id.feedback_commit);
        toast("您还没有提供宝贵意见");
        type(R.id.feedback_input, "收益什么时候到账？");
        click(R.id.feedback_commit);
        toast("感谢您的反馈");
        page(MyAccountFragment.class);
        List<State.Feedback> all = server.feedback();
        State.Feedback last = all.get(all.size() - 1);
        assertEquals("收益什么时候到账？", last.content);
        // Feedback sent from the account page is stored with type OTHER. The same form opened from
        // the withdraw page's title bar stores CASH.
        assertEquals("OTHER", last.type);
        assertEquals(mobile, last.mobile);

        back();
        page(MainFragment.class);
        click(R.id.layout_cash);
        loaded(GetCashFragment.class);
        click(R.id.titlebar_right_layout);
        page(FeedbackFragment.class);
        type(R.id.feedback_input, "提现多久到账？");
        click(R.id.feedback_commit);
        // The feedback is saved asynchronously, so the test waits for the server list to grow by
        // one before reading the new entry at the old size.
        waitFor(() -> server.feedback().size() == all.size() + 1);
        assertEquals("CASH", server.feedback().get(all.size()).type);
        page(GetCashFragment.class);
    }

    @Test
    public void helpCentreOpensTheHelpPage() {
        launch();
        loggedInUser();
        openMine();
        click(R.id.layout_center);
        page(MyAccountFragment.class);
        click(R.id.myaccount_help);
        page(HybridWebFragment.class);
        assertEquals("帮助中心", text(R.id.titlebar_title));
        assertEquals(server.url() + "/page/help.html", shadowOf((WebView) view(R.id.hybrid_webview)).getLastLoadedUrl());
    }
}
