package com.veldevo.api.model.product;

import java.io.Serializable;

/**
 * Serializable product category; the app reads none of its fields.
 */
public class ICategory implements Serializable {
}
