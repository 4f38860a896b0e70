package com.talsalia.guangdwk.imp;

import java.util.ArrayList;

/**
 * 数据接口: a mode loads its data and answers through one of the callbacks.
 */
public interface IMode {

    void getData(IGetResultCallBack callBack);

    void getListData(IGetResultListCallBack callBack);

    void getListData2(IGetResultListCallBack2 callBack);

    interface IGetResultCallBack {
        void onResult(String result);
    }

    interface IGetResultListCallBack {
        void onResult(String result, ArrayList<?> list);
    }

    interface IGetResultListCallBack2 {
        void onResult(String result, ArrayList<?> list1, ArrayList<?> list2);
    }
}
