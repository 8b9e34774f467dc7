/*
 * Reacts to location-provider changes for an activated user. It starts UserService when isDeactive
 * and isTracking are set, then starts or stops LocationService according to whether GPS is
 * enabled. It mirrors that state into Constants.startServise and clears the stored current
 * position when GPS goes off. The static openLocationDialog separately asks the user to turn
 * location on and can open system settings.
 */
package in.welratec.ptrack.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.LinearLayout;

import in.welratec.ptrack.extra.Constants;
import in.welratec.ptrack.extra.ExceptionHandler;
import in.welratec.ptrack.extra.ServerUtility;
import in.welratec.ptrack.extra.SessionHelper;
import in.welratec.ptrack.service.LocationService;
import in.welratec.ptrack.service.UserService;

public class GpsLocationReceiver extends BroadcastReceiver {


    /**
     * Shows a dialog that asks the user to turn location on. Its positive button opens the general
     * system settings screen; the negative button only closes the dialog.
     */
    public static void openLocationDialog(final Context mContext) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Location");
        alertDialog.setMessage("To continue, let your device turn on location.");
        alertDialog.setPositiveButton("Setting", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                // FLAG_ACTIVITY_NEW_TASK lets settings start even when mContext is not an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog sDialog = alertDialog.create();
        sDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sDialog.show();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(context));
        SessionHelper helper = new SessionHelper(context);
        if (helper.isUserActivated()) {
            new ServerUtility(context);
            // Only provider-change broadcasts are acted on; other actions are ignored.
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Criteria criteria = new Criteria();
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setSpeedRequired(true);
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(true);
                criteria.setCostAllowed(false);
                lm.getBestProvider(criteria, true);
                // The decision rests only on whether the GPS provider is enabled; other providers
                // are not checked.
                boolean isEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // UserService is started whether GPS is on or off, as long as isDeactive and
                // isTracking are set.
                if (helper.isDeactive() && helper.isTracking()) {
                    Intent startIntent = new Intent(context, UserService.class);
                    context.startService(startIntent);
                }
                if (isEnabled) {
                    Log.e("LOCATION", "GPS On");
                    // A true flag stops AlaramManagerReceiver from starting LocationService on its
                    // alarms.
                    Constants.startServise = true;
                    if (helper.isDeactive() && helper.isTracking()) {
                        Intent startIntent = new Intent(context, LocationService.class);
                        context.startService(startIntent);
                    }
                } else {
                    Log.e("LOCATION", "GPS Off");
                    // Clearing is skipped when the stored longitude already reads "0.0".
                    if (!helper.getLng().equals("0.0")) {
                        helper.clearCurrentLatLng();
                    }
                    // A false flag lets AlaramManagerReceiver start LocationService again on its
                    // next alarm, provided isDeactive and isTracking are set.
                    Constants.startServise = false;
                    try {
                        // The stop is requested regardless of tracking state; any exception is
                        // printed and swallowed.
                        Intent startIntent = new Intent(context, LocationService.class);
                        context.stopService(startIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
