/*
 * Playback driver that shows and hides courseware according to the playback window carried in 106
 * and 152 messages. When the playback second falls in [beginTime, endTime), it starts a load
 * through FutureCourseWareBll, but ignores the same interaction again within five seconds. Outside
 * that window it closes the page. The first message inside a window also subscribes this driver to
 * WrongQuestionBookSend, whose events pass a url to the business layer; isRegister lets onDestroy
 * unsubscribe only once. Seeking out of range closes the page and destroys the business object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.driver;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionDestroySelfListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.bill.FutureCourseWareBll;

import org.json.JSONObject;

/**
 * 未来课件
 */
public class FutureCourseWareBackDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {


    protected FutureCourseWareBll futureCourseWareBll;

    public FutureCourseWareBackDriver(final ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        futureCourseWareBll = new FutureCourseWareBll(this, mLiveRoomProvider, mInitModuleJsonStr);
        // A destroy request from the business layer runs this driver's full onDestroy, which also
        // unsubscribes the event listener.
        futureCourseWareBll.setQuestionDestroySelfListener(new QuestionDestroySelfListener() {
            @Override
            public void destroySelf() {
                FutureCourseWareBackDriver.this.onDestroy();
            }
        });
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        Loger.d("FutureCourseWareBackDriver onSeekRangeOut");
        // Unlike FutureCourseWareAIBackDriver, seeking out of range here also destroys the
        // business object after closing the page.
        futureCourseWareBll.closeCourseWare("showQuestion2");
        futureCourseWareBll.onDestroy();
    }

    @Override
    public void onDestroy() {
        if (futureCourseWareBll != null) {
            futureCourseWareBll.onDestroy();
        }
        // Unsubscribes only if a message has subscribed. Resetting the flag keeps a second
        // onDestroy from unsubscribing again.
        if (isRegister) {
            isRegister = false;
            PluginEventBus.unregister("WrongQuestionBookSend", this);
        }

    }

    /**
     * The interaction id last loaded and the wall-clock millis of that load. Together they are
     * used to drop repeats within five seconds.
     */
    private String interactId = "";
    private long mCourseWareShowTime;
    private boolean isRegister = false;

    @Override
    public void onMessage(String channelName, String message) {

        try {
            Loger.d("FutureCourseWareBackDriver：ircTypeKey： " + channelName + " message: " + message);
            JSONObject initModule = new JSONObject(message);
            // A message with no properties object throws here and is dropped by the catch.
            JSONObject initData = initModule.getJSONObject("properties");
            switch (channelName) {
                case "106":
                case "152": {
                    int packageId = initData.optInt("packageId");
                    String pageId = initData.optString("pageIds");
                    int coursewareId = initData.optInt("coursewareId");
                    int dotId = initData.optInt("dotId");
                    String eventtype = initData.optString("eventtype");
                    long beginTime = initModule.optLong("beginTime");
                    long endTime = initModule.optLong("endTime");

                    long currentTime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
                    // Half-open window: with beginTime 10 and endTime 40, positions 10 to 39 s
                    // load the page, and 40 s closes it.
                    if (currentTime >= beginTime && currentTime < endTime) {
                        // Subscribes lazily on the first message inside a window, so a playback
                        // that never reaches a window never listens.
                        if (!isRegister) {
                            isRegister = true;
                            PluginEventBus.register(this, "WrongQuestionBookSend", this);
                        }
                        int loadType = initData.optInt("loadType");
                        // The same interaction within 5000 ms of the last load, for example 3 s
                        // later, is ignored; 6 s later it loads again. A different interaction
                        // always loads.
                        if (TextUtils.equals(interactId, initData.optString("interactionId"))) {
                            //防止重复
                            if (System.currentTimeMillis() - mCourseWareShowTime < 5 * 1000) {
                                return;
                            }
                        }
                        //开始监测cpu
                        XesMonitor.startMonitor("FutureCourseCpu", new XesMonitorConfig().addCpu().addMem());
                        interactId = initData.optString("interactionId");

                        FutureCourseWareSnoLog.snoStart(mLiveRoomProvider.getDLLogger(), interactId, "notice", eventtype);
                        // The time is stamped before the request, so the five-second window counts
                        // from when the load starts.
                        mCourseWareShowTime = System.currentTimeMillis();
                        futureCourseWareBll.getFutureCourseWareTest(packageId, pageId, coursewareId,
                                0, interactId, 0, loadType, dotId);
                    } else {
                        // A position outside the window, for example after seeking back before
                        // beginTime, closes the page.
                        if (currentTime < beginTime || currentTime >= endTime) {
                            futureCourseWareBll.closeCourseWare("showQuestion2");
                        }
                    }
                    break;
                }
                // Channel 10111 is accepted and ignored.
                case "10111":
                    break;
                case "mode": {
                    futureCourseWareBll.onModeChange();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChanged(PluginEventData event) {
        String operation = event.getOperation();
        // Any other operation on WrongQuestionBookSend is ignored.
        switch (operation) {
            case "show_wrong_question_book_send_future":
                String url = event.getString("url");
                futureCourseWareBll.submitWrongQuestionBook(url);
                break;
        }
    }




}
