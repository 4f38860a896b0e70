/*
 * Serializable count of records in one process status, kept with that status's code and display
 * name.
 */
package com.talsalia.guangdwk.business.model;

import java.io.Serializable;

/**
 * 用户的流程状态
 *
 */
public class ProcessStatus implements Serializable {

    public int processStatus;	//流程状态
    public String processStatusName;    //  流程状态名称
    public int value;   // 对应状态的数量

}
