package com.dortetro.investment.core.account.presenter;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.account.FeedbackFragment;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.user.ISuggestRequest;

import java.lang.reflect.Type;

/**
 * Sends feedback. The content comes from feedback() and the type from setType().
 */
public class FeedbackPresenter extends BaseResponseCallback {
	
	private FeedbackFragment view;
	private String type;
	
	/**
	 * Call this before feedback(). Otherwise the type sent is null or the previous value.
	 */
	public void setType(String type){
		
		this.type = type;
	}

	public FeedbackPresenter(DataListener view) {
		super(view);
		
		this.view = (FeedbackFragment) view;
	}
	
	public void feedback(String content){
		
		ISuggestRequest.feedback(content, type, this);		
	}

	@Override
	public <T> void sucess(Type type, ResponseResult<T> result) {
		
		// Success shows the message and leaves the page. Any other code only shows the message and
		// the view is not told.
		if (result.getCode().equals("0")){
			
			AppUtils.showToast(result.getMessage());
			AppUtils.goBack();
		}else {
			
			AppUtils.showToast(result.getMessage());
		}
		
	}

	@Override
	public void error(ResponseError error) {
		
		// A network error reaches the view with no toast.
		view.onDataError();
	}

}
