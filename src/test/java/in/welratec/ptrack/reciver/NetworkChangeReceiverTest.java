package in.welratec.ptrack.reciver;

import static in.welratec.ptrack.TestApp.app;
import static in.welratec.ptrack.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import in.welratec.ptrack.TestApp;
import in.welratec.ptrack.database.LocationDataDatabase;
import in.welratec.ptrack.extra.SessionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {
    private TrackingServer server;
    private LocationDataDatabase db;

    @Before
    public void setUp() throws Exception {
        server = new TrackingServer(0, 0);
        TestApp.activated(server);
        // The app's process-wide helper would still hold an earlier test's context.
        ReflectionHelpers.setStaticField(SessionHelper.class, "mSessionHelper", null);
        db = new LocationDataDatabase(app());
        db.insertLocationData("VT1100,H,1,#status\r\n");
        db.insertLocationData("VT1100,H,2,#status\r\n");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void theNetworkComingBackSendsTheQueueAndEmptiesIt() {
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> db.getLocationData().isEmpty());
        assertEquals("[VT1100,H,1,MOBILEDATA, VT1100,H,2,MOBILEDATA]", server.records().toString());
        assertEquals("History Location Update (On Server).", db.getStatusData().get(0).getStatus());
    }

    @Test
    public void withTheServerDownTheQueueStays() throws Exception {
        server.stop();
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // On failure it retries for ever from the main looper: run only the first answer.
        waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle(), false);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(db.getStatusData().get(0).getStatus().startsWith("Location Update (In Device)"));
        assertEquals(2, db.getLocationData().size());
    }
}
