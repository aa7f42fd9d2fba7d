/*
 * Decides whether the platform icon is shown with camera rights, and asks for the camera and
 * storage permissions when they are missing. showPlatformPermission stores the camera presenter
 * and passes on to showPlatformTypeIcon. That method checks both rights through the package
 * manager and then either calls the parent's four-argument form at once or asks through
 * XesPermission. The deny and grant callbacks of that request call the parent with false or true
 * and report status 2 or 1 to the presenter. onResume checks again, using the inherited
 * isContainSelf and hasPermission flags, and resumes the video once both rights are granted.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.page;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.IVideoPlatformContract;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.PlatformEntity;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

/**
 * 摄像头权限处理，先判断是否拥有摄像头及存储权限，没有就触发系统弹窗获取权限，再按结果展示。
 */
public class VideoPlatformPermissionPager extends VideoPlatformInflatePager {

    /**
     * Kept here as well as passed to the parent; when true, showPlatformTypeIcon never asks for
     * permissions.
     */
    private boolean ywPlan;
    protected Logger logger = LiveLoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * Set only by showPlatformPermission, so it stays null if showPlatformTypeIcon is called first
     * and no camera status is sent then.
     */
    private IVideoPlatformContract.ICameraPresenter iCameraPresenter;

    public VideoPlatformPermissionPager(boolean isHalfBodyLive,
                                        Context context,
                                        IVideoPlatformContract.IPraiseClick iPraiseClick,
                                        IVideoPlatformContract.ICloseView iCloseView, boolean ywPlan) {
        super(isHalfBodyLive, context, iPraiseClick, iCloseView, ywPlan);
        this.ywPlan = ywPlan;
    }

    /**
     * 带摄像头状态回调的视频权限判断
     *
     * @param rankType
     * @param containSelf
     * @param platformEntity
     */
    public void showPlatformPermission(int rankType, boolean containSelf, PlatformEntity platformEntity, IVideoPlatformContract.ICameraPresenter iCameraPresenter) {
        this.iCameraPresenter = iCameraPresenter;
        showPlatformTypeIcon(rankType, containSelf, platformEntity);
    }

    public void showPlatformTypeIcon(int rankType, boolean containSelf, PlatformEntity platformEntity) {

        boolean isContainCameraPermission = isHasRecordPermission();
        // A request is made only when ywPlan is false, containSelf is true and at least one of the
        // two rights is missing; in every other case the parent gets the actual state at once.
        if (ywPlan|| !containSelf || isContainCameraPermission) {
            super.showPlatformTypeIcon(rankType, containSelf, platformEntity,isContainCameraPermission);
        } else {
            // 获取摄像头权限
            checkPermission(rankType,containSelf, platformEntity);
        }
    }

    /**
     * True only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted; a true result also sends
     * status 1 to the presenter, so each call that finds both rights reports again.
     */
    public boolean isHasRecordPermission() {
        PackageManager pm = mContext.getPackageManager();
        boolean isDefault = (pm.checkPermission(Manifest.permission.CAMERA, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED
                &&pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED
        );
        logger.i("isDefault " + isDefault);
        if (isDefault && iCameraPresenter != null) {
            iCameraPresenter.sendSuperSpeakerCameraStatus(1);
        }
        return isDefault;
    }

    private void checkPermission(final int rankType, final boolean containSelf, final PlatformEntity platformEntity) {
        // onFinish does nothing; only onDeny and onGuarantee update the icon and the presenter.
        XesPermission.checkPermission(mContext, new LiveActivityPermissionCallback() {

            @Override
            public void onFinish() {
            }

            @Override
            public void onDeny(String permission, int position) {
                logger.i("摄像头权限失败");
                // The qualified super call reaches the parent's four-argument form directly, so
                // this path never starts another permission check.
                VideoPlatformPermissionPager.super.showPlatformTypeIcon(rankType, containSelf, platformEntity,false);
                if (iCameraPresenter != null) {
                    iCameraPresenter.sendSuperSpeakerCameraStatus(2);
                }
            }

            @Override
            public void onGuarantee(String permission, int position) {
                logger.i("摄像头权限成功");
                VideoPlatformPermissionPager.super.showPlatformTypeIcon(rankType, containSelf, platformEntity,true);
                if(iCameraPresenter!=null){
                    iCameraPresenter.sendSuperSpeakerCameraStatus(1);
                }
            }

        }, new int[]{201});
    }

    public void onResume(String uid) {

        // Checks again only while the inherited isContainSelf is true and hasPermission is false;
        // the first resume that finds both rights sets hasPermission, so later resumes skip the
        // check, and resumes the video for uid.
        if (isContainSelf && !hasPermission) {
            boolean isContainCameraPermission = isHasRecordPermission();
            if (!hasPermission && isContainCameraPermission) {
                hasPermission = true;
                resumeVideo(uid);
            }
        }
    }
}
