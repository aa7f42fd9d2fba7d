/*
 * Coordinates the study-center screen between the fragment callback and a pager adapter of
 * course-list tabs. init builds an empty adapter, subscribes one handler to the LOGIN_USER and
 * STUDYCENTER message channels, reads the login state and requests the global config unless it is
 * already loaded; unInit drops the subscriptions. The config reply updates both the fragment's tab
 * strip and the adapter's tabs. On the first successful load it records the default tab, and a
 * default tab of zero or more is what marks the config as ready. Per-tab course results come back
 * through the inner callback and reach the fragment only when they belong to the tab shown now.
 */
package com.evrirex.parentsmeeting.modules.studycenter.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.msg.IMsgCallBack;
import com.evrirex.common.msg.MsgCenterManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyConfigEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.AdvertEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.AdvertisingNoLoginRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EntryConfigsBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;
import com.evrirex.parentsmeeting.share.business.home.HomeEnvironment;
import com.evrirex.parentsmeeting.share.business.home.HomeTip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StudyCenterFragmentLogic {
    private Logger logger = LoggerFactory.getLogger("StudyCenterFragmentLogic");
    public static final int GLOBAL_REFRESH = 2;
    public static final int DEFAULT_REFRESH = 1;
    public static final int BACKGROUND_REFRESH = 0;
    /**
     * Mirror of AppBll's login state, read at init and again on each LOGIN_USER message.
     */
    private boolean hasLogin = false;
    private Activity mActivity;
    private StudyCenterFragmentV2.IStudyCenterFragmentCallBack mStudyCenterFragmentCallBack;
    private HomeEnvironment mHomeEnvironment;

    public StudyCenterLogicCallback getCallback() {
        return callback;
    }

    /**
     * Stays -1 until the first config reply sets it; isGlobalConfigReady treats any value of zero
     * or more as loaded, and logout puts it back to -1 so the next login loads the config again.
     */
    private int defaultTab = -1;
    /**
     * Handed to the adapter, which passes it to every tab view it creates, so tab results return
     * here.
     */
    protected StudyCenterLogicCallback callback = new StudyCenterLogicCallback();

    /**
     * Filters tab replies so that only the tab shown now can report success or failure to the
     * fragment.
     */
    public class StudyCenterLogicCallback implements IStudyCenterFragmentLogicCallBack {

        @Override
        public void onStudySuccess(StudyCenterResponse response, int requestId, MyCourseListViewV2 myCourseListView) {
            if (response == null) {
                return;
            }
            if (getMyCoursePagerAdapter() == null) {
                return;
            }
            if (getStudyCenterFragmentCallBack() == null) {
                return;
            }
            if (getCurrentTab() == null) {
                return;
            }
            // Compared by identity, so a reply for a tab the user has left is dropped: tab A
            // starts a request, the user moves to tab B, and A's late reply is ignored.
            if (getCurrentTab() != myCourseListView) {
                return;
            }
            // The position is the view's index in the adapter's list, which the fragment uses to
            // match the result to its tab strip.
            int position = getMyCoursePagerAdapter().getItemPosition(getCurrentTab());
            getStudyCenterFragmentCallBack().onStudySuccess(response, position);

        }

        public void postMsgSwitchDefaultTab(int position) {
            if (getStudyCenterFragmentCallBack() == null) {
                return;
            }
            getStudyCenterFragmentCallBack().postMsgSwitchDefaultTab(position);
        }

        @Override
        public void onStudyFailure(String msg, MyCourseListViewV2 myCourseListView) {
            if (getMyCoursePagerAdapter() == null) {
                return;
            }
            if (getMyCoursePagerAdapter().getCurrentTab() != myCourseListView) {
                return;
            }
            if (getStudyCenterFragmentCallBack() == null) {
                return;
            }

            // Code 1 marks a tab-level failure, while a config failure reports code 0.
            getStudyCenterFragmentCallBack().onStudyFailure(1, msg);
        }

        @Override
        public boolean isFragmentVisible() {
            if (getStudyCenterFragmentCallBack() != null) {
                return getStudyCenterFragmentCallBack().isFragmentVisible();
            }
            return false;
        }

        @Override
        public MyCourseListViewV2 getCurrentTab() {
            if (getMyCoursePagerAdapter() != null) {
                return getMyCoursePagerAdapter().getCurrentTab();
            }
            return null;
        }
    }

    public StudyCenterFragmentLogic(StudyCenterFragmentV2.IStudyCenterFragmentCallBack iStudyCenterFragmentCallBack, Activity activity, HomeEnvironment homeEnvironment) {
        mStudyCenterFragmentCallBack = iStudyCenterFragmentCallBack;
        mActivity = activity;
        this.mHomeEnvironment = homeEnvironment;
    }

    /**
     * The adapter must be built first, because loadingGlobalConfigData returns without a request
     * when there is no adapter yet.
     */
    public void init() {
        initViewPagerAdapter();
        initListener();
        initLoginStatus();
        tryLoadGlobalData();
    }

    private void initLoginStatus() {
        boolean isLogin = AppBll.getInstance().isAlreadyLogin();
        setHasLogin(isLogin);
    }

    /**
     * Starts with no tabs; they are added by updateTags when the config arrives. A call on logout
     * replaces the old adapter and drops its tab views.
     */
    private void initViewPagerAdapter() {
        ArrayList<StudyCenterResponse.Tag> list = new ArrayList<>();
        myCoursePagerAdapter = new StudyCenterPagerAdapterV2(list, mActivity, getCallback());
    }

    public void unInit() {
        unInitListener();
    }


    /**
     * One handler serves both channels, choosing its work by the channel name and then by
     * msg.what.
     */
    private IMsgCallBack msgCallBack = new IMsgCallBack() {
        @Override
        public void onCallBack(String what, Message msg) {
            if ("LOGIN_USER".equals(what)) {
                onChangeLogin();
            } else if ("STUDYCENTER".equals(what)) {
                if (msg == null) {
                    return;
                }
                logger.d("IMsgCallBack  callback: what:" + msg.what);
                switch (msg.what) {
                    // msg.obj is cast to String and removed locally from the current tab only; a
                    // failed cast or any other exception is swallowed.
                    case 1004:
                        try {
                            onHideCourse((String) msg.obj);
                        } catch (Exception e) {
                            // 忽略异常
                        }
                        break;
                    // Only flags the tabs; the reload waits until tryRefreshCurrentTabData runs.
                    case 1000:
                    case 1001:
                        setNeedRefresh(true);
                        break;
                    case 1003:
                        onChangeRole();
                        break;
                    // Shows the live-notice clock now and posts a main-thread task that hides it
                    // after msg.obj seconds; obj is unboxed as a long, so 30 gives a 30000 ms
                    // delay.
                    case 1005:
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mHomeEnvironment != null) {
                                    HomeTip homeTip = mHomeEnvironment.get(HomeTip.class);
                                    if (homeTip != null) {
                                        homeTip.showLiveNoticeClock(false);
                                    }
                                }
                            }
                             }, (long) msg.obj * 1000);
                        HomeTip homeTip = mHomeEnvironment.get(HomeTip.class);
                        if (homeTip != null) {
                            homeTip.showLiveNoticeClock(true);
                        }
                        break;
                    // Fetches the config again without the loading indicator, so tags can change
                    // in the background, then flags every tab for reload.
                    case 1007:
                        loadingGlobalConfigForUpdateTag();
                        setNeedRefresh(true);
                        break;
                }

            }
        }
    };

    private void initListener() {
        MsgCenterManager.getInstance().registerSubscriber("LOGIN_USER", msgCallBack);
        MsgCenterManager.getInstance().registerSubscriber("STUDYCENTER", msgCallBack);
    }

    /**
     * Must pass the same msgCallBack instance that was registered.
     */
    private void unInitListener() {
        MsgCenterManager.getInstance().unregisterSubscriber("LOGIN_USER", msgCallBack);
        MsgCenterManager.getInstance().unregisterSubscriber("STUDYCENTER", msgCallBack);
    }

    private StudyCenterPagerAdapterV2 myCoursePagerAdapter;

    public StudyCenterPagerAdapterV2 getMyCoursePagerAdapter() {
        return myCoursePagerAdapter;
    }

    /**
     * Sets a flag on every tab and starts no request.
     */
    public void setNeedRefresh(boolean needRefresh) {
        if (getMyCoursePagerAdapter() != null) {
            getMyCoursePagerAdapter().setAllTabNeedRefresh(needRefresh);
        }
    }

    public boolean isCurrentTabNeedRefresh() {
        if (getMyCoursePagerAdapter() != null && getMyCoursePagerAdapter().getCurrentTab() != null) {
            return getMyCoursePagerAdapter().getCurrentTab().isNeedRefresh();
        }
        return false;
    }

    /**
     * On login, loads the config if needed and flags the tabs. On logout, swaps in an empty
     * adapter, resets defaultTab, rebuilds the list and tab strip, asks for the logged-out advert
     * and shows the login view.
     */
    private void onChangeLogin() {
        boolean isLogin = AppBll.getInstance().isAlreadyLogin();
        setHasLogin(isLogin);
        if (isHasLogin()) {
            tryLoadGlobalData();
            mStudyCenterFragmentCallBack.hideGeneralView();
            setNeedRefresh(true);
        } else {
            if (getStudyCenterFragmentCallBack() != null) {
                initViewPagerAdapter();

                getStudyCenterFragmentCallBack().reInitList();
                // -1 makes isGlobalConfigReady false, so the next login fetches the config again.
                setDefaultTab(-1);
                getStudyCenterFragmentCallBack().reInitTab();
                getAdvertisingNoLogin();
                getStudyCenterFragmentCallBack().showLoginView();
            }
        }

    }

    private void onChangeRole() {
        boolean isLogin = AppBll.getInstance().isAlreadyLogin();
        if (isLogin) {
            setNeedRefresh(true);
        }
    }

    private void onHideCourse(String obj) {
        if (getMyCoursePagerAdapter() == null || getMyCoursePagerAdapter().getCurrentTab() == null) {
            return;
        }
        MyCourseListViewV2 currentTab = getMyCoursePagerAdapter().getCurrentTab();
        currentTab.doLocalRemove(obj);
    }

    /**
     * Returns true whenever the config is not ready, even if loadingGlobalConfigData returns
     * early, so callers skip their own refresh.
     */
    private boolean tryLoadGlobalData() {
        if (isGlobalConfigReady()) {
            return false;
        }
        loadingGlobalConfigData();
        return true;
    }


    /**
     * Either starts the config load or reloads the current tab if it is flagged, never both in one
     * call.
     */
    public void tryRefreshCurrentTabData() {
        if (tryLoadGlobalData()) {
            return;
        }
        if (isCurrentTabNeedRefresh() && getStudyCenterFragmentCallBack() != null) {
            RefreshCurrentTabData();
        }
    }

    /**
     * Unlike loadingGlobalConfigForUpdateTag, this shows the fragment's loading state first; both
     * share netDataCallBack.
     */
    public void loadingGlobalConfigData() {
        if (getMyCoursePagerAdapter() == null) {
            return;
        }
        getStudyCenterFragmentCallBack().startLoading();
        DataManager.getInstance().getConfig(netDataCallBack);
    }

    public void loadingGlobalConfigForUpdateTag() {
        if (getMyCoursePagerAdapter() == null) {
            return;
        }
        DataManager.getInstance().getConfig(netDataCallBack);
    }

    AbstractBusinessDataCallBack netDataCallBack = new AbstractBusinessDataCallBack() {

        @Override
        public void onDataSucess(Object... objData) {
            try {
                StudyConfigEntity entity = (StudyConfigEntity) objData[0];
                // Stays -1 when no tab has been selected yet, and is passed as is to updateTab.
                int currentPosition = -1;
                if (getCurrentTab() != null) {
                    currentPosition = getMyCoursePagerAdapter().getItemPosition(getCurrentTab());
                }
                if (getStudyCenterFragmentCallBack() != null) {
                    // The position is taken from the adapter's list before updateTags changes it.
                    getStudyCenterFragmentCallBack().updateTab(entity.getTags(), currentPosition);
                }
                if (getMyCoursePagerAdapter() != null) {
                    getMyCoursePagerAdapter().updateTags(entity.getTags());
                }
                // Only the first successful load picks the default tab; later loads keep the
                // user's current tab.
                if (!isGlobalConfigReady()) {
                    setDefaultTab(entity.getDefaultTab());

                    int defaultTab = 0;
                    if (getMyCoursePagerAdapter() != null) {
                        // The default tab id is turned into a string and matched against tab
                        // types; with no match getPositionByType gives 0, so a default of 5 with
                        // no tab of type "5" switches to position 0.
                        defaultTab = getMyCoursePagerAdapter().getPositionByType(getDefaultTab() + "");
                    }
                    if (getStudyCenterFragmentCallBack() != null) {
                        getStudyCenterFragmentCallBack().postMsgSwitchDefaultTab(defaultTab);
                    }

                }
            } catch (Exception e) {
                // Any exception, such as a bad cast or a null entity, falls back to the first tab;
                // if it happens before setDefaultTab, the config still counts as not ready.
                if (getStudyCenterFragmentCallBack() != null) {
                    getStudyCenterFragmentCallBack().postMsgSwitchDefaultTab(0);
                }
            }


        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            // Reported only while no config has loaded, so failed background reloads stay silent.
            if (getStudyCenterFragmentCallBack() != null && !isGlobalConfigReady()) {
                getStudyCenterFragmentCallBack().onStudyFailure(0, failMsg);
            }
        }
    };



    public void RefreshCurrentTabData() {
        if (getMyCoursePagerAdapter() == null || getMyCoursePagerAdapter().getCurrentTab() == null) {
            return;
        }
        logger.d("RefreshCurrentTabData type:" + getMyCoursePagerAdapter().getCurrentTab().getType());
        // Reloads only the current tab; the other tabs keep their refresh flags.
        getMyCoursePagerAdapter().getCurrentTab().refreshData();
    }

    public void getFilterCourseList(HashMap courseTypedataMap) {
        if (getMyCoursePagerAdapter() == null || getMyCoursePagerAdapter().getCurrentTab() == null) {
            return;
        }
        // No-op when no tab is current.
        getMyCoursePagerAdapter().getCurrentTab().getFilterCourseList(courseTypedataMap);
    }

    public void switchTab(int currentPosition) {
        if (getMyCoursePagerAdapter() == null) {
            return;
        }
        // Out-of-range positions are ignored inside the adapter.
        getMyCoursePagerAdapter().setCurrentTab(currentPosition);
    }


    public void setHasLogin(boolean hasLogin) {
        this.hasLogin = hasLogin;
    }

    public boolean isHasLogin() {
        return hasLogin;
    }

    public void setDefaultTab(int defaultTab) {
        this.defaultTab = defaultTab;
    }

    public int getDefaultTab() {
        return defaultTab;
    }

    public boolean isGlobalConfigReady() {
        return (defaultTab >= 0);
    }

    public MyCourseListViewV2 getCurrentTab() {
        if (getMyCoursePagerAdapter() != null) {
            return getMyCoursePagerAdapter().getCurrentTab();
        }
        return null;
    }

    public void getEntryConfigs() {
        DataManager.getInstance().getEntryConfig(new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // A first element of any other type is reported as a failure.
                if (objData[0] instanceof EntryConfigsBean) {
                    EntryConfigsBean bean = (EntryConfigsBean) objData[0];
                    if (getStudyCenterFragmentCallBack() != null) {
                        mStudyCenterFragmentCallBack.onEntryConfigSuccess(bean);
                    }
                } else {
                    if (getStudyCenterFragmentCallBack() != null) {
                        mStudyCenterFragmentCallBack.onEntryConfigFailure("数据异常");
                    }
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                if (getStudyCenterFragmentCallBack() != null) {
                    mStudyCenterFragmentCallBack.onEntryConfigFailure(failMsg);
                }
            }
        });
    }

    /**
     * Elapsed-realtime timestamp of the last accepted advert request, starting at 0.
     */
    private long mNoLoginRequestTime;

    public void getAdvertisingNoLogin() {
        long curT = SystemClock.elapsedRealtime();
        // A call within 1000 ms of the last accepted one is dropped: accepted at 5000, a call at
        // 5800 is skipped and one at 6100 goes through.
        if (curT - mNoLoginRequestTime <= 1000) {
            return;
        }
        mNoLoginRequestTime = curT;
        createAdvertRequest();
        DataManager.getInstance().getAdvertNoLogin(mAdvertisingNoLoginRequest, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                if(getStudyCenterFragmentCallBack() == null){
                    return;
                }
                if (objData != null && objData.length != 0) {
                    if(objData[0] instanceof AdvertEntity){
                        mStudyCenterFragmentCallBack.onAdvertNoLoginSuccess((AdvertEntity) objData[0]);
                    } else {
                        mStudyCenterFragmentCallBack.onAdvertNoLoginFailure("数据异常");
                    }
                } else {
                    mStudyCenterFragmentCallBack.onAdvertNoLoginFailure("数据异常");
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                if (getStudyCenterFragmentCallBack() != null) {
                    getStudyCenterFragmentCallBack().onAdvertNoLoginFailure(failMsg);
                }
            }
        });
    }

    private AdvertisingNoLoginRequest mAdvertisingNoLoginRequest;
    /**
     * The request object is reused and its fields set again on each call, so grade and area follow
     * the current selection.
     */
    private void createAdvertRequest(){
        if(mAdvertisingNoLoginRequest == null){
            mAdvertisingNoLoginRequest = new AdvertisingNoLoginRequest();
        }
        mAdvertisingNoLoginRequest.setUserId(0);
        mAdvertisingNoLoginRequest.setAdvertId(23);
        mAdvertisingNoLoginRequest.setInfo(generateInfoEntity());
    }

    /**
     * Grade and area ids are read from the saved selection and parsed to int with tryParseInt
     * before going into the map.
     */
    private Map<String,Object> generateInfoEntity() {
        Map<String,Object> info = new HashMap<>();
        info.put("grade", XesConvertUtils.tryParseInt(XesGradeUtils.getSelectGradeId(),8));
        info.put("area",XesConvertUtils.tryParseInt(XesProvinceUtils.getSelectProvinceId(),100));
        return info;
    }

    public StudyCenterFragmentV2.IStudyCenterFragmentCallBack getStudyCenterFragmentCallBack() {
        return mStudyCenterFragmentCallBack;
    }

    public interface IStudyCenterFragmentLogicCallBack {
        void onStudySuccess(StudyCenterResponse response, int requestId, MyCourseListViewV2 myCourseListView);

        void onStudyFailure(String msg, MyCourseListViewV2 myCourseListView);

        MyCourseListViewV2 getCurrentTab();

        boolean isFragmentVisible();
    }

    public @interface loadDataType {
    }
}
