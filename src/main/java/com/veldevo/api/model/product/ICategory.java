/*
 * Category id and name with getters only; nothing here sets them, so both may be null.
 */
package com.veldevo.api.model.product;

import java.io.Serializable;

/**
 * Serializable product category, as findSearchCategories lists it.
 */
public class ICategory implements Serializable {

    private Integer categoryId;
    private String name;

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }
}
