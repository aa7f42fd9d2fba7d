/*
 * Reports student live-room and playback events as analytics records. Each public static method
 * builds a fresh StableLogHashMap named after one event and tags it through chained addStable,
 * addSno and, in most methods, addUseMemMb calls. It then adds any event-specific values as
 * strings and hands getData() to one of the LiveAndBackDebug reporting methods. umsAgentDebugInter
 * handles most events, umsAgentDebugSys handles the room init and play results and the 3v3 chat
 * counts, and umsAgentDebugPv handles one 3v3 button display. No state is kept between calls, so
 * the methods can be called in any order, and most of them catch every Exception and only print
 * its stack trace.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 直播间log统计
 *
 */

public class LiveRoomLog {
    /**
     * Event type shared by every method here except the three 3v3 chat methods, which report under
     * their own event type instead.
     */
    private static final String EVENTTYPE = "student_liveroom";

    /**
     * Sends the caller's hotword under "value" with sno 199. A null liveAndBackDebug makes the
     * send throw inside the try, so the event is dropped and only a stack trace is printed; most
     * methods above changeMode handle null this way.
     */
    public static void hotword(LiveAndBackDebug liveAndBackDebug, String value) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("hotword");
            // put returns the map, so the value and all three tags go on in a single chain before
            // getData() is read.
            stableLogHashMap.put("value", value).addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries no event-specific fields, only the shared tags with sno 199.
     */
    public static void inliveRoom(LiveAndBackDebug liveAndBackDebug) {
        try {
            // Here addUseMemMb is chained onto the constructor and the other tags are added on a
            // second statement; the tags added are the same either way.
            StableLogHashMap stableLogHashMap = new StableLogHashMap("inliveroom").addUseMemMb();
            stableLogHashMap.addStable("2").addSno("199");
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直播初始化成功
     */
    public static void liveRoomInitSuccess(LiveAndBackDebug liveAndBackDebug) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("initSuccess").addUseMemMb();
            stableLogHashMap.addStable("2").addSno("199.1");
            // Reported through umsAgentDebugSys rather than umsAgentDebugInter, like the other two
            // room-status methods that share sno 199.1.
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直播 播放成功
     */
    public static void liveRoomPlaySuccess(LiveAndBackDebug liveAndBackDebug, String ircStatus, int moduleSuccess) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("playSuccess").addUseMemMb();
            stableLogHashMap.addStable("2").addSno("199.1");
            // ircStatus is passed through as given, while moduleSuccess is sent as its decimal
            // text under "initModule", so 3 becomes "3".
            stableLogHashMap.put("ircStatus", ircStatus);
            stableLogHashMap.put("initModule", String.valueOf(moduleSuccess));
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直播播放失败
     */
    public static void liveRoomPlayFail(LiveAndBackDebug liveAndBackDebug) {
        try {
            // Has the same shape as the success events but carries no status fields.
            StableLogHashMap stableLogHashMap = new StableLogHashMap("playFail").addUseMemMb();
            stableLogHashMap.addStable("2").addSno("199.1");
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same shape as hotword: the message text goes under "value" with sno 199.
     */
    public static void sendMessage(LiveAndBackDebug liveAndBackDebug, String value) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("sendMessage").addUseMemMb();
            stableLogHashMap.put("value", value).addStable("2").addSno("199");
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void InputBox(LiveAndBackDebug liveAndBackDebug) {
        try {
            // A tap event with only the shared tags and no value field.
            StableLogHashMap stableLogHashMap = new StableLogHashMap("InputBox").addUseMemMb();
            stableLogHashMap.addStable("2").addSno("199");
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void emoji(LiveAndBackDebug liveAndBackDebug) {
        try {
            // Like the other parameterless tap events, this adds only the standard tags.
            StableLogHashMap stableLogHashMap = new StableLogHashMap("emoji");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void switchToLecturer(LiveAndBackDebug liveAndBackDebug, boolean blOnlyLecture) {
        try {
            String switchState;
            // true maps to "on" and false to "off", and the result becomes the "value" field.
            if (blOnlyLecture) {
                switchState = "on";
            } else {
                switchState = "off";
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("switchToLecturer");
            stableLogHashMap.put("value", switchState).addStable("2").addSno("199")
                    .addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a float setting as text.
     */
    public static void voice(LiveAndBackDebug liveAndBackDebug, float v) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("voice");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            // The float becomes text by string concatenation, so 0.5f is sent as "0.5" and 1.0f as
            // "1.0".
            stableLogHashMap.put("value", "" + v);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as voice, but the event is named "light".
     */
    public static void light(LiveAndBackDebug liveAndBackDebug, float v) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("light");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            stableLogHashMap.put("value", "" + v);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the next two methods are parameterless tap events that differ only in the event
     * name.
     */
    public static void screenCapture(LiveAndBackDebug liveAndBackDebug) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("screenCapture");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void ranking(LiveAndBackDebug liveAndBackDebug) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("ranking");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void mark(LiveAndBackDebug liveAndBackDebug) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("mark");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Although it shares a name with the one-argument mark, this overload reports the
     * "mark_notUnderstand" event by delegating to markUnknow with an empty reportLink.
     */
    public static void mark(LiveAndBackDebug liveAndBackDebug, String planId, String stuId, String playTime, long serverTime, int liveType) {
        markUnknow(liveAndBackDebug, planId, stuId, playTime, serverTime, liveType, "");
    }

    /**
     * Sends the full context of a not-understood mark: plan, student, play position, server time,
     * live type and report link.
     */
    public static void markUnknow(LiveAndBackDebug liveAndBackDebug, String planId, String stuId, String playTime, long serverTime, int liveType, String reportLink) {
        try {

            StableLogHashMap stableLogHashMap = new StableLogHashMap("mark_notUnderstand");
            stableLogHashMap.put("planId", planId);
            stableLogHashMap.put("stuId", stuId);
            stableLogHashMap.put("playTime", playTime);
            // Numeric arguments are stored as decimal strings, so a serverTime of 1234567 is sent
            // as "1234567". String arguments are passed to put as they come.
            stableLogHashMap.put("serverTime", String.valueOf(serverTime));
            stableLogHashMap.put("liveType", String.valueOf(liveType));
            stableLogHashMap.put("reportLink", reportLink);
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parameterless tap event with the shared sno 199 tags.
     */
    public static void back(LiveAndBackDebug liveAndBackDebug) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("back");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parameterless tap event; like back, it carries no value.
     */
    public static void refresh(LiveAndBackDebug liveAndBackDebug) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("refresh");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dragVideo(LiveAndBackDebug liveAndBackDebug, String startTime, String finishTime) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("drag");
            // startTime and finishTime are stored under "startLocation" and "endLocation" in the
            // same chain as the tags.
            stableLogHashMap.put("startLocation", startTime).put("endLocation", finishTime).addStable("2")
                    .addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The speed arrives already formatted as a string and is sent under "value" unchanged.
     */
    public static void speed(LiveAndBackDebug liveAndBackDebug, String speed) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("speed");
            stableLogHashMap.put("value", speed).addStable("2").addSno("199")
                    .addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playBtnClick(LiveAndBackDebug liveAndBackDebug, boolean play, int type){
        try {
            String clickMode = "";
            // play true gives "play" and false gives "pause", so the initial empty string is
            // always overwritten.
            if(play){
                clickMode = "play";
            }else {
                clickMode = "pause";
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("play");
            stableLogHashMap.put("value", clickMode).addStable("2").addSno("199").addUseMemMb();
            // type is added after the tags as decimal text, so 2 becomes "2".
            stableLogHashMap.put("type", ""+type);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Unlike most methods here, null is checked up front and there is no try/catch, so an
     * exception from building or sending the map reaches the caller. It also skips addUseMemMb and
     * uses sno 201.
     */
    public static void fullScreenClick(LiveAndBackDebug liveAndBackDebug, boolean on) {

        if (liveAndBackDebug != null) {
            StableLogHashMap hashMap = new StableLogHashMap("full_screen_click");
            // on gives "on" and off gives "off" under "buttonClick".
            hashMap.put("buttonClick", on ? "on" : "off");
            hashMap.addStable("2").addSno("201");
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, hashMap.getData());
        }
    }

    /**
     * '标记列表'
     * @param liveAndBackDebug
     */
    public static void marklist(LiveAndBackDebug liveAndBackDebug) {
        // This and the next two methods are parameterless sno 199 tap events that differ only in
        // the event name.
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("marklist");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void studentmark(LiveAndBackDebug liveAndBackDebug) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("studentmark");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void teachermark(LiveAndBackDebug liveAndBackDebug) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("teachermark");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records which way the teacher-mark switch moved.
     */
    public static void teachermarkswitch(LiveAndBackDebug liveAndBackDebug, boolean isOn) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("teachermarkswitch");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            // isOn true sends "forward" and false sends "back" under "value".
            stableLogHashMap.put("value", "" + (isOn ? "forward" : "back"));
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void switchPlayback(LiveAndBackDebug liveAndBackDebug, int number) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("switchPlayback");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            // number is sent as decimal text, so 4 becomes "4".
            stableLogHashMap.put("value", "" + number);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 关闭标记列表
    public static void closeMarkerList(LiveAndBackDebug liveAndBackDebug){
        // Starting here, the marker and mode methods use sno 1.1 instead of 199.
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("closeMarkerList");
            stableLogHashMap.addStable("2").addSno("1.1").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 选中标记点
    public static void chooseMarker(LiveAndBackDebug liveAndBackDebug, String markerId, String markerTime, String markerNumber, String markertype){
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("chooseMarker");
            stableLogHashMap.addStable("2").addSno("1.1").addUseMemMb();
            // The four marker fields are passed as strings without change; deleteMarker sends the
            // same first three fields but no markertype.
            stableLogHashMap.put("markerid", markerId);
            stableLogHashMap.put("markertime", markerTime);
            stableLogHashMap.put("markernumber", markerNumber);
            stableLogHashMap.put("markertype", markertype);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 删除标记点
    public static void deleteMarker(LiveAndBackDebug liveAndBackDebug, String markerId, String markerTime, String markerNumber){
        // Same tags as chooseMarker but with one field fewer.
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("deleteMarker");
            stableLogHashMap.addStable("2").addSno("1.1").addUseMemMb();
            stableLogHashMap.put("markerid", markerId);
            stableLogHashMap.put("markertime", markerTime);
            stableLogHashMap.put("markernumber", markerNumber);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 3v3聊课面板切换按钮展示
    public static void live3v3ChatStateBtnShow(LiveAndBackDebug liveAndBackDebug){
        // The three 3v3 methods report under "livenew3v3frame" instead of EVENTTYPE and never call
        // addStable. The show and click events share the name "chat-change-button" and differ only
        // in sno (5.1 vs 5.2) and reporting method (umsAgentDebugPv vs umsAgentDebugInter).
        if (liveAndBackDebug != null){
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("chat-change-button");
                stableLogHashMap.addSno("5.1").addUseMemMb();
                liveAndBackDebug.umsAgentDebugPv("livenew3v3frame",stableLogHashMap.getData());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
    // 3v3聊课面板切换按钮点击
    public static void live3v3ChatStateBtnClick(LiveAndBackDebug liveAndBackDebug){
        if (liveAndBackDebug != null){
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("chat-change-button");
                stableLogHashMap.addSno("5.2").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter("livenew3v3frame",stableLogHashMap.getData());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
    // 3v3聊课数据统计
    public static void live3v3ChatData(LiveAndBackDebug liveAndBackDebug, int teamNum, int classNum){
        // Only the two counts are sent, with no sno, stable or memory tags, through
        // umsAgentDebugSys. For example, teamNum 4 and classNum 10 go out as "4" and "10".
        if (liveAndBackDebug != null){
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("3v3chat");
                stableLogHashMap.put("teamchatnum",teamNum+"");
                stableLogHashMap.put("chasschatnum",classNum+"");
                liveAndBackDebug.umsAgentDebugSys("livenew3v3frame",stableLogHashMap.getData());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    // 点击切换模式按钮
    public static void changeMode(LiveAndBackDebug liveAndBackDebug){
        // Null is checked before the try, so a null liveAndBackDebug sends nothing and prints
        // nothing; the earlier methods rely on the catch instead. Every method from here down
        // follows this pattern.
        if (liveAndBackDebug != null){
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("changeMode");
                stableLogHashMap.addStable("2").addSno("1.1").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE,stableLogHashMap.getData());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    // 点击流畅模式（1_1）
    public static void fluentMode(LiveAndBackDebug liveAndBackDebug){
        // fluentMode and standardMode share tags and differ only in the event name.
        if (liveAndBackDebug != null){
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("fluentMode");
                stableLogHashMap.addStable("2").addSno("1.1").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE,stableLogHashMap.getData());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    // 点击标准模式（1_1）
    public static void standardMode(LiveAndBackDebug liveAndBackDebug){
        if (liveAndBackDebug != null){
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("standardMode");
                stableLogHashMap.addStable("2").addSno("1.1").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE,stableLogHashMap.getData());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    // 模式弹窗出现（1_1）
    public static void modePopup(LiveAndBackDebug liveAndBackDebug){
        // Shown and closed popup events share tags and are told apart only by their names.
        if (liveAndBackDebug != null){
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("modePopup");
                stableLogHashMap.addStable("2").addSno("1.1").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE,stableLogHashMap.getData());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    // 模式弹窗关闭（1_1）
    public static void closeModePopup(LiveAndBackDebug liveAndBackDebug){
        if (liveAndBackDebug != null){
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("closeModePopup");
                stableLogHashMap.addStable("2").addSno("1.1").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE,stableLogHashMap.getData());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    // 点击申请切换按钮（1_1）
    public static void applyModePopup(LiveAndBackDebug liveAndBackDebug){
        // Uses the same sno 1.1 tags as the other mode events.
        if (liveAndBackDebug != null){
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("applyModePopup");
                stableLogHashMap.addStable("2").addSno("1.1").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE,stableLogHashMap.getData());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    // 出现到课退课弹窗 跳转直播间结束页（点击退课）
    public static void popupArriveclassExit(LiveAndBackDebug liveAndBackDebug){
        // Returns to sno 199 while keeping the up-front null guard.
        if (liveAndBackDebug != null){
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("popup_arriveclass_exit");
                stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE,stableLogHashMap.getData());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    // 首次到课弹窗展示次数 （展示一直+1）
    public static void firstArriveTimes(LiveAndBackDebug liveAndBackDebug){
        // Each call sends a single event, so any count is formed from the number of events
        // received.
        if (liveAndBackDebug != null){
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("first_arrive_times");
                stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE,stableLogHashMap.getData());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    // 首次到课弹窗停留时长
    public static void firstArriveStay(LiveAndBackDebug liveAndBackDebug, long time){
        // time is sent as decimal text under the key "endvideo", in whatever unit the caller
        // passes.
        if (liveAndBackDebug != null){
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("first_arrive_stay");
                stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
                stableLogHashMap.put("endvideo",""+time);
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE,stableLogHashMap.getData());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    // 回看模式弹窗出现
    public static void playBackView(LiveAndBackDebug liveAndBackDebug){
        // A parameterless sno 199 event with a null guard, like the popup events above it.
        if (liveAndBackDebug != null){
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("playback_view");
                stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE,stableLogHashMap.getData());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

}
