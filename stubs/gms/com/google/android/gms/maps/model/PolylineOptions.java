// Stand-in for Google Play services: the options of a line on the map. The
// map draws nothing, so there are none.
package com.google.android.gms.maps.model;

public final class PolylineOptions {
}
