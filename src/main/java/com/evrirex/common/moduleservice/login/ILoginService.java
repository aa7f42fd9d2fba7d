/*
 * Declares the login module's service contract, which ModuleServiceManager finds through ARouter
 * at the route path below.
 */
package com.evrirex.common.moduleservice.login;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 登录模块对外提供的主要功能 API
 *
 */
public interface ILoginService extends IProvider {

    String ROUTER_LOGIN_SERVICE_URL = "/login/api/login";

}
