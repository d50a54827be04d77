/*
 * Parses an upgrade-check HTTP response as JSON and feeds the result into the base callback's
 * hooks. In the status-data format, the code in the status object is compared with the expected
 * code; a mismatch or empty data goes to onResponseFailure. Otherwise onOriginalJson gets the raw
 * object first and, if it declines, the data part is parsed with Gson. Any exception ends in
 * onResponseFailure with code 100001.
 */
package com.android.tiku.architect.net.download;

import android.content.Context;
import android.util.Log;

import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.net.HttpConfig;
import com.android.tiku.architect.net.HttpUtils;
import com.android.tiku.architect.net.callback.BaseJsonUICallback;

import java.lang.reflect.Type;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeJsonUICallback extends BaseJsonUICallback {

    public UpgradeJsonUICallback(Context context, IBaseLoadHandler handler) {
        super(context, handler);
    }

    @Override
    public void onResponseSuccessful(Response response) {
        try{
            Type type = getJsonType();
            // string() reads and consumes the whole body, so it can be read only this once.
            String result = response.body().string();
            Log.d("result","result-------------->>" + result);
            if(isStatusDataFormat()) {
                JSONObject jsonObject = (JSONObject) parseResponse(HttpUtils.filterWrongData(result));
                JSONObject status = jsonObject.optJSONObject(getStatus());
                printStatus(status);
                // Defaults to the expected code, so when the status object carries no code field
                // the response counts as successful.
                int code = getCorrectCode();
                if(isStatusContainCode()) {
                    // The cast requires an integer value; anything else throws and ends in the
                    // catch below with code 100001.
                    code = (Integer) status.get(getCode());
                }
                if(code != getCorrectCode()) {
                    onResponseFailure(response, code);
                }
                else {
                    Object data = jsonObject.opt(getData());
                    // If the data key is absent, data is null and toString throws, which the catch
                    // logs as an NPE before reporting 100001.
                    if(isDataEmpty(data.toString())) {
                        onResponseFailure(response, HttpConfig.HTTP_CUSTOM_ERROR_CODE_YY_EMPTY_ARR[0]);
                    }
                    else {
                        // A true return means the raw JSON was already handled, so Gson parsing
                        // and onGson are skipped.
                        if(!onOriginalJson(jsonObject)) {
                            Object o = mGson.fromJson(data.toString(), type);
                            onGson(o);
                        }
                    }
                }
            }
            else {
                // onOriginalJson receives the filtered text, while Gson here parses the unfiltered
                // result.
                if(!onOriginalJson(new JSONObject(HttpUtils.filterWrongData(result)))) {
                    onGson(mGson.fromJson(result, type));
                }
            }
        } catch (Exception e) {
            if(e instanceof JSONException) {
                Log.e(getClass().getSimpleName(),"Response may not be 'stats-data' formation", e);
            }
            else if(e instanceof NullPointerException) {
                Log.e(getClass().getSimpleName(), "Npe occurs at onResponseSuccessful method", e);
            }
            else {
                e.printStackTrace();
            }
            onResponseFailure(response, 100001);
        }
    }

    @Override
    protected Type getJsonType() {
        return null;
    }

}
