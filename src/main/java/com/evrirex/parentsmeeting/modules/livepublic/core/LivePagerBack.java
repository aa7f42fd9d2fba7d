package com.evrirex.parentsmeeting.modules.livepublic.core;

import com.evrirex.parentsmeeting.modules.livepublic.page.LiveBasePager;

/**
 * 页面（pager）的返回键处理者：页面在按返回键时交给它关闭或保留自己。
 */
public interface LivePagerBack {
    /** 页面收到返回键 */
    void onBack(LiveBasePager liveBasePager);
}
