/*
 * Playback-side plugin driver that decides from the playback position whether a courseware
 * question should be shown or hidden, and forwards that decision to NbCourseWareBll. A "108"
 * message is checked against its beginTime/endTime window. Inside the window, showQuestion parses
 * the message into currentQuestion and posts, through LiveMainHandler, a task that creates the bll
 * on first use and shows the question. Outside the window, or when onSeekRangeOut fires,
 * currentQuestion is hidden through an existing bll. A "mode" message whose mode differs from the
 * stored old mode closes the experiment, and onDestroy drops the bll so the next show builds a
 * fresh one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.dirver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.bll.NbCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONObject;

public class NbCourseWareBackDriver extends BaseLivePluginDriver {

    /**
     * Created lazily by initNbCourseWareBll and set to null by onDestroy; the hide and close paths
     * check for null, so they do nothing until a question has been shown.
     */
    private NbCourseWareBll mNbcourseWareBll;
    private ILiveRoomProvider mILiveRoomProvider;
    /**
     * Replaced with a new, empty entity at the start of every non-null showQuestion call, before
     * parsing, so a parse failure leaves an entity holding only default values here.
     */
    private NbExperimentEntity currentQuestion;

    private Context mContext;

    public NbCourseWareBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        this.mILiveRoomProvider = liveRoomProvider;
        // Read once from the weak reference at construction time.
        this.mContext = liveRoomProvider.getWeakRefContext().get();
    }

    /**
     * 处理点播的题目
     *
     * @param message
     */
    public void showQuestion(String message) {
        if (message != null) {
            currentQuestion = new NbExperimentEntity();
            JSONObject object;
            try {
                // Every field comes from the nested "properties" object; if that object is
                // missing, JSONException is thrown and caught below, while missing inner keys fall
                // back to 0 or "" through optInt/optString.
                object = new JSONObject(message).getJSONObject("properties");
                int experitype = object.optInt("experiType");
                int packageId = object.optInt("packageId");
                String pageids = object.optString("pageIds");
                int coursewareId = object.optInt("coursewareId");
                String interactId = object.optString("interactionId");

                currentQuestion.setPackageId(packageId);
                currentQuestion.setExperitype(experitype);
                currentQuestion.setCoursewareId(coursewareId);
                currentQuestion.setInteractId(interactId);
                currentQuestion.setPageIds(pageids);
                // Live id and planned start time come from the room's plan info rather than from
                // the message.
                currentQuestion.setLiveId(mILiveRoomProvider.getDataStorage().getPlanInfo().getId());
                currentQuestion.setPlanSTime(mILiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime());

                // The task reads the currentQuestion field when it runs, not when it is posted, so
                // if a second showQuestion replaces the field first, the newer entity is shown.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initNbCourseBll();
                        // Passes true with the "liveback_show_question" tag; the out-of-window and
                        // seek paths make the same call with false and an empty tag.
                        mNbcourseWareBll.doNbExperiment(currentQuestion, true, "liveback_show_question");
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void initNbCourseBll() {
        if (mNbcourseWareBll == null) {
            // Third argument is true here, whereas the live driver passes false.
            mNbcourseWareBll = new NbCourseWareBll(this, mILiveRoomProvider, true);
        }


    }

    @Override
    public void onDestroy() {
        // Only the reference is dropped; no close or hide call is made on the old bll.
        mNbcourseWareBll = null;
    }


    @Override
    public void onMessage(String type, String message) {
        switch (type) {
            case "108":
                JSONObject object;
                try {
                    object = new JSONObject(message);
                    long beginTime = object.optLong("beginTime");
                    long endTime = object.optLong("endTime");
                    // The playback position is divided by 1000 so it can be compared with
                    // beginTime/endTime, and integer division truncates. Example with beginTime
                    // 100 and endTime 160: a position of 130500 gives 130, so the question is
                    // shown; a position of 160000 gives 160, which is not below 160, so the
                    // question is hidden.
                    long playTime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
                    // The window is half-open, [beginTime, endTime).
                    if ((playTime >= beginTime) && (playTime < endTime)) {

                        showQuestion(message);
                    } else if (playTime < beginTime || playTime >= endTime) {

                        // Hiding needs a bll that was created by an earlier show, and it passes
                        // whatever currentQuestion holds.
                        if (mNbcourseWareBll != null) {
                            mNbcourseWareBll.doNbExperiment(currentQuestion, false, "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;

            case "mode": {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // Only a mode that differs from the stored old mode triggers a close; the same
                    // mode repeated is ignored.
                    if (!TextUtils.equals(mILiveRoomProvider.getDataStorage().getRoomData().getOldMode(), jsonObject.optString("mode"))) {
                        if (mNbcourseWareBll != null) {
                            LiveMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again inside the task because onDestroy may null the
                                    // field between posting and running.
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
            }
            break;

        }

    }

    @Override
    public void onSeekRangeOut() {
        // Hides the current question first, then releases the bll through onDestroy, so a later
        // show creates a new one.
        super.onSeekRangeOut();
        if (mNbcourseWareBll != null) {
            mNbcourseWareBll.doNbExperiment(currentQuestion, false, "");

        }

        onDestroy();
    }
}
