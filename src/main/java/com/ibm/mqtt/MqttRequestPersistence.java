/*
 * Keeps pending logout requests per uid in memory and saves them to and loads them from
 * yyedu.req.dat under filePath, using Java object serialization. Only MqttLogOut packets are ever
 * stored, and other packet types are ignored. Access to the shared map is guarded by synchronizing
 * on the map itself. The exception is saveRequest, which needs the caller to hold that lock, as
 * saveRequestWithLock and loadRequest do. backup() writes every held logout and then empties the
 * map, and loadRequest() reads the file back into the map.
 */
package com.ibm.mqtt;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MqttRequestPersistence
{
  private boolean isLoad = false;
  private String filePath = "";
  private final String fileName = "yyedu.req.dat";
  /**
   * Maps a uid to its list of pending packets. Only saveRequest adds entries, so the lists hold
   * only MqttLogOut objects, and removeRequest(MqttPacket) may leave a list empty.
   */
  private Map<Long,List<MqttPacket>> outstandingRequest = new HashMap<Long,List<MqttPacket>>();

  @SuppressWarnings("unused")
    private MqttRequestPersistence() {}

  public MqttRequestPersistence(String filePath)
  {
    this.filePath = filePath;
  }

  /**
   * Not synchronized itself. Returns 0 in every case, including a packet that is not a logout or a
   * logout with a null uid, and neither of these stores anything.
   */
  public int saveRequest(MqttPacket request) {
    int rc = 0;
    if(request instanceof MqttLogOut)
    {
        MqttLogOut logout = (MqttLogOut)request;
        Long yyuid = logout.getYyuid();
        if(yyuid!=null)
        {
            List<MqttPacket> packList = outstandingRequest.get(yyuid);
            if(packList==null)
            {
                packList = new LinkedList<MqttPacket>();
                packList.add(logout);
                outstandingRequest.put(yyuid, packList);
            }
            else
            {
              // Earlier logout entries for the uid are removed before the new one is added, so a
              // second logout for uid 5 replaces the first instead of sitting beside it.
              for(int k=0; k<packList.size();k++)
              {
                MqttPacket pack = packList.get(k);
                if(pack instanceof MqttLogOut)
                  packList.remove(pack);
              }
              packList.add(logout);
            }
        }
        Trace.print(1, "save logout request uid: "+yyuid);
    }
    return rc;
  }

  public int saveRequestWithLock(MqttPacket request) {
	  synchronized(outstandingRequest) {
		  return saveRequest(request);
	  }
  }

  public List<MqttPacket> getLogOutRequest()
  {
      // The list is built under the lock so the caller can walk it without holding the lock. The
      // packet objects in it are the same ones still in the map.
      List<MqttPacket> packList = new LinkedList<MqttPacket>();
      synchronized (outstandingRequest)
    {
        Set<Long> uidKey = outstandingRequest.keySet();
        Iterator<Long> uidIter = uidKey.iterator();
        while(uidIter.hasNext())
        {
            Long uid = uidIter.next();
            List<MqttPacket> pacList = outstandingRequest.get(uid);
            if(pacList!=null)
            {
            	for(int k=0; k<pacList.size();k++)
                {
                	MqttPacket pack = pacList.get(k);
                        if(pack!=null&&pack instanceof MqttLogOut)
                        {
                        	packList.add(pack);
                        }
                 }
            }
        }
    }
    Trace.print(2, "get logout request size: "+packList.size());
    return packList;
}

  public int removeRequest(MqttPacket request) {
    int rc = 0;
    if(request instanceof MqttLogOut)
    {
    	synchronized(outstandingRequest) {
    		MqttLogOut logout = (MqttLogOut)request;
            Long uid = logout.getYyuid();
            if(uid!=null)
            {
            	List<MqttPacket> packList = outstandingRequest.get(uid);
            	if(packList!=null)
            	{
                  // Removes the logout entries but leaves the uid's list in the map, possibly
                  // empty. removeRequest(Long) drops the whole entry instead.
                  for(int k=0; k<packList.size();k++)
                  {
                  	MqttPacket pack = packList.get(k);
                          if(pack instanceof MqttLogOut)
                          {
                          	packList.remove(k);
                          }
                   }
            	}
            }
            Trace.print(1, "remove logout request uid: "+uid);
    	}
    }
    return rc;
  }

  public int removeRequest(Long uid) {
    // A null uid returns -1 and changes nothing. An unknown uid still returns 0.
    if(uid==null)
      return -1;
    synchronized(outstandingRequest)
    {
        outstandingRequest.remove(uid);
    }
    Trace.print(1, "remove logout request uid: "+uid);
    return 0;
  }

  public int backup() {
    int rc = 0;
    File reqFile = null;
    try 
    {
      // Unlike loadRequest, this does not create missing parent directories. A missing directory
      // makes createNewFile throw, and the method returns -1.
      reqFile  = new File(filePath+"/"+fileName);
      if(!reqFile.exists())
        reqFile.createNewFile();
    } 
    catch (IOException e) 
    {
      e.printStackTrace();
      Trace.print(4,"create new file error, path:"+filePath+", err:"+e.toString());
      return -1;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      Trace.print(4,"create new file error, path:"+filePath+", err:"+e.toString());
      return -1;
    }
    FileOutputStream fout;
    try 
    {
      // Opened with append false, so each backup replaces the file's earlier contents.
      fout = new FileOutputStream(reqFile, false);
    } 
    catch (FileNotFoundException e) 
    {
      e.printStackTrace();
      Trace.print(4,"open file error, path:"+filePath+", err:"+e.toString());
      return -1;
    }
    int size;
    try 
    {
      ObjectOutputStream oout = new ObjectOutputStream(fout);
      // The lock is held for the whole write and clear, so nothing saved meanwhile can be cleared
      // without being written.
      synchronized (outstandingRequest) 
      {
    	    // The logged size counts uids in the map, not the logout packets written.
    	    size = outstandingRequest.size();
            Set<Long> uidKey = outstandingRequest.keySet();
            Iterator<Long> uidIter = uidKey.iterator();
            while(uidIter.hasNext())
            {
                Long uid = uidIter.next();
                List<MqttPacket> pacList = outstandingRequest.get(uid);
                if(pacList!=null)
                {
                    for(int k=0; k<pacList.size();k++)
                    {
                    	MqttPacket pack = pacList.get(k);
                            if(pack!=null&&pack instanceof MqttLogOut)
                            	oout.writeObject(pack);
                     }
                }
            }
            // Only reached once every object is written and the file closed. On a write error the
            // map keeps its entries.
            oout.close();
            outstandingRequest.clear();
        }
    } 
    catch (IOException e) 
    {
      e.printStackTrace();
      Trace.print(4,"write file error, path:"+filePath+", err:"+e.toString());
      return -1;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      Trace.print(4,"write file error, path:"+filePath+", err:"+e.toString());
      return -1;
    }
    finally
    {
      // Also closes the file stream when writing failed before oout.close().
      try { fout.close(); } catch (IOException e) { }
    }
    Trace.print(1, "backup logout request, usize:"+size);
    return rc;
  }

  public int loadRequest() {
    int rc = 0;
    File reqFile = null;
    try 
    {
      reqFile = new File(filePath+"/"+fileName);
      if(!reqFile.exists())
      {
        File parentDir = reqFile.getParentFile();
        // mkdirs creates all missing ancestors in one call, so the loop normally runs once. If
        // mkdirs fails, the loop stops, createNewFile then throws and the method returns -1.
        while(!parentDir.exists())
        {
          boolean created = parentDir.mkdirs();
          if(!created)
          {
            System.out.println("create request parent dir error, filepath:"+filePath);
            break;
          }
          parentDir = parentDir.getParentFile();
        }  
        reqFile.createNewFile();
      }
    } 
    catch (IOException e) 
    {
      e.printStackTrace();
      Trace.print(4,"create new file error, path:"+filePath+", err:"+e.toString());
      return -1;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      Trace.print(4,"open file error, path:"+filePath+", err:"+e.toString());
      return -1;
    }
    FileInputStream fin;
    try 
    {
      fin = new FileInputStream(reqFile);
    } 
    catch (FileNotFoundException e) 
    {
      e.printStackTrace();
      Trace.print(4,"open file error, path:"+filePath+", err:"+e.toString());
      return -1;
    }
    if(fin==null)
    {
      Trace.print(4,"open file null, path:"+filePath);
      return -1;
    }
    int size;
    synchronized (outstandingRequest) 
    {
      try 
      {
        ObjectInputStream oin = new ObjectInputStream(fin);
        MqttLogOut packet = null; 
        // readObject returns null only if a null was written, so the loop normally ends through
        // the EOFException below. A new empty file already throws it in the ObjectInputStream
        // constructor, and the method returns 0 with nothing loaded. An object of another class
        // fails the cast and returns -1.
        while((packet = (MqttLogOut)oin.readObject())!=null)
        {
            // Runs under the lock taken above. Each loaded logout replaces any logout already held
            // for the same uid.
            saveRequest(packet);
        }
      } 
      catch (EOFException e) 
      {
        // reading stops at the end of the file
        Trace.print(4,"the end of file, path:"+filePath+", err:"+e.toString());
      }
      catch (ClassNotFoundException e) 
      {
        e.printStackTrace();
        Trace.print(4,"read file error, path:"+filePath+", err:"+e.toString());
        // Logouts read before a read error stay in the map even though -1 is returned.
        return -1;
      }
      catch (StreamCorruptedException e) 
      {
        e.printStackTrace();
        Trace.print(4,"read file error, path:"+filePath+", err:"+e.toString());
        return -1;
      }
      catch (IOException e) 
      {
        e.printStackTrace();
        Trace.print(4,"read file error, path:"+filePath+", err:"+e.toString());
        return -1;
      }
      catch(Exception e)
      {
        e.printStackTrace();
        Trace.print(4,"read file error, path:"+filePath+", err:"+e.toString());
        return -1;
      }
      size = outstandingRequest.size();
    }
    Trace.print(2, "load logout request, usize:"+size);
    return rc;
  }
}
