/*
 * Serializable payout account record; NewUser scans a list of these, matching on accountTypeName,
 * to find a specific account.
 */
package com.talsalia.guangdwk.business.model;

import java.io.Serializable;

/**
 * 现金账户
 */
public class CashAccount implements Serializable {

    public int id;
    public int accountType;// 账号类型
    public String accountTypeName;// 账号类型名称
    public String realName;// 真实姓名
    public String account;// 账号
}
