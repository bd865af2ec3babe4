package com.app.theschooler.utils;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission check for fragments on Android M and later.
 */
public class MarshMallowHelper {

    /**
     * Answers true when every permission is already granted. Otherwise requests the missing ones
     * through the fragment, whose onRequestPermissionsResult gets requestCode, and answers false.
     */
    public boolean isPermissionGranted(Fragment fragment, int requestCode, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        fragment.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
        return false;
    }
}
