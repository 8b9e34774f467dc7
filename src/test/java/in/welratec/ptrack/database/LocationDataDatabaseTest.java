/*
 * Robolectric tests of LocationDataDatabase's two tables. The status log is capped and read newest
 * first, and queued records come back in insertion order in batches of fifty and can be deleted by
 * a comma-separated id list. The last test checks what stays after onUpgrade.
 */
package in.welratec.ptrack.database;

import static in.welratec.ptrack.TestApp.app;
import static org.junit.Assert.assertEquals;

import in.welratec.ptrack.model.LocationDataModel;
import in.welratec.ptrack.model.StatusModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationDataDatabaseTest {

    @Test
    public void statusLogKeepsTheNewest100NewestFirst() {
        // Each test has its own Robolectric application, so the database starts empty.
        LocationDataDatabase db = new LocationDataDatabase(app());
        for (int i = 0; i < 105; i++) {
            db.insertStatusData("row " + i, String.valueOf(i));
        }
        List<StatusModel> rows = db.getStatusData();
        assertEquals(100, rows.size());
        assertEquals("row 104", rows.get(0).getStatus());
        // Of 105 rows, the newest 100 are rows 5 to 104, so the last one is row 5, whose time was
        // inserted as the string "5".
        assertEquals(5, rows.get(99).getTime());
    }

    @Test
    public void queuedRecordsComeOut50AtATimeInOrder() {
        LocationDataDatabase db = new LocationDataDatabase(app());
        for (int i = 0; i < 60; i++) {
            db.insertLocationData("record " + i);
        }
        List<LocationDataModel> batch = db.getLocationData();
        assertEquals(50, batch.size());
        assertEquals("record 0", batch.get(0).getData());
        assertEquals("record 49", batch.get(49).getData());
        // Only the two named ids are deleted. The next batch of 50 is therefore records 1 to 48
        // followed by 50 and 51, which puts record 51 at index 49.
        db.deleteLocationData(batch.get(0).getId() + "," + batch.get(49).getId());
        batch = db.getLocationData();
        assertEquals("record 1", batch.get(0).getData());
        assertEquals("record 51", batch.get(49).getData());
    }

    @Test
    public void anUpgradeLeavesEmptyWorkingTables() {
        LocationDataDatabase db = new LocationDataDatabase(app());
        db.insertLocationData("record 0");
        // Called directly with versions 1 and 2 to run the upgrade path on the open database.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        db.insertLocationData("record 1");
        List<LocationDataModel> queued = db.getLocationData();
        assertEquals(1, queued.size());
        assertEquals("record 1", queued.get(0).getData());
    }
}
