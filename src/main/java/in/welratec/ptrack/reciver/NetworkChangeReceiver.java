/*
 * On each connectivity broadcast, when InternetCheck reports a network and the session is
 * activated, asks ServerUtility to send history data. With no network, or for a user who is not
 * activated, nothing is done and nothing is retried here.
 */
package in.welratec.ptrack.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import in.welratec.ptrack.extra.ExceptionHandler;
import in.welratec.ptrack.extra.InternetCheck;
import in.welratec.ptrack.extra.ServerUtility;
import in.welratec.ptrack.extra.SessionHelper;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private int counter = 0;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(context));
        // The check runs at broadcast time, so a broadcast for lost connectivity normally gets
        // false here and is ignored.
        boolean status = InternetCheck.isNetworkAvailable(context);
        if (status) {
            if (SessionHelper.getInstance(context).isUserActivated()) {
                ServerUtility serverUtility = new ServerUtility(context);
                serverUtility.sendHistoryData();
                Log.e("history", "history");
            }
        }
    }
}
