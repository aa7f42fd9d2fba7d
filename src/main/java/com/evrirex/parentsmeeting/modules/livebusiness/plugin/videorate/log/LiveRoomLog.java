/*
 * Builds and sends one analytics record per live-room event, such as UI clicks, playback results
 * and chat-mode actions. Each static method creates a fresh StableLogHashMap named after the event
 * and adds its own fields through chained calls. It then hands getData() to one of three
 * ILiveLogger channels: log2SnoClick, log2SnoSys or log2SnoPv. No state is shared between calls
 * besides the EVENTTYPE constant, so the methods can be called in any order. Every method except
 * fullScreenClick catches any Exception and only prints its stack trace, so a logging failure does
 * not reach the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * Holds only static helpers and no logger of its own, so callers pass the live room's ILiveLogger
 * on every call.
 */
public class LiveRoomLog {
    /**
     * Event type used by most methods; the 3v3 chat helpers pass the literal livenew3v3frame
     * instead, so changing this value does not affect them.
     */
    private static final String EVENTTYPE = "student_liveroom";

    /**
     * 热词点击
     *
     * @param liveLog
     * @param value   热词的值
     */
    public static void hotword(ILiveLogger liveLog, String value) {
        // The try also covers a null liveLog: the NullPointerException from log2SnoClick is caught
        // and printed rather than thrown to the caller.
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("hotword");
            // put returns the same map, so the stable, sno and addUseMemMb calls chain onto it;
            // sno 199 is the code shared by the plain click events in this class.
            logHashMap.put("value", value).addStable("2").addSno("199").addUseMemMb();
            // User clicks go through log2SnoClick, while the room lifecycle results further down
            // use log2SnoSys instead.
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入直播间
     *
     * @param liveLog
     */
    public static void inliveRoom(ILiveLogger liveLog) {
        try {
            // Same channel and codes as hotword but with no value field, so only the event name
            // identifies the record.
            StableLogHashMap logHashMap = new StableLogHashMap("inliveroom");
            logHashMap.addUseMemMb().addStable("2").addSno("199");
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直播间初始化成功
     *
     * @param liveLog
     */
    public static void liveRoomInitSuccess(ILiveLogger liveLog) {
        try {
            // Lifecycle events use sno 199.1 and the log2SnoSys channel, which separates them from
            // the 199 click records.
            StableLogHashMap logHashMap = new StableLogHashMap("initSuccess");
            logHashMap.addUseMemMb().addStable("2").addSno("199.1");
            liveLog.log2SnoSys(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直播间播放视频成功
     *
     * @param type
     * @param liveLog
     */
    public static void liveRoomPlaySuccess(ILiveLogger liveLog, String type, int initModule) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("playSuccess");
            logHashMap.addUseMemMb().addStable("2").addSno("199.1");
            // The type argument is stored unchanged under ircStatus, while the int initModule is
            // turned into text, e.g. 2 becomes "2", since every value put in this class is a
            // String.
            logHashMap.put("ircStatus", type);
            logHashMap.put("initModule", String.valueOf(initModule));
            liveLog.log2SnoSys(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直播间播放视频失败
     *
     * @param liveLog
     */
    public static void liveRoomPlayFail(ILiveLogger liveLog) {
        try {
            // Failure carries no extra fields, so it is told apart from initSuccess and
            // playSuccess only by its event name.
            StableLogHashMap logHashMap = new StableLogHashMap("playFail");
            logHashMap.addUseMemMb().addStable("2").addSno("199.1");
            liveLog.log2SnoSys(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直播间发送文本消息
     *
     * @param liveLog
     */
    public static void sendMessage(ILiveLogger liveLog, String value) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("sendMessage");
            // Here addUseMemMb runs before the value is put, the reverse of hotword; the message
            // text is logged in full as value.
            logHashMap.addUseMemMb();
            logHashMap.put("value", value).addStable("2").addSno("199");
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直播间输入框点击
     *
     * @param liveLog
     */
    public static void InputBox(ILiveLogger liveLog) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("InputBox");
            logHashMap.addUseMemMb();
            logHashMap.addStable("2").addSno("199");
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 表情点击
     *
     * @param liveLog
     */
    public static void emoji(ILiveLogger liveLog) {
        try {
            // No payload beyond the shared codes; each call produces exactly one click record.
            StableLogHashMap logHashMap = new StableLogHashMap("emoji");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 只查看老师
     *
     * @param liveLog
     * @param isChecked true on,false off
     */
    public static void switchToLecturer(ILiveLogger liveLog, boolean isChecked) {
        try {
            // The empty start value is always overwritten by one branch: true gives on, false
            // gives off.
            String value = "";
            if (isChecked) {
                value = "on";
            } else {
                value = "off";
            }
            StableLogHashMap logHashMap = new StableLogHashMap("switchToLecturer");
            logHashMap.put("value", value).addStable("2").addSno("199").addUseMemMb();
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 音量设置
     *
     * @param liveLog
     * @param value   音量的值
     */
    public static void voice(ILiveLogger liveLog, float value) {
        try {

            // The float becomes text by string concatenation, e.g. 0.5f becomes "0.5" and 1f
            // becomes "1.0".
            StableLogHashMap logHashMap = new StableLogHashMap("voice");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            logHashMap.put("value", value + "");
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 亮度设置
     *
     * @param liveLog
     * @param value
     */
    public static void light(ILiveLogger liveLog, float value) {
        try {

            // Same float-to-text rule as voice; the value is recorded as passed, with no range
            // check or rounding.
            StableLogHashMap logHashMap = new StableLogHashMap("light");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            logHashMap.put("value", value + "");
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 截屏
     *
     * @param liveLog
     */
    public static void screenCapture(ILiveLogger liveLog) {
        try {

            // Records only that a capture was requested; no image or capture result is part of the
            // record.
            StableLogHashMap logHashMap = new StableLogHashMap("screenCapture");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 课中排行榜
     *
     * @param liveLog
     */
    public static void ranking(ILiveLogger liveLog) {
        try {
            // Plain click record with the shared 199 codes and no payload.
            StableLogHashMap logHashMap = new StableLogHashMap("ranking");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记
     *
     * @param liveLog
     */
    public static void mark(ILiveLogger liveLog) {
        try {

            // This no-argument overload logs the event mark, while the overload below with plan
            // and student details logs mark_notUnderstand, so the two land as separate events.
            StableLogHashMap logHashMap = new StableLogHashMap("mark");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记不理解的点
     *
     * @param liveLog
     * @param planId
     * @param stuId
     * @param playTime
     * @param serverTime
     * @param liveType
     */
    public static void mark(ILiveLogger liveLog, String planId, String stuId, String playTime, long serverTime, int liveType) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("mark_notUnderstand");
            // The three String arguments go in as given, while serverTime and liveType are
            // converted with String.valueOf, e.g. a serverTime of 1500 becomes "1500".
            logHashMap.put("planId", planId);
            logHashMap.put("stuId", stuId);
            logHashMap.put("playTime", playTime);
            logHashMap.put("serverTime", String.valueOf(serverTime));
            logHashMap.put("liveType", String.valueOf(liveType));
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回
     *
     * @param liveLog
     */
    public static void back(ILiveLogger liveLog) {
        try {

            // Plain click record with the shared 199 codes and no payload.
            StableLogHashMap logHashMap = new StableLogHashMap("back");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新
     *
     * @param liveLog
     */
    public static void refresh(ILiveLogger liveLog) {
        try {

            // Plain click record with the shared 199 codes and no payload.
            StableLogHashMap logHashMap = new StableLogHashMap("refresh");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拖动视频
     *
     * @param liveLog
     * @param startLocation 起始位置
     * @param endLocation   结束位置
     */
    public static void dragVideo(ILiveLogger liveLog, String startLocation, String endLocation) {
        try {

            // Both positions arrive as already formatted strings and are logged side by side;
            // nothing checks that the start comes before the end.
            StableLogHashMap logHashMap = new StableLogHashMap("drag");
            logHashMap.put("startLocation", startLocation).put("endLocation", endLocation).addStable("2").addSno("199").addUseMemMb();
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 倍速
     *
     * @param liveLog
     * @param speedValue 倍速的值
     */
    public static void speed(ILiveLogger liveLog, String speedValue) {
        try {

            // speedValue goes under the same value key used by hotword, voice and others, so the
            // event name is what tells these records apart.
            StableLogHashMap logHashMap = new StableLogHashMap("speed");
            logHashMap.put("value", speedValue).addStable("2").addSno("199").addUseMemMb();
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放、暂停按钮点击
     *
     * @param liveLog
     * @param isPlay  播放或暂停
     * @param type    类型
     */
    public static void playBtnClick(ILiveLogger liveLog, boolean isPlay, int type) {
        try {
            // Trace: isPlay false with type 3 gives value pause and type "3" on the play event;
            // true would give play.
            String value = "";
            if (isPlay) {
                value = "play";
            } else {
                value = "pause";
            }

            StableLogHashMap logHashMap = new StableLogHashMap("play");
            logHashMap.put("value", value).addStable("2").addSno("199").addUseMemMb();
            logHashMap.put("type", type + "");
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏按钮点击
     *
     * @param liveLog
     * @param isFullScreen 是否全屏
     */
    public static void fullScreenClick(final ILiveLogger liveLog, final boolean isFullScreen) {
        // Unlike the other methods, a null logger is skipped by this check and there is no try, so
        // an exception from building the map or from log2SnoClick reaches the caller. It also uses
        // sno 201, stores the state under buttonClick instead of value, and makes no addUseMemMb
        // call; true gives on and false gives off.
        if (liveLog != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("full_screen_click");
            logHashMap.put("buttonClick", isFullScreen ? "on" : "off").addStable("2").addSno("201");
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        }
    }

    /**
     * 立即标记-->标记列表
     *
     * @param liveLog
     */
    public static void marklist(ILiveLogger liveLog) {
        try {
            // Marker list open, student mark and teacher mark are three separate events with the
            // same 199 codes and no payload.
            StableLogHashMap logHashMap = new StableLogHashMap("marklist");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 立即标记-->标记列表-->学生会话标记
     *
     * @param liveLog
     */
    public static void studentmark(ILiveLogger liveLog) {
        try {

            // Same shape as marklist, told apart only by the event name studentmark.
            StableLogHashMap logHashMap = new StableLogHashMap("studentmark");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 立即标记-->标记列表-->老师会话标记
     *
     * @param liveLog
     */
    public static void teachermark(ILiveLogger liveLog) {
        try {
            // Same shape as marklist, told apart only by the event name teachermark.
            StableLogHashMap logHashMap = new StableLogHashMap("teachermark");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 立即标记-->标记列表-->老师会话标记>左右滑切换
     *
     * @param liveLog
     * @param isforward 向前或向后
     */
    public static void teachermarkswitch(ILiveLogger liveLog, boolean isforward) {
        try {

            StableLogHashMap logHashMap = new StableLogHashMap("teachermarkswitch");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            // isforward true logs forward and false logs back under the value key.
            logHashMap.put("value", isforward ? "forward" : "back");
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换回放
     *
     * @param liveLog
     * @param playbackID
     */
    public static void switchPlayback(ILiveLogger liveLog, int playbackID) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("switchPlayback");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            // The int id becomes text by concatenation, e.g. 42 becomes "42".
            logHashMap.put("value", playbackID + "");
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭标记列表
     *
     * @param liveLog
     */
    public static void closeMarkerList(ILiveLogger liveLog) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("closeMarkerList");
            // The marker-list actions from here use sno 1.1 instead of 199, while keeping the same
            // event type and click channel.
            logHashMap.addStable("2").addSno("1.1").addUseMemMb();
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击标记列表
     *
     * @param liveLog
     */
    public static void chooseMarker(ILiveLogger liveLog, String markerId, String markerTime, String markerNumber, String markertype) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("chooseMarker");
            logHashMap.addStable("2").addSno("1.1").addUseMemMb();
            // The four marker fields are stored under lower-case keys exactly as passed;
            // deleteMarker uses the same keys minus markertype.
            logHashMap.put("markerid", markerId);
            logHashMap.put("markertime", markerTime);
            logHashMap.put("markernumber", markerNumber);
            logHashMap.put("markertype", markertype);
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除标记列表中的标记
     *
     * @param liveLog
     */
    public static void deleteMarker(ILiveLogger liveLog, String markerId, String markerTime, String markerNumber) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("deleteMarker");
            // Same keys as chooseMarker so both events can be matched on markerid; no markertype
            // is recorded for deletions.
            logHashMap.addStable("2").addSno("1.1").addUseMemMb();
            logHashMap.put("markerid", markerId);
            logHashMap.put("markertime", markerTime);
            logHashMap.put("markernumber", markerNumber);
            liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换聊天模式按钮显示
     *
     * @param liveLog
     */
    public static void live3v3ChatStateBtnShow(ILiveLogger liveLog) {
        // These 3v3 helpers check for a null logger first and log under livenew3v3frame rather
        // than EVENTTYPE. Showing the button goes through log2SnoPv with sno 5.1, while the click
        // below uses log2SnoClick with 5.2 under the same event name chat-change-button.
        if (liveLog != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("chat-change-button");
                logHashMap.addSno("5.1").addUseMemMb();
                liveLog.log2SnoPv("livenew3v3frame", logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 切换聊天模式按钮点击
     *
     * @param liveLog
     */
    public static void live3v3ChatStateBtnClick(ILiveLogger liveLog) {
        if (liveLog != null) {
            try {
                // Shares the event name with the display record above, so the sno 5.2 and the
                // click channel are what separate a click from a display.
                StableLogHashMap logHashMap = new StableLogHashMap("chat-change-button");
                logHashMap.addSno("5.2").addUseMemMb();
                liveLog.log2SnoClick("livenew3v3frame", logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param liveLog
     * @param teamChatNumber 玩家分组消息数量
     * @param classChatNumber  玩家公屏消息数量
     */
    public static void live3v3ChatData(ILiveLogger liveLog, int teamChatNumber, int classChatNumber) {
        if (liveLog != null) {
            try {
                // Counts are sent as text, e.g. 4 and 10 become "4" and "10", through log2SnoSys;
                // no stable, sno or addUseMemMb call is made for this event. The class count goes
                // under the key chasschatnum, which readers of the data must match exactly.
                StableLogHashMap logHashMap = new StableLogHashMap("3v3chat");
                logHashMap.put("teamchatnum", teamChatNumber + "").put("chasschatnum", classChatNumber + "");
                liveLog.log2SnoSys("livenew3v3frame", logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 手动切换模式
     *
     * @param liveLog
     */
    public static void changeMode(ILiveLogger liveLog) {
        if (liveLog != null) {
            try {
                // The mode-switch events from here to applyModePopup share one pattern: null
                // check, sno 1.1, click channel, and the event name as the only payload.
                StableLogHashMap logHashMap = new StableLogHashMap("changeMode");
                logHashMap.addStable("2").addSno("1.1").addUseMemMb();
                liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 手动切换-流畅模式
     *
     * @param liveLog
     */
    public static void fluentMode(ILiveLogger liveLog) {
        if (liveLog != null) {
            try {
                // The chosen mode is carried only by the event name, fluentMode here and
                // standardMode below, not by a value field.
                StableLogHashMap logHashMap = new StableLogHashMap("fluentMode");
                logHashMap.addStable("2").addSno("1.1").addUseMemMb();
                liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 手动切换-标清模式
     *
     * @param liveLog
     */
    public static void standardMode(ILiveLogger liveLog) {
        if (liveLog != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("standardMode");
                logHashMap.addStable("2").addSno("1.1").addUseMemMb();
                liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 手动切换-弹出模式显示
     *
     * @param liveLog
     */
    public static void modePopup(ILiveLogger liveLog) {
        if (liveLog != null) {
            try {
                // Showing and closing the popup are separate events, modePopup and closeModePopup,
                // both sent through the click channel.
                StableLogHashMap logHashMap = new StableLogHashMap("modePopup");
                logHashMap.addStable("2").addSno("1.1").addUseMemMb();
                liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 手动切换-弹出模式关闭
     *
     * @param liveLog
     */
    public static void closeModePopup(ILiveLogger liveLog) {
        if (liveLog != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("closeModePopup");
                logHashMap.addStable("2").addSno("1.1").addUseMemMb();
                liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 手动切换-应用
     *
     * @param liveLog
     */
    public static void applyModePopup(ILiveLogger liveLog) {
        if (liveLog != null) {
            try {
                // Records only that apply was pressed; the chosen mode is not included in this
                // record.
                StableLogHashMap logHashMap = new StableLogHashMap("applyModePopup");
                logHashMap.addStable("2").addSno("1.1").addUseMemMb();
                liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 到课弹窗  退出
     */
    public static void popupArriveclassExit(ILiveLogger liveLog) {
        if (liveLog != null) {
            try {
                // From here the methods return to sno 199 but keep the null check that the earlier
                // click helpers lack.
                StableLogHashMap logHashMap = new StableLogHashMap("popup_arriveclass_exit");
                logHashMap.addStable("2").addSno("199").addUseMemMb();
                liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 第一次进入直播间到退出的总次数
     */
    public static void firstArriveTimes(ILiveLogger liveLog) {
        if (liveLog != null) {
            try {
                // Sends one record per call; any total is formed by whoever reads the records, not
                // here.
                StableLogHashMap logHashMap = new StableLogHashMap("first_arrive_times");
                logHashMap.addStable("2").addSno("199").addUseMemMb();
                liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 第一次进入直播间到退出的时长
     */
    public static void firstArriveStay(ILiveLogger liveLog, long secend) {
        if (liveLog != null) {
            try {
                // secend is logged under endvideo as text, e.g. 125 becomes "125", in whatever
                // unit the caller passes.
                StableLogHashMap logHashMap = new StableLogHashMap("first_arrive_stay");
                logHashMap.addStable("2").addSno("199").addUseMemMb();
                logHashMap.put("endvideo", secend + "");
                liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 进入回放播放器
     */
    public static void playBackView(ILiveLogger liveLog) {
        if (liveLog != null) {
            try {
                // Sent through the click channel with sno 199 and no payload, like the other
                // view-entry records.
                StableLogHashMap logHashMap = new StableLogHashMap("playback_view");
                logHashMap.addStable("2").addSno("199").addUseMemMb();
                liveLog.log2SnoClick(EVENTTYPE, logHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
