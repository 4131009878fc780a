/*
 * Turns one Transaction into a list row for MultiTypeAdapter and reuses the row's ViewHolder
 * through the view tag. A transaction must be set before bindView runs, since binding reads its
 * trading time, type and amount.
 */
package com.dortetro.investment.core.account;

import android.view.View;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.InjectProcessor;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.module.AdapterItem;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.trade.Transaction;

public class TransactionItem implements AdapterItem {
    private Transaction transaction;
    
    @Override
    public int getViewType() {
        // Must stay below the view type count of 2 that TransactionFragment sets on the adapter.
        return 1;
    }
    
    @Override
    public View bindView(int viewType, View convertView) {
        ViewHolder holder = null;
        // A new row is inflated and injected only when the list offers no view to recycle;
        // recycled rows already carry their holder in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = InjectProcessor.injectListViewHolder(holder);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindViewHolder(holder);
        
        return convertView;
    }
    
    private void bindViewHolder(ViewHolder holder) {
        holder.timeTv.setText(AppUtils.formatDate(transaction.getTradingTime().getTime()));
        holder.typeTv.setText(transaction.getType());
        // The amount is taken with longValue and divided by 1000.0 before formatting, so 123456
        // becomes 123.456 before formatAmount.
        holder.moneyTv.setText(AppUtils.formatAmount(transaction.getAmount().longValue() / 1000.0));
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }
    
    @LayoutInject(layout = R.layout.transaction_item)
    public class ViewHolder {
        @ViewInject(id = R.id.transaction_item_time)
        private TextView timeTv;
        @ViewInject(id = R.id.transaction_item_type)
        private TextView typeTv;
        @ViewInject(id = R.id.transaction_item_money)
        private TextView moneyTv;
    }
}
