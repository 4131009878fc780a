/*
 * Holds the whole city tree as top-level ICity nodes, along with a version string for that data.
 */
package com.veldevo.api.model.user;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable city tree with its version.
 */
public class IResCitys implements Serializable {

    /**
     * An opaque string that is compared as it stands, not parsed as a number.
     */
    private String version;//城市数据版本
    private List<ICity> list;

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setList(List<ICity> list) {
        this.list = list;
    }

    public List<ICity> getList() {
        return list;
    }
}
