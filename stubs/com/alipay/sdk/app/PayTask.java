// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), which no public Maven repository serves.
// No payment is made: every payment answers "cancelled by the user" (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={6001};result={};memo={cancelled}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
