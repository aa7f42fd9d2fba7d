/*
 * Resolves an Android resource id to a replacement file on disk and opens it as a stream, falling
 * back to bundled placeholder images when that file is missing or unreadable. getCompatStream asks
 * getResourcePath for the file path, which reads the resource's own name through getResName and
 * then takes the path from the first line of a raw ".rep" resource or from the "file" attribute of
 * a bitmap, nine-patch or link XML drawable. The file is accepted only if testFileStream can
 * decode positive image bounds; otherwise getLostedStream picks a placeholder. All name lookups
 * share one static TypedValue, guarded by synchronizing on it.
 */
package com.evrirex.common.resources;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;

import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.parentsmeeting.base.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReplaceStreamer {
    /**
     * Scratch value reused by every getResName call; callers lock on it so concurrent lookups
     * cannot overwrite each other's result.
     */
    final static TypedValue typedValue = new TypedValue();
    /**
     * 在这个方法中统一做空的判断,最后需要返回一个有效地资源
     */
    public static InputStream getCompatStream(Resources res, int id) {
        String resPath = getResourcePath(res, id);
        // A null path means the resource carries no replacement path, so the caller gets null
        // rather than a placeholder.
        if (resPath == null) {
            return null;
        }
        File file = new File(resPath);
        if (!file.exists()) {
            DownloadLogger.debugFileHasLost("resPath " + resPath + " not exists");
            return getLostedStream(res, resPath);
        } else if (!testFileStream(file)) {
            return getLostedStream(res, resPath);
        } else {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
            } catch (Exception e) {
                e.printStackTrace();
                DownloadLogger.debugFileIsLost(e.getClass().getName(), resPath);
            }
            if (inputStream != null) {
                return inputStream;
            } else {
                // Opening failed after the checks passed, so the placeholder is served and the
                // caller still gets a stream when one can be opened.
                return getLostedStream(res, resPath);
            }
        }
    }

    public static boolean testFileStream(File file) {
        boolean okNoError = true;
        InputStream inputStream = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated; both dimensions must come out
        // positive for the file to pass, and any exception also fails it.
        opts.inJustDecodeBounds = true;
        try {
            inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, opts);
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                okNoError = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            okNoError = false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!okNoError) {
            DownloadLogger.decodeImageFatal(file);
        }
        return okNoError;
    }

    public static String getRawResPath(Resources res, int id) {
        String resName = getResName(res, id);
        // Keeps the text after the last slash, so "res/raw/a.rep" becomes "a.rep" before
        // DownloadFiler builds the raw path.
        String name = resName.substring(resName.lastIndexOf("/") + 1);
        String path = DownloadFiler.getTypePath(name, "raw");
        return path;
    }

    public static InputStream getLostedStream(Resources res, String resPath) {
        // Unwrapping reads the placeholder from the default resources rather than from the
        // replacing wrapper.
        if (res instanceof ReplaceResources) {
            res = ((ReplaceResources) res).getDefault();
        }
        InputStream inputStream = null;
        // Paths ending in "9.png" get the nine-patch placeholder, all others the generic one; null
        // is returned if opening throws.
        boolean isNine = resPath.endsWith("9.png");
        try {
            inputStream = res.openRawResource(isNine ? R.raw.ic_resources_nine : R.raw.ic_resource_lost);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * 得到真正的路径
     */
    public static String getResourcePath(Resources res, int id) {
        // The name and raw content must come from the default resources, since they hold the
        // redirect data.
        if (res instanceof ReplaceResources) {
            res = ((ReplaceResources) res).getDefault();
        }
        String path = null;
        String resName = getResName(res, id);
        if (resName.contains("raw/")) {
            // Other raw resources leave path null; a ".rep" file holds the path on its first line.
            if (resName.endsWith(".rep")) {
                InputStream inputStream = null;
                BufferedReader bufferedReader = null;
                try {
                    inputStream = res.openRawResource(id);
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    path = bufferedReader.readLine();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both are closed whether or not reading succeeded.
                CloseUtils.closeIO(bufferedReader);
                CloseUtils.closeIO(inputStream);
            }
        } else if (resName.endsWith(".xml")) {
            XmlResourceParser xml = res.getXml(id);
            try {
                int eventType = xml.getEventType();
                // Advances to the root element; if parsing throws, getName below reads whatever
                // element the parser stopped at.
                while (eventType != XmlPullParser.START_TAG) {
                    eventType = xml.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String name = xml.getName();
            // Only these root tags are read for a "file" attribute; any other drawable leaves path
            // null.
            boolean isImage = "bitmap".equals(name) || "nine-patch".equals(name) || "link".equals(name);
            if (isImage) {
                AttributeSet attributeSet = Xml.asAttributeSet(xml);
                path = attributeSet.getAttributeValue(null, "file");
            }
            try {
                xml.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null or empty paths give null; otherwise the stored value is mapped through drawablePath
        // into the real location.
        if (!TextUtils.isEmpty(path)) {
            path = DownloadFiler.drawablePath(path);
            return path;
        }
        return null;
    }

    public static String getResName(Resources res, int id) {
        synchronized (typedValue) {
            // Passing true resolves references, so string holds the resource's file name, such as
            // "res/raw/x.rep".
            res.getValue(id, typedValue, true);
            return typedValue.string.toString();
        }
    }
}
