/*
 * Builds one comma-separated location record for the server from a fix and the device status read
 * through Utility and SessionHelper.
 */
package in.welratec.ptrack.extra;

import android.content.Context;
import android.location.Location;

public class Protocal 
{
	private Context mContext;
	private final Utility utility;
	private final SessionHelper helper;;
	
	public Protocal(Context context)
	{
		this.mContext = context;
		utility = new Utility(mContext);
		helper = new SessionHelper(mContext);
	}

	public String setProtocalString(String Datatype, Location location,
									String speed, String GpsConnection, int signalSupport, int satellietCount,
									int curAngle, String isInternet, String networkType, long LocationTime, String isTrip)
	{
		// After the protocol, type, number, position, speed, time, accuracy, GPS, battery, signal,
		// satellite, angle and GPRS and Wi-Fi strength fields, the six flags join with no
		// separators, then "00,", the network type and CRLF. location must not be null.
		return	Constants.PROTOCOL+","+Datatype
				+","+helper.getMobileNumber()+","+location.getLatitude()+","
				+location.getLongitude()+","+location.getAltitude()+","
				+speed+","+LocationTime+","
				+location.getAccuracy()+","+GpsConnection+","
				+utility.getBatteryLevel()+","+ signalSupport +","+
				satellietCount+","+curAngle+","+
				utility.getGprsSignalStrength()+","
				+utility.getWifiSignalStregth()+","
				+utility.getAeroplaneModeAvailable()
				+utility.getWIFIAvailable()+
				utility.getMobileDataAvailable()+ helper.getShutDown()+
				isInternet+isTrip+"00,"+networkType+"\r\n";

	}

}
