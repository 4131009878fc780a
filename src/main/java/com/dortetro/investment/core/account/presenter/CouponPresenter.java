/*
 * Loads and adds coupons for MyCouponFragment. loadCoupons passes this presenter as the callback,
 * so its result arrives in the sucess and error methods of this class. addCoupon has its own
 * callback and, on code "0", calls loadCoupons again so the list includes the new coupon. Both
 * requests read the user id from UserSession, so a session user must be set before either is
 * called.
 */
package com.dortetro.investment.core.account.presenter;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.MyCouponFragment;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.promo.UserCoupon;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.promo.UserCouponRequest;

import java.lang.reflect.Type;
import java.util.List;

public class CouponPresenter extends BaseResponseCallback {
	
	private MyCouponFragment view;
	
	private List<UserCoupon> coupons;

	public CouponPresenter(DataListener view) {
		super(view);
		
		this.view = (MyCouponFragment) view;
	}
	
	public void loadCoupons(){
		
		UserCouponRequest.findAllCanShowAddInterestCouponByUserId(UserSession.getInstance().getUser().getUserId(), this);
	}
	
	public void addCoupon(String couponCode){
		
		UserCouponRequest.addCoupon(couponCode, UserSession.getInstance().getUser().getUserId(), new ResponseCallback() {
			
			@Override
			public <T> void sucess(Type type, ResponseResult<T> result) {
				
				if(result.getCode().equals("0")){
					
					// Reloading is what sends a successful add to the view: onDataLoaded comes
					// from the following load, not from this callback.
					loadCoupons();
				}else {
					
					AppUtils.showToast(result.getMessage());
				}
				
			}
			
			@Override
			public void error(ResponseError error) {
				
				AppUtils.showToast("网络连接失败");
			}
			
			@Override
			public boolean isRefreshNeeded() {
				
				return false;
			}
		});
	}

	@Override
	public <T> void sucess(Type type, ResponseResult<T> result) {
		
		if(result.getCode().equals("0")){
			
			// A missing or empty list is reported as an error with a toast. coupons then keeps its
			// earlier value, so getCoupons can return a stale list or null.
			if (result.getData() !=null && result.getData().getList() != null && !result.getData().getList().isEmpty()){
				
				coupons = (List<UserCoupon>) result.getData().getList();
				if (coupons  != null){
					
					view.onDataLoaded();
				}else {
					
					AppUtils.showToast("没有优惠券");
					view.onDataError();
				}
			}else {
				
				AppUtils.showToast("没有优惠券");
				view.onDataError();
			}
		}else {
			
			AppUtils.showToast(result.getMessage());
			view.onDataError();
		}
		
	}

	@Override
	public void error(ResponseError error) {
		
		view.onDataError();
		AppUtils.showToast("网络连接失败");
	}

	public List<UserCoupon> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<UserCoupon> coupons) {
		this.coupons = coupons;
	}

}
