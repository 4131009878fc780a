/*
 * Turns one Payment into either a month title row or a payment detail row of a list, depending on
 * the view type the list passes in. A caller sets the row kind with setType, which getViewType
 * reports back, and sets the Payment with setPayment. bindView then builds a holder through
 * InjectProcessor on first use, keeps it in the view tag, and fills its text views from the
 * Payment. The Payment must be set before bindView runs, because both bind methods read it.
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
import com.veldevo.api.model.trade.Payment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One list entry backed by a Payment. The viewType argument picks the row kind: 0 draws the month
 * title and 1 draws the payment row. Any other value returns convertView untouched, which may be
 * null.
 */
public class GatheringDateProvider implements AdapterItem {
    
    /**
     * Row kind reported by getViewType; bindView goes by its own viewType argument and does not
     * read this field.
     */
    private int type;
    private Payment payment;
    /**
     * Formats the payment date as a title of four-digit year and two-digit month, each followed by
     * its Chinese unit character.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy年MM月");
    
    @Override
    public int getViewType() {
        return type;
    }
    
    @Override
    public View bindView(int viewType, View convertView) {
        
        // 0: month title row, 1: payment row
        if (viewType == 0) {
            GatheringDateTitle holder;
            if (convertView == null) {
                holder = new GatheringDateTitle();
                // The holder's LayoutInject and ViewInject annotations name the layout and views
                // that InjectProcessor builds the row from; the same call serves both row kinds.
                convertView = InjectProcessor.injectListViewHolder(holder);
                convertView.setTag(holder);
                
            } else {
                
                holder = (GatheringDateTitle) convertView.getTag();
            }
            bindTitle(holder);
        } else if (viewType == 1){
            GatheringDateItem holder;
            
            if (convertView == null) {
                holder = new GatheringDateItem();
                convertView = InjectProcessor.injectListViewHolder(holder);
                convertView.setTag(holder);
                
            } else {
                
                holder = (GatheringDateItem) convertView.getTag();
            }
            bindItem(holder);
        }
        
        return convertView;
    }
    
    private void bindTitle(GatheringDateTitle holder) {
        
        holder.dateText.setText(dateFormat.format(payment.getPaymentDate()));
    }
    
    private void bindItem(GatheringDateItem holder) {
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(payment.getPaymentDate());
        // Calendar.DATE is the day of the month, so a payment on the 7th shows 7.
        holder.dayText.setText(String.valueOf(calendar.get(Calendar.DATE)));
        
        // The pattern E gives the short weekday name in the default locale; in Chinese that is 星期一
        // and so on, which the replace shortens to 周一, while names in other locales pass through
        // unchanged.
        SimpleDateFormat format = new SimpleDateFormat("E");
        holder.weekNameText.setText(format.format(calendar.getTime()).replaceAll(
                "星期", "周"));
        holder.descText.setText(payment.getDesc());
        // The stored amount is divided by 1000 before formatting, so 1234500 is passed on as
        // 1234.5.
        holder.amountText.setText(AppUtils.formatMoney(payment.getAmount()
                .longValue() / 1000.00));
        
        // Status 0 is the pending state drawn in gray; every other status value counts as paid and
        // is drawn in blue.
        if (payment.getStatus().byteValue() == 0) {
            holder.statusText.setText("待回款");
            holder.statusText.setTextColor(AppUtils.getColor(R.color.PAY_GRAY_CHAR));
            holder.statusText.setBackgroundResource(R.drawable.bg_round_gray_date_item);
        } else {
            holder.statusText.setText("已回款");
            holder.statusText.setTextColor(AppUtils.getColor(R.color.BLUE_THEME));
            holder.statusText.setBackgroundResource(R.drawable.bg_round_blue_date_item);
        }
        
        holder.titleText.setText(payment.getTitle());
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public Payment getPayment() {
        return payment;
    }
    
    public void setPayment(Payment payment) {
        this.payment = payment;
    }
    
    @LayoutInject(layout = R.layout.gathering_date_title)
    public class GatheringDateTitle {
        
        @ViewInject(id = R.id.gathering_date)
        private TextView dateText;
    }
    
    @LayoutInject(layout = R.layout.gathering_date_item)
    public class GatheringDateItem {
        
        @ViewInject(id = R.id.gathering_date_week)
        private TextView dayText;
        @ViewInject(id = R.id.gathering_date_week_name)
        private TextView weekNameText;
        @ViewInject(id = R.id.gathering_date_status)
        private TextView statusText;
        @ViewInject(id = R.id.gathering_date_num)
        private TextView descText;
        @ViewInject(id = R.id.gathering_date_money)
        private TextView amountText;
        @ViewInject(id = R.id.gathering_date_name)
        private TextView titleText;
    }
    
}
