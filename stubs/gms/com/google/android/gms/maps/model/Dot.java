// Stand-in for Google Play services: a dot in a line pattern. The map draws
// nothing.
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
}
