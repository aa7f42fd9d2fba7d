/*
 * Reads a whole assets file into a UTF-8 string, returning null if opening or reading throws
 * IOException; the stream is closed whenever it was opened.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取assets中的配置文件
 */
public class PluginConfUtils {
    public static String loadAssetsString(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // The buffer size comes from available(), and the bytes are taken with a single read
            // call.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            return new String(buffer, "utf8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != in)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return null;
    }
}
