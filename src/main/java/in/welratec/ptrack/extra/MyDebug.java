/*
 * Appends a timestamped entry and a dashed separator line to a per-day log file on external
 * storage, creating the folder and file when absent. Create or write failures are only printed, so
 * the caller never gets an IOException.
 */
package in.welratec.ptrack.extra;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyDebug {
    public static void appendLog(String text) {
        Date dNow = new Date();
        SimpleDateFormat ft = new SimpleDateFormat("yyyy.MM.dd");

        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.FOLDER_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // One file per calendar day: the name carries the yyyy.MM.dd date, so entries after
        // midnight go to a new file.
        File logFile = new File(dir, "MobiGpsLog" + "_" + ft.format(dNow) + "_.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true))) {
            // 12-hour clock with an AM/PM marker in the default locale.
            String currentDateAndTime = (new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.getDefault())).format(System.currentTimeMillis());
            buf.append(currentDateAndTime + " : " + text);
            buf.newLine();
            buf.append("--------------------------------------------------------------------------------------------------------------------");
            buf.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
