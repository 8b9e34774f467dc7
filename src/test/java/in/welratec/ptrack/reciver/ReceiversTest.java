/*
 * Tests the app's receivers for an activated session against a local TrackingServer: the alarms
 * UserService sets, boot and shutdown, and GPS turning on and off. Alarm tests start UserService
 * by hand, find the alarm whose pending intent targets the receiver under test, fire it and idle
 * the main looper. Started and stopped services and activities are then read from the shadow
 * application, in order, to see what each receiver did.
 */
package in.welratec.ptrack.reciver;

import static in.welratec.ptrack.TestApp.app;
import static in.welratec.ptrack.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import in.welratec.ptrack.TestApp;
import in.welratec.ptrack.extra.Constants;
import in.welratec.ptrack.extra.Protocal;
import in.welratec.ptrack.extra.SessionHelper;
import in.welratec.ptrack.main.Activation;
import in.welratec.ptrack.remote.MyRetrofit;
import in.welratec.ptrack.remote.VtsService;
import in.welratec.ptrack.service.LocationService;
import in.welratec.ptrack.service.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private TrackingServer server;
    private SessionHelper helper;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() throws Exception {
        server = new TrackingServer(0, 0);
        helper = TestApp.activated(server);
        shadowApp = shadowOf(app());
        // Static flag shared by the whole process, so it is set to false before every test.
        Constants.startServise = false;
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Starts UserService as the system does and fires the alarm it set for the receiver. */
    private void fireAlarmFor(Class<?> receiver) {
        // Starting the service is what sets the alarms that the loop below looks for.
        Robolectric.buildService(UserService.class).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // The service is expected to have set exactly two alarms, one for each receiver tested
        // here.
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Only the alarm whose saved intent names the wanted receiver is fired.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                alarms.fireAlarm(alarm);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when nothing was started or stopped, so assertNull can check that case.
     */
    private static String name(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void deviceCheckKeepsARegisteredDeviceTracking() throws Exception {
        // Logs the device in on the server first, so the device check fired next finds it
        // registered.
        MyRetrofit.getInstance(app()).create(VtsService.class).personalTrackLogin("personalTrackLogin", TestApp.MOBILE,
                TestApp.IMEI, "b", "m", "v", "a", true, Constants.deviceName, Constants.ANDROID).execute();
        fireAlarmFor(UserAlarmManager.class);
        waitFor(() -> shadowApp.peekNextStartedService() != null);
        assertEquals(LocationService.class.getName(), name(shadowApp.getNextStartedService()));
        assertTrue(helper.isUserActivated());
    }

    @Test
    public void deviceCheckStopsAnInactiveDeviceAndReturnsToActivation() {
        // The device was never logged in on the server, so the check treats it as inactive.
        fireAlarmFor(UserAlarmManager.class);
        waitFor(() -> shadowApp.peekNextStartedActivity() != null);
        assertEquals(Activation.class.getName(), name(shadowApp.getNextStartedActivity()));
        assertEquals(LocationService.class.getName(), name(shadowApp.getNextStoppedService()));
        assertEquals(UserService.class.getName(), name(shadowApp.getNextStoppedService()));
        assertFalse(helper.isUserActivated());
        // Leaving the user inactive keeps the terms agreement but does not set the deactive flag.
        assertFalse(helper.isDeactive());
        assertTrue(helper.isAgreeTerm());
    }

    @Test
    public void watchdogRestartsLocationServiceOnlyWhileTracking() {
        // Tracking is on in the activated session, so the watchdog starts LocationService again.
        fireAlarmFor(AlaramManagerReceiver.class);
        assertEquals(LocationService.class.getName(), name(shadowApp.getNextStartedService()));

        helper.setTracking(false);
        fireAlarmFor(AlaramManagerReceiver.class);
        // With tracking off the same alarm starts nothing.
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void bootRestartsTrackingAndShutdownIsRecordedInTheNextRecord() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserService.class.getName(), name(shadowApp.getNextStartedService()));
        assertEquals(LocationService.class.getName(), name(shadowApp.getNextStartedService()));
        // After boot the shutdown flag is "0".
        assertEquals("0", helper.getShutDown());

        app().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        shadowOf(Looper.getMainLooper()).idle();
        // Builds a record after the shutdown broadcast, so the flag it carries comes from the
        // stored shutdown state.
        String record = new Protocal(app()).setProtocalString(Constants.LIVEDATA, new Location("gps"), "0.0", Constants.ON, 0, 0, 0, "1", "WIFI", 0, "0");
        // In field 16 of the comma-split record, the character at index 3 is the shutdown flag,
        // which is now '1'.
        assertEquals('1', record.split(",")[16].charAt(3));
    }

    @Test
    public void gpsOnStartsTrackingAndGpsOffClearsTheFixAndStopsIt() {
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        app().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // A providers change while GPS is on starts UserService, then LocationService.
        assertEquals(UserService.class.getName(), name(shadowApp.getNextStartedService()));
        assertEquals(LocationService.class.getName(), name(shadowApp.getNextStartedService()));

        // Stores a position, so the test can see it cleared to "0.0" when GPS goes off.
        helper.addCurrentLatLng(12.5, 77.5);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.0", helper.getLat());
        assertEquals(LocationService.class.getName(), name(shadowApp.getNextStoppedService()));
    }
}
