/*
 * Serializable district record that keeps the ids of both its city and its province.
 */
package com.talsalia.guangdwk.business.model;

import java.io.Serializable;

/**
 * 区县
 *
 */
public class District implements Serializable {

    public int id;
    public String name ;
    public int cityId;
    public int provinceId;

}
