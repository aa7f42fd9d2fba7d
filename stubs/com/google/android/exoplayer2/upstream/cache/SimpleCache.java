// Stand-in for SimpleCache: ExoPlayer 2.11 (not on the class path; a player: plain stand-in over android.media.MediaPlayer).
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/** A cache of one file per key in a folder, trimmed to the evictor's size by last use. */
public class SimpleCache implements Cache {
    private final File dir;
    private final CacheEvictor evictor;

    /**
     * ExoPlayer's SimpleCache refuses a folder already used by another instance and keeps an index
     * of spans; this stub takes any folder and keeps one plain file per key.
     */
    public SimpleCache(File dir, CacheEvictor evictor) {
        this.dir = dir;
        this.evictor = evictor;
        dir.mkdirs();
    }

    private File fileOf(String key) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return new File(dir, sb + ".cache");
        } catch (Exception e) {
            return new File(dir, Integer.toHexString(key.hashCode()) + ".cache");
        }
    }

    @Override
    public synchronized long getCachedLength(String key) {
        File f = fileOf(key);
        return f.isFile() ? f.length() : 0;
    }

    @Override
    public synchronized File getCachedFile(String key) {
        File f = fileOf(key);
        if (f.isFile()) {
            f.setLastModified(System.currentTimeMillis());
            return f;
        }
        return null;
    }

    @Override
    public long write(String key, InputStream data) throws IOException {
        File tmp = new File(dir, fileOf(key).getName() + ".part");
        long n = 0;
        try (OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[16 * 1024];
            int r;
            while ((r = data.read(buf)) != -1) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new IOException("interrupted");
                }
                out.write(buf, 0, r);
                n += r;
            }
        }
        synchronized (this) {
            File f = fileOf(key);
            if (!tmp.renameTo(f)) {
                tmp.delete();
                throw new IOException("cannot store " + f);
            }
            trim();
        }
        return n;
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null || evictor == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        java.util.Arrays.sort(files, new java.util.Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= evictor.getMaxBytes()) {
                break;
            }
            total -= f.length();
            f.delete();
        }
    }

    /**
     * This does nothing here; ExoPlayer's SimpleCache release saves its index and frees the folder
     * for another instance.
     */
    @Override
    public void release() {
    }
}
