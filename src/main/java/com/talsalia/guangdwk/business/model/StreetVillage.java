/*
 * Serializable street or village record keeping the ids of its district, city and province.
 */
package com.talsalia.guangdwk.business.model;

import java.io.Serializable;

/**
 * 小区
 *
 */
public class StreetVillage implements Serializable {

    public int id;
    public String name ;

    public int provinceId;
    public int cityId;
    public int districtId;

}
