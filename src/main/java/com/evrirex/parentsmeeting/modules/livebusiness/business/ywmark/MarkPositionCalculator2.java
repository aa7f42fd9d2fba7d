/*
 * Follows the player position across a list of marks, counts how long the current mark has been
 * watched, and raises Listener callbacks. setMarkList copies the marks and records the lowest and
 * highest offsets, so positions outside every mark are rejected quickly. onPositionChanged is then
 * called for each progress update, and each call adds one to the current WatchRecord. Watch time
 * therefore counts calls, not real time. At most one record exists at a time. Leaving its mark,
 * entering another mark, leaving the whole range, or landing exactly on the mark's end offset
 * reports onMarkFinish and drops the record.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark;

import android.text.TextUtils;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.entity.YWMarkItemEntity2;

import java.util.ArrayList;
import java.util.List;

public class MarkPositionCalculator2 {
    private final List<YWMarkItemEntity2> markList = new ArrayList<>();
    /**
     * Until setMarkList receives a list with a non-null item, the range covers all longs, so the
     * first out-of-range branch never fires.
     */
    private long minPosition = Long.MIN_VALUE;
    private long maxPosition = Long.MAX_VALUE;
    /**
     * 当前所在的标记
     */
    private int currentMarkPosition;
    /**
     * 观看记录，用于上报在看
     */
    private WatchRecord watchRecord;
    private Listener listener;
    /**
     * 显示学习完成tips
     */
    private YWMarkItemEntity2 showingMark;

    /**
     * A null list is ignored and the old marks stay. An empty list clears the marks but keeps the
     * old min and max, because min stays at Long.MAX_VALUE. Start and end may come in either
     * order: marks [10,20] and [30,25] give a range of 10..30.
     */
    public void setMarkList(List<YWMarkItemEntity2> markList) {
        if (markList == null) {
            return;
        }
        this.markList.clear();
        this.markList.addAll(markList);
        long min = Long.MAX_VALUE;
        long max = Long.MIN_VALUE;
        for (YWMarkItemEntity2 itemEntity : markList) {
            if (itemEntity == null) {
                continue;
            }
            long startOffset = itemEntity.getStartOffset();
            long endOffset = itemEntity.getEndOffset();
            min = Math.min(min, Math.min(startOffset, endOffset));
            max = Math.max(max, Math.max(startOffset, endOffset));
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

    public void onPositionChanged(long position) {
        // Stays -1 unless a mark contains the position.
        currentMarkPosition = -1;
        XesLog.dt("MarkPositionCalculator", "播放器进度:" + position);
        if (position < minPosition || position > maxPosition) {
            XesLog.dt("MarkPositionCalculator", "空闲状态1");
            if (showingMark != null && this.listener != null) {
                showingMark = null;
            }
            if (watchRecord != null && listener != null) {
                listener.onMarkFinish(watchRecord.markId, watchRecord.watchTimeDuration);
            }
            watchRecord = null;
            return;
        }
        if (markList.size() > 0) {
            YWMarkItemEntity2 tempItem = null;
            // Marks are checked in list order, so where marks overlap, the first one that contains
            // the position wins.
            for (int i = 0; i < markList.size(); i++) {
                YWMarkItemEntity2 itemEntity = markList.get(i);
                if (itemEntity == null) {
                    continue;
                }
                long startOffset = itemEntity.getStartOffset();
                long endOffset = itemEntity.getEndOffset();
                if (position >= startOffset && position <= endOffset) {
                    tempItem = itemEntity;
                    currentMarkPosition = i;
                    break;
                }
            }
            if (tempItem == null) {
                XesLog.dt("MarkPositionCalculator", "空闲状态2");
                if (showingMark != null && this.listener != null) {
                    showingMark = null;
                }
                if (watchRecord != null && this.listener != null) {
                    listener.onMarkFinish(watchRecord.markId, watchRecord.watchTimeDuration);
                }
                watchRecord = null;
                return;
            }
            // A new record starts when there is none or the mark id changes. TextUtils.equals
            // treats two null ids as equal.
            if (watchRecord == null || !TextUtils.equals(watchRecord.markId, tempItem.getId())) {
                if (watchRecord != null) {
                    XesLog.dt("MarkPositionCalculator", "抹掉之前的观看记录:" + watchRecord.toString());
                    if (listener != null) {
                        listener.onMarkFinish(watchRecord.markId, watchRecord.watchTimeDuration);
                    }
                }
                watchRecord = new WatchRecord();
                watchRecord.markId = tempItem.getId();
                // A mark with offsets 10..20 gets a markDuration of 10, so it counts as
                // half-watched after 5 calls.
                watchRecord.markDuration = tempItem.getEndOffset() - tempItem.getStartOffset();
            }
            watchRecord.increaseWatch();
            XesLog.dt("MarkPositionCalculator", "观看时长:" + watchRecord.toString());
            final boolean completeHalf = watchRecord.completeHalf();
            // report() runs only when a listener is set. Without one, the report is tried again on
            // the next call, and it is sent at most once per record.
            if (!watchRecord.hasReport() && completeHalf) {
                //上报在看人数规则
                if (listener != null) {
                    listener.onReportWatchCount(tempItem);
                    watchRecord.report();
                }
                XesLog.dt("MarkPositionCalculator", "触发上报:" + watchRecord.toString());
            }
            // For a mark ending at 20, tips can show at positions 15..20. The mark must also be
            // half-watched, and the record must not have shown tips already. The showingMark check
            // stops the same mark from triggering tips twice in a row.
            if (completeHalf && !watchRecord.hasShowTips && position >= tempItem.getEndOffset() - 5 && position <= tempItem.getEndOffset()) {
                if (listener != null && showingMark != tempItem) {
                    listener.onCompleteShowTips(tempItem);
                    watchRecord.hasShowTips = true;
                    showingMark = tempItem;
                    XesLog.dt("MarkPositionCalculator", "显示学习完成tips:" + showingMark.getId());
                }
            } else {
                if (showingMark != null && listener != null) {
                    showingMark = null;
                }
            }
            // Only an exact hit on the end offset finishes here. If the position jumps past the
            // end, the finish comes on a later call through one of the idle branches.
            if (position == tempItem.getEndOffset()) {
                if (watchRecord != null) {
                    if (listener != null) {
                        listener.onMarkFinish(watchRecord.markId, watchRecord.watchTimeDuration);
                    }
                }
                watchRecord = null;
            }
        } else {
            // With no marks, a position inside the old range drops the record without calling
            // onMarkFinish.
            watchRecord = null;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        /**
         * 上报在看人数
         *
         * @param point
         */
        void onReportWatchCount(YWMarkItemEntity2 point);

        /**
         * 显示学习完成tips
         *
         * @param pointEntity
         */
        void onCompleteShowTips(YWMarkItemEntity2 pointEntity);

        /**
         * 完成了
         *
         * @param markId
         */
        void onMarkFinish(String markId, long watchTimeDuration);
    }

    /**
     * 观看记录
     */
    static class WatchRecord {
        String markId;
        /**
         * 标记时长
         */
        long markDuration;
        /**
         * 观看时长
         */
        long watchTimeDuration;
        /**
         * 是否已经上报
         */
        boolean hasReport = false;
        /**
         * 是否显示过学习中tips
         */
        boolean hasShowTips = false;

        /**
         * Called once per onPositionChanged call while a mark is current.
         */
        public void increaseWatch() {
            this.watchTimeDuration++;
        }

        public boolean hasReport() {
            return hasReport;
        }

        public void report() {
            this.hasReport = true;
        }

        public boolean completeHalf() {
            // Integer test: with markDuration 7, it becomes true at 4 calls (8 >= 7). A
            // markDuration of 0 or less is true at once.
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
