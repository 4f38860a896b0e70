/*
 * Empty serializable type with no fields or methods of its own.
 */
package com.talsalia.guangdwk.business.model;

import java.io.Serializable;

public class AgentInfo implements Serializable {

}
