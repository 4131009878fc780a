/*
 * Describes one promotion for the activity centre: its name and text, the date it takes effect, an
 * image address and the link opened on tap. The class only holds values, and every field may be
 * null until set.
 */
package com.veldevo.api.model.promo;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable promotion shown in the activity centre.
 */
public class PromoActivity implements Serializable {

    private String name;
    private String description;
    /**
     * The setter and getter pass the same mutable Date instance through. A caller that changes the
     * returned Date also changes this object's date.
     */
    private Date effectiveDate;//生效日期
    private String imgUrl;//图片地址
    private String jumpUrl;//跳转链接

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public Date getEffectiveDate() {
        return effectiveDate;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
