/*
 * Handles the activation form, where the user enters a mobile number and an activation key.
 * Pressing the button checks, in order, that both fields are filled, that a network is up and that
 * every listed runtime permission is granted. Only then does it call personalTrackLogin on the
 * server. The permission result calls onClick again, so all the checks rerun from the top. On a
 * SUCCESS answer, the server name, IP address and user id it returns are stored with the key in
 * the login session, setDeactive(true) is set and the overview screen opens. Otherwise a toast
 * explains the failure.
 */
package in.welratec.ptrack.main;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import in.welratec.ptrack.R;
import in.welratec.ptrack.extra.Constants;
import in.welratec.ptrack.extra.SessionHelper;
import in.welratec.ptrack.extra.Utility;
import in.welratec.ptrack.remote.ApiResult;
import in.welratec.ptrack.widget.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers this phone with the tracking server and stores the login session.
 */
public class Activation extends BaseActivity implements View.OnClickListener {
    /**
     * This is only the request code. onRequestPermissionsResult does not compare it and checks the
     * permissions again instead.
     */
    private static final int PERMISSION_REQUEST = 1;
    /**
     * The same array is requested and checked, so adding a permission here makes activation wait
     * for that permission too.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_activation_key)
    EditText etActivationKey;
    @BindView(R.id.btn_activate)
    Button btnActivate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        ButterKnife.bind(this);
        btnActivate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String mobileNumber = etMobile.getText().toString().trim();
        String activationKey = etActivationKey.getText().toString().trim();
        // The values are trimmed, so a field holding only spaces counts as empty.
        if (mobileNumber.isEmpty() || activationKey.isEmpty()) {
            makeToast(getString(R.string.fill_all_fields));
        } else if (!isInternetAvailable()) {
            openSettingDialog();
        } else if (!Utility.hasPermission(this, PERMISSIONS)) {
            // The request returns at once; the user's answer arrives later in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST);
        } else {
            activate(mobileNumber, activationKey);
        }
    }

    /**
     * Once granted, Activate runs again; a refusal sends the user to the app's permission settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Utility.hasPermission(this, PERMISSIONS)) {
            // Replaying onClick reads the fields again and checks the network again, so any text
            // edited meanwhile is what gets sent.
            onClick(btnActivate);
        } else {
            openAllPermissions();
        }
    }

    private void activate(final String mobileNumber, final String activationKey) {
        final SessionHelper helper = getHelper();
        showProgressDialog(true);
        // The first argument fills the {action} path of VtsService, so this requests the base URL
        // plus personalTrackLogin. The number, IMEI, device details and status=true go as query
        // parameters.
        getRemote().personalTrackLogin("personalTrackLogin", mobileNumber, helper.getIMEI(), helper.getBrand(),
                helper.getModel(), helper.getVersionName(), helper.getAppVersionName(), true, Constants.deviceName, Constants.ANDROID).enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                ApiResult apiResult = response.body();
                // For a non-2xx response Retrofit gives a null body, which falls into the
                // unreachable message below. The result text is compared without regard to case.
                if (apiResult != null && "SUCCESS".equalsIgnoreCase(apiResult.result)) {
                    helper.createLoginSession(mobileNumber, apiResult.serverName, apiResult.ipAddress, activationKey, apiResult.userId);
                    helper.setDeactive(true);
                    showProgressDialog(false);
                    openNewActivityClearTop(OverviewActivity.class);
                } else {
                    showProgressDialog(false);
                    // A non-SUCCESS answer shows the server's own result text.
                    makeToast(apiResult == null ? getString(R.string.server_was_not_reachable) : apiResult.result);
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                // Network errors and bodies that cannot be parsed end here, so the progress dialog
                // is hidden on every path.
                showProgressDialog(false);
                makeToast(getString(R.string.server_was_not_reachable));
            }
        });
    }
}
