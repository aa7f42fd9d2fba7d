/*
 * Tracks which mark the playback position falls in and turns position updates into listener
 * events. setMarkList stores a copy of the marks and the overall span their offsets cover.
 * onPositionChanged divides the value it gets by 1000 to compare it with offsets in seconds, finds
 * the containing mark (preferring one chosen through clickSeekToMarkItem) and keeps a WatchRecord
 * for it. The record counts updates spent inside the mark and triggers at most one watch-count
 * report once half the mark's length is reached. It is passed to onMarkFinish when the mark ends
 * or the position moves away, and showingMark keeps each tip from firing again on every update.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util;

import android.text.TextUtils;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;

import java.util.ArrayList;
import java.util.List;

public class MarkPositionCalculator {

    /**
     * Own copy of the marks; the scan in onPositionChanged takes the first mark that contains the
     * position, so list order decides between overlapping marks.
     */
    private final List<MarkItemEntityV2> markList = new ArrayList<>();

    private Listener listener;

    /**
     * Mark whose tip was last shown; comparing against it makes a tip fire once per mark instead
     * of on every position update.
     */
    private MarkItemEntityV2 showingMark;

    private WatchRecord watchRecord;

    /**
     * With maxPosition, the span covered by all marks; the defaults let every position through
     * until a list with a non-null mark is set.
     */
    private long minPosition = Long.MIN_VALUE;

    private long maxPosition = Long.MAX_VALUE;

    /**
     * Mark the user seeked to; it wins over list order while the position stays inside it and is
     * cleared once the position leaves it.
     */
    private MarkItemEntityV2 mSeekToMarkItemMarkEntity;

    private int currentMarkPosition;

    /**
     * A null list leaves the current marks untouched. Bounds use the smaller and larger of each
     * mark's two offsets; if the list is empty or holds only nulls, the previous bounds stay as
     * they were.
     */
    public void setMarkList(List<MarkItemEntityV2> list) {
        if (list == null) {
            return;
        }
        markList.clear();
        markList.addAll(list);
        long min = Long.MAX_VALUE;
        long max = Long.MIN_VALUE;

        for (MarkItemEntityV2 markItemEntityV2 : list) {
            if (markItemEntityV2 == null) {
                continue;
            }
            long starInMills = markItemEntityV2.getStartOffset();
            long endInMills = markItemEntityV2.getEndOffset();
            min = Math.min(min, Math.min(starInMills, endInMills));
            max = Math.max(max, Math.max(starInMills, endInMills));
        }

        if (min != Long.MAX_VALUE) {
            minPosition = min;
        }
        if (max != Long.MIN_VALUE) {
            maxPosition = max;
        }
    }

    public int getCurrentMarkPosition() {
        return currentMarkPosition;
    }

    public void clickSeekToMarkItem(MarkItemEntityV2 markItemEntityV2) {
        mSeekToMarkItemMarkEntity = markItemEntityV2;
    }

    public void onPositionChanged(long duration) {
        // Offsets are compared in seconds, so 65400 becomes 65 and the fraction is dropped.
        long durationInSeconds = duration / 1000;

        currentMarkPosition = -1;
        XesLog.dt( "MarkPositionCalculator", "播放器进度:" + durationInSeconds);

        // Outside the span of all marks: report the open record as finished and drop it, so the
        // next mark starts a fresh count.
        if (durationInSeconds < minPosition || durationInSeconds > maxPosition) {
            XesLog.dt( "MarkPositionCalculator", "空闲状态1");
            if (showingMark != null && listener != null) {
                showingMark = null;
            }
            if (watchRecord != null && listener != null) {
                listener.onMarkFinish(watchRecord.markId, watchRecord.watchTimeDuration);
            }
            watchRecord = null;
            return;
        }

        if (markList.size() > 0) {
            MarkItemEntityV2 targetMarkItem = null;


            // A user-chosen mark takes priority as long as the position lies inside it, which
            // matters when marks overlap.
            if (mSeekToMarkItemMarkEntity != null) {
                if (durationInSeconds >= mSeekToMarkItemMarkEntity.getStartOffset() && durationInSeconds <= mSeekToMarkItemMarkEntity.getEndOffset()) {
                    targetMarkItem = mSeekToMarkItemMarkEntity;
                    currentMarkPosition = markList.indexOf(targetMarkItem);
                } else {
                    mSeekToMarkItemMarkEntity = null;
                }
            }


            if (targetMarkItem == null) {
                for (int i = 0; i < markList.size(); i++) {
                    MarkItemEntityV2 markItemEntityV2 = markList.get(i);
                    if (markItemEntityV2 == null) {
                        continue;
                    }
                    long starInMills = markItemEntityV2.getStartOffset();
                    long endInMills = markItemEntityV2.getEndOffset();
                    // Both ends are inclusive; a position on the boundary between two marks goes
                    // to the earlier one in the list.
                    if (durationInSeconds >= starInMills && durationInSeconds <= endInMills) {
                        targetMarkItem = markItemEntityV2;
                        currentMarkPosition = i;
                        break;
                    }
                }
            }


            if (targetMarkItem == null) {
                XesLog.dt( "MarkPositionCalculator", "空闲状态2");
                if (showingMark != null && listener != null) {
                    showingMark = null;
                }
                if (watchRecord != null && listener != null) {
                    listener.onMarkFinish(watchRecord.markId, watchRecord.watchTimeDuration);
                }
                watchRecord = null;
                return;
            }

            // start
            if (watchRecord == null || !TextUtils.equals(watchRecord.markId, targetMarkItem.getId())) {

                if (watchRecord != null) {
                    XesLog.dt( "MarkPositionCalculator", "抹掉之前的观看记录:" + watchRecord.toString());
                    if (listener != null) {
                        listener.onMarkFinish(watchRecord.markId, watchRecord.watchTimeDuration);
                    }
                }


                // A different mark than the open record, or none open: the old record was finished
                // above and counting restarts from zero for the new mark.
                watchRecord = new WatchRecord();
                watchRecord.markId = targetMarkItem.getId();
                watchRecord.markDuration = targetMarkItem.getEndOffset() - targetMarkItem.getStartOffset();
            }

            // continue
            watchRecord.increaseWatch();
            XesLog.dt( "MarkPositionCalculator", "观看时长:" + watchRecord.toString());

            // hasReport is set only when a listener received the report, so with no listener the
            // report is retried on later updates.
            if (!watchRecord.hasReport() && watchRecord.completeHalf()) {
                if (listener != null) {
                    listener.onReportWatchCount(targetMarkItem);
                    watchRecord.report();
                }
                XesLog.dt( "MarkPositionCalculator", "触发上报:" + watchRecord.toString());
            }


                XesLog.d( "MarkPositionCalculator"," pos = "+durationInSeconds+" endOffset = "+targetMarkItem.getEndOffset());
                 // True when the position is one to five seconds before the end; with an end
                 // offset of 100 that is 95 to 99, while 100 itself is excluded.
                 boolean isToBlockEndTime = durationInSeconds >= targetMarkItem.getStartOffset() && targetMarkItem.getEndOffset() - durationInSeconds <= 5 && targetMarkItem.getEndOffset() - durationInSeconds > 0;
                if (isToBlockEndTime && showingMark != targetMarkItem) {
                    showingMark = targetMarkItem;
                    if (listener != null) {
                        listener.onShowNextTips(targetMarkItem, 0, currentMarkPosition);
                    }
                }else{
                    boolean showLearningCompleteTips = watchRecord.completeHalf() && !watchRecord.hasShowTips;
                    // Reached outside the next-tip window or when that tip already set showingMark
                    // to this mark; the complete tip also needs half the mark watched and
                    // showingMark pointing elsewhere.
                    if (showLearningCompleteTips && durationInSeconds >= targetMarkItem.getEndOffset() - 5 && durationInSeconds <= targetMarkItem.getEndOffset()) {
                        if (listener != null && showingMark != targetMarkItem) {
                            listener.onCompleteShowTips(targetMarkItem);
                            watchRecord.hasShowTips = true;
                            showingMark = targetMarkItem;
                            XesLog.dt("MarkPositionCalculator","显示学习完成tips:"+showingMark.getId());
                        }
                    } else {
                        // Clearing showingMark lets the tips show again the next time they
                        // qualify. Within the last five seconds it is kept, so the next-mark tip
                        // shows once.
                        if (showingMark != null && listener != null && !isToBlockEndTime) {
                            showingMark = null;
                        }
                    }
                }

                // Only an update landing exactly on the end offset finishes the record here; if
                // that second is skipped, it is finished when a later update moves to another mark
                // or out of the span.
                if (durationInSeconds == targetMarkItem.getEndOffset()) {
                    if (watchRecord != null) {
                        if (listener != null) {
                            listener.onMarkFinish(watchRecord.markId, watchRecord.watchTimeDuration);
                        }
                    }
                    watchRecord = null;
                }


        } else {
            // With no marks the record is dropped without calling onMarkFinish.
            watchRecord = null;
        }
    }

    public interface Listener {
        void onReportWatchCount(MarkItemEntityV2 markItemEntityV2);

        void onCompleteShowTips(MarkItemEntityV2 markItemEntityV2);

        void onShowNextTips(MarkItemEntityV2 markItemEntityV2, int nextRegionStartTime, int currentMarkPosition);

        void onMarkFinish(String markId, long watchTimeDuration);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }



    /**
     * Per-mark watch state created by onPositionChanged; watchTimeDuration counts updates,
     * markDuration is the mark length in seconds.
     */
    static class WatchRecord {

        long markDuration;

        String markId;

        long watchTimeDuration;

        boolean hasReport = false;

        boolean hasShowTips = false;


        public void increaseWatch() {
            watchTimeDuration++;
        }

        public boolean hasReport() {
            return hasReport;
        }

        public void report() {
            hasReport = true;
        }

        public boolean completeHalf() {
            // With markDuration 30 this becomes true at the fifteenth counted update; a
            // zero-length mark counts as half watched at once.
            return watchTimeDuration * 2 >= markDuration;
        }

        @Override
        public String toString() {
            return "WatchRecord{" +
                    "markDuration=" + markDuration +
                    ", markId='" + markId + '\'' +
                    ", watchTimeDuration=" + watchTimeDuration +
                    ", hasReport=" + hasReport +
                    ", hasShowTips=" + hasShowTips +
                    '}';
        }
    }
}
