/*
 * Serializable system parameter: a code and name with a raw value and a display value.
 */
package com.talsalia.guangdwk.business.model;

import java.io.Serializable;

/**
 * 系统参数
 */
public class SystemParam implements Serializable {

    public int id;
    public String name ;
    public String code;
    public String paramValue;//参数值
    public String paramValueDisplay;//参数展示值

}
