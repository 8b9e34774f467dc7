/*
 * Tests how LocationService passes fixes on. With a network, each fix goes to the local
 * TrackingServer as an L record. Without one, it is queued in LocationDataDatabase as an H record
 * and a status row is written. A phone with only Wi-Fi still sends its fixes. The last test pauses
 * the AsyncTask executor to show that two live sends each keep their own records: the first send
 * reaches the server, while the second fails and queues only its own history record.
 */
package in.welratec.ptrack.service;

import static in.welratec.ptrack.TestApp.app;
import static in.welratec.ptrack.TestApp.fix;
import static in.welratec.ptrack.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import in.welratec.ptrack.TestApp;
import in.welratec.ptrack.database.LocationDataDatabase;
import in.welratec.ptrack.extra.ServerUtility;
import in.welratec.ptrack.extra.SessionHelper;
import in.welratec.ptrack.model.LocationDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private TrackingServer server;
    private SessionHelper helper;

    @Before
    public void setUp() throws Exception {
        server = new TrackingServer(0, 0);
        helper = TestApp.activated(server);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void eachFixGoesToTheServerAsALiveRecord() {
        TestApp.track(fix(12.5, 77.5));
        // Also waits for the last location time, so the second fix finds a previous one to compare
        // with.
        waitFor(() -> server.records().size() == 1 && helper.getlastLocationTime() != 0);
        TestApp.track(fix(12.5, 77.25));
        waitFor(() -> server.records().size() == 2);

        // The record text is the failure message, so a mismatch shows the whole record.
        assertTrue(server.records().get(0), server.records().get(0).startsWith("VT1100,L,9876543210,12.5,77.5,0.0,36.0,"));
        assertTrue(server.records().get(1).startsWith("VT1100,L,9876543210,12.5,77.25,"));
        assertEquals(77.25, LocationService.myLocation().getLongitude(), 0);
        assertEquals(77.5, LocationService.LastLocation().getLongitude(), 0);
        // The second fix has the same latitude and a smaller longitude, so it lies due west of the
        // first and the bearing is 270.
        assertEquals(270, LocationService.lastAngle());
        assertEquals("77.25", helper.getLng());
    }

    @Test
    public void withoutANetworkTheFixIsQueued() {
        TestApp.offline();
        TestApp.track(fix(12.5, 77.5));

        LocationDataDatabase db = new LocationDataDatabase(app());
        List<LocationDataModel> queued = db.getLocationData();
        assertEquals(1, queued.size());
        assertTrue(queued.get(0).getData().startsWith("VT1100,H,9876543210,12.5,77.5,"));
        // A queued record ends in the status form with a CRLF, not in the live form.
        assertTrue(queued.get(0).getData().endsWith("00,#status\r\n"));
        assertEquals("Location Update(Local)", db.getStatusData().get(0).getStatus());
        assertTrue(server.records().isEmpty());
    }

    @Test
    public void aPhoneWithoutAMobileRadioStillSendsItsFixes() {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
        // Removes the mobile network and makes Wi-Fi the active network.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TestApp.track(fix(12.5, 77.5));
        waitFor(() -> server.records().size() == 1);
        // With no mobile network, field 14 of the sent record is "0".
        assertEquals("0", server.records().get(0).split(",")[14]);
    }

    @Test
    public void eachLiveSendKeepsItsOwnRecords() throws Exception {
        // Both records are handed over before either send runs.
        PausedExecutorService executor = new PausedExecutorService();
        // Holds both sends in a paused executor, so the port can be changed between them.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        ServerUtility serverUtility = new ServerUtility(app());
        serverUtility.setLiveData("VT1100,L,1\r\n", "VT1100,H,1,#status\r\n");
        serverUtility.setLiveData("VT1100,L,2\r\n", "VT1100,H,2,#status\r\n");
        executor.runNext();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> server.records().size() == 1);
        // The second send fails: nothing listens on that port.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            helper.setPort(closed.getLocalPort());
        }
        executor.runNext();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[VT1100,L,1]", server.records().toString());
        List<LocationDataModel> queued = new LocationDataDatabase(app()).getLocationData();
        assertEquals(1, queued.size());
        // Only the failed send's history record is queued, not the first send's.
        assertEquals("VT1100,H,2,#status\r\n", queued.get(0).getData());
    }
}
