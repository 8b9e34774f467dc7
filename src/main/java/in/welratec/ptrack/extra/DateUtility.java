/*
 * Turns dates and times into strings and day boundaries with Calendar and SimpleDateFormat. Month
 * names, weekday names and formatted text are in English whatever the device language. The UTC
 * variants format in UTC and the others in the device's default time zone. A failure while
 * formatting is printed and gives an empty string.
 */
package in.welratec.ptrack.extra;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtility {

    public static String getDayOfMonth(Calendar date) {
        int day = date.get(Calendar.DAY_OF_MONTH);
        // Not zero-padded: the 7th gives "7", not "07".
        return "" + day;
    }
    public static String getDayOfMonth(long time) {
        Calendar date=Calendar.getInstance();
        // time is epoch milliseconds, read in the default time zone.
        date.setTimeInMillis(time);
        int day = date.get(Calendar.DAY_OF_MONTH);
        return "" + day;
    }
    public static String getYear(Calendar date) {
        int year = date.get(Calendar.YEAR);
        return year + "";
    }

    public static String getWeekName(Calendar date) {

        // Full English weekday name, e.g. "Monday".
        return date.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
    }

    public static String getMonthNameShort(Calendar date) {

        return date.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH);
    }
    public static String getFormatDate(String format, Date date) {

        String sDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        try {

            sDate = sdf.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sDate;
    }
    public static String getFormatDate(String format, Long date) {

        String sDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        try {

            // A null date fails when it is unboxed inside the try, so the method returns the empty
            // string instead of throwing.
            sDate = sdf.format(new Date(date));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sDate;
    }
    public static String getFormatUTCDate(String format, Long date) {

        String sDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        // Fixed to UTC so the text does not shift with the device zone: an instant shown as 05:30
        // in a +05:30 zone prints here as 00:00.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {

            sDate = sdf.format(new Date(date));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sDate;
    }
    public static String getFormatUTCDate(String format, Date date) {

        String sDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {

            sDate = sdf.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sDate;
    }
    /**
     * Last millisecond of the same calendar day, 23:59:59.999 in the default zone; together with
     * getStartOfDay it bounds a whole day.
     */
    public static Date getEndOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }
    public static Date getStartOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
