/*
 * Drives the live vote panel from two feeds, IRC notices and topic snapshots, each carrying a
 * VoteArray that opens or closes a vote. Both feeds are filtered by training mode, where an "f"
 * prefix on the sender or on "from" must match training mode. Panel work is then posted to run
 * later, and showChoice builds one LiveVoteBll per interaction id while skipping repeats of the id
 * already shown. Other notice types update the answer bars or add one thumbs-up per interaction.
 * mInteractId is cleared on mode switches, so a vote is shown again in the new mode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.LiveVoteBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.VoteLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity.VoteArray;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.TeacherPubFalseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票控制层
 */
public class LiveVoteIrcDriver extends LiveBaseBll implements NoticeAction, TopicAction {
    public static final String TAG = "LiveVote";
    /**
     * Id of the vote panel now on screen. showChoice compares against it to skip repeats, and mode
     * changes null it.
     */
    String mInteractId;
    private LiveVoteBll mLiveVoteBll;
    /**
     * Latest pub flag from a notice or topic. Answer-progress notices are dropped while it is
     * false.
     */
    private boolean pub;
    /**
     * Training mode seen on the last notice or topic. It is compared against the current mode to
     * detect a switch.
     */
    private boolean isModeTraning = false;
    /**
     * Set once a thumbs-up has been shown for currentInteractId. It is reset when a different
     * interaction arrives.
     */
    private boolean isThumbs = false;
    /**
     * Captured from an open notice and read when a later close notice builds TeacherPubFalseEvent:
     * true gives type 1, false gives type 2.
     */
    private boolean hascorrect;
    private String currentInteractId = "";
    private BaseLiveMediaControllerBottom baseLiveMediaControllerBottom;
    private static final String TOPIC_KEY_WORD_T = "vote";

    private static final String TOPIC_KEY_WORD_F = "vote_f";

    public LiveVoteIrcDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        mLogtf = new LogToFile(context, TAG);
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        // Fetched once here and handed to every panel showChoice builds, so onCreate must run
        // before the first vote.
        baseLiveMediaControllerBottom = getInstance(BaseLiveMediaControllerBottom.class);
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{108, 10108, 128, 126};
    }

    @Override
    public void onNotice(String sourceNick, String target, final JSONObject data, int type) {
        switch (type) {
            case 108:
                mLogtf.d("onNotice type=" + type + ",sourceNick=" + sourceNick + ",data=" + data);
                String from = data.optString("from");
                // Sender filter: in training mode only a from value starting with "f" passes, and
                // outside it only one not starting with "f". With no from, the notice is accepted
                // only outside training mode. Example: in training mode "f12" passes and "t12"
                // returns.
                if (!TextUtils.isEmpty(from)) {
                    //不匹配
                    if ((isInTraningMode() && !from.startsWith("f")) || (!isInTraningMode() && from.startsWith("f"))) {
                        return;
                    }
                } else {
                    if (isInTraningMode()) {
                        return;
                    }
                }
                // On a mode switch the shown id is cleared, so showChoice builds a panel even for
                // an interaction id it already saw in the other mode.
                if (isModeTraning != isInTraningMode()) {
                    isModeTraning = isInTraningMode();
                    mInteractId = null;
                }
                isModeTraning = isInTraningMode();
                Gson gson = new Gson();
                final VoteArray voteArray = gson.fromJson(data.toString(), VoteArray.class);
                if (null != voteArray) {
                    pub = voteArray.isPub();
                    // pub is written now so the 126 path sees it at once, and the runnable gets a
                    // final copy that later notices cannot change.
                    final boolean isPub = pub;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (isPub) {
                                BusinessUtil.setScaleEnable(mContext, false);
                                ForceCloseContributePageEvent event =new ForceCloseContributePageEvent();
                                event.setNoticeType(108);
                                EventBus.getDefault().post(event);
                                VoteLog.start(mContext, voteArray.getInteractId(), "notice");
                                showChoice(voteArray);
                                hascorrect = data.optBoolean("hascorrect");
                            } else {
                                BusinessUtil.setScaleEnable(mContext, true);
                                if (mLiveVoteBll != null) {
                                    mLiveVoteBll.closeChoices(false);
                                }
                                // The end record is logged under the id of the panel last opened.
                                // That id may be null after a mode change, in which case nothing
                                // is logged.
                                if (mInteractId != null) {
                                    VoteLog.end(mContext, mInteractId);
                                }
                                TeacherPubFalseEvent event =new TeacherPubFalseEvent();
                                event.setData(data);
                                event.setPluginId(5);
                                event.setType(hascorrect ? 1 : 2);
                                EventBus.getDefault().post(event);
                            }
                        }
                    });
                }

                break;

            case 128:
            case 10108:
                showThumbUp(data);
                break;
            case 126:
                // Answer-progress updates apply only while a panel exists and the vote is
                // published.
                if (mLiveVoteBll == null || !pub) {
                    return;
                }
                try {
                    // getJSONObject throws when optionsAnswer is missing, and the catch below then
                    // skips the update.
                    final JSONObject object = data.getJSONObject("optionsAnswer");
                    if (!TextUtils.isEmpty(sourceNick)) {
                        // Same training filter as the 108 path, applied to sourceNick. An empty
                        // sender is not filtered.
                        if ((sourceNick.startsWith("f") && !isInTraningMode())
                                || (!sourceNick.startsWith("f") && isInTraningMode())) {
                            /**加问题过滤*/
                            return;
                        }
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Rechecked inside the runnable because a posted mode change or
                            // destroy may have nulled the panel in between.
                            if (null != mLiveVoteBll) {
                                mLiveVoteBll.updateBarProgess(object);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void showThumbUp(JSONObject data) {
        if (!isNoNeedThumbs(data)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mLiveVoteBll != null) {
                        mLiveVoteBll.showThumbUp();
                    }
                    isThumbs = true;
                }
            });
            // The praise record is logged on the calling thread right away, while the thumbs-up
            // itself is drawn later by the posted runnable.
            if (mInteractId != null) {
                VoteLog.praise(mContext, mInteractId);
            }
        }
    }

    /**
     * Returns true when no thumbs-up should be shown: there is no panel, the same interaction was
     * already thumbed, or statistics are not displayed. Example: a first notice for id "a" sets
     * currentInteractId to "a" and clears isThumbs, so the result is !displayStatic. A second "a"
     * that arrives after the thumb was drawn returns true.
     */
    private boolean isNoNeedThumbs(JSONObject data) {
        if (mLiveVoteBll == null) {
            return true;
        }
        boolean displayStatic = mLiveVoteBll.isDisplayStatics();
        Gson gson = new Gson();
        VoteArray voteArray = gson.fromJson(data.toString(), VoteArray.class);
        boolean isCurrentInteract = false;
        if (voteArray != null && currentInteractId != null && currentInteractId.equals(voteArray.getInteractId())) {
            //是一个问题
            isCurrentInteract = true;
        } else {
            isThumbs = false;
        }
        // The id is recorded even when the result is true, so the next notice compares against
        // this one.
        if (voteArray != null) {
            currentInteractId = voteArray.getInteractId();
        }
        //是一个问题且点过赞
        if (isCurrentInteract && isThumbs) {
            //不需要再加赞
            return true;
        }

        return !displayStatic;
    }

    @Override
    public void onDestroy() {
        if (mLiveVoteBll != null) {
            mLiveVoteBll.onDestroy();
            mLiveVoteBll = null;
        }
        super.onDestroy();
    }

    /**
     * Runs on every mode-change callback, even when the modes are equal. The destroyed instance
     * and the shown id are cleared, so the next vote builds a new panel.
     */
    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        mLogtf.d("onModeChange oldMode=" + oldMode + ",mode=" + mode);
        if (mLiveVoteBll != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mLiveVoteBll != null) {
                        mLiveVoteBll.onDestroy();
                        mLiveVoteBll = null;
                        mInteractId = null;
                    }
                }
            });
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isMsg) {
        try {
            // Topic data holds the vote under "vote", or under "vote_f" in training mode, so each
            // mode reads only its own entry.
            String topic_key = TOPIC_KEY_WORD_T;
            if (isInTraningMode()) {
                topic_key = TOPIC_KEY_WORD_F;
            }
            if (isModeTraning != isInTraningMode()) {
                isModeTraning = isInTraningMode();
                //重置投票id
                mInteractId = null;
            }
            isModeTraning = isInTraningMode();
            if (!data.has(topic_key)) {
                return;
            }

            final JSONObject jsonObject = data.optJSONObject(topic_key);
            if (jsonObject != null) {
                Gson gson = new Gson();
                final VoteArray voteArray = gson.fromJson(jsonObject.toString(), VoteArray.class);
                if (null != voteArray) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Here pub is set inside the posted runnable, unlike the notice path,
                            // which sets it before posting and hands the runnable a copy.
                            pub = voteArray.isPub();
                            if (pub) {
                                BusinessUtil.setScaleEnable(mContext, false);
                                VoteLog.start(mContext, voteArray.getInteractId(), "topic");
                                showChoice(voteArray);
                            } else {
                                // Closing through a topic logs no VoteLog end and posts no event,
                                // unlike the notice path.
                                if (mLiveVoteBll != null) {
                                    mLiveVoteBll.closeChoices(false);
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same id as the shown panel returns early. A different id first closes the old panel with
     * closeChoices(true), then a new LiveVoteBll replaces it. Example: with "a" shown, an arriving
     * "a" does nothing, while "b" closes "a" and shows "b".
     */
    private void showChoice(VoteArray voteEntity) {
        if (mInteractId != null) {
            if (mInteractId.equals(voteEntity.getInteractId())) {
                return;
            } else {
                if (this.mLiveVoteBll != null) {
                    this.mLiveVoteBll.closeChoices(true);
                }
            }
        }
        mInteractId = voteEntity.getInteractId();
        this.mLiveVoteBll = new LiveVoteBll(mContext, liveViewAction, mGetInfo, mLiveBll.getLiveHttpAction(), contextLiveAndBackDebug, false);
        mLiveVoteBll.setBaseLiveMediaControllerBottom(baseLiveMediaControllerBottom);
        mLiveVoteBll.showChoices(voteEntity);
    }
}
