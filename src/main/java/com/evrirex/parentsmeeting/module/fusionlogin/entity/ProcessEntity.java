package com.evrirex.parentsmeeting.module.fusionlogin.entity;

import com.evrirex.common.entity.GradeEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录展示规则：登录后依次展示的收集页面以及页面上的文案
 */
public class ProcessEntity implements Serializable {

    /**
     * Pages to show after login, in order: "password", "invite", "phone", "grade_province".
     */
    public List<String> pageList = new ArrayList<>();

    /**
     * 邀请信息
     */
    public Invite invite;

    /**
     * 年级列表
     */
    public List<GradeEntity> gradeList;

    /**
     * 年级页提示文案
     */
    public String gradeTip;

    /**
     * 最后一页按钮文案
     */
    public String showInfo;

    /**
     * 账号共享弹窗按钮文案
     */
    public String createButton;

    public static class Invite implements Serializable {
        /**
         * 邀请提示文案
         */
        public String inviteTrip;
    }
}
