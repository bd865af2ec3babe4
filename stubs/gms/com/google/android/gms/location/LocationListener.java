// Stand-in for Google Play services: receives the location fixes that the
// fused location stand-in forwards from android.location.LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
