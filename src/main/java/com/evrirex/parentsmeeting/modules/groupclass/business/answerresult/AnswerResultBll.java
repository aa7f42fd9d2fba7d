/*
 * Shows answer-result pages for a live class, driven by events from the default EventBus and by
 * room notices. An event that carries a group-class entity is shown as it is. Any other event's
 * JSON string is parsed into an AnswerResultEntity, and a full-screen pager is added at a fixed
 * view level. The last handled event is kept so that a repeated delivery is skipped. Notices 1104,
 * 1105 and 1145 clear that record, and 1105 or an "off" 1145 also remove the shown result view.
 * closeAnswerResult posts its own close event and records a flag that some of the notices reset.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.answerresult;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.AnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.event.AnswerResultCplShowEvent;
import com.evrirex.parentsmeeting.modules.livevideo.event.ArtsAnswerResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.stablelog.NewCourseLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题结果
 */
public class AnswerResultBll extends LiveBaseBll implements NoticeAction {

    /**
     * Entity built by the latest parse that did not fail. Each new parse of a non-group event
     * replaces it.
     */
    private AnswerResultEntity mAnswerReulst;//答题结果
    private boolean close = false;

    /**
     * Last non-group event taken for handling, compared with equals to skip a repeated delivery.
     * It is cleared by notices 1104, 1105 and 1145.
     */
    private ArtsAnswerResultEvent mArtsAnswerResultEvent;
    /**
     * Root of the most recently created pager, which the notice handlers remove from the screen.
     */
    private RelativeLayout mRlResult;

    private AnswerResultPager answerResultPager;
    /**
     * Set by closeAnswerResult and reset to false by notice 1104 and by an "on" 1145.
     */
    private boolean forceSumbmit;
    /**
     * Both constructors register with the default bus, so every instance must reach onDestroy to
     * be unregistered.
     */
    public AnswerResultBll(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        EventBus.getDefault().register(this);
    }

    public AnswerResultBll(Activity context, String liveId, int liveType) {
        super(context, liveId, liveType);
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread because the handler adds and removes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArtsAnswerResult(ArtsAnswerResultEvent event) {
        logger.d("[devuser] onArtsAnswerResult() : reulst = " + event.getDataStr());
      // This 1V2 branch has no duplicate check. Every such event adds a new pager, and the
      // previous one is removed and destroyed when answerResultPager is replaced.
      if (event.getGroupClassAnswerResultEntity() != null) {//展示1V2答题结果
            GroupClassAnswerResultEntity groupClassAnswerResultEntity = event.getGroupClassAnswerResultEntity();
            if (answerResultPager != null) {
                removeView(answerResultPager.getRootView());
                answerResultPager.onDestroy();
            }
            // The group-class entity goes to the pager directly, with no JSON parsing.
            answerResultPager = new AnswerResultPager(mContext, groupClassAnswerResultEntity);
            mRlResult = (RelativeLayout) answerResultPager.getRootView();
            addView(LiveVideoLevel.LEVEL_ENGLISH_1V2_RESULT_PAGER, answerResultPager.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The close callback only removes the view; the pager object is destroyed when it is
            // replaced or in onDestroy.
            answerResultPager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                @Override
                public void onClose(LiveBasePager basePager) {
                    removeView(basePager.getRootView());
                }
            });
        } else {
            // 同一事件只处理一次
            if (!event.equals(mArtsAnswerResultEvent)) {
                // The event is recorded before parsing, so a payload that fails to parse is also
                // skipped on redelivery until a notice clears the record.
                mArtsAnswerResultEvent = event;
                try {
                    JSONObject jsonObject = new JSONObject(event.getDataStr());
                    // optInt gives 0 for a missing stat, so such a payload takes the else branch
                    // and only toasts a non-empty msg.
                    int stat = jsonObject.optInt("stat");
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (stat == 1 && data != null) {
                        mAnswerReulst = new AnswerResultEntity();
                        mAnswerReulst.setResultType(2);
                        mAnswerReulst.setInteractType(event.getInteractType());
                        // Without "total", the entity keeps only its result type and interact
                        // type, and "split" is never read because that check sits inside this
                        // block. The pager is still shown.
                        if (data.has("total")) {
                            JSONObject total = data.getJSONObject("total");
                            mAnswerReulst.setLiveId(total.optString("liveId"));
                            mAnswerReulst.setStuId(total.optString("stuId"));
                            mAnswerReulst.setVirtualId(total.optString("virtualId"));
                            mAnswerReulst.setTestCount(total.optInt("testCount"));
                            mAnswerReulst.setIsRight(total.optInt("isRight"));
                            mAnswerReulst.setGold(total.optInt("gold"));
                            mAnswerReulst.setEnergy(total.optInt("energy"));
                            // optDouble yields NaN when rightRate is missing.
                            mAnswerReulst.setRightRate(total.optDouble("rightRate"));
                            mAnswerReulst.setCreateTime(total.optLong("createTime"));
                            JSONArray testIds = total.optJSONArray("testIds");
                            // A missing or empty testIds array leaves the entity's id list unset.
                            if (testIds != null && testIds.length() > 0) {
                                List<String> idList = new ArrayList<>();
                                for (int i = 0; i < testIds.length(); i++) {
                                    // getString throws JSONException on a null element, which
                                    // sends the whole parse to the error toast.
                                    String tId = testIds.getString(i);
                                    idList.add(tId);
                                }
                                mAnswerReulst.setIdArray(idList);
                            }
                            int type = total.optInt("type");
                            mAnswerReulst.setType(type);

                            if (data.has("split")) {//每题答题情况
                                JSONArray jsonArray = data.getJSONArray("split");
                                List<AnswerResultEntity.Answer> answerList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    List<String> choiceList = new ArrayList<>();
                                    List<String> blackList = new ArrayList<>();
                                    List<String> rightList = new ArrayList<>();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    AnswerResultEntity.Answer answer = new AnswerResultEntity.Answer();
                                    answer.setLiveId(object.optString("liveId"));
                                    answer.setStuId(object.optString("stuId"));
                                    answer.setTestId(object.optString("testId"));
                                    answer.setTestSrc(object.optString("testSrc"));
                                    answer.setTestType(object.optInt("testType"));
                                    answer.setIsRight(object.optInt("isRight"));
                                    answer.setRightRate(object.optDouble("rightRate"));
                                    answer.setCreateTime(object.optLong("createTime"));

                                    JSONArray choice = object.optJSONArray("choice");
                                    // The null check is inside the loop condition, so a missing
                                    // "choice" gives an empty list rather than null. For example,
                                    // ["A","C"] becomes a list of two.
                                    for (int j = 0; choice != null && j < choice.length(); j++) {
                                        String choiceStr = choice.getString(j);
                                        choiceList.add(choiceStr);
                                    }
                                    answer.setChoiceList(choiceList);

                                    JSONArray blank = object.optJSONArray("blank");
                                    for (int j = 0; blank != null && j < blank.length(); j++) {
                                        String str = blank.getString(j);
                                        blackList.add(str);
                                    }
                                    answer.setBlankList(blackList);

                                    JSONArray rightAnswer = object.optJSONArray("rightAnswer");
                                    // Questions without a "rightAnswer" get an empty list, the
                                    // same as choice and blank.
                                    if (rightAnswer != null) {//不是所有的题都有数据
                                        for (int j = 0; j < rightAnswer.length(); j++) {
                                            String str = rightAnswer.getString(j);
                                            rightList.add(str);
                                        }
                                    }
                                    answer.setRightAnswers(rightList);

                                    answerList.add(answer);
                                }

                                mAnswerReulst.setAnswerList(answerList);
                            }

                            // Logging has its own try block, so a failure there is reported and
                            // does not stop the pager from showing.
                            try {
                                VideoQuestionLiveEntity detailInfo = event.getDetailInfo();
                                if (detailInfo != null) {
                                    NewCourseLog.sno8(contextLiveAndBackDebug, NewCourseLog.getNewCourseTestIdSec(detailInfo, 1), event.isIspreload(), 0L, detailInfo.isTUtor());
                                }
                            } catch (Exception e) {
                                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                            }
                        }
                    } else {
                        String msg = jsonObject.optString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            XesToastUtils.showToast(mContext, msg);
                        }
                        // Returning here shows no pager, while the event stays recorded as
                        // handled.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors are toasted and no pager is shown.
                    XesToastUtils.showToast(mContext, "答题结果数据解析失败");
                    return;
                }
                // Reached only after a successful parse with stat 1 and data present.
                answerResultPager = new AnswerResultPager(mContext, mAnswerReulst);
                mRlResult = (RelativeLayout) answerResultPager.getRootView();
                // Uses the same level and full-screen size as the group-class branch.
                addView(LiveVideoLevel.LEVEL_ENGLISH_1V2_RESULT_PAGER, answerResultPager.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                answerResultPager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                    @Override
                    public void onClose(LiveBasePager basePager) {
                        removeView(basePager.getRootView());
                    }
                });
            }
        }
    }

    @Override
    public void onLiveInited(LiveGetInfo liveGetInfo) {
        super.onLiveInited(liveGetInfo);
    }

    @Override
    public void onDestroy() {
        // Destroys the current pager but does not remove its view; unregistering stops any further
        // events.
        logger.d("onDestroy()");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(answerResultPager!=null){
            answerResultPager.onDestroy();
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        switch (type) {
            // Stop-question notice: clears the record, posts removal of the result view as a
            // runnable, then announces the stop with an event.
            case 1105:
                mArtsAnswerResultEvent = null;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The view is removed only when close is false and a pager root exists.
                        if (!close && mRlResult != null) {
                            removeView(mRlResult);
                        }
                    }
                });
                EventBus.getDefault().post(new AnswerResultCplShowEvent("ARTS_STOP_QUESTION"));
                break;
            case 1145:
                // A missing status counts as "off", which removes the view just like 1105 but
                // announces a courseware event instead.
                String cousewareSwitch = data.optString("status", "off");
                mArtsAnswerResultEvent = null;
                if ("off".equals(cousewareSwitch)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (!close && mRlResult != null) {
                                removeView(mRlResult);
                            }
                        }
                    });
                    EventBus.getDefault().post(new AnswerResultCplShowEvent("ARTS_H5_COURSEWARE"));
                } else if ("on".equals(cousewareSwitch)) {
                    forceSumbmit =false;
                }
                break;
            case 1104:
                // 1104 clears the record and the flag and leaves the view in place.
                mArtsAnswerResultEvent = null;
                forceSumbmit =false;
                break;
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Lists exactly the three codes handled in onNotice.
        return new int[]{1105, 1145, 1104};
    }

    /**
     * Replaces the inherited view action with the one supplied.
     */
    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    /**
     * Posts a close event and stores the flag; it neither removes the view nor clears the recorded
     * event.
     */
    public void closeAnswerResult(boolean forceSumbmit){
        EventBus.getDefault().post(new AnswerResultCplShowEvent("closeAnswerResult2"));
        this.forceSumbmit =forceSumbmit;
    }
}
