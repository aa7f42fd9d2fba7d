/*
 * Declares the actions a role-play page can ask of its controller: closing the page, going to the
 * robot, reading the current role entity and pager, uploading a recorded audio file with a
 * callback, sending or cancelling DZ, fetching the latest result, retrying, opening self-scoring,
 * releasing, and sending audio to the server.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.entity.BaseVideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.RolePlayerPagerThree;

public interface IRolePlayActionThree {

    /**
     * Callback that hands back the question entity tied to an error.
     */
    public interface OnError {
        void onError(BaseVideoQuestionEntity baseVideoQuestionEntity);
    }

    /**
     * Callback with no arguments, fired when grouping succeeds.
     */
    public interface OnGroupSuc {
        void onGroupSuc();
    }


    /**退出方法*/
    public void closeCurPage();

    /**去救机器人*/
    public void goToRobot();


    /**当前*/
    public RolePlayerEntity getRoleEntry();

    /**当前的*/
    public RolePlayerPagerThree getRolePlayPager();

    /**上传音频文件*/
    public void uploadFileToAliCloud(String ossFilePath, RolePlayerEntity.RolePlayerMessage
            rolePlayerMessage, RolePlayerEntity rolePlayerEntity, int outCounts, AbstractBusinessDataCallBack abstractBusinessDataCallBack);

    /**用于取消点赞的*/
    public void cancelDZ();

    /**获取最新角色的*/
    public void requestNewArtsResult();

    /**发生点赞的操作来进行的*/
    public void toOtherDZ(int type, String roleName);

    /**重试*/
    public void reTry();

    /** 该方法弹起自评分页弹框*/
    public void selfReadEnd(int clientId, int wordCount, int wordCancceCount, int wordAddCount, int inputFlag, RolePlayerEntity rolePlayerEntity, int type);

    public void release();

    public void sendAudioToServer();
}
