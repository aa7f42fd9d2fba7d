package com.evrirex.common.resources;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.tencent.qgame.animplayer.AnimView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Plays a VAP animation that ships in the assets. A downloaded replacement of the asset is played
 * when there is one; otherwise the asset is copied once to the cache directory and played from
 * there, which works on every player version.
 */
public class VapCompat {
    private static final String TAG = "VapCompat";
    private static final String CACHE_DIR = "vap";

    private VapCompat() {
    }

    /**
     * @param animView  the player
     * @param assets    the assets holding the animation
     * @param assetPath the animation's path inside the assets
     * @return whether playing was started
     */
    public static boolean startAnim(AnimView animView, AssetManager assets, String assetPath) {
        if (animView == null || assets == null || TextUtils.isEmpty(assetPath)) {
            return false;
        }
        File file = null;
        String replaced = DownloadFiler.getTypePath(assetPath, "assets");
        if (replaced != null) {
            file = new File(replaced);
        }
        if (file == null || !file.exists()) {
            file = copyAsset(assets, assetPath);
        }
        if (file == null) {
            return false;
        }
        try {
            animView.startPlay(file);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "startAnim " + assetPath, e);
            return false;
        }
    }

    /** Copies the asset to the cache directory unless a complete copy is already there. */
    static File copyAsset(AssetManager assets, String assetPath) {
        File base = ContextManager.getContext() != null ? ContextManager.getContext().getCacheDir()
                : new File(System.getProperty("java.io.tmpdir", "/tmp"));
        File target = new File(new File(base, CACHE_DIR), assetPath);
        File done = new File(target.getPath() + ".ok");
        if (target.exists() && done.exists()) {
            return target;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = assets.open(assetPath);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[16 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            done.createNewFile();
            return target;
        } catch (Exception e) {
            Log.e(TAG, "copyAsset " + assetPath, e);
            target.delete();
            return null;
        } finally {
            CloseUtils.closeIO(in, out);
        }
    }
}
