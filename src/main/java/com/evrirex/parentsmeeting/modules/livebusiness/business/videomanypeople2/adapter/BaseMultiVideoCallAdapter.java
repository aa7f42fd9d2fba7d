/*
 * RecyclerView adapter for video-call tiles, one MultiVideoCallUser per row, matched by uid.
 * setData swaps in a new list, mutes the remote streams of users who left, and dispatches DiffUtil
 * updates. The state callbacks find a user by numeric uid, change one field and refresh that row,
 * with a payload where a partial rebind is enough. Renderer SurfaceViews are cached per uid and
 * reused across binds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.eaydu.omni.RTCEngine;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.MultiVideoCallUser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.viewholder.MultiVideoCallViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseMultiVideoCallAdapter extends RecyclerView.Adapter<MultiVideoCallViewHolder> {
    
    /**
     * Audio and volume changes rebind only part of the row; video and RTC state changes notify
     * without a payload and rebind the whole row.
     */
    public static final int PAYLOAD_AUDIO = 1;
    public static final int PAYLOAD_VOLUME = 3;
    
    private RTCEngine mRTCEngine;
    /**
     * Cache of renderer views by uid, filled by getSurfaceByUid.
     */
    private Map<String, SurfaceView> mSurfaceViewMap = new HashMap<>();
    private List<MultiVideoCallUser> mData = new ArrayList<>();
    
    public BaseMultiVideoCallAdapter(RTCEngine RTCEngine) {
        mRTCEngine = RTCEngine;
    }
    
    public void setData(final List<MultiVideoCallUser> data) {
        // 停止接收新列表中不存在用户的流
        muteOffMicUserStream(data);
        // A copy is needed because mData is cleared and refilled below, and the DiffUtil callback
        // still compares the old rows against the new list.
        final List<MultiVideoCallUser> oldData = new ArrayList<>(mData);
        mData.clear();
        mData.addAll(data);
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldData.size();
            }
            
            @Override
            public int getNewListSize() {
                return data.size();
            }
            
            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Rows count as the same item when their uid matches; content changes are detected
                // through MultiVideoCallUser.equals.
                return TextUtils.equals(oldData.get(oldItemPosition).uid, data.get(newItemPosition).uid);
            }
            
            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return oldData.get(oldItemPosition).equals(data.get(newItemPosition));
            }
        }).dispatchUpdatesTo(this);
    }
    
    /**
     * Walks the old list, skips the local user, stops at the first placeholder, and mutes remote
     * audio and video for any user whose uid is missing from newData. Example: old [me, A, B,
     * placeholder] and new [me, A] mutes only B. A non-numeric uid is parsed as 0.
     */
    private void muteOffMicUserStream(List<MultiVideoCallUser> newData) {
        for (MultiVideoCallUser user : mData) {
            if (user.isMe()) {
                continue;
            }
            // 遇到占位数据即停止
            if (user.isPlaceHolder()) {
                break;
            }
            boolean found = false;
            for (MultiVideoCallUser newUser : newData) {
                if (TextUtils.equals(user.uid, newUser.uid)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // With no engine, departed users are skipped without muting.
                if (mRTCEngine != null) {
                    mRTCEngine.muteRemoteAudio(Util.safeParseLong(user.uid), true);
                    mRTCEngine.muteRemoteVideo(Util.safeParseLong(user.uid), true);
                }
            }
        }
    }
    
    /**
     * Only the first row whose uid parses to the given number changes; audioState becomes 4 when
     * muted and 3 otherwise.
     */
    public void onUserAudioStateChange(long uid, boolean isMute) {
        for (int i = 0; i < mData.size(); i++) {
            MultiVideoCallUser user = mData.get(i);
            if (uid == Util.safeParseLong(user.uid)) {
                user.audioState = isMute ? 4 : 3;
                notifyItemChanged(i, PAYLOAD_AUDIO);
                break;
            }
        }
    }
    
    public void onUserVideoStateChange(long uid, boolean isMute) {
        for (int i = 0; i < mData.size(); i++) {
            MultiVideoCallUser currentUser = mData.get(i);
            if (uid == Util.safeParseLong(currentUser.uid)) {
                currentUser.videoState = isMute ? 4 : 3;
                notifyItemChanged(i);
                break;
            }
        }
    }
    
    public void onUserRTCStateChange(long uid, int state) {
        for (int i = 0; i < mData.size(); i++) {
            MultiVideoCallUser user = mData.get(i);
            if (uid == Util.safeParseLong(user.uid)) {
                user.rtcState = state;
                notifyItemChanged(i);
                break;
            }
        }
    }
    
    public void onUserVolumeStateChange(long uid, int volume) {
        for (int i = 0; i < mData.size(); i++) {
            MultiVideoCallUser user = mData.get(i);
            if (uid == Util.safeParseLong(user.uid)) {
                user.volume = volume;
                notifyItemChanged(i, PAYLOAD_VOLUME);
                break;
            }
        }
    }
    
    /**
     * Only the first row is checked, so this has an effect only while the local user sits at
     * position 0.
     */
    public void onMyAudioStateChange(int state) {
        if (XesEmptyUtils.isNotEmpty(mData)) {
            MultiVideoCallUser user = mData.get(0);
            if (user.isMe()) {
                user.audioState = state;
                notifyItemChanged(0, PAYLOAD_AUDIO);
            }
        }
    }
    
    public void onMyVideoStateChange(int state) {
        if (XesEmptyUtils.isNotEmpty(mData)) {
            MultiVideoCallUser user = mData.get(0);
            if (user.isMe()) {
                user.videoState = state;
                notifyItemChanged(0);
            }
        }
    }
    
    public List<MultiVideoCallUser> getData() {
        return mData;
    }
    
    @Override
    public MultiVideoCallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MultiVideoCallViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_business_multi_video_call_item, parent, false), this);
    }
    
    @Override
    public void onBindViewHolder(MultiVideoCallViewHolder holder, int position) {
        holder.bindView(mData.get(position));
    }
    
    @Override
    public void onBindViewHolder(MultiVideoCallViewHolder holder, int position, List<Object> payloads) {
        // 按payload局部刷新音频或音量
        if (XesEmptyUtils.isEmpty(payloads)) {
            // No payload means a full rebind.
            onBindViewHolder(holder, position);
        } else {
            // Payloads are read as Integers; several merged payloads are each applied, and values
            // other than the two constants are ignored.
            for (int payload : (List<Integer>)(List)payloads) {
                if (payload == PAYLOAD_AUDIO) {
                    holder.updateAudioState(mData.get(position));
                } else if (payload == PAYLOAD_VOLUME) {
                    holder.updateVolumeState(mData.get(position));
                }
            }
        }
    }
    
    @Override
    public int getItemCount() {
        return mData.size();
    }
    
    public RTCEngine getRTCEngine() {
        return mRTCEngine;
    }
    
    /**
     * Returns the same view for the same uid, creating one through the engine on first use; with
     * no engine and nothing cached it returns null. The view is detached from any old parent,
     * since Android does not allow adding a view that already has a parent.
     */
    public SurfaceView getSurfaceByUid(String uid) {
        SurfaceView cached = mSurfaceViewMap.get(uid);
        if (cached == null) {
            if (getRTCEngine() == null) {
                return null;
            } else {
                cached = getRTCEngine().createRendererView();
                mSurfaceViewMap.put(uid, cached);
            }
        }
        ViewGroup vp = (ViewGroup)cached.getParent();
        if (null != vp) {
            vp.removeView(cached);
        }
        return cached;
    }
}
