/*
 * Static helpers that report each stage of a vote (start, show, submit, result, close, praise and
 * hot-area clicks) to the live logger. Each method does nothing when the logger is null. Otherwise
 * it builds a StableLogHashMap with an event name, an sno code, stable "1" and the interaction id,
 * then sends it under the "vote" event type. User actions go through log2SnoClick and displays
 * through log2SnoPv.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class VoteLog {
    private static final String DEBUG_LOG = "DEBUG_LOG_VOTE";
    /**
     * Event type passed with every record below.
     */
    private static final String EVENTTYPE = "vote";

    /**
     * 投票-开始
     */
    public static void start(DLLogger dlLogger, String interactId, String signalType) {
        if (dlLogger == null) {
        } else {
            // Exceptions while building or sending are caught and printed, so this logging does
            // not interrupt the vote flow.
            try {
                StableLogHashMap start = new StableLogHashMap("start");
                start.addSno("100.1").addStable("1");
                start.addInteractionId(interactId);
                // signalType is logged as given; the playback driver passes an empty string.
                start.put("signalType", signalType);
                dlLogger.log2SnoClick(EVENTTYPE, start.getData());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 投票-展示
     */
    public static void show(DLLogger dlLogger, String interactId, String yesOrNO) {
        if (dlLogger == null) {
        } else {
            try {
                StableLogHashMap show = new StableLogHashMap("show");
                show.addSno("100.2").addStable("1");
                show.addInteractionId(interactId);
                show.put("hascorrect", yesOrNO);
                dlLogger.log2SnoPv(EVENTTYPE, show.getData());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 投票-提交
     */
    public static void submit(DLLogger dlLogger, String interactId, boolean isCorrect) {
        if (dlLogger == null) {
        } else {
            try {
                StableLogHashMap submit = new StableLogHashMap("submit");
                submit.addSno("100.3").addStable("1");
                // The correctness flag is recorded through addEx rather than under a named key.
                submit.addEx(isCorrect);
                submit.addInteractionId(interactId);
                dlLogger.log2SnoClick(EVENTTYPE, submit.getData());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 投票-收到结果
     */
    public static void receive(DLLogger dlLogger, String interactId) {
        if (dlLogger == null) {
        } else {
            try {
                // Logged as a page view, marking that the result arrived rather than a user
                // action.
                StableLogHashMap receive = new StableLogHashMap("receive");
                receive.addSno("100.4").addStable("1");
                receive.addInteractionId(interactId);
                dlLogger.log2SnoPv(EVENTTYPE, receive.getData());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 投票-主动关闭
     */
    public static void end(DLLogger dlLogger, String interactId) {
        if (dlLogger == null) {
        } else {
            try {
                StableLogHashMap end = new StableLogHashMap("end");
                // Close events use the 102 sno group, praise uses 101, the other vote stages 100.
                end.addSno("102.1").addStable("1");
                end.addInteractionId(interactId);
                dlLogger.log2SnoClick(EVENTTYPE, end.getData());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 投票-接收后台 irc 关闭 展示
     */
    public static void closeShow(DLLogger dlLogger, String interactId) {
        if (dlLogger == null) {
        } else {
            try {
                // Shares the event name "show" with show() and is told apart only by sno 102.2.
                StableLogHashMap closeShow = new StableLogHashMap("show");
                closeShow.addSno("102.2").addStable("1");
                closeShow.addInteractionId(interactId);
                dlLogger.log2SnoPv(EVENTTYPE, closeShow.getData());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 投票-鼓励
     */
    public static void praise(DLLogger dlLogger, String interactId) {
        if (dlLogger == null) {
        } else {
            try {
                StableLogHashMap praise = new StableLogHashMap("praise");
                praise.addSno("101.1").addStable("1");
                praise.addInteractionId(interactId);
                dlLogger.log2SnoClick(EVENTTYPE, praise.getData());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 投票日志点击热区
     */
    public static void snoClick(DLLogger dlLogger, String interactionId, String status) {
        // Unlike the other methods there is no try/catch here, so an exception from building or
        // sending the record reaches the caller.
        if (dlLogger != null) {
            StableLogHashMap clickMode = new StableLogHashMap("click");
            clickMode.addSno("100.5").addStable("1");
            clickMode.addInteractionId(interactionId);
            clickMode.put("status", status);
            dlLogger.log2SnoClick(EVENTTYPE, clickMode.getData());
        }
    }

}
