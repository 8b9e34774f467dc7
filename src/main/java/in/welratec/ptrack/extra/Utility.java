/*
 * Collects device and connectivity status: battery level, mobile network generation, connection
 * type, Wi-Fi signal level, and the GPS, airplane-mode and mobile-data switches, plus a ping to
 * the configured server. It also formats timestamps, builds relative "time ago" text, turns two
 * positions into a heading, and draws vector drawables into bitmaps. The constructor fetches the
 * system services once and opens a SessionHelper and a LocationDataDatabase, and the instance
 * methods read those fields. The toast and permission helpers are static and need no instance.
 * Status changes are written to the database first and then announced by broadcast.
 */
package in.welratec.ptrack.extra;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Toast;

import in.welratec.ptrack.R;
import in.welratec.ptrack.database.LocationDataDatabase;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utility {
    /**
     * Millisecond units for getTimeAgo's buckets; DAY_MILLIS is 86,400,000, which still fits in an
     * int.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    private final SessionHelper helper;
    private Context mContext;
    private LocationDataDatabase db;
    private LocationManager locationManager;
    private ConnectivityManager connectivityManager;
    private WifiManager wifiManager;

    /**
     * WifiManager comes from the application context, so the service does not hold on to an
     * activity context.
     */
    public Utility(Context mContext) {
        this.mContext = mContext;
        db = new LocationDataDatabase(mContext);
        helper = new SessionHelper(mContext);
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

    }

    public static void makeToast(Context mContext, String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void makeLongToast(Context mContext, String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns false at the first permission not granted; an empty array returns true.
     */
    public static boolean hasPermission(Context mContext, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean isLocationEnable() {
        boolean islocationEnable = false;
        // A null manager counts as disabled, and only the GPS provider is checked, not network
        // location.
        if (locationManager != null) {
            islocationEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return islocationEnable;
    }

    public float getBatteryLevel() {
        // Registering a null receiver returns the sticky battery intent without subscribing to
        // later updates; for example, level 45 of scale 50 gives 90.0, and missing extras give
        // 50.0.
        Intent batteryIntent = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level == -1 || scale == -1) {
            return 50.0f;
        }
        return ((float) level / (float) scale) * 100.0f;
    }

    /**
     * Returns the mobile network's generation label, not a signal strength; it reads the mobile
     * network's info even when Wi-Fi is the active connection.
     */
    public String getGprsSignalStrength() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo nw = null;
        if (cm != null) {
            nw = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }
        // A phone without a mobile radio has no mobile network info: "0", no mobile network.
        return nw == null ? "0" : getConnectionType(nw.getType(), nw.getSubtype());
    }

    /**
     * For example, subtype LTE gives "4G"; any subtype not listed, or a type other than mobile,
     * gives "0", which setGprsStrength shows as "--".
     */
    private String getConnectionType(int type, int subType) {
        String result = "0";
        // MOBILE
        if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    result = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    result = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    result = "1G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    result = "4G";
                    break;
                default:
                    result = "0";
                    break;
            }
        }
        return result;
    }

    public int getWifiSignalStregth() {
        WifiInfo wifiInfo = null;
        if (wifiManager != null) {
            wifiInfo = wifiManager.getConnectionInfo();
        }
        // calculateSignalLevel spreads the RSSI across 100 levels, so the result runs from 0 to
        // 99.
        return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 100);
    }

    public int getSatelliteCount() {
        return 0;
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch and offers only the Settings
     * button; mContext must be an activity context for the dialog to show.
     */
    public void openLocationSetting() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Location");
        alertDialog.setCancelable(false);
        alertDialog.setMessage("To continue, let your device turn on location.");
        alertDialog.setPositiveButton("Setting", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(myIntent);
            }
        });
        AlertDialog sDialog = alertDialog.create();
        // The layout is set after create and before show, so the window wraps its content.
        sDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        sDialog.show();
    }

    public String getConnectivityType() {
        String strStatus;
        // "0" means either no active network or one that is neither Wi-Fi nor mobile.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        strStatus = "0";
        if (activeNetworkInfo != null) {
            // Internet is present
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // connected to wifi
                strStatus = "WIFI";
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // connected to mobile data
                strStatus = "MOBILEDATA";
            } else {
                strStatus = "0";
            }
        }
        return strStatus;
    }

    /**
     * Reports unavailable whenever no network is active, whatever internetStatus says; with a
     * network active, the caller's flag decides.
     */
    public String checkInternet(Context context, boolean internetStatus) {
        String internet;
        if (getConnectivityType().equalsIgnoreCase("0")) {
            internet = context.getString(R.string.conectivity_unavailable);
        } else {
            if (internetStatus) {
                internet = context.getString(R.string.conectivity_available);
            } else {
                internet = context.getString(R.string.conectivity_unavailable);
            }
        }
        return internet;
    }

    /**
     * Queries the generation twice and turns "0" into "--" for display.
     */
    public String setGprsStrength() {
        String gprsStrength;
        if (getGprsSignalStrength().equalsIgnoreCase("0")) {
            gprsStrength = "--";
        } else {
            gprsStrength = getGprsSignalStrength();
        }
        return gprsStrength;
    }

    /**
     * For example, an active Wi-Fi connection gives "( via WIFI )", and no network gives "".
     */
    public String checktype(Context mContext) {
        String type;
        if (getConnectivityType().equalsIgnoreCase("0")) {
            type = "";
        } else {
            type = "( via " + getConnectivityType() + " )";
        }
        return type;
    }

    /**
     * A new SimpleDateFormat is built per call because the class is not thread-safe; the long is
     * boxed and passed as a Number, which DateFormat reads as epoch milliseconds in the default
     * time zone.
     */
    public String date(long time) {
        SimpleDateFormat mDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        return mDate.format(time);
    }

    public String timemain(long time) {
        // "hh" is a 12-hour clock paired with the AM/PM marker, so 14:05:09 formats as "02:05:09
        // PM".
        SimpleDateFormat mDate = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
        return mDate.format(time);
    }

    public Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // Below Lollipop the drawable is wrapped and mutated, so drawing it does not change state
        // shared with other users of the same resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }
        // The bitmap takes the drawable's intrinsic size; a drawable without one reports -1, and
        // createBitmap throws IllegalArgumentException on it.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public int getMobileDataAvailable() {
        boolean mobileDataEnabled = false; // Assume disabled
        try {
            // Calls the hidden getMobileDataEnabled by reflection; any failure leaves the flag
            // false.
            Class cmClass = Class.forName(connectivityManager.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean) method.invoke(connectivityManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With Wi-Fi on, the mobile-data flag decides; with Wi-Fi off, airplane mode forces 0, and
        // otherwise the flag decides. For example, Wi-Fi off, airplane mode on and the data switch
        // on gives 0.
        int tempMobileData = getWIFIAvailable();
        if (tempMobileData == 1) {
            if (mobileDataEnabled)
                return 1;
            else
                return 0;
        } else {
            tempMobileData = getAeroplaneModeAvailable();
            if (tempMobileData == 1)
                return 0;
            else {
                if (mobileDataEnabled)
                    return 1;
                else
                    return 0;

            }

        }
    }

    public int getAeroplaneModeAvailable() {
        // Reads with a default of 0, so a missing setting counts as airplane mode off.
        return (Settings.System.getInt(mContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1) ? 1
                : 0;
    }

    public int getWIFIAvailable() {
        if (wifiManager.isWifiEnabled()) {
            return 1;
        } else {
            return 0;
        }

    }

    public int getGpsAvailable() {
        // Unlike isLocationEnable, this needs locationManager to be non-null.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0;
    }

    public String setAccracy(Location location) {
        String accuracy;

        // For example, an accuracy of 12.5 gives "12.5 M", and a null location gives "--".
        if (location != null) {
            accuracy = location.getAccuracy() + " M";
        } else {
            accuracy = "--";
        }
        return accuracy;
    }

    public boolean pingMyIp() {
        String SERVER_IP;
        // Needs a stored activation key, since getActivationKey returns null otherwise; a key that
        // matches this value case-insensitively selects a fixed address, and any other key uses
        // the stored server address.
        if (helper.getActivationKey().equalsIgnoreCase("testuffizio")) {
            SERVER_IP = "203.0.113.62";
        } else {
            SERVER_IP = helper.getIpAddress();
        }

        Runtime runtime = Runtime.getRuntime();
        try {

            // Sends one echo request and blocks the calling thread until ping exits; exit code 0
            // means a reply arrived, and either exception returns false.
            Process ipProcess = runtime.exec(new String[]{"/system/bin/ping", "-c", "1", SERVER_IP});
            int exitValue = ipProcess.waitFor();

            return (exitValue == 0);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String formatdate(long time) {
        SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.getDefault());
        return sd.format(time);
    }

    public void updateNotificationActivity(String status) {
        // The status row is inserted before the broadcast, so receivers that read the database
        // already find it; its time is stored as millisecond text.
        String date = System.currentTimeMillis() + "";

        db.insertStatusData(status, date);
        Intent intent = new Intent(Constants.STATUS_DATA);
        mContext.sendBroadcast(intent);
    }

    public int getAngle(double dCurrentLat, double dCurrentLng, double dPreviousLat, double dPreviousLng) {

        double dAngle = 0;

        double dif_Lat = dCurrentLat - dPreviousLat;

        double dif_Lng = dCurrentLng - dPreviousLng;

        try {
            // atan2 of latitude over longitude difference measures counterclockwise from east,
            // from -180 to 180 degrees; the next step shifts it into 0 to 360.
            dAngle = Math.atan2(dif_Lat, dif_Lng) * (180 / Math.PI);

            dAngle = (360 + dAngle) % 360;

            /* GPS angle is in different direction than google map */
            dAngle = 360 - dAngle + 90;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Due north gives 360, east 450, south 180 and west 270, so results run from 90 to 450,
        // and values above 360 point the same way as that value minus 360; identical points give
        // atan2(0,0) = 0, which becomes 450.
        return (int) Math.round(dAngle);
    }

    public String getTimeAgo(long time, Context ctx) {
        // Values below 10^12 are treated as seconds; for example, 1,500,000,000 becomes
        // 1,500,000,000,000 ms.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = Calendar.getInstance().getTimeInMillis();
        // Future or non-positive times return null, which callers must handle.
        if (time > now || time <= 0) {
            return null;
        }

        String timeAgo = null;
        final long diff = now - time;
        // Division truncates: 49 min 59 s gives "49 " plus minutes_ago, 75 min gives hour_ago, 5 h
        // 40 min gives "5 " plus hours_ago, 30 h gives yesterday, and 73 h gives "3 " plus
        // days_ago.
        if (diff < MINUTE_MILLIS) {
            timeAgo = ctx.getResources().getString(R.string.just_now);
        } else if (diff < 2 * MINUTE_MILLIS) {
            timeAgo = ctx.getResources().getString(R.string.minute_ago);
        } else if (diff < 50 * MINUTE_MILLIS) {
            timeAgo = diff / MINUTE_MILLIS + " " + ctx.getResources().getString(R.string.minutes_ago);
        } else if (diff < 90 * MINUTE_MILLIS) {
            timeAgo = ctx.getResources().getString(R.string.hour_ago);
        } else if (diff < 24 * HOUR_MILLIS) {
            timeAgo = diff / HOUR_MILLIS + " " + ctx.getResources().getString(R.string.hours_ago);
        } else if (diff < 48 * HOUR_MILLIS) {
            timeAgo = ctx.getResources().getString(R.string.yesterday);
        } else {
            timeAgo = diff / DAY_MILLIS + " " + ctx.getResources().getString(R.string.days_ago);
        }
        return timeAgo;
    }
}
