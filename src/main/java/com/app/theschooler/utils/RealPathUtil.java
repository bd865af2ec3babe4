package com.app.theschooler.utils;

import android.content.Context;
import android.net.Uri;

public class RealPathUtil {

    /**
     * The file path behind a MediaStore content Uri or a file Uri; null when there is none.
     */
    public static String getRealPath(Context context, Uri uri) {
        return Utils.getPath(context, uri);
    }
}
