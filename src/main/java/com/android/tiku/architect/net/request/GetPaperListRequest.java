/*
 * Builds a GET for a page of papers from a caller-supplied map of string values, which is read
 * only when getParams runs. Some map keys differ from the names sent: token becomes the token
 * parameter and boxId becomes box_id.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class GetPaperListRequest extends BaseEduRequest {

    /**
     * Fixed string codes kept as public constants; this class never reads them, and paper_type is
     * taken from the map as given.
     */
    public static final String PAPER_TYPE_HIS_REAL = "2";
    public static final String PAPER_TYPE_SIMUL_EXAM = "3";
    public static final String PAPER_TYPE_FULL_REAL_MACHINE_EXAM = "4";
    public static final String PAPER_TYPE_JING_JIANG = "5";
    public static final String PAPER_TYPE_HIGH_FREQUENCY_EXAM = "6";
    private Map<String, String> request ;

    /**
     * The map is kept by reference, so changes the caller makes to it later show up in any
     * parameters built afterwards.
     */
    public GetPaperListRequest(Map<String, String> requestQparams) {
        request = requestQparams;
    }

    @Override
    public String getUrl() {
        return WebUrl.getInstance().getPaperListUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        // The keys token, boxId, paper_type, from and rows are always added; a key missing from
        // the map gives its pair a null value, because Map.get returns null for an absent key.
        params.add(new BasicNameValuePair("edu24ol_token", request.get("token")));
        params.add(new BasicNameValuePair("box_id", request.get("boxId")));
        params.add(new BasicNameValuePair("paper_type", request.get("paper_type")));
        params.add(new BasicNameValuePair("from", request.get("from")));
        params.add(new BasicNameValuePair("rows", request.get("rows")));
        // is_lock is sent only when the key is present, even if it maps to null.
        if(request.containsKey("is_lock"))
            params.add(new BasicNameValuePair("is_lock", request.get("is_lock")));
        return params;
    }
}
