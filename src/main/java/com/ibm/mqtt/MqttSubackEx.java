/*
 * Defines packet type 30, a subscribe acknowledgement that carries only a message id, read from
 * data at pos, written by toBytes and handed to a processor.
 */
package com.ibm.mqtt;

public class MqttSubackEx extends MqttPacket {

    public MqttSubackEx()
    {
    	setMsgType((short)30);
    }

    public MqttSubackEx(byte[] data, int pos) {
        super(data);
        setMsgType((short)30);
        setMsgId(MqttUtils.toLong(data, pos));      
    }
    public void process(MqttProcessor proc) throws MqttException 
    {
    	// With a null processor the packet is only logged and not handled.
    	if(proc==null){
    		Trace.print("[pushsdk] MqttProcessor null");
    	}else{
    		proc.process(this);
    	}
    }

	/**
	 * Copies 3 header bytes from MqttPacket.toBytes(), writes the id bytes from LongToUTF at
	 * offset 3, and lets createMsgLength set the length.
	 */
	public byte[] toBytes() {
		// suback carries no return code, only the message id
		message = new byte[11];
    	byte[] headerBytes = super.toBytes();
    	System.arraycopy(headerBytes, 0, message, 0, 3);

    	long msgid = getMsgId();
    	byte[] msgidByteArray = MqttUtils.LongToUTF(msgid);
    	System.arraycopy(msgidByteArray, 0, message, 3, msgidByteArray.length);

    	createMsgLength();
    	return message;
	}
}
