/*
 * Routes live-room messages about courseware questions and teacher likes to a FutureCourseWareBll,
 * keeping lecture and tutoring messages apart by room mode. onMessage parses each message, takes
 * the nested question object, copies the outer local_init_topic flag into it and hands it to
 * showQuestion. showQuestion opens a question when pub is true and closes it when pub is false.
 * The interactId field holds the current question so a repeated publish is dropped, and a mode
 * change clears it. The constructor registers for "WrongQuestionBookSend" events, and onDestroy
 * unregisters them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.driver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.bill.FutureCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import org.json.JSONObject;

public class FutureCourseWareDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    protected FutureCourseWareBll futureCourseWareBll;

    /**
     * Room mode read in the constructor and replaced by "mode" messages; it is compared as "" +
     * mode, so a null mode compares as the text "null".
     */
    private String mode;

    /**
     * Id of the last accepted question; it starts empty, so a publish that has no interactId
     * matches it and is dropped as a duplicate.
     */
    private String interactId = "";

    public FutureCourseWareDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        futureCourseWareBll = new FutureCourseWareBll(this, mLiveRoomProvider, mInitModuleJsonStr);
        // onChanged receives these events, and onDestroy unregisters the same key.
        PluginEventBus.register(this, "WrongQuestionBookSend", this);
        // Lets the Bll tear down this plugin by calling destroySelf.
        futureCourseWareBll.setQuestionDestroySelfListener(FutureCourseWareDriver.this::destroySelf);
    }

    @Override
    public void onDestroy() {
        if (futureCourseWareBll != null) {
            futureCourseWareBll.onDestroy();
        }
        PluginEventBus.unregister("WrongQuestionBookSend", this);
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        try {
            Loger.d("FutureCourseWareDriver：ircTypeKey： " + ircTypeKey + " ， message: " + message);
            // A message that is not JSON, or any later exception, falls to the outer catch, which
            // prints the trace and drops the message.
            JSONObject jsonObject0 = new JSONObject(message);
            // Read from the outer object, defaulting to false, and copied into the nested object
            // because showQuestion reads it only from there.
            boolean localInitTopic = jsonObject0.optBoolean("local_init_topic");
            switch (ircTypeKey) {
                case "slide_test":
                    // Lecture keys are skipped in tutoring mode and "_f" keys in class mode; the
                    // mode is read from room data here, not from the mode field.
                    if (LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                        Loger.d("FutureCourseWareDriver：当前是辅导，不处理主讲消息");
                        return;
                    }
                    JSONObject slideTest = jsonObject0.optJSONObject("slide_test");
                    if (slideTest != null) {
                        slideTest.put("local_init_topic", localInitTopic);
                        showQuestion(ircTypeKey, slideTest);
                    }
                    break;
                case "slide_test_f":
                    if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                        Loger.d("FutureCourseWareDriver：当前是主讲，不处理辅导消息");
                        return;
                    }
                    JSONObject slideTestf = jsonObject0.optJSONObject("slide_test_f");
                    if (slideTestf != null) {
                        slideTestf.put("local_init_topic", localInitTopic);
                        showQuestion(ircTypeKey, slideTestf);
                    }
                    break;
                case "light_question":
                    if (LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                        Loger.d("FutureCourseWareDriver：当前是辅导，不处理主讲 轻问答 消息");
                        return;
                    }
                    JSONObject lightQuestion = jsonObject0.optJSONObject("light_question");
                    if (lightQuestion != null) {
                        lightQuestion.put("local_init_topic", localInitTopic);
                        showQuestion(ircTypeKey, lightQuestion);
                    }
                    break;
                case "light_question_f":
                    if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                        Loger.d("FutureCourseWareDriver：当前是主讲，不处理辅导 轻问答 消息");
                        return;
                    }
                    JSONObject lightQuestionf = jsonObject0.optJSONObject("light_question_f");
                    if (lightQuestionf != null) {
                        lightQuestionf.put("local_init_topic", localInitTopic);
                        showQuestion(ircTypeKey, lightQuestionf);
                    }
                    break;
                case "10111":
                    // This local shadows the field, so the debug log below records the field, not
                    // the id from the message.
                    String interactId = jsonObject0.optString("interactId");
                    try {
                        if (!TextUtils.isEmpty(interactId)) {
                            // Uses the message's id when present, otherwise the id of the current
                            // question.
                            FutureCourseWareSnoLog.snoPraise(mLiveRoomProvider.getDLLogger(), interactId);
                        } else {
                            FutureCourseWareSnoLog.snoPraise(mLiveRoomProvider.getDLLogger(), this.interactId);
                        }
                        mDLLoggerToDebug.addCommon("interactId", this.interactId);
                        mDLLoggerToDebug.d("大班未来课件_收到IRC的老师点赞消息，interactId：" + this.interactId);
                    } catch (Exception e) {
                    }
                    // Logging failures are swallowed above, so the thumb-up is still shown.
                    futureCourseWareBll.showThumbUp();
                    break;
                case "mode":
                    // getString throws when "mode" is missing, so the message is skipped; an
                    // unchanged mode does nothing.
                    String mode1 = jsonObject0.getString("mode");
                    if (!("" + mode).equals(mode1)) {
                        mode = mode1;
                        futureCourseWareBll.onModeChange();
                        // Clearing the id lets the same question be published again after the mode
                        // switch.
                        this.interactId = "";
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True once a publish has been seen, so a close event is broadcast only once per published
     * question.
     */
    boolean lastpub;

    private void showQuestion(String ircTypeKey, JSONObject jsonObject1) {
        boolean pub = jsonObject1.optBoolean("pub");
        int packageId = jsonObject1.optInt("packageId");
        String pageIds = jsonObject1.optString("pageIds");
        int coursewareId = jsonObject1.optInt("coursewareId");
        int interactType = jsonObject1.optInt("interactType");
        int dotId = jsonObject1.optInt("dotId");
        int time = jsonObject1.optInt("time");
        boolean localInitTopic = jsonObject1.optBoolean("local_init_topic");
        String eventtype = jsonObject1.optString("eventtype");
        if (pub) {
            lastpub = true;
            // Hides the soft keyboard on every publish, including duplicates, because this runs
            // before the duplicate check.
            KeyboardUtils.hideSoftInput(((Activity) mLiveRoomProvider.getWeakRefContext().get()));
        } else {
            if (lastpub) {
                lastpub = false;
                // Broadcasts the close with the id still held, since interactId is not cleared on
                // close.
                QuestionActionBridge.questionCloseEvent(FutureCourseWareDriver.class, ircTypeKey, interactId, false, localInitTopic);
            }
        }
        int loadType = jsonObject1.optInt("loadType");
        if (pub) {
            // Example: a question with interactId "a" is published and accepted; a second publish
            // of "a" returns here and skips the load and the publish event.
            if (TextUtils.equals(interactId, jsonObject1.optString("interactId"))) {
                //去除重复
                return;
            }
            // Starts CPU and memory monitoring under "FutureCourseCpu", and every close notice
            // ends it under the same key.
            XesMonitor.startMonitor("FutureCourseCpu", new XesMonitorConfig().addCpu().addMem());
            interactId = jsonObject1.optString("interactId");
            mDLLoggerToDebug.addCommon("interactId", interactId);
            mDLLoggerToDebug.d("大班未来课件_收到IRC的发题消息");
            FutureCourseWareSnoLog.snoStart(mLiveRoomProvider.getDLLogger(), interactId, "notice", eventtype);
            // The Bll loads and shows the courseware using these fields, each defaulting to 0 or
            // "" when absent.
            futureCourseWareBll.getFutureCourseWareTest(packageId, pageIds, coursewareId, time, interactId, interactType, loadType, dotId);
            QuestionActionBridge.questionPublishEvent(FutureCourseWareDriver.class, ircTypeKey, interactId, jsonObject1.optInt("roundNum"), localInitTopic);
        } else {
            XesMonitor.endMonitor("FutureCourseCpu", new XesMonitorConfig().addCpu().addMem());
            mDLLoggerToDebug.d("大班未来课件_收到IRC的收题消息");
            if (futureCourseWareBll != null) {
                // Every pub=false notice reaches this call, even when no question was open.
                futureCourseWareBll.closeCourseWare("onNotice");
            }
        }
    }

    @Override
    public void onChanged(PluginEventData event) {
        switch (event.getOperation()) {
            // Only this operation is handled; it submits the wrong-question book with an empty
            // argument.
            case "show_wrong_question_book_send_future":
                futureCourseWareBll.submitWrongQuestionBook("");
                break;
            default:
                break;
        }
    }

}
