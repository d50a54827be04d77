/*
 * Receives the payment result returned to the app and shows a toast for it. On success or failure
 * it also posts a PayMessage on the default EventBus so other screens can react. The activity
 * closes itself after handling the response.
 */
package com.android.tiku.architect.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.android.tiku.architect.Constants;
import com.android.tiku.architect.common.message.PayMessage;
import com.android.tiku.architect.utils.LogUtils;
import com.android.tiku.architect.utils.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
        // handleIntent parses the launch intent and calls back onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.i("wx handler onReq: "+baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.i("wx handler onResp: str="+baseResp.errStr+", code="+baseResp.errCode);
        switch (baseResp.errCode) {
            // A cancelled payment only shows a toast; no PayMessage is posted for it.
            case -2:
                    ToastUtils.showLong(getApplicationContext(), "取消支付");
                break;
            case -1:
                String result = "支付失败";
                    ToastUtils.showLong(getApplicationContext(), result);
                    PayMessage msg = new PayMessage(PayMessage.Type.WX_PAY_FAIL);
                    EventBus.getDefault().post(msg);
                break;
            case 0:
                    ToastUtils.showLong(getApplicationContext(), "支付成功");
                PayMessage successMsg = new PayMessage(PayMessage.Type.WX_PAY_SUCCESS);
                EventBus.getDefault().post(successMsg);
                break;
            // Any other code also posts nothing, so listeners hear only about codes 0 and -1.
            default:
                    ToastUtils.showLong(getApplicationContext(), "未知错误");
                break;
        }


        // Called after every response case, so this screen never stays open once a result arrives.
        finish();
    }
}
