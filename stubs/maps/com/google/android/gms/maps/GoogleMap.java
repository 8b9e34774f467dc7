// Stand-in for Google Maps (see README): the real package needs the Google Play services app.
// It draws no map: its fragment's view shows the my-location fix and the camera as text.
package com.google.android.gms.maps;

import android.location.Location;
import android.widget.TextView;

public final class GoogleMap {
    private final UiSettings uiSettings = new UiSettings();
    private final TextView view;
    private LocationSource locationSource;
    private Location myLocation;
    private CameraUpdate camera;

    GoogleMap(TextView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /**
     * Like the real map, enabling the my-location layer activates the location source, which
     * then feeds the layer its fixes; disabling it deactivates the source.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                    show();
                }
            });
        } else {
            locationSource.deactivate();
        }
    }

    /** Removes markers and shapes; the stand-in draws none, and the my-location layer stays. */
    public void clear() {
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        show();
    }

    private void show() {
        view.setText((myLocation == null ? "No location" : "My location: " + myLocation.getLatitude() + ", " + myLocation.getLongitude())
                + (camera == null ? "" : "\nCamera: " + camera.target + ", zoom " + camera.zoom));
    }
}
