/*
 * Ranks download tasks by file kind and then by size. priority() maps each task's URL ending to a
 * rank, and compare() orders by that rank first and then by file length, shortest first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.liveprocess.downloadblock;

import com.evrirex.common.download.TaskEntity;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders courseware files for download: pages and scripts first, then images, then the rest,
 * and audio and video last; smaller files first within a kind.
 */
public class SourcePriorityComparator implements Comparator<TaskEntity> {

    /**
     * Ranks a task from 0 to 3 by the ending of its lowercased URL, with any query cut off first:
     * "a.JS?v=2" becomes "a.js" and ranks 0. A null task or URL becomes "" and ranks 2, the same
     * as any ending not listed.
     */
    static int priority(TaskEntity task) {
        String url = task == null || task.getFileUrl() == null ? "" : task.getFileUrl().toLowerCase(Locale.ROOT);
        int q = url.indexOf('?');
        if (q >= 0) {
            url = url.substring(0, q);
        }
        if (url.endsWith(".html") || url.endsWith(".htm") || url.endsWith(".js") || url.endsWith(".css")
                || url.endsWith(".json")) {
            return 0;
        }
        if (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".webp")
                || url.endsWith(".gif") || url.endsWith(".svg")) {
            return 1;
        }
        if (url.endsWith(".mp3") || url.endsWith(".mp4") || url.endsWith(".wav") || url.endsWith(".m4a")) {
            return 3;
        }
        return 2;
    }

    @Override
    public int compare(TaskEntity a, TaskEntity b) {
        int diff = Integer.compare(priority(a), priority(b));
        if (diff != 0) {
            return diff;
        }
        // Equal ranks fall back to length, where a null side counts as 0 bytes. A null task
        // therefore sorts before any rank-2 file with a positive length.
        long la = a == null ? 0 : a.getFileLen();
        long lb = b == null ? 0 : b.getFileLen();
        return Long.compare(la, lb);
    }
}
