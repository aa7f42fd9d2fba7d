/*
 * Lets a presenter drive a grouping overlay: it hands the overlay new group data, asks it to bind
 * and show that data, and reaches its root view.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.pager;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;

/**
 * 分组相关的浮层页面。
 */
public interface ISubgroupView {
    View getRootView();

    /** 刷新分组数据 */
    void upDataData(SubGroupEntity subGroupEntity);

    /** 绑定并展示数据 */
    void bindData();

    void bindPresenter();
}
