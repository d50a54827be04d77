package com.ibm.mqtt;

/**
 * <p>Unsubscribe acknowledgements include a packet identifier.
 * </p>
 */
public class MqttUnsubackEx extends MqttPacket 
{

  public MqttUnsubackEx()
  {
    setMsgType((short) 32);
  }

  /**
   * Only the 8-byte message id is read after start.
   */
  public MqttUnsubackEx(byte[] vhHeader, int start)
  {
    super(vhHeader);
    setMsgType((short) 32);
    setMsgId(MqttUtils.toLong(vhHeader, start));
  }

   /**
     * <p>Hands this message to the processor, or traces if there is none.</p>
     * @param processor An instance of MQTT's MqttProcessor
     * @throws MqttException
     */
    @Override
    public void process(MqttProcessor processor) throws MqttException {
        if(null==processor){
            Trace.print("[pushsdk] MqttProcessor null");
        }
        else{
            processor.process(this);
        }
    }
  
  /**
   *  <p>Converts a MqttUnsuback to a byte array to sendBytes to the server</p>
   *  @return A representation of this message as a byte array</p>
   */
  @Override
  public byte[] toBytes()
  {
    // Length is the 3-byte fixed header plus the 8-byte message id.
    int msgLength = 8+3;

    message  = new byte[msgLength];
    int msgPos = 0;

    // Put message header in buffer   
    System.arraycopy(super.toBytes(),0,message, msgPos, 3);
    msgPos += 3;

    long msgid = getMsgId();
    byte[] msg = MqttUtils.LongToUTF(msgid);	
    // The id is the last field, so msgPos is not advanced again.
    System.arraycopy(msg, 0, message, msgPos, msg.length);

    // Called only once the header and id are in message.
    createMsgLength();
    return message;
  }
}
