/*
 * Builds a GET request that sends a recite-question selection to the URL from WebUrl. The
 * constructor packs the box and tech ids into one bracketed string and the question ids into
 * another. getParams appends these, the user token and the object id and type to the base
 * parameters, and BaseEduRequest.buildRequest then attaches them all to the URL.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;
import com.android.tiku.architect.utils.UserHelper;

import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PostReciteQuestionRequest extends BaseEduRequest {
    /**
     * 教学包id,技术id
     */
    private String teach_info;
    private int obj_id;
    private int obj_type;
    private String questionList;


    public PostReciteQuestionRequest(long box_id, long tech_id, int obj_id, int obj_type, List<Long> questionList) {
        // Both ids go through List.toString, so box_id 3 and tech_id 7 become "[3, 7]".
        this.teach_info = this.idToStringArr(String.valueOf(box_id), String.valueOf(tech_id));
        this.obj_id = obj_id;
        this.obj_type = obj_type;
        // A null list becomes "[]", and ids 11 and 12 become "[11, 12]".
        this.questionList = this.idToStringArr(questionList);
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getSetReciteQuestion();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> pairs = super.getParams();
        // The passport is read from the application on every getParams call, so each built request
        // carries the token current at that moment.
        pairs.add(new BasicNameValuePair("edu24ol_token", UserHelper.getUserPassport(BaseApplication.getInstance())));
        pairs.add(new BasicNameValuePair("teach_info", teach_info));
        pairs.add(new BasicNameValuePair("obj_id", String.valueOf(obj_id)));
        pairs.add(new BasicNameValuePair("obj_type", String.valueOf(obj_type)));
        pairs.add(new BasicNameValuePair("question_list", String.valueOf(questionList)));
        return pairs;
    }

    public String idToStringArr(List<Long> id) {
        if(id == null)
            return "[]";
        return id.toString();
    }

    public String idToStringArr(String... id) {
        List<String> idArr = Arrays.asList(id);
        return idArr.toString();
    }
}
