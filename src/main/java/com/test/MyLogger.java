/*
 * Prints library log messages to standard output, tagged with level.
 */
package com.test;

import com.ibm.mqtt.ILogger;

class MyLogger implements ILogger {

	@Override
	public void print(int loglevel, String logmsg) {
		System.out.println("[pushsdk][" + loglevel + "]" + ": " +logmsg);
	}

}
