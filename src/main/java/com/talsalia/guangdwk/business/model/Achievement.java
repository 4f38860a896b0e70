/*
 * Serializable record linking an agent id and two string values to an optional NewUser record.
 */
package com.talsalia.guangdwk.business.model;

import java.io.Serializable;

/**
 * 业绩
 */
public class Achievement implements Serializable {

    public String agentId;
    public String value1;
    public String value2;

    public NewUser agent;

}
