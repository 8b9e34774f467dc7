// Stand-in for Google Maps (see README): the real package needs the Google Play services app.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
