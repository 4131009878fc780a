/*
 * Fetches the full list of promotion activities for an ActivityCenterFragment. load sends the
 * request. When the code is "0" and a list is present, sucess keeps it and calls onDataLoaded.
 * Other codes, a null list and request errors end in onDataError.
 */
package com.dortetro.investment.core.promo;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.home.ActivityCenterFragment;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.promo.PromoActivity;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.promo.PromoActivityRequest;

import java.lang.reflect.Type;
import java.util.List;

public class PromoActivityLoader extends BaseResponseCallback {
    private List<PromoActivity> promoActivities;
    private ActivityCenterFragment callback;
    public PromoActivityLoader(DataListener callback) {
        super(callback);
        this.callback=(ActivityCenterFragment)callback;
    }
    public void load(){
        PromoActivityRequest.findAllActivity(this);
    }
    @Override
    public < T > void sucess(Type type, ResponseResult<T> result) {
        if (result.getCode().equals("0")) {
            // The whole list is kept, so an empty list still counts as loaded, and no single
            // element is picked out.
            promoActivities = (List<PromoActivity>)result.getData().getList();
            if (promoActivities!=null){
                callback.onDataLoaded();
            }
            else {
                callback.onDataError();
            }
        } else {
            AppUtils.showToast(result.getMessage());
            callback.onDataError();
        }
    }

    @Override
    public void error(ResponseError error) {
        // The base class handles the error first, and the fragment is told afterwards.
        super.error(error);
        callback.onDataError();
    }

    public List<PromoActivity> getPromoActivities() {
        return promoActivities;
    }
}
