package com.evrirex.parentsmeeting.modules.livepublic.nbh5courseware.pager;

import android.view.View;

/**
 * NB 实验课件页面对外的操作。
 */
public interface BaseNbH5CoursewarePager {
    /** 实验地址 */
    String getUrl();

    /** 实验（试题）id */
    String getTestId();

    /** 提交 */
    void submitData();

    /** 返回键：true 表示已消费 */
    boolean onBack();

    /** 销毁页面与 WebView */
    void destroy();

    View getRootView();
}
