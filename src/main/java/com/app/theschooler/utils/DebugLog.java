/*
 * Error-level logging under one fixed tag; a null message prints as null.
 */
package com.app.theschooler.utils;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "TheSchooler";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
