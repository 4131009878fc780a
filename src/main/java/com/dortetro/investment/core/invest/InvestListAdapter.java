/*
 * Acts as one list row that renders either a quick-filter bar (type 0) or a product card (type 1).
 * It reuses a recycled view through a holder stored in the view's tag. The caller sets the view
 * type, the product and a SelectListener. bindView then builds the holder's layout through
 * InjectProcessor when no view is passed, and fills it. A click on a product card opens the buy
 * page with the product id, and each filter button highlights itself and reports a period code to
 * the listener.
 */
package com.dortetro.investment.core.invest;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.InjectProcessor;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.module.AdapterItem;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.product.IProduct;

/**
 * 投资列表适配器
 */
public class InvestListAdapter implements AdapterItem {

    /**
     * Only read for type 1 rows.
     */
    private IProduct product;
    /**
     * 1 means product card and 0 means quick-filter bar; any other value makes bindView return the
     * given view untouched.
     */
    private int viewType;

    /**
     * Optional: every call on it is null-checked.
     */
    private SelectListener listener;

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public View bindView(int viewType, View view) {
        // A recycled view must come from the same view type, because its tag is cast to that
        // type's holder.
        if(viewType == 1){
            ProductItemHolder holder;
            if(view == null){
                holder = new ProductItemHolder();
                view = InjectProcessor.injectListViewHolder(holder);
                view.setTag(holder);
            }else {
                holder = (ProductItemHolder) view.getTag();
            }
            bindProductItem(holder);
        }else if(viewType == 0){
            FastSelectHolder holder;
            if(view == null){
                holder = new FastSelectHolder();
                view = InjectProcessor.injectListViewHolder(holder);
                view.setTag(holder);
            }else {
                holder = (FastSelectHolder) view.getTag();
            }
            bindFastSelect(holder);
        }

        return view;
    }

    private void bindProductItem(final ProductItemHolder holder){
        // With no product the row is left as it was, so a recycled view keeps the previous row's
        // contents; an empty title likewise keeps the old name.
        if(product == null){
            return;
        }
        if(!TextUtils.isEmpty(product.getTitle())){
            holder.nameView.setText(product.getTitle());
        }
        // Visibility is set in both branches so a recycled row never keeps another product's
        // badge.
        if(product.getAddYield() > 0){
            holder.addView.setVisibility(View.VISIBLE);
            holder.addView.setText("加息");
            holder.addView.append(String.valueOf(product.getAddYield()));
            holder.addView.append("%");
        }else {
            holder.addView.setVisibility(View.GONE);
        }

        holder.percentView.setText(String.valueOf(product.getAnnualYield()));

        // Splits the period into a number and a unit by removing the first unit found, checked as
        // months, then years, then days. For example, "12个月" gives "12" and "个月". When none of
        // these match, both fields keep their earlier text.
        if(product.getFinancialPeriod().contains("个月")){
            holder.monthView.setText(product.getFinancialPeriod().replaceAll("个月",""));
            holder.monthUnitView.setText("个月");
        }else if(product.getFinancialPeriod().contains("年")){
            holder.monthView.setText(product.getFinancialPeriod().replaceAll("年",""));
            holder.monthUnitView.setText("年");
        }else if(product.getFinancialPeriod().contains("天")){
            holder.monthView.setText(product.getFinancialPeriod().replaceAll("天",""));
            holder.monthUnitView.setText("天");
        }
        // The remaining amount is shown divided by 1000 with integer division.
        holder.moneyView.setText(String.valueOf(product.getRemainAmount() / 1000));

        // Reattached on every bind, replacing the recycled row's listener. It reads this item's
        // product field when clicked, reports onProductClick(false) and then opens InvestBuyBar
        // with the product id in the bundle.
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onProductClick(false);
                }
                Bundle bundle = new Bundle();
                bundle.putInt("productId", product.getProductId());
                AppUtils.startFragment(InvestBuyBar.class, bundle);
            }
        });
        // Category 4 shows the icon; INVISIBLE rather than GONE keeps the row's layout the same
        // either way.
        if(product.getCategoryId() == 4){
            holder.newerView.setVisibility(View.VISIBLE);
        }else {
            holder.newerView.setVisibility(View.INVISIBLE);
        }
        // Any status other than PUBLISHING shows the end badge, the same test the detail page uses
        // for its full label.
        if(!product.getStatus().equals("PUBLISHING")){
            holder.endView.setVisibility(View.VISIBLE);
        }else {
            holder.endView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each of the five buttons resets all five to gray, highlights itself and sends its code: 1,
     * 2, 3 and 4 for the three-, six-, twelve- and twelve-plus-month buttons, and 0 for all.
     */
    private void bindFastSelect(final FastSelectHolder holder){
        holder.threeMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFastSelect(holder);
                holder.threeMonthView.setBackgroundResource(R.drawable.bg_rect_blue);
                holder.threeMonthView.setTextColor(AppUtils.getColor(R.color.white));
                if(listener != null){
                    listener.onFastSelect(1);
                }
            }
        });

        holder.sixMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFastSelect(holder);
                holder.sixMonthView.setBackgroundResource(R.drawable.bg_rect_blue);
                holder.sixMonthView.setTextColor(AppUtils.getColor(R.color.white));
                if(listener != null){
                    listener.onFastSelect(2);
                }
            }
        });

        holder.twelveMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFastSelect(holder);
                holder.twelveMonthView.setBackgroundResource(R.drawable.bg_rect_blue);
                holder.twelveMonthView.setTextColor(AppUtils.getColor(R.color.white));
                if(listener != null){
                    listener.onFastSelect(3);
                }
            }
        });

        holder.twelveMonthUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFastSelect(holder);
                holder.twelveMonthUpView.setBackgroundResource(R.drawable.bg_rect_blue);
                holder.twelveMonthUpView.setTextColor(AppUtils.getColor(R.color.white));
                if(listener != null){
                    listener.onFastSelect(4);
                }
            }
        });

        holder.allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFastSelect(holder);
                holder.allView.setBackgroundResource(R.drawable.bg_rect_blue);
                holder.allView.setTextColor(AppUtils.getColor(R.color.white));
                if(listener != null){
                    listener.onFastSelect(0);
                }
            }
        });
    }

    /**
     * Returns every filter button to the gray background and the same fixed text colour, so only
     * the clicked one stays highlighted.
     */
    private void resetFastSelect(FastSelectHolder holder){
        holder.allView.setBackgroundResource(R.drawable.bg_rect_gray);
        holder.threeMonthView.setBackgroundResource(R.drawable.bg_rect_gray);
        holder.sixMonthView.setBackgroundResource(R.drawable.bg_rect_gray);
        holder.twelveMonthView.setBackgroundResource(R.drawable.bg_rect_gray);
        holder.twelveMonthUpView.setBackgroundResource(R.drawable.bg_rect_gray);

        holder.allView.setTextColor(0xffec4e57);
        holder.threeMonthView.setTextColor(0xffec4e57);
        holder.sixMonthView.setTextColor(0xffec4e57);
        holder.twelveMonthView.setTextColor(0xffec4e57);
        holder.twelveMonthUpView.setTextColor(0xffec4e57);
    }

    /**
     * 快速选择器
     */
    @LayoutInject(layout = R.layout.invest_fast_select)
    public class FastSelectHolder {
        /**
         * Filled by InjectProcessor from the layout named in LayoutInject when bindView receives
         * no view.
         */
        @ViewInject(id = R.id.invest_select_three)
        private TextView threeMonthView;
        @ViewInject(id = R.id.invest_select_six)
        private TextView sixMonthView;
        @ViewInject(id = R.id.invest_select_twelve)
        private TextView twelveMonthView;
        @ViewInject(id = R.id.invest_select_twelve_up)
        private TextView twelveMonthUpView;
        @ViewInject(id = R.id.invest_select_all)
        private TextView allView;
    }

    /**
     * 产品条目
     */
    @LayoutInject(layout = R.layout.invest_list_item)
    public class ProductItemHolder {
        /**
         * Filled the same way from the product-card layout.
         */
        @ViewInject(id = R.id.invest_list_item_name)
        private TextView nameView;
        @ViewInject(id = R.id.invest_list_item_add)
        private TextView addView;
        @ViewInject(id = R.id.invest_item_precent)
        private TextView percentView;
        @ViewInject(id = R.id.invest_item_month)
        private TextView monthView;
        @ViewInject(id = R.id.invest_item_month_unit)
        private TextView monthUnitView;
        @ViewInject(id = R.id.invest_item_money)
        private TextView moneyView;

        @ViewInject(id = R.id.invest_item_layout)
        private LinearLayout layoutView;
        @ViewInject(id = R.id.invest_item_newer)
        private ImageView newerView;
        @ViewInject(id = R.id.invest_item_end)
        private ImageView endView;

    }


    /**
     * Chooses which of the two layouts bindView produces.
     */
    public void setType(int viewType) {
        this.viewType = viewType;
    }

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    public void setProduct(IProduct product) {
        this.product = product;
    }

    /**
     * onFastSelect receives the codes 0 to 4 from the filter bar; onProductClick is only called
     * here with false.
     */
    public interface SelectListener {
        void onFastSelect(int type);
        void onProductClick(boolean loaded);
    }
}
