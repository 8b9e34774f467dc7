/*
 * Drives the activation screen end to end against a local TrackingServer whose base URL is written
 * into the session before each test. Each test reaches Activation the way a user does: it ticks
 * the terms box on StartUpPage, clicks continue, then builds Activation from the intent that page
 * started. It then fills the mobile and key fields and clicks activate. The tests check that a
 * good reply saves the session and opens the overview, that a blank field is caught before any
 * request, and that a dead server leaves the user inactive.
 */
package in.welratec.ptrack.main;

import static in.welratec.ptrack.TestApp.app;
import static in.welratec.ptrack.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import in.welratec.ptrack.R;
import in.welratec.ptrack.TestApp;
import in.welratec.ptrack.extra.SessionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    private TrackingServer server;
    private SessionHelper helper;

    @Before
    public void setUp() throws Exception {
        server = new TrackingServer(0, 0);
        TestApp.phone();
        helper = new SessionHelper(app());
        // Points the session at this test's server, so the activation request from the screen
        // reaches it.
        helper.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Activation is built from the intent StartUpPage actually started, so it also checks that
     * agreeing and continuing leads here.
     */
    private Activation openFromTerms() {
        StartUpPage page = Robolectric.setupActivity(StartUpPage.class);
        ((CheckBox) page.findViewById(R.id.chk_agree)).setChecked(true);
        page.findViewById(R.id.btn_continue).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(Activation.class, next).setup().get();
    }

    private void activate(Activation activation, String mobile, String key) {
        ((EditText) activation.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) activation.findViewById(R.id.et_activation_key)).setText(key);
        activation.findViewById(R.id.btn_activate).performClick();
    }

    @Test
    public void activatesAgainstTheServerAndOpensOverview() {
        final Activation activation = openFromTerms();
        activate(activation, "9876543210", "KEY-7");
        // Activation replies arrive off the main thread, so the test polls until the overview
        // intent has been queued.
        waitFor(() -> shadowOf(activation).peekNextStartedActivity() != null);

        assertEquals(OverviewActivity.class.getName(), shadowOf(activation).getNextStartedActivity().getComponent().getClassName());
        assertTrue(helper.isUserActivated());
        assertEquals("9876543210", helper.getMobileNumber());
        assertEquals("127.0.0.1", helper.getIpAddress());
        assertEquals("KEY-7", helper.getActivationKey());
        assertEquals("1", helper.getUserId());
        assertFalse(activation.getDialog().isShowing());
    }

    @Test
    public void anEmptyFieldSendsNothing() {
        Activation activation = openFromTerms();
        // A key of a single space is treated as an empty field, so no request is made and nothing
        // is stored.
        activate(activation, "9876543210", " ");
        assertEquals(app().getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());
        assertFalse(activation.getDialog().isShowing());
        assertFalse(helper.isUserActivated());
        assertNull(helper.getActivationKey());
    }

    @Test
    public void withoutAServerTheDialogClosesAndTheUserStaysInactive() throws Exception {
        // Stopping the server before the click makes the activation request fail.
        server.stop();
        final Activation activation = openFromTerms();
        activate(activation, "9876543210", "KEY-7");
        // The progress dialog is already up before the failed request comes back, then the test
        // waits for it to close.
        assertTrue(activation.getDialog().isShowing());
        waitFor(() -> !activation.getDialog().isShowing());
        assertEquals(app().getString(R.string.server_was_not_reachable), ShadowToast.getTextOfLatestToast());
        assertFalse(helper.isUserActivated());
    }
}
