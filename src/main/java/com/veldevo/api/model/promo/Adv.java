/*
 * Serializable advertisement record holding an id, a title, a target link and a picture address.
 * Every setter skips null, so a field that has been set cannot be cleared back to null through its
 * setter. Fields that were never set read as null.
 */
package com.veldevo.api.model.promo;

import java.io.Serializable;

public class Adv implements Serializable {

    private String advId;
    private String advTxt;//标题
    private String destUrl;//跳转链接
    /**
     * Address of the advertisement's image.
     */
    private String picUrl;

    public void setAdvId(String advId) {
        if (advId != null) {
            this.advId = advId;
        }
    }

    public String getAdvId() {
        return advId;
    }

    public void setAdvTxt(String advTxt) {
        if (advTxt != null) {
            this.advTxt = advTxt;
        }
    }

    public String getAdvTxt() {
        return advTxt;
    }

    public void setPicUrl(String picUrl) {
        if (picUrl != null) {
            this.picUrl = picUrl;
        }
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setDestUrl(String destUrl) {
        if (destUrl != null) {
            this.destUrl = destUrl;
        }
    }

    public String getDestUrl() {
        return destUrl;
    }
}
