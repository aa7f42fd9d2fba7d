/*
 * Declares the home module's service contract, which ModuleServiceManager finds through ARouter at
 * the route path below.
 */
package com.evrirex.common.moduleservice.home;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 首页模块对外提供的主要功能 API
 *
 */
public interface IHomeService extends IProvider {

    String ROUTER_HOME_SERVICE_URL = "/home/api/home";

    /**
     * 进入首页的逻辑
     */
    void doEnterHomeLogic(Activity context);

}
