/*
 * Closes each given stream in order, skipping nulls; an IOException is printed instead of thrown,
 * so one failed close does not stop the rest.
 */
package com.evrirex.lib.framework.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Quietly closes streams.
 */
public class CloseUtils {

    public static void closeIO(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
