/*
 * Sends the group-class game requests, which follow two patterns. Some methods post a
 * GroupClassGamePostEntity with sendJsonPost to a fixed URL from GroupClassGameHttpConfig. Others
 * post HttpRequestParams with sendJsonPostDefault to a URL read from mGetInfo.getProperties(200,
 * key) at the moment of the call. OldGroupClassGameHttpManager extends this class and overrides
 * every method with fixed config URLs, so the instance a caller builds decides where each request
 * goes.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGamePostEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class GroupClassGameHttpManager {

    /**
     * Protected so that the subclass can send through the same action.
     */
    protected final LiveHttpAction mLiveHttpAction;
    /**
     * Supplies the per-call URLs, which are looked up on each request rather than cached here.
     */
    protected final LiveGetInfo mGetInfo;

    public GroupClassGameHttpManager(LiveHttpAction liveHttpAction, LiveGetInfo liveGetInfo) {
        mLiveHttpAction = liveHttpAction;
        mGetInfo = liveGetInfo;
    }

    /**
     * 获取课件页
     */
    public void getCourseWarePage(GroupClassGamePostEntity groupClassGamePostEntity, HttpCallBack callBack) {
        mGetInfo.getProperties(200,"coursewareGet");
        // The URL is the fixed config constant, and the entity is posted as JSON.
        mLiveHttpAction.sendJsonPost(GroupClassGameHttpConfig.LIVE_HTTP_COURSEWARE_PAGE_GET, groupClassGamePostEntity, callBack);
    }

    /**
     * 关闭游戏
     */
    public void stop(HttpRequestParams requestParams, HttpCallBack callBack) {
        // The stop URL comes from the property "puzzleStopUrl" each time it is called.
        String puzzleStopUrl =mGetInfo.getProperties(200,"puzzleStopUrl");
        mLiveHttpAction.sendJsonPostDefault(puzzleStopUrl, requestParams, callBack);
    }

    /**
     * 获取答案
     */
    public void getReplayResult(GroupClassGamePostEntity groupClassGamePostEntity, HttpCallBack callBack) {
        // Uses a fixed config URL with no property lookup; the subclass sends this request the
        // same way.
        mLiveHttpAction.sendJsonPost(GroupClassGameHttpConfig.LIVE_HTTP_GAME_GET_REPLAY_RESULT, groupClassGamePostEntity, callBack);
    }


    /**
     * 获取炮台抢答场景
     */
    public void getStuScene(GroupClassGamePostEntity groupClassGamePostEntity, HttpCallBack callBack) {
        // Also uses a fixed config URL; only the methods that take HttpRequestParams read their
        // URL from properties, apart from grabHit.
        mLiveHttpAction.sendJsonPost(GroupClassGameHttpConfig.LIVE_HTTP_GAME_GET_STU_SCENE, groupClassGamePostEntity, callBack);
    }

    /**
     * 获取答巩结果
     */
    public void getSingleResult(HttpRequestParams groupClassGamePostEntity, HttpCallBack callBack) {
        // The URL comes from the property "puzzleGetSingleResultUrl".
        String puzzleGetSingleResultUrl =mGetInfo.getProperties(200,"puzzleGetSingleResultUrl");
        mLiveHttpAction.sendJsonPostDefault(puzzleGetSingleResultUrl, groupClassGamePostEntity, callBack);
    }

    /**
     * 大炮广播
     */
    public void cannonHit(HttpRequestParams groupClassGamePostEntity, HttpCallBack callBack) {
        // The URL comes from the property "puzzleCannonHitUrl".
        String puzzleCannonHitUrl =mGetInfo.getProperties(200,"puzzleCannonHitUrl");
        mLiveHttpAction.sendJsonPostDefault(puzzleCannonHitUrl, groupClassGamePostEntity, callBack);
    }

    /**
     * 获取大炮
     */
    public void getCannonScene(HttpRequestParams groupClassGamePostEntity, HttpCallBack callBack) {
        // The URL comes from the property "puzzleGetCannonSceneUrl".
        String puzzleGetCannonSceneUrl =mGetInfo.getProperties(200,"puzzleGetCannonSceneUrl");
        mLiveHttpAction.sendJsonPostDefault(puzzleGetCannonSceneUrl, groupClassGamePostEntity, callBack);
    }

    /**
     * 大炮结果
     */
    public void getCannonResult(HttpRequestParams groupClassGamePostEntity, HttpCallBack callBack) {
        // The URL comes from the property "puzzleGetCannonResultUrl".
        String puzzleGetCannonResultUrl =mGetInfo.getProperties(200,"puzzleGetCannonResultUrl");
        mLiveHttpAction.sendJsonPostDefault(puzzleGetCannonResultUrl, groupClassGamePostEntity, callBack);
    }

    /**
     * 答巩广播
     */
    public void grabHit(HttpRequestParams groupClassGamePostEntity, HttpCallBack callBack) {
        mGetInfo.getProperties(200,"puzzleGetCannonSceneUrl");
        // The request goes to the fixed LIVE_HTTP_GAME_GRAB_HIT URL, the same one the subclass
        // uses.
        mLiveHttpAction.sendJsonPostDefault(GroupClassGameHttpConfig.LIVE_HTTP_GAME_GRAB_HIT, groupClassGamePostEntity, callBack);
    }

    /**
     * 答巩场景
     */
    public void getGrabScene(HttpRequestParams groupClassGamePostEntity, HttpCallBack callBack) {
        // The URL comes from the property "puzzleGetGrabSceneUrl".
        String puzzleGetGrabSceneUrl =mGetInfo.getProperties(200,"puzzleGetGrabSceneUrl");
        mLiveHttpAction.sendJsonPostDefault(puzzleGetGrabSceneUrl, groupClassGamePostEntity, callBack);
    }

    /**
     * 答巩结果
     */
    public void getGrabResult(HttpRequestParams groupClassGamePostEntity, HttpCallBack callBack) {
        // The URL comes from the property "puzzleGetGrabResultUrl".
        String puzzleGetGrabResultUrl =mGetInfo.getProperties(200,"puzzleGetGrabResultUrl");
        mLiveHttpAction.sendJsonPostDefault(puzzleGetGrabResultUrl, groupClassGamePostEntity, callBack);

    }

    /**
     *提交游戏
     */
    public void submitGame(HttpRequestParams groupClassGamePostEntity, HttpCallBack callBack) {
        // The URL comes from the property "puzzleSubmitPuzzleUrl"; this is posted as JSON, unlike
        // the subclass's submitGame.
        String puzzleSubmitPuzzleUrl =mGetInfo.getProperties(200,"puzzleSubmitPuzzleUrl");
        mLiveHttpAction.sendJsonPostDefault(puzzleSubmitPuzzleUrl, groupClassGamePostEntity, callBack);
    }
}
