/*
 * Declares the contract between the role-play pager and whatever drives it. It has accessors for
 * the bottom view, the role entity and the pager, plus actions for closing, retrying, liking,
 * sending audio and uploading, and two nested callback types for evaluation errors and group
 * success.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay;

import com.evrirex.common.entity.BaseVideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.page.RolePlayerPagerThree;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;

/**
 * 直播答题对外接口
 * 直播Activity /回放fragment 直播业务能力提供方
 * 直播内容区域消息接受方
 */
public interface IRolePlayActionThree {


    LiveViewAction getBottomView();

    RolePlayerEntity getRoleEntry();

    RolePlayerPagerThree getRolePlayPager();

    void closeCurPage();

    void requestNewArtsResult();

    /**
     * 跳转到新助教页面
     */
    void goToRobot();

    /**
     * 重试
     */
    void reTry();


    /**
     * 取消点赞调动
     */
    void cancelDZ();

    /**
     * 跳转其他人答案点赞
     *
     * @param taType
     * @param interactId
     */
    void toOtherDZ(int taType, String interactId);


    void sendAudioToServer();


    /**
     * 自评结束的时候调用
     *
     * @param type             类型
     * @param id
     * @param duration
     * @param allEvalDuration
     * @param tryCntMax
     * @param entity
     * @param startType
     */
    void selfReadEnd(int type, int id, int duration, int allEvalDuration,
                     int tryCntMax, RolePlayerEntity entity, int startType);

    void release();

    /**
     * The final modifiers on these parameters bind nothing in implementing classes, since Java
     * does not carry parameter finality over to overriding methods.
     */
    public void uploadFileToAliCloud(String key, final RolePlayerEntity.RolePlayerMessage message,
                                     final RolePlayerEntity instance,
                                     final int ssssType);


    /**
     * 评测报错
     */
    public interface OnError {
        /**
         * Receives the question entity whose evaluation failed, so the handler can tell which
         * question the error belongs to.
         */
        void onError(BaseVideoQuestionEntity baseVideoQuestionEntity);
    }

    public interface OnGroupSuc {
        /**
         * Takes no arguments, so an implementer gets no detail about the group beyond the fact
         * that the call happened.
         */
        void onGroupSuc();
    }


}
