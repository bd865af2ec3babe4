// Stand-in for Google Play services: one piece of a line pattern (a dot or a
// gap). The map draws nothing, so patterns are never used for drawing.
package com.google.android.gms.maps.model;

public abstract class PatternItem {
    PatternItem() {
    }
}
