/*
 * Runs the selfie sign-in flow for a live class. The caller sets the view root, live info, view
 * action, debug logger, HTTP manager, interaction id and close callback, then calls showSignIn.
 * showSignIn builds a SignCameraPager, logs permission state and schedules a timeout. On timeout
 * the view is hidden, the miss is saved to SharedPreferences, a toast is shown and SignInBack is
 * asked to close. The pager reports back through photoPagerListener to start the camera, upload
 * the photo, submit sign-in and save the avatar URL. All delayed work goes through one main-thread
 * Handler, and onDestroy tears this down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.SaveUrlEntity;
import com.evrirex.common.http.AbstractHttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.SignInBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.SignInEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

public class SignCameraBll {
    private String TAG = "SignCameraBll";
    private Logger logger = LoggerFactory.getLogger(TAG);
    private Context mContext;
    private LiveGetInfo liveGetInfo;
    private SignCameraPager signCameraPager;
    private LiveViewAction liveViewAction;
    private LiveAndBackDebug liveAndBackDebug;
    /**
     * Main-thread handler taken in the constructor; the timeout, close and permission-check tasks
     * are all posted here, so their bodies run on the UI thread.
     */
    private Handler mHandler;
    private String interactionId;
    private LiveHttpManager liveHttpManager;
    private SignCameraHttpManager httpManager;

    private RelativeLayout mRootView;
    /**
     * Timeout task built by showSignIn; onDestroy cancels it by reference, so it must stay the
     * same object that was posted.
     */
    private Runnable runnable;
    /**
     * Close task created once on first use and reused; onDestroy cancels it by reference as well.
     */
    private Runnable runnable2;

    /**
     * Used both as the preferences file name and as the key written inside that file.
     */
    private String fileName = "live_business_sigin_in";
    private SharedPreferences sharedPreferences;

    /**
     * Optional; every use checks it for null, so the flow still tears itself down without it.
     */
    private SignInBack mSignInBack;

    /**
     * The setters must run before showSignIn: addView dereferences liveViewAction, and the timeout
     * path dereferences liveGetInfo.
     */
    public void setBottomContent(RelativeLayout relativeLayout){
        mRootView = relativeLayout;
    }

    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
    }

    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    public void setLiveAndBackDebug(LiveAndBackDebug liveAndBackDebug) {
        this.liveAndBackDebug = liveAndBackDebug;
    }

    public void setLiveHttpManager(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setSignInBack(SignInBack mSignInBack) {
        this.mSignInBack = mSignInBack;
    }

    public SignCameraBll(Context context) {
        this.mContext = context;
        mHandler = LiveMainHandler.getMainHandler();
    }

    /**
     * 展示 签到 页，maxDuration 秒后自动关闭
     */
    public void showSignIn(long maxDuration) {
        // The pager is built before the timeout is scheduled, so signCameraPager is set by the
        // time the timeout runnable can run.
        addView();
        // Permission code 201 is only checked and logged as Y or N here; the flow continues either
        // way, and the actual request happens later in checkPermissionList.
        boolean hasCameraPermission = XesPermission.checkPermissionHave(mContext, 201);
        if(hasCameraPermission) {
            liveLogShow("199", "1", "v_permission_before_signin", "Y");
        } else {
            liveLogShow("199", "1", "v_permission_before_signin", "N");
        }
        liveLogShow("199", "1", "selfie_checkin_show", "Y");
        runnable = new Runnable() {
            @Override
            public void run() {

                EntityClassAction mEntityClassAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
                if (mEntityClassAction != null) {
                    mEntityClassAction.hideIvHead();
                }
                signCameraPager.hideSignInView();

                changeToastTypeAndShow();
            }
        };

        //开启倒计时
        mHandler.postDelayed(runnable, maxDuration*1000);
    }

    /* 切换toastType为错过*/
    protected void changeToastTypeAndShow() {
        // mContext is nulled by onDestroy, so a call arriving after teardown does nothing.
        if(mContext == null){
            return;
        }

        // The preferences handle is opened on first use and kept for later calls.
        if(sharedPreferences == null)
        sharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Stores the live id joined with the student id as one string, e.g. id "123" and student
        // id "45" give "12345"; apply writes asynchronously.
        edit.putString(fileName, liveGetInfo.getId() + liveGetInfo.getStuId());
        edit.apply();

        BigLiveToast.showToast("\u9519\u8fc7\u7b7e\u5230\u5566~", true);

         // Hands off to the close step after the toast is shown.
         recycleToast();
    }

    //错过签到后关闭签到
    private void recycleToast() {
        if(runnable2 == null){
            runnable2 = new Runnable() {
                @Override
                public void run() {
                    if(mSignInBack!=null) {
                        mSignInBack.CloseSignInBll();
                    }
                }
            };
        }
        // A zero delay still defers the close to a later message-loop turn, so the pager's
        // onDestroy on the next line finishes first.
        mHandler.postDelayed(runnable2, 0*1000);
        signCameraPager.onDestroy();
    }

    /**
     * Builds a new pager on each call and overwrites signCameraPager, so only the latest one is
     * reachable for teardown.
     */
    private void addView() {
        signCameraPager = new SignCameraPager(mContext, mRootView, liveGetInfo, liveViewAction);
        signCameraPager.setInteractionId(interactionId);
        signCameraPager.setLiveAndBackDebug(liveAndBackDebug);
        // The pager's own close hook is empty; closing is handled through
        // photoPagerListener.onPageClose instead.
        signCameraPager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
            @Override
            public void onClose(LiveBasePager basePager) {
            }
        });
        //按钮监听，如提交
        signCameraPager.setPhotoPagerListener(photoPagerListener);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Added at the sign-in layer, filling the parent in both directions.
        liveViewAction.addView(LiveVideoLevel.LEVEL_SIGN, signCameraPager.getRootView(), layoutParams);
    }

    private SignCameraPager.PhotoPagerListener photoPagerListener = new SignCameraPager.PhotoPagerListener() {
        @Override
        public void onPageClose() {
            // Reports "rtcready" to the audit helper before onDestroy clears mContext, which that
            // call reads.
            auditStatusChange(false);
            if(null != mSignInBack) {
                mSignInBack.CloseSignInBll();
                mSignInBack.signSitDown();
            }
            onDestroy();
        }

        //摄像头页面预加载前启动拍照权限检测
        @Override
        public void onStartCamera() {
            // Drops repeated start requests until the queued check has run; checkRunnable clears
            // the flag after checkPermissionList returns.
            if (cameraStarting) {
                return;
            }
            cameraStarting = true;
            // Posting with no delay runs the permission check on a later UI-loop turn rather than
            // inside the pager's callback.
            mHandler.postDelayed(checkRunnable, 0);
        }

        @Override
        public void onUploadImg(String picName, XesStsUploadListener xesStsUploadListener) {
            getHttpManager().uploadPhotoImage(mContext,picName,xesStsUploadListener);
        }

        @Override
        public void onSubmitCallBack(String planId, AbstractHttpCallBack abstractHttpCallBack) {
            // If liveHttpManager is null, signIn sends nothing and the pager's callback is never
            // invoked.
            signIn(planId,abstractHttpCallBack);
        }

        @Override
        public void onSubmitResult(XesCloudResult xesCloudResult) {
            uploadImgUrlToServer(xesCloudResult);
        }
    };

    /**
     * Package-private flag read and written only on the main thread, by onStartCamera and
     * checkRunnable.
     */
    boolean cameraStarting;
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkPermissionList();
            cameraStarting = false;
        }
    };

    /**
     * Saves the uploaded photo's HTTP path as the avatar; the result is only logged, and nothing
     * is sent when liveHttpManager is null.
     */
    private void uploadImgUrlToServer(XesCloudResult xesCloudResult) {
        if(liveHttpManager != null){
            String saveAvatar = liveGetInfo.getProperties(1,"saveAvatar");

            SaveUrlEntity saveUrlEntity = new SaveUrlEntity();
            saveUrlEntity.setBizId(liveGetInfo.getBizId());
            // The live id must be a decimal integer string, otherwise Integer.valueOf throws
            // NumberFormatException before the request is sent.
            saveUrlEntity.setPlanId(Integer.valueOf(liveGetInfo.getId()));
            saveUrlEntity.setAvatarUrl(xesCloudResult.getHttpPath());

            liveHttpManager.sendJsonPost(saveAvatar, saveUrlEntity, new HttpCallBack(){
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    XesLog.e("\u6210\u529f\u4e0a\u4f20");
                }

                @Override
                public void onFailure(String url, Exception ex, String errorMsg) {
                    super.onFailure(url, ex, errorMsg);
                    XesLog.e("\u5931\u8d25\u4e0a\u4f20");
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    XesLog.e("\u5931\u8d25\u4e0a\u4f20");
                }
            });
        }
    }

    /**
     * Builds the sign-in body from the plan id supplied by the pager, the global student id and
     * the course ids from liveGetInfo; both ids must parse as integers.
     */
    private void signIn(String planId, final AbstractHttpCallBack abstractHttpCallBack) {
        if(liveHttpManager != null){
            SignInEntity signInEntity = new SignInEntity();
            signInEntity.setPlanId(Integer.valueOf(planId));
            signInEntity.setStuId(Integer.valueOf(LiveAppUserInfo.getInstance().getStuId()));
            signInEntity.setBizId(liveGetInfo.getBizId());
            signInEntity.setStuCouId(liveGetInfo.getStuCouId());

            String signIn = liveGetInfo.getProperties(1, BusinessHttpConfig.SIGN_IN_URL_KEY);

            // Maps the response onto the pager's callback: success goes to onDataSuccess, and
            // server-side errors go to the no-argument onDataFail.
            liveHttpManager.sendJsonPost(signIn, signInEntity, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    abstractHttpCallBack.onDataSuccess(responseEntity);

                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    abstractHttpCallBack.onDataFail();
                }

                // Network failures are passed on through the no-argument onDataFail.
                @Override
                public void onPmFailure(Throwable error, String msg) {
                    abstractHttpCallBack.onDataFail();
                }

            });
        }
    }

    /**
     * Collects the still-missing permissions among codes 205 and 201. If none are missing, the
     * preview starts at once. Otherwise each granted permission removes one entry and the preview
     * starts when the list empties. A single denial leaves the list non-empty, so the preview
     * never starts and a toast is shown instead.
     */
    private void checkPermissionList() {
        // Declared final so the permission callback can capture it; e.g. two missing permissions
        // need two grants before the preview starts.
        final List<String> unList = new ArrayList<>();
        // Returns early after teardown, since onDestroy nulls the context.
        if (null == mContext) {
            return;
        }
        unList.addAll(XesPermission.checkPermissionUnPerList(mContext, new LiveActivityPermissionCallback() {
            @Override
            public void onFinish() {
                logger.i("onFinish()");
            }

            @Override
            public void onDeny(String permission, int position) {
                logger.i("onDeny()");
                BigLiveToast.showToast("\u4e0d\u5f00\u542f\u76f8\u673a\u6743\u9650\u5219\u65e0\u6cd5\u53c2\u4e0e\u4e92\u52a8");
                liveLogShow("199", "1", "v_permission_after_signin", "N");
            }

            @Override
            public void onGuarantee(String permission, int position) {
                // The size check keeps remove(0) from throwing IndexOutOfBoundsException when the
                // list is already empty.
                if (unList.size() > 0) {
                    unList.remove(0);
                }
                liveLogShow("199", "1", "v_permission_after_signin", "Y");
                if (unList.isEmpty()) {
                    logger.i("\u5f00\u542f\u4e86\u62cd\u7167\u6743\u9650");
                    if (signCameraPager != null) {
                        // Reports "camerataken" before starting the preview and removing the guide
                        // animation.
                        auditStatusChange(true);
                        signCameraPager.startPreview();
                        signCameraPager.removeGuideLottie();
                    }
                }
            }
        }, 205, 201));
        // This path covers permissions already held and repeats the same three steps as the
        // granted path.
        if (unList.isEmpty()) {
            if (signCameraPager != null) {
                auditStatusChange(true);
                signCameraPager.startPreview();
                signCameraPager.removeGuideLottie();
            }
        }
    }

    /**
     * Created lazily and cached, so it wraps whatever liveHttpManager was set at the first upload.
     */
    private SignCameraHttpManager getHttpManager() {
        if(httpManager == null){
            httpManager = new SignCameraHttpManager(liveHttpManager);
        }
        return httpManager;
    }

    /**
     * Destroys the pager now but removes its view in a posted task. It then nulls the context, so
     * late timeout or permission work bails out, and cancels the pending timeout and close tasks.
     */
    public void onDestroy() {
        if(signCameraPager != null)
        signCameraPager.onDestroy();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveViewAction != null && signCameraPager != null) {
                    liveViewAction.removeView(signCameraPager.getRootView());
                }
            }
        });
        mContext = null;
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacks(runnable2);

    }

    /**
     * Does nothing when no debug logger was set; every call in this class passes page id "199" and
     * stable "1".
     */
    private void liveLogShow(String pageId, String stable, String function, String ex) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap(function);
            logHashMap.addSno(pageId).addStable(stable);
            logHashMap.addInteractionId(interactionId);
            logHashMap.addEx(ex);
            liveAndBackDebug.umsAgentDebugPv(
                    BusinessLogConfig.LIVE_BUSNESS_SIGN_IN,
                    logHashMap.getData());
        }
    }

    /**
     * true sends "camerataken" and false sends "rtcready"; the caller must invoke it while
     * mContext is still set.
     */
    private void auditStatusChange(boolean statusChange) {
        AuditHelper.getInstance().auditStatusChange(mContext, false, liveGetInfo, statusChange ? "camerataken" : "rtcready");
    }
}
