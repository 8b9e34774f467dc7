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
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {
    private TrackingServer server;
    private LocationDataDatabase db;
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        // The uploads run when the test says, so that it knows when their answers come.
        ShadowPausedAsyncTask.overrideExecutor(executor);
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
        shadowOf(Looper.getMainLooper()).idle();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, db.getLocationData().size());
        // The sent rows go 10 s later, and the next batch with them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(db.getLocationData().isEmpty());
        waitFor(() -> server.records().size() == 2);
        assertEquals("[VT1100,H,1,MOBILEDATA, VT1100,H,2,MOBILEDATA]", server.records().toString());
        assertEquals("History Location Update (On Server).", db.getStatusData().get(0).getStatus());
    }

    @Test
    public void withTheServerDownTheQueueStays() throws Exception {
        server.stop();
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        executor.runAll();
        long start = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
        // The 10 s wait before the next try leaves the main thread free.
        assertTrue(System.currentTimeMillis() - start < 5000);
        // It retries every 10 s while there is a network: take that away to see one answer.
        TestApp.offline();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(db.getStatusData().get(0).getStatus().startsWith("Location Update (In Device)"));
        assertEquals(2, db.getLocationData().size());
    }
}
