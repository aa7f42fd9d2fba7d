package com.evrirex.lib.frameutils.file;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Opens files with other apps.
 */
public class AndroidFileUtils {

    /** A file:// uri of the path, as used for media-scanner broadcasts. */
    public static Uri fromFile(String path) {
        return Uri.fromFile(new File(path));
    }

    public static Uri fromFile(File file) {
        return Uri.fromFile(file);
    }

    /**
     * Opens the file with an app that handles its type (an APK is handed to the installer). From
     * Android N on the file is shared through the app's FileProvider ("package.fileprovider").
     */
    public static void openFile(Context context, String path) {
        if (context == null || path == null) return;
        File file = new File(path);
        if (!file.exists()) return;
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, mimeType(file.getName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static String mimeType(String name) {
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
        if ("apk".equals(ext)) return "application/vnd.android.package-archive";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "*/*" : type;
    }
}
