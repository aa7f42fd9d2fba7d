/*
 * Decides where an activity goes next when entering home. If a logged-in user has no grade code,
 * or no tourist grade id is stored, it opens the grade and province screen and finishes the
 * activity 300 ms later. Otherwise UserGiftBusiness runs its gift check, and its callback opens
 * HomeV2Activity on the course tab and finishes the activity. The same decision runs whenever an
 * EnterHomeEvent arrives while the manager is registered. Callers pair registerEnterMainEvent with
 * unregisterEnterMainEvent and call onDestroy to drop any pending delayed finish.
 */
package com.evrirex.parentsmeeting.module.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.event.EnterHomeEvent;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.advertmanager.business.UserGiftBusiness;
import com.evrirex.parentsmeeting.module.home.HomeV2Activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 定义一个跳转到主页之前的统一管理
 */
public class EnterHomeManager {

    /**
     * Bound to the main looper so the delayed finish runs on the UI thread; onDestroy sets it to
     * null.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Activity activity;

    private Logger logger = LoggerFactory.getLogger("EnterHomeManager");

    public EnterHomeManager(Activity activity) {
        this.activity = activity;
    }


    /**
     * 注册跳转主页的事件
     */
    public void registerEnterMainEvent() {
        EventBus.getDefault().register(this);
    }

    /**
     * 注销跳转主页的事件
     */
    public void unregisterEnterMainEvent() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 标准进入主页的方法
     */
    public void enterMain() {
        // A finishing activity is skipped, so a repeated event or click after navigation has
        // started does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        String touristGradeId = XesGradeUtils.getTouristGradeId();
        // A logged-in user with an empty grade code goes to grade selection even if a tourist
        // grade exists; a guest with a stored tourist grade goes to the gift check.
        if ((AppBll.getInstance().isAlreadyLogin() && TextUtils.isEmpty(UserBll.getInstance().getMyUserInfoEntity().getGradeCode())) || TextUtils.isEmpty(touristGradeId)) {
            openGradeProvince();
        } else {
            // 1. 判断用户是否应该使用赠送
            pendingUserGift();
        }
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Runs on the main thread; the log line comes after enterMain, so it is written whichever
     * branch was taken.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EnterHomeEvent enterHomeEvent) {
        enterMain();
        logger.d("onEvent process "+activity.getClass().getName());
    }


    private void openGradeProvince() {
        try {
            // The screen is looked up by class name; if the class is missing or the start fails,
            // the router path is opened instead.
            Intent gradeProvinceIntent = new Intent(activity, Class.forName("com.evrirex.parentsmeeting.modules.contentcenter.home.grade.page.GradeProvinceActivity"));
            activity.startActivity(gradeProvinceIntent);
        } catch (Exception e) {
            e.printStackTrace();
            EvriRexRouter.startModule(activity, "/contentcenter/gradeSwitch");
        }

        // The finish is deferred by 300 ms, and handler.removeCallbacksAndMessages in onDestroy
        // drops it if it has not run yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, 300);
    }

    private void pendingUserGift() {
        UserGiftBusiness giftBusiness = new UserGiftBusiness(activity);
        // Home is opened and the activity finished only when UserGiftBusiness invokes this
        // callback.
        giftBusiness.pendingUserGift(() -> {
            Intent it = new Intent(activity, HomeV2Activity.class);
            it.putExtra("tabTip", HomeV2Activity.TAB_TAG_SEL_COURSE);
            activity.startActivity(it);

            activity.finish();
        });
    }
}
