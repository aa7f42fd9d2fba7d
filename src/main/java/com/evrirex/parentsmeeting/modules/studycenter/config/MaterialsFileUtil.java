package com.evrirex.parentsmeeting.modules.studycenter.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.studycenter.entity.MaterialsFileEntity;

import java.io.File;

/** Where downloaded materials are kept and how they are named. */
public class MaterialsFileUtil {

    private MaterialsFileUtil() {
    }

    /** Folder of downloaded materials (the app's external files, else its internal files). */
    public static String getSaveFolder() {
        Context context = ContextManager.getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File folder = new File(base, "materials");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * File name of a material: its name plus the extension of its URL when the name has none;
     * characters not allowed in file names become "_".
     */
    public static String getSaveName(MaterialsFileEntity entity) {
        String name = entity.getName() == null ? "" : entity.getName();
        String url = entity.getUrl();
        String ext = "";
        if (!TextUtils.isEmpty(url)) {
            String path = Uri.parse(url).getLastPathSegment();
            if (path != null && path.lastIndexOf('.') > 0) {
                ext = path.substring(path.lastIndexOf('.'));
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = url == null ? "material" : String.valueOf(url.hashCode());
        }
        if (!ext.isEmpty() && !name.toLowerCase().endsWith(ext.toLowerCase())) {
            name = name + ext;
        }
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /** Whether the file is there and, when a size is known, complete. */
    public static boolean checkFileDownloaded(String folderPath, String fileName, long size) {
        File file = new File(folderPath, fileName);
        if (!file.isFile()) {
            return false;
        }
        return size <= 0 || file.length() == size;
    }
}
