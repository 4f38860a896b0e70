/*
 * Serializable pre-order row: customer id, contact name and phone, submit time, status name and
 * commission as a string.
 */
package com.talsalia.guangdwk.business.model;

import java.io.Serializable;

/**
 * 用户-预定单
 *
 */
public class UserPreOrder implements Serializable {

    public int id;//客户ID

    public String contactName;//客户姓名/电话

    public String contactPhone;

    public long createDate;//提交时间

    public String processStatusName;//状态

    public String feeLevelOne; //提成

}
