/*
 * Binds one MultiVideoCallUser to a tile in a video grid and shows it as one of four looks: an
 * empty slot, camera off, local preview or remote stream. bindView first sizes and rounds the tile
 * and sets the name and mic icons, then picks the look. A placeholder gets the empty slot, the
 * current user with videoState 3 gets local preview, another user with videoState 3 gets the
 * remote stream, and any other case shows camera off. The adapter supplies the RTCEngine and the
 * surface views, and the holder uses the engine to attach video and to mute or unmute other users.
 * updateAudioState and updateVolumeState are public and refresh audio without a full rebind.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.eaydu.omni.RTCEngine;
import com.evrirex.lib.frameutils.view.XesViewUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.BaseMultiVideoCallAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.MultiVideoCallUser;

public class MultiVideoCallViewHolder extends RecyclerView.ViewHolder {

    /// surface
    private FrameLayout mSurfaceViewContainer;

    //渲染前默认背景图
    private ImageView mPlaceHolderBg;

    //摄像头关闭显示状态图
    private ImageView mCameraOffIcon;

    //空位图标
    private ImageView mEmptyIcon;

    //音频状态
    private ImageView mAudioStateIcon;

    //onmic 状态图标
    private ImageView mOnMicState;

    //音量动画
    private LottieAnimationView mVoiceAnim;

    //学生姓名
    private TextView mStuName;

    /**
     * Source of the engine and of surfaces by uid; when it returns no engine, the holder changes
     * only visibility and skips every video and audio call.
     */
    private BaseMultiVideoCallAdapter mAdapter;

    public MultiVideoCallViewHolder(View itemView, BaseMultiVideoCallAdapter adapter) {
        super(itemView);
        this.mAdapter = adapter;

        // Child views are looked up once; later binds only toggle their visibility and images.
        mSurfaceViewContainer = itemView.findViewById(R.id.multi_video_call_surface_container);
        mPlaceHolderBg = itemView.findViewById(R.id.multi_video_call_placeholder_bg);
        mCameraOffIcon = itemView.findViewById(R.id.multi_video_call_camera_off_icon);
        mEmptyIcon = itemView.findViewById(R.id.multi_video_call_empty_icon);
        mAudioStateIcon = itemView.findViewById(R.id.multi_video_call_audio_state);
        mOnMicState = itemView.findViewById(R.id.multi_video_call_onmic_state);
        mVoiceAnim = itemView.findViewById(R.id.multi_video_call_lav_voice_waves);
        mStuName = itemView.findViewById(R.id.multi_video_call_user_name);
    }


    public void bindView(final MultiVideoCallUser viewHolder) {
        if (null == viewHolder) {
            return;
        }

        setItemHeight();
        XesViewUtils.clipViewCornerByDp(itemView, 8);

        // Other users show their own name, while the current user sees a localized "me" label and
        // the mic indicator.
        String showName = viewHolder.name;
        if (viewHolder.isMe()) {
            mOnMicState.setVisibility(View.VISIBLE);
            mOnMicState.setImageResource(viewHolder.onMicState ? R.drawable.livebusiness_video_many_people_onmic :
                    R.drawable.livebusiness_video_many_people_offmic);
            showName = itemView.getContext().getString(R.string.video_many_people_me);
        } else {
            mOnMicState.setVisibility(View.INVISIBLE);
        }

        // Names longer than four characters keep the first three plus an ellipsis, so a
        // five-character name becomes three characters and "…", while a four-character name stays
        // whole.
        if (null != showName && showName.length() > 4) {
            showName = showName.substring(0, 3) + "…";
        }
        mStuName.setText(showName);

        //音频状态
        if (viewHolder.audioState == 3) {
            mAudioStateIcon.setImageResource(R.drawable.live_business_live_video_many_people_voice_volatility_normal2);
        } else {
            mAudioStateIcon.setImageResource(R.drawable.live_business_live_video_many_people_voice_normal2);
        }
        // Runs before the state branch, so for a placeholder setEmptyState then hides the audio
        // icon this call just showed.
        updateVolumeState(viewHolder);

        //数据分三种状态：占位图、摄像头被关闭、拉流\推流
        if (viewHolder.isPlaceHolder()) {
            //占位图
            setEmptyState(viewHolder);
        } else if (viewHolder.isMe()) {
            //推流\摄像头被关闭逻辑
            if (viewHolder.videoState == 3) {
                setPushStreamState(viewHolder);
            } else {
                setCameraOffState(viewHolder);
            }
        } else {
            //拉流\摄像头被关闭逻辑
            if (viewHolder.videoState == 3) {
                setPullStreamState(viewHolder);
            } else {
                setCameraOffState(viewHolder);
            }
        }
    }


    /**
     * 更新扬声器状态
     */
    public void updateAudioState(MultiVideoCallUser viewHolder) {
        mAudioStateIcon.setVisibility(View.VISIBLE);
        mVoiceAnim.setVisibility(View.INVISIBLE);
        // Besides the icon, remote audio for other users is unmuted when audioState is 3 and muted
        // otherwise; the current user's own audio is not touched.
        RTCEngine rtcEngine = mAdapter.getRTCEngine();
        if (viewHolder.audioState == 3) {
            mAudioStateIcon.setImageResource(R.drawable.live_business_live_video_many_people_voice_volatility_normal2);
            if (null != rtcEngine && !viewHolder.isMe()) {
                rtcEngine.muteRemoteAudio(Util.safeParseLong(viewHolder.uid), false);
            }
        } else {
            mAudioStateIcon.setImageResource(R.drawable.live_business_live_video_many_people_voice_normal2);
            if (null != rtcEngine && !viewHolder.isMe()) {
                rtcEngine.muteRemoteAudio(Util.safeParseLong(viewHolder.uid), true);
            }
        }
    }

    /**
     * 更新音量变化
     */
    public void updateVolumeState(MultiVideoCallUser viewHolder) {
        // Placeholders never animate and always keep the static icon.
        if (viewHolder.isPlaceHolder()) {
            mAudioStateIcon.setVisibility(View.VISIBLE);
            mVoiceAnim.setVisibility(View.INVISIBLE);
            return;
        }
        //麦克风没打开
        if (viewHolder.audioState != 3 || (!viewHolder.isMe() && viewHolder.rtcState != 2)) {
            mAudioStateIcon.setVisibility(View.VISIBLE);
            mVoiceAnim.setVisibility(View.INVISIBLE);
            return;
        }

        // Past the checks above the mic is on, and a volume of at least 10 swaps the icon for the
        // wave animation: volume 12 shows waves, volume 9 shows the icon.
        if (viewHolder.volume >= 10) {
            mAudioStateIcon.setVisibility(View.INVISIBLE);
            mVoiceAnim.setVisibility(View.VISIBLE);
        } else {
            mAudioStateIcon.setVisibility(View.VISIBLE);
            mVoiceAnim.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 按 itemView 宽度强制设置 4:3 的高度
     */
    private void setItemHeight() {
        // Posted so the size is read after the view has been laid out, when the measured width is
        // known.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams l = itemView.getLayoutParams();
                final int width = itemView.getMeasuredWidth();
                final int itemHeight = itemView.getMeasuredHeight();
                int itemWidthInt;
                // The height is three quarters of the width, so a tile 400 px wide gets 300 px.
                itemWidthInt = (int) (width * 3 / 4.0f);
                // Leaving an unchanged height alone avoids setLayoutParams asking for another
                // layout on every bind.
                if (itemWidthInt == itemHeight) {
                    return;
                }
                l.height = itemWidthInt;
                itemView.setLayoutParams(l);
            }
        });
    }


    /**
     * 人数不足时补充空位
     */
    private void setEmptyState(MultiVideoCallUser viewHolder) {
        // Removing the surface stops a recycled tile from showing a previous user's video.
        mSurfaceViewContainer.removeAllViews();
        mPlaceHolderBg.setVisibility(View.VISIBLE);
        mEmptyIcon.setVisibility(View.VISIBLE);
        mCameraOffIcon.setVisibility(View.INVISIBLE);
        mAudioStateIcon.setVisibility(View.INVISIBLE);

        mStuName.setVisibility(View.INVISIBLE);
    }

    /**
     * 上课过程中摄像头被关闭
     */
    private void setCameraOffState(MultiVideoCallUser viewHolder) {
        mSurfaceViewContainer.removeAllViews();
        mPlaceHolderBg.setVisibility(View.VISIBLE);
        mEmptyIcon.setVisibility(View.INVISIBLE);
        mCameraOffIcon.setVisibility(View.VISIBLE);
        mAudioStateIcon.setVisibility(View.VISIBLE);

        mStuName.setVisibility(View.VISIBLE);

        RTCEngine rtcEngine = mAdapter.getRTCEngine();
        if (null != rtcEngine && !viewHolder.isMe()) {
            // For other users, video is muted while the camera is off, but audio still follows
            // audioState, so the user can be heard with the camera closed.
            rtcEngine.muteRemoteVideo(Util.safeParseLong(viewHolder.uid), true);
            rtcEngine.muteRemoteAudio(Util.safeParseLong(viewHolder.uid), viewHolder.audioState != 3);
        }
    }

    /**
     * 拉流
     */
    private void setPullStreamState(MultiVideoCallUser viewHolder) {
        // The background covers the surface until rtcState is 2.
        mPlaceHolderBg.setVisibility(viewHolder.rtcState == 2 ? View.INVISIBLE : View.VISIBLE);
        mEmptyIcon.setVisibility(View.INVISIBLE);
        mCameraOffIcon.setVisibility(View.INVISIBLE);
        mAudioStateIcon.setVisibility(View.VISIBLE);

        mStuName.setVisibility(View.VISIBLE);

        RTCEngine rtcEngine = mAdapter.getRTCEngine();
        if (null == rtcEngine) {
            return;
        }
        // An existing child surface is reused; a new one is asked of the adapter only when the
        // container is empty, such as after a camera-off or empty-slot bind removed it.
        View surface = mSurfaceViewContainer.getChildAt(0);
        if (null == surface) {
            surface = mAdapter.getSurfaceByUid(viewHolder.uid);
            mSurfaceViewContainer.addView(surface);
        }
        long userId = Util.safeParseLong(viewHolder.uid);
        // Each bind attaches the surface to this uid and unmutes video, and audio is unmuted only
        // when audioState is 3.
        rtcEngine.setupRemoteVideo(surface, userId);
        rtcEngine.muteRemoteVideo(userId, false);
        rtcEngine.muteRemoteAudio(userId,  viewHolder.audioState != 3);
    }

    /**
     * 推流
     */
    private void setPushStreamState(MultiVideoCallUser viewHolder) {
        // The container is emptied first, so the surface check below always finds no child and
        // takes a surface from the adapter.
        mSurfaceViewContainer.removeAllViews();
        mPlaceHolderBg.setVisibility(View.INVISIBLE);
        mEmptyIcon.setVisibility(View.INVISIBLE);
        mCameraOffIcon.setVisibility(View.INVISIBLE);
        mAudioStateIcon.setVisibility(View.VISIBLE);

        mStuName.setVisibility(View.VISIBLE);

        RTCEngine rtcEngine = mAdapter.getRTCEngine();
        if (null == rtcEngine) {
            return;
        }
        View surface = mSurfaceViewContainer.getChildAt(0);
        if (null == surface) {
            surface = mAdapter.getSurfaceByUid(viewHolder.uid);
            mSurfaceViewContainer.addView(surface);
        }
        // The surface is set as the local view before startPreview starts the camera preview on
        // it.
        rtcEngine.setupLocalVideo(surface);
        rtcEngine.startPreview();
    }


    /**
     * 麦克风权限未开启
     */
    private void setNoPermissionState(MultiVideoCallUser viewHolder) {
    }
}
