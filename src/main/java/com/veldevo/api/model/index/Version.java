/*
 * Serializable holder for an app update check result: update text, download address, a force flag
 * and a new-version flag. The two String setters ignore null, so a value already stored stays. The
 * Integer setters store null as given.
 */
package com.veldevo.api.model.index;

import java.io.Serializable;

public class Version implements Serializable {

    private String contents;//升级文案
    private String downurl;//下载地址
    private Integer force;//是否强更文件
    private Integer isnew;//是否有新版本

    public void setIsnew(Integer isnew) {
        this.isnew = isnew;
    }

    public Integer getIsnew() {
        return isnew;
    }

    public void setForce(Integer force) {
        this.force = force;
    }

    public Integer getForce() {
        return force;
    }

    public void setDownurl(String downurl) {
        // A null argument leaves the current address unchanged.
        if (downurl != null) {
            this.downurl = downurl;
        }
    }

    public String getDownurl() {
        return downurl;
    }

    public void setContents(String contents) {
        if (contents != null) {
            this.contents = contents;
        }
    }

    public String getContents() {
        return contents;
    }
}
