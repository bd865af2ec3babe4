/*
 * Callbacks reporting how a permission request ended, keyed by the caller's request code: all
 * granted, some granted with that subset, denied, or never ask again.
 */
package com.app.theschooler.permissions;

import java.util.ArrayList;

public interface PermissionResultCallback {
    void PermissionGranted(int request_code);

    void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions);

    void PermissionDenied(int request_code);

    void NeverAskAgain(int request_code);

}
