/*
 * Shows one product's details and lets the user pick an amount to invest. A ProductDetailPresenter
 * loads the product and holds the chosen amount. The presenter is built with this fragment as its
 * DataListener, so every loadDetail call ends in onDataLoaded or onDataError. loadDetail runs on
 * activity creation, on pull-down and from setProductId. onDataLoaded fills every view and sets
 * the buy bar's state, while onDataError only stops the refresh and the loading dialog. The minus
 * and plus buttons, and a layout listener that reacts when the soft keyboard hides, write the
 * amount through the presenter and redraw the expected-yield line.
 */
package com.dortetro.investment.core.invest;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.OnClick;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.pay.ProductDetailPresenter;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.widget.dialog.LoadingDialog;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshBase;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshScrollView;
import com.veldevo.api.model.product.IProduct;

import java.text.SimpleDateFormat;

/**
 * 投资--产品详情
 */
@LayoutInject(layout = R.layout.invest_detail_up)
public class InvestDetailFragment extends BaseFragment implements DataListener{

    @ViewInject(id = R.id.invest_detail_title)
    private TextView titleView;
    @ViewInject(id = R.id.invest_detail_earnings)
    private TextView earningsView;
    @ViewInject(id = R.id.invest_detail_add_money)
    private TextView addMoneyView;
    @ViewInject(id = R.id.invest_detail_type)
    private TextView typeView;

    @ViewInject(id = R.id.invest_detail_progress)
    private SeekBar progressBar;
    @ViewInject(id = R.id.invest_detail_residue)
    private TextView residueView;
    @ViewInject(id = R.id.invest_detail_had)
    private TextView hadView;

    @ViewInject(id = R.id.invest_detail_second_title)
    private TextView secondTitleView;
    @ViewInject(id = R.id.invest_detail_date_start)
    private TextView dateStartView;
    @ViewInject(id = R.id.invest_detail_date_earnings)
    private TextView dateEarningsView;
    @ViewInject(id = R.id.invest_detail_date_end)
    private TextView dateEndView;

    @ViewInject(id = R.id.invest_detail_level)
    private TextView levelView;
    @ViewInject(id = R.id.invest_detail_min_money)
    private TextView minMoneyView;
    @ViewInject(id = R.id.invest_detail_start_money)
    private TextView startMoneyView;
    @ViewInject(id = R.id.invest_detail_end_money)
    private TextView endMoneyView;
    @ViewInject(id = R.id.invest_detail_date_limit)
    private TextView dateLimitView;

    @ViewInject(id = R.id.invest_detail_input)
    private EditText inputView;

    /**
     * Not injected: it must be handed in through setBuyBar before data arrives, because
     * onDataLoaded calls setBuyState on it to enable or disable buying with a label.
     */
    private InvestBuyBar buyBar;

    @ViewInject(id = R.id.pull_refresh_scrollview)
    private PullToRefreshScrollView refreshScrollView;

    private boolean loaded = false;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
    /**
     * Built when the field is initialised, with this fragment as its listener, so load results
     * come back to onDataLoaded or onDataError.
     */
    private ProductDetailPresenter presenter = new ProductDetailPresenter(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than earlier so the injected views exist when the refresh control and
        // listeners are set up.
        this.initPullRefresh();
    }

    private void initPullRefresh(){
        refreshScrollView.setNeedConsumeTouch(true);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Each pull-down keeps the control in pull-from-start mode and reloads;
                // onDataLoaded or onDataError then ends the refresh animation.
                refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                presenter.loadDetail();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        refreshScrollView.addOnLayoutChangeListener(layoutChangeListener);
        presenter.loadDetail();
        // The first load and the loading dialog start together; the dialog is dismissed in
        // whichever callback the load ends in.
        LoadingDialog.show(getActivity());
    }

    @OnClick(id = R.id.invest_detail_sub)
    public void subClick(View view){
        // A minimum of 0 turns the minus button into a no-op; otherwise the presenter lowers the
        // amount and the box and yield line are redrawn from it.
        if(presenter.getProduct().getMinInvestment() == 0){
            return;
        }
        presenter.decreaseInvestment();
        // The presenter's amount is shown divided by 1000 with integer division, so 5000 shows as
        // "5" and 2500 shows as "2"; the caret is then moved to the end of the text.
        inputView.setText(String.valueOf(presenter.getInvestment() / 1000));
        inputView.setSelection(inputView.getText().length());
        endMoneyView.setText("预期收益(以实际收益为准):");
        endMoneyView.append(presenter.getYield());
        endMoneyView.append("元");
    }

    /**
     * Writes the minimum divided by 1000 into the box, then reads that text back into the
     * presenter. For example, a minimum of 100000 shows "100" and setInvestment receives 100. The
     * yield line is not redrawn here.
     */
    public void  resetInvestment(){
        inputView.setText(String.valueOf(presenter.getProduct().getMinInvestment() / 1000));
        inputView.setSelection(inputView.getText().length());
        presenter.setInvestment(Long.parseLong(inputView.getText().toString()));
    }

    @OnClick(id = R.id.invest_detail_add)
    public void addClick(View view){
        // A maximum of 0 turns the plus button into a no-op.
        if(presenter.getProduct().getMaxInvestment() == 0){
            return;
        }
        presenter.increaseInvestment();
        inputView.setText(String.valueOf(presenter.getInvestment() / 1000));
        inputView.setSelection(inputView.getText().length());
        endMoneyView.setText("预期收益(以实际收益为准):");
        endMoneyView.append(presenter.getYield());
        endMoneyView.append("元");
    }

    /**
     * Treats a change in the view's bottom edge of more than a third of the screen height as the
     * keyboard appearing (shrink) or hiding (grow); only the grow case acts. For example, with
     * screenHeight 1920, a bottom moving from 1100 to 1800 grows by 700, which is more than 640.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // The non-zero checks skip the first layout pass, where the old bottom is still 0.
            if(oldBottom != 0 && bottom != 0 && oldBottom - bottom > AppConfig.screenHeight / 3){
                // soft keyboard shown: nothing to do
            }else if(oldBottom != 0 && bottom != 0 && bottom - oldBottom > AppConfig.screenHeight / 3){
                // soft keyboard hidden: clamp the entered amount to the allowed range
                if(inputView.getText().toString().equals("")){
                    // An empty box is refilled with the minimum shown value, but the presenter is
                    // given 0 rather than that value.
                    inputView.setText(String.valueOf(presenter.getProduct().getMinInvestment() / 1000));
                    inputView.setSelection(inputView.getText().length());
                    presenter.setInvestment(0);
                }else {
                    // The typed whole number is compared with the minimum and maximum, each
                    // divided by 1000, and replaced by the nearer bound when outside them. For
                    // example, with a minimum of 100000 and a maximum of 5000000, "50" becomes
                    // "100" and "9000" becomes "5000".
                    if(Long.parseLong(inputView.getText().toString()) < (presenter.getProduct().getMinInvestment() / 1000)){
                        inputView.setText(String.valueOf(presenter.getProduct().getMinInvestment() / 1000));
                        inputView.setSelection(inputView.getText().length());
                    }else if(Long.parseLong(inputView.getText().toString()) > (presenter.getProduct().getMaxInvestment() / 1000)){
                        inputView.setText(String.valueOf(presenter.getProduct().getMaxInvestment() / 1000));
                        inputView.setSelection(inputView.getText().length());
                    }
                    // Whatever the box now holds, clamped or not, is what the presenter stores.
                    presenter.setInvestment(Long.parseLong(inputView.getText().toString()));
                }
                // The yield line is rebuilt in both branches from the presenter's current amount.
                endMoneyView.setText("预期收益(以实际收益为准):");
                endMoneyView.append(presenter.getYield());
                endMoneyView.append("元");
            }
        }
    };

    /**
     * Returns without effect when the view has not been injected yet.
     */
    public void addLayoutListener(){
        if (refreshScrollView == null || layoutChangeListener == null) {
            return;
        }
        refreshScrollView.addOnLayoutChangeListener(layoutChangeListener);
    }

    public void removeLayoutListener(){
        refreshScrollView.removeOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    public void onDataLoaded() {
        // The spinner and dialog are stopped before the views are filled.
        refreshScrollView.onRefreshComplete();
        LoadingDialog.dismiss();
        titleView.setText(presenter.getProduct().getTitle());
        earningsView.setText(String.valueOf(presenter.getProduct().getAnnualYield()));
        typeView.setText(presenter.getProduct().getFinancialPeriod());

        // Epoch seconds, like getServiceTime(), so they are compared as they are.
        long beginDateUnix = presenter.getProduct().getJoinDateUnix().intValue();
        long endDateUnix =presenter.getProduct().getEndDateUnix().intValue();
        // The buy state is chosen in order. A status other than PUBLISHING shows the full label. A
        // join time later than the server time shows not started. An end time already passed shows
        // ended, unless the end time is 0, which skips that check. Only when none of these apply
        // is buying enabled.
        if(!presenter.getProduct().getStatus().equals("PUBLISHING")){
            buyBar.setBuyState(false, "已满标");
        }else if(beginDateUnix > presenter.getServiceTime()){
            buyBar.setBuyState(false, "未开始");
        }else if(endDateUnix < presenter.getServiceTime() && presenter.getProduct().getEndDateUnix() != 0){
            buyBar.setBuyState(false, "已结束");
        }else {
            buyBar.setBuyState(true, "立即购买");
        }

        // The seek bar gets the ratio truncated to an int, while the label below shows the ratio's
        // full value.
        progressBar.setProgress(presenter.getProduct().getInvestmentRatio().intValue());
        residueView.setText("剩余金额:");
        // Amounts from the product are shown divided by 1000 with integer division.
        residueView.append(String.valueOf(presenter.getProduct().getRemainAmount() / 1000));
        residueView.append("元");
        hadView.setText("已加入");
        hadView.append(String.valueOf(presenter.getProduct().getInvestmentRatio()));
        hadView.append("%");

        secondTitleView.setText(presenter.getProduct().getTitle());
        dateLimitView.setText(presenter.getProduct().getFinancialPeriod());

        dateStartView.setText(presenter.getProduct().getJoinDate());
        dateEarningsView.setText(presenter.getProduct().getStartDate());
        dateEndView.setText(presenter.getProduct().getDueDate());

        levelView.setText("风险等级:");
        levelView.append(presenter.getProduct().getRiskLevel());
        minMoneyView.setText("项目总额:");
        minMoneyView.append(String.valueOf(presenter.getProduct().getSubjectAmount() / 1000));
        minMoneyView.append("元");
        startMoneyView.setText("起投金额:");
        startMoneyView.append(String.valueOf(presenter.getProduct().getMinInvestment() / 1000));
        endMoneyView.setText("预期收益(以实际收益为准):");
        // The first yield line is computed here instead of through presenter.getYield(). The
        // formula is amount/1000 × annual rate/100 ÷ 365 × period days. For example, an amount of
        // 100000 at 7.3% for 30 days gives 100 × 0.073 ÷ 365 × 30 = 0.6.
        endMoneyView.append(AppUtils.formatMoney(((double) presenter.getInvestment() / 1000) * (presenter.getProduct().getAnnualYield().floatValue() / 100) / 365 * presenter.getProduct().getFinancialPeriodDay()));
        endMoneyView.append("元");
        // The box is set to the minimum, but the presenter's amount is not changed here.
        inputView.setText(String.valueOf(presenter.getProduct().getMinInvestment() / 1000));

        // The extra-yield label is only written when the value is positive.
        if(presenter.getProduct().getAddYield() > 0){
            addMoneyView.setText("+");
            addMoneyView.append(String.valueOf(presenter.getProduct().getAddYield()));
            addMoneyView.append("%");
        }
    }

    @Override
    public void onDataError() {
        refreshScrollView.onRefreshComplete();
        LoadingDialog.dismiss();
    }

    public IProduct getProduct(){
        return presenter.getProduct();
    }

    public long getInvestment(){
        return presenter.getInvestment();
    }

    /**
     * Changes the presenter's product and reloads at once, without showing the loading dialog.
     */
    public void setProductId(int productId){
        presenter.setProductId(productId);
        presenter.loadDetail();
    }

    /**
     * True once the ratio, truncated to an int, reaches 100. For example, 99.9 becomes 99 and
     * gives false.
     */
    public boolean isFullyRaised(){
        return presenter.getProduct().getInvestmentRatio().intValue() >= 100;
    }

    public InvestBuyBar getBuyBar() {
        return buyBar;
    }

    public void setBuyBar(InvestBuyBar buyBar) {
        this.buyBar = buyBar;
    }
}
