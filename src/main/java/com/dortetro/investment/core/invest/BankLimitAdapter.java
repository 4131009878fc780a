/*
 * Represents one row of the bank limit list, either the title header (view type 0) or one bank's
 * quota (view type 1). bindView reuses convertView when the list passes one back. Otherwise it
 * inflates a new holder through InjectProcessor and stores the holder as the view's tag, so later
 * calls can get it back. The setters must run before the row is bound, because bindItem reads
 * quota and iconRes directly.
 */
package com.dortetro.investment.core.invest;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.InjectProcessor;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.module.AdapterItem;
import com.veldevo.api.model.trade.Quota;

public class BankLimitAdapter implements AdapterItem {
    private int viewType;
    private Quota quota;
    private int iconRes;
    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public View bindView(int viewType, View convertView) {
        // The viewType argument picks the layout, not the field. Any value other than 0 or 1
        // returns convertView unchanged.
        if (viewType==0){
            TitleHolder holder;
            if (convertView == null) {
                holder = new TitleHolder();
                convertView = InjectProcessor.injectListViewHolder(holder);
                convertView.setTag(holder);
            } else {
                // The tag cast holds only if the list recycles a view into a row of the same type.
                holder = (TitleHolder) convertView.getTag();
            }
            bindTitle(holder);
        }
        else if (viewType==1){
            ItemHolder holder;
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = InjectProcessor.injectListViewHolder(holder);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            bindItem(holder);
        }
        return convertView;
    }

    private void bindItem(ItemHolder holder) {
        // The quota's single and per-day limits are shown as given. iconRes must be a drawable
        // resource id.
        holder.bankName.setText(quota.getBankName());
        holder.bankMoney.setText(quota.getOnce());
        holder.bankDayMoney.setText(quota.getOneDay());
        holder.bankIcon.setImageResource(iconRes);
    }

    /**
     * The title layout has no changing fields, so nothing is bound.
     */
    private void bindTitle(TitleHolder holder) {
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public Quota getQuota() {
        return quota;
    }

    public void setQuota(Quota quota) {
        this.quota = quota;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
    @LayoutInject(layout = R.layout.bank_limit_title)
    public class TitleHolder {

    }
    @LayoutInject(layout = R.layout.bank_limit_context)
    public class ItemHolder {
        @ViewInject(id = R.id.bank_limit_bank_name)
        private TextView bankName;
        @ViewInject(id = R.id.bank_limit_bank_money)
        private TextView bankMoney;
        @ViewInject(id = R.id.bank_limit_bank_day_money)
        private TextView bankDayMoney;
        @ViewInject(id = R.id.bank_limit_bank_icon)
        private ImageView bankIcon;
    }
}
