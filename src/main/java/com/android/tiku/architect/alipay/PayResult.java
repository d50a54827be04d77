/*
 * Extracts only the status code from a payment result string; the other fields are ignored.
 */
package com.android.tiku.architect.alipay;

import android.text.TextUtils;

/**
 * The string Alipay's PayTask.pay returns: resultStatus={9000};result={...};memo={...}
 */
public class PayResult {

    private static final String KEY_STATUS = "resultStatus={";

    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Only a part that starts with the key and ends with a brace counts, e.g.
        // resultStatus={9000} yields 9000; absent or empty input leaves the status null.
        for (String part : rawResult.split(";")) {
            if (part.startsWith(KEY_STATUS) && part.endsWith("}")) {
                resultStatus = part.substring(KEY_STATUS.length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
