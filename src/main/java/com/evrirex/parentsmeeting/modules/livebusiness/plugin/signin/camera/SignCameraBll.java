/*
 * Runs the selfie sign-in flow in a live room. showSignIn mounts a camera pager over the whole
 * room and starts a countdown. If the countdown fires, it hides the pager, records the missed
 * sign-in in preferences and closes the feature. The pager drives everything else through
 * photoPagerListener: starting the camera checks permissions before preview, photos go to cloud
 * storage and their URL is saved by a JSON post, and submit posts the sign-in and relays the
 * outcome to an AbstractHttpCallBack. Deferred work runs on one main-thread handler, and onDestroy
 * tears down the pager and view, cancels pending timers and clears the context.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.PermissionItem;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.SignInBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.SignInEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.ArrayList;
import java.util.List;

public class SignCameraBll {
    private String TAG = "SignCameraBll";
    private Logger logger = LoggerFactory.getLogger(TAG);
    /**
     * Every deferred task here (missed-sign-in timer, close task, permission check, view removal)
     * goes through this main-thread handler, which lets onDestroy cancel the timers with
     * removeCallbacks.
     */
    private Handler mHandler = LiveMainHandler.createMainHandler();
    private Context mContext;
    private LiveHttpManager liveHttpManager;
    private SignCameraHttpManager httpManager;
    /**
     * Module config JSON; the sign-in and avatar-save URLs are read from it by the keys
     * signExecuteURL and saveAvatar.
     */
    private String mInitModuleJsonStr;
    private BaseLivePluginDriver signPluginDriver;
    private EmptyRelePlugView emptyRelePlugView;
    private ILiveRoomProvider mLiveRoomProvider;
    private String interactionId;
    private SignCameraPager signCameraPager;
    private EntityClassAction entityClassAction;
    /**
     * Passed to the pager, and the only path by which actions on the camera page reach this class.
     */
    private SignCameraPager.PhotoPagerListener photoPagerListener = new SignCameraPager.PhotoPagerListener() {
        @Override
        public void showIvHead() {
            if (null != entityClassAction) {
                entityClassAction.showCameraHead();
            }
        }

        @Override
        public void onPageClose() {
            // Reports the rtcready audit status, then closes the sign-in feature, seats the
            // student and releases this instance, in that order.
            auditStatusChange(false);
            if (mSignInBack != null) {
                mSignInBack.CloseSignInBll();
                mSignInBack.signSitDown();
            }
            onDestroy();
        }

        @Override
        public void onStartCamera() {
            // Only one permission check can be queued at a time: repeated start requests are
            // ignored until checkRunnable has run and cleared the flag.
            if(cameraStarting){
                return;
            }
            cameraStarting = true;
            mHandler.postDelayed(checkRunnable, 0);
        }

        @Override
        public void onUploadImg(String path, XesStsUploadListener xesStsUploadListener) {
            // Once onDestroy has cleared mContext, upload requests are dropped.
            if (mContext != null) {
                getHttpManager().uploadPhotoImage(mContext, path, xesStsUploadListener);
            }
        }

        @Override
        public void onSubmitCallBack(String planId, AbstractHttpCallBack abstractHttpCallBack) {
            signIn(planId, abstractHttpCallBack);
        }

        @Override
        public void onSubmitResult(XesCloudResult path) {
            uploadImgUrlToServer(path);
        }
    };
    private SignInBack mSignInBack;
    private Runnable runnable;
    private Runnable runnable2;
    private RelativeLayout mRootView;
    /**
     * Opened lazily on the first missed sign-in; fileName is used both as the preferences file
     * name and as the key written into it.
     */
    private SharedPreferences sharedPreferences;
    private String fileName = "live_business_sigin_in";
    boolean cameraStarting;
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkPermissionList();
            cameraStarting = false;
        }
    };

    public SignCameraBll(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider iLiveRoomProvider, String initModuleJsonStr, EntityClassAction entityClassAction) {
        this.mContext = context;
        this.mInitModuleJsonStr = initModuleJsonStr;
        this.signPluginDriver = baseLivePluginDriver;
        this.mLiveRoomProvider = iLiveRoomProvider;
        this.entityClassAction = entityClassAction;
    }

    public void setLiveHttpManager(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setSignInBack(SignInBack signInBack) {
        this.mSignInBack = signInBack;
    }

    /**
     * 显示签到界面
     */
    public void showSignIn(long countTime) {
        // The pager must exist before the timer task below calls into it, and setInteractionId
        // should already have been called, because addView hands the id to the pager when it
        // creates it.
        addView();
        // Logs Y or N depending on whether permission 201 was already held when the page appeared.
        if (XesPermission.checkPermissionHave(mContext, 201)) {
            liveLogShow("199", "1", "v_permission_before_signin", "Y");
        } else {
            liveLogShow("199", "1", "v_permission_before_signin", "N");
        }
        liveLogShow("199", "1", "selfie_checkin_show", "Y");
        runnable = new Runnable() {
            @Override
            public void run() {
                if (null != entityClassAction) {
                    entityClassAction.hideIvHead();
                }
                signCameraPager.hideSignInView();
                changeToastTypeAndShow();
            }
        };
        // countTime is in seconds, so 30 gives a 30000 ms delay; unless onDestroy removes this
        // task first, the sign-in then counts as missed.
        mHandler.postDelayed(runnable, 1000 * countTime);
    }

    protected void changeToastTypeAndShow() {
        if (sharedPreferences == null) {
            sharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        // The record is written only when plan and user info are both present; its value is the
        // plan id string followed by the user id, so plan 12 and user 34 store 1234.
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null
                && mLiveRoomProvider.getDataStorage().getPlanInfo() != null && mLiveRoomProvider.getDataStorage().getUserInfo() != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(fileName, mLiveRoomProvider.getDataStorage().getPlanInfo().getId() + mLiveRoomProvider.getDataStorage().getUserInfo().getId());
            edit.apply();
        }
        BigLiveToast.showToast("错过签到啦~", true);
        recycleToast();
    }

    private void recycleToast() {
        // The close task is built once and reused on later calls.
        if (runnable2 == null) {
            runnable2 = new Runnable() {
                @Override
                public void run() {
                    if (mSignInBack != null) {
                        mSignInBack.CloseSignInBll();
                    }
                }
            };
        }
        // Posting instead of calling directly makes CloseSignInBll run on a later main-loop turn,
        // after the next line has destroyed the pager.
        mHandler.postDelayed(runnable2, 0);
        signCameraPager.onDestroy();
    }

    private void addView() {
        // Each call creates a fresh pager; the same listener is passed to the constructor and then
        // set again below.
        signCameraPager = new SignCameraPager(mContext, mLiveRoomProvider,entityClassAction, photoPagerListener);
        signCameraPager.setInteractionId(interactionId);
        signCameraPager.setPhotoPagerListener(photoPagerListener);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyRelePlugView = new EmptyRelePlugView(mContext);
        // The pager view is wrapped in a full-size container, and onDestroy removes that container
        // from the room.
        emptyRelePlugView.addView(signCameraPager.getView(), layoutParams);
        mLiveRoomProvider.addView(signPluginDriver, emptyRelePlugView, "sign_camera_view", new LiveViewRegion("all"));
    }

    private void uploadImgUrlToServer(XesCloudResult path) {
        if (liveHttpManager != null) {
            // The plan id must be a decimal integer string, or parseInt throws.
            String signExecuteURL = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "saveAvatar");
            SaveUrlEntity saveUrlEntity = new SaveUrlEntity();
            saveUrlEntity.setBizId(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            saveUrlEntity.setPlanId(Integer.parseInt(mLiveRoomProvider.getDataStorage().getPlanInfo().getId()));
            saveUrlEntity.setAvatarUrl(path.getHttpPath());
            // The outcome is only logged and is not reported back to the pager.
            liveHttpManager.sendJsonPost(signExecuteURL, saveUrlEntity, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    XesLog.e("成功上传");
                }

                @Override
                public void onFailure(String url, Exception error, String msg) {
                    super.onFailure(url, error, msg);
                    XesLog.e("失败上传");
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    XesLog.e("失败上传");
                }
            });
        }
    }

    private void signIn(String planId, final AbstractHttpCallBack abstractHttpCallBack) {
        // Without a LiveHttpManager no request is sent, and the callback is never invoked.
        if (liveHttpManager != null) {
            SignInEntity data = new SignInEntity();
            // Plan and student ids are sent as ints, so both must parse as integers.
            data.setPlanId(Integer.parseInt(planId));
            data.setStuId(Integer.parseInt(mLiveRoomProvider.getDataStorage().getUserInfo().getId()));
            data.setBizId(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            String signExecuteURL = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "signExecuteURL");
            // Every error path calls the no-argument onDataFail, so the overload that takes a
            // status and message is never called from here.
            liveHttpManager.sendJsonPost(signExecuteURL, data, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    abstractHttpCallBack.onDataSuccess(responseEntity);
                }

                // A transport failure is reported like onPmError.
                @Override
                public void onPmFailure(Throwable error, String msg) {
                    abstractHttpCallBack.onDataFail();
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    abstractHttpCallBack.onDataFail();
                }
            });
        }
    }

    private void checkPermissionList() {
        // Does nothing once onDestroy has cleared the context.
        if (mContext == null) {
            return;
        }
        // Holds whichever of permissions 205 and 201 are still missing, as returned by the check
        // below.
        List<PermissionItem> unList = new ArrayList<>();
        unList.addAll(XesPermission.checkPermissionUnPerList(mContext,
                new LiveActivityPermissionCallback() {

                    @Override
                    public void onFinish() {
                        logger.i("onFinish()");
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        logger.i("onDeny()");
                        BigLiveToast.showToast("不开启相机权限则无法参与互动");
                        liveLogShow("199", "1", "v_permission_after_signin", "N");
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        // Each grant removes one entry, so the preview starts only when the last
                        // missing permission has been granted.
                        if (unList.size() > 0) {
                            unList.remove(0);
                        }
                        liveLogShow("199", "1", "v_permission_after_signin", "Y");
                        if (unList.isEmpty()) {
                            logger.i("开启了拍照权限");
                            if (signCameraPager != null) {
                                auditStatusChange(true);
                                signCameraPager.startPreview();
                                signCameraPager.removeGuideLottie();
                            }
                        }
                    }
                }, 205, 201));
        // An empty list here means the check found no missing permission, so the preview starts at
        // once without waiting for a grant callback.
        if (unList.isEmpty()) {
            if (signCameraPager != null) {
                auditStatusChange(true);
                signCameraPager.startPreview();
                signCameraPager.removeGuideLottie();
            }
        }
    }

    private SignCameraHttpManager getHttpManager() {
        // Built on first use with the LiveHttpManager set at that moment; a later
        // setLiveHttpManager call does not reach it.
        if (httpManager == null) {
            httpManager = new SignCameraHttpManager(liveHttpManager);
        }
        return httpManager;
    }

    public void onDestroy() {
        if (signCameraPager != null) {
            signCameraPager.onDestroy();
        }
        // View removal is posted, so it happens on the main thread after this method returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveRoomProvider.removeView(emptyRelePlugView);
            }
        });
        // Clearing the context makes later upload and permission requests return early.
        mContext = null;
        // Cancels the missed-sign-in timer and the close task if they are still pending.
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacks(runnable2);
    }

    private void liveLogShow(String sno, String stable, String type, String exceptionary) {
        // Each event is logged under the sign-in business key with its sno, stable flag, the
        // current interaction id and a Y/N extra.
        StableLogHashMap stableLogHashMap = new StableLogHashMap(type);
        stableLogHashMap.addSno(sno).addStable(stable);
        stableLogHashMap.addInteractionId(interactionId);
        stableLogHashMap.addEx(exceptionary);
        mLiveRoomProvider.getDLLogger().log2SnoPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
    }

    private void auditStatusChange(boolean isShow){
        // true reports camerataken and false reports rtcready; the first argument is always false
        // here.
        AuditHelper.getInstance(mLiveRoomProvider.getDataStorage())
                .auditStatusChange(false,isShow?"camerataken":"rtcready");
    }
}
