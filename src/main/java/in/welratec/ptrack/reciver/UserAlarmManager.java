/*
 * On each alarm with a network, asks the server through isDeviceActive, keyed by IMEI, whether
 * this device is active. "SUCCESS" marks it active, starts LocationService when tracking is on and
 * clears Constants.DEVICENO. "INACTIVE" marks it inactive, sets DEVICENO, stops both services,
 * closes OverviewActivity, opens Activation and clears the login session. A failed call or an
 * exception while handling the reply falls back to getMobilePersonalTrack. A null body or any
 * other result string changes nothing.
 */
package in.welratec.ptrack.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.welratec.ptrack.extra.Constants;
import in.welratec.ptrack.extra.ExceptionHandler;
import in.welratec.ptrack.extra.InternetCheck;
import in.welratec.ptrack.extra.SessionHelper;
import in.welratec.ptrack.main.Activation;
import in.welratec.ptrack.main.OverviewActivity;
import in.welratec.ptrack.remote.ApiResult;
import in.welratec.ptrack.remote.MyRetrofit;
import in.welratec.ptrack.remote.VtsService;
import in.welratec.ptrack.service.LocationService;
import in.welratec.ptrack.service.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserAlarmManager extends BroadcastReceiver {


    /**
     * Set in onReceive and read later from asynchronous callbacks and getMobilePersonalTrack, so
     * that method needs onReceive to have run first.
     */
    private SessionHelper helper;
    private Context mContext;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(context));
        mContext = context;
        helper = new SessionHelper(context);
        // Without a network, neither the status check nor the fallback login is attempted.
        if (InternetCheck.isNetworkAvailable(context)) {
            MyRetrofit.getInstance(context).create(VtsService.class).isDeviceActive("isDeviceActive", helper.getIMEI()).enqueue(new Callback<ApiResult>() {
                @Override
                public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                    ApiResult apiResult = response.body();
                    // A null body, which Retrofit gives for non-success responses, is skipped
                    // without the fallback.
                    if (apiResult != null) {
                        try {
                            // If result is null, equalsIgnoreCase throws, and the catch below runs
                            // the fallback login.
                            if (apiResult.result.equalsIgnoreCase("SUCCESS")) {
                                helper.setDeactive(true);
                                if (helper.isTracking()) {
                                    Intent startIntent = new Intent(context, LocationService.class);
                                    context.startService(startIntent);
                                }
                                Constants.DEVICENO = false;
                            } else if (apiResult.result.equalsIgnoreCase("INACTIVE")) {
                                helper.setDeactive(false);
                                Constants.DEVICENO = true;
                                Intent startIntent = new Intent(context, LocationService.class);
                                context.stopService(startIntent);
                                // getInstance can return null when that screen is not alive, so
                                // finish is only called when it is present.
                                if (OverviewActivity.getInstance() != null) {
                                    OverviewActivity.getInstance().finish();
                                }
                                Intent intent = new Intent(mContext, Activation.class);
                                // NEW_TASK is needed because the receiver's context is not an
                                // activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                                context.stopService(new Intent(context, UserService.class));
                                // The session is cleared last, after the services are stopped and
                                // Activation is launched.
                                helper.clearloginSession();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            getMobilePersonalTrack();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResult> call, Throwable t) {
                    getMobilePersonalTrack();
                }
            });
        }
    }

    /**
     * Sends personalTrackLogin with the stored mobile number, IMEI, brand, model, version names, a
     * true flag, Constants.deviceName and Constants.ANDROID. Both callbacks ignore the outcome, so
     * this changes no local state.
     */
    public void getMobilePersonalTrack() {
        MyRetrofit.getInstance(mContext).create(VtsService.class).personalTrackLogin("personalTrackLogin", helper.getMobileNumber(), helper.getIMEI(), helper.getBrand(),
                helper.getModel(), helper.getVersionName(), helper.getAppVersionName(), true, Constants.deviceName, Constants.ANDROID).enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                ApiResult result = response.body();
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
            }
        });
    }

}
