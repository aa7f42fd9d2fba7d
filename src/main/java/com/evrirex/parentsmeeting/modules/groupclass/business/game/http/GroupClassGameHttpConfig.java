/*
 * Builds every game endpoint URL once, when the class loads, by appending fixed paths to
 * AppConfig.HOST_LIVE. All endpoints except the courseware page share the
 * /v1/student/groupclass/game prefix held in HOST; the courseware page sits under
 * /v1/student/courseware instead. Because the values are fixed when the class loads, a later
 * change to HOST_LIVE is not seen here.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.http;

import com.evrirex.common.config.AppConfig;

/**
 * 小组课游戏接口地址，主机取自 {@link AppConfig#HOST_LIVE}。
 */
public class GroupClassGameHttpConfig {
    /**
     * For example, appending /stop gives HOST_LIVE followed by /v1/student/groupclass/game/stop.
     */
    private static final String HOST = AppConfig.HOST_LIVE + "/v1/student/groupclass/game";

    /** 获取课件页 */
    public static final String LIVE_HTTP_COURSEWARE_PAGE_GET = AppConfig.HOST_LIVE + "/v1/student/courseware/page/get";
    /** 关闭游戏 */
    public static final String LIVE_HTTP_GAME_STOP = HOST + "/stop";
    /** 回放获取答案 */
    public static final String LIVE_HTTP_GAME_GET_REPLAY_RESULT = HOST + "/replay/result";
    /** 获取学生现场 */
    public static final String LIVE_HTTP_GAME_GET_STU_SCENE = HOST + "/stu/scene";
    /** 单人游戏结果 */
    public static final String LIVE_HTTP_GAME_GET_SINGLE_RESULT = HOST + "/single/result";
    /** 加农炮击中 */
    public static final String LIVE_HTTP_GAME_CANNON_HIT = HOST + "/cannon/hit";
    /** 加农炮现场 */
    public static final String LIVE_HTTP_GAME_GET_CANNON_SCENE = HOST + "/cannon/scene";
    /** 加农炮结果 */
    public static final String LIVE_HTTP_GAME_GET_CANNON_RESULT = HOST + "/cannon/result";
    /** 清扫者抢答 */
    public static final String LIVE_HTTP_GAME_GRAB_HIT = HOST + "/grab/hit";
    /** 清扫者现场 */
    public static final String LIVE_HTTP_GAME_GET_GRAB_SCENE = HOST + "/grab/scene";
    /** 清扫者结果 */
    public static final String LIVE_HTTP_GAME_GET_GRAB_RESULT = HOST + "/grab/result";
    /** 提交游戏 */
    public static final String LIVE_HTTP_GAME_SUBMIT = HOST + "/submit";
}
