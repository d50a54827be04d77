/* Stand-in for the IBM MQTT push client library (com.ibm.mqtt), written from its callers. */
package com.ibm.mqtt;

import java.io.ByteArrayOutputStream;

/** Body: flags, keep-alive, then the context: client id (push token), device, app, versions, uid, platform. */
public class MqttConnect extends MqttPacket {
    public boolean CleanStart;
    public boolean TopicNameCompression;
    public boolean Will;
    public short KeepAlive;
    public MqttContext context;

    public MqttConnect() {
        setMsgType((short) 1);
    }

    public MqttConnect(byte[] data, int offset) {
        super(data);
        setMsgType((short) 1);
        int flags = data[offset];
        CleanStart = (flags & 2) != 0;
        Will = (flags & 4) != 0;
        TopicNameCompression = (flags & 1) != 0;
        KeepAlive = MqttUtils.toShort(data, offset + 1);
        offset += 3;
        String[] s = new String[5];
        for (int i = 0; i < s.length; i++) {
            s[i] = MqttUtils.UTFToString(data, offset);
            offset += 2 + (MqttUtils.toShort(data, offset) & 0xffff);
        }
        context = new MqttContext();
        context.setClientId(s[0]);
        context.setDeviceId(s[1]);
        context.setAppId(s[2]);
        context.setAppVersion(s[3]);
        context.setSdkVersion(s[4]);
        context.setYYUid(MqttUtils.toLong(data, offset));
        context.setPlatform(data[offset + 8]);
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(super.toBytes(), 0, 3);
        out.write((TopicNameCompression ? 1 : 0) | (CleanStart ? 2 : 0) | (Will ? 4 : 0));
        out.write(KeepAlive >> 8);
        out.write(KeepAlive);
        for (String s : new String[]{context.getClientId(), context.getDeviceId(), context.getAppId(),
                context.getAppVersion(), context.getSdkVersion()}) {
            byte[] b = MqttUtils.StringToUTF(s);
            out.write(b, 0, b.length);
        }
        out.write(MqttUtils.LongToUTF(context.getYYUid()), 0, 8);
        out.write(context.getPlatform());
        message = out.toByteArray();
        createMsgLength();
        return message;
    }

    @Override
    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}
