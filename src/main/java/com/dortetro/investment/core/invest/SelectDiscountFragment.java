/*
 * Lets the user choose a discount for a payment. Two tabs switch between interest-rate coupons
 * (type 0) and red packets (type 1), and a separate button pays without any discount. The amount
 * and PayInfo come from the fragment arguments and are handed to CouponPresenter, which holds both
 * lists and the current type. onDataLoaded rebuilds every row from the presenter's list for that
 * type. It runs after setup and after each tab switch, and it is also the presenter's DataListener
 * callback. Tapping a row or the no-discount button opens PaymentView.
 */
package com.dortetro.investment.core.invest;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.OnClick;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.pay.CouponPresenter;
import com.dortetro.investment.core.module.AdapterItem;
import com.dortetro.investment.core.module.MultiTypeAdapter;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.promo.UserCoupon;
import com.veldevo.api.model.trade.PayInfo;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(layout = R.layout.select_discount)
public class SelectDiscountFragment extends BaseFragment implements DataListener {

    @ViewInject(id = R.id.pull_refresh_list)
    private ListView listView;

    @ViewInject(id = R.id.select_discount_btn_coupon)
    private TextView couponTab;

    @ViewInject(id = R.id.select_discount_btn_red)
    private TextView redTab;

    private MultiTypeAdapter adapter;

    private List<AdapterItem> items = new ArrayList<>();

    private CouponPresenter presenter = new CouponPresenter(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, the presenter keeps its own defaults. With arguments, a missing
        // "money" key reads as 0 and a missing "payInfo" as null.
        if(bundle != null){
            presenter.setAmount(bundle.getLong("money"));
            presenter.setPayInfo((PayInfo)bundle.getSerializable("payInfo"));
        }
        initView();
    }

    private void initView(){
        adapter = new MultiTypeAdapter();
        adapter.setItems(items);
        adapter.setViewTypeCount(2);
        listView.setAdapter(adapter);
        // 没有加息券时默认显示红包
        if(presenter.getCoupons().isEmpty()) {
            presenter.setType((byte) 1);
            couponTab.setBackgroundColor(AppUtils.getColor(R.color.white));
            couponTab.setTextColor(AppUtils.getColor(R.color.CHAR_BLACK_COLOR));
            redTab.setBackgroundColor(AppUtils.getColor(R.color.BLUE_THEME));
            redTab.setTextColor(AppUtils.getColor(R.color.white));
        }
        // Fills the list straight away from whatever the presenter already holds for the chosen
        // type.
        onDataLoaded();
    }

    @OnClick(id = R.id.select_discount_btn_coupon)
    public void couponClick(View view){
        // The chosen tab gets a blue background with white text, and the other tab white with
        // black text. The list is then rebuilt for type 0.
        presenter.setType((byte) 0);
        couponTab.setBackgroundColor(AppUtils.getColor(R.color.BLUE_THEME));
        couponTab.setTextColor(AppUtils.getColor(R.color.white));
        redTab.setBackgroundColor(AppUtils.getColor(R.color.white));
        redTab.setTextColor(AppUtils.getColor(R.color.CHAR_BLACK_COLOR));
        onDataLoaded();
    }

    @OnClick(id = R.id.select_discount_btn_red)
    public void redClick(View view){
        // Mirror of couponClick: this selects type 1 and rebuilds the list with red packets.
        presenter.setType((byte) 1);
        couponTab.setBackgroundColor(AppUtils.getColor(R.color.white));
        couponTab.setTextColor(AppUtils.getColor(R.color.CHAR_BLACK_COLOR));
        redTab.setBackgroundColor(AppUtils.getColor(R.color.BLUE_THEME));
        redTab.setTextColor(AppUtils.getColor(R.color.white));
        onDataLoaded();
    }

    @OnClick(id = R.id.select_discount_btn)
    public void notuseClick(View view){
        // Uses the same keys as a row tap in CouponListItem, but with isUse false and no coupon.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isUse",false);
        bundle.putSerializable("coupon",null);
        AppUtils.navigateTo(PaymentView.class,bundle);
    }

    @Override
    public void onDataLoaded() {
        // Rows are rebuilt from scratch each time. Type 1 reads getLuckyMoneys and any other type
        // reads getCoupons. Each item's type matches the list it came from, so CouponListItem
        // binds the right holder.
        items.clear();
        if(presenter.getType() == 1) {
            for (UserCoupon coupon : presenter.getLuckyMoneys()) {
                CouponListItem item = new CouponListItem();
                item.setType(1);
                item.setCoupon(coupon);
                // Every row here is selectable, so tapping any row leads to PaymentView with that
                // coupon.
                item.setSelectable(true);
                items.add(item);
            }
        } else {
            for (UserCoupon coupon : presenter.getCoupons()) {
                CouponListItem item = new CouponListItem();
                item.setType(0);
                item.setCoupon(coupon);
                item.setSelectable(true);
                items.add(item);
            }
        }
        // The list and the adapter are attached again after every rebuild, and then the change is
        // announced.
        adapter.setItems(items);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataError() {
        // Only shows the "网络连接错误" toast; the tabs and rows stay as they were.
        AppUtils.showToast("网络连接错误");
    }

}
