package in.welratec.ptrack.extra;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes uncaught exceptions, with OS, brand, model and app version, to the daily debug log. It
 * does not pass them on to another handler.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context myContext;

    public ExceptionHandler(Context context) {
        myContext = context;
    }

    public void uncaughtException(Thread thread, Throwable exception) {
        SessionHelper helper = new SessionHelper(myContext);
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        MyDebug.appendLog("MobiGps Error : " + stackTrace+
                "\nOs Name : " + helper.getOsName() + 
                ",Brand : " + helper.getBrand() + 
                ",Model : " + helper.getModel() + 
                ",Version : " + helper.getVersionName());
    }
}
