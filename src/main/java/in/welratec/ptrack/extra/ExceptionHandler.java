package in.welratec.ptrack.extra;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes uncaught exceptions, with OS, brand, model and app version, to the daily debug log, then
 * passes them on to the default handler that was there before any ExceptionHandler.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context myContext;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public ExceptionHandler(Context context) {
        myContext = context;
        // The receivers set a new one on every broadcast: the one before it is not chained again.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        defaultHandler = previous instanceof ExceptionHandler ? ((ExceptionHandler) previous).defaultHandler : previous;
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
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, exception);
        }
    }
}
