package com.evrirex.parentsmeeting.modules.livepublic.nbh5courseware.business;

/**
 * NB 实验页的加载操作。
 */
public interface NbH5PagerAction {
    /** 加载实验 */
    void loadUrl();

    /** 重新加载 */
    void reloadUrl();
}
