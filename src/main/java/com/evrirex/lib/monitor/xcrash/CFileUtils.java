/*
 * Copies one file byte for byte through an 8192-byte buffer, reporting success or failure as a
 * boolean instead of throwing.
 */
package com.evrirex.lib.monitor.xcrash;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy for the crash module.
 */
public class CFileUtils {

    /** Copies src to dest, creating dest's folder; false when it fails. */
    public static boolean copyFile(String src, String dest) {
        if (src == null || dest == null) return false;
        File in = new File(src);
        // Missing files and directories are rejected as sources.
        if (!in.isFile()) return false;
        File out = new File(dest);
        File parent = out.getParentFile();
        // The destination folder is created only when it is absent, and a failure to create it
        // ends the copy.
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(in);
            // An existing destination is truncated and overwritten, not appended to.
            os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) os.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Each stream is closed in its own try, so an error closing the input does not skip
            // closing the output.
            try {
                if (is != null) is.close();
            } catch (IOException ignored) {
            }
            try {
                if (os != null) os.close();
            } catch (IOException ignored) {
            }
        }
    }
}
