// Stand-in for Google Play services: a gap of the given length (in pixels)
// in a line pattern. The map draws nothing.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    public final float length;

    public Gap(float length) {
        this.length = length;
    }
}
