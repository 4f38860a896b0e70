// Stand-in for the Alipay SDK's PayTask (billing): answers unpaid unless a test sets paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Only tests set this; while false every payment fails. */
    public static volatile boolean paid;
    /** The order info of the last pay call. */
    public static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        lastOrderInfo = orderInfo;
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={4000};memo={payment failed};result={}";
    }
}
