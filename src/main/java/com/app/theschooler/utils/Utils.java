/*
 * Static helpers used across screens. They check connectivity, show toasts that tolerate a null
 * context, and keep one progress dialog in a static field. They also format today's date, turn
 * picked image Uris into file paths, and make one socket.io connection on first use. The dialog
 * and socket fields are process-wide, so showing a dialog first dismisses the previous one and
 * every caller of getSocket shares one socket.
 */
package com.app.theschooler.utils;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * At most one dialog at a time; the field keeps the Context the dialog was built with until
     * hideProgress clears it.
     */
    private static ProgressDialog progressDialog;
    private static Socket socket;

    public static boolean isNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showToast(Context context, String message) {
        // Callbacks may arrive after a fragment has left its activity, so the context can be null.
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showProgressDialog(Context context, String message) {
        // Dismisses any earlier dialog first so it is not left on screen with no reference to it.
        hideProgress();
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            // show can throw, for instance when the activity's window is already gone; the field
            // is cleared so a later hideProgress has nothing stale to dismiss.
            e.printStackTrace();
            progressDialog = null;
        }
    }

    public static void hideProgress() {
        // Called more than once and from screens that may already be gone, so it never throws.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even when dismiss throws, so the next show starts fresh.
            progressDialog = null;
        }
    }

    /**
     * Today as "dd-MMM-yyyy", e.g. "05-Mar-2019".
     */
    public static String getCurrentDate() {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.ENGLISH
        // keeps month abbreviations in English whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        return format.format(new Date());
    }

    /**
     * Today as "yyyy-MM-dd", e.g. "2019-03-05".
     */
    public static String getCurrentDate1() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return format.format(new Date());
    }

    /**
     * The file path of a picked image: the path of a file Uri, the MediaStore DATA column of a
     * content Uri, otherwise null.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                // Asks the provider for the DATA column; a provider without it throws, which is
                // caught, and an empty result skips the if; both end in null.
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    return cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    // Closing in finally releases the cursor on every path, including the early
                    // return with the path.
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * The one socket.io connection of the app, made on first use.
     */
    public static synchronized Socket getSocket() {
        // synchronized so that two first calls at once cannot make two sockets.
        if (socket == null) {
            try {
                socket = IO.socket(Config.SOCKET_URL);
            } catch (URISyntaxException e) {
                // A URL that cannot be parsed is rethrown unchecked, so getSocket never returns
                // null.
                throw new RuntimeException(e);
            }
        }
        return socket;
    }
}
