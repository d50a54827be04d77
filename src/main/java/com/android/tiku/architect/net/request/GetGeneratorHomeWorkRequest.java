/*
 * Builds a GET for a generated practice set. The constructors capture the box, tech, object, mode
 * and count values, and getParams turns them into query pairs together with the user's passport
 * token. The optional question type uses -1 to mean "not set", and the pair is left out in that
 * case.
 */
package com.android.tiku.architect.net.request;

import android.content.Context;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;
import com.android.tiku.architect.utils.UserHelper;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

//获取练习
public class GetGeneratorHomeWorkRequest extends BaseEduRequest {
    private long boxId, techId;
    private int objType, objId, mode, num ,questionType;
    private Context context;
    /**
     * Builds a GET for a generated practice set with no question type filter.
     */
    public GetGeneratorHomeWorkRequest(long box_id, long tech_id, int objId, int objType, int mode, int num) {
        this.boxId = box_id;
        this.techId = tech_id;
        this.objId = objId;
        this.objType = objType;
        this.mode = mode;
        this.num = num;
        this.questionType = -1;
    }

    /**
     * Same as the six-argument form but with a question type filter; passing -1 here behaves
     * exactly like the shorter constructor.
     */
    public GetGeneratorHomeWorkRequest(long box_id, long tech_id, int objId, int objType, int mode, int num, int questionType) {
        this.boxId = box_id;
        this.techId = tech_id;
        this.objId = objId;
        this.objType = objType;
        this.mode = mode;
        this.num = num;
        this.questionType = questionType;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getGeneratorHomeWorkUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        // The token is looked up from the application context each time the parameters are built,
        // not stored at construction, so it reflects the login state when the request is sent.
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("edu24ol_token", UserHelper.getUserPassport(BaseApplication.getInstance().getApplicationContext())));
        // Numeric fields are converted with String.valueOf, so a box id of 101 is sent as "101".
        params.add(new BasicNameValuePair("box_id", String.valueOf(boxId)));
        params.add(new BasicNameValuePair("tech_id", String.valueOf(techId)));
        params.add(new BasicNameValuePair("obj_id", String.valueOf(objId)));
        params.add(new BasicNameValuePair("obj_type", String.valueOf(objType)));
        params.add(new BasicNameValuePair("mode", String.valueOf(mode)));
        params.add(new BasicNameValuePair("num", String.valueOf(num)));
        // Example: questionType 3 adds question_types=3, while the -1 set by the six-argument
        // constructor adds nothing.
        if (questionType != -1)
            params.add(new BasicNameValuePair("question_types", String.valueOf(questionType)));
        return params;
    }
}
