/*
 * Shows the user's bank cards in a swipeable list and lets them pick a default card, delete a
 * card, add one or open the quota screen. The BankCardListPresenter owns the card list and does
 * the loading, deleting and setting of the default, and it reports back through onDataLoaded or
 * onDataError. The adapter keeps no data of its own and reads presenter.getCards() on every call,
 * so that list is the state shared by the adapter, the callbacks and the delete path. Deleting
 * goes in two steps: onItemDelete saves the row view and list position and asks the presenter to
 * delete, and removeSelectedCard later uses those saved values to drop the card locally.
 */
package com.dortetro.investment.core.invest;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.OnClick;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.AuthFragment;
import com.dortetro.investment.core.pay.BankCardListPresenter;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.widget.dialog.LoadingDialog;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshBase;
import com.dortetro.investment.widget.pulltorefresh.PullToRefreshScrollView;
import com.veldevo.api.model.trade.PayInfo;
import com.veldevo.api.model.user.IBankCard;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

/**
 * 我的银行卡
 */
@LayoutInject(layout = R.layout.mybank)
public class BankCardPage extends BaseFragment implements DataListener, SlideAndDragListView.OnItemDeleteListener {
    /**
     * Built with this fragment as its DataListener, so the presenter's load results come back to
     * onDataLoaded or onDataError.
     */
    private BankCardListPresenter presenter = new BankCardListPresenter(this);
    private BaseAdapter adapter = new BaseAdapter() {
        class ViewHolder {
            public ImageView icon;
            public TextView name;
            public TextView branch;
            public ImageView selectIcon;
            public RelativeLayout layout;
        }

        ImageView icon;

        @Override
        public int getCount() {
            // A null card list counts as zero rows, so the adapter can be attached in initViews
            // before any cards exist.
            return presenter.getCards() == null ? 0:presenter.getCards().size();
        }

        @Override
        public Object getItem(int position) {
            return presenter.getCards().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view to reuse. The holder is
            // stored in the row's tag so that recycled rows skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AppConfig.context).
                        inflate(R.layout.bankitem, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.get_cash_bank_icon);
                holder.name = (TextView) convertView.findViewById(R.id.get_cash_bank_name);
                holder.branch = (TextView) convertView.findViewById(R.id.bank_branch);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.bank_select);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.bank_layout);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Binding runs for new and recycled rows alike, because a recycled row still shows the
            // card it held before.
            bindView(position, holder);
            return convertView;
        }

        private void bindView(int position, ViewHolder holder) {
            // The icon resource is looked up in AppConfig.bankIcons by the card's bank code, and
            // each field is read from the presenter's list at this position.
            holder.icon.setImageResource(AppConfig.bankIcons.get(presenter.getCards().get(position).getBankCode()));
            holder.name.setText(presenter.getCards().get(position).getBankName());
            holder.branch.setText(presenter.getCards().get(position).getCardNo());
            // Only "Y" shows the default mark, and any other value, including the "N" set by the
            // click handler, hides it. Both branches are needed because a recycled row may still
            // have the mark showing.
            if (presenter.getCards().get(position).getIsDefault().equals("Y")) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            }else {
                holder.selectIcon.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind so that it captures this row's current
            // position rather than the one from an earlier bind.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the flag to this card locally, then asks the presenter to make it the
                    // default by its card id.
                    for (IBankCard card : presenter.getCards()) {
                        card.setIsDefault("N");
                    }
                    presenter.getCards().get(position).setIsDefault("Y");
                    presenter.setDefaultCard(presenter.getCards().get(position).getBankCardId());
                }
            });
        }
    };
    @ViewInject(id = R.id.mybank_list)
    private SlideAndDragListView<ApplicationInfo> bankList;
    @ViewInject(id = R.id.mybank_btn_type)
    private TextView typeLabel;
    @ViewInject(id = R.id.mybank_btn_add_card)
    private TextView addCardButton;
    @ViewInject(id = R.id.mybank_btn_up_line)
    private View upLine;
    @ViewInject(id = R.id.mybank_btn_down_line)
    private View downLine;
    @ViewInject(id = R.id.pull_refresh_scrollview)
    private PullToRefreshScrollView refreshScrollView;

    /**
     * Set by onItemDelete and read by removeSelectedCard, so it holds the row waiting to be
     * removed. removeSelectedCard relies on onItemDelete having run first.
     */
    private View selectedView;

    /**
     * A list position, which counts header rows, not an index into the card list.
     */
    private int selectedPosition;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "isBack" argument is treated as false before it is passed to the
            // presenter.
            presenter.setBackAfterDefault(bundle.getBoolean("isBack", false));
            // Cards that arrive inside a PayInfo argument seed the presenter, so rows can show
            // before the load started in onResume finishes.
            PayInfo payInfo = (PayInfo) bundle.getSerializable("payInfo");
            if (payInfo != null) {
                presenter.setCards(payInfo.getBankCards());
            }
        }
        // Runs after the arguments are read, so the adapter already sees any seeded cards when it
        // is attached.
        initViews();
    }

    private void initViews() {
        refreshScrollView.setNeedConsumeTouch(true);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull down switches the mode to pull-from-start and reloads every card. A pull
                // up does nothing.
                refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                presenter.loadCards();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        // The swipe menu has a single red item labelled "删除". Tapping it starts deletion through
        // onItemDelete().
        Menu menu = new Menu(true, true, 0);
        menu.addItem(new MenuItem.Builder().setWidth(200).setBackground(new ColorDrawable(Color.RED)).setDirection(MenuItem.DIRECTION_RIGHT).setText("删除")
                .setTextColor(Color.WHITE).setTextSize(20).build());
        bankList.setMenu(menu);
        bankList.setAdapter(adapter);
        bankList.setOnItemDeleteListener(this);
        // Item 0 of the right-side menu sends the row to onItemDelete with the same position the
        // delete listener would get. Item 0 on the left side does nothing but return 1.
        bankList.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {
            @Override
            public int onMenuItemClick(View view, int position, int index, int direction) {
                switch (direction) {
                    case MenuItem.DIRECTION_RIGHT:
                        switch (index) {
                            case 0:
                                BankCardPage.this.onItemDelete(view, position);
                                return 1;
                            default:
                                return position;
                        }
                    case MenuItem.DIRECTION_LEFT:
                        switch (index) {
                            case 0:
                                return 1;
                            default:
                                return position;
                        }
                    default:
                        return 0;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cards are reloaded on every resume, including the first one, so the list reflects
        // changes made while this page was hidden.
        presenter.loadCards();
        // The dialog is closed by onDataLoaded or onDataError, whichever one the presenter calls.
        LoadingDialog.show(getActivity());
    }

    @OnClick(id = R.id.mybank_btn_add_card)
    public void btnAddClick(View view) {
        // A user whose auth status is "REGISTER" is sent to AuthFragment with type 1 instead of
        // the add-card page. Any other status goes straight to AddBankFragment.
        if (UserSession.getInstance().getUser().getAuthStatus().equals("REGISTER")) {
            Bundle args = new Bundle();
            args.putInt("type", 1);
            AppUtils.startFragment(AuthFragment.class, args);
        } else {
            AppUtils.startFragment(AddBankFragment.class, null);
        }
    }

    @OnClick(id = R.id.mybank_btn_limit)
    public void limitClick(View view) {
        presenter.openQuotas();
    }

    @Override
    public void onDataLoaded() {
        // Both callbacks stop the pull-to-refresh spinner and close the loading dialog, so the UI
        // settles whether the load succeeds or fails.
        refreshScrollView.onRefreshComplete();
        LoadingDialog.dismiss();
        // The add-card button and its two divider lines show only while the card list is empty,
        // and they are hidden once there is at least one card.
        if (presenter.getCards().isEmpty()) {
            addCardButton.setVisibility(View.VISIBLE);
            upLine.setVisibility(View.VISIBLE);
            downLine.setVisibility(View.VISIBLE);
        } else {
            addCardButton.setVisibility(View.GONE);
            upLine.setVisibility(View.GONE);
            downLine.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        // The label is reset before the append; otherwise each load would add the supported banks
        // to the end of the text again.
        typeLabel.setText("平台支持银行: ");
        typeLabel.append(presenter.getSupportBanks());
    }

    @Override
    public void onDataError() {
        LoadingDialog.dismiss();
        refreshScrollView.onRefreshComplete();
    }

    /**
     * Relies on the view and position saved by onItemDelete(). The list position counts header
     * rows, so headers are subtracted to get the card index.
     */
    public void removeSelectedCard() {
        selectedView.findViewById(R.id.bank_select).setVisibility(View.GONE);
        // With one header row, a saved position of 3 removes the card at index 2.
        presenter.getCards().remove(selectedPosition - bankList.getHeaderViewsCount());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemDelete(View view, int position) {
        selectedView = view;
        selectedPosition = position;
        // The same header offset applies here; with no headers, position 0 deletes card 0. The
        // local list is left unchanged until removeSelectedCard runs.
        presenter.deleteCard(presenter.getCards().get(position - bankList.getHeaderViewsCount()).getBankCardId());
    }
}
