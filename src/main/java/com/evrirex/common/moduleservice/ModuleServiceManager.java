/*
 * Hands out the home and login module services from a single process-wide instance. Each service
 * is looked up through ARouter by its route path on the first request, and the result is cached in
 * a field. A failed lookup is logged and returns null. Because the field then stays null, the next
 * call tries the lookup again.
 */
package com.evrirex.common.moduleservice;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrirex.common.moduleservice.home.IHomeService;
import com.evrirex.common.moduleservice.login.ILoginService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 模块 API 服务管理
 */
public class ModuleServiceManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking or null check.
     */
    private static ModuleServiceManager instance = new ModuleServiceManager();

    private Logger logger = LoggerFactory.getLogger("ModuleServiceManager");

    private ILoginService loginService;

    private IHomeService homeService;

    private ModuleServiceManager() {
    }

    public static ModuleServiceManager getInstance() {
        return instance;
    }

    public IHomeService getHomeService() {
        if (homeService == null) {
            try {
                // navigation() on a provider path returns the registered IProvider object, which
                // is cast here to the module's interface.
                homeService = (IHomeService) ARouter.getInstance()
                        .build(IHomeService.ROUTER_HOME_SERVICE_URL)
                        .navigation();
            } catch (Exception e) {
                logger.error("getHomeService", e);
            }
        }
        return homeService;
    }

    public ILoginService getLoginService() {
        if (loginService == null) {
            try {
                loginService = (ILoginService) ARouter.getInstance()
                        .build(ILoginService.ROUTER_LOGIN_SERVICE_URL)
                        .navigation();
            } catch (Exception e) {
                logger.error("getLoginService", e);
            }
        }
        return loginService;
    }

}
