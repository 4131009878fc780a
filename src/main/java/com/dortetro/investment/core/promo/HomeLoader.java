package com.dortetro.investment.core.promo;

import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.home.HomeFragment;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.index.Home;
import com.veldevo.api.model.promo.Adv;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.index.HomeRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the home page data for a HomeFragment. The constructor casts the listener, so it must be
 * that type.
 */
public class HomeLoader extends BaseResponseCallback {
    private HomeFragment callback;
    private Home home;
    /**
     * Starts as an empty list so getBanners never returns null. A successful load replaces it
     * with getBannerList, or a new empty list when that is null.
     */
    private List<Adv> banners=new ArrayList<Adv>();
    public HomeLoader(DataListener callback) {
        super(callback);
        this.callback=(HomeFragment) callback;
    }
    public void load(){
        HomeRequest.getHome(this);
    }
    @Override
    public <T> void sucess(Type type, ResponseResult<T> result) {
        if (result.getCode().equals("0")) {
            // Only the first element of the result list is used. No data or an empty list counts
            // as no home.
            home =result.getData()!=null&&result.getData().getList()!=null&&!result.getData().getList().isEmpty()
                    ?(Home)result.getData().getList().get(0):null;
            if (home!=null){
                banners=home.getBannerList()!=null?home.getBannerList():new ArrayList<Adv>();
                callback.onDataLoaded();
            }
            else {
                callback.onDataError();
                AppUtils.showToast("数据异常");
            }
        } else {
            callback.onDataError();
            AppUtils.showToast(result.getMessage());
        }
    }

    @Override
    public void error(ResponseError error) {
        // A network error only notifies the fragment. It shows no toast and does not call the base
        // error handling.
        callback.onDataError();
    }

    public HomeFragment getCallback() {
        return callback;
    }

    public void setCallback(HomeFragment callback) {
        this.callback = callback;
    }

    public Home getHome() {
        return home;
    }

    public void setHome(Home home) {
        this.home = home;
    }

    public List<Adv> getBanners() {
        return banners;
    }
}
