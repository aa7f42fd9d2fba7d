/*
 * Implements IHomeService by creating a new EnterHomeManager for the given activity and running
 * enterMain once; that manager is never registered on EventBus, and init does nothing.
 */
package com.evrirex.parentsmeeting.module.impl;

import android.app.Activity;
import android.content.Context;

import com.evrirex.common.moduleservice.home.IHomeService;
import com.evrirex.parentsmeeting.module.manager.EnterHomeManager;

/**
 * Home 模块相关的接口实现
 */
public class HomeServiceImpl implements IHomeService {

    /**
     * 统一处理进入主页的逻辑
     * @param activity activity
     */
    @Override
    public void doEnterHomeLogic(Activity activity) {
       EnterHomeManager manager = new EnterHomeManager(activity);
       manager.enterMain();
    }

    @Override
    public void init(Context context) {

    }
}
