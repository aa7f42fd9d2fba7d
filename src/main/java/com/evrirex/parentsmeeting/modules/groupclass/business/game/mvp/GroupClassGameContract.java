/*
 * Defines the Presenter side of the group-class game MVP pair. getCoursewarePage takes no
 * callback. The other network methods post game events or fetch scenes and results, and each
 * reports back through the HttpCallBack the caller passes. cannonHit and grabHit both take a word
 * text, a figure number, an isRobot flag and a robotId, so a virtual teammate's hit goes through
 * the same call as the student's.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.mvp;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.log.GroupClassGameLog;

import org.json.JSONArray;

/**
 * 小组课游戏的 MVP 约定：游戏页面通过 {@link Presenter} 请求课件、上报作答和结果。
 */
public interface GroupClassGameContract {

    /**
     * Besides the network calls, getInteractType and getGroupClassGameLog give callers read access
     * to presenter state.
     */
    interface Presenter {
        /** 请求课件页，结果交给游戏页面 */
        void getCoursewarePage();

        /** 关闭游戏 */
        void stop(int stopType, HttpCallBack httpCallBack);

        /** 单人游戏结果 */
        void getSingleResult(int wordSumNum, HttpCallBack httpCallBack);

        /** 加农炮击中 */
        void cannonHit(int wordId, String wordText, int figure, boolean isRobot, int robotId, HttpCallBack httpCallBack);

        /** 加农炮现场 */
        void getCannonScene(HttpCallBack httpCallBack);

        /** 加农炮结果 */
        void getCannonResult(HttpCallBack httpCallBack);

        /** 清扫者抢答 */
        void grabHit(int pageId, String wordText, int figure, boolean isRobot, int robotId, HttpCallBack httpCallBack);

        /** 清扫者现场 */
        void getGrabScene(HttpCallBack httpCallBack);

        /** 清扫者结果 */
        void getGrabResult(HttpCallBack httpCallBack);

        /** 提交游戏作答 */
        void submitGame(int isForce, int answerTimeDuration, int gold, int score, int voiceTime, JSONArray testAnswerItem,
                        HttpCallBack httpCallBack);

        /** 互动类型 */
        int getInteractType();

        /** 游戏日志 */
        GroupClassGameLog getGroupClassGameLog();
    }
}
