/*
 * Robolectric tests of helpers in the extra package. They cover the crash handler's log file and
 * chaining, the DateUtility and Utility time helpers, the heading between two points and the field
 * layout of a Protocal record.
 */
package in.welratec.ptrack.extra;

import static in.welratec.ptrack.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.Environment;

import in.welratec.ptrack.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExtraTest {

    @Test
    public void crashLogKeepsTheErrorWithTheDeviceAndPassesItOn() throws Exception {
        // The previous handler is restored in finally, so other tests are not left with a changed
        // global handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        Throwable boom = new IllegalStateException("boom");
        try {
            // The lambda plays the earlier default handler and records what reaches it.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
            // As two broadcasts leave it: each receiver sets a new handler.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(app()));
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(app()));
            // The assertion below requires that the two stacked handlers deliver boom to the
            // lambda exactly once.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(Collections.singletonList(boom), passedOn);
        // The file name embeds today's date as yyyy.MM.dd, so the file written just now is the one
        // read.
        File log = new File(Environment.getExternalStorageDirectory(), "MOBIGPS/MobiGpsLog_" + new SimpleDateFormat("yyyy.MM.dd").format(new Date()) + "_.txt");
        String text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text, text.contains("MobiGps Error : java.lang.IllegalStateException: boom"));
        // Robolectric reports "robolectric" as both Build.BRAND and Build.MODEL.
        assertTrue(text, text.contains(",Brand : robolectric,Model : robolectric,"));
    }

    @Test
    public void dateHelpersOnAFixedDate() {
        // The time is 15:30:12 local time. The start of day is midnight of the same date, and the
        // end is one millisecond before the next midnight.
        Date date = new GregorianCalendar(2026, Calendar.DECEMBER, 17, 15, 30, 12).getTime();
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 17).getTime(), DateUtility.getStartOfDay(date));
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 18).getTimeInMillis() - 1, DateUtility.getEndOfDay(date).getTime());
        // Epoch 0 formatted in UTC is 1970-01-01 00:00, a Thursday, whatever the local time zone.
        assertEquals("1970-01-01 00:00 Thursday", DateUtility.getFormatUTCDate("yyyy-MM-dd HH:mm EEEE", 0L));
    }

    @Test
    public void timeAgoBands() {
        Utility utility = new Utility(app());
        long now = System.currentTimeMillis();
        // 10 s ago gives "just now", 5 min 1 s gives "5 minutes ago" and 30 hours gives
        // "yesterday"; a time one minute ahead gives null.
        assertEquals("just now", utility.getTimeAgo(now - 10000, app()));
        assertEquals("5 minutes ago", utility.getTimeAgo(now - 5 * 60000 - 1000, app()));
        assertEquals("yesterday", utility.getTimeAgo(now - 30 * 3600000L, app()));
        assertNull(utility.getTimeAgo(now + 60000, app()));
    }

    @Test
    public void angleIsClockwiseFromNorth() {
        Utility utility = new Utility(app());
        // A current point due west of the previous one gives 270, and a point due south gives 180.
        assertEquals(270, utility.getAngle(12.5, 77.25, 12.5, 77.5));
        assertEquals(180, utility.getAngle(12.25, 77.5, 12.5, 77.5));
    }

    @Test
    public void recordFieldsInOrderWithTheFlagsJoined() {
        TestApp.phone();
        new SessionHelper(app()).createLoginSession("9876543210", "s", "127.0.0.1", "k", "1");
        Location location = new Location("gps");
        location.setLatitude(12.5);
        location.setLongitude(77.5);
        location.setAltitude(900);
        location.setAccuracy(5);
        // The record is split on commas, and its closing CRLF stays in the last field.
        String[] fields = new Protocal(app()).setProtocalString(Constants.HISTORYDATA, location, "36.0", Constants.ON, 75, 3, 90, "0", "#status", 1234L, "1").split(",");
        // Fields 0 to 9 are the VT1100 prefix, H, mobile, latitude, longitude, altitude, speed,
        // time, accuracy and ON; field 10 is not checked.
        assertEquals("VT1100 H 9876543210 12.5 77.5 900.0 36.0 1234 5.0 ON", String.join(" ", java.util.Arrays.copyOfRange(fields, 0, 10)));
        assertEquals("75 3 90", fields[11] + " " + fields[12] + " " + fields[13]);
        // aeroplane, Wi-Fi, mobile data, shutdown, internet, trip, then 00
        assertEquals("01010100", fields[16]);
        assertEquals("#status\r\n", fields[17]);
    }
}
