/*
 * Adapts the shared many-people video grid for video mode: each cell gets a fixed size and square
 * corners, and a microphone badge appears only on the current user's own cell. The base adapter
 * drives binding and calls the protected hooks overridden here. These hooks read live state from
 * stateController to choose whether the own camera preview, a remote user's video, a placeholder
 * or a permission warning is shown. Own and remote video are attached by fetching a SurfaceView
 * for the uid and handing it to compareAndAddView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;

import java.util.List;

public class VideoModeAdapter extends VideoManyPeopleAdapter {

    private int mItemWidth;
    private int mItemHeight;

    /**
     * Set once at construction. In a focus room, while the user is not linked, the own cell hides
     * the microphone and shows the not-public marker instead.
     */
    private boolean mIsFocusRoom;

    public VideoModeAdapter(Context context, RecyclerView recyclerView, List<VideoManyPeopleEntity> peopleEntityList,
                            int operation, boolean isFocusRoom) {
        super(context, recyclerView, peopleEntityList, operation);
        mIsFocusRoom = isFocusRoom;
    }

    /**
     * Must be called with non-zero sizes before items are bound; until then setItemHeight returns
     * without touching any layout params.
     */
    public void setItemSize(int width, int height) {
        mItemWidth = width;
        mItemHeight = height;
    }

    /**
     * Rebinds only position 0, with the "type_video" payload. That goes through the payload
     * overload below, so the microphone badge is refreshed as well. Nothing happens when
     * privateCall is false.
     */
    public void onPrivateCallEnd(boolean privateCall) {
        //私密call结束
        if (privateCall) {
            notifyItemChanged(0, "type_video");
        }
    }

    @Override
    public void onBindViewHolder(VideoManyPeopleHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        //设置麦克风选中
        setOnMicState(holder, position);
    }

    /**
     * Both bind overloads run setOnMicState after the base bind, so the badge stays correct after
     * full and partial rebinds alike.
     */
    @Override
    public void onBindViewHolder(VideoManyPeopleAdapter.VideoManyPeopleHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        setOnMicState(holder, position);
    }

    @Override
    protected void setItemHeight(VideoManyPeopleHolder holder) {

        if (mItemHeight == 0 || mItemWidth == 0) {
            return;
        }
        // The microphone background strip takes 26% of the cell height, so a 300px cell gives
        // (int)(300 * 0.26) = 78px.
        ViewGroup.LayoutParams microphoneParams = holder.ivBottomBg.getLayoutParams();
        //组合状态下的麦克风背灯色高度
        microphoneParams.height = (int) ((double) mItemHeight * 0.26);
        holder.ivBottomBg.setLayoutParams(microphoneParams);

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // The whole cell is forced to the size passed to setItemSize, replacing whatever size the
        // inflated layout declared.
        layoutParams.height = mItemHeight;
        layoutParams.width = mItemWidth;
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    protected void setStudentName(VideoManyPeopleHolder holder, String name) {
        holder.tvStudentName.setText(name);
        holder.tvStudentNameInVF.setText(name);
    }

    @Override
    protected void handlePeopleOverSize(List<VideoManyPeopleEntity> peopleEntityList) {
        // Keeps the whole list without trimming, and replaces the base adapter's list reference so
        // that later binds and setOnMicState read this one.
        this.peopleEntityList = peopleEntityList;
    }

    /**
     * 设置麦克风选中状态，组模式下的麦克风
     *
     * @param holder
     * @param position
     */
    private void setOnMicState(VideoManyPeopleHolder holder, int position) {
        // 姓名为自己的，图标为高亮
        if (TextUtils.equals(peopleEntityList.get(position).getUid(), Util.getMyUid())) {
            // 焦点房视频不公开时不显示麦克风
            if (mIsFocusRoom && !stateController.isMyStateLinked()) {
                // This early return leaves the not-public marker visible. Every other path falls
                // through to hide it at the end, which also clears it on recycled holders.
                holder.ivVideoNonPublic.setVisibility(View.VISIBLE);
                // 暂时不显示
                holder.onMicState.setVisibility(View.GONE);
                return;
            }
            holder.onMicState.setVisibility(View.VISIBLE);
            // A linked user gets the on-mic icon; otherwise the off-mic icon is shown.
            holder.onMicState.setImageResource(stateController.isMyStateLinked() ? R.drawable.livebusiness_video_many_people_onmic : R.drawable.livebusiness_video_many_people_offmic);
        } else {
            holder.onMicState.setVisibility(View.GONE);
        }
        holder.ivVideoNonPublic.setVisibility(View.GONE);
    }

    @Override
    protected void setView2Corner(VideoManyPeopleHolder holder) {
        // Removing the outline provider and turning clipping off draws the cell, and likewise its
        // SurfaceView below, with square edges.
        holder.itemView.setOutlineProvider(null);
        holder.itemView.setClipToOutline(false);
    }

    @Override
    public void setSurfaceViewCorner(SurfaceView sv) {
        sv.setOutlineProvider(null);
        sv.setClipToOutline(false);
    }

    @Override
    protected void setMyCameraViewState(VideoManyPeopleHolder holder, VideoManyPeopleEntity peopleEntity, String myUid) {
        //如果在私密通话中就不去管理了
        if (TextUtils.equals(stateController.getPrivateCallUid(), Util.getMyUid())) {
            //私密通话中
            return;
        }
        // Reached only when the private call uid is not the own uid. With permission, the preview
        // is shown only if the camera is on and isIllegalBlocked is false; otherwise the video
        // area is hidden and the placeholder is shown.
        boolean enableAudioVideo = stateController.getMyPermission();
        boolean myCameraState = stateController.getMyCameraState();
        if (enableAudioVideo) {
            //有权限
            showBottomLayout(holder, true);
            if (myCameraState && !isIllegalBlocked) {
                holder.rlVideoView.setVisibility(View.VISIBLE);
                holder.ivVideoLogo.setVisibility(View.GONE);
                holder.ivNoPeopleShowPicBg.setVisibility(View.GONE);
                holder.rlWarningOpenCamera.setVisibility(View.GONE);
                previewMySelf(holder);
            } else {
                //摄像头关闭或被屏蔽
                holder.rlVideoView.setVisibility(View.GONE);
                holder.ivNoPeopleShowPicBg.setVisibility(View.VISIBLE);
            }
        } else {
            //没权限
            showBottomLayout(holder, false);
            holder.rlVideoView.setVisibility(View.GONE);
            //直播间视频开关关闭提示打开
            holder.rlWarningOpenCamera.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setOnMicUserState(VideoManyPeopleHolder holder, int int_uid, VideoManyPeopleEntity peopleEntity) {
        // Only RTC state 2 shows the remote video, with the uid parsed through Util.safeParseLong.
        // Any other value hides the video and shows the fallback background.
        if (stateController.getUserRTCState(int_uid) == 2) {
            //上麦用户已上麦
            holder.rlVideoView.setVisibility(View.VISIBLE);
            holder.ivNoPeopleShowPicBg.setVisibility(View.GONE);
            previewOtherUser(holder, Util.safeParseLong(peopleEntity.getUid()));
        } else {
            //上麦用户已下麦
            holder.rlVideoView.setVisibility(View.GONE);
            //显示异常的背景图
            holder.ivNoPeopleShowPicBg.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 添加渲染画面
     *
     * @param holder
     * @param itemEntity
     * @param myUid
     */
    @Override
    protected void setShowVideoViewLayout(VideoManyPeopleHolder holder, VideoManyPeopleEntity itemEntity, String myUid) {
        // Uses the same guard as previewMySelf: the own SurfaceView is added only when the private
        // call uid differs from the own uid and this is not the first entry.
        String currentPrivateCallUid = stateController.getPrivateCallUid();
        boolean isFirstEnter = stateController.isFirstEnter();
        // 不在私密通话中且不是首次进入时才添加
        if (!TextUtils.equals(currentPrivateCallUid, Util.getMyUid()) && !isFirstEnter) {
            SurfaceView sf = getOrCreateSurfaceView(Util.safeParseLong(myUid));
            compareAndAddView(holder, sf);
        }
    }

    private void previewMySelf(VideoManyPeopleHolder holder) {
        //预览自己
        String currentPrivateCallUid = stateController.getPrivateCallUid();
        boolean isFirstEnter = stateController.isFirstEnter();
        if (!TextUtils.equals(currentPrivateCallUid, Util.getMyUid()) && !isFirstEnter) {
            //画自己
            String uid = Util.getMyUid();
            SurfaceView sf = getOrCreateSurfaceView(Util.safeParseLong(uid));
            // The fetched view is checked for null before use. setZOrderMediaOverlay(false) keeps
            // the own preview out of the media overlay layer.
            if (sf != null) {
                sf.setZOrderMediaOverlay(false);
                compareAndAddView(holder, sf);
            }
        }
    }
}
