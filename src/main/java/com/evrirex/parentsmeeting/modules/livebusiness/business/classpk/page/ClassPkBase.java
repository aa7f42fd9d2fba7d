package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.page;

/**
 * 班级pk页面: posts its view work to the main thread and is destroyed with the PK.
 */
public interface ClassPkBase {
    void mainPost(Runnable runnable);

    void mainDelayPost(Runnable runnable, int delaytime);

    void removeMainPost(Runnable runnable);

    void onDestroy();
}
