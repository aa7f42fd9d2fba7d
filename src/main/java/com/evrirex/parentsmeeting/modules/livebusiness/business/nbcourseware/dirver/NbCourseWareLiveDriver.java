/*
 * Drives the experiment courseware in a live class from two sources: notices of one filtered type
 * and topic messages. Both paths map the same JSON keys into an NbExperimentEntity and keep only
 * the first comma-separated resource id. They add the live id and planned start time, then a
 * posted runnable lazily creates the shared NbCourseWareBll and calls doNbExperiment with the pub
 * flag and a source tag. Only the notice path checks permission and hides the soft keyboard on
 * publish. Every mode change closes the current experiment but keeps the bll for reuse.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.dirver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.bll.NbCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

public class NbCourseWareLiveDriver extends LiveBaseBll implements NoticeAction, TopicAction {
    /**
     * Topic key read when not in training mode.
     */
    private static final String TOPIC_KEY_WORD_T = "nbexperi_test";
    /**
     * Topic key read in training mode.
     */
    private static final String TOPIC_KEY_WORD_F = "nbexperi_test_f";
    /**
     * Created lazily by initNbCourseBll and shared by the notice and topic paths, so both drive
     * the same instance.
     */
    private NbCourseWareBll mNbcourseWareBll;

    public NbCourseWareLiveDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public int[] getNoticeFilter() {
        // Only this one notice type reaches onNotice.
        return new int[]{116};
    }

    @Override
    public void onNotice(String currentId, String sourceNick, JSONObject data, int type) {
        switch (type) {
            case 116:
                if (data == null) {
                    break;
                }
                try {
                    // When the check fails nothing is shown; only the source and the current mode
                    // are logged.
                    if (noticePermissionCheck(data)) {
                        int experiType = data.optInt("experiType");
                        final boolean pub = data.optBoolean("pub");
                        // With pub false the keyboard is left as it is.
                        if (pub) {
                            KeyboardUtils.hideSoftInput((Activity) mContext);
                        }
                        final NbExperimentEntity entity = new NbExperimentEntity();
                        entity.setExperitype(experiType);
                        String resourceId = data.optString("resourceIds");
                        // An empty or missing value leaves the resource id null. For "a,b" only
                        // "a" is kept. A lone "," splits into an empty array, which the length
                        // check skips, so no id is set.
                        if (!TextUtils.isEmpty(resourceId)) {
                            if (resourceId.contains(",")) {
                                String[] resourceIds = resourceId.split(",");
                                if (resourceIds.length > 0) {
                                    entity.setResourceId(resourceIds[0]);
                                }
                            } else {
                                entity.setResourceId(resourceId);
                            }
                        }

                        entity.setCoursewareId(data.optInt("coursewareId"));
                        entity.setInteractId(data.optString("interactId"));
                        entity.setPackageId(data.optInt("packageId"));
                        entity.setPageIds(data.optString("pageIds"));
                        entity.setLiveId(mGetInfo.getId());
                        entity.setPlanSTime(mGetInfo.getsTime());

                        // entity and pub are final so the runnable can read them; the bll is
                        // created and called there, tagged "notice".
                        post(new Runnable() {
                            @Override
                            public void run() {
                                initNbCourseBll();
                                mNbcourseWareBll.doNbExperiment(entity, pub, "notice");
                            }
                        });
                    } else {
                        String fromType = data.optString("from");
                        mLogtf.d("NbCourseWareLiveDriver_onNotice_permission refuse:from=" + fromType + ":mode="
                                + (mGetInfo != null ? mGetInfo.getMode() : ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures are printed and sent to the crash report, and then the notice is
                    // dropped.
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;

            default:
                break;
        }
    }


    private void initNbCourseBll() {
        if (mNbcourseWareBll == null) {
            // Passes false here, where the playback driver passes true.
            mNbcourseWareBll =
                    new NbCourseWareBll(mContext, getLiveViewAction(), getHttpManager(),
                            mGetInfo, getLiveHttpAction(), false);
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // Unlike the playback driver, this closes on every call, whether or not the mode changed,
        // and keeps the bll instance.
        if (mNbcourseWareBll != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    mNbcourseWareBll.colseExperitment();
                }
            });
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject messageJson, boolean isAtmosphere) {
        // The training mode decides which key is read; a message without that key is ignored.
        JSONObject itemObj = messageJson.optJSONObject(isInTraningMode() ? TOPIC_KEY_WORD_F : TOPIC_KEY_WORD_T);
        if (itemObj != null) {
            try {
                int experiType = itemObj.optInt("experiType");
                final boolean pub = itemObj.optBoolean("pub");
                final NbExperimentEntity entity = new NbExperimentEntity();
                entity.setExperitype(experiType);

                // Same first-id rule as onNotice.
                String resourceId = itemObj.optString("resourceIds");
                if (!TextUtils.isEmpty(resourceId)) {
                    if (resourceId.contains(",")) {
                        String[] resourceIds = resourceId.split(",");
                        if (resourceIds.length > 0) {
                            entity.setResourceId(resourceIds[0]);
                        }
                    } else {
                        entity.setResourceId(resourceId);
                    }
                }
                entity.setCoursewareId(itemObj.optInt("coursewareId"));
                entity.setInteractId(itemObj.optString("interactId"));
                entity.setPackageId(itemObj.optInt("packageId"));
                entity.setPageIds(itemObj.optString("pageIds"));
                entity.setLiveId(mGetInfo.getId());
                entity.setPlanSTime(mGetInfo.getsTime());

                // Unlike onNotice there is no permission check or keyboard hiding here; the call
                // is tagged "topic".
                post(new Runnable() {
                    @Override
                    public void run() {
                        initNbCourseBll();
                        mNbcourseWareBll.doNbExperiment(entity, pub, "topic");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
    }
}
