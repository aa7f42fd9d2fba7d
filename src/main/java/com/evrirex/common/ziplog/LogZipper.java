/*
 * Copies each regular file in the list into a new archive at dest, one entry per file named by its
 * file name alone. Missing parent directories of dest are created first, and folder paths are not
 * kept.
 */
package com.evrirex.common.ziplog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a list of files into one archive (flat, by file name).
 */
final class LogZipper {

    private LogZipper() {
    }

    static void zip(List<File> files, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dest));
        try {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                // Directories and missing files are skipped; two files with the same name make
                // putNextEntry throw a ZipException for the duplicate entry.
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            // Closing finishes the archive and releases the file even when copying threw; that
            // exception still reaches the caller.
            out.close();
        }
    }
}
