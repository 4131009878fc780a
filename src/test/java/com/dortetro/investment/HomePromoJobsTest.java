/*
 * Robolectric tests for the home page and the promotion screens reached from it: banners, featured
 * rows and pull-to-refresh on home, the activity centre, invite-a-friend sharing, the sign-in
 * calendar, red packets and coupons. Tests arrange state on the server (banners, signed days,
 * users), launch the app, and read list rows by asking the adapter for fresh views, so rows that
 * are not laid out count too. SEED_BANNERS captures the server's banners once, and restoreBanners
 * puts them back after every test, because several tests replace them. pull fakes a user's drag
 * gesture, while tab and openMine move through the main tabs.
 */
package com.dortetro.investment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dortetro.investment.core.account.LoginFragment;
import com.dortetro.investment.core.account.MyCouponFragment;
import com.dortetro.investment.core.account.QrImageFragment;
import com.dortetro.investment.core.account.RedPackageFragment;
import com.dortetro.investment.core.account.SignInFragment;
import com.dortetro.investment.core.home.ActivityCenterFragment;
import com.dortetro.investment.core.home.InviteFriendFragment;
import com.dortetro.investment.core.module.HybridWebFragment;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshBase;
import com.facebook.drawee.drawable.ArrayDrawable;
import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldevo.api.model.promo.Adv;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomePromoJobsTest extends AppTest {
    /**
     * Static, so it is read once when the class loads, before any test has changed the banners.
     */
    private static final List<Adv> SEED_BANNERS = server.banners();

    @After
    public void restoreBanners() {
        // Runs after every test, failing ones included, so a null or shortened banner list never
        // leaks into the next test.
        server.setBanners(SEED_BANNERS);
    }

    private ListView list() {
        // The home, activity-centre, red-packet and coupon pages all use the pull_refresh_list id,
        // so this one helper serves whichever of them is showing.
        return ((PullToRefreshBase<ListView>) view(R.id.pull_refresh_list)).getRefreshableView();
    }

    private List<String> rows(int textId) {
        List<String> out = new ArrayList<>();
        ListView list = list();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // No convertView is passed, so each row is built fresh. Rows whose layout lacks textId
            // are skipped: on home, seven adapter items give five type texts.
            TextView t = list.getAdapter().getView(i, null, list).findViewById(textId);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    private ViewPager bannerPager() {
        // The ConvenientBanner's first child is taken as its ViewPager.
        return (ViewPager) ((ConvenientBanner<?>) view(R.id.home_convenientBanner)).getChildAt(0);
    }

    /** A user's pull down: past the touch slop, then 130dp moves (the first may only scroll the content back up). */
    private void pull(int id) {
        View v = view(id);
        // density turns 130dp into pixels, and y starts at 10px.
        float dp = activity.getResources().getDisplayMetrics().density, y = 10;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The first move goes just past the touch slop so the gesture counts as a drag; four moves
        // then follow, 130dp apart. With density 1 and a slop of 8, the moves are at 19, 149, 279
        // and 409, and the release is at 539.
        y += ViewConfiguration.get(activity).getScaledTouchSlop() + 1;
        for (int i = 0; i < 4; i++, y += 130 * dp) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        // Idling runs the release and whatever refresh it triggers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tab(int index) {
        ((ViewGroup) view(R.id.tabmain_indicator)).getChildAt(index).performClick();
        answered();
    }

    private void clickTitleRight() {
        // The right button is looked up in the top fragment's own view.
        top().getView().findViewById(R.id.titlebar_right_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String webUrl() {
        // The url argument that the opened HybridWebFragment was created with.
        return page(HybridWebFragment.class).getArguments().getString("url");
    }

    @Test
    public void homeShowsBannersNewUserAndFeaturedProducts_pullReloads() {
        launch();
        waitFor(() -> list().getAdapter().getCount() > 2);
        assertEquals(3, bannerPager().getAdapter().getCount());
        // Two 新手专享 rows, then three 最新51优选 rows, in the order the server gives them.
        assertEquals(Arrays.asList("新手专享", "新手专享", "最新51优选", "最新51优选", "最新51优选"), rows(R.id.home_first_type));
        assertEquals(Arrays.asList("新手专享 15天", "新手专享 30天", "稳健理财3个月 第1期", "稳健理财12个月 第1期",
                "个人借款6个月 编号03"), rows(R.id.home_first_title));

        // With no banners, the pager falls to a single page and the list still has seven items.
        server.setBanners(null);
        pull(R.id.pull_refresh_list);
        waitFor(() -> bannerPager().getAdapter().getCount() == 1);
        assertEquals(7, list().getAdapter().getCount());

        // The next /index/home answer is empty, and the page reports that with 数据异常.
        server.answerEmptyOnce("/index/home");
        pull(R.id.pull_refresh_list);
        toast("数据异常");
    }

    @Test
    public void bannerClickOpensThatBannersPage() {
        // A banner with only a picture and no destination gets no page, so three server banners
        // make two pages.
        Adv noDest = new Adv();
        noDest.setPicUrl(SEED_BANNERS.get(0).getPicUrl());
        server.setBanners(Arrays.asList(noDest, SEED_BANNERS.get(1), SEED_BANNERS.get(2)));
        launch();
        waitFor(() -> list().getAdapter().getCount() > 2);
        assertEquals(2, bannerPager().getAdapter().getCount());
        // The banner starts turning once its row is laid out: its first turn comes 5 s later.
        waitFor(() -> bannerPager().getCurrentItem() == 1);
        bannerPager().getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.url() + "/page/safety.html", webUrl());
        // The click opens the safety page, and the title argument comes from that banner.
        assertEquals("安全保障", top().getArguments().getString("title"));
    }

    @Test
    public void firstBannerDrawsTheServersPicture() {
        launch();
        waitFor(() -> list().getAdapter().getCount() > 2);
        SimpleDraweeView first = (SimpleDraweeView) bannerPager().getChildAt(0);
        // The server's banner1.png is one colour, chosen as ApiServer.png does.
        int colour = Color.HSBtoRGB(("/img/banner1.png".hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        // Fresco decodes off the main thread, so the drawable tree is checked repeatedly until the
        // picture has arrived.
        waitFor(() -> hasPicture(first.getTopLevelDrawable(), colour));
    }

    /** Whether Fresco's layers hold a decoded picture of the given colour (the placeholder has another). */
    private static boolean hasPicture(Drawable d, int colour) {
        if (d instanceof BitmapDrawable) {
            // Only the centre pixel is sampled, which is enough for a picture of one colour.
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == colour;
        }
        if (d instanceof ForwardingDrawable) {
            // A ForwardingDrawable wraps one drawable, and getCurrent leads to it.
            return hasPicture(d.getCurrent(), colour);
        }
        // The instanceof check sits in the loop condition, so each layer of an ArrayDrawable is
        // tried and any other drawable type ends in false.
        for (int i = 0; d instanceof ArrayDrawable && i < ((ArrayDrawable) d).getNumberOfLayers(); i++) {
            if (hasPicture(((ArrayDrawable) d).getDrawable(i), colour)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void activityCentreListsActivities_rowOpensItsPage() {
        launch();
        waitFor(() -> list().getAdapter().getCount() > 2);
        click(R.id.home_activity_layout);
        page(ActivityCenterFragment.class);
        waitFor(() -> list().getAdapter().getCount() == 2);
        // The server offers two activities, listed in its order.
        assertEquals(Arrays.asList("新手注册送红包", "每日签到领积分"), rows(R.id.activity_center_item_title));
        // Row 1's button opens the page for the second activity, /page/activity2.html.
        list().getAdapter().getView(1, null, list()).findViewById(R.id.activity_center_item_btn_get).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.url() + "/page/activity2.html", webUrl());
    }

    @Test
    public void inviteFriends_loginFirst_codeLinkCopyShareAndQr() {
        // newUser makes a user without logging in, so the invite tile leads to LoginFragment
        // first; after login the app goes on to InviteFriendFragment.
        String mobile = newUser("abc123");
        launch();
        waitFor(() -> list().getAdapter().getCount() > 2);
        click(R.id.home_friend_layout);
        page(LoginFragment.class);
        type(R.id.login_accountEt, mobile);
        type(R.id.login_passwordEt, "abc123");
        click(R.id.login_btn);
        page(InviteFriendFragment.class);
        String code = server.user(mobile).inviteCode;
        assertEquals("邀请码: " + code, text(R.id.invite_code));
        // The code is checked straight away, while the title and reward are waited for.
        waitFor(() -> text(R.id.invite_title).equals("邀请好友赢现金 轻松盈利5%"));
        assertEquals("你将获得2500元", text(R.id.invite_get_money));

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        click(R.id.invite_code);
        // Tapping the code copies the bare code, and tapping friend_url copies text that begins
        // with the invite link carrying invest_code.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制邀请码到剪贴板", ShadowToast.getTextOfLatestToast());
        String link = server.url() + "/page/invite.html?invest_code=" + code;
        click(R.id.friend_url);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith(link));
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        click(R.id.friend_weixin);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
        // Each share button toasts its channel. The WeChat button and the SMS button also start an
        // activity whose text carries the link, sent in EXTRA_TEXT and sms_body.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains(link));
        click(R.id.friend_weixin_friends);
        assertEquals("WEIXIN_CIRCLE 分享成功啦", ShadowToast.getTextOfLatestToast());
        click(R.id.friend_msg);
        assertEquals("SMS 分享成功啦", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body").contains(link));

        click(R.id.friend_qr);
        page(QrImageFragment.class);
        // The QR page shows a generated bitmap.
        assertTrue(((ImageView) view(R.id.qr_img)).getDrawable() instanceof BitmapDrawable);

        // The empty answer is queued just before going back, so the reload that follows on
        // InviteFriendFragment receives it and shows 暂无数据.
        server.answerEmptyOnce("/promo/invitefriends/search/findInviteFriends");
        activity.onBackPressed();
        page(InviteFriendFragment.class);
        toast("暂无数据");
    }

    /**
     * Launches, opens the user tab and clicks an entry there; each caller logs a user in first.
     */
    private void openMine(int id) {
        launch();
        tab(2);
        click(id);
    }

    private TextView dayCell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.date_item_char);
    }

    @Test
    public void signInCalendarShowsThisMonthsSignedDays() {
        String mobile = loggedInUser();
        // Signed days are stored as yyyy-MM-dd, so the 3rd of the current month is seeded.
        String month = new SimpleDateFormat("yyyy-MM-").format(new Date());
        server.user(mobile).signedDays.add(month + "03");
        openMine(R.id.user_sign);
        page(SignInFragment.class);
        GridView grid = (GridView) view(R.id.sign_in_gridview);
        Calendar now = Calendar.getInstance();
        now.set(Calendar.DAY_OF_MONTH, 1);
        // Blank cells lead up to the weekday of the 1st, where Sunday is 1 and gives none. A month
        // starting on a Wednesday (4) has 3 blanks, so its 3rd day sits at position 3 + 2 = 5.
        int blanks = now.get(Calendar.DAY_OF_WEEK) - 1;
        // The grid holds the blanks plus the days of the month; for example, 3 + 31 = 34.
        waitFor(() -> grid.getAdapter().getCount() == blanks + now.getActualMaximum(Calendar.DAY_OF_MONTH));
        TextView day3 = dayCell(grid, blanks + 2), day4 = dayCell(grid, blanks + 3);
        assertEquals("3", day3.getText().toString());
        // The signed 3rd is drawn in BLUE_THEME and the unsigned 4th in SIGN_GRAY_CHAR.
        assertEquals(activity.getResources().getColor(R.color.BLUE_THEME), day3.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.SIGN_GRAY_CHAR), day4.getCurrentTextColor());
        // The cell at blanks + 9, the 10th day, is expected to have no text.
        assertEquals("", dayCell(grid, blanks + 9).getText().toString());
    }

    @Test
    public void signInToday_onceOnly_awardRecordsPage() {
        String mobile = loggedInUser();
        openMine(R.id.user_sign);
        page(SignInFragment.class);
        // A filled sign_in_year means the page's data has arrived.
        waitFor(() -> !text(R.id.sign_in_year).isEmpty());
        assertEquals("您今日未签到", text(R.id.sign_in_is_had));
        click(R.id.sign_in_btn);
        toast("签到成功");
        assertEquals(View.VISIBLE, view(R.id.sign_in_success_layout).getVisibility());
        // A new user has no earlier sign-ins, so this one makes one day.
        assertEquals("已成功签到1天", text(R.id.sign_in_days));
        assertTrue(server.user(mobile).signedDays.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        // The score after the first sign-in; a second sign-in on the same day must leave it
        // unchanged.
        int score = server.user(mobile).score;
        click(R.id.sign_in_success_close);

        click(R.id.sign_in_btn);
        toast("今日已签到");
        assertEquals(score, server.user(mobile).score);
        // Pulling reloads the page, and the status line then reads 您今日已签到.
        pull(R.id.pull_refresh_scrollview);
        waitFor(() -> text(R.id.sign_in_is_had).equals("您今日已签到"));

        // The title bar's right button opens the sign-in record page.
        clickTitleRight();
        assertEquals(server.url() + "/page/sign-record.html", webUrl());
    }

    @Test
    public void redPacketsListsTheUsersRedPackets() {
        loggedInUser();
        openMine(R.id.user_red_packet);
        page(RedPackageFragment.class);
        waitFor(() -> list().getAdapter().getCount() == 1);
        // A new logged-in user holds one red packet, the 50元 new-user packet.
        assertEquals(Arrays.asList("50元新手红包"), rows(R.id.red_package_item_title));
        assertEquals(Arrays.asList("50"), rows(R.id.red_package_item_money));
    }

    @Test
    public void myCoupons_addByCode_unknownCode_emptyCode_usageStatement() {
        String mobile = loggedInUser();
        openMine(R.id.user_coupon);
        page(MyCouponFragment.class);
        // A new user has no coupons, and the page reports this when it opens.
        toast("没有优惠券");

        click(R.id.mycoupon_add);
        type(R.id.mycoupon_add_input, "JX2");
        click(R.id.mycoupon_addbutton);
        waitFor(() -> list().getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("2.0%"), rows(R.id.coupon_item_Integral));
        // Adding JX2 lists a 2.0% coupon and stores it on the user at the server.
        assertTrue(server.user(mobile).coupons.stream().anyMatch(c -> c.code.code.equals("JX2")));

        click(R.id.mycoupon_add);
        type(R.id.mycoupon_add_input, "NOPE");
        click(R.id.mycoupon_addbutton);
        // An unknown code and an empty code each stop with their own toast.
        toast("券码无效");
        click(R.id.mycoupon_add);
        type(R.id.mycoupon_add_input, "");
        click(R.id.mycoupon_addbutton);
        toast("请输入您的卡券号");

        clickTitleRight();
        // The title bar's right button opens the coupon usage page.
        assertTrue(webUrl().endsWith("/page/coupon.html"));
    }
}
