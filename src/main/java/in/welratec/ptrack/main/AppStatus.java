/*
 * Shows the status log in a ListView. An ArrayAdapter holds the StatusModel rows from
 * LocationDataDatabase.getStatusData and shows each one in the two-line system layout: the status
 * text on top and its formatted time below. The list reloads in onResume and on every STATUS_DATA
 * broadcast. The receiver is registered only between onResume and onPause, so broadcasts sent
 * while the screen is hidden are missed; the next onResume reload covers them.
 */
package in.welratec.ptrack.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import in.welratec.ptrack.R;
import in.welratec.ptrack.database.LocationDataDatabase;
import in.welratec.ptrack.extra.Constants;
import in.welratec.ptrack.extra.Utility;
import in.welratec.ptrack.model.StatusModel;
import in.welratec.ptrack.widget.BaseActivity;

/**
 * Status log: the stored status rows, newest first, reloaded on each STATUS_DATA broadcast while
 * the screen is shown.
 */
public class AppStatus extends BaseActivity {
    @BindView(R.id.lv_status)
    ListView lvStatus;
    private LocationDataDatabase db;
    private ArrayAdapter<StatusModel> adapter;

    /**
     * The receiver is created with the activity, so the instance unregistered in onPause is the
     * one registered in onResume; unregistering an instance that was never registered would throw.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadStatus();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_status);
        ButterKnife.bind(this);
        bindToolBar();
        displayHomeButton();
        setTitle(getString(R.string.app_status));
        db = new LocationDataDatabase(this);
        final Utility utility = new Utility(this);
        // The constructor names text1 as the field the base getView fills with toString. The
        // override then overwrites text1 and sets text2, which the base adapter leaves alone.
        adapter = new ArrayAdapter<StatusModel>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // super.getView reuses convertView when it gets one, so both texts are set on
                // every call to keep recycled rows from showing old data.
                View view = super.getView(position, convertView, parent);
                StatusModel status = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(status.getStatus());
                ((TextView) view.findViewById(android.R.id.text2)).setText(utility.formatdate(status.getTime()));
                return view;
            }
        };
        lvStatus.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered before the reload, so a status change during onResume still
        // triggers another reload afterwards.
        registerReceiver(statusReceiver, new IntentFilter(Constants.STATUS_DATA));
        loadStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(statusReceiver);
    }

    private void loadStatus() {
        // Clearing first replaces the list instead of adding to it, so repeated broadcasts never
        // duplicate rows.
        adapter.clear();
        adapter.addAll(db.getStatusData());
    }
}
