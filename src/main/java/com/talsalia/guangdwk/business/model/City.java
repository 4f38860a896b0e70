/*
 * Serializable city record tied to its province by provinceId, carrying a phone string.
 */
package com.talsalia.guangdwk.business.model;

import java.io.Serializable;

/**
 * 市
 *
 */
public class City implements Serializable {

    public int id;
    public String name ;
    public int provinceId;
    public String customerPhone;

}
