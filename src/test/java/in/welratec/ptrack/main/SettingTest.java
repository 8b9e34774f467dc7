/*
 * Checks the notification settings dialog opened from the Setting screen. Turning notification off
 * unchecks and disables the sound and vibrate switches. The negative button saves all three as
 * off. After reopening, ticking notification and pressing the positive button leaves the stored
 * notification flag off, and both buttons close the dialog.
 */
package in.welratec.ptrack.main;

import static in.welratec.ptrack.TestApp.app;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;

import in.welratec.ptrack.R;
import in.welratec.ptrack.extra.SessionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Clicks the notification row, lets the main looper show the dialog, and returns the latest
     * alert dialog.
     */
    private AlertDialog openDialog(Setting setting) {
        setting.findViewById(R.id.vg_notification).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void notificationOffTurnsSoundAndVibrateOffAndSaveStoresThem() {
        Setting setting = Robolectric.setupActivity(Setting.class);
        AlertDialog dialog = openDialog(setting);
        SwitchCompat notification = dialog.findViewById(R.id.swNotification);
        SwitchCompat sound = dialog.findViewById(R.id.swSound);
        SwitchCompat vibrate = dialog.findViewById(R.id.swVibrate);
        assertTrue(notification.isChecked() && sound.isChecked() && vibrate.isChecked());

        notification.setChecked(false);
        // Sound and vibrate follow the notification switch and cannot be changed while it is off.
        assertFalse(sound.isChecked() || sound.isEnabled() || vibrate.isChecked() || vibrate.isEnabled());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        SessionHelper helper = new SessionHelper(app());
        assertFalse(helper.isNotification() || helper.isSound() || helper.isVibrate());
        assertFalse(dialog.isShowing());

        dialog = openDialog(setting);
        ((SwitchCompat) dialog.findViewById(R.id.swNotification)).setChecked(true);
        // Even with notification ticked again, the positive button leaves the stored flag off.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(helper.isNotification());
        assertFalse(dialog.isShowing());
    }
}
