// Stand-in for Google Play services: names an API to add to a
// GoogleApiClient. The stand-in client needs nothing from it.
package com.google.android.gms.common.api;

public final class Api {
}
