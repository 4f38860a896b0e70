/*
 * Serializable button spec: a display name paired with a process string.
 */
package com.talsalia.guangdwk.business.model;

import java.io.Serializable;

/**
 * 客户端按钮
 */
public class OrderButton implements Serializable {

    public String name;
    public String process;
}
