/*
 * Drives the older role-play question flow on top of RolePlayDrive. It lazily builds an HTTP
 * manager, a response parser and a request entity, and wires them into a task repository obtained
 * from RolePlayTaskRepository.getInstance. It then fetches the question, parses it and passes it
 * on to onPullQuestionSuccess. Answer submission goes through the same repository: on success it
 * stores the returned entity and shows the gold reward view, and if the teacher has closed the
 * question it closes the page two seconds later. Both requests send "1" or "0" from mIsNewArts,
 * which only the long constructor sets. The entity's result flag stops a second submission while
 * one is in flight.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay;

import android.app.Activity;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.GoldEnergyToastView;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.RolePlayBackDrive;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.RolePlayDrive;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.RoleplayAssessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.ITaskDataSource;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.RolePlayTaskRepository;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.log.RolePlayLog;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.data.OldRolePlayInfoRemoteDataSource;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.http.OldLiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.http.OldRolePlayerHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONObject;

/**
 * 老的角色扮演
 */
public class OldRolePlayDrive extends RolePlayDrive{


    /**
     * Created lazily by createRolePlayerHttpResponseParser. It is handed to the remote data source
     * and also parses the fetched question in getQuestionInfoSuccessHandle.
     */
    OldRolePlayerHttpResponseParser businessRolePlayerResponseParser;
    /**
     * Built from liveHttpAction on first need and passed into the remote data source behind the
     * task repository.
     */
    OldLiveBusinessRolePlayerHttpManager rolePlayerHttpManager;

    /**
     * 是否为新艺术
     */
    boolean mIsNewArts;

    /**
     * Stores isNewArts, which picks the "1" or "0" flag sent with both the fetch and the submit
     * request.
     */
    public OldRolePlayDrive(Activity context, LiveBll2 liveBll, int liveType,LiveHttpAction liveHttpAction, LiveViewAction liveViewAction,
                            boolean isNewArts, RolePlayBackDrive.ViewListener viewListener) {
        super(context,liveBll,liveType,liveHttpAction,liveViewAction,viewListener);
        this.mIsNewArts = isNewArts;
    }

    /**
     * Leaves mIsNewArts at its default false, so this drive always sends "0".
     */
    public OldRolePlayDrive(Activity context, LiveBll2 liveBll) {
        super(context,liveBll);

    }

    @Override
    protected void requestTestInfos() {
        // Start of the fetch; the elapsed milliseconds are logged by roleplayReceive when data
        // arrives.
        final long requestTime = System.currentTimeMillis();
        // The repository exists only after createTaskRepositoryAndRegiesterIfNull has run; before
        // that, no request is made and the call is only logged.
        if (taskRepository != null) {
            Loger.i("RolePlayerPagerThree", "请求拉题接口");
            // The question arrives through getTestDataSuccess as a raw response; getDataSuccess is
            // left empty for this fetch.
            taskRepository.getTaskDataAsyn(mIsNewArts ? "1" : "0", requesEntity, new ITaskDataSource.CallBackLoad<RolePlayerEntity>() {
                @Override
                public void getTestDataSuccess(Object responseEntity) {
                    RoleplayAssessLog.roleplayReceive(mContext, 1, interactionId, String.valueOf(System.currentTimeMillis() - requestTime), false);
                    // Assumes the data source hands back a ResponseEntity wrapping a JSONObject;
                    // any other type fails the casts.
                    JSONObject jsonObject = (JSONObject) ((ResponseEntity) responseEntity).getJsonObject();
                    getQuestionInfoSuccessHandle(jsonObject);
                }

                @Override
                public void getDataSuccess(RolePlayerEntity rolePlayerEntity) {

                }

                @Override
                public void getDataFail() {
                    // A failed fetch cannot be retried from here: the user sees a toast and the
                    // page is closed.
                    XesToast.makeText(mContext, mContext.getString(R.string.fetch_roleplay_test_failure),
                            0).show();
                    Loger.i("RolePlayerPagerThree", "拉题失败，请退出重试");
                    closeCurPage();
                }

                @Override
                public void pmDataError() {
                    XesToast.makeText(mContext, mContext.getString(R.string.fetch_roleplay_test_failure),
                            0).show();
                    Loger.i("RolePlayerPagerThree", "getTaskDataAsyn拉题出现错误，请退出重试");
                    closeCurPage();
                }
            });
        } else {
            Loger.i("RolePlayerPagerThree", "taskRepository != null :" + (taskRepository != null));
        }
    }

    @Override
    public void getQuestionInfoSuccessHandle(JSONObject jsonObject) {
        // In test mode this only warns that the recognizer is not ready; processing continues.
        if (!isPrepareSuccess && getTest()) {
            XesToastUtils.showToast("识别库未初始化完成");
        }
        // The response may arrive after the question was closed or the request entity was cleared,
        // and in that case it is dropped.
        if (isCloseTest || requesEntity == null) {
            logger.w("题目已经关闭，此时拉题接口返回了,requestEntity==null" + (requesEntity == null));
            return;
        }
        // Makes sure the parser exists even when this method is reached without going through
        // createTaskRepositoryAndRegiesterIfNull.
        createRolePlayerHttpResponseParser();
        rolePlayerEntity = businessRolePlayerResponseParser.parserNewRolePlayGroupAndTestInfos(mIsNewArts, jsonObject);
        // A response that cannot be parsed is treated like a failed fetch: toast, then close the
        // page.
        if (rolePlayerEntity == null) {
            XesToast.makeText(mContext, mContext.getString(R.string.fetch_roleplay_test_failure),
                    0).show();
            if (getTest()) {
                Loger.i("RolePlayerPagerThree", "拉题接口失败(rolePlayerEntity == null");
            }
            closeCurPage();
            return;
        } else {
            rolePlayerEntity.setIsLive(1);
            // Used only for the test-mode toast below.
            boolean groupsEntityLostr = (groupsEntity == null);
            if (getTest()) {
                XesToast.makeText(mContext, "拉题成功" + groupsEntityLostr,
                        0).show();
                Loger.i("RolePlayerPagerThree", "拉题成功" + "mRolePlayerPager == null" + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            }

        }

        // A questionResultEvent exists only after an earlier successful submit in this drive, so
        // the loading log is written only then.
        if (questionResultEvent != null) {
            RoleplayAssessLog.loading(mContext, interactionId);
        }
        onPullQuestionSuccess(true);

    }

    @Override
    protected synchronized void createTaskRepositoryAndRegiesterIfNull() {
        createRolePlayerHttpManagerIfNull();
        createRolePlayerHttpResponseParser();
        createRequestEntity();

        if (taskRepository == null) {
            taskRepository = RolePlayTaskRepository.getInstance(mContext, OldRolePlayInfoRemoteDataSource.getInstance(
                    mContext,
                    rolePlayerHttpManager,
                    businessRolePlayerResponseParser), null);
        }
        if (questionJsonObj != null) {
            Loger.i("RolePlayerPagerThree","准备进入acceptOpenPager createTaskRepositoryAndRegiesterIfNull");
            acceptOpenPager(questionJsonObj, "");

        }


    }

    @Override
    protected void createRolePlayerHttpManagerIfNull() {
        if (rolePlayerHttpManager == null) {
            rolePlayerHttpManager = new OldLiveBusinessRolePlayerHttpManager(liveHttpAction);
        }
    }

    @Override
    protected void createRolePlayerHttpResponseParser() {
        // Later calls keep the parser that already exists.
        if (businessRolePlayerResponseParser == null) {
            synchronized (this) {
                businessRolePlayerResponseParser = new OldRolePlayerHttpResponseParser();
            }
        }
    }


    @Override
    public void requestNewArtsResult() {
        Loger.i("RolePlayerPagerThree", "isCloseTest = " + isCloseTest);
        // Skips the submit when there is no entity, when a submit is still in flight (isResult
        // true) or when the result was already shown. If the teacher has closed the question, the
        // page closes anyway.
        if (rolePlayerEntity == null || rolePlayerEntity.isResult() || rolePlayerEntity.isShowedResultPager()) {
            Loger.e("RolePlayerPagerThree", "已经作答过或者正在提交 isCloseTest = " + isCloseTest);
            if (isCloseTest) {
                closeCurPage();
            }
            return;
        }
        RolePlayLog.sno6(getLiveAndBackDebug(), rolePlayerEntity, mContext);
        // Whole seconds since startTime, truncated by long division; for example, 45,300 ms gives
        // 45.
        requesEntity.setAnswerTimeDuration((System.currentTimeMillis() - startTime) / 1000);
        // Set before the async call so that repeat calls hit the guard above; each failure
        // callback clears it again.
        rolePlayerEntity.setResult(true);
        taskRepository.getResultDataAsyn(mIsNewArts ? "1" : "0", rolePlayerEntity, requesEntity, new ITaskDataSource.CallBackLoad<RolePlayerEntity>() {
            @Override
            public void getTestDataSuccess(Object responseEntity) {

            }

            @Override
            public void getDataSuccess(final RolePlayerEntity rolePlayerEntity) {
                Loger.i("RolePlayerPagerThree", "提交成功 isCloseTest = " + isCloseTest);
                // This parameter hides the field. Flags set here apply to the returned entity,
                // which replaces the field below.
                rolePlayerEntity.setResult(false);
                rolePlayerEntity.setShowedResultPager(true);
                questionResultEvent = new QuestionResultEvent();
                questionResultEvent.setInteractionId(interactionId);
                questionResultEvent.setNoticeType(117);
                if (rolePlayerEntity != null) {
                    upDateAchiveInfo(rolePlayerEntity);
                    RoleplayAssessLog.receive(mContext, requesEntity.getInteractionId());
                    // With showedResultPager now true on the stored entity, later submit calls are
                    // rejected by the guard.
                    OldRolePlayDrive.this.rolePlayerEntity = rolePlayerEntity;
                    goldNum = rolePlayerEntity.getGoldCount();
                    Loger.i("RolePlayerPagerThree", "金币数量为:" + goldNum);
                    rolePlayerEntity.setIsLive(1);
                    boolean newArts = mGetInfo.getIsArts() == 1;
                    // Stops the recording UI: hides the wave view, restores list scrolling and
                    // leaves the channel before the reward shows.
                    if (mRolePlayerPager != null) {
                        Loger.i("RolePlayerPagerThree", "恢复列表滑动");
                        mRolePlayerPager.setWaveViewGone();
                        mRolePlayerPager.recoverScroll();
                        mRolePlayerPager.leaveChannel();
                        cancelDZ();
                    }
                    final GoldEnergyToastView goldEnergyToastView = new GoldEnergyToastView(
                            mContext,
                            liveViewAction,
                            mGetInfo,
                            true, 0);

                    JSONObject jsonObject = (JSONObject) rolePlayerEntity.getResponseEntity().getJsonObject();
                    // Without end-page JSON the method returns here. No gold view is shown, and
                    // the page is not closed even if isCloseTest is set.
                    if (jsonObject == null) {
                        showToast("服务端返回结束页数据是空");
                        return;
                    }

                    goldEnergyToastView.createGoldToastView(jsonObject, false, newArts, false);
                    // When the teacher has closed the question, the reward stays on screen for
                    // 2000 ms, then the view and the page are removed together. Otherwise the view
                    // removes itself after its own delay.
                    if (isCloseTest) {
                        Loger.i("RolePlayerPagerThree", "老师强制收题");
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goldEnergyToastView.removeGoldEnergyToastViewNow();
                                closeCurPage();
                            }
                        }, 2000);
                    } else {
                        goldEnergyToastView.removeCurrentResultShowDelayForSafe();
                    }
                }
            }

            @Override
            public void getDataFail() {
                // Clearing the in-flight flag without setting showedResultPager lets a later call
                // submit again.
                if (rolePlayerEntity != null) {
                    rolePlayerEntity.setResult(false);
                }
                if (mRolePlayerPager != null) {
                    Loger.i("RolePlayerPagerThree", "恢复列表滑动");
                    mRolePlayerPager.setWaveViewGone();
                    mRolePlayerPager.recoverScroll();
                    mRolePlayerPager.leaveChannel();
                    cancelDZ();
                }

                Loger.i("RolePlayerPagerThree", "提交失败");
            }

            @Override
            public void pmDataError() {
                Loger.i("RolePlayerPagerThree", "老师强制收题 pmDataError: " + isCloseTest);
                // Unlike getDataFail, this also marks the result as shown, so the guard rejects
                // any later submit.
                if (rolePlayerEntity != null) {
                    rolePlayerEntity.setResult(false);
                    rolePlayerEntity.setShowedResultPager(true);
                }
                if (mRolePlayerPager != null) {
                    Loger.i("RolePlayerPagerThree", "恢复列表滑动");
                    mRolePlayerPager.setWaveViewGone();
                    mRolePlayerPager.recoverScroll();
                    mRolePlayerPager.leaveChannel();
                    cancelDZ();
                }

                // The page is closed only when the teacher has already closed the question;
                // otherwise the user stays on it.
                if (isCloseTest) {
                    Loger.i("RolePlayerPagerThree", "老师强制收题");
                    closeCurPage();
                }
                Loger.i("RolePlayerPagerThree", "提交失败");
            }
        });
    }

}
