/*
 * Two stateless network helpers. isNetworkAvailable asks the ConnectivityManager for the active
 * network and reports whether it is connected. openInternetDialog shows an alert whose positive
 * button opens the system wireless settings and whose negative button only closes it.
 */
package in.welratec.ptrack.extra;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

public class InternetCheck {

    /**
     * True only when there is an active network and it is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, for example in
        // aeroplane mode, so the null check has to come first. A network that exists but is
        // connecting or disconnected also gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Like GpsLocationReceiver.openLocationDialog, for the network: the button opens the wireless
     * settings.
     */
    public static void openInternetDialog(final Context mContext) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Internet");
        alertDialog.setMessage("To continue, turn on mobile data or Wi-Fi.");
        alertDialog.setPositiveButton("Setting", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                // Without FLAG_ACTIVITY_NEW_TASK, startActivity from a context that is not an
                // Activity throws, so the flag lets mContext be any context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }
}
