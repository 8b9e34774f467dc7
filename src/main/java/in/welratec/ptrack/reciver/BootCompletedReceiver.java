/*
 * Handles power-state broadcasts and records a shutdown flag in the session. The boot actions
 * BOOT_COMPLETED, REBOOT and QUICKBOOT_POWERON restart UserService and LocationService for an
 * activated user with isDeactive and isTracking set, then store "0". Any other action received
 * stores "1".
 */
package in.welratec.ptrack.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import in.welratec.ptrack.extra.ExceptionHandler;
import in.welratec.ptrack.extra.SessionHelper;
import in.welratec.ptrack.service.LocationService;
import in.welratec.ptrack.service.UserService;

public class BootCompletedReceiver extends BroadcastReceiver {
    static final String TAG = "BootCompletedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(context));
        Log.e(TAG, "starting service...");
        SessionHelper helper = new SessionHelper(context);
        // The case-insensitive check treats every action except these three boot actions as a
        // shutdown.
        if (!intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED) && !intent.getAction().equalsIgnoreCase(Intent.ACTION_REBOOT) && !intent.getAction().equalsIgnoreCase("android.intent.action.QUICKBOOT_POWERON")) {
            helper.setShutDown("1");
        } else {
            if (helper.isUserActivated()) {
                if (helper.isDeactive() && helper.isTracking()) {
                    // UserService is started before LocationService; both need activation plus
                    // isDeactive and isTracking.
                    Intent userIntent = new Intent(context, UserService.class);
                    context.startService(userIntent);
                    Intent startIntent = new Intent(context, LocationService.class);
                    context.startService(startIntent);
                }
            }
            // "0" is stored after every boot action, whether or not the services were started.
            helper.setShutDown("0");
        }
    }
}
