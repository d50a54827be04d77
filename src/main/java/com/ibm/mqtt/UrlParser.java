package com.ibm.mqtt;

/**
* <p>Splits a URL of the form tcp://host:port into host and port.
* </p>
*/
public class UrlParser {

    
    public String url = "";
    public String ip = "";
    public int port = 0;
    
    @SuppressWarnings("unused")
	private UrlParser(){
        
    }
    
    public UrlParser(String url){
        
        this.url=url;
        
        parse(url);
    }
    
    public void parse(String url){
          
        int last = url.lastIndexOf(':');//tcp://203.0.113.31:1883
        
        if(last<6){// no ':' after the scheme, fall back to '@' as separator
            last = url.indexOf('@');
        }
        
        // skip the "tcp://" prefix
        ip = url.substring(6,last);
        
        // Throws NumberFormatException when the text after the separator is not an integer.
        port = Integer.parseInt(url.substring(last+1));
    }
    

    
}
