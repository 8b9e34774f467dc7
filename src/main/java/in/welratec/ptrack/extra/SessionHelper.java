/*
 * Keeps the tracking app's session and device settings in one private SharedPreferences file, with
 * a getter and usually a setter for each key. Every write goes through one static Editor that each
 * constructor replaces, so all instances write to the same file. getInstance hands out one cached
 * instance, but direct construction works the same way. createLoginSession writes a login session
 * in one batch, and clearloginSession wipes it while keeping the terms, deactivation and tracking
 * flags. Several device getters return live platform values unless a value is stored under their
 * key.
 */
package in.welratec.ptrack.extra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.Set;

@SuppressLint("CommitPrefEdits")
public class SessionHelper {

    /**
     * The key strings name entries in the preferences file; renaming one leaves values already
     * stored under the old name unreachable on installed devices.
     */
    public static final String IS_LOGIN = "IsLoggedIn";
    private static final String SHUTDOWN = "shutDown";
    private static String LASTSERVER = "LastServertime";
    public static String SERVER_NAME = "serverName";
    public static String IP_ADDRESS = "ipAddress";
    public static String MOBILE_NUMBER = "mobileNumber";
    public static String LAT = "latitude";
    public static String LNG = "longitude";
    /**
     * Name of the preferences file itself; every instance opens this same file.
     */
    public static String SHARE_PREF = "MobiGPSNew";
    public static String IMEI_NO = "imeiNo";
    private static String TERM_CONDITION = "termCondition";
    private static String ACTIVATION_KEY = "activationKey";
    private static String BASE_URL = "baseUrl";
    private static String USERID = "userId";
    private String OPENDASHBOARD = "openDashboard";
    private static final String STARTTRACKINGTIME = "StarttrackingTime";
    private static final String STOPTRACKINGTIME = "StoptrackingTime";
    private static final String ISTRACKING = "isTracking";
    /**
     * Static, so it is shared by every instance and by the static savePath; each constructor
     * overwrites it with a new editor on the same file, so writes land in one place whichever
     * instance made them.
     */
    private static SharedPreferences.Editor edit;
    private static final String ISDEACTIVE = "isDeactive";
    private static final String INTERVAL = "interVal";
    private static final String ISNOTIFICATION = "isNotification";
    private static final String ISSOUND = "isSound";
    private static final String ISVIBRATE = "isVibrate";
    private static final String GPSCONNECTIONTIME = "connectionTime";
    private static final String GSMSTRENGTH = "gsmStrenth";
    private static final String GPSSTATUS = "gpsStatus";
    private static final String ERRORSTATUS = "errorStatus";
    private static final String ERRORTIME = "errorTime";
    private static final String DATAUSAGE = "dataUsage";
    private static final String TOLERENCE = "tolerence";
    private static final String PORTID = "portId";
    private static final String PACKAGENAME = "packageName";
    private static final String APPVERSION = "appVersion";
    private static final String PHONEBRAND = "phoneBrand";
    private static String PHONEMODEL = "phoneModel";
    private static String OSNAME = "OSname";
    private static String ANDROIDVERSION = "androidVersion";
    private static SessionHelper mSessionHelper;
    /**
     * 0 is the value of Context.MODE_PRIVATE, so only this app can read the file.
     */
    private static final int PRIVATE_MODE = 0;
    private SharedPreferences sp;
    private Context mContext;

    /**
     * Opens the file and replaces the shared editor; at least one construction must happen before
     * savePath, which has no instance and depends on edit being set.
     */
    public SessionHelper(Context mContext) {
        this.mContext = mContext;
        sp = mContext.getSharedPreferences(SHARE_PREF, PRIVATE_MODE);
        edit = sp.edit();
    }

    /**
     * Creates the cached instance from the first context passed in; later calls return it and
     * ignore their argument.
     */
    public static SessionHelper getInstance(Context mContext) {
        if (mSessionHelper == null) {
            mSessionHelper = new SessionHelper(mContext);
        }
        return mSessionHelper;
    }

    /**
     * this method is return activation key
     */
    public String getActivationKey() {
        // Returns null, not an empty string, until createLoginSession stores a key, and again
        // after clearloginSession.
        return sp.getString(ACTIVATION_KEY, null);
    }


    /**
     * Stores a string set under a key the caller chooses, through the static editor.
     */
    public static void savePath(String key, Set<String> filePath) {
        edit.putStringSet(key, filePath);
        edit.apply();
    }

    /**
     * The identifier is read from the platform only once and then cached under IMEI_NO; later
     * calls return the cached text until clearloginSession removes it.
     */
    public String getIMEI() {
        String deviceid = "";
        if (sp.contains(IMEI_NO)) {
            deviceid = sp.getString(IMEI_NO, "");
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei is used from API 26 up, getDeviceId below it; both need the phone-state
            // permission and throw SecurityException without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (telephonyManager.getImei() != null) {
                    deviceid = deviceid + telephonyManager.getImei();
                } else {
                    // When the platform reports no identifier, the literal text "null" is cached,
                    // so callers get a non-empty string and the lookup is not tried again.
                    deviceid = "null";
                }
            } else {
                if (telephonyManager.getDeviceId() != null) {
                    deviceid = deviceid + telephonyManager.getDeviceId();
                } else {
                    deviceid = "null";
                }
            }
            edit.putString(IMEI_NO, deviceid).apply();
        }
        return deviceid;
    }

    /**
     * Create login session
     */
    public void createLoginSession(String mobileNumber, String serverName, String ipAddress, String activationKey, String userId) {
        // All five values and the login flag go into one apply, so readers of the in-memory
        // preferences see either none or all of them.
        edit.putBoolean(IS_LOGIN, true);
        edit.putString(MOBILE_NUMBER, mobileNumber);
        edit.putString(USERID, userId);
        edit.putString(SERVER_NAME, serverName);
        edit.putString(IP_ADDRESS, ipAddress);
        edit.putString(ACTIVATION_KEY, activationKey);
        edit.apply();
    }

    public String getUserId() {
        // "0" stands for no user when no session is stored.
        return sp.getString(USERID, "0");
    }

    public String getOsName() {
        String osname = "";
        // Reflection walks every public field of Build.VERSION_CODES, and osname keeps the last
        // name reached; a value stored under OSNAME takes precedence over it.
        final Field[] fields = Build.VERSION_CODES.class.getFields();
        for (final Field field : fields) {
            osname = field.getName();
        }
        return sp.getString(OSNAME, osname);
    }

    public String getVersionName() {
        // For example, release "9" on SDK 28 gives "9 (28)", unless ANDROIDVERSION holds a stored
        // value.
        String versionName = Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
        return sp.getString(ANDROIDVERSION, versionName);
    }

    public String getAppVersionName() {
        String versionName = "";
        try {
            // The lookup uses getPackageName, which returns the stored PACKAGENAME or a fixed
            // default, not the running app's package; if that package is not installed, the
            // version falls back to "".
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pinfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sp.getString(APPVERSION, versionName);
    }

    /**
     * The live model and, below, the manufacturer are only defaults; a value stored under
     * PHONEMODEL or PHONEBRAND wins.
     */
    public String getModel() {
        String modelName = Build.MODEL;
        return sp.getString(PHONEMODEL, modelName);
    }

    public String getBrand() {

        String manufacturer = Build.MANUFACTURER;
        return sp.getString(PHONEBRAND, manufacturer);
    }

    public String getPackageName() {
        return sp.getString(PACKAGENAME, "in.aditi.mobigps");
    }

    /**
     * this method is return ip address
     */
    public String getIpAddress() {
        return sp.getString(IP_ADDRESS, "203.0.113.24");
    }

    /**
     * this method return the mobile number
     */
    public String getMobileNumber() {
        return sp.getString(MOBILE_NUMBER, "NO_NUMBER");
    }

    public boolean isUserActivated() {
        return sp.getBoolean(IS_LOGIN, false);
    }
    /**
     * Coordinates are stored as decimal strings from String.valueOf, so callers must parse getLat
     * and getLng; for example, 12.5 is stored as "12.5".
     */
    public void addCurrentLatLng(double latitude, double longitude) {
        edit.putString(LAT, String.valueOf(latitude));
        edit.putString(LNG, String.valueOf(longitude));
        edit.apply();
    }


    public String getLat() {
        // "0.0" is returned when no position is stored, including right after clearCurrentLatLng.
        return sp.getString(LAT, "0.0");
    }

    public String getLng() {
        return sp.getString(LNG, "0.0");
    }




    public void setTermStatus() {
        // The flag is only ever written as true, and clearloginSession restores it, so agreement
        // survives a logout.
        edit.putBoolean(TERM_CONDITION, true).apply();
    }

    public boolean isAgreeTerm() {
        return sp.getBoolean(TERM_CONDITION, false);
    }



    public void setinterval(int time) {
        edit.putInt(INTERVAL, time).apply();
    }

    public int getinterval() {
        // 20000 is returned until setinterval stores a value.
        return sp.getInt(INTERVAL, 20000);
    }

    /**
     * tolerence
     */
    public int getTolerence() {
        // 20 is returned until setTolerence stores a value; likewise getPort returns 5217 until
        // setPort runs.
        return sp.getInt(TOLERENCE, 20);
    }

    public void setTolerence(int time) {
        edit.putInt(TOLERENCE, time).apply();
    }

    /**
     * default port
     */

    public int getPort() {
        return sp.getInt(PORTID, 5217);
    }

    public void setPort(int port) {
        edit.putInt(PORTID, port).apply();
    }


    /**
     * this method clears the current latlng
     */
    public void clearCurrentLatLng() {
        edit.remove(LAT);
        edit.remove(LNG);
        edit.apply();
    }


    public String getBaseUrl() {
        return sp.getString(BASE_URL, "http://www.tracking.example/");
    }

    public void setBaseUrl(String baseUrl) {
        edit.putString(BASE_URL, baseUrl).apply();
    }


    public boolean isDeactive() {
        // Defaults to true, so a device with no stored state counts as deactivated until
        // setDeactive(false) is stored.
        return sp.getBoolean(ISDEACTIVE, true);
    }

    public void setDeactive(boolean deactive) {
        edit.putBoolean(ISDEACTIVE, deactive).apply();
    }

    public String getShutDown() {
        // "1" until setShutDown stores a value.
        return sp.getString(SHUTDOWN, "1");
    }

    public void setShutDown(String shutDown) {
        edit.putString(SHUTDOWN, shutDown).apply();
    }

    public String getGpsConnection() {
        // Constants.OFF until setGpsConnection stores a value.
        return sp.getString(GPSSTATUS, Constants.OFF);
    }

    public void setGpsConnection(String gpsConnection) {
        edit.putString(GPSSTATUS, gpsConnection).apply();
    }

    public int getGSMStrength() {
        return sp.getInt(GSMSTRENGTH, 0);
    }

    public void setGSMStrength(int gsmStrength) {
        edit.putInt(GSMSTRENGTH, gsmStrength).apply();

    }

    /**
     * Stored under LASTSERVER, which getlastLocationTime reads back; 0 there means nothing was
     * stored.
     */
    public void lastServerLocationTime(long lastServerLocationTime) {
        edit.putLong(LASTSERVER, lastServerLocationTime).apply();

    }


    public long getlastLocationTime() {
        return sp.getLong(LASTSERVER, 0);
    }


    public boolean isTracking() {
        // Defaults to true, so tracking counts as on for a fresh install and after a clear that
        // had no stored flag.
        return sp.getBoolean(ISTRACKING, true);
    }

    public void setTracking(boolean tracking) {
        edit.putBoolean(ISTRACKING, tracking).apply();
    }


    /**
     * Start and stop times are stored under separate keys; each getter returns 0 until its own
     * setter has run.
     */
    public void stoptracking(long time) {
        edit.putLong(STOPTRACKINGTIME, time).apply();
    }

    /**
     * return last stop tracking time
     */
    public long getstoptracking() {
        return sp.getLong(STOPTRACKINGTIME, 0);
    }


    public void starttracking(long time) {
        edit.putLong(STARTTRACKINGTIME, time).apply();
    }

    /**
     * return last start tracking time
     */
    public long getstarttracking() {
        return sp.getLong(STARTTRACKINGTIME, 0);
    }


    /**
     * Clear application session
     */
    public void clearloginSession() {
        // The three flags must be read before the clear, because clear removes every key in the
        // file, including the cached identifier, port, interval and base URL, which then fall back
        // to their defaults.
        boolean term = isAgreeTerm();
        boolean deactive = isDeactive();
        boolean tracking = isTracking();
        // The clear is applied on its own before the puts, so the restored flags are written after
        // the wipe and survive it.
        edit.clear().apply();
        edit.putBoolean(TERM_CONDITION, term).apply();
        edit.putBoolean(ISDEACTIVE, deactive).apply();
        edit.putBoolean(ISTRACKING, tracking).apply();
    }

    /**
     * this method is return last gps connection time
     */
    public long getGpsConnectionTime() {
        return sp.getLong(GPSCONNECTIONTIME, 0);
    }

    public void setGpsConnectionTime(long time) {
        edit.putLong(GPSCONNECTIONTIME, time).apply();
    }


    /**
     * Writes all three flags; each getter returns true if its flag was never stored.
     */
    public void setNotification(boolean isnotification, boolean issound, boolean isvibrate) {

        edit.putBoolean(ISNOTIFICATION, isnotification).apply();
        edit.putBoolean(ISSOUND, issound).apply();
        edit.putBoolean(ISVIBRATE, isvibrate).apply();

    }

    public boolean isNotification() {
        return sp.getBoolean(ISNOTIFICATION, true);

    }

    public boolean isSound() {
        return sp.getBoolean(ISSOUND, true);
    }

    public boolean isVibrate() {
        return sp.getBoolean(ISVIBRATE, true);
    }


    public String getErrorStatus() {
        // "--" until an error status is stored.
        return sp.getString(ERRORSTATUS, "--");
    }

    public void setErrorStatus(String errorStatus) {
        edit.putString(ERRORSTATUS, errorStatus).apply();
    }

    public void setdataUsage(long dataUsage) {
        edit.putLong(DATAUSAGE, dataUsage).apply();
    }

    /**
     * 0 until setdataUsage stores a value.
     */
    public long getdataUsage() {
        return sp.getLong(DATAUSAGE, 0);
    }

}
