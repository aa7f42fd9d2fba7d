/*
 * Live-class plugin driver that turns answer-card topic messages into an NbExperimentEntity and
 * asks NbCourseWareBll to publish or withdraw it. Two topic keys are handled: nbexperi_test is
 * ignored in training mode and nbexperi_test_f is ignored in class mode. Each key's nested object
 * goes through onNotice, which hides the keyboard on publish, fills the entity, and posts through
 * LiveMainHandler a task that creates the bll on first use and calls it with the pub flag. A
 * "mode" message that changes the stored old mode closes any open experiment, and onDestroy drops
 * the bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.dirver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.bll.NbCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 直播答题卡
 */
public class NbCourseWareLiveDriver extends BaseLivePluginDriver {

    private NbCourseWareBll mNbcourseWareBll;
    private ILiveRoomProvider mILiveRoomProvider;
    /**
     * Each key serves both as the message type and as the JSON key of the nested payload inside
     * that message.
     */
    private static final String TOPIC_KEY_WORD_T = "nbexperi_test";
    private static final String TOPIC_KEY_WORD_F = "nbexperi_test_f";
    /**
     * Read from the weak reference at construction, and later cast to Activity to hide the soft
     * keyboard.
     */
    private Context mContext;

    public NbCourseWareLiveDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        this.mILiveRoomProvider = liveRoomProvider;
        this.mContext = liveRoomProvider.getWeakRefContext().get();
    }

    /**
     * 处理直播答题卡的相关数据
     *
     * @param object
     */
    public void onNotice(JSONObject object) {
        // Receives null when the topic message lacks its nested object, because optJSONObject
        // returns null for a missing key.
        if (object == null) {
            return;
        }
        try {
            int experType = object.optInt("experiType");
            boolean pub = object.optBoolean("pub");
            if (pub) {
                //发布隐藏键盘
                KeyboardUtils.hideSoftInput((Activity) mContext);
            }
            // Each call builds its own final entity, which the posted task captures, unlike the
            // playback driver, which shares a field.
            final NbExperimentEntity entity = new NbExperimentEntity();
            entity.setExperitype(experType);

            // Only the first comma-separated id is kept: "12,34" gives "12" and "12" gives "12".
            // An empty value leaves resourceId null, and "," splits to a zero-length array, so the
            // length check leaves it null as well.
            String resourceIds = object.optString("resourceIds");
            if (!TextUtils.isEmpty(resourceIds)) {
                if (resourceIds.contains(",")) {
                    String[] ids = resourceIds.split(",");
                    if (ids.length > 0) {
                        entity.setResourceId(ids[0]);
                    }
                } else {
                    entity.setResourceId(resourceIds);
                }
            }

            entity.setCoursewareId(object.optInt("coursewareId"));
            // The key read here is "interactId", while the playback driver reads "interactionId".
            entity.setInteractId(object.optString("interactId"));
            entity.setPackageId(object.optInt("packageId"));
            entity.setPageIds(object.optString("pageIds"));
            entity.setLiveId(mILiveRoomProvider.getDataStorage().getPlanInfo().getId());
            entity.setPlanSTime(mILiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime());

            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initNbCourseBll();
                    // The pub flag from the message decides the second argument, and the tag is
                    // "kv".
                    mNbcourseWareBll.doNbExperiment(entity, pub, "kv");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    private void initNbCourseBll() {
        if (mNbcourseWareBll == null) {
            // Third argument is false here, whereas the playback driver passes true.
            mNbcourseWareBll = new NbCourseWareBll(this, mILiveRoomProvider, false);
        }

    }

    @Override
    public void onDestroy() {
        // Only the reference is dropped; the next notice creates a new bll.
        mNbcourseWareBll = null;
    }


    @Override
    public void onMessage(String type, final String message) {
        // Every incoming message is logged before the type is checked.
        mDLLoggerToDebug.d("NbCourseWareLiveDriver", message);
        switch (type) {

            case "mode": {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // Only a change from the stored old mode closes the experiment, and the null
                    // check is repeated inside the task in case onDestroy runs first.
                    if (!TextUtils.equals(mILiveRoomProvider.getDataStorage().getRoomData().getOldMode(), jsonObject.optString("mode"))) {
                        if (mNbcourseWareBll != null) {
                            LiveMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mNbcourseWareBll != null) {
                                        mNbcourseWareBll.colseExperitment();
                                    }

                                }
                            });
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            }
            case TOPIC_KEY_WORD_T:
                // Messages for this key are skipped while the room's current mode counts as
                // training mode.
                if (!LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                    JSONObject object;
                    try {
                        object = new JSONObject(message);
                        onNotice(object.optJSONObject(TOPIC_KEY_WORD_T));
                    } catch (JSONException e) {
                        // Malformed JSON on either topic is only printed, not sent to
                        // LiveCrashReport as in the "mode" branch.
                        e.printStackTrace();
                    }

                }
                break;

            case TOPIC_KEY_WORD_F:
                //课中模式下不处理
                if (!LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                    JSONObject object;
                    try {
                        object = new JSONObject(message);
                        onNotice(object.optJSONObject(TOPIC_KEY_WORD_F));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;

        }

    }

}
