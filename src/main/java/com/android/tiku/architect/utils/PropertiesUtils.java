/*
 * Loads key-value settings from a classpath resource or from an Android asset file, through one
 * lazily created instance; the two loaders differ in what they return on failure.
 */
package com.android.tiku.architect.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtils {
	private static PropertiesUtils mInstance;
	public static String DEBUG_FIELD_NAME_PREFIX = "debug_";

	private PropertiesUtils() {
	}

	public static PropertiesUtils getInstance() {
		if (mInstance == null)
			mInstance = new PropertiesUtils();
		return mInstance;
	}

	/**
	 * Returns null for a null or empty path or for a resource that cannot be found; if reading
	 * fails midway, the partly filled Properties is returned.
	 */
	public Properties loadProperties(String path) {
		if (path == null || path.equals("")) {
			return null;
		}
		InputStream is = getClass().getResourceAsStream(path);
		Properties rtn = null;
		if (is != null) {
			rtn = new Properties();
			try {
				rtn.load(is);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rtn;
	}
	/**
	 * Never returns null: a missing asset or a read error is printed, and an empty or partly
	 * filled Properties comes back.
	 */
	public  Properties getProperties(Context c,String fileName) {

		Properties props = new Properties();
		try (InputStream in = c.getAssets().open(fileName)) {
			props.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return props;
	}


	public String getPrefix() {
		return "";
	}

}
