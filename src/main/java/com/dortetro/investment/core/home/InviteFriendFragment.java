/*
 * Shows an invite-friends screen whose sharing actions depend on data fetched by an
 * InviteFriendsLoader. The loader is created in the constructor with the fragment as its
 * DataListener. initView, run from onActivityCreated, prepares the share image and clipboard,
 * wires the scroll indicator and the invite-code copy action, and then calls load. onDataLoaded
 * fills the reward texts from the loaded data. Each share or copy handler does nothing until that
 * data exists, and builds its link through buildShareUrl.
 */
package com.dortetro.investment.core.home;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.OnClick;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.promo.InviteFriendsLoader;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.core.account.QrImageFragment;
import com.dortetro.investment.utils.AppUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

@LayoutInject(layout = R.layout.invite_friend)
public class InviteFriendFragment extends BaseFragment implements DataListener {

    @ViewInject(id = R.id.invite_title)
    private TextView title;

    @ViewInject(id = R.id.invite_friend_money)
    private TextView friendMoney;

    @ViewInject(id = R.id.invite_earnings)
    private TextView earnings;

    @ViewInject(id = R.id.invite_get_money)
    private TextView getMoney;

    @ViewInject(id = R.id.invite_note)
    private TextView note;

    @ViewInject(id = R.id.invite_note_info)
    private TextView noteInfo;

    @ViewInject(id = R.id.invite_code)
    private TextView inviteCode;

    @ViewInject(id = R.id.horizontalScrollView)
    private HorizontalScrollView scrollView;

    @ViewInject(id = R.id.invite_friend_point_first)
    private ImageView pointFirst;

    @ViewInject(id = R.id.invite_friend_point_second)
    private ImageView pointSecond;

    /**
     * Constructed with this fragment as its listener, so onDataLoaded and onDataError are the
     * callbacks for its load.
     */
    private InviteFriendsLoader presenter;

    private UMImage shareMedia;
    private ClipboardManager clipboard;
    /**
     * Shared by both copy actions; each click overwrites it before putting it on the clipboard.
     */
    private ClipData clipData;

    public InviteFriendFragment() {
        presenter = new InviteFriendsLoader(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // The launcher icon is decoded once here and reused as the image for both WeChat shares.
        shareMedia = new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        // Highlight the page indicator matching the current scroll position
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The scroll position is read on each touch event; at 0 the first dot is
                // highlighted, at 270 or more the second, and values in between keep the current
                // state.
                if (scrollView.getScrollX() == 0) {
                    pointFirst.setBackgroundResource(R.drawable.bg_circular_gray_pressed);
                    pointSecond.setBackgroundResource(R.drawable.bg_circular_gray_unpressed);
                } else if (scrollView.getScrollX() >= 270) {
                    pointFirst.setBackgroundResource(R.drawable.bg_circular_gray_unpressed);
                    pointSecond.setBackgroundResource(R.drawable.bg_circular_gray_pressed);
                }
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls.
                return false;
            }
        });
        inviteCode.setText("邀请码: ");
        // Assumes a user is logged in; the code is read again on click rather than cached.
        inviteCode.append(UserSession.getInstance().getUser().getInviteCode());
        inviteCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clipData = ClipData.newPlainText("text", UserSession.getInstance().getUser().getInviteCode());
                clipboard.setPrimaryClip(clipData);
                AppUtils.showToast("已复制邀请码到剪贴板");
            }
        });
        presenter.load();
    }

    @OnClick(id = R.id.friend_weixin)
    public void weixinClick(View view) {
        // Before the loader has data, tapping does nothing. Any exception while building or
        // sending the share is printed, and the click is otherwise ignored.
        if (presenter.getInviteFriends() != null) {
            try {
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                        .withTitle(presenter.getInviteFriends().getTitle())
                        .withText(presenter.getInviteFriends().getContent())
                        .withTargetUrl(buildShareUrl())
                        .withMedia(shareMedia)
                        .share();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(id = R.id.friend_weixin_friends)
    public void weixinFriendClick(View view) {
        if (presenter.getInviteFriends() != null) {
            try {
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
                        .withTitle(presenter.getInviteFriends().getTitle())
                        .withText(presenter.getInviteFriends().getContent())
                        .withTargetUrl(buildShareUrl())
                        .withMedia(shareMedia)
                        .share();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(id = R.id.friend_qr)
    public void qrClick(View view) {
        if (presenter.getInviteFriends() != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("url", buildShareUrl());
                AppUtils.startFragment(QrImageFragment.class, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(id = R.id.friend_msg)
    public void msgClick(View view) {
        if (presenter.getInviteFriends() != null) {
            try {
                // SMS gets text only, the content followed by a space and the link, without the
                // title or image used by the WeChat shares.
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SMS).setCallback(shareListener)
                        .withText(presenter.getInviteFriends().getContent() + " " + buildShareUrl())
                        .share();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(id = R.id.friend_url)
    public void urlClick(View view) {
        if (presenter.getInviteFriends() != null) {
            try {
                // Here the url comes first, separated from the content by a space.
                clipData = ClipData.newPlainText("text", buildShareUrl() + " " + presenter.getInviteFriends().getContent());
                clipboard.setPrimaryClip(clipData);
                AppUtils.showToast("已复制到剪贴板");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(id = R.id.invite_close)
    public void closeClick(View view) {
        AppUtils.goBack();
    }

    /**
     * Plain concatenation with no URL encoding; a wap URL of u, invite code ABC and source id s
     * give u?invest_code=ABC&resource=s&extra_info= with an empty final value. Callers must first
     * check that the loader's data is non-null.
     */
    private String buildShareUrl() {
        return presenter.getInviteFriends().getWapUrl() +
                "?invest_code=" + UserSession.getInstance().getUser().getInviteCode() +
                "&resource=" + AppConfig.sourceId +
                "&extra_info=";
    }

    /**
     * Created when the fragment is constructed and shared by the three ShareAction calls; each
     * result toast begins with the platform enum's string form.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            AppUtils.showToast(platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            AppUtils.showToast(platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            AppUtils.showToast(platform + " 分享取消了");
        }
    };

    @Override
    public void onDataLoaded() {
        title.setText("邀请好友赢现金 轻松盈利");
        title.append(String.valueOf(presenter.getInviteFriends().getAwardPercent()));
        title.append("%");
        getMoney.setText("你将获得");
        // The percentage is divided by 100f and applied to 50000, and the cast truncates toward
        // zero; an award percent of 8 gives 4000, and 7.5 gives 3750.
        getMoney.append(String.valueOf((int)(50000 * (presenter.getInviteFriends().getAwardPercent() / 100f))));
        getMoney.append("元");
        earnings.setText("盈利");
        earnings.append(String.valueOf(presenter.getInviteFriends().getAwardPercent()));
        earnings.append("%");
    }

    @Override
    public void onDataError() {

    }
}
