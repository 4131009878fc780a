/*
 * Shows the details of one investment record, chosen by the "orderId" argument and loaded by
 * ProRecordDetailPresenter. The first load starts in setupViews, and a pull down repeats it.
 * onDataLoaded copies fields from presenter.getProRecord() into the text and image views,
 * converting amounts and splitting the remaining-day count into up to three digit boxes. Two click
 * handlers open the credit contract and service agreement pages in HybridWebFragment when their
 * URLs are non-empty.
 */
package com.dortetro.investment.core.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.OnClick;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.presenter.ProRecordDetailPresenter;
import com.dortetro.investment.core.module.HybridWebFragment;
import com.dortetro.investment.utils.CommonUtils;
import com.dortetro.investment.widget.dialog.LoadingDialog;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshBase;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshScrollView;

/**
 * 我的宝物详细信息
 */
@LayoutInject(layout = R.layout.mytreasure_detail)
public class TreasureDetailFragment extends BaseFragment implements DataListener {
    @ViewInject(id = R.id.pull_refresh_scrollview)
    private PullToRefreshScrollView refreshScroll;
    @ViewInject(id = R.id.mytreasure_detail_title)
    private TextView titleText;
    @ViewInject(id = R.id.mytreasure_detail_earming)
    private TextView earningText;
    @ViewInject(id = R.id.mytreasure_detail_cycle)
    private TextView cycleText;
    @ViewInject(id = R.id.mytreasure_detail_money)
    private TextView moneyText;
    @ViewInject(id = R.id.mytreasure_detail_gl_earming)
    private TextView glEarningText;
    @ViewInject(id = R.id.mytreasure_detail_year_earming)
    private TextView yearEarningText;
    @ViewInject(id = R.id.mytreasure_detail_status)
    private ImageView statusImage;
    @ViewInject(id = R.id.mytreasure_detail_day_one)
    private TextView dayOneText;
    @ViewInject(id = R.id.mytreasure_detail_day_two)
    private TextView dayTwoText;
    @ViewInject(id = R.id.mytreasure_detail_day_three)
    private TextView dayThreeText;
    @ViewInject(id = R.id.mytreasure_detail_buy_date)
    private TextView buyDateText;
    @ViewInject(id = R.id.mytreasure_detail_limit_date)
    private TextView limitDateText;

    /**
     * The presenter holds both the record id and the loaded record, which every handler below
     * reads back through getProRecord.
     */
    private ProRecordDetailPresenter presenter = new ProRecordDetailPresenter(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        // The id must be set before setupViews, because setupViews starts the load. With no
        // bundle, setRecordId is never called. A bundle without the key gives 0 from
        // Bundle.getInt.
        if (args != null) {
            presenter.setRecordId(args.getInt("orderId"));
        }

        setupViews();
    }

    private void setupViews() {
        refreshScroll.setNeedConsumeTouch(true);
        refreshScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The mode is set back to pull-from-start on every pull down, so only a downward
                // pull stays active.
                refreshScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                presenter.loadDetail();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });

        presenter.loadDetail();
        LoadingDialog.show(getActivity());
    }

    @OnClick(id = R.id.mytreasure_detail_ht)
    public void htClick(View v) {
        // The link is ignored when the credit URL is null or empty, and nothing opens.
        if (!TextUtils.isEmpty(presenter.getProRecord().getCreditUrl())) {
            Bundle data = new Bundle();
            data.putString("url", presenter.getProRecord().getCreditUrl());
            data.putString("title", "债券合同");
            CommonUtils.startFragment(HybridWebFragment.class, data);
        }
    }

    @OnClick(id = R.id.mytreasure_detail_service_ht)
    public void serviceHtClick(View v) {
        // The service agreement link follows the same rule, opening only for a non-empty URL.
        if (!TextUtils.isEmpty(presenter.getProRecord().getAgreementUrl())) {
            Bundle data = new Bundle();
            data.putString("url", presenter.getProRecord().getAgreementUrl());
            data.putString("title", "服务协议");
            CommonUtils.startFragment(HybridWebFragment.class, data);
        }
    }

    @Override
    public void onDataLoaded() {
        refreshScroll.onRefreshComplete();
        LoadingDialog.dismiss();

        titleText.setText(presenter.getProRecord().getTitle());
        // Amounts are divided by 1000.00 and suffixed with 元, so 2500000 is shown as 2500
        // formatted, then 元. earningText and glEarningText both show the expected income.
        earningText.setText(CommonUtils.formatMoney(presenter.getProRecord().getExpectIncome() / 1000.00));
        earningText.append("元");
        cycleText.setText(presenter.getProRecord().getDueDate());
        moneyText.setText(CommonUtils.formatMoney(presenter.getProRecord().getInvestment() / 1000.00));
        moneyText.append("元");
        glEarningText.setText(CommonUtils.formatMoney(presenter.getProRecord().getExpectIncome() / 1000.00));
        glEarningText.append("元");
        // The annual yield is printed as stored, with a percent sign appended and no scaling.
        yearEarningText.setText(String.valueOf(presenter.getProRecord().getAnnualYield()));
        yearEarningText.append("%");
        // Only REPAYMENT and END change the status image. Any other status leaves whatever image
        // the view already holds.
        if (presenter.getProRecord().getStatus().equals("REPAYMENT")) {
            statusImage.setImageResource(R.mipmap.icon_mytreasure_status_mid);
        } else if (presenter.getProRecord().getStatus().equals("END")) {
            statusImage.setImageResource(R.mipmap.icon_mytreasure_status_end);
        }
        // The remaining days are spread one digit per box across the three day views,
        // right-aligned in the third.
        String dayCount = String.valueOf(presenter.getProRecord().getRemainTime());

        // For example, 7 hides the first two boxes and puts 7 in the third. 45 hides the first and
        // shows 4 and 5. 123 shows 1, 2 and 3 and makes all boxes visible.
        if (presenter.getProRecord().getRemainTime() < 10) {
            dayOneText.setVisibility(View.GONE);
            dayTwoText.setVisibility(View.GONE);
            dayThreeText.setText(dayCount);
        } else if (presenter.getProRecord().getRemainTime() >= 10 && presenter.getProRecord().getRemainTime() < 100) {
            dayOneText.setVisibility(View.GONE);
            dayTwoText.setText(dayCount.substring(0, 1));
            dayThreeText.setText(dayCount.substring(1, 2));
        } else {
            dayOneText.setVisibility(View.VISIBLE);
            dayTwoText.setVisibility(View.VISIBLE);
            dayOneText.setText(dayCount.substring(0, 1));
            dayTwoText.setText(dayCount.substring(1, 2));
            dayThreeText.setText(dayCount.substring(2, 3));
        }

        buyDateText.setText("还款方式:");
        // Income method codes 0, 1 and 2 each add a repayment-method label. Any other code leaves
        // only the prefix.
        if (presenter.getProRecord().getIncomeMethod() == 0) {
            buyDateText.append("等额本息");
        } else if (presenter.getProRecord().getIncomeMethod() == 1) {
            buyDateText.append("先息后本");
        } else if (presenter.getProRecord().getIncomeMethod() == 2) {
            buyDateText.append("到期还本付息");
        }
        limitDateText.setText("封闭期:");
        // The closed-period text is appended as the presenter supplies it, after the label.
        limitDateText.append(presenter.getProRecord().getFinancialPeriod());
    }

    @Override
    public void onDataError() {
        // On failure only the refresh and dialog stop, and previously shown values remain.
        refreshScroll.onRefreshComplete();
        LoadingDialog.dismiss();
    }
}
