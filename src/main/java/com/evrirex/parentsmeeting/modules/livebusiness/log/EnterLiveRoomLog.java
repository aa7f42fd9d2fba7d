/*
 * Reports each stage of entering a live room as a stats event. Every method builds a
 * StableLogHashMap named for its stage. It adds memory use, stable "2" and sno "100.1", then the
 * stage's own fields and ex, and sends the map through umsAgentDebugSys under the event type
 * "enter_liveroom". Any exception, including one from a null liveAndBackDebug, is caught and
 * printed, so reporting never throws to the caller. user_time comes from one of three sources: it
 * is fixed at "0" for the first stage, passed in as is by the two player stages, or measured from
 * enterTime by the rest.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.log;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 进入直播间的阶段上报日志
 */

public class EnterLiveRoomLog {
    /**
     * The local log tag and the reported event type share the same text but are kept separate.
     */
    private static final String TAG = "enter_liveroom";
    private static final String EVENTTYPE = "enter_liveroom";

    public static void enterLiveRoom(LiveAndBackDebug liveAndBackDebug) {
        try {
            StableLogHashMap liveRoom = new StableLogHashMap("enterLive");
            liveRoom.addUseMemMb();
            liveRoom.addStable("2").addSno("100.1");
            // 用户进入时间
            liveRoom.put("user_time", "0");
            // This stage always reports ex as "1" rather than taking a value from the caller.
            liveRoom.addEx("1");
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, liveRoom.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This is the first stage to measure user_time, taking the elapsed time since the given enter
     * timestamp.
     */
    public static void enterLiveRoomInitLive(LiveAndBackDebug liveAndBackDebug, String ex, long enterTime) {
        try {
            StableLogHashMap initLive = new StableLogHashMap("initLive");
            initLive.addUseMemMb();
            initLive.addStable("2").addSno("100.1");
            // 距进入直播间的时间
            initLive.put("user_time", "" + getUserTime(enterTime));
            initLive.addEx(ex);
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, initLive.getData());
            XesLog.dt(TAG, "initLive");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * userTime is written unchanged, not passed through getUserTime, so the caller must supply the
     * elapsed value itself.
     */
    public static void enterLiveRoomPlayer(LiveAndBackDebug liveAndBackDebug, String ex, String playtype, int code, String msg, long userTime) {
        try {
            StableLogHashMap player = new StableLogHashMap("player");
            player.addUseMemMb();
            player.addStable("2").addSno("100.1");
            player.put("user_time", "" + userTime);
            player.put("playtype", playtype);
            // 状态码
            player.put("code", "" + code);
            player.put("msg", msg);
            player.addEx(ex);
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, player.getData());
            XesLog.dt(TAG, "player ex=" + ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sysTime is stored as user_time exactly as given, with no subtraction.
     */
    public static void enterLiveRoomPlayThread(LiveAndBackDebug liveAndBackDebug, String ex, String playtype, long sysTime) {
        try {
            StableLogHashMap player = new StableLogHashMap("player_thread");
            player.addUseMemMb();
            player.addStable("2").addSno("100.1");
            player.put("user_time", "" + sysTime);
            player.put("playtype", playtype);
            player.addEx(ex);
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, player.getData());
            XesLog.dt(TAG, "player_thread ex=" + ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enterLiveRoomInitModule(LiveAndBackDebug liveAndBackDebug, String ex, int code, String msg, long enterTime) {
        try {
            StableLogHashMap initModule = new StableLogHashMap("initModule");
            initModule.addUseMemMb();
            initModule.addStable("2").addSno("100.1");
            // 距进入直播间的时间
            initModule.put("user_time", "" + getUserTime(enterTime));
            // 状态码
            initModule.put("code", "" + code);
            // Unlike the keys above, msg is put directly and may be null if the caller passes
            // null.
            initModule.put("msg", msg);
            initModule.addEx(ex);
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, initModule.getData());
            XesLog.dt(TAG, "initModule ex=" + ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void enterLiveRoomIrc(LiveAndBackDebug liveAndBackDebug, String ex, int code, String msg, long enterTime) {
        try {
            StableLogHashMap irc = new StableLogHashMap("irc");
            irc.addUseMemMb();
            irc.addStable("2").addSno("100.1");
            // 距进入直播间的时间
            irc.put("user_time", "" + getUserTime(enterTime));
            // 状态码
            irc.put("code", "" + code);
            irc.put("msg", msg);
            irc.addEx(ex);
            // Sent with the same event type as every other stage; only the map name "irc" tells
            // the stages apart.
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, irc.getData());
            XesLog.dt(TAG, "irc ex=" + ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入直播间加载 成功
     */
    public static void enterLiveRoomSuccess(LiveAndBackDebug liveAndBackDebug, String ex, String playtype, String ircStatus, String initModuleStatus, String playerStatus, int isuserback, long enterTime) {
        try {
            StableLogHashMap playSuccess = new StableLogHashMap("playSuccess");
            playSuccess.addUseMemMb();
            playSuccess.addStable("2").addSno("100.1");
            // 距进入直播间的时间
            playSuccess.put("user_time", "" + getUserTime(enterTime));
            // The irc, initModule and player fields carry the status strings of the three earlier
            // stages as the caller reports them.
            playSuccess.put("playtype", playtype);
            playSuccess.put("irc", ircStatus);
            playSuccess.put("initModule", initModuleStatus);
            playSuccess.put("player", playerStatus);
            // isuserback is sent as its decimal string, for example 1 becomes "1".
            playSuccess.put("isuserback", String.valueOf(isuserback));
            playSuccess.addEx(ex);
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, playSuccess.getData());
            XesLog.dt(TAG, "playSuccess ex=" + ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直播间全部加载成功
     */
    public static void enterLiveRoomAllSuccess(LiveAndBackDebug liveAndBackDebug, String ex, String playtype, String ircStatus, String initModuleStatus, String playerStatus, int isuserback, long enterTime) {
        try {
            // Carries the same fields as playSuccess, but the map is named playSuccessAll to mark
            // the point where the whole room has loaded.
            StableLogHashMap playSuccess = new StableLogHashMap("playSuccessAll");
            playSuccess.addUseMemMb();
            playSuccess.addStable("2").addSno("100.1");
            // 距进入直播间的时间
            playSuccess.put("user_time", "" + getUserTime(enterTime));
            playSuccess.put("playtype", playtype);
            playSuccess.put("irc", ircStatus);
            playSuccess.put("initModule", initModuleStatus);
            playSuccess.put("player", playerStatus);
            playSuccess.put("isuserback", String.valueOf(isuserback));
            playSuccess.addEx(ex);
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, playSuccess.getData());
            XesLog.dt(TAG, "playSuccessAll ex=" + ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getUserTime(long enterTime) {
        // This is wall-clock milliseconds since enterTime. For example, an enterTime taken 1500 ms
        // earlier gives 1500. An enterTime of 0 would give the whole epoch time.
        return System.currentTimeMillis() - enterTime;
    }
}
