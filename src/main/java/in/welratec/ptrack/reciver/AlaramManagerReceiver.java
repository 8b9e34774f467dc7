/*
 * On each alarm broadcast, starts LocationService when Constants.startServise is false and the
 * session has both isDeactive and isTracking set. The ExceptionHandler is installed as the default
 * uncaught handler first.
 */
package in.welratec.ptrack.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.welratec.ptrack.extra.Constants;
import in.welratec.ptrack.extra.ExceptionHandler;
import in.welratec.ptrack.extra.SessionHelper;
import in.welratec.ptrack.service.LocationService;

public class AlaramManagerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Thread.setDefaultUncaughtExceptionHandler ( new ExceptionHandler(context) );
        SessionHelper helper = new SessionHelper(context);
        // GpsLocationReceiver sets this flag true when GPS turns on and false when it turns off,
        // so this alarm only starts the service while the flag is false.
        if(!Constants.startServise){
            if(helper.isDeactive() && helper.isTracking()){
                Intent startIntent = new Intent(context, LocationService.class);
                context.startService(startIntent);
            }
        }
    }
}
