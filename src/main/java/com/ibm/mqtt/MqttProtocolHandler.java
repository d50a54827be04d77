/*
 * Splits bytes read from the push connection into MQTT-style packets and acts on each one.
 * handle() puts bytes left over from the last call in front of the new data. It then reads a
 * 3-byte header and a variable-length remaining-length field, and passes each whole packet to
 * Mqtt.decode. The decoded packet calls back into the matching process() overload. Trailing bytes
 * of an incomplete packet stay in partial, so handle() must get the stream's reads in order.
 * Incoming publishes wait in qos2PubsArrived until their PUBREL arrives, and only then go to the
 * push client.
 */
package com.ibm.mqtt;

import java.util.Hashtable;

public class MqttProtocolHandler implements MqttProcessor
{
  /**
   * Holds publishes keyed by the decimal text of their message id. process(MqttPublish) fills it,
   * process(MqttPubrel) drains it and every CONNACK clears it.
   */
  private Hashtable qos2PubsArrived = new Hashtable();
  /**
   * May be null. The process() methods that call the client check it first, so a handler without a
   * client only logs.
   */
  private PushNioClient pushClient = null;
  // 上次读到的不完整的包, 接在下次读到的数据之前
  byte[] partial = new byte[0];

  private MqttProtocolHandler(){}

  MqttProtocolHandler(PushNioClient pushClient)
  {
    this.pushClient = pushClient;
  }

  //handle package
  public int handle(byte[] datas,int len)
  {
    // Only the first len bytes of datas are used. For example, 2 held-over bytes plus len 10 give
    // a 12-byte buffer. partial is then reset, so it only ever holds leftovers from this call.
    datas = MqttUtils.concatArray(partial, MqttUtils.SliceByteArray(datas, 0, len));
    len = datas.length;
    partial = new byte[0];
    // Returns -1 only when fewer than 4 bytes are at hand (they are kept for the next read).
    // Otherwise it returns 0, even when packets are dropped or fail to decode.
    int rc = 0;
    if(len<4)
    {
    	Trace.print(3,"packet less than 4 bytes.");
    	partial = datas;
    	return -1;
    }	
    int index = 0;
    int packetLenToDecode = 0;
    // Holds the 3 header bytes plus up to 4 remaining-length bytes, so k stops at 7.
    byte[] headBytes = new byte[7];
    while(index<len)
    {
      if(len-index<4)
      {
        Trace.print(3, "packet header incomplete, remain:"+(len-index));
        partial = MqttUtils.SliceByteArray(datas, index, len-index);
        break;
      }
      // The header here is 3 bytes, so the remaining-length field starts at offset 3.
      System.arraycopy(datas, index, headBytes, 0, 3);
      packetLenToDecode  = 0;
      int multiplier = 1;
      int k = 3;
      boolean doWhile = true;
      // variable-length remaining-length field, 7 bits per byte
      while(doWhile&&(index+k<len)&&(k<headBytes.length))
      {
        byte digit = datas[index+k];
        headBytes[k] = digit;
        // Example: length bytes 0xC1 0x02 give 0x41 * 1 + 0x02 * 128 = 65 + 256 = 321, and k ends
        // at 5, so the packet spans 326 bytes.
        packetLenToDecode  += (digit & 0x7f) * multiplier;
        multiplier *= 128;
        k++;
        doWhile = ((digit & 0x80) != 0);
      }
      // The last length byte read still had its continuation bit set: either the buffer ended (the
      // rest comes with the next read) or more than 4 length bytes were used.
      if(doWhile)
      {
        Trace.print(3, "invalid remaining length field.");
        // If the buffer cut the field off, its bytes are kept. Otherwise partial stays empty and
        // the rest of this buffer is dropped.
        if(index+k>=len)
          partial = MqttUtils.SliceByteArray(datas, index, len-index);
        break;
      }
      // The packet is truncated: its bytes are kept until the rest comes with the next read.
      if((len-(index+k))<packetLenToDecode)
      {
        Trace.print(3, "packet incomplete, will:"+packetLenToDecode+", real:"+(len-(index+k)));
        partial = MqttUtils.SliceByteArray(datas, index, len-index);
        break;
      }
      // Puts the header and length bytes back in front of the body, and k tells the decoder where
      // the body starts.
      byte[] packet = new byte[packetLenToDecode+k];
      for(int z=0;z<k;z++)
      {
        packet[z] = headBytes[z];
      }
      System.arraycopy(datas, index+k, packet, k, packetLenToDecode);
      short cmd  = (short)((packet[0] << 8) + packet[1]);
      try
      {
        MqttPacket pack = Mqtt.decode(packet,k,cmd);
        // The decoded packet calls the process() overload for its own type.
        pack.process(this);
      }
      catch(MqttException exp)
      {
        // A packet that fails to decode is logged and skipped. index still moves past it, so later
        // packets in the buffer are still parsed.
        Trace.print(4, exp.getMessage() + " " + exp.getLocalizedMessage() + " " + exp.toString());
      }
      index += (packetLenToDecode+k);
    }
    return rc;
  }

  public boolean supportTopicNameCompression(){ return false; }

  public void process(MqttConnect mqttConnect) throws MqttException
  {
    Trace.print(1, "process MqttConnect");
  }

  public void process(MqttConnack mqttConnack) throws MqttException
  {
    Trace.print(1, "process MqttConnack");
    if(qos2PubsArrived!=null)
      qos2PubsArrived.clear();
    if(pushClient!=null)
    {
      // Return code 0 marks the connection as connected, and any other code puts the client back
      // into the connecting state.
      if(mqttConnack.returnCode==0)
      {
        Trace.print(2, "connect ack success.");
        pushClient.setPushConnState(PushNioClient.PUSHCONN_STATE.CONNECTED);
      }
      else
      {
        Trace.print(4, "connect ack error:"+(int)mqttConnack.returnCode);
        pushClient.setPushConnState(PushNioClient.PUSHCONN_STATE.CONNECTING);
      }  
    }  
  }

  public void process(MqttPublish mqttPublish) throws MqttException
  {
    Trace.print(1, "process MqttPublish");
    // Every publish, whatever its QoS, is held here instead of being delivered, and a PUBREC with
    // the same id is sent. A repeated id replaces the held publish and sends PUBREC again.
    if(qos2PubsArrived!=null)
      qos2PubsArrived.put(Long.toString(mqttPublish.getMsgId()), mqttPublish);
    if(pushClient!=null)
    {
       MqttPubrec pubrec = new MqttPubrec();
       pubrec.setMsgId(mqttPublish.getMsgId());
       pushClient.send(pubrec.toBytes(),true,true);
    }  
  }

  public void process(MqttPuback mqttPuback) throws MqttException
  {
    Trace.print(1, "process MqttPuback");
  }

  public void process(MqttPubrec mqttPubrec) throws MqttException
  {
    Trace.print(1, "process MqttPubrec");    
  }

  public void process(MqttPubrel mqttPubrel) throws MqttException
  {
    Trace.print(1, "process MqttPubrel");
    Long msgId = mqttPubrel.getMsgId();
    if(qos2PubsArrived!=null&&pushClient!=null)
    {
       // The keys match because Long.toString(long) and Long.toString() give the same decimal
       // text. A PUBREL with no held publish delivers nothing but still sends PUBCOMP.
       MqttPublish heldPublish = (MqttPublish)qos2PubsArrived.get(msgId.toString());
       if(heldPublish!=null)
         pushClient.publishArrived(heldPublish.topicName, heldPublish.getPayload());
       qos2PubsArrived.remove(msgId.toString());
       MqttPubcomp pubcomp = new MqttPubcomp();
       pubcomp.setMsgId(msgId);
       pushClient.send(pubcomp.toBytes(), true, true);
    }  
  }

  public void process(MqttPubcomp mqttPubcomp) throws MqttException
  {
    Trace.print(1, "process MqttPubcomp");
  }

  public void process(MqttSubscribe mqttSubscribe) throws MqttException
  {
    Trace.print(1, "process MqttSubscribe");
  }

  public void process(MqttSuback mqttSuback) throws MqttException
  {
    Trace.print(1, "process MqttSuback");
  }

  public void process(MqttUnsubscribe mqttUnsubscribe) throws MqttException
  {
    Trace.print(1, "process MqttUnsubscribe");
  }

  public void process(MqttUnsuback mqttUnsuback) throws MqttException
  {
    Trace.print(1, "process MqttUnsuback");
  }

  public void process(MqttPingreq mqttPingreq) throws MqttException
  {
    Trace.print(1, "process MqttPingreq");
  }

  public void process(MqttPingresp mqttPingresp) throws MqttException
  {
    Trace.print(1, "process MqttPingresp");
  }

  public void process(MqttDisconnect mqttDisconnect) throws MqttException
  {
    Trace.print(1, "process MqttDisconnect");
  }

  public void process(MqttIsSubs mqttIsSubs) throws MqttException
  {
    Trace.print(1, "process MqttIsSubs");
  }

  public void process(MqttIsSubsAck mqttIsSubsAck) throws MqttException
  {
    Trace.print(1, "process MqttIsSubsAck");
  }

  public void process(MqttApplyToken mqttApplyToken) throws MqttException
  {
    Trace.print(1, "process MqttApplyToken");
  }

  public void process(MqttApplyTokenAck mqttApplyTokenAck) throws MqttException
  {
    Trace.print(1, "process MqttApplyTokenAck");
    if(pushClient!=null)
       pushClient.setPushToken(mqttApplyTokenAck.getToken());
  }

  public void process(MqttLogOutAck mqttLogOutAck) throws MqttException
  {
    Trace.print(1, "process MqttLogOutAck");
    if(pushClient!=null)
    {
       // A non-zero rc reports an error to the client. rc 0 drops all stored entries for that uid.
       if(mqttLogOutAck.getRc()!=0)
         pushClient.onError(10006, "logout error");
       else
         pushClient.removeRequest(mqttLogOutAck.getYyuid());  
    }   
  }

  public void process(MqttUnsubackEx mqttUnsuback) throws MqttException
  {
    Trace.print(1, "process MqttUnsubackEx");   
  }

  public void process(MqttUnsubscribeEx mqttUnsub) throws MqttException
  {
    Trace.print(1, "process MqttUnsubscribeEx");   
  }

  public void process(MqttSubackEx mqttSuback) throws MqttException
  {
    Trace.print(1, "process MqttSubackEx");   
  }

  public void process(MqttSubscribeEx mqttSub) throws MqttException
  {
    Trace.print(1, "process MqttSubscribeEx");
  }
}
