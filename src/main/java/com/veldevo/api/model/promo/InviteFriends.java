/*
 * Carries an invite-friends share campaign from the API to its callers: the share title and text,
 * a share link without query parameters, and the award rate. Every field is a nullable wrapper
 * that is set and read only through its plain accessor pair, with no checks.
 */
package com.veldevo.api.model.promo;

import java.io.Serializable;

/**
 * Serializable invite-friends campaign: share texts and the award percent.
 */
public class InviteFriends implements Serializable {

    private String title;//分享标题
    private String content;//分享内容
    private String wapUrl;//分享链接,不带参数
    /**
     * A whole-number percentage, so 5 means 5 percent. A null value means the reply carried no
     * rate, not a rate of zero.
     */
    private Integer awardPercent;//奖励比例(%)

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public void setAwardPercent(Integer awardPercent) {
        this.awardPercent = awardPercent;
    }

    public Integer getAwardPercent() {
        return awardPercent;
    }
}
