package com.ibm.mqtt;

import java.util.Vector;

/**
 * <p>Unsubscribe messages include a packet identifier.
 * </p>
 */
public class MqttUnsubscribeEx extends MqttPacket 
{

  public String clientId = null;
  public String appId = null;
  public long uid = 0;  
  public String[] topics;

  public MqttUnsubscribeEx() 
  {
    setMsgType((short) 31);
  }

  /**
   * Same layout as a subscribe message, but the trailing topics are plain length-prefixed strings
   * with no QoS byte.
   */
  public MqttUnsubscribeEx(byte[] vhHeader, int start) 
  {
    super(vhHeader);
    setMsgType((short) 31);
    setMsgId(MqttUtils.toLong(vhHeader, start));
    
    start += 8;
    clientId = MqttUtils.UTFToString(vhHeader, start);
    // Skips the 2-byte prefix plus the string's UTF-8 bytes, so "app" advances 5 and a null string
    // advances 2.
    start += (clientId == null ? 2 : MqttUtils.StringToUTF(clientId).length );
    
    uid = MqttUtils.toLong(vhHeader, start);
    start += 8;
    appId = MqttUtils.UTFToString(vhHeader, start);
    start += (appId == null ? 2 : MqttUtils.StringToUTF(appId).length );
    // All remaining bytes are read as topic strings.
    Vector topicVec = MqttUtils.UTFToStrings(vhHeader, start);
    
    topics = new String[topicVec.size()];
    for(int i=0;i < topicVec.size();i++)
    {
      topics[i]= topicVec.elementAt(i).toString();
    }
   
  }

    public void compressTopic(){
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
   *  <p>Converts a MqttUnsubscribe to a byte array to sendBytes to the server</p>
   *  @return A representation of this message as a byte array</p>
   */
  @Override
  public byte[] toBytes()
  {
	  
	  // Total is 3 header bytes + 8 id + encoded client id + 8 uid + encoded app id + each encoded
	  // topic.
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
	  msgLength += appIdBytes == null ? 2: appIdBytes.length;
  
	  byte[][] topicBytes = new byte[topics.length][];
  
	  for (int i=0; i < topics.length; i++){
		  // Unlike the subscribe message, no QoS byte follows a topic.
		  topicBytes[i] = MqttUtils.StringToUTF(topics[i]);
		  msgLength+=topicBytes[i] == null ? 2 : topicBytes[i].length;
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
		  msgPos += topicBytes[i].length;
	  }
  
	  // Called only once the whole body is in message.
	  createMsgLength();
  
	  return message;

  }

    private void uncompressTopic(){
    }
}
