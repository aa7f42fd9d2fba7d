/*
 * Runs a grid of six video seats for a multi-person live class, with one entity per seat in a list
 * that starts with six blank entries and never grows or shrinks. Callers either replace the roster
 * through setNewData or change one user by uid (camera, microphone, speaking, loading, energy,
 * timer, dynamic effect). Each per-user change finds that user's seat and asks RecyclerView for a
 * partial rebind carrying an integer payload. onBindViewHolder passes each payload to one
 * ViewHolder bind routine, and an empty payload list runs a full bind that attaches the RTC
 * renderer view. Renderer views are cached per uid in the shared state controller, and camera and
 * voice states are read from that controller at bind time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.eaydu.omni.RTCEngine;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.MultiLottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.manager.DynamicEffectLottieManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.view.BusinessLottieView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.MedalTransformUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.StudentImageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.StudyTimerUtils;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoAdapter extends BaseVideoManyPeopleAdapter<VideoAdapter.ViewHolder> {

    /**
     * Seat count. The constructor fills mData to this size and nothing in this class shrinks it,
     * so a check against MAX_COUNT is also a check against mData.size().
     */
    private static final int MAX_COUNT = 6;
    /**
     * Read once when the class is initialised, so every later comparison with the own uid uses the
     * value seen at that moment.
     */
    private static final String MY_UID = VideoManyPeopleManger.getMyUid();

    /**
     * 局部刷新的参数。负责更新音频
     */
    private static final int PAYLOAD_MUTE_AUDIO = 16;
    /**
     * 局部刷新的参数。负责更新视频
     */
    private static final int PAYLOAD_MUTE_VIDEO = 17;
    /**
     * 局部刷新的参数，负责更新loading圈圈
     */
    private static final int PAYLOAD_LOADING = 18;


    /**
     * 局部刷新的参数，负责关闭视频
     */
    private static final int PAYLOAD_STEP_DOWN = 32;


    /**
     * 局部刷新的参数，负责显示能量区域或隐藏能量区域
     */
    private static final int PAYLOAD_ON_STAGE_ROUND_SATE = 33;

    /**
     * 局部刷新的参数，负责设置能量球的text
     */
    private static final int PAYLOAD_ON_STAGE_ROUND_UPDATE_TEXT = 34;
    /**
     * 局部刷新的参数，负责学习计时器
     */
    private static final int PAYLOAD_STUDY_TIMER = 35;
    /**
     * 局部刷新的参数，负责播放动效
     */
    private static final int PAYLOAD_DYNAMIC = 36;

    /**
     * 局部刷新的参数，负责更新能量球和左上角能量值
     */
    private static final int PAYLOAD_NOT_DYNAMIC_ENERGY = 37;


    /**
     * Inflated once per seat; the ViewHolder looks up all of its child views by id inside this
     * layout.
     */
    private final int ROOT_VIEW_LAYOUT = R.layout.item_live_video_many_people_video_call2;

    /**
     * Pixel size applied both to each seat root and to every renderer view added to it, so the
     * video fills the seat exactly.
     */
    private int mItemWidth;

    private int mItemHeight;

    /**
     * Index equals adapter position. Seats are replaced with set and never removed, and clear
     * keeps each entity's uid, so a former occupant can still be found by uid.
     */
    private LinkedList<VideoManyPeopleEntity> mData;

    /**
     * Used only to detect a layout pass in progress and to post notifications that must wait until
     * it ends.
     */
    private RecyclerView mRv;
    /**
     * 为11时显示学习计时器
     */
    private int mOperation;
    /**
     * Own study time as a decimal string, parsed with Long.parseLong in setStudyTimer. Null or
     * empty shows the zero text; a non-numeric value throws.
     */
    private String mSeatTimeMe;
    /**
     * Controls whether the study timer text is visible in every seat, not just the own seat.
     */
    private boolean mIsTeacherOnline;

    /**
     * Used in full binds of the own seat instead of the medal type stored on the entity.
     */
    private int mMedalIconTypeMe;
    private boolean isShowMedal;
    /**
     * Carries the effect type from showLottie to the PAYLOAD_DYNAMIC bind, because the payload
     * itself holds only the constant. -1 means nothing is pending, and showDynamic resets the
     * field to -1 after playing.
     */
    private int dynamicType = -1;
    /**
     * Set by showLottie and reset to true by showDynamic once the effect has played.
     */
    private boolean isFullGesture;
    private boolean preloadSwitchOn;

    /**
     * The six blank entities exist from the start, so getItemCount reports six seats and positions
     * 0 to 5 are valid before any data arrives.
     */
    public VideoAdapter(Context context, int itemWidth, int itemHeight, RecyclerView rv, int operation) {
        super(context);
        this.mOperation = operation;
        this.mItemWidth = itemWidth;
        this.mItemHeight = itemHeight;
        this.mData = new LinkedList<>();
        this.mRv = rv;
        for (int i = 0; i < MAX_COUNT; i++) {
            mData.add(new VideoManyPeopleEntity());
        }
    }

    /**
     * Triggers a full bind of the seat holding the own uid, whichever seat that is.
     */
    public void setSeatTimeMe(String seatTimeMe) {
        this.mSeatTimeMe = seatTimeMe;
        int position = indexVideoOf(MY_UID);
        if (position >= 0) {
            // A full rebind with no payload, so onBindView reruns setStudyTimer with the new
            // mSeatTimeMe.
            notifyItemChanged(position);
        }
    }


    /**
     * Blanks onstage info, name and camera and voice flags in place but keeps each uid. The full
     * refresh then makes every seat root invisible, because no entity is onstage any more.
     */
    public void clear() {
        resetData();
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored. Otherwise every seat is blanked, the input is cloned and placed by
     * slot, and the whole grid is rebound. A seat that no input entity claims keeps its blanked
     * entity.
     */
    public void setNewData(List<VideoManyPeopleEntity> data) {
        if (data != null) {
            resetData();
            List<VideoManyPeopleEntity> newData = buildNewData(data);
            updateCurrentData(newData);
            notifyDataSetChanged();
        }
    }

    private void resetData() {
        for (VideoManyPeopleEntity entity : mData) {
            resetEntity(entity);
        }
    }

    /**
     * Works on clones of the input and stamps each clone with live camera, voice and energy flags.
     * The own uid uses the own camera and voice getters; other users are looked up by long uid.
     * When no state controller is provided, all three flags come out false.
     */
    private List<VideoManyPeopleEntity> buildNewData(List<VideoManyPeopleEntity> data) {
        List<VideoManyPeopleEntity> newData = new ArrayList<>(data.size());
        for (VideoManyPeopleEntity oldEntity : data) {
            VideoManyPeopleEntity newEntity = (VideoManyPeopleEntity) oldEntity.clone();
            VideoManyPeopleStateController manager = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
            if (TextUtils.equals(VideoManyPeopleManger.getMyUid(), newEntity.getUid())) {
                newEntity.setShowMeCamera(manager != null && manager.getMyCameraState());
                newEntity.setShowMeVoice(manager != null && manager.getMyVoiceState());
            } else {
                newEntity.setShowMeCamera(manager != null && manager.getVideoState(newEntity.getLongUid()));
                newEntity.setShowMeVoice(manager != null && manager.getVoiceState(newEntity.getLongUid()));
            }
            newEntity.setShowEnergy(manager != null && manager.isShowEnergyEnable());
            newData.add(newEntity);
        }
        return newData;
    }

    /**
     * Slots are 1-based: slot 1 goes to index 0 and slot 6 to index 5, while slot 0 or 7 is
     * skipped. An entity without onstage info takes the seat already holding its uid, which
     * survives the blanking, or is skipped. When two entities map to the same index, the later one
     * wins.
     */
    private void updateCurrentData(List<VideoManyPeopleEntity> newData) {
        for (VideoManyPeopleEntity entity : newData) {
            VideoManyPeopleEntity.OnstageEntity onstage = entity.getOnstageEntity();
            int index = onstage != null ? onstage.getSlot() - 1 : indexVideoOf(entity.getUid());
            if (index < 0 || index >= MAX_COUNT) {
                continue;
            }
            mData.set(index, entity);
        }

    }

    /**
     * Reuses the own seat when one exists. Otherwise it passes mData.size(), which is 6, and
     * addVideo then drops the entity, because setItem rejects position 6.
     */
    public void addLocalVideo(VideoManyPeopleEntity entity) {
        int index = indexVideoOf(MY_UID);
        if (index < 0) {
            index = mData.size();
        }
        addLocalVideo(entity, index);
    }

    public void addLocalVideo(VideoManyPeopleEntity entity, int position) {
        // The clone takes the own uid so that later lookups by MY_UID, such as setLocalCamera,
        // find this seat.
        VideoManyPeopleEntity meEntity = (VideoManyPeopleEntity) entity.clone();
        meEntity.setUid(MY_UID);
        addVideo(meEntity, position);
    }

    public void addRemoteVideo(VideoManyPeopleEntity entity) {
        int index = indexVideoOf(entity.getUid());
        if (index < 0) {
            index = mData.size();
        }
        addRemoteVideo(entity, index);
    }

    public void addRemoteVideo(VideoManyPeopleEntity entity, int position) {
        VideoManyPeopleEntity newEntity = (VideoManyPeopleEntity) entity.clone();
        addVideo(newEntity, position);
    }

    /**
     * With mData holding six entries, the second branch runs: a position from 0 to 5 replaces that
     * seat with a full rebind, and setItem ignores any other position. The first branch appends
     * only when the uid is not already seated.
     */
    private void addVideo(VideoManyPeopleEntity entity, int position) {
        int size = mData.size();
        if (size < MAX_COUNT) {
            if (position < size) {
                setItem(entity, position);
            } else {
                int index = indexVideoOf(entity.getUid());
                if (index < 0) {
                    addItem(entity, size);
                }
            }
        } else {
            setItem(entity, position);
        }
    }

    private void addItem(VideoManyPeopleEntity entity, int position) {
        // Always appends at the end; the position argument only tells RecyclerView where the
        // insert happened.
        mData.addLast(entity);
        notifyItemInserted(position);
    }

    /**
     * An out-of-range position is ignored without notice. A valid one replaces the seat's entity
     * and triggers a full rebind.
     */
    private void setItem(VideoManyPeopleEntity entity, int position) {
        if (mData.isEmpty()) {
            return;
        }
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.set(position, entity);
        notifyItemChanged(position);
    }

    @Deprecated
    public void removeVideo() {
        if (!mData.isEmpty()) {
            // Always targets the first seat, whoever occupies it.
            removeItem(0);
        }
    }

    public void removeLocalVideo() {
        int position = indexVideoOf(MY_UID);
        removeItem(position);
    }

    public void removeVideo(VideoManyPeopleEntity entity) {
        int position = indexVideoOf(entity.getUid());
        removeItem(position);
    }

    /**
     * mData is left unchanged, so the entity keeps its uid and onstage info. Only the seat's views
     * are torn down through PAYLOAD_STEP_DOWN, and a later full bind of this seat still sees the
     * unchanged entity.
     */
    private void removeItem(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        notifyItemRangeChanged(position, 1, PAYLOAD_STEP_DOWN);
    }

    public void setLoading(String uid, boolean loading) {
        int position = indexVideoOf(uid);
        if (position < 0 || position >= MAX_COUNT) {
            return;
        }
        VideoManyPeopleEntity entity = mData.get(position);
        // The flag is cleared on the seat entity before the loading state is stored. The rebind
        // touches only the spinner and the head image.
        entity.setAddSurfaceView(false);
        entity.setLoading(loading);
        notifyItemRangeChanged(position, 1, PAYLOAD_LOADING);
    }

    public void setOnStageRoundSate(boolean isOpen) {
        // Rebinds the energy area of all six seats. bindOnStageState decides visibility from the
        // controller's round state together with each entity's onstage info and energy flag.
        notifyItemRangeChanged(0, MAX_COUNT, PAYLOAD_ON_STAGE_ROUND_SATE);
    }

    public void setOnStageRoundForUidText(long uid) {
        // Seat uids are strings, so the numeric uid is converted to its decimal text before
        // matching.
        int position = indexVideoOf(String.valueOf(uid));
        if (position < 0 || position >= MAX_COUNT) {
            return;
        }
        notifyItemRangeChanged(position, 1, PAYLOAD_ON_STAGE_ROUND_UPDATE_TEXT);
    }

    public void updateStudyTimerData(boolean isOnline) {
        // Stored before notifying so that every seat's rebind reads the new value.
        this.mIsTeacherOnline = isOnline;
        for (int i = 0; i < mData.size(); i++) {
            notifyItemChanged(i, PAYLOAD_STUDY_TIMER);
        }
    }

    public void updateEnergy() {
        for (int i = 0; i < mData.size(); i++) {
            // Each seat's rebind goes through bindOnStageEnergyText, which plays the add-energy
            // animation only where the energy area is currently visible.
            notifyItemChanged(i, PAYLOAD_ON_STAGE_ROUND_UPDATE_TEXT);
        }
    }

    public void setLocalVoice(boolean open) {
        setVoiceIml(MY_UID, open);
    }

    public void setLocalCamera(boolean open) {
        setCameraIml(MY_UID, open);
    }

    public void setRemoteVoice(String uid, boolean open) {
        setVoiceIml(uid, open);
    }

    public void setRemoteCamera(String uid, boolean open) {
        setCameraIml(uid, open);
    }

    /**
     * Stores the flag on the seat's entity. The rebind itself reads the camera state from the
     * state controller, not from this flag.
     */
    private void setCameraIml(final String uid, final boolean open) {
        int position = indexVideoOf(uid);
        if (position < 0 || position >= MAX_COUNT) {
            return;
        }
        VideoManyPeopleEntity entity = mData.get(position);
        entity.setShowMeCamera(open);
        // Goes through the safe variant, since this may be called while RecyclerView is computing
        // layout.
        notifyItemRangeChangedSafe(position, 1, PAYLOAD_MUTE_VIDEO);
    }

    private void setVoiceIml(final String uid, final boolean open) {
        int position = indexVideoOf(uid);
        if (position < 0 || position >= MAX_COUNT) {
            return;
        }
        VideoManyPeopleEntity entity = mData.get(position);
        // bindVoice starts from this entity flag but replaces it with the controller's state
        // whenever a controller is provided and the uid is non-empty.
        entity.setShowMeVoice(open);
        notifyItemRangeChangedSafe(position, 1, PAYLOAD_MUTE_AUDIO);
    }

    /**
     * 设置队伍中的用户正在说话
     *
     * @param uid  用户id
     * @param open 是否正在说话
     */
    public void setVoiceSpeed(String uid, boolean open) {
        int position = indexVideoOf(uid);
        if (position < 0 || position >= MAX_COUNT) {
            return;
        }
        VideoManyPeopleEntity entity = mData.get(position);
        entity.setShowVoiceAnimation(open);
        // Shares the audio payload because bindVoice chooses between the speaking waves animation
        // and the static microphone icon from this flag.
        notifyItemRangeChangedSafe(position, 1, PAYLOAD_MUTE_AUDIO);
    }

    /**
     * Returns the first seat with this uid, or -1. A null uid throws NullPointerException, unlike
     * queryOtherPosition, which returns the last match and accepts empty input.
     */
    private int indexVideoOf(String uid) {
        for (int i = 0; i < mData.size(); i++) {
            if (uid.equals(mData.get(i).getUid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * RecyclerView throws IllegalStateException when notified during a layout pass, so in that
     * case the notification is posted to run after the pass ends.
     */
    private void notifyItemRangeChangedSafe(final int positionStart, final int itemCount, final Object payload) {
        if (mRv.isComputingLayout()) {
            mRv.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }
            });
        } else {
            notifyItemRangeChanged(positionStart, itemCount, payload);
        }
    }

    /**
     * @param type       动效类型
     * @param stuId      收到通知的用户
     * @param isFullGift 轰炸类型 true 全屏 ,false 单个人
     */
    public void showLottie(int type, final String stuId, boolean isFullGift, boolean preloadSwitch) {
        // Kept in fields because the payload carries no data. If two calls arrive before the
        // posted rebind runs, the second type overwrites the first. The first bind then plays it
        // and resets dynamicType to -1, so the second bind plays nothing.
        this.dynamicType = type;
        this.isFullGesture = isFullGift;
        this.preloadSwitchOn = preloadSwitch;
        final int position = queryOtherPosition(stuId);
        if (position > -1) {
            // Posted through the main handler, so the rebind happens on a later main-loop turn
            // rather than inside this call.
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position, PAYLOAD_DYNAMIC);
                }
            });
        }
    }

    public void animUpdateEnergy(String studentId) {
        int position = queryOtherPosition(studentId);
        if (position > -1) {
            notifyItemChanged(position, PAYLOAD_NOT_DYNAMIC_ENERGY);
        }
    }

    /**
     * Returns -1 for an empty or null id or when no seat matches. Otherwise it scans every seat
     * and keeps the last index whose uid equals the id.
     */
    private int queryOtherPosition(String stuId) {
        int dex = -1;
        if (mData == null || mData.size() < 0 || TextUtils.isEmpty(stuId)) {
            return dex;
        }
        // 取最后一个匹配的位置
        for (int i = 0; i < mData.size(); i++) {
            VideoManyPeopleEntity entity = mData.get(i);
            if (entity != null && stuId.equals(entity.getUid())) {
                dex = i;
            }
        }
        return dex;
    }

    @Override
    public long getItemId(int position) {
        // The seat position serves as the item id, so an id follows the seat, not the user in it.
        return position;
    }

    @Override
    public VideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's layout_ attributes, so sizing is done on
        // the inner root in initViews.
        View rootView = LayoutInflater.from(mContext).inflate(ROOT_VIEW_LAYOUT, null);
        return new ViewHolder(rootView);
    }

    /**
     * Left empty because RecyclerView routes every bind through the payload overload below, which
     * handles the empty-payload case itself.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        VideoManyPeopleEntity entity = mData.get(position);
        String uid = entity.getUid();
        // Runs on every bind, partial ones included, so the placeholder always matches the current
        // uid of the seat.
        setDefaultImage(holder.mHeadIv, uid);
        // Empty payloads come from notifyItemChanged without a payload or from
        // notifyDataSetChanged, and mean a full rebind.
        if (payloads.isEmpty()) {
            holder.onBindView(entity, position);
        } else {
            // Several payloads can arrive merged for one bind; each is handled in order, and
            // equals compares the boxed Integer with each constant.
            for (Object payload : payloads) {
                if (payload.equals(PAYLOAD_MUTE_AUDIO)) {
                    holder.bindVoice(entity);
                } else if (payload.equals(PAYLOAD_MUTE_VIDEO)) {
                    holder.bindMuteVideo(entity);
                } else if (payload.equals(PAYLOAD_LOADING)) {
                    holder.bindLoading(entity);
                } else if (payload.equals(PAYLOAD_STEP_DOWN)) {
                    // Tears the seat down: the renderer is detached, the voice icons are hidden,
                    // the name is refreshed and the energy area is hidden.
                    holder.bindCloseVideo(entity);
                    holder.bindCloseAudio(entity);
                    holder.bindStudentName(entity);
                    holder.bindOnStageState(entity);
                    holder.hideEnergyArea();
                } else if (payload.equals(PAYLOAD_ON_STAGE_ROUND_SATE)) {
                    holder.bindOnStageState(entity);
                } else if (payload.equals(PAYLOAD_ON_STAGE_ROUND_UPDATE_TEXT)) {
                    holder.bindOnStageEnergyText(entity);
                } else if (payload.equals(PAYLOAD_STUDY_TIMER)) {
                    holder.setStudyTimer(entity);
                } else if (payload.equals(PAYLOAD_DYNAMIC)) {
                    holder.showDynamic(dynamicType);
                } else if (payload.equals(PAYLOAD_NOT_DYNAMIC_ENERGY)) {
                    holder.animUpdateEnergyValue(false, entity);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Same as mData.size(), which is six as long as the constructor's entries remain.
        return mData.isEmpty() ? 0 : mData.size();
    }

    /**
     * Returns null without a context; otherwise fetches the engine from the RtcPlayer provided for
     * that context.
     */
    private RTCEngine getRtcEngine() {
        if (mContext == null) {
            return null;
        } else {
            return ProxUtil.getProxUtil().get(mContext, RtcPlayer.class).getRTCEngine();
        }
    }

    /**
     * The uid is deliberately kept, so indexVideoOf and updateCurrentData can still place a
     * returning user in the same seat.
     */
    private void resetEntity(VideoManyPeopleEntity entity) {
        entity.setOnstageEntity(null);
        entity.setName(null);
        entity.setShowMeCamera(false);
        entity.setShowMeVoice(false);
    }

    /**
     * A full rebind of the own seat is needed, because only onBindView applies mMedalIconTypeMe.
     */
    public void updateMyselfMedal(int type) {
        this.mMedalIconTypeMe = type;
        int position = indexVideoOf(MY_UID);
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    /**
     * 奖章展示控制
     */
    public void isShowMedal(boolean isShowMedal) {
        // Triggers no rebind, so the new value shows on each seat's next full bind.
        this.isShowMedal = isShowMedal;
    }

    /**
     * The image is chosen by StudentImageUtils from the uid, so the same uid always gets the same
     * placeholder.
     */
    private void setDefaultImage(ImageView ivHead, String uid) {
        int stuHeadImage = StudentImageUtils.getStudentDefaultImage(uid);
        if (ivHead != null) {
            ivHead.setImageResource(stuHeadImage);
        }
    }

    /**
     * Inner class, so it reads adapter state directly: item size, the own seat's medal and time,
     * and the pending dynamic effect fields.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mVideoRootRl;
        ImageView mHeadIv;
        TextView mStudentNameTv;
        ImageView mVoiceIv;
        ImageView mCameraClosedIv;
        LottieAnimationView mVoiceWavesLav;
        LottieAnimationView mLoadingView;
        RelativeLayout rlEnergyRightTop;
        ImageView ivLeftEnergyBg;
        TextView ivLeftEnergyText;
        MultiLottieAnimationView lavAddEnergyOnStage;
        public ImageView ivMedal;
        public BusinessLottieView dynamicLottieView;
        public TextView tvStudyTimerBottom;


        public ViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View rootView) {
            mVideoRootRl = (RelativeLayout) rootView.findViewById(R.id.rl_video_root);
            // The existing params object is changed in place, which takes effect when the view is
            // first laid out.
            ViewGroup.LayoutParams params = mVideoRootRl.getLayoutParams();
            params.width = mItemWidth;
            params.height = mItemHeight;
            mHeadIv = (ImageView) rootView.findViewById(R.id.iv_head);
            mHeadIv.setVisibility(View.GONE);
            mStudentNameTv = (TextView) rootView.findViewById(R.id.tv_student_name);
            mVoiceIv = (ImageView) rootView.findViewById(R.id.iv_voice_type);
            mCameraClosedIv = (ImageView) rootView.findViewById(R.id.iv_camera_closed);
            mVoiceWavesLav = (LottieAnimationView) rootView.findViewById(R.id.lav_voice_waves);
            mLoadingView = (LottieAnimationView) rootView.findViewById(R.id.lav_loading);
            ivLeftEnergyBg = (ImageView) itemView.findViewById(R.id.iv_left_energy_bg);
            ivLeftEnergyText = (TextView) itemView.findViewById(R.id.iv_left_energy_text);
            rlEnergyRightTop = (RelativeLayout) itemView.findViewById(R.id.rl_energy_right_top);
            lavAddEnergyOnStage = (MultiLottieAnimationView) itemView.findViewById(R.id.lav_add_energy_on_stage);
            ivMedal = (ImageView) itemView.findViewById(R.id.iv_medal);
            tvStudyTimerBottom = (TextView) itemView.findViewById(R.id.tv_study_timer_bottom);
            dynamicLottieView = (BusinessLottieView) itemView.findViewById(R.id.lottie_view);
            // Corners are rounded on all sides or not, depending on isCourseWareMode.
            setView2Corner();
            setEnergyStyle(true);
            // The energy area starts hidden unless an onstage round is already active when the
            // holder is created.
            if (!stateController.isOnstageRoundState()) {
                hideEnergyArea();
            }
        }

        /**
         * @param type 动效类型，-1 表示无
         */
        private void showDynamic(int type) {
            // -1 means no pending effect, so a PAYLOAD_DYNAMIC bind without a new showLottie call
            // does nothing.
            if (mContext == null || type == -1) {
                return;
            }
            DynamicEffectLottieManger.showDynamicLottie(mContext, dynamicLottieView, type, isFullGesture, preloadSwitchOn);
            // Reset after playing so that the effect runs once per showLottie call.
            dynamicType = -1;
            isFullGesture = true;
        }

        private void setView2Corner() {
            boolean allCorner = isCourseWareMode();
            setViewCorner(mVideoRootRl, allCorner);
            setViewCorner(mHeadIv, allCorner);
        }

        public void onBindView(VideoManyPeopleEntity entity, int position) {
            if (entity == null) {
                return;
            }
            bindSurfaceView(entity);
            bindStudentName(entity);
            bindVoice(entity);
            bindOnStageState(entity);
            setStudyTimer(entity);
            // The own seat shows the adapter-level medal type set by updateMyselfMedal; every
            // other seat shows its entity's own medal type.
            setMedal(MY_UID.equals(entity.getUid()) ? mMedalIconTypeMe : entity.getMedalType());
            // Tags the effect view with the seat's uid on every full bind, so it follows whoever
            // occupies the seat.
            dynamicLottieView.setStuId(entity.getUid());
        }

        private void bindSurfaceView(VideoManyPeopleEntity entity) {
            String uid = entity.getUid();
            boolean isJoined;
            boolean mePrimary = TextUtils.equals(uid, Util.getMyUid());
            if (mePrimary) {
                // The own seat counts as joined when the own camera is on. Other seats use the
                // controller's video state, and Long.parseLong throws when the uid is not numeric.
                isJoined = stateController != null && !TextUtils.isEmpty(uid) && stateController.getMyCameraState();
            } else {
                isJoined = stateController != null && !TextUtils.isEmpty(uid) && stateController.getVideoState(Long.parseLong(uid));
            }
            VideoManyPeopleEntity.OnstageEntity onstage = entity.getOnstageEntity();
            boolean isOnstage = onstage != null;
            // An onstage seat shows its root, shows the head placeholder only while video is off,
            // and attaches the renderer. Any other seat is made INVISIBLE, not GONE, so the grid
            // keeps its layout.
            if (isOnstage) {
                mVideoRootRl.setVisibility(View.VISIBLE);
                mHeadIv.setVisibility(isJoined ? View.GONE : View.VISIBLE);
                addSurfaceView(entity);
            } else {
                mVideoRootRl.setVisibility(View.INVISIBLE);
                bindCloseVideo(entity);
                bindCloseAudio(entity);
                bindStudentName(entity);
                hideEnergyArea();
            }
        }

        private SurfaceView getSurfaceView() {
            // Renderers are always inserted at child index 0, so only that slot is checked.
            View view = mVideoRootRl.getChildAt(0);
            return view instanceof SurfaceView ? (SurfaceView) view : null;
        }

        private SurfaceView addSurfaceView(VideoManyPeopleEntity entity) {
            SurfaceView surfaceView = getOrCreateSurfaceView(Util.safeParseLong(entity.getUid()));
            ViewParent parent;
            // A cached renderer can still sit in another seat's root after users move. It is
            // detached from there and inserted at index 0 here, and corners are applied only when
            // it actually moves.
            if (surfaceView != null && (parent = surfaceView.getParent()) != mVideoRootRl) {
                if (parent != null) {
                    ((ViewGroup) parent).removeView(surfaceView);
                    mVideoRootRl.addView(surfaceView, 0, newLayoutParams());
                } else {
                    mVideoRootRl.addView(surfaceView, 0, newLayoutParams());
                }
                setSurfaceViewCorner(surfaceView);
            }
            return surfaceView;
        }

        private SurfaceView getOrCreateSurfaceView(long uid) {
            long myUid = Util.getMyUidLong();
            // On the first entry, the own seat gets no renderer, so nothing is attached to it.
            if (uid == myUid && stateController.isFirstEnter()) {
                return null;
            }
            SurfaceView surfaceView = null;
            RTCEngine rtcEngine = getRtcEngine();
            if (rtcEngine != null) {
                // The renderer is cached per uid in the state controller and created only on a
                // miss. It is re-bound to the local or remote stream on every call, and null is
                // returned when no engine is available.
                surfaceView = stateController.getSurfaceView(uid);
                if (surfaceView == null) {
                    surfaceView = rtcEngine.createRendererView();
                    stateController.putSurfaceView(uid, surfaceView);
                }
                if (uid == Util.getMyUidLong()) {
                    rtcEngine.setupLocalVideo(surfaceView);
                } else {
                    rtcEngine.setupRemoteVideo(surfaceView, uid);
                }
            }
            return surfaceView;
        }

        private void removeSurfaceView() {
            // Only a SurfaceView at child 0 is removed. removeView just detaches it, and nothing
            // here removes it from the state controller's cache.
            View chileView = mVideoRootRl.getChildAt(0);
            if (chileView instanceof SurfaceView) {
                SurfaceView surfaceView = (SurfaceView) chileView;
                mVideoRootRl.removeView(surfaceView);
            }
        }

        private void bindMuteVideo(VideoManyPeopleEntity entity) {
            String uid = entity.getUid();
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            boolean openVideo;
            // Parsed before the own-uid check, so even the own seat throws when the uid is not
            // numeric.
            long longUid = Long.parseLong(uid);
            boolean meIsPrimary = uid.equals(MY_UID);
            if (meIsPrimary) {
                openVideo = stateController.getMyCameraState();
            } else {
                openVideo = stateController.getVideoState(longUid);
            }
            boolean closeVideo = !openVideo;
            // The head image covers the seat while video is closed. Closing does not detach the
            // renderer; opening re-binds it and, for remote users, unmutes the remote video
            // stream.
            mHeadIv.setVisibility(closeVideo ? View.VISIBLE : View.GONE);
            if (meIsPrimary) {
                RTCEngine rtcEngine = getRtcEngine();
                SurfaceView surfaceView = getSurfaceView();
                if (surfaceView != null && !closeVideo && rtcEngine != null) {
                    rtcEngine.setupLocalVideo(surfaceView);
                }

            } else {
                RTCEngine rtcEngine = getRtcEngine();
                SurfaceView surfaceView = getSurfaceView();
                if (surfaceView != null && !closeVideo && rtcEngine != null) {
                    rtcEngine.setupRemoteVideo(surfaceView, longUid);
                    rtcEngine.muteRemoteVideo(longUid, false);
                }
            }
        }

        private void bindCloseVideo(VideoManyPeopleEntity entity) {
            String uid = entity.getUid();
            // A seat with an empty uid has nothing to tear down and is skipped.
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            mHeadIv.setVisibility(View.GONE);
            removeSurfaceView();
        }

        private void bindCloseAudio(VideoManyPeopleEntity entity) {
            String uid = entity.getUid();
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            mVoiceWavesLav.cancelAnimation();
            mVoiceWavesLav.setVisibility(View.INVISIBLE);
            mVoiceIv.setVisibility(View.INVISIBLE);
        }


        private void bindStudentName(VideoManyPeopleEntity entity) {
            boolean nameIsEmpty = TextUtils.isEmpty(entity.getName());
            String uid = entity.getUid();
            String name = nameIsEmpty ? "" : entity.getName();
            // Any non-empty name on the own seat is replaced by a fixed self label.
            name = !nameIsEmpty && uid.equals(MY_UID) ? "我" : name;

            mStudentNameTv.setVisibility(nameIsEmpty ? View.GONE : View.VISIBLE);
            String stuName = name;
            // Names longer than four characters are cut to three plus an ellipsis: "ABCDE" becomes
            // "ABC…", while a four-character name stays whole.
            if (stuName != null && stuName.length() > 4) {
                stuName = stuName.substring(0, 3) + "…";
            }
            mStudentNameTv.setText(stuName);
        }

        private void bindVoice(VideoManyPeopleEntity entity) {
            String uid = entity.getUid();
            boolean meIsPrimary = false;
            if (!TextUtils.isEmpty(uid)) {
                meIsPrimary = uid.equals(MY_UID);
            }
            // Three steps set the icon state: the entity flag, then the controller's voice state
            // for any non-empty uid, then for the own uid the own voice state combined with
            // isCanSpeak. With no controller, the own seat always shows the silent icon.
            boolean isSpeaking = entity.isShowMeVoice();
            VideoManyPeopleStateController stateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
            if (stateController != null && !TextUtils.isEmpty(uid)) {
                isSpeaking = stateController.getVoiceState(Long.parseLong(uid));
            }
            if (meIsPrimary) {
                isSpeaking = stateController != null && stateController.getMyVoiceState() && stateController.isCanSpeak();
            }
            // The speaking waves animation takes priority and hides the static icon; otherwise the
            // icon is shown in its speaking or silent form.
            if (entity.isShowVoiceAnimation()) {
                mVoiceWavesLav.setVisibility(View.VISIBLE);
                mVoiceWavesLav.playAnimation();
                mVoiceIv.setVisibility(View.INVISIBLE);
            } else {
                mVoiceWavesLav.setVisibility(View.INVISIBLE);
                mVoiceWavesLav.cancelAnimation();
                mVoiceIv.setVisibility(View.VISIBLE);
                mVoiceIv.setImageResource(isSpeaking ? R.drawable.live_business_live_video_many_people_voice_volatility_normal2 : R.drawable.live_business_live_video_many_people_voice_normal2);
            }
        }

        private void bindLoading(VideoManyPeopleEntity entity) {
            // The head placeholder is shown during loading and hidden afterwards, without checking
            // the camera state.
            if (entity.isLoading()) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.playAnimation();
                mHeadIv.setVisibility(View.VISIBLE);
            } else {
                mLoadingView.cancelAnimation();
                mLoadingView.setVisibility(View.INVISIBLE);
                mHeadIv.setVisibility(View.GONE);
            }

        }

        private void bindOnStageState(VideoManyPeopleEntity entity) {
            boolean onstageState = entity.getOnstageEntity() != null;
            if (stateController != null) {
                // The energy area appears only when the seat is onstage and a round is active.
                // With no state controller, nothing changes.
                if (!onstageState || !stateController.isOnstageRoundState()) {
                    hideEnergyArea();
                } else {
                    setEnergyText(entity.getLongUid());
                    setEnergyArea(entity.isShowEnergy());
                }
            }
        }

        private void setMedal(int medal) {
            // The image is set whenever a medal icon exists, but it becomes visible only when
            // isShowMedal is also true.
            ivMedal.setVisibility(isShowMedal && MedalTransformUtils.isHasMedalIcon(medal) ? View.VISIBLE : View.GONE);
            if (MedalTransformUtils.isHasMedalIcon(medal)) {
                ivMedal.setImageResource(MedalTransformUtils.transformLocationRes(medal, true));
            }
        }

        /**
         * 学习计时器
         */
        private void setStudyTimer(VideoManyPeopleEntity peopleEntity) {
            // The timer is shown only in operation mode 11; in every other mode this returns
            // without touching the view.
            if (peopleEntity == null || mOperation != 11) {
                return;
            }
            long secondsStudyTimer;
            if (!TextUtils.isEmpty(peopleEntity.getUid()) && (peopleEntity.getUid().equals(MY_UID))) {
                secondsStudyTimer = TextUtils.isEmpty(mSeatTimeMe) ? 0 : Long.parseLong(mSeatTimeMe);
            } else {
                secondsStudyTimer = peopleEntity.getStartStudyTime();
            }
            tvStudyTimerBottom.setVisibility(mIsTeacherOnline ? View.VISIBLE : View.GONE);
            // Values below one second, including the zero used for a missing own time, show the
            // fixed zero text.
            if (secondsStudyTimer < 1) {
                tvStudyTimerBottom.setText("00时00分");
            } else {
                String formatSongHours = StudyTimerUtils.getShowTime(secondsStudyTimer);
                tvStudyTimerBottom.setText(formatSongHours);
            }
        }

        private void bindOnStageEnergyText(VideoManyPeopleEntity entity) {
            boolean onstageState = entity.getOnstageEntity() != null;
            long uid = entity.getLongUid();
            // Animates only seats that are onstage and whose energy area is already visible, so
            // hidden seats are not revealed.
            if (stateController != null && onstageState && rlEnergyRightTop != null && rlEnergyRightTop.getVisibility() == View.VISIBLE) {
                setOnStageEnergyValue(uid);
            }
        }

        /**
         * 播放加能量动画，结束后刷新能量值
         */
        private void setOnStageEnergyValue(final long uid) {
            if (ivLeftEnergyText != null) {
                lavAddEnergyOnStage.setVisibility(View.VISIBLE);
                // Earlier listeners are cleared so that repeated calls do not stack callbacks. The
                // number updates only when the animation ends.
                lavAddEnergyOnStage.removeAllAnimatorListeners();
                lavAddEnergyOnStage.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        lavAddEnergyOnStage.cancelAnimation();
                        lavAddEnergyOnStage.setVisibility(View.GONE);
                        setEnergyText(uid);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                lavAddEnergyOnStage.playAnimation();
            }
        }

        /**
         * 做能量值动画，但不影响能量球显示
         */
        private void animUpdateEnergyValue(boolean isReset, final VideoManyPeopleEntity entity) {
            // Runs only while the energy text is visible. With isReset false, the value passed in
            // the shown code, the text updates at once with no animation.
            if (ivLeftEnergyText != null && entity != null && ivLeftEnergyText.getVisibility() == View.VISIBLE) {
                if (!isReset) {
                    setEnergyText(entity.getLongUid());
                } else {
                    lavAddEnergyOnStage.setVisibility(View.VISIBLE);
                    lavAddEnergyOnStage.removeAllAnimatorListeners();
                    lavAddEnergyOnStage.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            lavAddEnergyOnStage.cancelAnimation();
                            lavAddEnergyOnStage.setVisibility(View.GONE);
                            setEnergyText(entity.getLongUid());
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    lavAddEnergyOnStage.playAnimation();
                }
            }
        }

        /**
         * 隐藏能量区域
         */
        private void hideEnergyArea() {
            rlEnergyRightTop.setVisibility(View.GONE);
        }

        /**
         * 设置是否显示能量区域
         *
         * @param show 没有权限时不显示
         */
        private void setEnergyArea(boolean show) {
            rlEnergyRightTop.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        /**
         * 最大显示 999
         */
        private void setEnergyText(long sid) {
            if (stateController != null) {
                int value = stateController.getUserRoundEnergy(sid);
                // Values above 999 are capped, so 1234 shows as 999. Smaller values, negatives
                // included, are shown as they are.
                value = value > 999 ? 999 : value;
                ivLeftEnergyText.setText(String.valueOf(value));
            }
        }

        private RelativeLayout.LayoutParams newLayoutParams() {
            // Sized to the seat, so an attached renderer fills the whole seat root.
            return new RelativeLayout.LayoutParams(mItemWidth, mItemHeight);
        }

        /*设置能量值样式，true 为上台样式*/
        private void setEnergyStyle(boolean showMode) {
            // True selects the onstage background and text colour; any other value selects the
            // plain style.
            if (showMode) {
                ivLeftEnergyBg.setImageResource(R.drawable.livebusiness_video_many_people_energy_onstage_bg);
                ivLeftEnergyText.setTextColor(mContext.getResources().getColor(R.color.COLOR_099C09));
            } else {
                ivLeftEnergyBg.setImageResource(R.drawable.livebusiness_video_many_people_energy_bg);
                ivLeftEnergyText.setTextColor(mContext.getResources().getColor(R.color.COLOR_33));
            }
        }
    }
}
