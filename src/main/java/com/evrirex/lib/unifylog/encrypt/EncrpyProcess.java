package com.evrirex.lib.unifylog.encrypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Prepares log files for upload: the bytes are gzip-compressed (transport security comes from
 * HTTPS).
 */
public class EncrpyProcess {

    public static byte[] encrypt(byte[] data) {
        if (data == null) return new byte[0];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gz = new GZIPOutputStream(bos);
            gz.write(data);
            gz.close();
        } catch (IOException e) {
            return data;
        }
        return bos.toByteArray();
    }
}
