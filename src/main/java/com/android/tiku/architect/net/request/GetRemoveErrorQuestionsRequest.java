/*
 * Builds a GET to the remove-error address from WebUrl. It carries the token, the object type and
 * the question id as given, plus two string arrays, the teach info and the object ids, each turned
 * into a single value by the inherited arrToString.
 */
package com.android.tiku.architect.net.request;

import com.android.tiku.architect.net.WebUrl;
import com.android.tiku.architect.net.request.base.BaseEduRequest;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetRemoveErrorQuestionsRequest extends BaseEduRequest{
    private final String mQuestion_id;
    private final String[] mTeach_info;
    private final String mObjType;
    private final String[] mObjId;
    private final String mToken;
    /**
     * All five values are final and stored as given; the arrays are kept by reference, so edits
     * the caller makes before the send change what arrToString sees.
     */
    public GetRemoveErrorQuestionsRequest(String token ,String[] obj_ids , String obj_type , String[] teach_info , String question_id){
        mToken = token ;
        mObjId = obj_ids ;
        mObjType = obj_type ;
        mTeach_info = teach_info ;
        mQuestion_id = question_id ;
    }
    @Override
    public String getUrl() {
        return WebUrl.getInstance().getRemoveErrorUrl();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public List<BasicNameValuePair> getParams() {
        List<BasicNameValuePair> params = super.getParams();
        params.add(new BasicNameValuePair("edu24ol_token",mToken));
        // Both arrays go through arrToString, which has to yield a String because
        // BasicNameValuePair takes only string values.
        params.add(new BasicNameValuePair("teach_info",arrToString(mTeach_info)));
        params.add(new BasicNameValuePair("obj_ids",arrToString(mObjId)));
        params.add(new BasicNameValuePair("obj_type",mObjType));
        params.add(new BasicNameValuePair("question_id",mQuestion_id));
        return params ;
    }
}
