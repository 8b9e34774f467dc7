/*
 * Static helpers shared by the Robolectric tests. phone resets static state in LocationService,
 * SessionHelper and Constants that would otherwise carry over between tests in one JVM. It then
 * sets the permissions, GPS, IMEI and battery. activated builds on phone and writes a session
 * aimed at a TrackingServer's HTTP base URL and TCP port. fix and track deliver GPS fixes to
 * LocationService through the shadow location manager, and waitFor polls a condition while
 * optionally draining the main looper.
 */
package in.welratec.ptrack;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import in.welratec.ptrack.extra.Constants;
import in.welratec.ptrack.extra.SessionHelper;
import in.welratec.ptrack.service.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import trackingserver.TrackingServer;

/**
 * What the tests share: the phone's state, an activated session against the stand-in, waiting.
 */
public final class TestApp {
    public static final String IMEI = "356938035643809";
    public static final String MOBILE = "9876543210";

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh process on a phone whose user granted the permissions, with GPS on, a battery and an IMEI. */
    public static void phone() {
        // Fields are set by name, so renaming one in LocationService or SessionHelper breaks this
        // at run time, not at compile time.
        ReflectionHelpers.setStaticField(LocationService.class, "locationService", null);
        ReflectionHelpers.setStaticField(LocationService.class, "currentLocation", null);
        ReflectionHelpers.setStaticField(LocationService.class, "previousLocation", null);
        ReflectionHelpers.setStaticField(LocationService.class, "angle", 0);
        ReflectionHelpers.setStaticField(SessionHelper.class, "mSessionHelper", null);
        Constants.startServise = false;
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setImei(IMEI);
        // The broadcast is sticky, so any later registerReceiver for ACTION_BATTERY_CHANGED gets
        // this intent at once.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
    }

    /** No network: the mobile network is there but disconnected. */
    public static void offline() {
        // The network is active but not connected, so InternetCheck.isNetworkAvailable returns
        // false through its isConnected check rather than its null check.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** The phone, activated against the stand-in as Activation leaves it. */
    public static SessionHelper activated(TrackingServer server) {
        phone();
        SessionHelper helper = new SessionHelper(app());
        // Base URL and port come from the given server, so Retrofit calls and TCP records both
        // reach it.
        helper.setBaseUrl(server.baseUrl());
        helper.setPort(server.tcpPort());
        helper.setTermStatus();
        // The arguments follow Activation's order: mobile, server name, IP address, key, user id.
        helper.createLoginSession(MOBILE, "stand-in", "127.0.0.1", "KEY-1", "1");
        helper.setDeactive(true);
        return helper;
    }

    /** A GPS fix at 10 m/s, taken now. */
    public static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // 10 m/s becomes 36.0 km/h after LocationService's conversion.
        location.setSpeed(10);
        location.setTime(System.currentTimeMillis());
        // track sets elapsed realtime again just before delivery, so the value set here applies
        // only when the fix is used directly.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Gives LocationService (started as the system would, once) the fixes, the interval apart. */
    public static void track(Location... fixes) {
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // This checks the static instance, so the service is created once per test even across
        // several track calls; phone clears it between tests.
        if (ReflectionHelpers.getStaticField(LocationService.class, "locationService") == null) {
            Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        }
        for (Location fix : fixes) {
            // Advances the main looper's virtual clock by 20 s before each fix, without real
            // waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            // simulateLocation notifies the listeners registered with the shadow manager,
            // including the GPS registration LocationService makes in onCreate.
            shadowOf(locationManager).simulateLocation(fix);
            // Idling runs the callbacks the delivery posted, so each fix is handled before the
            // next one.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds, for up to 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, true);
    }

    /**
     * With runLooper false, only real time passes, for conditions met on other threads.
     */
    public static void waitFor(BooleanSupplier condition, boolean runLooper) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop.
                fail("timed out");
            }
            if (runLooper) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            try {
                // With 20 ms between checks, the 15 s limit allows roughly 750 polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
