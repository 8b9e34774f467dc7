/*
 * Shows the tracker's status screen: a start panel while tracking is off, live connectivity,
 * signal, data-usage and last-fix readouts, and a bottom sheet holding a map of the current
 * location. Starting or stopping goes through setStartstop, which records times via getHelper(),
 * starts or stops LocationService and UserService, and on stop sends one final point through
 * sendLive. A Timer calls refreshData every 30 seconds, or every 5 seconds while waiting for the
 * first fix after a start; refreshData pulls locations from LocationService on the UI thread, then
 * calls updateUi and updateMarker. A receiver for network, location-provider and airplane-mode
 * broadcasts also triggers updateUi, which launches a background ping whose result is kept in
 * isAvailable. The activity stores itself in a static field that getInstance returns.
 */
package in.welratec.ptrack.main;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import in.welratec.ptrack.R;
import in.welratec.ptrack.database.LocationDataDatabase;
import in.welratec.ptrack.extra.ChangeUi;
import in.welratec.ptrack.extra.Constants;
import in.welratec.ptrack.extra.InternetCheck;
import in.welratec.ptrack.extra.Protocal;
import in.welratec.ptrack.extra.ServerUtility;
import in.welratec.ptrack.extra.Utility;
import in.welratec.ptrack.service.LocationService;
import in.welratec.ptrack.service.UserService;
import in.welratec.ptrack.widget.BaseActivity;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class OverviewActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener {
    /**
     * Set in onCreate to the most recently created instance, so getInstance returns null before
     * any onCreate has run.
     */
    public static OverviewActivity overviewActivity;
    Long then = null;
    @BindView(R.id.iv_settings)
    ImageView ivSettings;
    @BindView(R.id.tg_gps)
    ToggleButton tgGps;
    @BindView(R.id.tg_internet)
    ToggleButton tgInternet;
    @BindView(R.id.iv_stop_track)
    ImageView ivStopTrack;
    @BindView(R.id.tv_servername)
    TextView tvServername;
    @BindView(R.id.tv_interval)
    TextView tvInterval;
    @BindView(R.id.btn_stop_track)
    Button btnStopTrack;
    @BindView(R.id.btn_log)
    Button btnLog;
    @BindView(R.id.btn_showon_map)
    Button btnShowonMap;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_gsm_usage)
    TextView tvGsmUsage;
    @BindView(R.id.tv_data_usage)
    TextView tvDataUsage;
    @BindView(R.id.tv_Wifi_strength)
    TextView tvWifiStrength;
    @BindView(R.id.tv_GPRS_strength)
    TextView tvGPRSStrength;
    @BindView(R.id.tv_last_update)
    TextView tvLastUpdate;
    @BindView(R.id.tv_last_Time)
    TextView tvLastTime;
    @BindView(R.id.tv_connected_with)
    TextView tvConnectedWith;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_accuracy)
    TextView tvAccuracy;
    @BindView(R.id.tv_start_since)
    TextView tvStartSince;
    @BindView(R.id.tv_last_since_tracker)
    TextView tvLastSinceTracker;
    @BindView(R.id.iv_start_tracking)
    Button ivStartTracking;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_last_since)
    TextView tvLastSince;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.rl_stop)
    RelativeLayout rlStop;
    @BindView(R.id.lay_start_tracking)
    RelativeLayout layStartTracking;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.main_layout)
    CoordinatorLayout mainLayout;
    private GoogleMap mGoogleMap;
    private LocationDataDatabase db;
    private BottomSheetBehavior<View> bottomSheetMap;
    private Protocal protocal;
    private ServerUtility serverUtility;
    private Utility utility;
    private Location lastLocation;
    private Timer timer;
    private MyTimer timerTask;
    /**
     * Uid of this app's process, found by matching the pid in getdataSendReceive and kept between
     * calls; it stays 0 if no process entry matched.
     */
    private int UID = 0;
    /**
     * True while a myinternet ping is running, so updateUi starts at most one ping at a time; it
     * is volatile because the background thread clears it.
     */
    private volatile boolean isCall;
    private Location myLocation;
    /**
     * Listener the map hands over through mLocationSource.activate; it is null before activation
     * and after deactivate, so each push checks it first.
     */
    private LocationSource.OnLocationChangedListener mOnLocationChangedListener;
    private static final int SENSOR_SENSITIVITY = 4;
    /**
     * Together with UNIT_MULTIPLIERS this turns metres per second into kilometres per hour in
     * convertSpeed.
     */
    private int HOUR_MULTIPLIER = 3600;
    private double UNIT_MULTIPLIERS = 0.001;
    /**
     * Result of the latest ping, written on the AsyncTask thread and read on the UI thread; it
     * starts true, so the first screen shows a connection until a ping finishes.
     */
    private volatile boolean isAvailable = true;

    public static OverviewActivity getInstance() {
        return overviewActivity;
    }

    /**
     * Formats a byte count with 1024-based units. For example, 1536 gives log10(1536)/log10(1024)
     * ≈ 1.06, so digitGroups is 1 and the text is "1.5 KB"; 500 gives group 0 and "500 B"; zero or
     * a negative size gives "0".
     */
    public static String getFileSize(long size) {
        String hrSize = "";
        if (size <= 0)
            hrSize = "0";
        else {
            final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
            // The cast floors the base-1024 logarithm, which is the power of 1024 to divide by and
            // the index into units.
            int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
            hrSize = (new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups]);
        }
        return hrSize;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview);
        // Assigned before init, because init passes overviewActivity to the helpers and needs it
        // non-null.
        overviewActivity = this;
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Logo changes are cosmetic; any exception is printed and setup carries on.
        try {
            ChangeUi.changeLogo(getPackageName(), ivLogo, overviewActivity);
            ChangeUi.changeLogo(getPackageName(), ivStopTrack, overviewActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        utility = new Utility(this);
        db = new LocationDataDatabase(this);
        serverUtility = new ServerUtility(this);
        protocal = new Protocal(this);
        // Each of these broadcasts can change the readouts, so statusReceiver refreshes them; it
        // is unregistered again in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        registerReceiver(statusReceiver, filter);
        // For one fixed package name the stop-tracking row is hidden, so that build offers no stop
        // button on this screen.
        if (getHelper().getPackageName().equalsIgnoreCase("in.aditi.mobigps")) {
            rlStop.setVisibility(View.GONE);
        }
        btnShowonMap.setOnClickListener(this);
        btnLog.setOnClickListener(this);
        btnStopTrack.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivSettings.setOnClickListener(this);
        ivStartTracking.setOnClickListener(this);
        tvVersion.setText("V 1.5");
        // The interval is stored in milliseconds and shown in seconds; for example, 30000 shows
        // "30".
        tvInterval.setText(getHelper().getinterval() / 1000 + "");
        tvServername.setText(getHelper().getActivationKey());
        // If tracking is already on, both services are started again. The start time is set only
        // when none is stored, so a running session keeps its original start.
        if (!getHelper().isTracking()) {
            visibleLayout(true);
        } else {
            startService(new Intent(this, LocationService.class));
            startService(new Intent(this, UserService.class));
            if (getHelper().getstarttracking() == 0) {
                getHelper().starttracking(System.currentTimeMillis());
            }
        }
        tvStartSince.setText(getString(R.string.started_at) + " " + utility.getTimeAgo(getHelper().getstarttracking(), this));
        tvLastSinceTracker.setText(getString(R.string.stoped_at) + " " + utility.getTimeAgo(getHelper().getstoptracking(), this));
        initBottomSheet();
        initlizeMap();
        // Polls every 30 seconds, with the first tick after one second.
        startTimer(30000);
        updateUi();
    }

    private void initlizeMap() {
        // getMapAsync calls onMapReady later; until then mGoogleMap stays null and updateMarker
        // skips all map calls.
        if (mGoogleMap == null) {
            SupportMapFragment smp = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            smp.getMapAsync(this);
        }
    }


    private void initBottomSheet() {
        View bottomSheet = findViewById(R.id.bottom_layout);
        bottomSheetMap = BottomSheetBehavior.from(bottomSheet);
        bottomSheetMap.setBottomSheetCallback(new MyBottomsheetCallback());
        // With a peek height of 0, the collapsed sheet takes no visible space; the map appears
        // only when btn_showon_map expands it.
        bottomSheetMap.setPeekHeight(0);
    }

    public void refreshData() {
        // Called from the Timer thread, so all view work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Locations are read from LocationService only while tracking; after a stop they
                // stay null, as setStartstop(false) left them.
                if (getHelper().isTracking()) {
                    myLocation = LocationService.myLocation();
                    lastLocation = LocationService.LastLocation();
                    if (myLocation != null && mOnLocationChangedListener != null) {
                        mOnLocationChangedListener.onLocationChanged(myLocation);
                    }
                }
                // A nonzero last location time means a fix has arrived. If the progress dialog
                // from a start is still showing, this is the first fix: polling goes back from 5
                // to 30 seconds, the dialog closes, the phone vibrates for one second and the
                // start panel slides away.
                if (getHelper().getlastLocationTime() != 0) {
                    if (getDialog() != null) {
                        if (getDialog().isShowing()) {
                            // startTimer does nothing while a timer exists, so the old timer must
                            // be stopped for the new period to take effect.
                            stopTimer();
                            startTimer(30000);
                            showProgressDialog(false);
                            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            v.vibrate(1000);
                            visibleLayout(false);
                            layStartTracking.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
                        }
                    } else {
                        showProgressDialog(false);
                    }
                }
                updateUi();
                updateMarker(false);
            }
        });
    }

    /**
     * Refreshes every status readout from Utility and getHelper(); it can be called from any
     * thread because the work is posted to the UI thread.
     */
    public void updateUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ping result reaches isAvailable only after this pass has used the old value,
                // so the internet toggle and connection text catch up on the next call.
                if (!isCall) {
                    isCall = true;
                    new myinternet().execute();
                }
                tgGps.setChecked(utility.getGpsAvailable() == 1);
                tvWifiStrength.setText(utility.getWifiSignalStregth() + " %");
                tvGPRSStrength.setText(utility.setGprsStrength());
                tvGsmUsage.setText(getHelper().getGSMStrength() + " %");
                tvDataUsage.setText("" + getFileSize(getdataSendReceive()));
                tvConnectedWith.setText(utility.checkInternet(overviewActivity, isAvailable));
                tvType.setText(utility.checktype(overviewActivity));
                tvAccuracy.setText(utility.setAccracy(myLocation));
                // The connection type is hidden whenever checkInternet reports the unavailable
                // string.
                if (utility.checkInternet(overviewActivity, isAvailable).equalsIgnoreCase(getString(R.string.conectivity_unavailable))) {
                    tvType.setVisibility(View.GONE);
                } else {
                    tvType.setVisibility(View.VISIBLE);
                }
                tgInternet.setChecked(isAvailable);
                setlast();
                tvStartSince.setText(getString(R.string.started_at) + " " + utility.getTimeAgo(getHelper().getstarttracking(), overviewActivity));
                tvLastSinceTracker.setText(getString(R.string.stoped_at) + " " + utility.getTimeAgo(getHelper().getstoptracking(), overviewActivity));
            }
        });
    }

    /**
     * A stored time of 0 means no location has been recorded yet, and it is shown as "--".
     */
    public void setlast() {
        if (getHelper().getlastLocationTime() == 0) {
            tvLastUpdate.setText("--");
            tvLastTime.setText("");
        } else {
            tvLastTime.setText(utility.timemain(getHelper().getlastLocationTime()));
            tvLastUpdate.setText(utility.date(getHelper().getlastLocationTime()));
        }
    }

    /**
     * The time shown is the fix's own timestamp; a null location shows "--".
     */
    public void setlastMap(Location location) {
        if (location != null) {
            tvTime.setText(utility.formatdate(location.getTime()));
        } else {
            tvTime.setText("--");
        }
    }

    /**
     * On any registered change, GSM strength is forced to 0 in airplane mode; otherwise
     * LocationService.requestTelephonic() is called and the stored value is shown. The whole panel
     * is refreshed afterwards.
     */
    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (utility.getAeroplaneModeAvailable() == 1) {
                        getHelper().setGSMStrength(0);
                        tvGsmUsage.setText(getHelper().getGSMStrength() + " %");
                    } else {
                        LocationService.requestTelephonic();
                        tvGsmUsage.setText(getHelper().getGSMStrength() + " %");
                    }
                    updateUi();
                }
            });
        }
    };

    /**
     * Cancels and clears both timer objects so that startTimer can create new ones; it does
     * nothing if either is null.
     */
    private void stopTimer() {
        if (timer != null && timerTask != null) {
            timer.purge();
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
    }

    /**
     * Does nothing while a timer is already scheduled. scheduleAtFixedRate waits one second, then
     * runs MyTimer every millisecond ms on the Timer's own thread.
     */
    private void startTimer(long millisecond) {
        try {
            if (timerTask == null && timer == null) {
                timer = new Timer();
                timerTask = new MyTimer();
                timer.scheduleAtFixedRate(timerTask, 1000, millisecond);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer task and the receiver are inner objects tied to this activity, so the timer is
        // cancelled and the receiver registered in init is removed here.
        stopTimer();
        unregisterReceiver(statusReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setCompassEnabled(false);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        // The my-location layer draws from mLocationSource instead of its default provider, and
        // that source is fed by refreshData and updateMarker.
        mGoogleMap.setLocationSource(mLocationSource);
        // The layer is enabled only if fine or coarse location permission is granted; without
        // either, no location dot is drawn.
        if (ActivityCompat.checkSelfPermission(OverviewActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(OverviewActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * The map calls activate and deactivate as its my-location layer turns on and off, and these
     * only store or drop its listener.
     */
    private LocationSource mLocationSource = new LocationSource() {

        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            mOnLocationChangedListener = onLocationChangedListener;
        }

        @Override
        public void deactivate() {
            mOnLocationChangedListener = null;
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_settings:
                openNewActivity(Setting.class);
                break;
            case R.id.iv_close:
                bottomSheetMap.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case R.id.btn_log:
                openNewActivity(AppStatus.class);
                break;
            case R.id.btn_showon_map:
                // The map opens only once a location exists; until then a snackbar asks the user
                // to wait.
                if (myLocation != null) {
                    bottomSheetMap.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    Snackbar.make(mainLayout, "Wait for Location...", Snackbar.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_start_tracking:
                // A start needs a network first and then enabled location services; each one that
                // is missing sends the user to settings instead. The progress dialog stays until
                // refreshData sees the first fix.
                if (isInternetAvailable()) {
                    if (utility.isLocationEnable()) {
                        setProgressDailogMessage(getString(R.string.wait_for_accurate_location));
                        showProgressDialog(true);
                        setStartstop(true);
                    } else {
                        utility.openLocationSetting();
                    }
                } else {
                    openSettingDialog();
                }
                break;
            case R.id.btn_stop_track:
                stopTrackerDialog();
                break;
        }
    }

    /**
     * Reverse-geocodes a location to its first address line. It returns "Location not found" for
     * null, and an empty string when the lookup throws or finds nothing. It runs on AddressTask's
     * background thread.
     */
    public String getAddress(Location location) {
        String address = "";
        if (location != null) {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            try {
                List<Address> addresses = geocoder.getFromLocation(
                        location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    address = addresses.get(0).getAddressLine(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            address = "Location not found";
        }
        return address;
    }

    /**
     * true starts a session: it stores the start time, starts both services and polls every 5
     * seconds until the first fix. false stores the stop time, shows the start panel, sends a
     * final point, stops the services and clears the session state.
     */
    public void setStartstop(boolean b) {
        getHelper().setTracking(b);
        if (b) {
            getHelper().starttracking(System.currentTimeMillis());
            tvStartSince.setText(getString(R.string.started_at) + " " + utility.getTimeAgo(getHelper().getstarttracking(), overviewActivity));
            startService(new Intent(this, LocationService.class));
            startService(new Intent(this, UserService.class));
            stopTimer();
            startTimer(5000);
        } else {
            getHelper().stoptracking(System.currentTimeMillis());
            tvLastSinceTracker.setText(getString(R.string.stoped_at) + " " + utility.getTimeAgo(getHelper().getstoptracking(), overviewActivity));
            visibleLayout(true);
            layStartTracking.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
            // The latest point from LocationService is sent before the services stop, so the
            // server receives one last location for the session.
            lastLocation = LocationService.LastLocation();
            if (lastLocation != null) {
                sendLive(lastLocation);
            }
            stopService(new Intent(this, LocationService.class));
            stopService(new Intent(this, UserService.class));
            // Clearing the locations and the server time resets state for the next session;
            // refreshData will not reload them while tracking is off.
            myLocation = null;
            lastLocation = null;
            getHelper().lastServerLocationTime(0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open map sheet; only a second press leaves the activity.
        if (bottomSheetMap.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetMap.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    public void visibleLayout(boolean b) {
        if (b)
            layStartTracking.setVisibility(View.VISIBLE);
        else
            layStartTracking.setVisibility(View.GONE);
    }

    /**
     * Runs on the Timer thread; refreshData does the switch to the UI thread.
     */
    private class MyTimer extends TimerTask {
        @Override
        public void run() {
            Log.e("Timer", "Timer");
            refreshData();
        }
    }

    /**
     * Tests reachability with a single ping to a fixed address. Exit code 0 means reachable; any
     * other code, an IO error or an interruption counts as offline.
     */
    public class myinternet extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            Log.e("time", "time");
            Runtime runtime = Runtime.getRuntime();
            try {

                Process ipProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                int exitValue = ipProcess.waitFor();
                ipProcess.destroy();
                isAvailable = exitValue == 0;

            } catch (IOException e1) {
                isAvailable = false;
                e1.printStackTrace();

            } catch (InterruptedException e1) {
                isAvailable = false;
                e1.printStackTrace();
            }
            // Cleared last, so updateUi can start the next ping only after this result is stored.
            isCall = false;
            return null;
        }
    }

    /**
     * Returns the bytes transmitted by this app's uid (the transmit count only), stores the figure
     * through getHelper() and reads it back. If the process list is unavailable, it returns the
     * figure stored by an earlier call.
     */
    public long getdataSendReceive() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        PackageManager pm = getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> l = null;
        if (am != null) {
            l = am.getRunningAppProcesses();
        }
        int pid = android.os.Process.myPid();
        long getdataUsage = 0;
        if (l != null) {
            for (ActivityManager.RunningAppProcessInfo info : l) {
                try {
                    // Only the entry whose pid matches this process sets UID; if the package
                    // lookup throws for that entry, UID keeps its previous value and the error is
                    // logged.
                    if (info.pid == pid) {
                        pm.getApplicationLabel(pm.getApplicationInfo(info.processName,
                                PackageManager.GET_META_DATA));
                        UID = info.uid;
                    }
                } catch (Exception e) {
                    Log.d("Process", "Error>> :" + e.toString());
                }
            }

            long dataUsage = TrafficStats.getUidTxBytes(UID);
            getHelper().setdataUsage(dataUsage);
            getdataUsage = getHelper().getdataUsage();
        } else {
            getdataUsage = getHelper().getdataUsage();
        }

        return getdataUsage;
    }

    /**
     * Rounds half-up through BigDecimal; for example, 4.428 to 2 places gives 4.43.
     */
    public double roundDecimal(double value, final int decimalPlace) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Turns metres per second into kilometres per hour: 10 m/s × 3600 × 0.001 = 36.0.
     */
    public double convertSpeed(double speed) {
        return HOUR_MULTIPLIER * speed * UNIT_MULTIPLIERS;
    }

    /**
     * Location speed in m/s becomes km/h rounded to two places; for example, 1.23 m/s gives 4.428,
     * shown as "4.43".
     */
    public String getSpeed(Location location) {
        return String.valueOf(roundDecimal(convertSpeed(location.getSpeed()), 2));
    }

    /**
     * clear removes every overlay before redrawing. The camera moves to zoom 15.6 only when b is
     * true, which happens when the sheet expands, and the map is ready.
     */
    public void updateMarker(boolean b) {
        if (mGoogleMap != null) {
            mGoogleMap.clear();
        }
        if (myLocation != null) {
            // Each call with a location starts a new background address lookup, including each
            // timer tick, and the result fills tvLocation when it finishes.
            new AddressTask().execute(myLocation);
            setlastMap(myLocation);
            // Pushing the location keeps the map's my-location dot current.
            if (mOnLocationChangedListener != null) {
                mOnLocationChangedListener.onLocationChanged(myLocation);
            }
            if (b && mGoogleMap != null) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), 15.6f));
            }
        }
    }

    /**
     * The geocoder may ask the network, so the address is looked up off the UI thread.
     */
    private class AddressTask extends AsyncTask<Location, Void, String> {
        @Override
        protected String doInBackground(Location... locations) {
            return getAddress(locations[0]);
        }

        @Override
        protected void onPostExecute(String address) {
            tvLocation.setText(address);
        }
    }

    /**
     * Only expanding the sheet does any work: updateMarker(true) redraws the map and centres it on
     * the current location, and the other states are ignored.
     */
    private class MyBottomsheetCallback extends BottomSheetBehavior.BottomSheetCallback {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_HIDDEN:
                    break;
                case BottomSheetBehavior.STATE_EXPANDED: {
                    updateMarker(true);
                }
                break;
                case BottomSheetBehavior.STATE_COLLAPSED: {
                }
                break;
                case BottomSheetBehavior.STATE_DRAGGING:
                    break;
                case BottomSheetBehavior.STATE_SETTLING:

                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    }

    /**
     * Builds a live record and a history record from the same location, speed, GSM strength,
     * satellite count and angle; they differ in the "1"/"0" flag and in network type versus
     * "#status". With a network both go to serverUtility. Without one, only the history record is
     * stored in the local database and a notification reports the local save. Failures are printed
     * and dropped.
     */
    public void sendLive(Location location) {
        int satellietCount = utility.getSatelliteCount();
        String networkType = utility.getConnectivityType();
        String speed = getSpeed(location);
        String liveData = protocal.setProtocalString(Constants.LIVEDATA, location, speed, Constants.ON, getHelper().getGSMStrength(), satellietCount, LocationService.lastAngle(), "1", networkType, System.currentTimeMillis(), "0");
        String historyData = protocal.setProtocalString(Constants.HISTORYDATA, location, speed, Constants.ON, getHelper().getGSMStrength(), satellietCount, LocationService.lastAngle(), "0", "#status", System.currentTimeMillis(), "0");
        if (InternetCheck.isNetworkAvailable(this)) {
            try {
                serverUtility.setLiveData(liveData, historyData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("String ", "live" + liveData);
        } else {
            try {
                db.insertLocationData(historyData);
                Log.e("String ", "local" + historyData);
                utility.updateNotificationActivity("Location Update(Local)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for confirmation before stopping. The buttons get null listeners at first and real ones
     * in onShow, because the dialog's buttons exist only once it is shown; the dialog is not
     * cancelable, so one of the two buttons must be chosen.
     */
    public void stopTrackerDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(overviewActivity);
        alertDialog.setMessage(getString(R.string.are_you_sure));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(R.string.yes), null);
        alertDialog.setNegativeButton(getString(R.string.no), null);
        final AlertDialog sDialog = alertDialog.create();
        sDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button positive = sDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tracking is stopped before the dialog is dismissed.
                        setStartstop(false);
                        sDialog.dismiss();
                    }
                });
                Button nagative = sDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                nagative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sDialog.dismiss();
                    }
                });
            }
        });
        sDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        sDialog.show();
    }
}
