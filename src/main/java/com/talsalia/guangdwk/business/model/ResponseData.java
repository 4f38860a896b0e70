package com.talsalia.guangdwk.business.model;

import java.io.Serializable;

/**
 * EntityBeans for 用户平台网络请求返回的数据
 */
public class ResponseData<T> implements Serializable {

    /**
     * T is chosen per call through a Gson TypeToken; result and code are separate fields.
     */
    public String code; // 编码
    public T data; // 数据
    public String reason; // 请求结果
    public boolean result; // 结果

}
