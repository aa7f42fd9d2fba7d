/*
 * Drives the group game during a live class by routing chat messages to one logic object, created
 * in the constructor with the pattern from getPattern(). A "slide_3v3new_test" message with its
 * pub flag set starts the game, logs it and raises a publish event; without the flag it ends the
 * question. Keys "143", "10129" and "130" forward the whole parsed message to the same object as
 * received data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.Group3v3GameLogUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.bll.Group3v3GameBll;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播 群聊3v3 直播游戏
 */
public class GroupGameDriver extends BaseLivePluginDriver {
    /**
     * 3v3逻辑处理
     */
    private Group3v3GameBll mGroup3v3GameBll;

    public GroupGameDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);

        mGroup3v3GameBll = new Group3v3GameBll(this);
        // As in the playback driver, the pattern is read only once, during construction, so a
        // getPattern() whose result changed later would not reach the logic object.
        mGroup3v3GameBll.setPattern(getPattern());
    }

    @Override
    public void onDestroy() {
        // The logic object is always assigned in the constructor, so unlike the playback driver no
        // null check is made.
        mGroup3v3GameBll.onDestroy();
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        try {
            // The message is parsed before the key is checked, so text that is not a JSON object
            // is dropped for every key, including keys this switch ignores.
            JSONObject jsonObject = new JSONObject(message);
            switch (ircTypeKey) {
                case "slide_3v3new_test": {
                    JSONObject data = jsonObject.getJSONObject("slide_3v3new_test");
                    // optBoolean yields false when pub is missing, so such a message ends the
                    // question rather than starting one.
                    boolean pub = data.optBoolean("pub");
                    if (pub) {
                        String packageId = data.optString("packageId");
                        String pageIds = data.optString("pageIds");
                        String interactId = data.optString("interactId");
                        String coursewareId = data.optString("coursewareId");
                        long publishTime = data.optLong("pubTime");
                        String pageType = data.optString("pageType");

                        mGroup3v3GameBll.start(packageId, pageIds, coursewareId, publishTime, interactId, pageType);

                        Group3v3GameLogUtils.snoStart(getDLLogger(), interactId, "topic");

                        QuestionActionBridge.questionPublishEvent(getClass(), ircTypeKey, interactId, false);

                        getDLLoggerToDebug().addCommon("interactId", interactId);
                        getDLLoggerToDebug().d("3v3游戏课件_收到IRC发题消息");
                    } else {
                        mGroup3v3GameBll.onQuestionEnd();
                        getDLLoggerToDebug().d("3v3游戏课件_收到IRC收题消息");
                    }
                    break;
                }
                // Keys "143" and "10129" forward with priority 1 and key "130" with 99; the empty
                // strings fill the two name arguments.
                case "143": {
                    mGroup3v3GameBll.onReceiveData(jsonObject, "", "", 1);
                    break;
                }
                case "10129": {
                    mGroup3v3GameBll.onReceiveData(jsonObject, "", "", 1);
                    break;
                }

                case "130": {
                    mGroup3v3GameBll.onReceiveData(jsonObject, "", "", 99);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 模式
     *
     * @return
     */
    public int getPattern() {
        return 0;
    }
}
