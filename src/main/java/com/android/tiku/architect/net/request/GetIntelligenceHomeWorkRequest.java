/*
 * Builds a GET for recommended questions from a box id, a tech id and a count, plus an optional
 * question type. The question type defaults to -1 through its field initializer, which the
 * three-argument constructor leaves in place, and getParams omits the filter in that case. The
 * passport token is read from the application context when the parameters are built.
 */
package com.android.tiku.architect.net.request;

import android.content.Context;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;
import com.android.tiku.architect.utils.UserHelper;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

//智能推题
public class GetIntelligenceHomeWorkRequest extends BaseEduRequest {
    private long boxId, techId;
    private int num ,questionType = -1;
    private Context context;
    public GetIntelligenceHomeWorkRequest(long box_id, long tech_id, int num) {
        this.boxId = box_id;
        this.techId = tech_id;
        this.num = num;
    }

    /**
     * Passing -1 here gives the same request as the three-argument form.
     */
    public GetIntelligenceHomeWorkRequest(long box_id, long tech_id, int num, int questionType) {
        this.boxId = box_id;
        this.techId = tech_id;
        this.num = num;
        this.questionType = questionType;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getIntelligenceHomeWorkUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        // Pairs are added in the order token, box_id, tech_id, num, then the optional filter; a
        // num of 20 goes out as "20".
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("edu24ol_token", UserHelper.getUserPassport(BaseApplication.getInstance().getApplicationContext())));
        params.add(new BasicNameValuePair("box_id", String.valueOf(boxId)));
        params.add(new BasicNameValuePair("tech_id", String.valueOf(techId)));
        params.add(new BasicNameValuePair("num", String.valueOf(num)));
        // Example: questionType 2 adds question_types=2, while the default -1 leaves the pair out.
        if (questionType != -1)
            params.add(new BasicNameValuePair("question_types", String.valueOf(questionType)));
        return params;
    }
}
