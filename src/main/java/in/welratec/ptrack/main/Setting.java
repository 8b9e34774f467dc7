/*
 * Runs a settings screen whose notification row opens a dialog with three switches: notifications,
 * sound and vibrate. Each tap builds a new non-cancelable dialog, loads the switches from the
 * session helper returned by getHelper(), and wires the master switch to this activity's
 * onCheckedChanged. The button labelled by R.string.save writes all three states back through
 * setNotification and, when notifications are off, clears the app's posted notifications. The
 * close button only dismisses the dialog.
 */
package in.welratec.ptrack.main;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import in.welratec.ptrack.R;
import in.welratec.ptrack.widget.BaseActivity;

public class Setting extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.vg_notification)
    RelativeLayout vgNotification;
    /**
     * Kept in a field so the show listener and both button handlers can reach the dialog. It is
     * replaced on every dAlert call.
     */
    private AlertDialog dialogAlert;
    /**
     * These are reassigned each time the dialog layout is inflated. onCheckedChanged reads them,
     * so it only works after dAlert has run at least once.
     */
    private SwitchCompat swNotification, swSound, swVibrate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding must follow setContentView so vgNotification is found in the inflated layout
        // before init registers its click listener.
        ButterKnife.bind(this);
        init();
    }


    private void init() {
        bindToolBar();
        displayHomeButton();
        setTitle(getString(R.string.settings));
        vgNotification.setOnClickListener(this);
    }

    /**
     * Builds, seeds and shows the notification dialog; its button listeners are attached in onShow
     * because getButton has no buttons until the dialog is shown.
     */
    public void dAlert() {
        AlertDialog.Builder dlAlert = new AlertDialog.Builder(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_alert, null);
        dlAlert.setCancelable(false);
        swSound = view.findViewById(R.id.swSound);
        swVibrate = view.findViewById(R.id.swVibrate);
        swNotification = view.findViewById(R.id.swNotification);
        // The listener is attached before the master switch is seeded below, so seeding it can
        // fire onCheckedChanged and force sound and vibrate; the later setChecked calls then
        // restore their stored values.
        swNotification.setOnCheckedChangeListener(this);
        // A null listener here, replaced by a View.OnClickListener in onShow, stops the dialog
        // from dismissing on its own, so each handler calls dismiss itself.
        dlAlert.setPositiveButton(R.string.close, null);
        dlAlert.setNegativeButton(R.string.save, null);
        dlAlert.setView(view);
        dialogAlert = dlAlert.create();
        dialogAlert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                final Button positive = dialogAlert.getButton(AlertDialog.BUTTON_POSITIVE);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogAlert.dismiss();
                    }
                });
                Button nagative = dialogAlert.getButton(AlertDialog.BUTTON_NEGATIVE);
                nagative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saves in the order notification, sound, vibrate, straight from the
                        // current switch states.
                        getHelper().setNotification(swNotification.isChecked(), swSound.isChecked(), swVibrate.isChecked());
                        if (!swNotification.isChecked()) {
                            // With notifications switched off, every notification this app has
                            // already posted is removed.
                            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            notificationManager.cancelAll();
                        }
                        dialogAlert.dismiss();

                    }
                });
            }
        });
        swNotification.setChecked(getHelper().isNotification());
        // With notifications stored as off, sound and vibrate are disabled so they cannot be
        // toggled on their own.
        if (!getHelper().isNotification()) {
            swSound.setEnabled(false);
            swVibrate.setEnabled(false);
        }
        swSound.setChecked(getHelper().isSound());
        swVibrate.setChecked(getHelper().isVibrate());
        dialogAlert.show();
    }

    @Override
    public void onClick(View view) {
        // Only the notification row registers this listener, so no other id reaches here.
        switch (view.getId()) {
            case R.id.vg_notification:
                dAlert();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the master notification switch is registered. On checks and enables both
        // sub-switches; off unchecks and disables them.
        if (isChecked) {
            swSound.setChecked(true);
            swSound.setEnabled(true);
            swVibrate.setChecked(true);
            swVibrate.setEnabled(true);
        } else {
            swSound.setChecked(false);
            swSound.setEnabled(false);
            swVibrate.setChecked(false);
            swVibrate.setEnabled(false);
        }
    }
}
