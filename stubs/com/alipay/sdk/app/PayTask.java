/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android). The published SDK
 * needs the Alipay wallet app or its web pay page to take a payment; on this host its pay()
 * answers "resultStatus={5000}" (duplicate request) and no test can bring it to a paid answer.
 * This stand-in sends nothing anywhere and answers as a payment the user cancelled
 * (resultStatus 6001). Only a test's own call of setAnswerPaid(true) makes it answer paid
 * (resultStatus 9000); no app code calls it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether pay() answers paid (true) or cancelled (false, the default). */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /**
     * Returns at once, while the published pay() blocks until done.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
