/* Stand-in for the IBM MQTT push client library (com.ibm.mqtt), written from its callers. */
package com.ibm.mqtt;

import java.nio.ByteBuffer;

/** A frame waiting in the send queue; retain keeps it queued across a socket drop. */
public class BytePacket {
    public ByteBuffer packet;
    public int curRetry;
    public int retryLimit;
    public int timeout;
    public long lastRetryTime = System.currentTimeMillis();
    public boolean retain;

    public BytePacket(ByteBuffer packet, int timeout, boolean retain) {
        this.packet = packet;
        this.timeout = timeout;
        this.retain = retain;
    }
}
