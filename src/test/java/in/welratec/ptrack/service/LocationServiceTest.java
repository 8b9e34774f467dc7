package in.welratec.ptrack.service;

import static in.welratec.ptrack.TestApp.app;
import static in.welratec.ptrack.TestApp.fix;
import static in.welratec.ptrack.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import in.welratec.ptrack.TestApp;
import in.welratec.ptrack.database.LocationDataDatabase;
import in.welratec.ptrack.extra.SessionHelper;
import in.welratec.ptrack.model.LocationDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        waitFor(() -> server.records().size() == 1 && helper.getlastLocationTime() != 0);
        TestApp.track(fix(12.5, 77.25));
        waitFor(() -> server.records().size() == 2);

        assertTrue(server.records().get(0), server.records().get(0).startsWith("VT1100,L,9876543210,12.5,77.5,0.0,36.0,"));
        assertTrue(server.records().get(1).startsWith("VT1100,L,9876543210,12.5,77.25,"));
        assertEquals(77.25, LocationService.myLocation().getLongitude(), 0);
        assertEquals(77.5, LocationService.LastLocation().getLongitude(), 0);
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
        assertTrue(queued.get(0).getData().endsWith("00,#status\r\n"));
        assertEquals("Location Update(Local)", db.getStatusData().get(0).getStatus());
        assertTrue(server.records().isEmpty());
    }
}
