/*
 * Serializable holder for two OrderButton slots, either of which stays null unless it is set.
 */
package com.talsalia.guangdwk.business.model;

import java.io.Serializable;

/**
 * EntityBeans for 用户平台按钮列表对象
 */
public class OrderButtonWrapper implements Serializable {

    public OrderButton button1;

    public OrderButton button2;


}
