/*
 * Record of one call entry: the called and calling numbers, call time and type, start and end
 * times, and two price strings, all stored as text.
 */
package com.talsalia.guangdwk.bean;

public class HuJiaobean {

    public String called;
    public String caller;
    public String calltime;
    public String calltype;
    public String endtime;
    public String prefixprice;
    public String price;
    public String starttime;

    public HuJiaobean(String called, String caller, String calltime, String calltype, String endtime, String prefixprice, String price, String starttime) {
        this.called = called;
        this.caller = caller;
        this.calltime = calltime;
        this.calltype = calltype;
        this.endtime = endtime;
        this.prefixprice = prefixprice;
        this.price = price;
        this.starttime = starttime;
    }

    /**
     * Leaves every field null; callers then assign the public fields directly.
     */
    public HuJiaobean() {

    }

}
