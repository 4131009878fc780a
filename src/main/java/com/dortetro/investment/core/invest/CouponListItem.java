/*
 * Draws one row of a coupon list: a red packet when the type is 1, or an interest-rate coupon when
 * it is 0. The owner calls setType, setCoupon and setSelectable before the adapter calls
 * getViewType and bindView. bindView creates or reuses an annotated view holder, keeps it in the
 * view's tag, and fills it from the current coupon. When the item is selectable, tapping the row
 * opens PaymentView with the coupon and isUse=true. A coupon status of 0 gets the active styling,
 * and any other status gets the muted one.
 */
package com.dortetro.investment.core.invest;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.InjectProcessor;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.module.AdapterItem;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.promo.UserCoupon;

public class CouponListItem implements AdapterItem {

    /**
     * Row kind, returned by getViewType and handed back to bindView. Only 1 and 0 produce a bound
     * row; any other value leaves the view as it was given.
     */
    private int type;
    private UserCoupon coupon;
    /**
     * When false, the row is still drawn, but tapping it does nothing.
     */
    private boolean selectable;

    @Override
    public int getViewType() {
        return type;
    }

    @Override
    public View bindView(int viewType, View view) {
        // 1: 红包, 0: 加息券
        if(viewType == 1){
            RedPackageViewHolder holder = null;
            // A null view means there is no recycled row. The holder is created, InjectProcessor
            // inflates its annotated layout and fills its fields, and the holder is kept in the
            // tag for reuse. A recycled view must have been built for the same viewType, or the
            // cast in the else branch fails.
            if(view == null){
                holder = new RedPackageViewHolder();
                view = InjectProcessor.injectListViewHolder(holder);
                view.setTag(holder);
            } else {
                holder = (RedPackageViewHolder) view.getTag();
            }
            bindRedPackage(holder);
        } else if(viewType == 0){
            CouponViewHolder holder = null;
            // This is the same create-or-reuse pattern as the red packet branch, using the coupon
            // holder and its layout.
            if(view == null){
                holder = new CouponViewHolder();
                view = InjectProcessor.injectListViewHolder(holder);
                view.setTag(holder);
            } else {
                holder = (CouponViewHolder) view.getTag();
            }
            bindCoupon(holder);
        }
        // For any viewType other than 0 or 1, the incoming view is returned unbound, and it may be
        // null.
        return view;
    }

    private void bindRedPackage(RedPackageViewHolder holder){
        // The coupon value is divided by 1000 before it becomes text, so a stored 5000 shows as 5.
        holder.moneyText.setText(String.valueOf(coupon.getCouponValue() / 1000));
        holder.titleText.setText(coupon.getCouponName());
        holder.useText.setText(String.valueOf(coupon.getDescription()));
        // Builds "有效时间:" followed by start-end, using AppUtils.formatDate on both dates. setText
        // clears whatever a recycled view showed before the appends add to it.
        holder.dateText.setText("有效时间:");
        holder.dateText.append(AppUtils.formatDate(coupon.getEffectiveDate().getTime()));
        holder.dateText.append("-");
        holder.dateText.append(AppUtils.formatDate(coupon.getExpireDate().getTime()));
        // The listener is replaced on every bind, so a recycled row always acts for this item. It
        // reads selectable and coupon at tap time, not at bind time.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectable) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isUse", true);
                    bundle.putSerializable("coupon", coupon);
                    AppUtils.navigateTo(PaymentView.class, bundle);
                }
            }
        });
        // Status 0 gets the red title, gray usage text and the normal background. Every other
        // status gets the muted colors and the not-use background. Both branches set the same
        // views, so a recycled row never keeps the previous coupon's look.
        if(coupon.getStatus() == 0) {
            holder.titleText.setTextColor(AppUtils.getColor(R.color.red));
            holder.useText.setTextColor(AppUtils.getColor(R.color.CHAR_GRAY_COLOR));
            holder.background.setBackgroundResource(R.mipmap.bg_red_package);
        } else {
            holder.titleText.setTextColor(AppUtils.getColor(R.color.COUPON_CHAR));
            holder.useText.setTextColor(AppUtils.getColor(R.color.COUPON_CHAR));
            holder.background.setBackgroundResource(R.mipmap.bg_red_package_not_use);
        }
    }

    @LayoutInject(layout = R.layout.red_package_item)
    public class RedPackageViewHolder {

        @ViewInject(id = R.id.red_package_item_money)
        private TextView moneyText;

        @ViewInject(id = R.id.red_package_item_title)
        private TextView titleText;

        @ViewInject(id = R.id.red_package_item_use)
        private TextView useText;

        @ViewInject(id = R.id.red_package_item_date)
        private TextView dateText;

        @ViewInject(id = R.id.red_package_layout)
        private LinearLayout layout;

        @ViewInject(id = R.id.red_package_bg)
        private LinearLayout background;

    }

    private void bindCoupon(CouponViewHolder holder){
        // Shows the addition amount with a trailing "%", then the minimum term as "仅限于N个月以上产品".
        // The per-investment cap from getConditionMoney() is also divided by 1000, so 100000 shows
        // as 100.
        holder.rateText.setText(String.valueOf(coupon.getAddtionAmount()));
        holder.rateText.append("%");
        holder.limitText.setText("仅限于");
        holder.limitText.append(String.valueOf(coupon.getConditionMonth()));
        holder.limitText.append("个月以上产品");
        holder.limitMoneyText.setText("单笔投资上限");
        holder.limitMoneyText.append(String.valueOf(coupon.getConditionMoney() / 1000));
        holder.dateText.setText("有效日期:");
        holder.dateText.append(AppUtils.formatDate(coupon.getEffectiveDate().getTime()));
        holder.dateText.append("-");
        holder.dateText.append(AppUtils.formatDate(coupon.getExpireDate().getTime()));
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectable) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isUse", true);
                    bundle.putSerializable("coupon", coupon);
                    AppUtils.navigateTo(PaymentView.class, bundle);
                }
            }
        });
        if(coupon.getStatus() == 0) {
            holder.rateText.setTextColor(AppUtils.getColor(R.color.BLUE_THEME));
            holder.typeText.setTextColor(AppUtils.getColor(R.color.BLUE_THEME));
            holder.limitText.setTextColor(AppUtils.getColor(R.color.CHAR_BLACK_COLOR));
            holder.limitMoneyText.setTextColor(AppUtils.getColor(R.color.COUPON_CHAR));
            holder.dateText.setTextColor(AppUtils.getColor(R.color.COUPON_CHAR));
            // INVISIBLE, not GONE, so the used marker keeps its space and the row layout does not
            // shift between the two states.
            holder.usedText.setVisibility(View.INVISIBLE);
        } else {
            holder.usedText.setVisibility(View.VISIBLE);
            holder.rateText.setTextColor(AppUtils.getColor(R.color.COUPON_USED_CHAR));
            holder.typeText.setTextColor(AppUtils.getColor(R.color.COUPON_USED_CHAR));
            holder.limitText.setTextColor(AppUtils.getColor(R.color.COUPON_USED_CHAR));
            holder.limitMoneyText.setTextColor(AppUtils.getColor(R.color.COUPON_USED_CHAR));
            holder.dateText.setTextColor(AppUtils.getColor(R.color.COUPON_USED_CHAR));
        }
    }

    @LayoutInject(layout = R.layout.coupon_item)
    public class CouponViewHolder{

        @ViewInject(id = R.id.coupon_item_Integral)
        private TextView rateText;

        @ViewInject(id = R.id.coupon_item_limit)
        private TextView limitText;

        @ViewInject(id = R.id.coupon_item_limit_money)
        private TextView limitMoneyText;

        @ViewInject(id = R.id.coupon_item_date)
        private TextView dateText;

        @ViewInject(id = R.id.coupon_item_layout)
        private LinearLayout layout;

        @ViewInject(id = R.id.coupon_item_used)
        private TextView usedText;

        @ViewInject(id = R.id.coupon_item_type)
        private TextView typeText;

    }

    /**
     * Set this before the item reaches the adapter. SelectDiscountFragment passes the same value
     * as its presenter type, so bindView picks the matching holder.
     */
    public void setType(int type){
        this.type = type;
    }

    public void setCoupon(UserCoupon coupon){
        this.coupon = coupon;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

}
