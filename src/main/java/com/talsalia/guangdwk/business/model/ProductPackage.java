package com.talsalia.guangdwk.business.model;

import java.io.Serializable;

/**
 * 产品套餐
 */
public class ProductPackage implements Serializable {

    public int id;//套餐id
    public String name;//套餐名
    public String description;//说明
    public String timeLimit;//有效期
    public String productContent;
    /**
     * Prices and achievementFee are ints, while eachYearPriceValue stays text.
     */
    public int priceValue;//现价
    public String eachYearPriceValue;//年均
    public int achievementFee;//业绩金额
    public int discountPriceValue;//折扣价值
    public int status;//状态
    public String displayContent;//展示内容

}
