// Stand-in for Google Maps (see README): the real package needs the Google Play services app.
package com.google.android.gms.maps;

/** The stand-in draws neither a compass nor a map toolbar, so there is nothing to switch. */
public final class UiSettings {

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
