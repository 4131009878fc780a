/*
 * Shows the monthly check-in calendar. SignInPresenter loads the month's sign-in details, and
 * onDataLoaded sets today's status and the month label, then rebuilds the InputState cells that
 * DateItemAdapter renders in the grid. Pulling the scroll view down reloads the same data, and the
 * sign-in button asks the presenter to sign today. showSignSuccess fills and shows the success
 * overlay; nothing in this class calls it.
 */
package com.dortetro.investment.core.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.OnClick;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.presenter.SignInPresenter;
import com.dortetro.investment.core.module.HybridWebFragment;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshBase;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshScrollView;
import com.veldevo.api.model.promo.UserSignDateInfo;

import java.util.ArrayList;
import java.util.Calendar;

@LayoutInject(layout = R.layout.sign_in)
public class SignInFragment extends BaseFragment implements DataListener {
    @ViewInject(id = R.id.sign_in_is_had)
    private TextView signedStatusTv;
    @ViewInject(id = R.id.sign_in_pigeon)
    private ImageView pigeonImage;
    @ViewInject(id = R.id.sign_in_gridview)
    private GridView signGrid;
    @ViewInject(id = R.id.sign_in_year)
    private TextView yearTv;
    @ViewInject(id = R.id.sign_in_success_layout)
    private RelativeLayout successLayout;
    @ViewInject(id = R.id.sign_in_precent)
    private TextView precentTv;
    @ViewInject(id = R.id.sign_in_add_precent)
    private TextView addPrecentTv;
    @ViewInject(id = R.id.sign_in_days)
    private TextView daysTv;
    @ViewInject(id = R.id.pull_refresh_scrollview)
    private PullToRefreshScrollView scrollView;
    
    private DateItemAdapter adapter;
    /**
     * Passed to the adapter at construction; onDataLoaded clears and refills this same instance
     * before calling notifyDataSetChanged.
     */
    private ArrayList<InputState> days = new ArrayList<InputState>();
    private SignInPresenter presenter = new SignInPresenter(this);
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        initList();
        // The first load is requested after the views are injected and the adapter is attached, so
        // onDataLoaded can fill the grid.
        presenter.loadMonthDetail();
    }
    
    private void initList() {
        adapter = new DateItemAdapter(days);
        signGrid.setAdapter(adapter);
        
        scrollView.setNeedConsumeTouch(true);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Each pull-down sets the mode to pull from the start only, and the pull-up
                // callback does nothing.
                scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                presenter.loadMonthDetail();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //not used
            }
        });
    }

    @OnClick(id = R.id.sign_in_btn)
    public void signClick(View v) {
        presenter.signToday();
    }
    
    @OnClick(id = R.id.sign_in_success_close)
    public void closeSuccessClick(View v) {
        successLayout.setVisibility(View.GONE);
    }
    
    /**
     * Both values are appended as given, so point "5" and dayCount "3" give "+5" and a days line
     * ending in "3天".
     */
    public void showSignSuccess(String point, String dayCount) {
        successLayout.setVisibility(View.VISIBLE);
        precentTv.setText("+");
        precentTv.append(point);
        addPrecentTv.setText("签到成功!积分+");
        addPrecentTv.append(point);
        daysTv.setText("已成功签到");
        daysTv.append(dayCount);
        daysTv.append("天");
    }

    @Override
    public void onDataLoaded() {
        // Stops the refresh indicator first, for the initial load as well as for pull-down
        // reloads.
        scrollView.onRefreshComplete();
        
        // Any status other than 0 is shown as signed today.
        if (presenter.getSignedInfo().getTodaySignStatus() == 0) {
            signedStatusTv.setText("您今日未签到");
            pigeonImage.setVisibility(View.GONE);
        }
        else {
            signedStatusTv.setText("您今日已签到");
            pigeonImage.setVisibility(View.VISIBLE);
        }
        
        yearTv.setText(AppUtils.formatDate(presenter.getSignedInfo().getMonth().getTime()));
        
        days.clear();
        // empty cells before the weekday of the month's first day
        Calendar now = Calendar.getInstance();
        // The offset is taken from the month returned by the presenter, not the device clock's.
        now.setTime(presenter.getSignedInfo().getMonth());
        now.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfWeek = now.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the grid starts on Sunday: a
        // month that starts on a Sunday gets 0 blank cells, one that starts on a Wednesday (4)
        // gets 3.
        int spacing = firstDayOfWeek - 1;
        for (int i = 0; i < spacing; i++) {
            days.add(new InputState());
        }
        
        // Day cells follow the blanks in the order the presenter returns them, and each cell's
        // text is the day's getDate value as a string.
        for (UserSignDateInfo dayInfo : presenter.getSignedInfo().getMonthSingDetail()) {
            InputState state = new InputState();
            state.text = String.valueOf(dayInfo.getDate());
            // The 10 award takes precedence over the 18 award. With neither URL, awardType keeps
            // InputState's default.
            if (!TextUtils.isEmpty(dayInfo.getAward10Url())) {
                state.awardType = 1;
            }
            else if (!TextUtils.isEmpty(dayInfo.getAward18Url())) {
                state.awardType = 2;
            }
            // Only a status of exactly 1 marks a day as checked.
            state.checked = dayInfo.getSignStatus() == 1;
            
            days.add(state);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataError() {
        scrollView.onRefreshComplete();
    }
    
    @Override
    public void onRightClick() {
        // The award record page opens only when the presenter holds a non-empty URL; otherwise
        // this click does nothing.
        if (!TextUtils.isEmpty(presenter.getSignedInfo().getAwardRecordUrl())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", presenter.getSignedInfo().getAwardRecordUrl());
            bundle.putString("title", "签到奖励");
            AppUtils.startFragment(HybridWebFragment.class, bundle);
        }
    }
}
