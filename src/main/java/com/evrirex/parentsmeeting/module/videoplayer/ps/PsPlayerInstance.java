/*
 * Resolves the hosts of upcoming stream URLs ahead of playback on one background daemon thread and
 * remembers which hosts resolved. syncPsIJKPreDispatch copies the list, records it as the last
 * list and queues the resolution, and isPrepared then reports whether a URL's host is in the
 * resolved set.
 */
package com.evrirex.parentsmeeting.module.videoplayer.ps;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.parentsmeeting.module.videoplayer.entity.PsPlayerPreDispatcherEntity;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Prepares streams that are about to play: their hosts are resolved in the background so that
 * opening them later does not wait for DNS.
 */
public final class PsPlayerInstance {
    private static final String TAG = "PsPlayerInstance";
    private static final PsPlayerInstance INSTANCE = new PsPlayerInstance();

    /**
     * One daemon thread runs the jobs in submission order and does not keep the process alive.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ps-pre-dispatch");
        t.setDaemon(true);
        return t;
    });
    /**
     * Only successful resolutions are added, so failing hosts are tried again on a later call;
     * nothing removes entries.
     */
    private final Set<String> mResolvedHosts = Collections.synchronizedSet(new LinkedHashSet<String>());
    private volatile List<PsPlayerPreDispatcherEntity> mLastList = new ArrayList<>();

    private PsPlayerInstance() {
    }

    public static PsPlayerInstance getInstance() {
        return INSTANCE;
    }

    /** Resolves the hosts of the streams in the background. */
    public void syncPsIJKPreDispatch(List<PsPlayerPreDispatcherEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // The copy keeps later changes to the caller's list out of the queued job and out of
        // getLastDispatchList.
        final List<PsPlayerPreDispatcherEntity> copy = new ArrayList<>(list);
        mLastList = copy;
        mExecutor.execute(() -> {
            for (PsPlayerPreDispatcherEntity entity : copy) {
                String uri = entity.getUri();
                if (TextUtils.isEmpty(uri)) {
                    continue;
                }
                String host = Uri.parse(uri).getHost();
                if (TextUtils.isEmpty(host) || mResolvedHosts.contains(host)) {
                    continue;
                }
                try {
                    // The addresses are discarded; only the success is recorded.
                    InetAddress.getAllByName(host);
                    mResolvedHosts.add(host);
                } catch (Exception e) {
                    Log.w(TAG, "resolve " + host + ": " + e);
                }
            }
        });
    }

    /** The streams of the last call. */
    public List<PsPlayerPreDispatcherEntity> getLastDispatchList() {
        return Collections.unmodifiableList(mLastList);
    }

    /** Whether the host of the url has been resolved. */
    public boolean isPrepared(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // False while the resolve is still queued or running, and for a URL without a host.
        return host != null && mResolvedHosts.contains(host);
    }
}
