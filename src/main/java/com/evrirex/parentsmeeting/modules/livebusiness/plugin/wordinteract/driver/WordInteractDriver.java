/*
 * Drives the word-interaction pager in a live room from two message types. A "word_interact"
 * message with pub true starts the pager once per interactId. One with pub false ends the pager
 * and destroys the driver, but only after a start, and both are ignored in training mode. A "mode"
 * message that differs from the last one clears the remembered id and passes the mode to the
 * pager, and every pager call is posted through LiveMainHandler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.wordinteract.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.wordinteract.WordInteractSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.wordinteract.pager.WordInteractPager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.json.JSONObject;

public class WordInteractDriver extends BaseLivePluginDriver {
    public WordInteractDriver(ILiveRoomProvider liveRoom, Bundle bundle) {
        super(liveRoom, bundle);
        wordInteractPager = new WordInteractPager(this, liveRoom, mInitModuleJsonStr);
    }

    /**
     * Id of the last started interaction, used to skip a repeated start.
     */
    public String mInteractId = "";
    /**
     * Last mode forwarded to the pager; a mode equal to it is only logged.
     */
    private String lastMode = "";
    /**
     * Set by a start and cleared by an end; an end without a start is only logged.
     */
    private boolean isHasQuestion = false;
    private WordInteractPager wordInteractPager;

    @Override
    public void onMessage(String ircType, String message) {
        Loger.d("口令互动 onMessage: ircTypeKey： " + ircType + " ， message: " + message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            switch (ircType) {
                case "word_interact":
                    // The check runs before the word_interact payload is read, so nothing changes
                    // state in training mode.
                    if (LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                        Loger.d("WordInteractDriver：当前是辅导，不处理主讲消息");
                        return;
                    }
                    // optJSONObject returns null when the key is missing or not an object, and the
                    // message is then ignored.
                    JSONObject interact = jsonObject.optJSONObject("word_interact");
                    if (interact != null) {
                        String interactId = interact.optString("interactId");
                        boolean isPub = interact.optBoolean("pub");
                        if (isPub) {
                            // A repeated pub message for the current id neither logs nor restarts;
                            // e.g. two pubs with id "a" start the pager once.
                            if (TextUtils.equals(interactId, mInteractId)) {
                                // 参数一样不处理了
                                Loger.d("口令互动 互动id 一样不再继续处理 mInteractId：" + mInteractId);
                                return;
                            }
                            isHasQuestion = true;
                            mInteractId = interactId;
                            // 发题了
                            WordInteractSnoLog.snoStart(getDLLogger(), mInteractId);
                            if (wordInteractPager != null) {
                                LiveMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This uses the id captured when the runnable is posted.
                                        wordInteractPager.wordInteractStart(interactId);
                                    }
                                });
                            }

                        } else {
                            if (isHasQuestion) {// 已发题才处理收题
                                isHasQuestion = false;
                                // 收题了
                                Loger.d("口令互动 收题 mInteractId：" + mInteractId);
                                WordInteractSnoLog.snoEnd(getDLLogger(), mInteractId);
                                if (wordInteractPager != null) {
                                    LiveMainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            wordInteractPager.wordInteractEnd();
                                            // destroySelf runs after wordInteractEnd in the same
                                            // runnable, so the pager is ended before the driver
                                            // goes away.
                                            destroySelf();
                                        }
                                    });
                                }
                            } else {
                                Loger.d("口令互动 未发题，不处理收题 mInteractId：" + mInteractId);
                            }

                        }
                    }

                    break;
                case "mode":
                    // 模式切换
                    String mode = jsonObject.optString("mode");
                    if (!lastMode.equals(mode)) {
                        lastMode = mode;
                        mDLLoggerToDebug.d("口令互动 : 切成: " + mode);
                        // Clearing the id lets an interaction with the same id start again after
                        // the switch; isHasQuestion is left as it is.
                        mInteractId = "";
                        if (wordInteractPager != null) {
                            LiveMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    wordInteractPager.onModeChange(mode);
                                }
                            });
                        }
                    } else {
                        mDLLoggerToDebug.d("口令互动 : 已经切流, 无需切流: " + mode);
                    }
                    break;
                default:
            }
        } catch (Exception e) {
            // Any failure, such as a message that is not valid JSON, is logged and the message
            // dropped.
            Loger.d(TAG, "获取口令互动信息失败：" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Pager teardown is posted to the main handler like its other calls.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                wordInteractPager.onDestroy();
            }
        });
    }
}
