/*
 * Checks that the log screen opened from the overview lists stored status rows newest first and
 * picks up a new row while it is open. Two rows with times 1000 and 2000 go into
 * LocationDataDatabase, then the log button's intent builds AppStatus. Each row is read by
 * inflating it from the list's adapter.
 */
package in.welratec.ptrack.main;

import static in.welratec.ptrack.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import in.welratec.ptrack.R;
import in.welratec.ptrack.TestApp;
import in.welratec.ptrack.database.LocationDataDatabase;
import in.welratec.ptrack.extra.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStatusTest {

    /**
     * Builds the row view at the given position from the adapter and returns the text of one of
     * its views.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void logButtonOpensTheRowsNewestFirstAndNewRowsAppear() {
        TestApp.phone();
        LocationDataDatabase db = new LocationDataDatabase(app());
        // The second row has the later time, so it should come first in the list.
        db.insertStatusData("first", "1000");
        db.insertStatusData("second", "2000");
        ActivityController<OverviewActivity> controller = Robolectric.buildActivity(OverviewActivity.class).setup();
        OverviewActivity overview = controller.get();
        overview.findViewById(R.id.btn_log).performClick();
        AppStatus status = Robolectric.buildActivity(AppStatus.class, shadowOf(overview).getNextStartedActivity()).setup().get();

        ListView list = status.findViewById(R.id.lv_status);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("second", row(list, 0, android.R.id.text1));
        assertEquals(new Utility(app()).formatdate(2000), row(list, 0, android.R.id.text2));
        assertEquals("first", row(list, 1, android.R.id.text1));

        new Utility(app()).updateNotificationActivity("third");
        // The new status reaches the list only once the main looper has run its pending work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("third", row(list, 0, android.R.id.text1));
        // Tears the overview down at the end, the same way the other tests release their
        // controllers.
        controller.pause().stop().destroy();
    }
}
