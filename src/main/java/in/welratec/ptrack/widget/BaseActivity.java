/*
 * Abstract activity base that screens extend to share toolbar setup, a blocking progress dialog,
 * toasts, network and location checks, settings shortcuts, navigation helpers and a remote service
 * client. onCreate builds the session helper, progress dialog and utility that the later helpers
 * use, so those helpers work only after super.onCreate has run. The toolbar helpers need
 * bindToolBar to have stored an action bar first, and do nothing otherwise. Each base context is
 * wrapped by Calligraphy before it is attached, so inflated views get its font handling.
 */
package in.welratec.ptrack.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import in.welratec.ptrack.R;
import in.welratec.ptrack.extra.InternetCheck;
import in.welratec.ptrack.extra.SessionHelper;
import in.welratec.ptrack.extra.Utility;
import in.welratec.ptrack.remote.MyRetrofit;
import in.welratec.ptrack.remote.VtsService;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {

    private Context mContext;
    private SessionHelper helper;
    private MyProgressDialog progressDialog;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private Utility utility;
    private MyRetrofit myRetrofit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored so helper calls can pass the activity as context; it stays null until onCreate
        // runs.
        mContext = this;
        helper = new SessionHelper(this);
        progressDialog = new MyProgressDialog(this);
        utility = new Utility(this);

    }

    public void bindToolBar() {
        try {
            // Looked up in the current layout, so call this after setContentView; a layout without
            // this id gives null and leaves the action bar unset.
            toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                actionBar = getSupportActionBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void displayHomeButton() {
        // Null when bindToolBar was not called or found no toolbar, which makes this a silent
        // no-op.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setToolbarTitle(String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes this screen instead of going to a declared parent; super is
                // still called afterwards.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public SessionHelper getHelper() {
        return helper;
    }

    public void showProgressDialog(boolean display) {
        try {
            if (display) {
                // Checking the current state first makes repeated show or hide calls harmless.
                if(!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            // Any failure while showing or dismissing is only printed, so callers cannot tell
            // whether the dialog changed.
            e.printStackTrace();
        }

    }

    public ProgressDialog getDialog() {
        return progressDialog;
    }

    public void  setProgressDailogMessage(String message) {
        if(progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }



    public void openAllPermissions() {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // The package URI points the system settings screen at this app's own details page, where
        // the user can change its permissions.
        i.setData(Uri.parse("package:" + getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(i);
        makeToast(getString(R.string.permission_application));

    }

    public boolean isInternetAvailable() {
        return InternetCheck.isNetworkAvailable(mContext);
    }

    public void openSettingDialog() {
        InternetCheck.openInternetDialog(mContext);
    }

    public void makeToast(String message) {
        Utility.makeToast(mContext, message);
    }

    public void makeLongToast(String message) {
        Utility.makeLongToast(mContext, message);
    }


    public Context getContext() {
        return mContext;
    }

    public void openNewActivityClearTop(Class<?> activity ) {
        Intent intent = new Intent(mContext, activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This activity finishes before the new one starts; CLEAR_TOP also removes any activities
        // above an existing instance of the target in the task.
        finish();
        startActivity(intent);
    }

    public void openNewActivity(Class<?> activity ) {
        startActivity(new Intent(mContext, activity));
    }

    public boolean isLocationAvailable() {
        return utility.isLocationEnable();
    }

    public void openSettingLocationDialog() {
        utility.openLocationSetting();
    }

    public VtsService getRemote() {
        // A new service proxy is created on each call from the instance that
        // MyRetrofit.getInstance returns.
        return MyRetrofit.getInstance(mContext).create(VtsService.class);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }
}
