/*
 * A node in the city tree whose children are ICity nodes of the same type, so cities, districts
 * and areas nest to any depth.
 */
package com.veldevo.api.model.user;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable city tree node: city, district or area, each with its children in list.
 */
public class ICity implements Serializable {

    private Integer cityId;
    private String name;
    /**
     * Nothing marks a leaf. Treat both null and an empty list as having no children.
     */
    private List<ICity> list;//下级地区

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setList(List<ICity> list) {
        this.list = list;
    }

    public List<ICity> getList() {
        return list;
    }
}
