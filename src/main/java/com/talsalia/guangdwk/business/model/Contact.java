/*
 * Serializable phone-book contact; only the selected flag carries the Gson Expose annotation,
 * unlike name and phone.
 */
package com.talsalia.guangdwk.business.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 电话簿的联系人
 */
public class Contact implements Serializable {

    public String name;// 联系人姓名
    public String phone;// 电话号码

    @Expose
    public boolean selected;

}
