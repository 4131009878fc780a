/*
 * Loads one product's detail and tracks the amount the user plans to invest, along with the
 * expected return. After loadDetail succeeds, investment starts at the product's minimum.
 * increaseInvestment, decreaseInvestment and setInvestment then move it within the product's
 * minimum and maximum and recompute yield. Those methods read product, so they work only after a
 * successful load.
 */
package com.dortetro.investment.core.pay;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.invest.InvestDetailFragment;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.product.IProduct;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.product.IProductRequest;

import java.lang.reflect.Type;

public class ProductDetailPresenter extends BaseResponseCallback {
    private InvestDetailFragment view;
    private int productId;

    private IProduct product;
    /**
     * Stored at 1000 times the value setInvestment receives, since setInvestment multiplies by
     * 1000 and the yield formula divides by 1000.0.
     */
    private long investment; // 购买金额
    private String yield; // 计算出来的预计收益
    private long serviceTime; //  服务器时间

    public ProductDetailPresenter(DataListener listener) {
        super(listener);
        view = (InvestDetailFragment) listener;
    }

    public void loadDetail() {
        IProductRequest.proDetailInfo(productId, this);
    }

    @Override
    public <T> void sucess(Type type, ResponseResult<T> result) {
        // Server time is read before the code check, so even a rejected reply updates it.
        serviceTime = result.getServicetime();
        if (result.getCode().equals("0")) {
            if (result.getData() == null || result.getData().getList() == null || result.getData().getList().isEmpty()) {
                view.onDataError();
                AppUtils.showToast(result.getMessage());
            } else {
                // get product detail result.
                product = (IProduct) result.getData().getList().get(0);
                if (product != null) {
                    // Each successful load resets the amount to the minimum, dropping any earlier
                    // choice; yield is not recomputed here.
                    investment = getProduct().getMinInvestment();
                    // sucess
                    view.onDataLoaded();
                } else {
                    view.onDataError();
                    AppUtils.showToast(result.getMessage());
                }
            }
        } else {
            AppUtils.showToast(result.getMessage());
            view.onDataError();
        }
    }

    public void increaseInvestment() {
        investment += product.getIncreaseInvestment();
        // Clamped at the top with a toast. Reaching the maximum exactly also shows the toast,
        // because the test is >=.
        if (investment >= product.getMaxInvestment()) {
            investment = product.getMaxInvestment();
            AppUtils.showToast("已经最多了");
        }
        // Yield is (investment / 1000) × (annual rate / 100) / 365 × days. For an investment of
        // 5,000,000, a rate of 8 and 90 days: 5000 × 0.08 = 400, then / 365 ≈ 1.0959, then × 90 ≈
        // 98.63 before formatMoney.
        yield = AppUtils.formatMoney(((investment / 1000.0) * (product.getAnnualYield().floatValue() / 100)) / 365 * product.getFinancialPeriodDay());
    }

    public void decreaseInvestment() {
        investment -= product.getIncreaseInvestment();
        // The lower clamp shows no toast, unlike the upper one.
        if (investment <= product.getMinInvestment()) {
            investment = product.getMinInvestment();
        }
        yield = AppUtils.formatMoney(((investment / 1000.0) * (product.getAnnualYield().floatValue() / 100)) / 365 * product.getFinancialPeriodDay());
    }

    @Override
    public void error(ResponseError error) {
        view.onDataError();
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public IProduct getProduct() {
        return product;
    }

    public long getInvestment() {
        return investment;
    }

    public void setInvestment(long investment) {
        // Input is scaled by 1000 before the comparison, so 5000 becomes 5,000,000. Values out of
        // range are clamped with a toast, and yield is then recomputed from the stored amount.
        long inv = investment * 1000L;
        if (inv < product.getMinInvestment()) {
            inv = product.getMinInvestment();
            AppUtils.showToast("不能小于起投金额");
        } else if (inv > product.getMaxInvestment()) {
            inv = product.getMaxInvestment();
            AppUtils.showToast("已经最多了");
        }
        this.investment = inv;
        updateYield();
    }

    public void updateYield() {
        yield = AppUtils.formatMoney(((investment / 1000.0) * (product.getAnnualYield().floatValue() / 100)) / 365 * product.getFinancialPeriodDay());
    }


    public String getYield() {
        return yield;
    }

    public void setYield(String yield) {
        this.yield = yield;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(long serviceTime) {
        this.serviceTime = serviceTime;
    }
}
