/* Stand-in for the IBM MQTT push client library (com.ibm.mqtt), written from its callers. */
package com.ibm.mqtt;

public class PushClientCtx {
    public int eventDefaultTimeOut = 60;
    public int selectDefaultTimeOut = 300;
    public int dataReadTimeOut = 180;
    public int connectionLostRetryTime = 60;
    public int reconnectWaitTime = 6;
    public int pushConnectTimeOut = 30;
    public short keepAlive = 300;
}
