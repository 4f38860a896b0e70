/*
 * Serializable user record shared by customers and agents, holding login, identity, address and
 * earnings fields as strings or ints. Payout details live in the cashAccounts list. The two
 * account getters each pick an entry by matching its accountTypeName against a fixed literal. The
 * account and name getters delegate to that lookup, so every one of them returns null when the
 * list is null, empty or has no matching entry.
 */
package com.talsalia.guangdwk.business.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户
 */
public class NewUser implements Serializable {

    public int id;
    public String userToken;
    public String mobile;
    public String password;//登录密码

    public List<CashAccount> cashAccounts;

    //fields for agent
    public String identityCard;//身份证
    public String email;//邮箱

    //代理商的地址
    public String districtId;
    public String cityId;
    public String provinceId;
    public String areaId;
    public String address;

    public String userName;
    public String departmentId;//账号所属部门


    public String realName; //	真实姓名
    public int status;  //状态
    public String balance;  //余额
    public String teamCount;
    public String sumFeeLevelOne;
    public String sumFeeLevelTwo;
    public String sumAchievementFee;
    public String sumCash;
    public String unconfirmedIncome;

    /**
     * 获取支付宝信息
     */
    public CashAccount getAlipay() {
        // An absent or empty list yields null before the loop runs; when several entries share the
        // type name, the first one in list order wins.
        if (cashAccounts == null || cashAccounts.isEmpty()) {
            return null;
        }
        for (CashAccount cashAccount : cashAccounts) {
            if (cashAccount.accountTypeName.equals("支付宝")) {
                return cashAccount;
            }
        }
        return null;
    }

    /**
     * Returns the matched entry's account string, or null when no entry matches.
     */
    public String getAlipayAccount() {
        CashAccount cashAccount = getAlipay();
        if (cashAccount == null) {
            return null;
        }
        return cashAccount.account;
    }

    public String getAlipayName() {
        CashAccount cashAccount = getAlipay();
        if (cashAccount == null) {
            return null;
        }
        return cashAccount.realName;
    }

    /**
     * 获取微信信息
     */
    public CashAccount getWechat() {
        // Same first-match scan as getAlipay, keyed on a different type name literal.
        if (cashAccounts == null || cashAccounts.isEmpty()) {
            return null;
        }
        for (CashAccount cashAccount : cashAccounts) {
            if (cashAccount.accountTypeName.equals("微信")) {
                return cashAccount;
            }
        }
        return null;
    }

    public String getWechatAccount() {
        CashAccount cashAccount = getWechat();
        if (cashAccount == null) {
            return null;
        }
        return cashAccount.account;
    }

    public String getWechatName() {
        CashAccount cashAccount = getWechat();
        if (cashAccount == null) {
            return null;
        }
        return cashAccount.realName;
    }

}
