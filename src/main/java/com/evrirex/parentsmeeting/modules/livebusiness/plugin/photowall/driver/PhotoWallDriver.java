/*
 * Drives a photo-wall answering session inside a live room: it parses incoming room messages,
 * decides whether a session starts or ends, and passes that decision to a PhotoWallBll that is
 * built only when needed. onMessage filters and parses each message, and dispatchNoticeTopic
 * builds the Bll only when a session starts. onStaus then records the last interactId and pub
 * state, so start and end are logged only on a change, and calls start or stop on the Bll.
 * Subclasses swap the Bll type through createBll and can take over parsing through onMessage. The
 * Bll reference is dropped on release complete, which also destroys the driver, and on destroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll.PhotoWallBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.config.PhotoWallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.utlis.PhotoWallUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import org.json.JSONObject;

public class PhotoWallDriver extends BaseLivePluginDriver {
    /**
     * Null until a session first starts; set by createBll and cleared on release or destroy, so
     * every use checks for null first.
     */
    protected PhotoWallBll photoWallBll;

    /**
     * Last session id and state passed to onStaus, compared against each new call to decide
     * whether to log a start or an end.
     */
    private String interactId;
    private boolean pub;

    public PhotoWallDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        // Debug-only test controls are attached at construction time, before any message arrives.
        addTest(mLiveRoomProvider.getWeakRefContext().get());
    }

    /**
     * Only in debug builds, adds an empty overlay in the live_video region with two buttons that
     * fake a start and an end of the same session by calling dispatchNoticeTopic directly.
     */
    private void addTest(Context mContext) {
        if (!AppConfig.DEBUG) {
            return;
        }
        EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(mContext);
        LiveViewRegion viewRegion = new LiveViewRegion("live_video");
        String viewLevel = getPluginConfData().getViewLevel("photo_wall_view");
        mLiveRoomProvider.addView(this, emptyRelePlugView, viewLevel, viewRegion);

        Button button = new Button(mContext);
        button.setText("去拍照");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchNoticeTopic("11111111", true, 30,
                        10, 1, 1, "1", false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Top margins of 200 and 350 stack the start and end buttons so they do not overlap.
        layoutParams.topMargin = 200;
        emptyRelePlugView.addView(button, layoutParams);
        Button button1 = new Button(mContext);
        button1.setText("关闭拍照");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchNoticeTopic("11111111", false, 30,
                        10, 1, 1, "1", false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.topMargin = 350;
        emptyRelePlugView.addView(button1, layoutParams1);
    }

    /**
     * Builds the Bll at most once while a reference exists. The release listener unhooks itself
     * and clears the reference before destroySelf, so a later start would build a fresh Bll.
     */
    private void createPhotoWallBll() {
        if (photoWallBll == null) {
            createBll();
            photoWallBll.setLiveHttpManager(mLiveRoomProvider.getHttpManager());
            photoWallBll.setBllStateListener(new PhotoWallBll.BllStateListener() {

                @Override
                public void closePager() {

                }

                @Override
                public void releaseComplete() {
                    if (photoWallBll != null) {
                        photoWallBll.setBllStateListener(null);
                        photoWallBll = null;
                    }
                    destroySelf();
                }
            });
        }
    }

    /**
     * Factory hook that subclasses override to put a different Bll type in photoWallBll;
     * createPhotoWallBll then attaches the HTTP manager and listener the same way for every type.
     */
    protected void createBll() {
        photoWallBll = new PhotoWallBll(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
    }

    /**
     * True when the room's current mode counts as training; the message handlers ignore photo-wall
     * messages in that mode.
     */
    protected boolean isInTraningMode() {
        return LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    /**
     * A Bll is created only for a start, so an end that arrives with no Bll still goes through
     * onStaus to log and record state, but drives no Bll.
     */
    protected void dispatchNoticeTopic(final String interactId, final boolean pub, final int time, final int gold,
                                       final int coursewareId, final int packageId, final String pageIds,
                                       final boolean isNotice) {
        try {
            if (photoWallBll != null) {
                onStaus(interactId, pub, time, gold, coursewareId, packageId, pageIds, isNotice);
            } else {
                if (pub) {
                    createPhotoWallBll();
                }
                onStaus(interactId, pub, time, gold, coursewareId, packageId, pageIds, isNotice);
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * Logs only when pub or interactId differs from the stored values, then always stores the new
     * values and forwards the call to the Bll. Example: pub=true with id "a" after a stored
     * pub=false logs a start; the same message again logs nothing but still calls start. A null
     * interactId throws at equals, and the catch reports it.
     */
    private void onStaus(String interactId, boolean pub, int time, int gold, int coursewareId, int packageId, String pageIds, boolean isNotice) {
        try {
            String type = isNotice ? "onNotice" : "onTopic";
            if (!String.valueOf(pub).equals(String.valueOf(this.pub)) || !interactId.equals(this.interactId)) {
                if (pub) {
                    PhotoWallLog.snoStart(mLiveRoomProvider.getWeakRefContext().get(), getDLLogger(), interactId, isNotice ? "notice" : "topic");
                } else {
                    // An end with an empty id skips the end log but still updates state.
                    if (!TextUtils.isEmpty(interactId)) {
                        PhotoWallLog.snoEnd(mLiveRoomProvider.getWeakRefContext().get(), getDLLogger(), interactId);
                    }
                }
            }
            this.interactId = interactId;
            this.pub = pub;
            if (photoWallBll != null) {
                if (pub) {
                    // The same onNotice or onTopic label is passed as both the first and last
                    // argument of start.
                    photoWallBll.start(type, interactId, gold, coursewareId, packageId, pageIds, time, type);
                } else {
                    photoWallBll.stop(type);
                }
            } else {
                // With no Bll, an ending notice only shows a toast saying the teacher has ended
                // answering.
                if (!pub && isNotice) {
                    PhotoWallUtils.showToast(mLiveRoomProvider, "老师已结束作答");
                }
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (photoWallBll != null) {
            photoWallBll.onResume();
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (photoWallBll != null) {
            photoWallBll.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (photoWallBll != null) {
            photoWallBll.stop("onDestroy");
            photoWallBll = null;
        }
    }

    private boolean checkPhotoAnswerTab(JSONObject object, boolean pub) {
        boolean containsKey = false;
        try {
            JSONObject photoAnswerTab = object.optJSONObject("photo_answer_tab");
            containsKey = photoAnswerTab == null || pub == photoAnswerTab.optBoolean("pub");
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        return containsKey;
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        switch (ircTypeKey) {
            case "mode":
                if (photoWallBll != null) {
                    photoWallBll.setModeState(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                    photoWallBll.stop("onModeChange");
                }
                break;
            case "photo_to_answer":
                try {
                    if (isInTraningMode()) {
                        return;
                    }
                    // The session object is nested under a key equal to ircTypeKey; if it is
                    // missing, handling stops silently.
                    JSONObject jObj = new JSONObject(message);
                    JSONObject object = jObj.optJSONObject(ircTypeKey);
                    if (object == null) {
                        return;
                    }
                    String interactId = object.optString("interactId");
                    boolean pub = object.optBoolean("pub");
                    boolean isInitiativeDraw = jObj.optBoolean("local_init_topic");
                    // Question-shown signal 1 is sent for a start unless the playback check finds
                    // the user already submitted; 0 is sent for an end unless the message is
                    // flagged local_init_topic.
                    if (pub) {
                        if (!PhotoWallUtils.checkIsPlaybackAndUserSubmitted(mLiveRoomProvider,
                                interactId, TAG)) {
                            MessageActionBridge.questionShow(getClass(), 1);
                        }
                    } else if (!isInitiativeDraw) {
                        MessageActionBridge.questionShow(getClass(), 0);
                    }

                    // Any non-zero loadType returns here, after the signal above has already been
                    // sent.
                    if (object.optInt("loadType") != 0) {
                        return;
                    }

                    // A start the user already submitted in playback is dropped without starting a
                    // session.
                    if (pub && PhotoWallUtils.checkIsPlaybackAndUserSubmitted(mLiveRoomProvider,
                            interactId, TAG)) {
                        return;
                    }
                    int time = object.optInt("time");
                    int gold = object.optInt("gold");
                    int coursewareId = object.optInt("coursewareId");
                    int packageId = object.optInt("packageId");
                    String pageIds = object.optString("pageIds");
                    String pageType = object.optString("pageType");

                    // isNotice is false, so onStaus runs the session under the onTopic label.
                    dispatchNoticeTopic(interactId, pub, time, gold, coursewareId, packageId, pageIds, false);
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
                break;
        }
    }
}
