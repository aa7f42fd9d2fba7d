/*
 * Drives the setup pages shown after login, as one eager singleton shared across the process. init
 * stores the page list from a ProcessEntity and resets the cursor. Each next() call routes to the
 * page at the cursor and advances it, skipping empty or unknown entries. Once no page is left, it
 * waits for any pending user gift, then either opens home or runs the captured login tasks, and
 * closes the registered pages. It also stores a finish flag and posts a finish event.
 * setTouristLogin must be called before init for the tourist grade and region update to run.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.business;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.common.MainEnter;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.OcpcBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.entity.GradeEntity;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.advertmanager.business.UserGiftBusiness;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.RespTagCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.CityEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.ProcessEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.OtherUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.TalAccApiMethods;
import com.evrirex.parentsmeeting.share.business.login.LoginProcessFinishEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 融合登录控制器
 */
public class LoginProcessController {
    public static final String invite = "invite";
    /**
     * next() has no branch for "grade" or "province", so list entries with these values are
     * skipped like unknown names.
     */
    public static final String grade = "grade";
    public static final String province = "province";
    public static final String password = "password";
    public static final String phone = "phone";    // 填写手机号
    public static final String province_grade = "grade_province";   // 地区年级

    private List<String> mPageList;
    private ProcessEntity mProcessEntity;
    /**
     * Index in mPageList of the next page to visit; init resets it to 0 and next() increments it
     * before routing.
     */
    private int mCurrentPage;   //指针
    private Context mContext;
    private LoginProcessBll mLoginProcessBll;
    /**
     * Bundle keys read by the routed setup pages.
     */
    public static final String parameter_key_invite_trip = "inviteTrip";
    public static final String parameter_key_code_type = "codeType";
    public static final String parameter_key_is_last_page = "isLastPage";

    /**
     * Created eagerly, so state from one login flow stays until the next init overwrites it.
     */
    private static final LoginProcessController ourInstance = new LoginProcessController();

    public static LoginProcessController getInstance() {
        return ourInstance;
    }

    private LoginProcessController() {
        mLoginProcessBll = new LoginProcessBll(new LoginHttpManager(ContextManager.getContext()));
        mContext = BaseApplication.getContext();
    }

    /**
     * Read in the gift callback to choose between opening home (dropping login tasks) and running
     * the login tasks.
     */
    private boolean openHome;
    /**
     * Snapshot of LoginEnter's task list taken in next(); null after init until a non-empty list
     * is seen.
     */
    private List<Runnable> loginTask;

    /**
     * processEntity must be non-null because its pageList is read directly; codeType is kept for
     * the password page's bundle.
     */
    public LoginProcessController init(ProcessEntity processEntity, String codeType) {
        mProcessEntity = processEntity;
        mPageList = processEntity.pageList;
        mCurrentPage = 0;
        loginTask = null;
        this.codeType = codeType;
        touristLoginUpdateInfo();
        return this;
    }

    public void setOpenHome(boolean openHome) {
        this.openHome = openHome;
    }

    //下一步
    public void next() {
        List<Runnable> taskList = LoginEnter.getTaskList();
        // A copy is taken only when tasks exist, so a later empty list keeps the earlier snapshot
        // instead of clearing it.
        if (taskList.size() > 0) {
            loginTask = new ArrayList<>(taskList);
        }
        if (mProcessEntity != null) {
            if (!mPageList.isEmpty()) {
                if (mCurrentPage < mPageList.size()) {
                    String page = mPageList.get(mCurrentPage);
                    // Empty entries are skipped by recursion, e.g. ["", "invite"] at cursor 0
                    // moves to 1 and routes to invite with lastPage true.
                    if (TextUtils.isEmpty(page)) {
                        mCurrentPage++;
                        next();
                        return;
                    }
                    // Computed before the increment from position alone, e.g. size 3 and cursor 2
                    // gives true.
                    boolean lastPage = mCurrentPage == mPageList.size() - 1;    //当前页是不是最后一个页面
                    mCurrentPage++;
                    if (password.equals(page)) {//设置密码页
                        jmp2SettingPassword(lastPage, mProcessEntity.invite == null ? "" : mProcessEntity.invite.inviteTrip);
                    } else if (invite.equals(page)) { // 邀请码
                        jmp2SetInvite(lastPage);
                    } else if (phone.equals(page)) { // 填写手机
                        jmp2SetPhoneNumber(lastPage);
                    } else if (province_grade.equals(page)) {
                        jmp2SetProvinceAndGrade(lastPage);
                    } else {
                        // Unknown names recurse with the cursor already advanced, so running off
                        // the end falls through to the finish path.
                        next();
                    }

                    // Returns after routing; the finish steps below run only on a call where no
                    // page is left to show.
                    return;
                }
            }
        }
        // Reached when there is no entity, the list is empty, or the cursor has passed the end.
        jmpHomeOrStudy();
        saveProcessFinishTag();
    }

    private void saveProcessFinishTag(){
        ShareDataManager.getInstance().put("process_finish_tag_key",true,2);
        EventBus.getDefault().post(new LoginProcessFinishEvent(true));
        // ocpc
        new OcpcBll(mContext).getOpenInstallData("3");
    }

    private void jmp2SetPhoneNumber(boolean lastPage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(parameter_key_is_last_page, lastPage);
        EvriRexRouter.startModule(mContext, "/fusionlogin/setphonenumber", bundle);
    }

    /**
     * 获取缺失的省和年级信息
     *
     * @param lastPage
     */
    private void jmp2SetProvinceAndGrade(boolean lastPage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(parameter_key_is_last_page, lastPage);
        EvriRexRouter.startModule(mContext, "/fusionlogin/setprovincegrade", bundle);
    }

    //设置邀请码
    private void jmp2SetInvite(boolean lastPage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(parameter_key_is_last_page, lastPage);
        EvriRexRouter.startModule(mContext, "/fusionlogin/setinvite", bundle);
    }

    private void openHomeWithWeb() {
        // In auto-test mode the test home opens at once, and the gift callback then skips
        // MainEnter.openHome.
        if (OtherUtils.isAutoTest()) {
            EvriRexRouter.startModule(mContext, "/autotest/Home");
        }
        UserGiftBusiness userGiftBusiness = new UserGiftBusiness(mContext);
        userGiftBusiness.pendingUserGift(new Runnable() {
            @Override
            public void run() {
                // When home is opened, the captured login tasks are discarded rather than run.
                if (openHome && !OtherUtils.isAutoTest()) {
                    MainEnter.openHome(mContext);
                    if (loginTask != null) {
                        loginTask.clear();
                    }
                }
                if (!openHome) {
                    if (loginTask != null) {
                        // Runs tasks last to first, removing each before it runs, e.g. [A, B, C]
                        // runs C, B, A and leaves the list empty.
                        for (int i = loginTask.size() - 1; i >= 0; i--) {
                            loginTask.remove(i).run();
                        }
                    }
                }
                // Runs in every branch, so registered pages are closed whether home opened or
                // tasks ran.
                notifyAllPageFinish();
            }
        });

    }

    //设置密码
    private void jmp2SettingPassword(boolean lastPage, String inviteTrip) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(parameter_key_is_last_page, lastPage);
        bundle.putString(parameter_key_invite_trip, inviteTrip);
        // codeType is the value given to the most recent init.
        bundle.putString(parameter_key_code_type, codeType);
        EvriRexRouter.startModule(mContext, "/fusionlogin/setpassword", bundle);
    }

    private void jmpHomeOrStudy() {
        openHomeWithWeb();
    }

    public ProcessEntity getmProcessEntity() {
        return mProcessEntity;
    }

    private boolean urlUpdated;

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    private String sourceUrl;

    private int touristLogin;

    public void setTouristLogin(int touristLogin) {
        this.touristLogin = touristLogin;
    }

    public int getTouristLogin() {
        return touristLogin;
    }

    private String codeType;

    /**
     * 游客模式自动更新年级和地区
     */
    private void touristLoginUpdateInfo() {
        // Only the value 1 triggers the update; setTouristLogin must run before init for it to
        // apply.
        if (touristLogin != 1) {
            return;
        }

        // Runs on a background pool, so init returns before any user info is read or sent.
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MyUserInfoEntity mMyUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
                if (mMyUserInfoEntity == null) {
                    return;
                }

                final String mGrade = mMyUserInfoEntity.getGradeCode();

                CityEntity mSelecteCity = getSelectCityEntity(mMyUserInfoEntity.getAreaCode());
                final GradeEntity.Grade gradeEntity = getGradeEntity(mGrade);

                // When code_type is 2, the edit is sent even if both city and grade are null.
                if(mMyUserInfoEntity.getCode_type() == 2 || mSelecteCity != null || gradeEntity != null){
                    TalAccApiMethods.editUserInfo(mSelecteCity, gradeEntity, new RespTagCallback() {
                        @Override
                        public void onSuccess(String mTag) {
                            LoggerFactory.getLogger("FusionLogin").d("游客模式自动更新年级和地区成功");
                        }

                        @Override
                        public void onError(String errorMsg) {
                            super.onError(errorMsg);
                            LoggerFactory.getLogger("FusionLogin").d("游客模式自动更新年级和地区失败");
                            // On failure it retries once with a null callback, so the result of
                            // the second attempt is not reported.
                            TalAccApiMethods.editUserInfo(mSelecteCity, gradeEntity, null);
                        }
                    });
                }
            }

            // Fills the grade only when the user's grade code is empty or "0"; any other code
            // returns null so the existing grade is kept. The break leaves only the inner loop, so
            // if several groups contain the tourist id, the last match wins.
            private GradeEntity.Grade getGradeEntity(String mGrdeEntity) {
                if(!TextUtils.isEmpty(mGrdeEntity) && !"0".equals(mGrdeEntity)){
                    return null;
                }

                String touristGradeId = XesGradeUtils.getTouristGradeId();
                if(TextUtils.isEmpty(touristGradeId)){
                    return null;
                }

                GradeEntity.Grade foundGrade = null;
                List<GradeEntity> mGradeEntityList = UserBll.getInstance().getGradeList();
                if (mGradeEntityList != null && mGradeEntityList.size() > 0) {
                    for (GradeEntity mGradeEntity : mGradeEntityList) {
                        if(mGradeEntity == null){
                            continue;
                        }
                        List<GradeEntity.Grade> gradeList = mGradeEntity.getChild();
                        if (gradeList != null && gradeList.size() != 0) {
                            for (GradeEntity.Grade mGrade : gradeList) {
                                if(touristGradeId.equals(mGrade.getId())){
                                    foundGrade = mGrade;
                                    break;
                                }
                            }
                        }
                    }
                }

                return foundGrade;
            }


            // Same rule as for grade: the region is filled only when the area code is empty or
            // "0". The first city in the parsed area list whose province id matches the tourist
            // province id is returned.
            private CityEntity getSelectCityEntity(String cityEntity) {
                if(!TextUtils.isEmpty(cityEntity) && !"0".equals(cityEntity)){
                    return null;
                }

                String touristProvinceId = XesProvinceUtils.getTouristProvinceId();
                if(TextUtils.isEmpty(touristProvinceId)){
                    return null;
                }

                AreaSelectBll mAreaSelectBll = new AreaSelectBll(mContext);
                String areaText = mAreaSelectBll.getAreaText();
                if(TextUtils.isEmpty(areaText)){
                    return null;
                }

                List<CityEntity> allProvinceList = mAreaSelectBll.getCityLst(areaText);
                if(allProvinceList != null && allProvinceList.size() > 0){
                    for(CityEntity mCityEntity : allProvinceList){
                        if(mCityEntity == null){
                            continue;
                        }
                        if(touristProvinceId.equals(mCityEntity.getProvinceId())){
                            return mCityEntity;
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * Implemented by pages that must close when the whole flow finishes.
     */
    public interface PageFinishCallback {
        void finishPage();
    }

    /**
     * Registrations build up until notifyAllPageFinish clears them; duplicates are kept, and each
     * one fires.
     */
    private final List<PageFinishCallback> finishCallbacks = new ArrayList<>();

    private void notifyAllPageFinish() {
        // Null entries are skipped, and clearing afterwards means each registration fires at most
        // once.
        for (PageFinishCallback callback : finishCallbacks) {
            if (null != callback)
                callback.finishPage();  //回调与当前页面相关的资源
        }
        finishCallbacks.clear();
    }

    public LoginProcessController addPageFinishCallback(PageFinishCallback callback) {
        finishCallbacks.add(callback);
        return this;
    }

    public void removePageFinishCallback(PageFinishCallback callback) {
        // List.remove(Object) drops only the first equal occurrence.
        finishCallbacks.remove(callback);
    }
}
