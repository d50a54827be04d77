// Stand-in for the WeChat SDK (com.tencent.mm.sdk.*): WeChat's answer, with its result code.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
    public String errStr;
}
