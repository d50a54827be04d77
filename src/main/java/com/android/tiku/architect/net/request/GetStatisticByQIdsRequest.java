/*
 * Builds a GET for answer statistics on a set of questions. The private idsToString joins the ids
 * into one comma list, which is sent with the passport token.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;
import com.android.tiku.architect.utils.UserHelper;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetStatisticByQIdsRequest extends BaseEduRequest {
    private long[] qIds;

    /**
     * The array is kept by reference and read only when getParams runs.
     */
    public GetStatisticByQIdsRequest(long[] qIds) {
        this.qIds = qIds;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getStatisticUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        // Unlike most requests here, this passes the application object itself to getUserPassport
        // rather than its getApplicationContext.
        params.add(new BasicNameValuePair("edu24ol_token", UserHelper.getUserPassport(BaseApplication.getInstance())));
        params.add(new BasicNameValuePair("question_ids", idsToString()));
        return params;
    }

    /**
     * A comma follows every id but the last, so {5, 7, 9} gives "5,7,9", one id gives "5" and an
     * empty array gives ""; a null array throws NullPointerException at qIds.length.
     */
    private String idsToString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < qIds.length; i++) {
            stringBuilder.append(String.valueOf(qIds[i]));
            if (i < qIds.length - 1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }
}
