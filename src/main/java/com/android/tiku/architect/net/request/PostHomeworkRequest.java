/*
 * Builds a POST that submits answers for a homework item. It sends the box, tech and homework ids,
 * the start and end times, and an answer list the caller has already serialized to JSON. The
 * passport token is read from the application context when the parameters are built.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;
import com.android.tiku.architect.utils.UserHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PostHomeworkRequest extends BaseEduRequest {
    private long box_id;
    private long tech_id;
    private long start_time;
    private long end_time;
    private long homework_id;
    private String json_answer_list;

    public PostHomeworkRequest(long box_id, long tech_id, long start_time, long end_time, long homework_id, String json_answer_list) {
        this.box_id = box_id;
        this.tech_id = tech_id;
        this.start_time = start_time;
        this.end_time = end_time;
        this.homework_id = homework_id;
        this.json_answer_list = json_answer_list;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().postHomeworkUrl();
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        // Starts from a new empty list instead of super.getParams(), so the returned list holds
        // only the seven pairs added below and none from the base class.
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("edu24ol_token", UserHelper.getUserPassport(BaseApplication.getInstance().getApplicationContext())));
        params.add(new BasicNameValuePair("box_id", String.valueOf(box_id)));
        params.add(new BasicNameValuePair("tech_id", String.valueOf(tech_id)));
        // Start and end times are sent as decimal text of the longs passed in.
        params.add(new BasicNameValuePair("start_time", String.valueOf(start_time)));
        params.add(new BasicNameValuePair("end_time", String.valueOf(end_time)));
        params.add(new BasicNameValuePair("homework_id", String.valueOf(homework_id)));
        // String.valueOf returns a String argument unchanged, but turns a null answer list into
        // the text "null".
        params.add(new BasicNameValuePair("json_answer_list", String.valueOf(json_answer_list)));
        return params;
    }
}
