package com.app.theschooler.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks the activity's runtime permissions and reports the outcome to the activity through
 * PermissionResultCallback. The activity forwards onRequestPermissionsResult to
 * onRequestPermissionResult.
 */
public class PermissionsUtils {

    private Activity currentActivity;
    private PermissionResultCallback permissionResultCallback;

    /**
     * The activity must implement PermissionResultCallback.
     */
    public PermissionsUtils(Activity activity) {
        this.currentActivity = activity;
        this.permissionResultCallback = (PermissionResultCallback) activity;
    }

    /**
     * Requests the permissions not yet granted, first explaining with dialogContent when the
     * system says an explanation should be shown. When all are already granted it calls back
     * PermissionGranted at once.
     */
    public void checkPermission(ArrayList<String> permissions, String dialogContent, final int requestCode) {
        final ArrayList<String> listPermissionsNeeded = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(currentActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
                if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, permission)) {
                    showRationale = true;
                }
            }
        }

        if (listPermissionsNeeded.isEmpty()) {
            permissionResultCallback.PermissionGranted(requestCode);
            return;
        }

        final String[] needed = listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);
        if (showRationale) {
            new AlertDialog.Builder(currentActivity)
                    .setMessage(dialogContent)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ActivityCompat.requestPermissions(currentActivity, needed, requestCode);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(currentActivity, needed, requestCode);
        }
    }

    /**
     * Reports a permission request result: all granted gives PermissionGranted, some gives
     * PartialPermissionGranted with the granted ones, none gives NeverAskAgain when a denied
     * permission may no longer be asked, otherwise PermissionDenied.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request arrives with empty arrays and counts as denied.
        if (permissions == null || grantResults == null || grantResults.length == 0) {
            permissionResultCallback.PermissionDenied(requestCode);
            return;
        }

        ArrayList<String> grantedPermissions = new ArrayList<>();
        boolean neverAskAgain = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permissions[i]);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, permissions[i])) {
                neverAskAgain = true;
            }
        }

        if (grantedPermissions.size() == grantResults.length) {
            permissionResultCallback.PermissionGranted(requestCode);
        } else if (grantedPermissions.size() > 0) {
            permissionResultCallback.PartialPermissionGranted(requestCode, grantedPermissions);
        } else if (neverAskAgain) {
            permissionResultCallback.NeverAskAgain(requestCode);
        } else {
            permissionResultCallback.PermissionDenied(requestCode);
        }
    }
}
