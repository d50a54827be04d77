/*
 * Holds project-wide constants: properties file names that configuration is read from, URL scheme
 * prefixes, preference keys for course and login dates, and WeChat and AES settings.
 */
package com.android.tiku.architect;

/**
 * 常量池
 * 整个项目的常量和全局配置
 */
public class Constants {

	public static final String APP_NAME = "QuestionBank";

	public static final String courseCfgPropertiesName = "course_config.properties";

	public static final String propertiesName = "good_id_config.properties";

	public static final String homeItemIdPropertiesName = "home_item_id_config.properties";

	public static final String videoGoodIdPropertiesName = "video_good_id.properties";

	public static final String HTTP = "http://";

	public static final String HTTPS = "https://";

	public static final String COURSE_DATE = "course_date";

	public static final  String LOGIN_DATE = "login_date";

	/**
	 * Not final and has no initializer, so it stays null until some assignment sets it at runtime.
	 */
	public static  String WX_APP_ID ;

	public static final String WX_APP_SECRET = "";

	public static final String YY_AES_KEY = "";
}
