/*
 * OkHttp callback base that routes each response by HTTP status. Codes 200 to 299 go to
 * onResponseSuccessful, and all others go to onResponseFailure with the status code. Transport
 * failures are ignored unless a subclass overrides onFailure.
 */
package com.android.tiku.architect.net.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 按http状态把结果分为成功与失败
 */
public abstract class BaseCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            onResponseSuccessful(response);
        } else {
            // The HTTP status is passed as yyCode, so subclasses get HTTP codes and app codes
            // through the same parameter.
            onResponseFailure(response, response.code());
        }
    }

    public abstract void onResponseSuccessful(Response response);

    /**
     * 网络请求失败时调用
     */
    public void onResponseFailure(Response response, int yyCode) {
    }
}
