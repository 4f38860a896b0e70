/*
 * Serializable order detail: contact name and phone, location ids paired with names down to street
 * or village level, the chosen ProductPackage, and status codes each paired with a display name.
 * It also holds the paid amount as a float, preformatted profit-share strings, and a wrapper of up
 * to two client buttons.
 */
package com.talsalia.guangdwk.business.model;

import java.io.Serializable;

/**
 * 用户下单后的订单详情
 */
public class Order implements Serializable {

    public int id;//订单ID

    public String contactName;

    public String contactPhone;

    //当前所在省市区
    public int provinceId;
    public String provinceName;

    public int cityId;
    public String cityName;

    public int districtId;
    public String districtName;

    public int streetVillageId;
    public String streetVillageName;

    public String address;

    public long createDate;

    public ProductPackage productPackage;

    public String orderStatus;//订单状态码
    public String orderStatusName;//订单状态
    public String payStatus;//支付状态
    public String payStatusName;//支付状态
    public float payAmount;//付款金额
    public String processStatus;//流程状态
    public String processStatusName;//流程状态
    public String formattedFeeLevelOne;//格式化一级分润
    public String formattedFeeLevelTwo;//格式化二级分润
    public String notifyUrl;
    public String orderInfoStr;

    public OrderButtonWrapper buttons;//客户按钮



}
