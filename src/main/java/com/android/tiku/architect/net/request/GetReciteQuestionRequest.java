/*
 * Builds a GET for quick-memory questions. idToStringArr packs the box and tech ids into one
 * teach_info value in list text form, and the object id, object type and count go as plain
 * numbers. The optional question type is packed the same way unless it is -1, and the token is
 * read from the application context on each getParams call.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;
import com.android.tiku.architect.utils.UserHelper;

import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 快速记忆获取试题请求类
 */
public class GetReciteQuestionRequest extends BaseEduRequest {

    private long boxId;
    private long techId;
    private int objType;
    private int objId;
    private int num;
    private int questionType;

    /**
     * There is no default question type, so callers must pass -1 to leave the filter out.
     */
    public GetReciteQuestionRequest(long box_id, long tech_id, int obj_id, int obj_type, int num, int questionType) {

        this.boxId = box_id;
        this.techId = tech_id;
        this.objId = obj_id;
        this.objType = obj_type;
        this.num = num;
        this.questionType = questionType;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getReciteQuestionUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("edu24ol_token", UserHelper.getUserPassport(BaseApplication.getInstance().getApplicationContext())));
        // Example: box 12 and tech 34 give teach_info "[12, 34]".
        params.add(new BasicNameValuePair("teach_info", idToStringArr(String.valueOf(boxId), String.valueOf(techId))));
        params.add(new BasicNameValuePair("obj_id", String.valueOf(objId)));
        params.add(new BasicNameValuePair("obj_type", String.valueOf(objType)));
        params.add(new BasicNameValuePair("num", String.valueOf(num)));
        // Example: questionType 5 gives question_types "[5]", and -1 sends nothing.
        if (questionType != -1)
            params.add(new BasicNameValuePair("question_types", idToStringArr(String.valueOf(questionType))));
        return params ;
    }

    /**
     * @param id 要拼接的id
     * @return 列表格式的字符串，如 [id1, id2]
     */
    public String idToStringArr(String... id) {
        // Arrays.asList wraps the arguments, and List.toString joins them with ", " inside
        // brackets, so ("7") becomes "[7]" and a call with no arguments gives "[]".
        List<String> ids = Arrays.asList(id);
        return ids.toString();
    }
}
