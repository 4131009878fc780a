/*
 * A MultiTypeAdapter row for one investment record. bindView reuses the recycled view when there
 * is one: the first time it builds a holder, lets InjectProcessor inflate the holder's annotated
 * layout and fill its fields, and stores the holder as the view's tag. Later calls read that tag
 * back. bindHolder then writes the record's text, a click handler that opens
 * TreasureDetailFragment with the record's orderId, and the status icon.
 */
package com.dortetro.investment.core.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.InjectProcessor;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.module.AdapterItem;
import com.dortetro.investment.utils.CommonUtils;
import com.veldevo.api.model.product.IProRecord;

public class TreasureItem implements AdapterItem {

    /**
     * This must be set with setRecord before the adapter binds the row, since bindHolder reads it
     * without a check.
     */
    private IProRecord record;

    @Override
    public int getViewType() {
        // Every row of this kind reports view type 0.
        return 0;
    }

    @Override
    public View bindView(int viewType, View convertView) {
        TreasureItemViewHolder holder;
        // A null convertView means a fresh row. Otherwise the holder saved in the tag is reused,
        // so the view is not inflated again.
        if (convertView == null) {
            holder = new TreasureItemViewHolder();
            convertView = InjectProcessor.injectListViewHolder(holder);
            convertView.setTag(holder);
        } else {
            holder = (TreasureItemViewHolder) convertView.getTag();
        }
        bindHolder(holder);

        return convertView;
    }
    private void bindHolder(TreasureItemViewHolder holder){
        holder.titleText.setText(record.getTitle());
        holder.startDateText.setText("起息日期:");
        holder.startDateText.append(record.getStartDate());
        holder.expectIncomeText.setText("待收收益:");
        // Amounts are in thousandths here too. For example, 1500 becomes 1.5, which is formatted
        // and then given the 元 suffix.
        holder.expectIncomeText.append(CommonUtils.formatMoney(record.getExpectIncome() / 1000.00));
        holder.expectIncomeText.append("元");
        holder.investmentText.setText("投资金额:");
        holder.investmentText.append(CommonUtils.formatMoney(record.getInvestment()/1000.00));
        holder.investmentText.append("元");
        holder.dueDateText.setText("结束时间:");
        holder.dueDateText.append(record.getDueDate());

        // The listener is replaced on every bind, so a recycled row opens the record it currently
        // shows rather than an earlier one.
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putInt("orderId",record.getOrderId());
                CommonUtils.startFragment(TreasureDetailFragment.class,data);
            }
        });

        // Only REPAYMENT and END show a type icon; other statuses clear a recycled row's icon.
        if(record.getStatus().equals("REPAYMENT")){
            holder.typeImage.setImageResource(R.mipmap.icon_mytreasure_status_mid);
        }else if(record.getStatus().equals("END")){
            holder.typeImage.setImageResource(R.mipmap.icon_mytreasure_status_end);
        }else {
            holder.typeImage.setImageDrawable(null);
        }
    }

    public IProRecord getRecord() {
        return record;
    }

    public void setRecord(IProRecord record) {
        this.record = record;
    }

    @LayoutInject(layout = R.layout.treasure_list_item)
    public class TreasureItemViewHolder {
        @ViewInject(id = R.id.treasure_title)
        private TextView titleText;
        @ViewInject(id = R.id.treasure_money)
        private TextView startDateText;
        @ViewInject(id = R.id.treasure_earnings)
        private TextView expectIncomeText;
        @ViewInject(id = R.id.treasure_date)
        private TextView dueDateText;
        @ViewInject(id = R.id.treasure_detail)
        private RelativeLayout detailLayout;
        @ViewInject(id = R.id.treasure_type)
        private ImageView typeImage;
        @ViewInject(id = R.id.treasure_put_money)
        private TextView investmentText;
    }
}
