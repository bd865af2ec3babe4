// Stand-in for Google Play services: called when the map (which draws
// nothing) is ready to use.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
