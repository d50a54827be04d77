/* Stand-in for the IBM MQTT push client library (com.ibm.mqtt), written from its callers. */
package com.ibm.mqtt;

/** Turns one received frame into its packet. */
public class Mqtt {
    /** packet holds the header, the length bytes and the body, which starts at bodyOffset. */
    public static MqttPacket decode(byte[] packet, int bodyOffset, short type) throws MqttException {
        switch (type) {
            case 1: return new MqttConnect(packet, bodyOffset);
            case 2: return new MqttConnack(packet, bodyOffset);
            case 3: return new MqttPublish(packet, bodyOffset);
            case 4: return new MqttPuback(packet, bodyOffset);
            case 5: return new MqttPubrec(packet, bodyOffset);
            case 6: return new MqttPubrel(packet, bodyOffset);
            case 7: return new MqttPubcomp(packet, bodyOffset);
            case 8: return new MqttSubscribe();
            case 9: return new MqttSuback();
            case 10: return new MqttUnsubscribe();
            case 11: return new MqttUnsuback();
            case 12: return new MqttPingreq();
            case 13: return new MqttPingresp();
            case 14: return new MqttDisconnect();
            case 15: return new MqttIsSubs();
            case 16: return new MqttIsSubsAck(packet, bodyOffset);
            case 17: return new MqttApplyToken();
            case 18: return new MqttApplyTokenAck(packet, bodyOffset);
            case 19: return new MqttLogOut(packet, bodyOffset);
            case 28: return new MqttLogOutAck(packet, bodyOffset);
            case 29: return new MqttSubscribeEx(packet, bodyOffset);
            case 30: return new MqttSubackEx(packet, bodyOffset);
            case 31: return new MqttUnsubscribeEx(packet, bodyOffset);
            case 32: return new MqttUnsubackEx(packet, bodyOffset);
            default: throw new MqttException("unknown message type " + type);
        }
    }
}

class MqttSubscribe extends MqttPacket {
    MqttSubscribe() {
        setMsgType((short) 8);
    }

    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}

class MqttSuback extends MqttPacket {
    MqttSuback() {
        setMsgType((short) 9);
    }

    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}

class MqttUnsubscribe extends MqttPacket {
    MqttUnsubscribe() {
        setMsgType((short) 10);
    }

    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}

class MqttUnsuback extends MqttPacket {
    MqttUnsuback() {
        setMsgType((short) 11);
    }

    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}

class MqttPingreq extends MqttPacket {
    MqttPingreq() {
        setMsgType((short) 12);
    }

    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}

class MqttDisconnect extends MqttPacket {
    MqttDisconnect() {
        setMsgType((short) 14);
    }

    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}

class MqttIsSubs extends MqttPacket {
    MqttIsSubs() {
        setMsgType((short) 15);
    }

    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}

class MqttApplyToken extends MqttPacket {
    MqttApplyToken() {
        setMsgType((short) 17);
    }

    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}

class MqttPuback extends MqttIdPacket {
    MqttPuback() {
        super((short) 4);
    }

    MqttPuback(byte[] data, int offset) {
        super((short) 4, data, offset);
    }

    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}

class MqttPubrec extends MqttIdPacket {
    MqttPubrec() {
        super((short) 5);
    }

    MqttPubrec(byte[] data, int offset) {
        super((short) 5, data, offset);
    }

    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}

class MqttPubcomp extends MqttIdPacket {
    MqttPubcomp() {
        super((short) 7);
    }

    MqttPubcomp(byte[] data, int offset) {
        super((short) 7, data, offset);
    }

    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}
