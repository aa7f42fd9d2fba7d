package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

import android.util.Pair;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;

import java.util.List;

/**
 * 直播间状态变化的监听
 */
public class SimpleLiveStateChangeListener implements LiveStateChangeListener {

    /**
     * 是否有响应状态回调的权限
     */
    @Override
    public boolean responseCallback() {
        // Returning true means LiveStateManager delivers every callback. Override to return false
        // to silence them, except onVideoModeChange, which is always delivered. All other
        // callbacks are empty, so a subclass overrides only the ones it needs.
        return true;
    }

    /**
     * 推流状态变化回调
     *
     * @param pushState 当前是否处于推流状态
     */
    @Override
    public void onPushStreamChange(boolean pushState) {
    }

    /**
     * 课件模式（0/1）与视频模式（2）的通知回调
     * 2：视频模式
     * !2：ppt模式
     *
     * @param oldVideoMode 旧视频模式
     * @param newVideoMode 新视频模式
     */
    @Override
    public void onVideoModeChange(int oldVideoMode, int newVideoMode) {
    }

    /**
     * 禁麦状态（全体禁麦/全体解麦）回调
     *
     * @param state   当前的禁麦状态
     * @param muteAll 是否是全体禁麦
     */
    @Override
    public void onMuteStateChange(boolean state, boolean muteAll) {
    }

    /**
     * 连麦列表变化的通知回调
     *
     * @param studentEntityList 当前连麦列表
     */
    @Override
    public void onLinkListChange(List<StudentEntity> studentEntityList) {
    }

    /**
     * 权限状态变化的监听
     *
     * @param camera 是否有Camera权限
     * @param mic    是否有Mic权限
     */
    @Override
    public void permissionStateChange(boolean camera, boolean mic) {
    }

    /**
     * 私聊状态回调
     *
     * @param privateCallState 是否处于私聊状态
     * @param privateCallList  当前私聊对象列表
     * @param teacherInfo      老师信息
     */
    @Override
    public void onPrivateCallChange(boolean privateCallState, List<Pair<String, String>> privateCallList, Pair<String, String> teacherInfo) {
    }

    /**
     * 上麦状态变化的通知回调
     *
     * @param state : true 连麦;false 下麦
     */
    @Override
    public void onMicStateChange(boolean state) {
    }

    /**
     * 上台、下台状态变化的通知
     *
     * @param state : true 上台;false 下台
     */
    @Override
    public void onStageStateChange(boolean state) {

    }
}
