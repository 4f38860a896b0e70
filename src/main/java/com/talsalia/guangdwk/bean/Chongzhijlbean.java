/*
 * Simple record of a phone number, time, type and type name, filled either through the
 * four-argument constructor or field by field after the empty one.
 */
package com.talsalia.guangdwk.bean;

public class Chongzhijlbean {
    public String phone;
    public String time;
    public String type;
    public String typename;


    public Chongzhijlbean(String phone, String time, String type, String typename) {
        this.phone = phone;
        this.time = time;
        this.type = type;
        this.typename = typename;
    }

    public Chongzhijlbean() {

    }
}
