/*
 * Runs as a started service. In onCreate it registers for GPS updates at the session interval with
 * no minimum distance, plus a signal-strength listener, and onDestroy removes both. Each fix moves
 * the static current and previous locations along, recomputes the heading from the pair and builds
 * live and history records with Protocal. It then hands both records to ServerUtility, or without
 * a network stores the history record in LocationDataDatabase. The static getters and
 * requestTelephonic let other classes reach this state without binding. Every fix is also appended
 * to the CSV log through MakeExcel.
 */
package in.welratec.ptrack.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import in.welratec.ptrack.database.LocationDataDatabase;
import in.welratec.ptrack.extra.Constants;
import in.welratec.ptrack.extra.InternetCheck;
import in.welratec.ptrack.extra.MakeExcel;
import in.welratec.ptrack.extra.Protocal;
import in.welratec.ptrack.extra.ServerUtility;
import in.welratec.ptrack.extra.SessionHelper;
import in.welratec.ptrack.extra.Utility;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * Takes GPS fixes every getinterval() ms and sends each one to the server as a live and a history
 * record; without a network the history record is queued. Also keeps the GSM signal strength.
 */
public class LocationService extends Service implements LocationListener {
    /**
     * The running service, null while it is stopped.
     */
    private static LocationService locationService;
    /**
     * These are static, so they outlive the instance and keep their last values after onDestroy.
     */
    private static Location currentLocation;
    private static Location previousLocation;
    /**
     * Stays 0 until two fixes exist, then keeps the last computed heading.
     */
    private static int angle;
    private LocationManager locationManager;
    private TelephonyManager telephonyManager;
    private SessionHelper helper;
    private Utility utility;
    private Protocal protocal;
    private ServerUtility serverUtility;
    private LocationDataDatabase db;

    public static Location myLocation() {
        return currentLocation;
    }

    public static Location LastLocation() {
        return previousLocation;
    }

    public static int lastAngle() {
        return angle;
    }

    /**
     * Listening again makes the telephony service report the current signal strength at once.
     */
    public static void requestTelephonic() {
        // Does nothing while the service is stopped, because onDestroy clears locationService.
        if (locationService != null) {
            locationService.telephonyManager.listen(locationService.signalListener, PhoneStateListener.LISTEN_NONE);
            locationService.telephonyManager.listen(locationService.signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    /**
     * getLevel returns 0 to 4, so the stored value is 0, 25, 50, 75 or 100; level 3, for example,
     * gives 75.
     */
    private final PhoneStateListener signalListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // Level 0 to 4 as a percentage.
            helper.setGSMStrength(signalStrength.getLevel() * 25);
        }
    };

    /**
     * Runs once per service instance, so starting the service again registers nothing twice.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so requestTelephonic can reach this instance once the listeners exist.
        locationService = this;
        helper = new SessionHelper(this);
        utility = new Utility(this);
        protocal = new Protocal(this);
        serverUtility = new ServerUtility(this);
        db = new LocationDataDatabase(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // An IOException here is only logged, and tracking still starts.
            MakeExcel.exportEmailInCSV();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // The interval is read once, so a later change takes effect only when the service is
            // created again. A SecurityException caused by a missing location permission is
            // caught, and the service keeps running without fixes.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, helper.getinterval(), 0, this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after it is killed, and onCreate then
        // registers the listeners again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both registrations are removed here, so neither manager keeps calling this destroyed
        // instance.
        locationManager.removeUpdates(this);
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
        locationService = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Built as OverviewActivity.sendLive builds them: speed in km/h to two places, the same
     * timestamp in both records.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Moving the old value along before overwriting it keeps exactly the last two fixes for
        // the angle and for LastLocation.
        previousLocation = currentLocation;
        currentLocation = location;
        if (previousLocation != null) {
            // The new point comes first, then the old one, so the angle is the bearing of travel
            // from the previous fix. Moving due west, for example, gives 270.
            angle = utility.getAngle(location.getLatitude(), location.getLongitude(), previousLocation.getLatitude(), previousLocation.getLongitude());
        }
        helper.addCurrentLatLng(location.getLatitude(), location.getLongitude());
        // getSpeed is in m/s, and multiplying by 3600 and 0.001 gives km/h rounded half-up to two
        // places. For example, 10 m/s becomes "36.0".
        String speed = String.valueOf(new BigDecimal(3600 * location.getSpeed() * 0.001).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        int satellietCount = utility.getSatelliteCount();
        long time = System.currentTimeMillis();
        // The live record carries flag "1" and the current connectivity type. The history record
        // carries "0" and the literal #status text in those fields.
        String liveData = protocal.setProtocalString(Constants.LIVEDATA, location, speed, Constants.ON, helper.getGSMStrength(), satellietCount, angle, "1", utility.getConnectivityType(), time, "0");
        String historyData = protocal.setProtocalString(Constants.HISTORYDATA, location, speed, Constants.ON, helper.getGSMStrength(), satellietCount, angle, "0", "#status", time, "0");
        // Offline, only the history record is queued; the live record is not kept.
        if (InternetCheck.isNetworkAvailable(this)) {
            serverUtility.setLiveData(liveData, historyData);
        } else {
            db.insertLocationData(historyData);
            utility.updateNotificationActivity("Location Update(Local)");
        }
        // The log line is written whether or not the record was sent, with both the phone's clock
        // and the fix's own time formatted.
        MakeExcel.appendlog(utility.formatdate(time), utility.formatdate(location.getTime()), location.getAccuracy() + "", speed,
                location.getAltitude() + "", location.hasAltitude() + "", location.getLatitude() + "", location.getLongitude() + "", location.getBearing() + "");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
