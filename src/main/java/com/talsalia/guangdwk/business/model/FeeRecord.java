/*
 * Serializable balance record; fee and creation date arrive as preformatted strings, alongside a
 * type code and order, agent and customer ids.
 */
package com.talsalia.guangdwk.business.model;

import java.io.Serializable;

/**
 * 账户余额记录
 *
 */
public class FeeRecord implements Serializable {

    public int id;
    public String orderId;
    public String typeName;
    public int type;
    public int agentId;
    public int customerId;
    public String fee;
    public String formattedCreateDate;

}
