/*
 * Holds shared values: a status broadcast name, result strings such as FAIL that ServerUtility
 * compares with connection results, the log folder, and the protocol name used as the first field
 * of each record.
 */
package in.welratec.ptrack.extra;

import android.location.Location;

public class Constants 
{

	public static final String STATUS_DATA = "com.mobigps.staus";
	/**
	 * Mutable location shared through a static field, null until some code assigns it.
	 */
	public static Location tempLocation; 
	public static String ANDROID = "android";
	public static String ON = "ON";
	public static String OFF = "OFF";
	
	//Internet connectivity Supportive
	public static String SUCCESS = "success";
	public static String FAIL = "fail";
	public static String FOLDER_NAME= "/MOBIGPS/";

	public static boolean startServise = false;
	
	//Server condition
	
	public static String PROTOCOL="VT1100";
	public static String LIVEDATA="L";
	public static String HISTORYDATA="H";
	
	public static String deviceName = "VT1100";
	public static boolean DEVICENO = false;

}
