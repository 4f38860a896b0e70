package com.talsalia.guangdwk.imp;

import java.util.ArrayList;

/**
 * 视图接口: the presenters hand their results to the screen through it.
 */
public interface IView {

    void setData(String result);

    void setListData(String params, ArrayList list);

    void setListData2(String params, ArrayList<?> list1, ArrayList<?> list2);
}
