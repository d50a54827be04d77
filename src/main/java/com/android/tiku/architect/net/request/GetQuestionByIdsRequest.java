/*
 * Builds a GET that fetches many questions at once by id within one box.
 * ExerciseDataConverter.idsToString joins the ids into one value, and the passport token is read
 * from the application context when the parameters are built.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.dataconverter.ExerciseDataConverter;
import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;
import com.android.tiku.architect.utils.UserHelper;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 通用根据试题id批量获取试题请求类
 */
public class GetQuestionByIdsRequest extends BaseEduRequest {
    private long boxId;
    private long[] ids;

    /**
     * The varargs form lets callers pass single ids or an array; with no ids the array is empty,
     * not null.
     */
    public GetQuestionByIdsRequest(long boxId, long... ids) {
        this.boxId = boxId;
        this.ids = ids;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getQuestionByIdsUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("edu24ol_token", UserHelper.getUserPassport(BaseApplication.getInstance().getApplicationContext())));
        // The box is sent as boxId here, in camel case, unlike the box_id name used by the other
        // requests.
        params.add(new BasicNameValuePair("boxId", String.valueOf(boxId)));
        params.add(new BasicNameValuePair("question_ids", ExerciseDataConverter.idsToString(ids)));
        return params;
    }
}
