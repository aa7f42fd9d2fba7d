/*
 * Binds a list of seat entries for a multi-person live room into RecyclerView cells. Each cell
 * shows a student's video surface or a placeholder, the mute and voice-wave icons, an energy
 * count, a medal, a study timer, a private-call overlay and an onstage state. Every data entry
 * point passes through handlePeopleOverSize, which publishes a fresh copy of the list as
 * peopleEntityList. A full bind resets the cell and rebuilds it from stateController queries.
 * Partial updates are sent as TYPE_* string payloads and handled by narrow updaters. Outside
 * courseware mode, row 0 is treated as the local user's cell, so "me" updates notify index 0
 * directly.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.eaydu.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.MultiLottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.manager.DynamicEffectLottieManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.view.BusinessLottieView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.MedalTransformUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.StudentImageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.StudyTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;
import com.evrirex.ui.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 视频页 多人直播adapter
 **/

public class VideoManyPeopleAdapter extends BaseVideoManyPeopleAdapter<VideoManyPeopleAdapter.VideoManyPeopleHolder> {

    /**
     * The only layout inflated by onCreateViewHolder; the adapter has a single view type.
     */
    private final int ROOT_LAYOUT_ID = R.layout.item_live_video_many_people_view2;

    /**
     * Payload tags passed to notifyItemChanged. The payload overload of onBindViewHolder matches
     * String.valueOf(payload) against these in a switch, so each value must stay distinct; an
     * unknown tag is silently ignored.
     */
    protected final String TYPE_VOICE = "type_voice";
    protected final String TYPE_VIDEO = "type_video";
    protected final String TYPE_ENERGY = "type_energy";
    protected final String TYPE_PRIVATE_CALL = "type_private_call";
    protected final String TYPE_STUDY_TIMER = "type_study_timer";
    protected final String TYPE_YELLOW = "type_yellow";
    protected final String TYPE_DYNAMIC = "type_dynamic";
    protected final String TYPE_ENERGY_DYNAMIC = "type_energy_dynamic";
    protected final String TYPE_ENERGY_NOT_DYNAMIC = "type_energy_not_dynamic";
    /**
     * Cached cell height in pixels; 0 means it is not computed yet, and setItemHeight computes it
     * on the first bind.
     */
    private int itemHeight;
    /**
     * Replaced as a whole by handlePeopleOverSize rather than edited in place; volatile makes the
     * new reference visible to other threads as soon as it is assigned.
     */
    protected volatile List<VideoManyPeopleEntity> peopleEntityList;
    /**
     * Keyed by user id; in this class it is read only in the empty-seat branch of
     * onBindViewHolder, to detach the local user's surface from a recycled cell.
     */
    protected LongSparseArray<SurfaceView> mSurfaceViewArray = new LongSparseArray<>();
    private RecyclerView mRecyclerView;
    protected LogToFile logger;
    /**
     * Pending dynamic effect type; -1 means nothing is pending. showLottie sets it and showDynamic
     * consumes it and resets it to -1.
     */
    private int dynamicType = -1;
    private RTCEngine mRtcEngine;
    private LiveGetInfo mGetInfo;
    /**
     * Together with preloadSwitchOn, stored by showLottie and forwarded to
     * DynamicEffectLottieManger when the TYPE_DYNAMIC payload is bound.
     */
    private boolean isFullGesture;
    private boolean preloadSwitchOn;
    /**
     * When this equals 11, take-seat and overlay handling applies to the local cell, and
     * study-timer visibility also depends on mIsTeacherOnline.
     */
    private int mOperation;
    /**
     * mIsTakeSeat, mIsOverlay and mSeatTimeMe are written together by setIsTakeSeat. mSeatTimeMe
     * must be empty or a decimal long, because setMeStudyTimer passes it to Long.parseLong.
     */
    private boolean mIsTakeSeat;
    private boolean mIsOverlay;
    private String mSeatTimeMe;

    /**
     * When true, setMyCameraViewState does not attach the local video, and setBanYellow shows the
     * ban icon on the local cell.
     */
    protected boolean isIllegalBlocked;
    /**
     * Set by updateStudyTimerData; in operation 11 it gates whether the study timers are shown.
     */
    private boolean mIsTeacherOnline;
    /**
     * Medal type used for the local cell in place of the entity's own medal type;
     * updateMyselfMedal sets it.
     */
    public int mMedalIconTypeMe;
    /**
     * Global switch for medal visibility, read by setMedal on every full bind.
     */
    public boolean isShowMedal;

    /**
     * The order matters: mOperation is set before handlePeopleOverSize, so the first list is
     * filled in before any bind. isCourseWareMode returns false while stateController is null, in
     * which case the head entry is kept.
     */
    public VideoManyPeopleAdapter(Context context, RecyclerView recyclerView, List<VideoManyPeopleEntity> peopleEntityList, int operation) {
        super(context);
        mOperation = operation;
        handlePeopleOverSize(peopleEntityList);
        mRecyclerView = recyclerView;
        logger = new LogToFile(context, "VideoManyPeople");
        // Caches the RTC engine in mRtcEngine; onBindViewHolder fetches it again on every full
        // bind.
        getRtcEngine(context);
    }

    public void setLiveGetInfo(LiveGetInfo mGetInfo) {
        this.mGetInfo = mGetInfo;
    }

    @Override
    protected RTCEngine getRtcEngine(Context context) {
        // Looks up the RtcPlayer registered for this context through ProxUtil and keeps its engine
        // for the remote-audio muting in updateVoiceLayout.
        mRtcEngine = ProxUtil.getProxUtil().get(context, RtcPlayer.class).getRTCEngine();
        return mRtcEngine;
    }

    /**
     * Full list replacement. The current list is copied first because handlePeopleOverSize swaps
     * in a new one, so the diff compares the list before and after the change.
     */
    public void setNewData(List<VideoManyPeopleEntity> newData, boolean isMe) {
        List<VideoManyPeopleEntity> oldData = new ArrayList<>();
        oldData.addAll(getData());
        handlePeopleOverSize(newData);
        // With optimization on, DiffUtil is used. Otherwise notifyDataChanged(isMe, -1) rebinds
        // row 0 when isMe is set outside courseware mode, and every row in all other cases.
        boolean optimize = stateController != null && stateController.isOpenOptimize();
        if (optimize) {
            // Move detection is off. Because areContentsTheSame is always false, each matched pair
            // is still reported through onChanged with no payload, so every surviving cell gets a
            // full rebind. Matching only avoids remove and insert animations for those cells.
            DiffUtil.calculateDiff(new VideoManyPeopleDiffCallback(oldData, this.peopleEntityList), false)
                    .dispatchUpdatesTo(new ListUpdateCallback() {
                        @Override
                        public void onInserted(int position, int count) {
                            notifyItemRangeInserted(position, count);
                        }

                        @Override
                        public void onRemoved(int position, int count) {
                            notifyItemRangeRemoved(position, count);
                        }

                        @Override
                        public void onMoved(int fromPosition, int toPosition) {
                            notifyItemMoved(fromPosition, toPosition);
                        }

                        @Override
                        public void onChanged(int position, int count, Object payload) {
                            notifyItemRangeChanged(position, count, payload);
                        }
                    });
            // 更新完成之后，将list滑动到头部
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(0);
                }
            });
        } else {
            notifyDataChanged(isMe, -1);
        }
    }

    /**
     * Registers the raw list with the manager, then works on a copy so the caller's list is never
     * changed here. data must be non-null, since addAll throws on null. In courseware mode the
     * head entry is dropped only when its uid equals the local uid; for example, [me, A, B]
     * becomes [A, B]. The copy then goes through the manager's getFillSeatList before it is
     * published.
     */
    protected void handlePeopleOverSize(List<VideoManyPeopleEntity> data) {
        VideoManyPeopleManger.getInstance().setRoomPeopleList(data);
        List<VideoManyPeopleEntity> newPeopleEntityList = new ArrayList<>();
        newPeopleEntityList.addAll(data);
        if (isCourseWareMode() && newPeopleEntityList.size() > 0) {
            VideoManyPeopleEntity temp = newPeopleEntityList.get(0);
            if (temp != null
                    && temp.getUid() != null
                    && temp.getUid().equals(String.valueOf(getMyUid()))) {
                newPeopleEntityList.remove(0);
            }
        }
        VideoManyPeopleManger.getInstance().getFillSeatList(newPeopleEntityList);
        peopleEntityList = newPeopleEntityList;
    }

    /**
     * The correction in geCorrectionPosition is computed against the incoming raw list, not the
     * published copy. A negative result drops the update with no notification.
     */
    public void setNewDataForVoice(List<VideoManyPeopleEntity> newData, boolean isMe,
                                   int position) {
        handlePeopleOverSize(newData);
        int index = geCorrectionPosition(newData, position);
        if (index < 0) {
            return;
        }
        setNewData(newData, isMe, index, TYPE_VOICE);
    }

    /**
     * Same flow as the voice variant, but it sends TYPE_VIDEO, which drives updateCameraLayout.
     */
    public void setNewDataForVideo(List<VideoManyPeopleEntity> newData, boolean isMe,
                                   int position) {
        handlePeopleOverSize(newData);
        int index = geCorrectionPosition(newData, position);
        if (index < 0) {
            return;
        }
        setNewData(newData, isMe, index, TYPE_VIDEO);
    }

    /**
     * Energy updates always use the non-"me" path, so the corrected position is notified with the
     * TYPE_ENERGY payload.
     */
    public void setNewDataForEnergy(List<VideoManyPeopleEntity> newData, int position) {
        handlePeopleOverSize(newData);
        int index = geCorrectionPosition(newData, position);
        if (index < 0) {
            return;
        }
        setNewData(newData, false, index, TYPE_ENERGY);
    }

    /**
     * Outside courseware mode, when the list has at least 8 entries and none of them is the local
     * user, the position is shifted down by one. For example, position 3 with 9 entries and no
     * local user gives 2. Position 0 under the same condition gives -1, which callers treat as
     * "skip".
     */
    private int geCorrectionPosition(List<VideoManyPeopleEntity> newData, int position) {
        if (!isCourseWareMode() && newData.size() >= 8 && !isContainsMe(newData)) {
            position -= 1;
        }
        return position;
    }

    /**
     * Compares against VideoManyPeopleManger's uid string and skips null entries. Unlike isMe, it
     * does not depend on courseware mode.
     */
    private boolean isContainsMe(List<VideoManyPeopleEntity> newData) {
        String myUid = VideoManyPeopleManger.getMyUid();
        for (VideoManyPeopleEntity entity : newData) {
            if (entity != null && myUid.equals(entity.getUid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * isMe outside courseware mode rebinds only row 0. A negative position triggers a full
     * refresh; otherwise only that row is rebound.
     */
    private void notifyDataChanged(boolean isMe, int position) {
        if (isMe) {
            if (!isCourseWareMode()) {
                notifyItemChanged(0);
            } else {
                notifyDataSetChanged();
            }
        } else {
            if (position < 0) {
                notifyDataSetChanged();
            } else {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Row 0 is used for the local user outside courseware mode whatever position is given. The
     * payload string selects the partial updater in the payload bind.
     */
    public void setNewData(List<VideoManyPeopleEntity> newData, boolean isMe, int position, String playloads) {
        handlePeopleOverSize(newData);
        if (isMe && !isCourseWareMode()) {
            notifyItemChanged(0, playloads);
        } else {
            notifyItemChanged(position, playloads);
        }
    }

    /**
     * Does nothing while the local user is in a private call. Each entity is matched against the
     * first element of each pair; after the first match the inner loop stops. Entering a call also
     * clears the entity's voice flag. Both payloads are sent so the voice icon and the call
     * overlay refresh together.
     */
    public void onPrivateCallStateChange(List<Pair<String, String>> stuList, boolean inPrivateCall,
                                         boolean meInPrivateCall) {
        if (meInPrivateCall) {
            return;
        }
        for (int i = 0; i < peopleEntityList.size(); i++) {
            VideoManyPeopleEntity entity = peopleEntityList.get(i);
            for (Pair<String, String> pair : stuList) {
                if (TextUtils.equals(entity.getUid(), pair.first)) {
                    entity.isInPrivateCall = inPrivateCall;
                    // 进入私聊时关闭该学生的声音
                    if (entity.isInPrivateCall) {
                        entity.setOpenVoice(false);
                    }
                    notifyItemChanged(i, TYPE_VOICE);
                    notifyItemChanged(i, TYPE_PRIVATE_CALL);
                    break;
                }
            }
        }
    }

    /**
     * Matches old and new rows for DiffUtil by uid and medal type together. A medal change is
     * therefore reported as a removal plus an insertion, and rows with a null uid, such as empty
     * seats, never match.
     */
    private class VideoManyPeopleDiffCallback extends DiffUtil.Callback {
        private List<VideoManyPeopleEntity> mOldDataList;
        private List<VideoManyPeopleEntity> mNewDataList;

        public VideoManyPeopleDiffCallback(List<VideoManyPeopleEntity> oldDataList, List<VideoManyPeopleEntity> newDataList) {
            mOldDataList = oldDataList;
            mNewDataList = newDataList;
        }

        @Override
        public int getOldListSize() {
            // A null list counts as empty, so diffing from or to null yields pure insertions or
            // removals.
            return mOldDataList != null ? mOldDataList.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return mNewDataList != null ? mNewDataList.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // A null entry on either side, or a null old uid, makes the pair unequal.
            boolean isTheSame = false;
            if (mOldDataList != null) {
                VideoManyPeopleEntity oldDataEntity = mOldDataList.get(oldItemPosition);
                if (oldDataEntity != null) {
                    String oldDateUid = oldDataEntity.getUid();
                    int oldDateMedalType = oldDataEntity.getMedalType();
                    String newDateUid = null;
                    int newDateMedalType = 0;
                    if (mNewDataList != null) {
                        VideoManyPeopleEntity newDataEntity = mNewDataList.get(newItemPosition);
                        if (newDataEntity != null) {
                            newDateUid = newDataEntity.getUid();
                            newDateMedalType = newDataEntity.getMedalType();
                        }
                    }
                    isTheSame = oldDateUid != null && oldDateUid.equals(newDateUid) && oldDateMedalType == newDateMedalType;
                }
            }
            return isTheSame;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Always false, so matched items are always reported as changed and rebound.
            return false;
        }
    }

    /**
     * Looks up every child view once per inflated cell. The private-call tip text is set here
     * once, and the camera placeholder starts hidden.
     */
    public static class VideoManyPeopleHolder extends RecyclerView.ViewHolder {

        public TextView tvStudentName;
        public TextView tvStudentNameInVF;
        public ViewFlipper vfPrivateCall;
        public RelativeLayout rlPrivateCall;
        public RelativeLayout rlPrivateCallAvatar;
        public CircleImageView ivPrivateCallStudentAvatar;
        public CircleImageView ivPrivateCallTeacherAvatar;
        public ImageView ivHeadsetLeft;
        public ImageView ivHeadsetRight;
        public ImageView ivPrivateCall;
        public TextView privateCallTip;
        public ImageView ivVideoLogo;
        public ImageView ivVoiceType;
        public RelativeLayout rlEmptySeat;
        public ImageView ivEmptySeat;
        public ImageView ivNoPeopleShowPicBg;
        public ImageView ivVideoCameraPlaceholder;
        public ImageView onMicState;
        public RelativeLayout rlBottomLayout;
        public ImageView ivBottomBg;
        public RelativeLayout rlVideoView;
        public RelativeLayout rlWarningOpenCamera;
        public RelativeLayout rlSinglePeopleRootView;
        public RelativeLayout rlOnstage;
        public ImageView ivOnstage;
        public RelativeLayout rlVoiceLayout;
        public LottieAnimationView lavLoading;
        public LottieAnimationView lavVoiceWaves;
        public ImageView ivLeftEnergyBg;
        public TextView ivLeftEnergyText;
        public RelativeLayout rlEnergyRightTop;
        public MultiLottieAnimationView lavAddEnergy;
        public TextView tvStudyTimerBottom;
        public TextView tvStudyTimerTop;
        public ImageView ivMedal;
        public TextView tvStudyTimerBottomPrivateCall;
        public TextView tvStudyTimerBottomPrivateCall1;
        public BusinessLottieView dynamicLottieView;
        public ImageView ivBanYellow;
        public ImageView ivVideoNonPublic;

        public VideoManyPeopleHolder(View view) {
            super(view);
            lavAddEnergy = view.findViewById(R.id.lav_add_energy);
            tvStudentName = view.findViewById(R.id.iv_student_name);
            tvStudentNameInVF = view.findViewById(R.id.iv_student_name_vf);
            vfPrivateCall = view.findViewById(R.id.vf_private_call_name);
            rlPrivateCall = view.findViewById(R.id.rl_in_private_call);
            rlPrivateCallAvatar = view.findViewById(R.id.rl_private_call_avatar);
            ivPrivateCallStudentAvatar = view.findViewById(R.id.iv_private_call_student_avatar);
            ivPrivateCallTeacherAvatar = view.findViewById(R.id.iv_private_call_teacher_avatar);
            ivHeadsetLeft = view.findViewById(R.id.iv_headset_left);
            ivHeadsetRight = view.findViewById(R.id.iv_headset_right);
            ivPrivateCall = view.findViewById(R.id.iv_in_private_call);
            privateCallTip = view.findViewById(R.id.tv_in_private_call);
            privateCallTip.setText(R.string.video_many_people_private_calling);
            ivVideoLogo = view.findViewById(R.id.iv_video_pic);
            ivVoiceType = view.findViewById(R.id.iv_voice_type);
            rlEmptySeat = view.findViewById(R.id.rl_empty_seat);
            ivEmptySeat = view.findViewById(R.id.iv_empty_seat);
            ivNoPeopleShowPicBg = view.findViewById(R.id.iv_no_people_show_pic_bg);
            ivVideoCameraPlaceholder = view.findViewById(R.id.iv_video_camera_placeholder);
            ivVideoCameraPlaceholder.setVisibility(View.GONE);
            onMicState = view.findViewById(R.id.iv_onmic_state);
            rlBottomLayout = view.findViewById(R.id.rl_bottom_layout);
            ivBottomBg = view.findViewById(R.id.iv_bottom_bg);
            rlVideoView = view.findViewById(R.id.rl_video_view);
            rlWarningOpenCamera = view.findViewById(R.id.rl_warning_open_camera);
            rlSinglePeopleRootView = view.findViewById(R.id.rl_single_people_root_view);
            rlOnstage = view.findViewById(R.id.rl_onstage);
            ivOnstage = view.findViewById(R.id.iv_onstage_default_bg);
            rlVoiceLayout = view.findViewById(R.id.rl_voice_layout);
            lavLoading = view.findViewById(R.id.lav_loading);
            lavVoiceWaves = view.findViewById(R.id.lav_voice_waves);
            ivLeftEnergyBg = view.findViewById(R.id.iv_left_energy_bg);
            ivLeftEnergyText = view.findViewById(R.id.iv_left_energy_text);
            rlEnergyRightTop = view.findViewById(R.id.rl_energy_right_top);
            tvStudyTimerBottom = view.findViewById(R.id.tv_study_timer_bottom);
            tvStudyTimerTop = view.findViewById(R.id.tv_study_timer_top);
            ivMedal = view.findViewById(R.id.iv_medal);
            tvStudyTimerBottomPrivateCall = view.findViewById(R.id.tv_study_timer_bottom_private_call);
            tvStudyTimerBottomPrivateCall1 = view.findViewById(R.id.tv_study_timer_bottom_private_call1);
            ivBanYellow = view.findViewById(R.id.iv_ban_yellow);
            ivVideoNonPublic = view.findViewById(R.id.iv_video_non_public);
            dynamicLottieView = view.findViewById(R.id.lottie_view);
        }
    }

    /**
     * Returns the live list reference, not a copy; setNewData copies it before diffing for that
     * reason.
     */
    public List<VideoManyPeopleEntity> getData() {
        return peopleEntityList;
    }

    @Override
    public VideoManyPeopleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoManyPeopleHolder(LayoutInflater.from(mContext).inflate(ROOT_LAYOUT_ID, parent, false));
    }

    /**
     * The id is the row index, so ids follow positions, not users.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With no payloads this falls through to the full bind. Otherwise a null entity or an empty
     * uid ignores all payloads, which is how empty seats skip partial updates. Payloads are
     * applied in the order RecyclerView delivers them.
     */
    @Override
    public void onBindViewHolder(VideoManyPeopleHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            VideoManyPeopleEntity entity = peopleEntityList.get(position);
            if (entity == null) {
                return;
            }
            String uid = entity.getUid();
            String myUid = UserBll.getInstance().getMyUserInfoEntity().getStuId();
            if (!TextUtils.isEmpty(uid)) {
                for (Object object : payloads) {
                    String payloadStr = String.valueOf(object);
                    switch (payloadStr) {
                        case TYPE_VOICE:
                            updateVoiceLayout(holder, entity, uid, myUid);
                            break;
                        case TYPE_VIDEO:
                            updateCameraLayout(holder, entity, uid, myUid);
                            break;
                        case TYPE_PRIVATE_CALL:
                            showPrivateCallState(holder, entity);
                            break;
                        case TYPE_ENERGY:
                            updateEnergyLayout(holder, entity, uid);
                            break;
                        case TYPE_ENERGY_DYNAMIC:
                            animUpdateEnergyValue(holder, entity, true);
                            break;
                        case TYPE_ENERGY_NOT_DYNAMIC:
                            animUpdateEnergyValue(holder, entity, false);
                            break;
                        case TYPE_DYNAMIC:
                            showDynamic(holder, dynamicType);
                            break;
                        case TYPE_STUDY_TIMER:
                            setStudyTimer(holder, entity);
                            break;
                        case TYPE_YELLOW:
                            // Ban-icon visibility depends on isMe, so it is always hidden in
                            // courseware mode.
                            setBanYellow(holder, isMe(entity.getUid()));
                            break;
                    }
                }
            }
        }
    }

    private void updateEnergyLayout(VideoManyPeopleHolder holder, VideoManyPeopleEntity entity, String uid) {
        if (!TextUtils.isEmpty(uid)) {
            setUserEnergy(holder, entity);
        }
    }

    /**
     * For the local cell, voice counts as on only when speaking is allowed and the local voice
     * state is on. For others, the icon shows on only when no private call is active at all.
     * Remote audio is muted to match the voice state, but is left untouched during any private
     * call. uid must parse with Long.parseLong, or the call throws. The waves for other users
     * follow entity.isShowMeVoice().
     */
    private void updateVoiceLayout(VideoManyPeopleHolder holder, VideoManyPeopleEntity entity, String uid, String myUid) {
        long intoUid = Util.safeParseLong(uid);
        boolean isVoiceOpen = stateController.getVoiceState(intoUid);
        boolean isVoiceOpenMe = entity.isShowMeVoice();
        boolean isOpenInPrivateCall = !TextUtils.isEmpty(stateController.getPrivateCallUid());
        if (isMe(uid)) {
            isVoiceOpenMe = stateController.isCanSpeak() && stateController.getMyVoiceState();
            showUserMute(holder, true, isVoiceOpenMe);
            showVoiceWaves(holder, entity, isVoiceOpenMe);
        } else {
            showUserMute(holder, false, !isOpenInPrivateCall && isVoiceOpen);
            if (!isOpenInPrivateCall) {
                mRtcEngine.muteRemoteAudio(Long.parseLong(uid), !isVoiceOpen);
            }
            showVoiceWaves(holder, entity, isVoiceOpenMe);
        }
        updateOnstageState(holder, entity);
    }

    /**
     * The entity's camera flag is used unless optimization is on, in which case stateController's
     * video state for the uid wins. The local cell shows its video only after the manager's
     * first-permission check passes, and shows the camera warning otherwise. Other cells also
     * refresh the private-call overlay, since it can hide the video.
     */
    private void updateCameraLayout(VideoManyPeopleHolder holder, VideoManyPeopleEntity entity, String uid, String myUid) {
        boolean isCameraOpen = entity.isOpenCamera();
        if (stateController.isOpenOptimize()) {
            isCameraOpen = stateController.getVideoState(Util.safeParseLong(uid));
        }

        if (isMe(uid)) {
            boolean mIsCameraOpen = stateController.getMyCameraState();
            showVideoViewLayout(holder, true);
            setShowVideoViewLayout(holder, entity, myUid);
            if (VideoManyPeopleManger.getInstance().isFirstPermissionState(mContext)) {
                showUserCameraVideoView(holder, true, mIsCameraOpen);
            } else {
                showWarningOpenCamera(holder, true);
            }
        } else {
            showVideoViewLayout(holder, true);
            setShowVideoViewLayout(holder, entity, uid);
            showUserCameraVideoView(holder, false, isCameraOpen);
            showPrivateCallState(holder, entity);
        }
        updateOnstageState(holder, entity);
    }

    private void setMyPreview(VideoManyPeopleEntity data, SurfaceView previewSurfaceView) {
        if (!isOnstage(data)) {
            setMyCameraPreview(previewSurfaceView);
        }
    }

    /**
     * Full bind. It returns early on a null entity or a missing stateController, resets every
     * visual to off, then rebuilds the cell. The reset is needed because holders are recycled;
     * without it, state from the previous user would leak through. getRtcEngine refreshes
     * mRtcEngine before any muting happens.
     */
    @Override
    public void onBindViewHolder(VideoManyPeopleHolder holder, int position) {
        long myUid = getMyUid();
        VideoManyPeopleEntity data = peopleEntityList.get(position);
        if (data == null) {
            return;
        }

        if (stateController == null) {
            return;
        }

        getRtcEngine(mContext);

        setItemHeight(holder);
        resetState(holder);
        setItemClick(holder, position, data);
        setEnergyStyle(holder, false);
        setStudentName(holder, data.getName());
        // 初始化时，取一次学习时长
        setStudyTimer(holder, data);
        String dataUid = data.getUid();
        setDefaultImage(holder, dataUid);
        setEmptySeatImage(holder, dataUid);
        setOtherStateLayoutParams(holder);
        holder.dynamicLottieView.setStuId(dataUid);

        boolean isOpenCamera;
        holder.onMicState.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(dataUid)) {
            isOpenCamera = stateController.getVideoState(Long.parseLong(dataUid));
            // The local user is drawn with its own camera path only at row 0. At any other row,
            // with the camera on or off, it falls to showCloseCameraView like a user whose camera
            // is off.
            if (isOpenCamera && !isMe(dataUid)) {
                setOnMicUserState(holder, Integer.parseInt(dataUid), data);
            } else if (position == 0 && isMe(dataUid)) {
                // In operation 11 with the overlay active, the local cell shows only the
                // empty-seat state and returns before the medal, voice, private-call and onstage
                // updates.
                if (mIsOverlay && mOperation == 11) {
                    showEmptyStateStudyRoomMe(holder);
                    return;
                }
                setMyCameraViewState(holder, data, String.valueOf(myUid));
            } else {
                showCloseCameraView(holder, data, false, false);
            }

            if (isMe(dataUid)) {
                setMedal(holder.ivMedal, mMedalIconTypeMe);
                setBanYellow(holder, true);
                // In operation 11 before taking a seat, the local cell hides its logo, bottom bar
                // and waves, then returns early, skipping the private-call and onstage refresh.
                if (!mIsTakeSeat && mOperation == 11) {
                    hideMeState(holder, data);
                    return;
                }
                // The mute icon and the waves both follow "can speak" together with the local
                // voice state.
                boolean isVoiceOpenMe = stateController.isCanSpeak() & stateController.getMyVoiceState();
                boolean shouldBtnStateOn = stateController.isCanSpeak() && isVoiceOpenMe;
                showUserMute(holder, true, shouldBtnStateOn);
                showVoiceWaves(holder, data, isVoiceOpenMe);
            } else {
                setMedal(holder.ivMedal, data.getMedalType());
                setBanYellow(holder, false);
                // Another user's voice shows as on only when no private call is active anywhere
                // and the user is not the private-call uid. For example, if any private-call uid
                // is set, every other cell shows as muted. The waves still follow the entity's own
                // isOpenVoice.
                boolean userVoiceState = stateController.getVoiceState(Long.parseLong(dataUid));
                boolean isOpenInPrivateCall = !TextUtils.isEmpty(stateController.getPrivateCallUid());
                boolean shouldOpenVoiceState = !TextUtils.equals(stateController.getPrivateCallUid(), dataUid) && userVoiceState;
                setOtherUIState(holder, data, !isOpenInPrivateCall && shouldOpenVoiceState, isOpenCamera, dataUid);
                showVoiceWaves(holder, data, data.isOpenVoice());
            }
        } else {
            setMedal(holder.ivMedal, 0);
            setBanYellow(holder, false);
            holder.tvStudyTimerBottom.setVisibility(View.GONE);
            holder.tvStudyTimerTop.setVisibility(View.GONE);
            showEmptyState(holder);
            // Detaches the local user's surface if a recycled cell still holds it, then hides the
            // video container for the empty seat.
            SurfaceView surfaceView = mSurfaceViewArray.get(myUid);
            if (surfaceView != null) {
                holder.rlVideoView.removeView(surfaceView);
            }
            showView(holder.rlVideoView, false);
        }
        // Runs on every path that did not return early, so the private-call overlay and onstage
        // state are applied last and override earlier visibility choices.
        showPrivateCallState(holder, data);
        updateOnstageState(holder, data);
    }

    /**
     * Leaves the text unchanged for an empty uid. It reads 0 when there is no stateController and
     * caps the value at 999; for example, 1500 displays as "999".
     */
    private void setUserEnergy(VideoManyPeopleHolder holder, VideoManyPeopleEntity entity) {
        int showNum;

        if (entity == null) {
            return;
        }
        String stuId = entity.getUid();
        if (!TextUtils.isEmpty(stuId)) {
            if (stateController != null) {
                showNum = stateController.getUserEnergy(entity.getLongUid());
            } else {
                showNum = 0;
            }

            // 最大值显示999
            if (showNum > 999) {
                showNum = 999;
            }
            holder.ivLeftEnergyText.setText(String.valueOf(showNum));
        }
    }

    /**
     * Onstage means a non-empty uid plus a non-null onstage entity.
     */
    private boolean isOnstage(VideoManyPeopleEntity entity) {
        return entity != null && !TextUtils.isEmpty(entity.getUid()) && entity.getOnstageEntity() != null;
    }

    private void hideMeState(VideoManyPeopleHolder holder, VideoManyPeopleEntity entity) {
        showVideoLogo(holder, false);
        showBottomLayout(holder, false);
        showVoiceWaves(holder, entity, false);
    }

    /**
     * Names longer than 4 characters are cut to their first 3 characters plus an ellipsis; for
     * example, "ABCDE" becomes "ABC…", while a 4-character name is kept. Both name views get the
     * same text.
     */
    protected void setStudentName(VideoManyPeopleHolder holder, String name) {
        int length = 4;
        if ((name != null) && (name.length() > length)) {
            name = name.substring(0, length - 1) + "…";
        }
        holder.tvStudentName.setText(name);
        holder.tvStudentNameInVF.setText(name);
    }

    /**
     * Always false in courseware mode, so in that mode every row, the local one included, is drawn
     * as another user.
     */
    private boolean isMe(String uid) {
        return !TextUtils.isEmpty(uid) && uid.equals(String.valueOf(getMyUid())) && !isCourseWareMode();
    }

    private long getMyUid() {
        return Util.getMyUidLong();
    }

    /**
     * Three cases. If the camera is on and the user is not loading, the spinner and avatar are
     * hidden and the bottom bar is shown. If loading, the spinner and avatar are shown and the
     * bottom bar is hidden; loading wins even when the camera is on. Otherwise the closed-camera
     * view is shown.
     */
    private void setOtherUIState(VideoManyPeopleHolder holder, VideoManyPeopleEntity data,
                                 boolean isOpenVoice, boolean isOpenCamera, String uid) {
        showLoading(holder, false);
        showUserMute(holder, false, isOpenVoice);
        // 判断当前人的端排状态
        if (!data.isLoading() && isOpenCamera) {
            showLoading(holder, false);
            cancelLoading(holder);
            showNoPeopleBg(holder, false);
            showBottomLayout(holder, true);
        } else if (data.isLoading()) {
            showLoading(holder, true);
            showNoPeopleBg(holder, true);
            showBottomLayout(holder, false);
            startLoading(holder);
            showVideoCameraPlaceholder(holder, false);
        } else {
            showLoading(holder, false);
            showCloseCameraView(holder, data, false, false);
            cancelLoading(holder);
        }
    }

    /**
     * When the local user is the private-call uid, nothing is changed here, so the cell keeps the
     * cleared look from resetState. Video is attached only with the camera on, permission granted
     * and no ban. Without video, a granted permission shows the avatar and bottom bar, and a
     * missing permission shows the open-camera warning.
     */
    protected void setMyCameraViewState(VideoManyPeopleHolder holder, VideoManyPeopleEntity data, String myUid) {
        boolean isOpenCamera = stateController.getMyCameraState();
        boolean isOpenPermission = stateController.getMyPermission();

        if (TextUtils.equals(stateController.getPrivateCallUid(), Util.getMyUid())) {
            // 私聊成员中有自己，不需要显示自己的试图
        } else if (isOpenCamera && isOpenPermission && !isIllegalBlocked) {
            showVideoViewLayout(holder, true);
            showVideoView(holder);
            setShowVideoViewLayout(holder, data, myUid);
        } else {
            showVideoViewLayout(holder, false);
            if (isOpenPermission) {
                // 显示默认头像
                showNoPeopleBg(holder, true);
                showBottomLayout(holder, true);
                showVideoCameraPlaceholder(holder, true);
            } else {
                showWarningOpenCamera(holder, true);
                showVideoCameraPlaceholder(holder, false);
            }
        }
    }

    /**
     * Onstage users get no surface attached. The uid goes through safeParseLong before it reaches
     * getOrCreateSurfaceView.
     */
    protected void setShowVideoViewLayout(VideoManyPeopleHolder holder, VideoManyPeopleEntity data, String uid) {
        if (!isOnstage(data)) {
            SurfaceView surfaceView = getOrCreateSurfaceView(Util.safeParseLong(uid));
            compareAndAddView(holder, surfaceView);
        }

    }

    /**
     * 设置用户打开了RTC连接状态
     */
    protected void setOnMicUserState(VideoManyPeopleHolder holder, int uid, VideoManyPeopleEntity data) {
        // Only an RTC state of 2 attaches the remote surface, and only when the user is not
        // onstage; the video container is still made visible in that case. Any other state shows
        // the avatar background.
        int userRTCState = stateController.getUserRTCState(uid);
        showPrivateCallState(holder, data);
        if (userRTCState == 2) {
            if (!isOnstage(data)) {
                showNoPeopleBg(holder, false);
                previewOtherUser(holder, uid);
            }
            showVideoView(holder);
        } else {
            showNoPeopleBg(holder, true);
            showVideoCameraPlaceholder(holder, true);
        }
    }

    private void setMyCameraPreview(SurfaceView surfaceView) {
    }

    /**
     * 自己没有摄像头权限时，点击切换摄像头状态
     *
     * @param holder
     * @param position
     * @param data
     */
    private void setItemClick(final VideoManyPeopleHolder holder, final int position, final VideoManyPeopleEntity data) {
        // A new listener replaces the previous one on each bind and captures this row's entity.
        // Clicks act only on the local cell while camera permission is missing: they log the event
        // and ask the manager to flip the camera state.
        holder.rlSinglePeopleRootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isMe = isMe(data.getUid());
                if (!stateController.getMyPermission() && isMe) {
                    LightLiveSnoLog.snoClickCamera(getLiveAndBackDebug(), "1", "2");
                    VideoManyPeopleStatisticsLog.clickListForMyNoPermissionView();
                    VideoManyPeopleManger.getInstance().setOpenCameraState(mContext, !stateController.getMyCameraState(), true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Keeps the remote surface out of the media-overlay layer, then attaches it and clips the cell
     * to rounded corners.
     */
    protected void previewOtherUser(VideoManyPeopleHolder holder, long uid) {
        SurfaceView surfaceView = getOrCreateSurfaceView(uid);
        if (surfaceView != null) {
            surfaceView.setZOrderMediaOverlay(false);
            showVideoViewLayout(holder, true);
            compareAndAddView(holder, surfaceView);
        }
        setView2Corner(holder);
    }

    /**
     * Does nothing when the surface is already in this cell. A surface held by another parent is
     * detached and this container is cleared before the add, so each cell shows at most that one
     * surface. A surface with no parent is simply added. videoView must be non-null.
     */
    protected void compareAndAddView(VideoManyPeopleHolder holder, SurfaceView videoView) {
        ViewGroup parent = (ViewGroup) videoView.getParent();
        if (parent != holder.rlVideoView) {
            if (parent != null) {
                parent.removeView(videoView);
                // 避免出现多层view的情况
                holder.rlVideoView.removeAllViews();
                holder.rlVideoView.addView(videoView, newLayoutParam());
            } else {
                holder.rlVideoView.addView(videoView, newLayoutParam());
            }
        }
    }

    private ViewGroup.LayoutParams newLayoutParam() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Clips the whole cell to an 8dp rounded outline. resetState calls it on every bind, so
     * recycled cells always get it.
     */
    protected void setView2Corner(VideoManyPeopleHolder holder) {
        holder.itemView.setOutlineProvider(new TextureVideoViewOutlineProvider(XesDensityUtils.dp2px(8)));
        holder.itemView.setClipToOutline(true);
    }

    /**
     * An empty seat hides the onstage and energy views and returns. Onstage hides all voice UI;
     * otherwise the waves are recomputed with the same rule the full bind uses. The energy badge
     * is still subject to isShowEnergyEnable, and the energy number is refreshed on every
     * non-empty path.
     */
    private void updateOnstageState(VideoManyPeopleHolder holder, VideoManyPeopleEntity data) {
        if ((data == null) || (TextUtils.isEmpty(data.getUid()))) {
            showView(holder.rlOnstage, false);
            setVisibilityEnergy(holder.rlEnergyRightTop, false);
            return;
        }
        boolean isOnstage = isOnstage(data);

        showView(holder.rlOnstage, isOnstage);
        if (isOnstage) {
            holder.lavVoiceWaves.cancelAnimation();
            holder.ivVoiceType.setVisibility(View.GONE);
            holder.lavVoiceWaves.setVisibility(View.GONE);
            holder.rlVoiceLayout.setVisibility(View.GONE);
            setVisibilityEnergy(holder.rlEnergyRightTop, true);
        } else {
            boolean voiceWaves = isMe(data.getUid()) ? stateController.isCanSpeak() && stateController.getMyVoiceState() : data.isOpenVoice();
            showVoiceWaves(holder, data, voiceWaves);
            setVisibilityEnergy(holder.rlEnergyRightTop, true);
            holder.rlVoiceLayout.setVisibility(View.VISIBLE);
        }

        setUserEnergy(holder, data);
    }

    /**
     * The animation plays only when the caller asks for it and the entity allows it. This call
     * also sets the icon's selected state, so it overrides the selection set earlier by
     * showUserMute; callers run showUserMute first.
     */
    private void showVoiceWaves(VideoManyPeopleHolder holder, VideoManyPeopleEntity data, boolean show) {
        boolean isShowAnim = data.isShowVoiceAnimation();
        if (show && isShowAnim) {
            isVoiceChecked(holder, true);
            holder.lavVoiceWaves.setVisibility(View.VISIBLE);
            holder.ivVoiceType.setVisibility(View.INVISIBLE);
            holder.lavVoiceWaves.playAnimation();
        } else {
            holder.lavVoiceWaves.cancelAnimation();
            holder.lavVoiceWaves.setVisibility(View.INVISIBLE);
            holder.ivVoiceType.setVisibility(View.VISIBLE);
            isVoiceChecked(holder, false);
        }
    }

    private void showVideoViewLayout(VideoManyPeopleHolder holder, boolean isShow) {
        holder.rlVideoView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return peopleEntityList != null ? peopleEntityList.size() : 0;
    }

    /***
     * 判断当前人是否在私聊
     *
     * @param uid
     * @return
     */
    private boolean isPrivateCallState(String uid) {
        String privateCallUid = stateController.getPrivateCallUid();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(privateCallUid)) {
            return false;
        }
        boolean isPrivateCall = TextUtils.equals(uid, privateCallUid);
        boolean isMe = TextUtils.equals(uid, Util.getMyUid());
        return isPrivateCall && !isMe;
    }

    /**
     * 显示私聊当前人的状态
     *
     * @param holder
     * @param data
     */
    private void showPrivateCallState(VideoManyPeopleHolder holder, VideoManyPeopleEntity data) {
        // Not in a call: the overlay is hidden and the plain name is shown. Under the new
        // strategy, the avatar overlay is shown with the call data. Otherwise the name flipper
        // replaces the plain name.
        if (!isPrivateCallState(data.getUid())) {
            holder.rlPrivateCall.setVisibility(View.GONE);
            holder.tvStudentName.setVisibility(View.VISIBLE);
            holder.vfPrivateCall.setVisibility(View.INVISIBLE);
        } else if (stateController.isNewPrivateCallStrategy()) {
            showNoPeopleBg(holder, true);
            holder.rlPrivateCall.setVisibility(View.VISIBLE);
            holder.vfPrivateCall.setVisibility(View.INVISIBLE);
            holder.tvStudentName.setVisibility(View.VISIBLE);
            showVideoCameraPlaceholder(holder, false);
            setPrivateCallData(holder, data);
        } else {
            holder.rlPrivateCall.setVisibility(View.GONE);
            holder.vfPrivateCall.setVisibility(View.VISIBLE);
            holder.tvStudentName.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns every toggled view to its off state. Each full bind relies on this before setting
     * only the views it needs.
     */
    private void resetState(VideoManyPeopleHolder holder) {
        showLoading(holder, false);
        showBottomLayout(holder, false);
        setVoiceTypePic(holder, false);
        isVoiceChecked(holder, false);
        showWarningOpenCamera(holder, false);
        showNoPeopleBg(holder, false);
        showVideoLogo(holder, false);
        showEmptySeat(holder, false);
        showVideoCameraPlaceholder(holder, false);
        cancelLoading(holder);
        holder.rlPrivateCall.setVisibility(View.GONE);
        setView2Corner(holder);

    }

    private void showVideoView(VideoManyPeopleHolder holder) {
        showView(holder.rlVideoView, true);
        showView(holder.ivVideoLogo, false);
        showView(holder.rlWarningOpenCamera, false);
    }

    /**
     * Shows the bottom bar and picks the icon from the voice state. The selected state here
     * reflects whether the cell is local, not the voice state.
     */
    private void showUserMute(VideoManyPeopleHolder holder, boolean isMe, boolean isOpenVoice) {
        showBottomLayout(holder, true);
        setVoiceTypePic(holder, isOpenVoice);
        isVoiceChecked(holder, isMe);
    }

    /**
     * An open camera shows the video-logo image, which holds the same default picture set in
     * setDefaultImage, instead of the avatar background.
     */
    private void showUserCameraVideoView(VideoManyPeopleHolder holder, boolean isMe, boolean isOpenCamera) {
        if (isOpenCamera) {
            showVideoLogo(holder, true);
            showNoPeopleBg(holder, false);
            showVideoCameraPlaceholder(holder, false);
        } else {
            showVideoLogo(holder, false);
            showNoPeopleBg(holder, true);
            showVideoCameraPlaceholder(holder, true);
        }
    }

    private void showLoadingState(VideoManyPeopleHolder holder, boolean isMe) {
        showLoading(holder, true);
        if (isMe) {
            showNoPeopleBg(holder, true);
        } else {
            showVideoLogo(holder, true);
        }
        startLoading(holder);
    }


    /**
     * Empty seats show both the avatar background and the empty-seat badge.
     */
    private void showEmptyState(VideoManyPeopleHolder holder) {
        showNoPeopleBg(holder, true);
        showEmptySeat(holder, true);
    }

    private void setVoiceTypePic(VideoManyPeopleHolder holder, boolean isOpenVoice) {
        if (isOpenVoice) {
            holder.ivVoiceType.setImageResource(R.drawable.live_business_live_video_many_people_voice_volatility_normal2);
        } else {
            holder.ivVoiceType.setImageResource(R.drawable.live_business_live_video_many_people_voice_normal2);
        }
    }

    private void isVoiceChecked(VideoManyPeopleHolder holder, boolean checked) {
        holder.ivVoiceType.setSelected(checked);
    }

    private void showWarningOpenCamera(VideoManyPeopleHolder holder, boolean show) {
        showView(holder.rlWarningOpenCamera, show);
    }

    private void showLoading(VideoManyPeopleHolder holder, boolean show) {
        showView(holder.lavLoading, show);
    }

    private void showEmptySeat(VideoManyPeopleHolder holder, boolean show) {
        showView(holder.rlEmptySeat, show);
    }

    private void showNoPeopleBg(VideoManyPeopleHolder holder, boolean noPeopleBg) {
        showView(holder.ivNoPeopleShowPicBg, noPeopleBg);
    }

    private void showVideoCameraPlaceholder(VideoManyPeopleHolder holder, boolean show) {
    }

    /**
     * For the local cell only the warning is shown, when permission is set. Other cells show the
     * bottom bar and avatar.
     */
    private void showCloseCameraView(VideoManyPeopleHolder holder, VideoManyPeopleEntity data, boolean isMe, boolean isOpenPermission) {
        if (isMe) {
            showWarningOpenCamera(holder, isOpenPermission);
        } else {
            showBottomLayout(holder, true);
            showNoPeopleBg(holder, true);
            String privateCallUid = stateController.getPrivateCallUid();
            boolean newPrivateCallStrategy = stateController.isNewPrivateCallStrategy();
            showVideoCameraPlaceholder(holder, !TextUtils.equals(privateCallUid, data.getUid()) || !newPrivateCallStrategy);
        }
    }

    private void showVideoLogo(VideoManyPeopleHolder holder, boolean show) {
        showView(holder.ivVideoLogo, show);
    }

    /**
     * The bottom bar's background depends on the mode; courseware mode uses the variant with
     * rounded corners.
     */
    protected void showBottomLayout(VideoManyPeopleHolder holder, boolean show) {
        showView(holder.rlBottomLayout, show);
        if (isCourseWareMode()) {
            holder.ivBottomBg.setBackgroundResource(R.drawable.shape_livebusiness_live_video_many_people2_corners);
        } else {
            holder.ivBottomBg.setBackgroundResource(R.drawable.shape_livebusiness_live_video_many_people2);
        }
    }

    /**
     * Null-tolerant; hidden views use GONE, so they free their layout space.
     */
    private void showView(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The energy badge shows only when the caller asks for it and stateController enables energy
     * display. view must be non-null.
     */
    private void setVisibilityEnergy(View view, boolean show) {
        boolean isShowEnergy = stateController != null && stateController.isShowEnergyEnable();
        view.setVisibility(isShowEnergy && show ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts the loading animation only if it is not already running, so repeated binds do not
     * restart it.
     */
    private void startLoading(VideoManyPeopleHolder holder) {
        LottieAnimationView loading = holder.lavLoading;
        if (loading != null && !loading.isAnimating()) {
            loading.playAnimation();
        }
    }

    private void cancelLoading(VideoManyPeopleHolder holder) {
        LottieAnimationView loading = holder.lavLoading;
        if (loading != null) {
            if (loading.isAnimating()) {
                loading.cancelAnimation();
            }
        }
    }

    /**
     * The first bind computes the height from the RecyclerView's height, minus 10dp and four 1dp
     * gaps, divided by 2. For example, at a density of 2 with a 400px list: (400 − 20 − 8) / 2 =
     * 186px. Later binds reuse the value the two-argument overload stored.
     */
    protected void setItemHeight(VideoManyPeopleHolder holder) {
        RelativeLayout rl = holder.rlSinglePeopleRootView;
        if (itemHeight == 0) {
            int itemHigh = (mRecyclerView.getHeight() - XesDensityUtils.dp2px(10) - XesDensityUtils.dp2px(1) * 4) / 2;
            itemHeight = itemHigh * 4 / 3;
            setItemHeight(rl, itemHigh);
        } else {
            setItemHeight(rl, itemHeight);
        }
    }

    private void setEnergyStyle(VideoManyPeopleHolder holder, boolean isOnstageMode) {
        if (isOnstageMode) {
            holder.ivLeftEnergyBg.setImageResource(R.drawable.livebusiness_video_many_people_energy_onstage_bg);
            holder.ivLeftEnergyText.setTextColor(mContext.getResources().getColor(R.color.COLOR_099C09));
        } else {
            holder.ivLeftEnergyBg.setImageResource(R.drawable.livebusiness_video_many_people_energy_bg);
            holder.ivLeftEnergyText.setTextColor(mContext.getResources().getColor(R.color.COLOR_33));
        }
    }

    /**
     * Stores the height as the cache and applies it to the cell's root layout params.
     */
    private void setItemHeight(RelativeLayout rl, int height) {
        itemHeight = height;
        ViewGroup.LayoutParams params = rl.getLayoutParams();
        params.height = height;
        rl.setLayoutParams(params);
    }

    /**
     * Skips the update when the energy text is missing or not visible. With animation, the number
     * is written only after the add-energy animation ends; the one-shot listener removes itself on
     * end or on cancel. Without animation, the number is set at once.
     */
    private void animUpdateEnergyValue(final VideoManyPeopleHolder holder, final VideoManyPeopleEntity entity, boolean showAnim) {
        if (null == holder.ivLeftEnergyText || holder.ivLeftEnergyText.getVisibility() != View.VISIBLE) {
            return;
        }

        if (!showAnim) {
            setEnergyValue(holder, entity.getLongUid());
        } else {
            holder.lavAddEnergy.setVisibility(View.VISIBLE);
            holder.lavAddEnergy.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    holder.lavAddEnergy.removeAnimatorListener(this);
                    holder.lavAddEnergy.cancelAnimation();
                    holder.lavAddEnergy.setVisibility(View.GONE);
                    // ui层动画完成后再设置数字
                    setEnergyValue(holder, entity.getLongUid());
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    holder.lavAddEnergy.removeAnimatorListener(this);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            holder.lavAddEnergy.playAnimation();
        }
    }

    /**
     * Same 0 default and 999 cap as setUserEnergy, but it takes the uid directly and does not
     * check for an empty uid.
     */
    private void setEnergyValue(VideoManyPeopleHolder holder, long uid) {
        int showNum;

        if (stateController != null) {
            showNum = stateController.getUserEnergy(uid);
        } else {
            showNum = 0;
        }

        // 最大值显示999
        if (showNum > 999) {
            showNum = 999;
        }
        holder.ivLeftEnergyText.setText(String.valueOf(showNum));
    }

    /**
     * Consumes the pending effect. After playing, the type goes back to -1 and isFullGesture to
     * true, so a second TYPE_DYNAMIC bind without a new showLottie shows nothing.
     */
    private void showDynamic(VideoManyPeopleHolder holder, int dynamicType) {
        if (holder == null || holder.dynamicLottieView == null) {
            return;
        }

        if (mContext == null) {
            return;
        }

        if (dynamicType == -1) {
            return;
        }

        DynamicEffectLottieManger.showDynamicLottie(mContext, holder.dynamicLottieView, dynamicType, isFullGesture, preloadSwitchOn);

        this.dynamicType = -1;
        isFullGesture = true;

    }

    /**
     * The local cell uses setMeStudyTimer. For others in operation 11, the bottom timer shows in
     * video mode with the teacher online, and the top timer shows outside video mode with the
     * teacher online. For example, non-video mode with the teacher online gives a visible top and
     * a hidden bottom. In other operations only the bottom timer shows, in video mode. A start
     * time below 1 displays zero hours and minutes.
     */
    private void setStudyTimer(VideoManyPeopleHolder holder, VideoManyPeopleEntity entity) {
        if (holder == null || entity == null) {
            return;
        }
        if (isMe(entity.getUid())) {
            setMeStudyTimer(holder);
        } else {
            if (mOperation == 11) {
                holder.tvStudyTimerBottom.setVisibility(VideoManyPeopleManger.getInstance().isVideoMode(mContext) && mIsTeacherOnline ? View.VISIBLE : View.GONE);
                holder.tvStudyTimerTop.setVisibility(VideoManyPeopleManger.getInstance().isVideoMode(mContext) || !mIsTeacherOnline ? View.GONE : View.VISIBLE);
            } else {
                holder.tvStudyTimerBottom.setVisibility(VideoManyPeopleManger.getInstance().isVideoMode(mContext) ? View.VISIBLE : View.GONE);
                holder.tvStudyTimerTop.setVisibility(View.GONE);
            }
            if (entity.getStartStudyTime() < 1) {
                holder.tvStudyTimerTop.setText("00时00分");
                holder.tvStudyTimerBottom.setText("00时00分");
            } else {
                String showStudyTimer = StudyTimerUtils.getShowTime(entity.getStartStudyTime());
                holder.tvStudyTimerTop.setText(showStudyTimer);
                holder.tvStudyTimerBottom.setText(showStudyTimer);
            }
        }
    }

    /**
     * Same visibility rules as for other users, but operation 11 also requires the local user to
     * have taken a seat. The time comes from mSeatTimeMe rather than from the entity.
     */
    private void setMeStudyTimer(VideoManyPeopleHolder holder) {
        if (mOperation == 11) {
            holder.tvStudyTimerBottom.setVisibility(VideoManyPeopleManger.getInstance().isVideoMode(mContext) && mIsTakeSeat && mIsTeacherOnline ? View.VISIBLE : View.GONE);
            holder.tvStudyTimerTop.setVisibility(VideoManyPeopleManger.getInstance().isVideoMode(mContext) || !mIsTakeSeat || !mIsTeacherOnline ? View.GONE : View.VISIBLE);
        } else {
            holder.tvStudyTimerBottom.setVisibility(VideoManyPeopleManger.getInstance().isVideoMode(mContext) ? View.VISIBLE : View.GONE);
            holder.tvStudyTimerTop.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(mSeatTimeMe)) {
            holder.tvStudyTimerTop.setText("00时00分");
            holder.tvStudyTimerBottom.setText("00时00分");
        } else {
            String showStudyTimer = StudyTimerUtils.getShowTime(Long.parseLong(mSeatTimeMe));
            holder.tvStudyTimerTop.setText(showStudyTimer);
            holder.tvStudyTimerBottom.setText(showStudyTimer);
        }
    }

    /**
     * Sends the timer payload to every row. Empty seats ignore it, because the payload bind skips
     * rows with an empty uid.
     */
    public void updateStudyTimerData(boolean teacherOnline) {
        mIsTeacherOnline = teacherOnline;
        for (int location = 0; location < peopleEntityList.size(); location++) {
            notifyItemChanged(location, TYPE_STUDY_TIMER);
        }
    }

    /**
     * With the overlay on, the avatar background is shown. The empty-seat badge shows until the
     * user takes a seat.
     */
    private void showEmptyStateStudyRoomMe(VideoManyPeopleHolder holder) {
        boolean isOverlay = mIsOverlay;
        showNoPeopleBg(holder, isOverlay);
        showEmptySeat(holder, !mIsTakeSeat);
        if (stateController != null) {
            showVideoCameraPlaceholder(holder, mIsTakeSeat && stateController.getMyPermission());
        }
    }

    /**
     * Only row 0 is rebound, with a full bind, since these flags affect only the local cell.
     */
    public void setIsTakeSeat(boolean isTakeSeat, boolean isOverlay, String seatTime) {
        mIsTakeSeat = isTakeSeat;
        mIsOverlay = isOverlay;
        mSeatTimeMe = seatTime;
        notifyItemChanged(0);
    }

    /**
     * Holds a single pending effect in fields; showDynamic reads whatever values are current when
     * the posted bind runs. The row is posted through the main handler, and rows for other users
     * are checked against the list bounds first.
     */
    public void showLottie(int dynamicType, String stuId, boolean isFullGesture, boolean preloadSwitchOn) {
        this.dynamicType = dynamicType;
        this.isFullGesture = isFullGesture;
        this.preloadSwitchOn = preloadSwitchOn;
        final int position = queryOtherPosition(stuId);
        if (isMe(stuId) && !isCourseWareMode()) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(0, TYPE_DYNAMIC);
                }
            });
        } else {
            if (peopleEntityList != null && position > -1 && position < peopleEntityList.size()) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(position, TYPE_DYNAMIC);
                    }
                });
            }
        }
    }

    /**
     * Returns the last matching index, or -1 for a null list, an empty id or no match.
     */
    private int queryOtherPosition(String stuId) {
        if (peopleEntityList == null || TextUtils.isEmpty(stuId)) {
            return -1;
        }
        int targetPosition = -1;
        for (int i = 0; i < peopleEntityList.size(); i++) {
            VideoManyPeopleEntity entity = peopleEntityList.get(i);
            if (entity != null && stuId.equals(entity.getUid())) {
                targetPosition = i;
            }
        }
        return targetPosition;
    }

    /**
     * The local cell plays the add-energy animation. Other rows get a plain number update, and
     * only when found within bounds.
     */
    public void animUpdateEnergy(String uid) {
        final int queryPosition = queryOtherPosition(uid);
        if (isMe(uid) && !isCourseWareMode()) {
            notifyItemChanged(0, TYPE_ENERGY_DYNAMIC);
        } else {
            if (peopleEntityList != null && queryPosition > -1 && queryPosition < peopleEntityList.size()) {
                notifyItemChanged(queryPosition, TYPE_ENERGY_NOT_DYNAMIC);
            }
        }
    }

    /**
     * A full rebind of row 0 reapplies mMedalIconTypeMe through setMedal.
     */
    public void updateMyselfMedal(int medalIconType) {
        mMedalIconTypeMe = medalIconType;
        notifyItemChanged(0);
    }

    /**
     * The TYPE_YELLOW payload only toggles the ban icon. Suppressing the local video in
     * setMyCameraViewState takes effect on the next full bind.
     */
    public void updateBanYellow(boolean isBan) {
        isIllegalBlocked = isBan;
        notifyItemChanged(0, TYPE_YELLOW);
    }

    /**
     * The icon shows only on the local cell while blocked; tapping it shows the blocked toast.
     */
    private void setBanYellow(VideoManyPeopleHolder holder, boolean isMe) {
        holder.ivBanYellow.setVisibility(isMe && isIllegalBlocked ? View.VISIBLE : View.GONE);
        holder.ivBanYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigLiveToast.showToast(mContext.getResources().getString(R.string.video_many_people_illegal_blocked));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setIsShowMedal(boolean isShowMedal) {
        this.isShowMedal = isShowMedal;
    }

    /**
     * Visibility needs both the global switch and a known icon for the type. The image is still
     * set whenever an icon exists, even if the view is hidden, and the resource depends on video
     * mode.
     */
    private void setMedal(ImageView ivMedal, int medalType) {
        showView(ivMedal, isShowMedal && MedalTransformUtils.isHasMedalIcon(medalType));
        if (MedalTransformUtils.isHasMedalIcon(medalType)) {
            boolean isVideoMode = VideoManyPeopleManger.getInstance().isVideoMode(mContext);
            ivMedal.setImageResource(MedalTransformUtils.transformLocationRes(medalType, isVideoMode));
        }
    }

    public LiveAndBackDebug getLiveAndBackDebug() {
        return ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }

    /**
     * The local cell gets the "seat" badge and others get the "empty" badge; shown only when
     * showEmptySeat makes it visible.
     */
    private void setEmptySeatImage(VideoManyPeopleHolder holder, String uid) {
        if (holder.ivEmptySeat != null) {
            if (isMe(uid)) {
                holder.ivEmptySeat.setImageResource(R.drawable.live_business_live_video_many_people_state_seat);
            } else {
                holder.ivEmptySeat.setImageResource(R.drawable.live_business_live_video_many_people_state_empty);
            }
        }
    }

    /**
     * The same default picture, derived from the uid, goes into both the avatar background and the
     * video-logo image.
     */
    private void setDefaultImage(VideoManyPeopleHolder holder, String uid) {
        int resource = StudentImageUtils.getStudentDefaultImage(uid);
        if (holder.ivNoPeopleShowPicBg != null) {
            holder.ivNoPeopleShowPicBg.setImageResource(resource);
        }
        if (holder.ivVideoLogo != null) {
            holder.ivVideoLogo.setImageResource(resource);
        }
    }

    /**
     * The student avatar is loaded from its URL. The teacher avatar falls back to the default when
     * mGetInfo or its teacher info is missing. The blurred student bitmap replaces the background
     * only when one is returned; otherwise the previous image stays.
     */
    private void setPrivateCallData(VideoManyPeopleHolder holder, VideoManyPeopleEntity data) {
        if (data == null || holder.ivPrivateCallStudentAvatar == null) {
            return;
        }
        setPrivateCallLayoutParams(holder);
        loadImage(data.getAvatarUrl(), holder.ivPrivateCallStudentAvatar, R.drawable.ic_default_teacher_avatar);
        String teacherAvatar = mGetInfo != null && mGetInfo.getMainTeacherInfo() != null ? mGetInfo.getMainTeacherInfo().getTeacherImg() : "";
        loadImage(teacherAvatar, holder.ivPrivateCallTeacherAvatar, R.drawable.default_teacher_head_img);
        Bitmap bitmap = StudentImageUtils.getStudentBlurBitmap(mContext, data.getUid());
        if (bitmap != null) {
            holder.ivPrivateCall.setImageBitmap(bitmap);
        }
    }

    /**
     * Avatars are 36dp and scaled by 0.7 in courseware mode, where the tip is also hidden. For
     * example, at a density of 3: 108px becomes 75px. The headsets take their size from the
     * decoded left-headset drawable, also scaled by 0.7 in courseware mode. Their top margin is
     * 40% of the avatar size, so 108 gives 43. Each null view check stops the remaining steps.
     */
    private void setPrivateCallLayoutParams(VideoManyPeopleHolder holder) {
        if (holder.ivPrivateCallStudentAvatar == null || holder.ivPrivateCallTeacherAvatar == null || holder.privateCallTip == null) {
            return;
        }
        boolean isCourseWareMode = isCourseWareMode();
        int avatarSize = XesDensityUtils.dp2px(36);
        if (isCourseWareMode) {
            holder.privateCallTip.setVisibility(View.GONE);
            avatarSize = (int) (avatarSize * 0.7f);
        } else {
            holder.privateCallTip.setVisibility(View.VISIBLE);
        }
        // 设置头像大小
        RelativeLayout.LayoutParams studentParams = (RelativeLayout.LayoutParams) holder.ivPrivateCallStudentAvatar.getLayoutParams();
        studentParams.width = avatarSize;
        studentParams.height = avatarSize;
        holder.ivPrivateCallStudentAvatar.setLayoutParams(studentParams);

        RelativeLayout.LayoutParams teacherParams = (RelativeLayout.LayoutParams) holder.ivPrivateCallTeacherAvatar.getLayoutParams();
        teacherParams.width = avatarSize;
        teacherParams.height = avatarSize;
        holder.ivPrivateCallTeacherAvatar.setLayoutParams(teacherParams);

        // 调整头像底部Margin
        if (holder.rlPrivateCallAvatar == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rlPrivateCallAvatar.getLayoutParams();
        // The avatar row sits 20dp above the bottom normally and flush with it in courseware mode.
        layoutParams.bottomMargin = isCourseWareMode ? 0 : XesDensityUtils.dp2px(20);
        holder.rlPrivateCallAvatar.setLayoutParams(layoutParams);
        // 调整耳机大小位置
        if (holder.ivHeadsetLeft == null || holder.ivHeadsetRight == null) {
            return;
        }
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) holder.ivHeadsetLeft.getLayoutParams();
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) holder.ivHeadsetRight.getLayoutParams();

        Bitmap headsetBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_live_video_many_people_headset_left);
        if (headsetBitmap == null) {
            return;
        }
        int width = headsetBitmap.getWidth();
        int height = headsetBitmap.getHeight();
        int topMargin = (int) (avatarSize * 0.4);
        if (isCourseWareMode) {
            width = (int) (width * 0.7f);
            height = (int) (height * 0.7f);
        }
        leftParams.width = width;
        leftParams.height = height;
        leftParams.topMargin = topMargin;
        holder.ivHeadsetLeft.setLayoutParams(leftParams);

        rightParams.width = width;
        rightParams.height = height;
        rightParams.topMargin = topMargin;
        holder.ivHeadsetRight.setLayoutParams(rightParams);
    }

    /**
     * An empty URL shows the fallback at once. Otherwise the fallback serves as both placeholder
     * and error image, and the loaded image gets 16dp rounded corners.
     */
    private void loadImage(String targetImage, ImageView imageView, int errorImage) {
        if (TextUtils.isEmpty(targetImage)) {
            imageView.setImageResource(errorImage);
        } else {
            ImageLoader.with(mContext).load(targetImage).rectRoundCorner(XesDensityUtils.dp2px(16)).error(errorImage).placeHolder(errorImage).into(imageView);
        }
    }

    /**
     * Gives the empty-seat and onstage images the width of the onstage drawable, scaled by 0.7 in
     * courseware mode. The bitmap is decoded on every full bind.
     */
    private void setOtherStateLayoutParams(VideoManyPeopleHolder holder) {
        if (holder.ivEmptySeat == null || holder.ivOnstage == null) {
            return;
        }
        boolean isCourseWareMode = isCourseWareMode();
        Bitmap onstageBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_live_video_many_people_state_onstage);
        if (onstageBitmap == null) {
            return;
        }
        int imageWidth = onstageBitmap.getWidth();
        if (isCourseWareMode) {
            imageWidth = (int) (imageWidth * 0.7f);
        }
        RelativeLayout.LayoutParams emptySeatParams = (RelativeLayout.LayoutParams) holder.ivEmptySeat.getLayoutParams();
        emptySeatParams.width = imageWidth;
        holder.ivEmptySeat.setLayoutParams(emptySeatParams);

        RelativeLayout.LayoutParams onstageParams = (RelativeLayout.LayoutParams) holder.ivOnstage.getLayoutParams();
        onstageParams.width = imageWidth;
        holder.ivOnstage.setLayoutParams(onstageParams);
    }

    @Override
    public boolean isCourseWareMode() {
        // Courseware mode means stateController reports video mode 1; without a stateController it
        // is false.
        return stateController != null && stateController.getVideoMode() == 1;
    }

    public void onVisibleViewChange(int[] visibleIndexArray) {

    }
}
