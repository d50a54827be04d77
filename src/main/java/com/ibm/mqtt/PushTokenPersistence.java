/*
 * Keeps one token string in a file inside a directory fixed at construction. open creates the file
 * and any missing parent directories, then opens an input stream into the fin field; loadToken
 * calls open with the current file name and reads the whole file as UTF-8; saveToken overwrites
 * the file with the token's UTF-8 bytes through fout. close releases whichever streams are held,
 * and every catch block in loadToken and saveToken calls it. Failures are traced at severity 4 and
 * not rethrown by loadToken or saveToken, so a failed load returns "".
 */
package com.ibm.mqtt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
* <p>Stores the push token in a file under the given directory.
* </p>
*/
public class PushTokenPersistence implements MqttPersistence
{

  /**
   * Default file name; each open call replaces it with its argument, which loadToken then passes
   * back in.
   */
  private String tokenfile ="yypush.dat";
  private String filePath ="";
  private FileInputStream fin = null;
  private FileOutputStream fout = null;
  
  
  @SuppressWarnings("unused")
private  PushTokenPersistence(){
	  
  }
  
  /**
   * The path is a directory; it is joined with '/' and the file name, so "data" and "yypush.dat"
   * give "data/yypush.dat".
   */
  PushTokenPersistence(String path){
	  
	  filePath = path;
  }
 

  @Override
  public void open(String Filename)throws MqttPersistenceException{
    this.tokenfile = Filename;
    File file;
    try {
    
    //1.create the token file
    file= new File(filePath + '/' + tokenfile);
    if(file.exists() ==false)
    {
    	File pFile = file.getParentFile();
    	// mkdirs creates every missing ancestor, so after one success the next parent already
    	// exists and the loop ends; a failure breaks out and createNewFile then throws.
    	while(pFile.exists() ==false)
    	{
    		if(pFile.mkdirs() == false)
    		{
    			System.out.println("create token parent dir error, filepath:" + filePath);
    			break;
    		}
    		pFile = pFile.getParentFile();
    	}
    	
        file.createNewFile();
    }
    //2.create the input stream 
     fin = new FileInputStream(file);
    } catch (IOException e){
      e.printStackTrace();
      Trace.print(4,e.getMessage()+" "+e.getLocalizedMessage()+" "+e.toString());
      // Both catches turn any failure into MqttPersistenceException, which loadToken catches.
      throw new MqttPersistenceException("token file create or open exception");
      
    } catch (Exception e){
        e.printStackTrace();
        Trace.print(4,"open token file error, path:" + filePath + ", err:" + e.toString());
        throw new MqttPersistenceException("token file create or open exception");
        
      }
    
  }

  @Override
  public void close(){
    // Each field is set to null after closing so a later close call skips it.
    if (fin!=null){
      try {
        fin.close();
        fin=null;
      } catch (IOException e){
        e.printStackTrace();
        Trace.print(4,"token file close error, "+e.getMessage()+" "+e.getLocalizedMessage()+" "+e.toString());
      }
    }
      
    if(fout != null)
    {
      try {
    	  fout.close();
    	  fout = null;
      } catch (IOException e){
        e.printStackTrace();
        Trace.print(4,"token file close error, "+e.getMessage()+" "+e.getLocalizedMessage()+" "+e.toString());
      }
    }
  }

  @Override
  public String loadToken() {
  	 String token = "";
      try{
      open(this.tokenfile);
      
        if (fin != null)
        {
	       // available() on a newly opened file stream is the file's length, so the buffer holds
	       // the whole token; an empty file gives "".
	       byte[] tokenBytes = new byte[fin.available()];
	       fin.read(tokenBytes);
	       fin.close();
	       token = new String(tokenBytes, "UTF-8");
        }
      
      } catch (IOException e) {
        e.printStackTrace();
        
        Trace.print(4,"load token error, path:" + filePath + ", err:" + e.toString());
        close();
      }
      catch(MqttPersistenceException e){
          e.printStackTrace();
          Trace.print(4,"load token error, path:" + filePath + ", err:" + e.toString());
          close();
      } catch (Exception e){
          e.printStackTrace();
          
          Trace.print(4,"load token error, path:" + filePath + ", err:" + e.toString());
          close();
      }
      
      return token;
  	
  }
  
  @Override
  public void saveToken(String token){
  
      try{
    	  // false opens in truncate mode, so the new token replaces the old one instead of being
    	  // appended.
    	  fout =  new FileOutputStream(filePath + '/' + tokenfile, false);
        if(null != fout)
        {
        	fout.write(token.getBytes("UTF-8"));
        	
        }
        
      } catch(FileNotFoundException e) {
          e.printStackTrace();
          
          Trace.print(4,"save token error, path:" + filePath + ", err:" + e.toString());
          close();
      } 
      catch (IOException e){
          e.printStackTrace();
          
          Trace.print(4,"save token error, path:" + filePath + ", err:" + e.toString());
          close();  
        } catch (Exception e){
            e.printStackTrace();
            
            Trace.print(4,"save token error, path:" + filePath + ", err:" + e.toString());
            close();
          }
      
  }

}
