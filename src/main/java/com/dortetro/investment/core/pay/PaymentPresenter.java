/*
 * Runs the payment flow for one product purchase and holds its state between steps for a
 * PaymentView. Callers set productId and amount, then requestPayInfo fetches quotas, coupons,
 * lucky money and bank cards, which this class's own sucess stores before calling onDataLoaded.
 * Once a bank card and an optional coupon are chosen, requestPaySms creates the order and passes
 * its phone to the view. pay then confirms the order with the SMS code, and resendPaySms asks for
 * a new code. Both read the order saved by requestPaySms, so that call must succeed first.
 */
package com.dortetro.investment.core.pay;

import android.text.TextUtils;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.MainFragment;
import com.dortetro.investment.core.invest.PaymentView;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.widget.dialog.LoadingDialog;
import com.veldevo.api.model.promo.UserCoupon;
import com.veldevo.api.model.trade.Order;
import com.veldevo.api.model.trade.PayInfo;
import com.veldevo.api.model.trade.Quota;
import com.veldevo.api.model.user.IBankCard;
import com.veldevo.api.model.user.IUser;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.trade.OrderRequest;
import com.veldevo.api.service.trade.PayInfoRequest;
import com.veldevo.api.service.user.IUserRequest;

import java.lang.reflect.Type;
import java.util.List;

public class PaymentPresenter extends BaseResponseCallback {

    private PaymentView view;

    private PayInfo payInfo;
    private int productId;
    private long amount;

    private List<Quota> quotas;
    private List<UserCoupon> coupons;
    private List<UserCoupon> luckyMoneys;
    private List<IBankCard> bankCards;
    private UserCoupon selectedCoupon;
    private int bankCardId;
    /**
     * Set only by a successful requestPaySms; pay and resendPaySms read its id.
     */
    private Order order;

    /**
     * Held for callers; nothing in this class reads it.
     */
    private boolean enabled = true;

    /**
     * The listener must implement PaymentView; any other DataListener fails this cast at
     * construction.
     */
    public PaymentPresenter(DataListener dataListener) {
        super(dataListener);
        view = (PaymentView) dataListener;
    }

    public void requestPayInfo() {
        //产品id和交易金额查询购买产品所需的限额、优惠券信息
       PayInfoRequest.findByProductIdAndAmount(productId, amount, this);
    }

    public void requestPaySms() {
        // With no coupon selected the coupon id is sent as null; bankCardId and amount are
        // whatever was set last.
        OrderRequest.paysms(productId, (selectedCoupon != null ? selectedCoupon.getUserCouponId() : null), bankCardId, amount, new ResponseCallback() {

            @Override
            public <T> void sucess(Type type, ResponseResult<T> responseResult) {
                if (responseResult.getCode().equals("0")) {
                    if (responseResult.getData() != null && responseResult.getData().getList() != null && !responseResult.getData().getList().isEmpty()) {
                        // Only the first entry of the returned list is used as the order.
                        order = (Order) responseResult.getData().getList().get(0);
                        // A missing or empty phone reaches the view as "", never as null.
                        if (TextUtils.isEmpty(order.getPhone())) {
                            view.setPhone("");
                        } else {
                            view.setPhone(order.getPhone());
                        }
                    } else {
                        view.onDataError();
                        AppUtils.showToast(responseResult.getMessage());
                    }
                } else if (responseResult.getCode().equals("TR00006")) {
                    // The refresh runs on its own callback, and its failure is ignored; the toast
                    // and navigation below do not wait for it.
                    IUserRequest.findUserInfo(new ResponseCallback() {
                        @Override
                        public <T> void sucess(Type type, ResponseResult<T> responseResult) {
                            IUser user = (IUser) responseResult.getData().getList().get(0);
                            if (user != null) {
                                UserSession.getInstance().setUser(user);
                            }
                        }
                        @Override
                        public void error(ResponseError error) {
                        }
                        @Override
                        public boolean isRefreshNeeded() {
                            return false;
                        }
                    });
                    AppUtils.showToast("余额支付成功");
                    view.onDataError();
                    AppUtils.navigateTo(MainFragment.class, null);
                } else {
                    AppUtils.showToast(responseResult.getMessage());
                    view.onDataError();
                }
            }

            @Override
            public void error(ResponseError error) {
                view.onDataError();
                AppUtils.showToast("网络连接失败");
            }

            @Override
            public boolean isRefreshNeeded() {
                return false;
            }
        });
    }

    public void pay(String smsCode) {
        // Needs the order from requestPaySms; smsCode is the code the user received for it.
        OrderRequest.pay(order.getOrderId(), smsCode, new ResponseCallback() {
            @Override
            public <T> void sucess(Type type, ResponseResult<T> responseResult) {
                // The dialog is closed for every server reply; only the network error path below
                // also notifies the view.
                LoadingDialog.dismiss();
                // Code "0" means paid: the cached user in UserSession is updated and the app
                // returns to MainFragment.
                if (responseResult.getCode().equals("0")) {
                    IUserRequest.findUserInfo(new ResponseCallback() {
                        @Override
                        public <T> void sucess(Type type,
                                               ResponseResult<T> responseResult) {
                            IUser user = (IUser) responseResult.getData().getList().get(0);
                            if (user != null) {
                                //更新本地的用户信息数据
                                UserSession.getInstance().setUser(user);
                            }
                        }

                        @Override
                        public void error(ResponseError error) {
                        }

                        @Override
                        public boolean isRefreshNeeded() {
                            return false;
                        }
                    });
                    AppUtils.showToast("支付成功");
                    AppUtils.navigateTo(MainFragment.class, null);
                } else if (responseResult.getCode().equals("TR00009")) {
                    AppUtils.showDialog("提示", responseResult.getMessage(), "取消", "确定", new AppUtils.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            AppUtils.navigateTo(MainFragment.class, null);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    AppUtils.showToast(responseResult.getMessage());
                }
            }

            @Override
            public void error(ResponseError error) {
                AppUtils.showToast("网络连接失败");
                view.onDataError();
            }

            @Override
            public boolean isRefreshNeeded() {
                return false;
            }
        });
    }

    public void resendPaySms() {
        // Both branches show the server's message, so the user sees success or the reason for
        // refusal in the same way.
        OrderRequest.repaysms(order.getOrderId(), new ResponseCallback() {
            @Override
            public <T> void sucess(Type type, ResponseResult<T> responseResult) {
                if (responseResult.getCode().equals("0")) {
                    AppUtils.showToast(responseResult.getMessage());
                } else {
                    AppUtils.showToast(responseResult.getMessage());
                }
            }
            @Override
            public void error(ResponseError error) {
                AppUtils.showToast("网络连接失败");
                view.onDataError();
            }
            @Override
            public boolean isRefreshNeeded() {
                return false;
            }
        });
    }

    @Override
    public <T> void sucess(Type type, ResponseResult<T> responseResult) {
        if (responseResult.getCode().equals("0")) {
            if (responseResult.getData() != null && responseResult.getData().getList() != null && !responseResult.getData().getList().isEmpty()) {
                payInfo = (PayInfo) responseResult.getData().getList().get(0);
                if (payInfo != null) {
                    quotas = payInfo.getQuotas();
                    coupons = payInfo.getCoupons();
                    luckyMoneys = payInfo.getLuckeyMoneys();
                    bankCards = payInfo.getBankCards();
                    view.onDataLoaded();
                } else {
                    view.onDataError();
                    AppUtils.showToast(responseResult.getMessage());
                }
            } else {
                view.onDataError();
                AppUtils.showToast(responseResult.getMessage());
            }
        } else {
            AppUtils.showToast(responseResult.getMessage());
            view.onDataError();
        }
    }

    @Override
    public void error(ResponseError error) {
        // Unlike the inline callbacks, a failed pay-info request shows no toast here.
        view.onDataError();
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public List<Quota> getQuotas() {
        return quotas;
    }

    public List<UserCoupon> getCoupons() {
        return coupons;
    }

    public List<UserCoupon> getLuckyMoneys() {
        return luckyMoneys;
    }

    public List<IBankCard> getBankCards() {
        return bankCards;
    }

    public int getBankCardId() {
        return bankCardId;
    }

    public void setBankCardId(int bankCardId) {
        this.bankCardId = bankCardId;
    }

    public UserCoupon getSelectedCoupon() {
        return selectedCoupon;
    }

    public void setSelectedCoupon(UserCoupon selectedCoupon) {
        this.selectedCoupon = selectedCoupon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
