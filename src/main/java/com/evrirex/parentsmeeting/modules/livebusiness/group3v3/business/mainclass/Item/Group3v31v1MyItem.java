/*
 * Runs the tile for one participant in the 1v1 video layout. It binds the round avatar, the mic
 * toggle and the name click, and keeps the avatar, the render surface and the no-camera panel in
 * step with the flags held in the shared UserRTCStatus entity. Permission results, RTC errors and
 * render callbacks write to that entity first, then call updateVideoUI or updateMicUI to redraw
 * from it. Mute and video actions are not applied here but are passed on to
 * userVideoActionListener. initViews must run before the update methods, because they use the
 * views it looks up.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eaydu.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.primaryclass.config.PrimaryClassConfig;

public class Group3v31v1MyItem extends BaseGroup3v3PeopleItem {
    protected ImageView ivHead;
    /**
     * 是否允许静音
     */
    protected boolean enableMute;
    /**
     * 渲染view
     */
    private SurfaceView mSurfaceV;
    /**
     * 没有摄像头时显示
     */
    protected RelativeLayout rl_livevideo_course_item_video_nocamera;
    //能量总数
    private int totalEnergy;

    public Group3v31v1MyItem(Context context, UserRTCStatus entity, int uid, boolean isEnglish) {
        super(context, entity, uid, isEnglish);
        // Starts true; setEnableMute can lower it only while the entity is not chosen.
        this.enableMute = true;
        totalEnergy = entity.getEnergy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_group3v3_1v1_video;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        ivHead = view.findViewById(R.id.iv_group3v3_item_video_head);
        rl_livevideo_course_item_video_nocamera = view.findViewById(R.id.rl_livevideo_course_item_video_nocamera);
        enableNameClickable(true);
    }

    @Override
    public void bindListener() {
        super.bindListener();
        iv_livevideo_primary_team_voice_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener call is skipped when muting is off or no listener is set, but the
                // analytics call below still runs on every click.
                if (enableMute && userVideoActionListener != null) {
                    // isOpen is true when the server audio state is 0, and the listener gets its
                    // inverse: state 0 sends false, any other state sends true.
                    boolean isOpen = entity.getUserAudioState() == 0;
                    userVideoActionListener.onMuteAudio(entity, !isOpen);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_livevideo_primary_team_people_name.setOnClickListener(clickListener);
    }

    @Override
    public void updateViews(UserRTCStatus entity, int position, Object objTag) {
        super.updateViews(entity, position, objTag);
        // Loads from the application context, not mContext, cropped to a circle, with the default
        // head drawable shown while the icon loads.
        ImageLoader.with(ContextManager.getContext())
                .asCircle()
                .load(entity.getIconUrl())
                .placeHolder(R.drawable.ic_group3v3_head_default)
                .into(ivHead);
    }

    public void setEnableMute(boolean enableMute) {
        // A chosen entity forces true whatever the argument is. For example, isChoosed true with
        // enableMute false still stores true.
        this.enableMute = entity.isChoosed() || enableMute;
    }

    @Override
    public SurfaceView getmSurfaceV() {
        return mSurfaceV;
    }

    public void invalidateDateChange() {

    }

    @Override
    public void invalidateDateChange(boolean video, boolean audio) {
        if (entity != null) {
            if (video) {
                // Each flag sets up only its own track through the RTCControler singleton. choose
                // still reapplies the entity's selection when both flags are false.
                RTCControler.getInstance(mContext).setupVideo(entity, true);
            }
            if (audio) {
                RTCControler.getInstance(mContext).setupAudio(entity, true);
            }
            choose(entity.isChoosed());
        }
    }

    @Override
    public void doRenderRemoteUi(SurfaceView surfaceV) {
        super.doRenderRemoteUi(surfaceV);
        // The surface is kept so getmSurfaceV can return it, and updateVideoUI then decides
        // whether it is shown.
        this.mSurfaceV = surfaceV;
        updateVideoUI();

        logger.d("doRenderRemoteUi MyItemView@" + hashCode());
    }

    @Override
    public void didOfflineOfUid(String type, final boolean isValid) {
        super.didOfflineOfUid(type, isValid);
    }

    public void onCheckPermission(int type, boolean isValid) {
        // Any type other than MMTYPE_AUDIO is treated as the camera result.
        if (type == PrimaryClassConfig.MMTYPE_AUDIO) {
            entity.setHasMic(isValid);
            if (entity.getUserAudioState() == 0) {//服务端状态为禁用时，本地也禁用
                // With no engine, the local track and the enable flag stay as they are, and only
                // the device flag changes.
                if (getRTCEngine() != null) {
                    getRTCEngine().muteLocalAudio(true);
                    entity.setEnableAudio(false);
                }
            }
            updateMicUI();
        } else {
            entity.setHasCamera(isValid);
            if (entity.getUserVideoState() == 0) {//服务端状态为禁用时，本地也禁用
                if (getRTCEngine() != null) {
                    getRTCEngine().muteLocalVideo(true);
                    entity.setEnableVideo(false);
                }
            }
            updateVideoUI();
        }
    }

    public void updateVideoUI() {

        mLogtf.d("updateVideoUI：" + entity.toString());

        // Cases: prepared with a camera and state 0 shows the avatar and hides the surface.
        // Prepared with any other state shows the surface. Not prepared with a camera hides the
        // surface and shows the avatar only when video is disabled. No camera shows the no-camera
        // panel.
        if (entity.isVideoPrepared() && entity.hasCamera()) {//初始化完成后
            if (entity.getUserVideoState() == 0) {//禁用
                ivHead.setVisibility(View.VISIBLE);
                setSurfaceViewVisibility(false);
            } else {
                //取消默认占位
                setSurfaceViewVisibility(true);
                ivHead.setVisibility(View.GONE);
            }
            rl_livevideo_course_item_video_nocamera.setVisibility(View.GONE);
        } else {//没初始化完成
            if (entity.hasCamera()) {//有摄像头
                if (entity.isEnableVideo()) {
                    ivHead.setVisibility(View.GONE);
                } else {
                    ivHead.setVisibility(View.VISIBLE);
                }
                setSurfaceViewVisibility(false);
                rl_livevideo_course_item_video_nocamera.setVisibility(View.GONE);
            } else {//没摄像头
                setSurfaceViewVisibility(false);
                rl_livevideo_course_item_video_nocamera.setVisibility(View.VISIBLE);
            }
        }
    }

    public void updateMicUI() {

        mLogtf.d("updateMicUI：" + entity.toString());
        // With no mic the toggle is disabled and the speaking indicator is hidden. With a mic the
        // toggle is selected whenever audio is disabled locally or the server state is 0.
        if (entity.hasMic()) {
            iv_livevideo_primary_team_voice_open.setEnabled(true);

            if (!entity.isEnableAudio() || entity.getUserAudioState() == 0) {//禁用
                voiceImageView.setVisibility(View.GONE);
                iv_livevideo_primary_team_voice_open.setSelected(true);
            } else {
                voiceImageView.setVisibility(View.VISIBLE);
                iv_livevideo_primary_team_voice_open.setSelected(false);
            }
        } else {
            voiceImageView.setVisibility(View.GONE);
            iv_livevideo_primary_team_voice_open.setEnabled(false);
        }
        voiceImageView.reset();

    }

    public void didOccurError(RTCEngine.RTCEngineErrorCode error) {
        if (error == RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodesAudioError) {
            mLogtf.d("rtc didOccurError RTCEngineErrorCodesAudioError");
            // The flag changes at once, but no redraw method is called here. The toast, like the
            // panel change in the camera branch, is posted to handler and runs later.
            entity.setHasMic(false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    XesToastUtils.showToastLong(mContext, "麦克风故障，请检查");
                }
            });
        } else if (error == RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeStartCamera) {
            entity.setHasCamera(false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    rl_livevideo_course_item_video_nocamera.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onVideo() {
        super.onVideo();
        if (userVideoActionListener != null) {
            // The enable flag is read after super.onVideo returns, so the listener sees the value
            // the base left.
            userVideoActionListener.onMuteVideo(entity, entity.isEnableVideo());
        }
    }

    @Override
    public void onOtherDis(final int videoEnable, final boolean audioEnable, final int otherEnable) {
        super.onOtherDis(videoEnable, audioEnable, otherEnable);
    }

    @Override
    public void onReport() {
    }
}
