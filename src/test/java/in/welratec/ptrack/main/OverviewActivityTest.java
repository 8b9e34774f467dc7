/*
 * Exercises the overview screen of an activated session against a local TrackingServer: the size
 * formatter, the status panel, starting and stopping tracking, and the map bottom sheet. Location
 * fixes are fed in through TestApp.track, and the server's list of received records shows what was
 * sent. The test keeps the activity controller it opens so tearDown can pause, stop and destroy it
 * before the server is stopped. Any work that crosses threads is awaited with waitFor or by idling
 * the main looper.
 */
package in.welratec.ptrack.main;

import static in.welratec.ptrack.TestApp.app;
import static in.welratec.ptrack.TestApp.fix;
import static in.welratec.ptrack.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.welratec.ptrack.R;
import in.welratec.ptrack.TestApp;
import in.welratec.ptrack.extra.SessionHelper;
import in.welratec.ptrack.extra.Utility;
import in.welratec.ptrack.service.LocationService;
import in.welratec.ptrack.service.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class OverviewActivityTest {
    private TrackingServer server;
    private SessionHelper helper;
    /**
     * Stays null in tests that never open the screen, which is why tearDown checks it.
     */
    private ActivityController<OverviewActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new TrackingServer(0, 0);
        helper = TestApp.activated(server);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private OverviewActivity open() {
        controller = Robolectric.buildActivity(OverviewActivity.class).setup();
        return controller.get();
    }

    private static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the view tree for a shown TextView whose text matches exactly, for
     * text that has no known id.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void fileSizeIsShownIn1024Units() {
        // Sizes use 1024 units: zero gives a bare "0", 1023 stays in bytes with a grouping comma,
        // and 1536 / 1024 = 1.5 gives "1.5 KB".
        assertEquals("0", OverviewActivity.getFileSize(0));
        assertEquals("1,023 B", OverviewActivity.getFileSize(1023));
        assertEquals("1.5 KB", OverviewActivity.getFileSize(1536));
    }

    @Test
    public void statusPanelShowsTheSession() {
        OverviewActivity overview = open();
        assertEquals("KEY-1", text(overview, R.id.tv_servername));
        assertEquals("20", text(overview, R.id.tv_interval));
        // No fix has been sent yet, so the last update shows "--" and the stop row stays hidden.
        assertEquals("--", text(overview, R.id.tv_last_update));
        assertEquals(View.GONE, overview.findViewById(R.id.rl_stop).getVisibility());
    }

    @Test
    public void startTrackingWaitsForTheFirstFixOnTheServer() {
        helper.setTracking(false);
        OverviewActivity overview = open();
        ShadowApplication shadowApp = shadowOf(app());
        // Clears services started while the screen was set up, so the next two entries come from
        // the click.
        shadowApp.clearStartedServices();
        overview.findViewById(R.id.iv_start_tracking).performClick();
        assertTrue(overview.getDialog().isShowing());
        // The location service is started first, then the user service.
        assertEquals(LocationService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(UserService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        // The start panel hides, and the dialog closes, only once the first fix has reached the
        // server.
        TestApp.track(fix(12.5, 77.5));
        final View start = overview.findViewById(R.id.lay_start_tracking);
        waitFor(() -> start.getVisibility() == View.GONE);
        assertFalse(overview.getDialog().isShowing());
        assertEquals(1, server.records().size());
    }

    @Test
    public void stopTrackingSendsTheLastFixAndStopsTheServices() {
        app().getSharedPreferences(SessionHelper.SHARE_PREF, Context.MODE_PRIVATE).edit().putString("packageName", "in.welratec.mobigps").commit();
        TestApp.track(fix(12.5, 77.5), fix(12.5, 77.25));
        // Waits until both fixes are on the server, so the screen opens with tracking running and
        // the stop row shown.
        waitFor(() -> server.records().size() == 2);
        OverviewActivity overview = open();
        assertEquals(View.VISIBLE, overview.findViewById(R.id.rl_stop).getVisibility());

        overview.findViewById(R.id.btn_stop_track).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(helper.isTracking());

        overview.findViewById(R.id.btn_stop_track).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(helper.isTracking());
        // Confirming stops both services in the same order they were started and shows the start
        // panel again.
        assertEquals(View.VISIBLE, overview.findViewById(R.id.lay_start_tracking).getVisibility());
        ShadowApplication shadowApp = shadowOf(app());
        assertEquals(LocationService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertEquals(UserService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        // Stopping sends one more record, the third, whose start is checked here.
        waitFor(() -> server.records().size() == 3);
        assertTrue(server.records().get(2).startsWith("VT1100,L,9876543210,12.5,77.5,"));
    }

    @Test
    public void mapSheetOpensOnlyWithAFixAndBackClosesIt() {
        final OverviewActivity overview = open();
        final BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(overview.findViewById(R.id.bottom_layout));
        overview.findViewById(R.id.btn_showon_map).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Before any fix, the map button only shows a wait message and the sheet stays collapsed.
        assertTrue(shows(overview.findViewById(R.id.main_layout), "Wait for Location..."));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());

        TestApp.track(fix(12.5, 77.5));
        // Makes the screen read the new fix before the map button is clicked again.
        overview.refreshData();
        shadowOf(Looper.getMainLooper()).idle();
        overview.findViewById(R.id.btn_showon_map).performClick();
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        assertEquals(new Utility(app()).formatdate(LocationService.myLocation().getTime()), text(overview, R.id.tv_time));

        // Back collapses an open sheet instead of finishing the activity.
        overview.onBackPressed();
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_COLLAPSED);
        assertFalse(overview.isFinishing());
    }

    @Test
    public void aFixBeforeTheMapTakesItCrashesNothing() {
        // Without the location permission the map's my-location layer, and so its source, stays off.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        OverviewActivity overview = open();
        // Permission is granted again only after the screen has set up its map, so the fix arrives
        // while the my-location layer is still off.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TestApp.track(fix(12.5, 77.5));
        overview.refreshData();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new Utility(app()).formatdate(LocationService.myLocation().getTime()), text(overview, R.id.tv_time));
    }
}
