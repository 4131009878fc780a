/*
 * Withdrawal screen: shows the available balance, loads the bound bank cards through
 * BankCardPresenter, and shows the default card once loading finishes. As the presenter's
 * DataListener, the fragment closes the loading dialog opened in onResume and ends any
 * pull-to-refresh in both onDataLoaded and onDataError. The withdraw button checks the typed
 * amount and stores it in the presenter. It then either withdraws at once or, when the card has no
 * branch, opens a note panel whose OK button sends the branch name through updateBranch.
 * onDataLoaded sets the presenter's card id, which cashCard later looks up.
 */
package com.dortetro.investment.core.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.OnClick;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.presenter.BankCardPresenter;
import com.dortetro.investment.core.invest.BankCardPage;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.widget.dialog.LoadingDialog;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshBase;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshScrollView;
import com.veldevo.api.model.user.IBankCard;

@LayoutInject(layout = R.layout.get_cash)
public class GetCashFragment extends BaseFragment implements DataListener {
    
    @ViewInject(id = R.id.get_cash_money)
    private TextView moneyText;
    @ViewInject(id = R.id.get_cash_input)
    private EditText amountInput;
    @ViewInject(id = R.id.get_cash_bank_icon)
    private ImageView bankIcon;
    @ViewInject(id = R.id.get_cash_bank_name)
    private TextView bankNameText;
    @ViewInject(id = R.id.get_cash_bank_branch)
    private TextView cardNoText;
    @ViewInject(id = R.id.pull_refresh_scrollview)
    private PullToRefreshScrollView refreshScroll;
    
    @ViewInject(id = R.id.get_cash_note_layout)
    private RelativeLayout noteLayout;
    @ViewInject(id = R.id.get_cash_note_input)
    private EditText noteInput;
    @ViewInject(id = R.id.get_cash_note_one)
    private TextView noteOneText;
    @ViewInject(id = R.id.get_cash_note_two)
    private TextView noteTwoText;
    
    private BankCardPresenter presenter = new BankCardPresenter(this);
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        
    }
    
    private void initView() {
        
        refreshScroll.setNeedConsumeTouch(true);
        refreshScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                
                // Sets the widget to pull-from-start before reloading the cards; the pull-up
                // callback below is empty.
                refreshScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                presenter.loadBankCards();
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                
            }
        });
        // The available amount is divided by 1000 before formatting, so 250000 is passed as 250.0;
        // it is read once here, not after each reload.
        moneyText.setText(AppUtils.formatMoney((UserSession.getInstance().getUser()
                .getAvailableAmount().longValue()) / 1000.00));
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the cards each time the page comes back, so changes made elsewhere, such as on
        // BankCardPage, show up.
        presenter.loadBankCards();
        LoadingDialog.show(getActivity());
    }
    

    @OnClick(id = R.id.btnModifyPay)
    public void getClick(View v) {
        
        // The checks run in this order, and only the first one that fails shows a toast: balance,
        // a whole amount of at most 15 digits, minimum of 50, a bound card, then the branch of the
        // card withdrawn to.
        if (UserSession.getInstance().getUser().getAvailableAmount() <= 0) {
            AppUtils.showToast("您没有可提现金额");
        } else if (!TextUtils.isEmpty(this.amountInput.getText().toString())
                && !this.amountInput.getText().toString().matches("\\d{1,15}")) {
            // Reached for text that is not 1 to 15 digits, such as 12.5 or -60; an empty field
            // skips this test and fails the next one. The 15-digit cap keeps Long.parseLong within
            // its range.
            AppUtils.showToast("请输入正确提现金额");
        } else if (TextUtils.isEmpty(this.amountInput.getText().toString())
                || Long.parseLong(this.amountInput.getText().toString()) < 50) {
            // Text like 049 passes the digit test and parses to 49, so it is refused here; 50
            // itself is accepted.
            AppUtils.showToast("提现金额不能低于50元");
        } else if (presenter.getBankCards().isEmpty()) {
            AppUtils.showToast("请先绑定银行卡");
        } else if (!presenter.getBankCards().isEmpty()
                && TextUtils.isEmpty(cashCard().getBankBranch())) {
            // When the card to be used has no branch, the branch panel opens and the amount is
            // kept in the presenter instead of withdrawing now.
            noteLayout.setVisibility(View.VISIBLE);
            presenter.setAmount(Long.valueOf(this.amountInput.getText()
                    .toString()));
        } else {
            presenter.setAmount(Long.valueOf(this.amountInput.getText()
                    .toString()));
            presenter.withdrawCash();
        }
    }
    
    /**
     * The card cardId names (the default card shown), which the withdrawal goes to; card 0 while
     * none is set.
     */
    private IBankCard cashCard() {
        for (IBankCard card : presenter.getBankCards()) {
            if (card.getBankCardId().intValue() == presenter.getCardId()) {
                return card;
            }
        }
        return presenter.getBankCards().get(0);
    }
    
    @OnClick(id = R.id.get_cash_bank_branch_layout)
    public void branchClick(View v) {
        
    }
    
    @OnClick(id = R.id.get_cash_note_ok)
    public void okClick(View v) {
        
        if (TextUtils.isEmpty(noteInput.getText().toString())) {
            AppUtils.showToast("请输入支行名称");
        } else {
            // The panel is hidden only once a name is typed; an empty name keeps it open and shows
            // a toast.
            noteLayout.setVisibility(View.GONE);
            presenter.updateBranch(noteInput.getText().toString());
        }
    }
    
    @OnClick(id = R.id.get_cash_note_cancel)
    public void cancelClick(View v) {
        noteLayout.setVisibility(View.GONE);
    }
    
    @OnClick(id = R.id.get_cash_bank_layout)
    public void bankLayoutClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBack", true);
        AppUtils.startFragment(BankCardPage.class, bundle);
    }
    
    @Override
    public void hideLoading() {
        // Closes the soft keyboard from the amount or branch field before the base class hides its
        // loading state.
        AppUtils.hideKeyboard();
        super.hideLoading();
    }
    
    @Override
    public void onRightClick() {
        AppUtils.hideKeyboard();
        Bundle bundle = new Bundle();
        // Feedback opened from here is tagged CASH; the account page sends OTHER.
        bundle.putString("type", "CASH");
        AppUtils.startFragment(FeedbackFragment.class, bundle);
    }
    
    @Override
    public void onDataError() {
        refreshScroll.onRefreshComplete();
        LoadingDialog.dismiss();
        AppUtils.showToast("网络连接失败");
    }
    
    @Override
    public void onDataLoaded() {
        refreshScroll.onRefreshComplete();
        LoadingDialog.dismiss();
        
        for (IBankCard card : presenter.getBankCards()) {
            // The first card whose isDefault is Y is shown and its id is stored for cashCard. With
            // no such card, the views keep their earlier content and the id is not changed here.
            if (card.getIsDefault().equals("Y")) {
                bankIcon.setImageResource(AppConfig.bankIcons.get(card.getBankCode()));
                bankNameText.setText(card.getBankName());
                cardNoText.setText(card.getCardNo());
                presenter.setCardId(card.getBankCardId().intValue());
                break;
            }
        }
        
        noteOneText.setText("每月免费提现次数3次，本月剩余");
        // The remaining free count comes from the cached user and is appended between the two
        // fixed pieces of text.
        noteOneText.append(String.valueOf(UserSession.getInstance().getUser()
                .getFreeCashNum()));
        noteOneText.append("次");
        
    }
    
}
