/*
 * Sends the same game requests as GroupClassGameHttpManager, but every method is overridden to
 * post to a fixed GroupClassGameHttpConfig URL and never reads a URL from the LiveGetInfo
 * properties. The send style (sendJsonPost for a post entity, sendJsonPostDefault for params)
 * matches the base class, except for submitGame. Callers choose between the two classes when they
 * build a manager, and the rest of their code does not change.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGamePostEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class OldGroupClassGameHttpManager extends GroupClassGameHttpManager {

    /**
     * liveGetInfo is still passed up because the base constructor requires it.
     */
    public OldGroupClassGameHttpManager(LiveHttpAction liveHttpAction, LiveGetInfo liveGetInfo) {
        super(liveHttpAction, liveGetInfo);
    }

    /**
     * 获取课件页
     */
    @Override
    public void getCourseWarePage(GroupClassGamePostEntity groupClassGamePostEntity, HttpCallBack callBack) {
        // The same fixed URL as the base class, but without the base's property read.
        mLiveHttpAction.sendJsonPost(GroupClassGameHttpConfig.LIVE_HTTP_COURSEWARE_PAGE_GET, groupClassGamePostEntity, callBack);
    }

    /**
     * 关闭游戏
     */
    @Override
    public void stop(HttpRequestParams requestParams, HttpCallBack callBack) {
        // A fixed stop URL, where the base reads "puzzleStopUrl" from properties.
        mLiveHttpAction.sendJsonPostDefault(GroupClassGameHttpConfig.LIVE_HTTP_GAME_STOP, requestParams, callBack);
    }

    /**
     * 获取答案
     */
    @Override
    public void getReplayResult(GroupClassGamePostEntity groupClassGamePostEntity, HttpCallBack callBack) {
        // Identical to the base class method.
        mLiveHttpAction.sendJsonPost(GroupClassGameHttpConfig.LIVE_HTTP_GAME_GET_REPLAY_RESULT, groupClassGamePostEntity, callBack);
    }


    /**
     * 获取炮台抢答场景
     */
    @Override
    public void getStuScene(GroupClassGamePostEntity groupClassGamePostEntity, HttpCallBack callBack) {
        // Identical to the base class method.
        mLiveHttpAction.sendJsonPost(GroupClassGameHttpConfig.LIVE_HTTP_GAME_GET_STU_SCENE, groupClassGamePostEntity, callBack);
    }

    /**
     * 获取答巩结果
     */
    @Override
    public void getSingleResult(HttpRequestParams groupClassGamePostEntity, HttpCallBack callBack) {
        // A fixed URL, where the base reads "puzzleGetSingleResultUrl".
        mLiveHttpAction.sendJsonPostDefault(GroupClassGameHttpConfig.LIVE_HTTP_GAME_GET_SINGLE_RESULT, groupClassGamePostEntity, callBack);
    }

    /**
     * 大炮广播
     */
    @Override
    public void cannonHit(HttpRequestParams groupClassGamePostEntity, HttpCallBack callBack) {
        // A fixed URL, where the base reads "puzzleCannonHitUrl".
        mLiveHttpAction.sendJsonPostDefault(GroupClassGameHttpConfig.LIVE_HTTP_GAME_CANNON_HIT, groupClassGamePostEntity, callBack);
    }

    /**
     * 获取大炮
     */
    @Override
    public void getCannonScene(HttpRequestParams groupClassGamePostEntity, HttpCallBack callBack) {

        // A fixed URL, where the base reads "puzzleGetCannonSceneUrl".
        mLiveHttpAction.sendJsonPostDefault(GroupClassGameHttpConfig.LIVE_HTTP_GAME_GET_CANNON_SCENE, groupClassGamePostEntity, callBack);
    }

    /**
     * 大炮结果
     */
    @Override
    public void getCannonResult(HttpRequestParams groupClassGamePostEntity, HttpCallBack callBack) {

        // A fixed URL, where the base reads "puzzleGetCannonResultUrl".
        mLiveHttpAction.sendJsonPostDefault(GroupClassGameHttpConfig.LIVE_HTTP_GAME_GET_CANNON_RESULT, groupClassGamePostEntity, callBack);
    }

    /**
     * 答巩广播
     */
    @Override
    public void grabHit(HttpRequestParams groupClassGamePostEntity, HttpCallBack callBack) {

        // The same LIVE_HTTP_GAME_GRAB_HIT URL that the base class posts to.
        mLiveHttpAction.sendJsonPostDefault(GroupClassGameHttpConfig.LIVE_HTTP_GAME_GRAB_HIT, groupClassGamePostEntity, callBack);
    }

    /**
     * 答巩场景
     */
    @Override
    public void getGrabScene(HttpRequestParams groupClassGamePostEntity, HttpCallBack callBack) {
        // A fixed URL, where the base reads "puzzleGetGrabSceneUrl".
        mLiveHttpAction.sendJsonPostDefault(GroupClassGameHttpConfig.LIVE_HTTP_GAME_GET_GRAB_SCENE, groupClassGamePostEntity, callBack);
    }

    /**
     * 答巩结果
     */
    @Override
    public void getGrabResult(HttpRequestParams groupClassGamePostEntity, HttpCallBack callBack) {
        // A fixed URL, where the base reads "puzzleGetGrabResultUrl".
        mLiveHttpAction.sendJsonPostDefault(GroupClassGameHttpConfig.LIVE_HTTP_GAME_GET_GRAB_RESULT, groupClassGamePostEntity, callBack);

    }

    /**
     * 提交游戏
     */
    @Override
    public void submitGame(HttpRequestParams groupClassGamePostEntity, HttpCallBack callBack) {
        // Unlike the base, this goes through sendPostDefault, the call GroupClassReportHttpManager
        // uses for body params, instead of sendJsonPostDefault.
        mLiveHttpAction.sendPostDefault(GroupClassGameHttpConfig.LIVE_HTTP_GAME_SUBMIT, groupClassGamePostEntity, callBack);
    }
}
