/*
 * Takes a single position reading when constructed. It records whether the GPS or network provider
 * is enabled, then, if fine or coarse location permission is granted, copies the last known fix,
 * trying GPS first and network second. The getters only return what the constructor stored, so a
 * fresh reading needs a new instance. showSettingsAlert offers the system location settings.
 */
package com.app.theschooler.maps;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * A one-off reading of the device position, taken from the last known location of the GPS or
 * network provider when it is made.
 */
public class GPSTracker {

    private final Context mContext;
    private boolean canGetLocation = false;
    /**
     * Stays 0.0, like longitude, whenever no fix is read. canGetLocation reflects only provider
     * state, so it does not tell a real 0,0 from no reading.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            // Without a location service, canGetLocation stays false and both coordinates stay
            // 0.0.
            return;
        }

        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Set before the permission check, so it can be true even when no coordinates are read
        // because permission is missing.
        canGetLocation = isGPSEnabled || isNetworkEnabled;

        // Either permission lets the lookup go ahead. With only coarse granted, the GPS lookup can
        // throw SecurityException. The catch below absorbs it, which also skips the network
        // fallback and leaves 0.0.
        boolean permitted = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!permitted) {
            return;
        }

        try {
            // A cached fix is used as is, with no check of its age or accuracy. The network
            // provider is asked only when GPS has none.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * True when the GPS or the network location provider is enabled.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * Offers to open the location settings. Needs an Activity context to show the dialog.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Only the Settings button opens the location source settings. Cancel just closes
                // the dialog.
                mContext.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
