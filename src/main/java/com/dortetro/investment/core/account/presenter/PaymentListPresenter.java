/*
 * Loads the payment list for GatheringDateFragment, with this presenter as its own callback. A
 * code "0" response with a non-empty list is stored in payments and reported through onDataLoaded.
 * A missing or empty list, or any other code, calls onDataError with a toast.
 */
package com.dortetro.investment.core.account.presenter;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.GatheringDateFragment;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.trade.Payment;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.trade.PaymentRequest;

import java.lang.reflect.Type;
import java.util.List;

public class PaymentListPresenter extends BaseResponseCallback {
	
	private GatheringDateFragment view;
	
	private List<Payment> payments;

	public PaymentListPresenter(DataListener view) {
		super(view);
		
		this.view = (GatheringDateFragment) view;
		
	}
	
	public void loadPayments(){
		
		PaymentRequest.getPayment(this);
	}

	@Override
	public <T> void sucess(Type type, ResponseResult<T> result) {
		
		if(result.getCode().equals("0")){
			
			if (result.getData() != null && result.getData().getList() != null && ! result.getData().getList().isEmpty()){
				
				// The list is cast without a check. On a failed load payments keeps its previous
				// value, so getPayments can return stale data or null.
				payments = (List<Payment>) result.getData().getList();
				view.onDataLoaded();
			}else {
				
				view.onDataError();
				AppUtils.showToast("暂无数据");
			}
		}else {
			
			AppUtils.showToast(result.getMessage());
			view.onDataError();
		}
		
	}

	@Override
	public void error(ResponseError error) {
		
		AppUtils.showToast("网络连接错误");
		view.onDataError();
		
	}

	public List<Payment> getPayments() {
		return payments;
	}

	public void setPayments(List<Payment> payments) {
		this.payments = payments;
	}
	
	

}
