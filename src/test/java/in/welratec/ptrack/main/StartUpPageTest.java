/*
 * Checks the terms page on StartUpPage. The continue button is enabled only after the agree box is
 * ticked. Continuing stores the agreement, finishes the page and opens Activation. On later
 * launches the page finishes straight away and goes to Activation, or to the overview once a login
 * session exists.
 */
package in.welratec.ptrack.main;

import static in.welratec.ptrack.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.CheckBox;

import in.welratec.ptrack.R;
import in.welratec.ptrack.extra.SessionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpPageTest {

    @Test
    public void agreeingEnablesContinueWhichStoresTheAgreementAndOpensActivation() {
        StartUpPage page = Robolectric.setupActivity(StartUpPage.class);
        Button continueButton = page.findViewById(R.id.btn_continue);
        // Continue starts disabled until the box is ticked.
        assertFalse(continueButton.isEnabled());
        ((CheckBox) page.findViewById(R.id.chk_agree)).setChecked(true);
        assertTrue(continueButton.isEnabled());

        continueButton.performClick();
        assertTrue(new SessionHelper(app()).isAgreeTerm());
        assertTrue(page.isFinishing());
        assertEquals(Activation.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterLaunchesSkipToActivationOrOverview() {
        SessionHelper helper = new SessionHelper(app());
        // Marks the terms as already agreed, as a later launch would find them.
        helper.setTermStatus();
        StartUpPage page = Robolectric.setupActivity(StartUpPage.class);
        assertTrue(page.isFinishing());
        assertEquals(Activation.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // A stored login session sends the next launch past activation to the overview.
        helper.createLoginSession("1", "s", "127.0.0.1", "k", "1");
        page = Robolectric.setupActivity(StartUpPage.class);
        assertEquals(OverviewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
