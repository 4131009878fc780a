/*
 * Holds the three home page lists: banner ads, new-user products and preferred products. The
 * setters and getters store and return the list references exactly as given, and each list is null
 * until it is set.
 */
package com.veldevo.api.model.index;

import com.veldevo.api.model.product.IProduct;
import com.veldevo.api.model.promo.Adv;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable home page data returned by HomeRequest.getHome.
 */
public class Home implements Serializable {

    private List<Adv> bannerList;//轮播广告
    private List<IProduct> firstUserList;//新手专享
    private List<IProduct> preferenceList;//优选产品

    public void setBannerList(List<Adv> bannerList) {
        this.bannerList = bannerList;
    }

    public List<Adv> getBannerList() {
        return bannerList;
    }

    public void setFirstUserList(List<IProduct> firstUserList) {
        this.firstUserList = firstUserList;
    }

    public List<IProduct> getFirstUserList() {
        return firstUserList;
    }

    public void setPreferenceList(List<IProduct> preferenceList) {
        this.preferenceList = preferenceList;
    }

    public List<IProduct> getPreferenceList() {
        return preferenceList;
    }
}
