/*
 * Builds a POST that submits a paper's answers. It sends the box, tech and paper ids, the paper
 * type, the start and end times, an is_submit flag and the JSON answer list. The passport token is
 * looked up from the application object when the parameters are built.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;
import com.android.tiku.architect.utils.UserHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PostPaperRequest extends BaseEduRequest {
    private long box_id;
    private long tech_id;
    private long paper_id;
    private int paper_type;
    private long start_time;
    private long end_time;
    /**
     * Set to 1 by the only constructor and sent as "1"; no method changes it.
     */
    private int is_submit;
    private String json_answer_list;

    /**
     * Takes the answer list as ready JSON text. Every numeric argument is sent in decimal form, so
     * a paper type of 3 goes out as "3".
     */
    public PostPaperRequest(long box_id, long tech_id, long paper_id, int paper_type, long start_time, long end_time, String json_answer_list) {
        this.box_id = box_id;
        this.tech_id = tech_id;
        this.paper_id = paper_id;
        this.paper_type = paper_type;
        this.start_time = start_time;
        this.end_time = end_time;
        is_submit = 1;
        this.json_answer_list = json_answer_list;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().postPaperUrl();
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        // Builds a fresh list rather than calling super.getParams(), so the result holds only the
        // nine pairs below and no base-class pairs.
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("edu24ol_token", UserHelper.getUserPassport(BaseApplication.getInstance())));
        params.add(new BasicNameValuePair("box_id", String.valueOf(box_id)));
        params.add(new BasicNameValuePair("tech_id", String.valueOf(tech_id)));
        params.add(new BasicNameValuePair("paper_id", String.valueOf(paper_id)));
        params.add(new BasicNameValuePair("paper_type", String.valueOf(paper_type)));
        params.add(new BasicNameValuePair("start_time", String.valueOf(start_time)));
        params.add(new BasicNameValuePair("end_time", String.valueOf(end_time)));
        params.add(new BasicNameValuePair("is_submit", String.valueOf(is_submit)));
        // A null answer list is sent as the text "null", because String.valueOf(Object) maps null
        // to that string.
        params.add(new BasicNameValuePair("json_answer_list", String.valueOf(json_answer_list)));
        return params;
    }
}
