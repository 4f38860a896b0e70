/*
 * Adapter list entry that holds either a province or a city.
 */
package com.talsalia.guangdwk.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 省市项目
 */
public class ProvinceCityItem implements MultiItemEntity {

    public static final int TYPE_PROVINCE = 1;
    public static final int TYPE_CITY = 2;

    @Override
    public int getItemType() {
        // The province check runs first, so an item with both set reports TYPE_PROVINCE; one with
        // neither set reports 0, which matches no declared type.
        if (province != null) {
            return TYPE_PROVINCE;
        }
        if (city != null) {
            return TYPE_CITY;
        }
        return 0;
    }

    public Province province;
    public City city;

}
