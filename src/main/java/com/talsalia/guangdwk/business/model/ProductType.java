/*
 * Serializable product category pairing a code with its name.
 */
package com.talsalia.guangdwk.business.model;

import java.io.Serializable;

/**
 * 产品类别
 */
public class ProductType implements Serializable {

    public String code;//编码
    public String name;//名称

}
