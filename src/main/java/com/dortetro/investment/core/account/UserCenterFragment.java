/*
 * Shows the account summary page and a set of entry tiles, built lazily through LazyFragment.
 * onCreateViewLazy inflates the layout and initViews binds the views and their click handlers.
 * Each onResumeLazy then either asks UserInfoPresenter to load user info or shows a login prompt.
 * The fragment is the presenter's DataListener: onDataLoaded fills the phone, level icon and
 * amounts from the user held in UserSession, and both onDataLoaded and onDataError end a pull-down
 * refresh. Each tile whose handler has a body checks UserSession when tapped, opening its page
 * when logged in and LoginFragment otherwise.
 */
package com.dortetro.investment.core.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.MainFragment;
import com.dortetro.investment.core.home.InviteFriendFragment;
import com.dortetro.investment.core.account.presenter.UserInfoPresenter;
import com.dortetro.investment.core.module.HeadRef;
import com.dortetro.investment.core.module.TitleBarListener;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshBase;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshScrollView;
import com.shizhefei.fragment.LazyFragment;

public class UserCenterFragment extends LazyFragment implements DataListener, TitleBarListener {

	/**
	 * Built with this fragment as its DataListener, so load results come back through onDataLoaded
	 * and onDataError below.
	 */
	private UserInfoPresenter presenter = new UserInfoPresenter(this);
	private HeadRef headLayout;
	private RelativeLayout centerLayout;
	private PullToRefreshScrollView scrollView;
	private TextView phoneText;
	private ImageView levelImage;
	private TextView moneyText;
	private TextView awardText;
	private TextView cashText;
	private TextView earningsText;
	private RelativeLayout cashLayout;
	private LinearLayout treasureLayout;
	private LinearLayout dateLayout;
	private LinearLayout redPacketLayout;
	private LinearLayout couponLayout;
	private LinearLayout precentLayout;
	private LinearLayout friendLayout;
	private LinearLayout transactionLayout;
	private LinearLayout signLayout;
	private LinearLayout moreLayout;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		// Must run before initViews, because every findViewById there looks up views in this
		// inflated layout.
		setContentView(R.layout.user);
		
		initViews();
	}
	
	@Override
	protected void onResumeLazy() {
		super.onResumeLazy();
		
		// This check runs on every lazy resume, so coming back to this page reloads user info
		// while logged in. When logged out, the fields keep the prompt and hidden badge set below.
		if(UserSession.getInstance().isLoggedIn()){
			presenter.loadUserInfo();
		}else{
			phoneText.setText("点击登录");
			// The listener is attached only in the logged-out branch, and nothing removes it once
			// the user logs in.
			phoneText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The login state is checked again at tap time, because the listener outlives
					// the resume that attached it. After a login, tapping the phone text does
					// nothing.
					if(!UserSession.getInstance().isLoggedIn()){
						
						// Unlike the tiles, which use startFragment, this opens LoginFragment
						// through openPageWithRoot and passes MainFragment as the root argument.
						AppUtils.openPageWithRoot(LoginFragment.class, null, MainFragment.class);
					}
				}
			});
			// onDataLoaded shows the badge again, but only when the user level is one of "1" to
			// "7".
			levelImage.setVisibility(View.GONE);
		}
	}
	
	private void initViews(){
		headLayout = (HeadRef) findViewById(R.id.head_layout);
		AppUtils.bindTitleBar(headLayout, this, this);
		
		centerLayout = (RelativeLayout) findViewById(R.id.layout_center);
		// This header area opens MyAccountFragment when logged in. The tiles below follow the same
		// login-or-page pattern.
		centerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(UserSession.getInstance().isLoggedIn()){
					AppUtils.startFragment(MyAccountFragment.class, null);
				}else{
					AppUtils.startFragment(LoginFragment.class, null);
				}
				
			}
		});
		
		scrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				
				// A pull-down keeps the view in pull-from-start mode and then reloads.
				// onDataLoaded and onDataError both call onRefreshComplete to close the spinner.
				scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				presenter.loadUserInfo();
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				
			}
		});
		// The refresh header is styled with the user background and a white title, and its title
		// text is hidden.
		scrollView.getmHeaderLayout().setBackgroundResource(R.mipmap.bg_user_up);
		scrollView.getmHeaderLayout().setTitleTextColor(getResources().getColor(R.color.white));
		scrollView.getmHeaderLayout().setTitleShow(View.INVISIBLE);
		
		phoneText = (TextView) findViewById(R.id.user_phone);
		levelImage = (ImageView) findViewById(R.id.user_level);
		moneyText = (TextView) findViewById(R.id.user_money);
		awardText = (TextView) findViewById(R.id.user_award);
		
		cashText = (TextView) findViewById(R.id.user_cash);
		earningsText = (TextView) findViewById(R.id.user_earnings);
		cashLayout = (RelativeLayout) findViewById(R.id.layout_cash);
		cashLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(UserSession.getInstance().isLoggedIn()){
					AppUtils.startFragment(GetCashFragment.class, null);
				}else{
					AppUtils.startFragment(LoginFragment.class, null);
				}
			}
		});
		
		treasureLayout = (LinearLayout) findViewById(R.id.user_treasure);
		treasureLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(UserSession.getInstance().isLoggedIn()){
					AppUtils.startFragment(MyTreasureFragment.class, null);
				}else{
					AppUtils.startFragment(LoginFragment.class, null);
				}
			}
		});
		
		dateLayout = (LinearLayout) findViewById(R.id.user_date);
		dateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(UserSession.getInstance().isLoggedIn()){
					AppUtils.startFragment(GatheringDateFragment.class, null);
				}else{
					AppUtils.startFragment(LoginFragment.class, null);
				}
			}
		});
		
		redPacketLayout = (LinearLayout) findViewById(R.id.user_red_packet);
		redPacketLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(UserSession.getInstance().isLoggedIn()){
					AppUtils.startFragment(RedPackageFragment.class, null);
				}else{
					AppUtils.startFragment(LoginFragment.class, null);
				}	
			}
		});
		
		couponLayout = (LinearLayout) findViewById(R.id.user_coupon);
		couponLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(UserSession.getInstance().isLoggedIn()){
					
					AppUtils.startFragment(MyCouponFragment.class, null);
				}else{
					AppUtils.startFragment(LoginFragment.class, null);
				}
			}
		});
		
		precentLayout = (LinearLayout) findViewById(R.id.user_precent);
		precentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		friendLayout = (LinearLayout) findViewById(R.id.user_friend);
		friendLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(UserSession.getInstance().isLoggedIn()){
					AppUtils.startFragment(InviteFriendFragment.class, null);
				}else{
					AppUtils.startFragment(LoginFragment.class, null);
				}
			}
		});
		
		transactionLayout = (LinearLayout) findViewById(R.id.user_transaction);
		transactionLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(UserSession.getInstance().isLoggedIn()){
					AppUtils.startFragment(TransactionFragment.class, null);
				}else{
					AppUtils.startFragment(LoginFragment.class, null);
				}
			}
		});
		
		signLayout = (LinearLayout) findViewById(R.id.user_sign);
		signLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(UserSession.getInstance().isLoggedIn()){
					AppUtils.startFragment(SignInFragment.class, null);
				}else{
					AppUtils.startFragment(LoginFragment.class, null);
				}
			}
		});
		
		moreLayout = (LinearLayout) findViewById(R.id.user_more);
		moreLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
	}
	
	@Override
	public void onLeftClick() {
		
	}

	@Override
	public void onRightClick() {
		
	}

	@Override
	public void onDataLoaded() {
		
		// The refresh is ended first, so the spinner closes whatever the fields below end up
		// showing.
		scrollView.onRefreshComplete();
		
		phoneText.setText(UserSession.getInstance().getUser().getMobile());
		// The level string picks one of seven icons. Any other value leaves the image and its
		// visibility as they already were. For example, a level of "8" keeps the badge hidden if
		// the logged-out branch hid it earlier.
		if(UserSession.getInstance().getUser().getUserLevel().equals("1")){
			levelImage.setImageResource(R.mipmap.icon_lv_1);
			levelImage.setVisibility(View.VISIBLE);
		}else if(UserSession.getInstance().getUser().getUserLevel().equals("2")){
			levelImage.setImageResource(R.mipmap.icon_lv_2);
			levelImage.setVisibility(View.VISIBLE);
		}else if(UserSession.getInstance().getUser().getUserLevel().equals("3")){
			levelImage.setImageResource(R.mipmap.icon_lv_3);
			levelImage.setVisibility(View.VISIBLE);
		}else if(UserSession.getInstance().getUser().getUserLevel().equals("4")){
			levelImage.setImageResource(R.mipmap.icon_lv_4);
			levelImage.setVisibility(View.VISIBLE);
		}else if(UserSession.getInstance().getUser().getUserLevel().equals("5")){
			levelImage.setImageResource(R.mipmap.icon_lv_5);
			levelImage.setVisibility(View.VISIBLE);
		}else if(UserSession.getInstance().getUser().getUserLevel().equals("6")){
			levelImage.setImageResource(R.mipmap.icon_lv_6);
			levelImage.setVisibility(View.VISIBLE);
		}else if(UserSession.getInstance().getUser().getUserLevel().equals("7")){
			levelImage.setImageResource(R.mipmap.icon_lv_7);
			levelImage.setVisibility(View.VISIBLE);
		}
		
		// Amounts are held as longs scaled by 1000 and are divided by 1000.0 before formatting.
		// For example, 1234500 becomes 1234.5.
		moneyText.setText(AppUtils.formatAmount(UserSession.getInstance().getUser().getFinancesAmount().longValue() / 1000.0));
		awardText.setText(AppUtils.formatAmount(UserSession.getInstance().getUser().getInviteAmount().longValue() / 1000.0));
		earningsText.setText(AppUtils.formatAmount(UserSession.getInstance().getUser().getAccumulatedIncome().longValue() / 1000.0));
		// setText resets the label before append adds the amount, so repeated loads do not stack
		// amounts onto one another.
		cashText.setText("可用余额:");
		cashText.append(AppUtils.formatAmount(UserSession.getInstance().getUser().getAvailableAmount().longValue() / 1000.0));
	}

	@Override
	public void onDataError() {
		
		// Only the refresh indicator is closed here, so the values shown before the failed load
		// stay on screen.
		scrollView.onRefreshComplete();
		
	}
}
