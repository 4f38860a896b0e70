/*
 * Generic serializable page wrapper: one page of results plus the paging counters for the whole
 * result set.
 */
package com.talsalia.guangdwk.business.model;

import java.io.Serializable;
import java.util.List;

/**
 * 列表数据
 */
public class ListData<T> implements Serializable {

    public int pageSize;
    public int pageNo;
    public int totalPage;
    public int totalRecord;
    public List<T> results;
}
