package com.ibm.mqtt;

/**
* <p>Trace is a static helper used by the library for tracing activity,
* errors, exceptions.</p>
*/
public class Trace {

    /**
     * While null, every print call is silently dropped.
     */
    public static ILogger	loger = null;

    /**
     * @param severity - The Severity
     * @param message - The message
     */
    public static void print(int severity,String message)
    {
        
        if(null!=loger){
            loger.print(severity, message);
        }
    }
    
    /**
     * @param message - The message
     */
    public static void print(String message)
    {
        if(null!=loger){
            loger.print(1, message);
        }
    }
 
}
