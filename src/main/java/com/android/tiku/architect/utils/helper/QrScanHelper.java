package com.android.tiku.architect.utils.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.tiku.architect.utils.ActUtils;
import com.android.tiku.architect.utils.LogUtils;

/**
 * A question link, e.g. a scanned code opened as a URI like "...?qid=123", leads to that question's solution.
 */
public class QrScanHelper {

    public static final String KEY_QID = "qid";

    private QrScanHelper() {
    }

    /**
     * Returns the question id carried by the intent's URI, or null when it carries none.
     */
    public static String parseIntent(Context context, Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || !data.isHierarchical()) {
            return null;
        }
        return data.getQueryParameter(KEY_QID);
    }

    public static void launchQrSolutionActivity(Context context, String qid, boolean finish) {
        try {
            ActUtils.toQRSolutionAct(context, Long.parseLong(qid.trim()), finish);
        } catch (NumberFormatException e) {
            LogUtils.w(context, "not a question id: " + qid);
        }
    }
}
