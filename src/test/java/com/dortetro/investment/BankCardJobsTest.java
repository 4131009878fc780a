/*
 * Robolectric tests that drive the bank-card screens through their real views: the card list,
 * setting a default card, choosing a card for a withdrawal, swipe-to-delete, and the add-card form
 * with its bank and area pickers. Each test first builds its user through the request APIs in
 * verifiedUser, then navigates with openBankCards or openAddBank, and reads list rows through the
 * list, row and rowText helpers. Assertions check both what the views show and what the server
 * recorded, through server.user and server.lastParams. The cardNo counter gives each bound card
 * its own number, so rows within one test differ by their last four digits.
 */
package com.dortetro.investment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dortetro.investment.cache.CacheManager;
import com.dortetro.investment.core.account.AuthFragment;
import com.dortetro.investment.core.account.GetCashFragment;
import com.dortetro.investment.core.account.LoginFragment;
import com.dortetro.investment.core.account.MyAccountFragment;
import com.dortetro.investment.core.invest.AddBankFragment;
import com.dortetro.investment.core.invest.BankCardPage;
import com.veldevo.api.service.user.IBankCardRequest;
import com.veldevo.api.service.user.IUserRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import apiserver.State;

public class BankCardJobsTest extends AppTest {

    @Test
    public void myBankCardsShowsTheCardsWithTheirBankIconsAndTheSupportedBanks() {
        // Cards are bound in argument order, so row 0 is the 工商银行 card numbered 0001; the masked
        // form keeps the first four and the last four digits.
        verifiedUser("工商银行", "招商银行");
        openBankCards(2);
        assertEquals("工商银行", rowText(0, R.id.get_cash_bank_name));
        assertEquals("6222 **** **** 0001", rowText(0, R.id.bank_branch));
        assertEquals(R.drawable.bank_icbc, icon(0));
        assertEquals("招商银行", rowText(1, R.id.get_cash_bank_name));
        assertEquals(R.drawable.bank_cmb, icon(1));
        // The supported-bank line lists banks the user has no card for, so it does not come from
        // the user's cards; with cards present the add button is GONE, while with none it is
        // VISIBLE, as the add-card test shows.
        assertEquals("平台支持银行: 工商银行、农业银行、中国银行、建设银行、招商银行", text(R.id.mybank_btn_type));
        assertEquals(View.GONE, view(R.id.mybank_btn_add_card).getVisibility());
    }

    @Test
    public void tappingACardMakesItTheDefault() {
        String mobile = verifiedUser("工商银行", "招商银行");
        openBankCards(2);
        // Before the tap there is already one check mark, on the first bound card, which the later
        // isDefault assertions show was the default.
        assertEquals(1, checkMarks());
        row(1).findViewById(R.id.bank_layout).performClick();
        // The server's cards are read only after the success toast, so they reflect the state
        // after the change; exactly one card stays marked.
        toast("设置成功");
        assertFalse(server.user(mobile).cards.get(0).isDefault);
        assertTrue(server.user(mobile).cards.get(1).isDefault);
        assertEquals(1, checkMarks());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.bank_select).getVisibility());
    }

    @Test
    public void pickingACardFromTheWithdrawPageReturnsThereWithThatCard() {
        verifiedUser("工商银行", "招商银行");
        userTab();
        click(R.id.layout_cash);
        page(GetCashFragment.class);
        // The withdraw page starts on the first bound card before anything is chosen.
        waitFor(() -> text(R.id.get_cash_bank_name).equals("工商银行"));
        click(R.id.get_cash_bank_layout);
        page(BankCardPage.class);
        waitFor(() -> rows() == 2);
        // Opened from the withdraw page, a row tap returns to GetCashFragment with that card, here
        // the one numbered 0002, rather than only changing the default.
        row(1).findViewById(R.id.bank_layout).performClick();
        page(GetCashFragment.class);
        waitFor(() -> text(R.id.get_cash_bank_name).equals("招商银行"));
        assertEquals("6222 **** **** 0002", text(R.id.get_cash_bank_branch));
    }

    @Test
    public void swipingACardAndTappingDeleteRemovesIt() {
        String mobile = verifiedUser("工商银行", "招商银行");
        openBankCards(2);
        // swipeLeft itself asserts that the row slid, and clickButton then looks for 删除 only among
        // row 0's views.
        swipeLeft(row(0));
        clickButton(row(0), "删除");
        toast("删除成功");
        // The server is checked first; the list is awaited separately because it only shows one
        // row once it reloads.
        assertEquals(1, server.user(mobile).cards.size());
        assertEquals("招商银行", server.user(mobile).cards.get(0).bankName);
        waitFor(() -> rows() == 1);
        assertEquals("招商银行", rowText(0, R.id.get_cash_bank_name));
    }

    @Test
    public void addCardGoesToRealNameAuthFirst_thenToTheAddCardForm() {
        launch();
        // With only a logged-in user, who has no real-name auth, the add button leads to
        // AuthFragment.
        loggedInUser();
        openBankCards(0);
        assertEquals(View.VISIBLE, view(R.id.mybank_btn_add_card).getVisibility());
        click(R.id.mybank_btn_add_card);
        page(AuthFragment.class);

        // verifiedUser launches again with a new, verified user, and the same button now leads to
        // AddBankFragment.
        verifiedUser();
        openBankCards(0);
        click(R.id.mybank_btn_add_card);
        page(AddBankFragment.class);
    }

    @Test
    public void bindingACardMakesItTheUsersAndListsIt() {
        String mobile = verifiedUser();
        openAddBank();
        // The holder name is filled in from the auth done in verifiedUser, so it is checked, not
        // typed.
        assertEquals("张三", text(R.id.add_bank_person_name));
        type(R.id.add_bank_number, "6222000011112222");
        // One value turns the single bank wheel; index 4 is 招商银行, the fifth name in the
        // supported-bank line asserted in the first test.
        pick(R.id.add_bank_select, 4);
        assertEquals("招商银行", text(R.id.add_bank_name));
        // Three wheels: province, city and district; 0, 0, 1 picks the second district, which is
        // sent to bind as country 110102, as the last assertion checks.
        pick(R.id.add_bank_select_address, 0, 0, 1);
        assertEquals("北京市 北京市 西城区", text(R.id.add_bank_address));
        type(R.id.add_bank_branch, "徐汇支行");
        type(R.id.add_bank_mobile, mobile);
        click(R.id.add_bank_btn_code);
        toast("验证码已发送");
        // While its countdown runs, the code button shows two digits and an s, for example 59s,
        // and cannot be clicked.
        assertTrue(text(R.id.add_bank_btn_code).matches("\\d\\ds"));
        assertFalse(view(R.id.add_bank_btn_code).isClickable());
        // lastSmsCode gives the code the server sent to this mobile, so verification passes.
        type(R.id.add_bank_code, server.lastSmsCode(mobile));
        click(R.id.add_bank_ok);
        toast("绑定成功");

        page(BankCardPage.class);
        waitFor(() -> rows() == 1);
        assertEquals("招商银行", rowText(0, R.id.get_cash_bank_name));
        State.Card card = server.user(mobile).cards.get(0);
        assertEquals("6222000011112222", card.cardNo);
        assertEquals("徐汇支行", card.bankBranch);
        // Binding a card moves the user's authStatus to BANK.
        assertEquals("BANK", server.user(mobile).authStatus);
        assertEquals("110102", server.lastParams("/user/ibankcard/bind").get("country"));
    }

    @Test
    public void bindChecksCardNumberBankAreaAndCode() {
        verifiedUser();
        openAddBank();
        // Each press of add_bank_ok reports only the first missing item, in this order: card
        // number, bank, area, code. The mobile number is asked for only by the code button, never
        // by add_bank_ok in this sequence.
        click(R.id.add_bank_ok);
        toast("请输入银行卡号");
        type(R.id.add_bank_number, "6222000011112222");
        click(R.id.add_bank_ok);
        toast("请选择开户银行");
        pick(R.id.add_bank_select, 0);
        click(R.id.add_bank_btn_code);
        toast("请输入手机号");
        click(R.id.add_bank_ok);
        toast("请输入开户行地址");
        pick(R.id.add_bank_select_address, 0, 0, 0);
        click(R.id.add_bank_ok);
        toast("请输入验证码");
    }

    @Test
    public void loggingInAgainFromTheAddCardFormListsEachBankOnce() {
        String mobile = verifiedUser();
        openAddBank();
        // After IUserRequest.findExit, the code button's request leads to LoginFragment, and
        // logging in returns to the same AddBankFragment.
        call(cb -> IUserRequest.findExit(cb));
        type(R.id.add_bank_number, "6222000011112222");
        pick(R.id.add_bank_select, 0);
        type(R.id.add_bank_mobile, mobile);
        click(R.id.add_bank_btn_code);
        page(LoginFragment.class);
        type(R.id.login_accountEt, mobile);
        type(R.id.login_passwordEt, "abc123");
        click(R.id.login_btn);
        loaded(AddBankFragment.class);
        pick(R.id.add_bank_select, 0);
        String[] banks = findAll(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class)
                .get(0).getDisplayedValues();
        // After the return, the bank wheel must show each bank once, so a reload after login must
        // not add the banks to those already held.
        assertEquals(banks.length, new HashSet<>(Arrays.asList(banks)).size());
    }

    @Test
    public void areaPickerUsesTheCachedListWhenTheServerHasNothingNewer() {
        verifiedUser();
        openAddBank();
        // Opening the area picker once stores the area list. Reopening the form sends cityVersion
        // 2, and the same Beijing district is still offered.
        pick(R.id.add_bank_select_address, 0, 0, 0);
        activity.onBackPressed();
        loaded(BankCardPage.class);
        click(R.id.mybank_btn_add_card);
        loaded(AddBankFragment.class);
        assertEquals("2", server.lastParams("/user/irescitys/search/findQueryCitysByCityVersion").get("cityVersion"));
        pick(R.id.add_bank_select_address, 0, 0, 1);
        assertEquals("北京市 北京市 西城区", text(R.id.add_bank_address));
    }

    @Test
    public void areaPickerFallsBackToTheCityAssetWhenTheServerSendsNoList() {
        verifiedUser();
        // With bankVersion set to 2 in CacheManager beforehand, the picker's first province and
        // city are 江苏省 南京市, unlike the 北京市 list served in the other tests.
        CacheManager.getInstance().putString("bankVersion", "2");
        openAddBank();
        pick(R.id.add_bank_select_address, 0, 0, 0);
        assertTrue(text(R.id.add_bank_address).startsWith("江苏省 南京市 "));
    }

    /**
     * Counts the cards bound so far in this test. JUnit creates a new instance for every test
     * method, so numbering restarts at 0001 in each, which the 0001 and 0002 assertions rely on.
     */
    private int cardNo = 0;

    /** Launches the app; a logged-in user through real-name auth, with a card bound at each named bank. */
    private String verifiedUser(String... banks) {
        launch();
        String mobile = loggedInUser();
        // The login comes after the auth call, so the app signs in as the already-verified user.
        call(cb -> IUserRequest.auth("张三", "110101199001011234", cb));
        login(mobile, "abc123");
        for (String bank : banks) {
            // Twelve fixed digits plus the counter padded to four, so the first card is
            // 6222000000000001, shown as 6222 **** **** 0001.
            String number = String.format("622200000000%04d", ++cardNo);
            call(cb -> IBankCardRequest.sendSms("ICBC", number, mobile, cb));
            // Each bind uses the code just sent to this mobile. sendSms always names ICBC and the
            // area numbers never change; only the bank name given to bind varies, and that name is
            // what the list shows.
            call(cb -> IBankCardRequest.bind(number, server.lastSmsCode(mobile), bank, "", mobile, 11, 1101, 110101, cb));
        }
        return mobile;
    }

    /**
     * Clicks the third main tab and waits until layout_center exists, so the user page is built
     * before anything on it is clicked.
     */
    private void userTab() {
        ((ViewGroup) view(R.id.tabmain_indicator)).getChildAt(2).performClick();
        waitFor(() -> activity.findViewById(R.id.layout_center) != null);
        answered();
    }

    private void openBankCards(int count) {
        userTab();
        click(R.id.layout_center);
        page(MyAccountFragment.class);
        click(R.id.myaccount_bank_layout);
        page(BankCardPage.class);
        // The prefix 平台支持银行: plus its space is 8 characters, so a length above 8 means at least
        // one bank has arrived. Waiting for the bank line as well as for count rows stops an empty
        // list that has not loaded yet from passing when count is 0.
        waitFor(() -> text(R.id.mybank_btn_type).length() > 8 && rows() == count);
    }

    private void openAddBank() {
        // Waits for zero rows, so it needs a user with no cards; the add button is visible only
        // then.
        openBankCards(0);
        click(R.id.mybank_btn_add_card);
        loaded(AddBankFragment.class);
    }

    private ListView list() {
        return (ListView) view(R.id.mybank_list);
    }

    private int rows() {
        // Counts laid-out child views, not adapter items.
        return list().getChildCount();
    }

    private View row(int i) {
        return list().getChildAt(i);
    }

    private String rowText(int i, int id) {
        return ((TextView) row(i).findViewById(id)).getText().toString();
    }

    private int icon(int i) {
        // Robolectric's shadow gives back the resource id the drawable was made from, so icons are
        // compared with R.drawable ids.
        return shadowOf(((ImageView) row(i).findViewById(R.id.get_cash_bank_icon)).getDrawable()).getCreatedFromResId();
    }

    private int checkMarks() {
        int n = 0;
        for (int i = 0; i < rows(); i++) {
            // The tests expect exactly one visible bank_select, the mark on the default card.
            n += row(i).findViewById(R.id.bank_select).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    private void swipeLeft(View row) {
        ListView list = list();
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        // Presses 10px from the row's right edge at its vertical centre, moves 60px left every
        // 10ms for five steps, then releases 300px left of the start at 60ms; for a 480px row that
        // runs from x 470 to 170.
        float x = row.getWidth() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
        // Idling the main looper lets the slide settle before the test checks that bank_layout has
        // moved left, to a negative translationX.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row.findViewById(R.id.bank_layout).getTranslationX() < 0);
    }

    private void clickButton(View root, String label) {
        // Buttons are TextViews, so this finds them; the label must match exactly, the first match
        // is clicked, and an AssertionError is raised if none matches.
        for (TextView v : findAll(root, TextView.class)) {
            if (label.contentEquals(v.getText())) {
                v.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Taps the field until its picker opens (once its list has loaded), turns the wheels and confirms. */
    private void pick(int field, int... values) {
        // The click is retried inside the condition: a tap made before the field's list has loaded
        // opens no dialog with wheels, so the condition stays false until a showing dialog holds
        // NumberPickers.
        waitFor(() -> {
            click(field);
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && !findAll(d.getWindow().getDecorView(), NumberPicker.class).isEmpty();
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be built on an Activity context, reached through its ContextWrapper, not
        // on the application context.
        assertTrue(((ContextWrapper) dialog.getContext()).getBaseContext() instanceof Activity);
        List<NumberPicker> wheels = findAll(dialog.getWindow().getDecorView(), NumberPicker.class);
        for (int i = 0; i < values.length; i++) {
            // values[i] sets wheel i in layout order; wheels past the end of values keep their
            // current value.
            wheels.get(i).setValue(values[i]);
        }
        clickButton(dialog.getWindow().getDecorView(), "确定");
    }

    /**
     * Depth-first, the root before its children and children in index order, so pick can treat
     * index i as wheel i.
     */
    private static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> out = new ArrayList<T>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }
}
