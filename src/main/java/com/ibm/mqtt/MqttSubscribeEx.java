package com.ibm.mqtt;

import java.util.Vector;

/**
* <p>A subscribe message includes a packet identifier & a list of subscriptions to create.
* </p>
*/
public class MqttSubscribeEx extends MqttPacket {

    public String clientId = null;
    public String appId = null;
    public long uid = 0;
    public byte[] topicsQoS;
    public String topics[];

    public MqttSubscribeEx() {
        setMsgType((short) 29);
    }

    /**
     * Layout read from start: 8-byte message id, length-prefixed client id, 8-byte uid,
     * length-prefixed app id, then topic entries up to the end of the buffer.
     */
    public MqttSubscribeEx(byte[] vhHeader, int start) {
        super(vhHeader);
        setMsgType((short) 29);
        setMsgId(MqttUtils.toLong(vhHeader, start));
        start += 8;
        clientId = MqttUtils.UTFToString(vhHeader, start);
        int nLen = clientId == null ? 0 : MqttUtils.StringToUTF(clientId).length - 2;
        // Skips the 2-byte length prefix plus the string's UTF-8 bytes, so "abc" advances start by
        // 5. A null string still consumes the 2 prefix bytes.
        nLen += 2;
        start += nLen;

        uid = MqttUtils.toLong(vhHeader, start);
        start += 8;
        appId = MqttUtils.UTFToString(vhHeader, start);
        nLen = appId == null ? 0 : MqttUtils.StringToUTF(appId).length - 2;
        nLen += 2;
        start += nLen;

        // Every byte left after the app id is treated as topic entries.
        byte[] topicsQos = MqttUtils.SliceByteArray(vhHeader, start, vhHeader.length - start);
        Vector topicVec = MqttUtils.getTopicsWithQoS(topicsQos);

        topicsQoS = new byte[topicVec.size()];
        topics = new String[topicVec.size()];

        // Each entry is the topic name followed by a single QoS digit
        for (int i = 0; i < topicVec.size(); i++) {
            String topicname = topicVec.elementAt(i).toString();
            // For example, "a/b2" gives topic "a/b" and QoS 2. A last character that is not a
            // decimal digit makes Character.digit return -1.
            topics[i] = topicname.substring(0, topicname.length() - 1);
            char ch = topicname.charAt(topicname.length() - 1);
            topicsQoS[i] = (byte) Character.digit(ch, 10);
        }
    }

    public void compressTopic() {
    }

    /**
    * <p>Hands this message to the processor, or traces if there is none.</p>
    * @param processor An instance of MQTT's MqttProcessor
    * @throws MqttException
    */
    @Override
    public void process(MqttProcessor processor) throws MqttException {
        if (null == processor) {
            Trace.print("[pushsdk] MqttProcessor null");
        } else {
            processor.process(this);
        }
    }

    /**
    * <p>Converts a MqttSubscribe to a byte array to sendBytes to the server</p>
    * @return A representation of this message as a byte array
    */
    @Override
    public byte[] toBytes() {
	
		// Total is 3 header bytes + 8 id + encoded client id + 8 uid + encoded app id + each
		// encoded topic plus its one QoS byte.
		int msgLength=0;
		
		msgLength+=3;
		
		long nMsgId = getMsgId();
		byte[] msgId = MqttUtils.LongToUTF(nMsgId);
		msgLength+=8;
	
		byte[] clientIdBytes = MqttUtils.StringToUTF(clientId);
		msgLength += clientIdBytes == null ? 2 : clientIdBytes.length;
		
		byte[] uidBytes = MqttUtils.LongToUTF(uid);
		msgLength += 8;
		byte[] appIdBytes = MqttUtils.StringToUTF(appId);
		msgLength += appIdBytes == null ? 2 : appIdBytes.length;
	
		byte[][] topicBytes = new byte[topics.length][];
	
		for (int i=0; i < topics.length; i++) {
			byte[]  temp = MqttUtils.StringToUTF(topics[i]);
			byte[]	qosByte = new byte[1];
			qosByte[0] = topicsQoS[i];
			// The QoS byte directly follows its topic, the same layout the parsing constructor
			// expects.
			topicBytes[i] = MqttUtils.concatArray(temp, qosByte);
			msgLength+=topicBytes[i] == null ? 2 :  topicBytes[i].length;
		}
	
		int msgPos=0;
	
		message = new byte[msgLength];
	
		// Put message header in buffer    
		System.arraycopy(super.toBytes(),0,message, msgPos, 3);
		msgPos += 3;
	
		System.arraycopy(msgId, 0, message, msgPos, msgId.length);
		msgPos += msgId.length;
	
		System.arraycopy(clientIdBytes, 0, message, msgPos, clientIdBytes.length);
		msgPos += clientIdBytes.length;
		
		System.arraycopy(uidBytes, 0, message, msgPos, uidBytes.length);
		msgPos += uidBytes.length;
		System.arraycopy(appIdBytes, 0, message, msgPos, appIdBytes.length);
		msgPos += appIdBytes.length;
		
		for(int i=0; i < topics.length; i++) {
			System.arraycopy(topicBytes[i], 0, message, msgPos, topicBytes[i].length);
			msgPos+=topicBytes[i].length;
		}
	
		// Runs only after message holds the full body.
		createMsgLength();
	
		return message;
    }


    private void uncompressTopic() {
    }


    /**
     * A null array leaves topics and QoS unchanged. Otherwise every topic gets QoS 2, replacing
     * earlier QoS values.
     */
    public void setTopics(String[] topics) {
        if (null == topics)
            return;
        this.topics = topics;
        topicsQoS = new byte[topics.length];
        for (int i = 0; i < topics.length; i++) {
            topicsQoS[i] = 2;// default QoS
        }
    }

}
