/*
 * Renders one student's tile in a 3v3 group class. The tile shows a name, an avatar, energy and
 * gold counters and a title badge, plus overlays for an empty seat and for offline video.
 * setUserStatus fills the tile from the status's GroupHonorStudent and hides the empty-seat
 * overlay, onVideoState toggles the offline overlay, and the smoothAdd, update and display methods
 * change the counters afterwards. Both overlays come from ViewStubs inflated on first use, and
 * both rewrite infoAllRoot's background, so whichever toggle runs last decides it. A title change
 * slides the old and new badge images up together, and a flag stops setUserStatus from replacing
 * the badge during the slide.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.VideoTitleUtils;

public class Student3v3FrameView extends StudentView<GroupClassUserRtcStatus> {

    protected ViewGroup videoContainer;
    protected View infoRoot;
    protected ImageView ivHead;
    protected ImageView ivHeadCover;
    protected TextView tvName;
    protected SmoothAddView tvCoin;
    protected SmoothAddView tvEnergy;
    protected View infoContainer;

    protected View offlineLayout;
    protected View noneStudentLayout;
    protected View infoAllRoot;

    protected ImageView ivTitle;
    protected ImageView ivTitleBelow;
    /**
     * True from the start of titleAnimation until the upper animation ends; while it is set,
     * setUserStatus leaves ivTitle alone so the slide is not overwritten.
     */
    private boolean isTitleAnimationRunning = false;
    private RelativeLayout cameraRL;

    public Student3v3FrameView(Context context) {
        super(context);
    }

    public Student3v3FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Student3v3FrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Student3v3FrameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_custom_group3v3_student_info_new;
    }

    @Override
    protected void initViews(View root) {
        infoAllRoot = root.findViewById(R.id.fr_group3v3_student_all_root);
        infoRoot = root.findViewById(R.id.ll_group3v3_student_info_root);
        ivHead = root.findViewById(R.id.iv_group3v3_student_info_head);
        ivHeadCover = root.findViewById(R.id.iv_group3v3_student_info_mask);
        tvName = root.findViewById(R.id.iv_group3v3_student_info_name);
        infoContainer = root.findViewById(R.id.ll_group3v3_student_info_container);
        tvCoin = root.findViewById(R.id.tv_group3v3_student_info_gold);
        tvEnergy = root.findViewById(R.id.tv_group3v3_student_info_energy);

        videoContainer = root.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        // Fixes the whole tile at 68 by 96 dp, converted to pixels, in place of the size the
        // layout file gave it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XesDensityUtils.dp2px(68), XesDensityUtils.dp2px(96));
        infoAllRoot.setLayoutParams(layoutParams);
        ivTitle = root.findViewById(R.id.iv_item_3v3_three_rtc_title);
        ivTitleBelow = root.findViewById(R.id.iv_item_3v3_three_rtc_title_below);
        // Starts the tile as an empty seat. This call uses infoAllRoot and infoRoot, so it must
        // stay after the lookups above.
        setNoneStudentVisible(View.VISIBLE);
        cameraRL = root.findViewById(R.id.rl_camera);
    }

    /**
     * Only reveals the camera area; nothing in this class hides it again.
     */
    public void showCameraRL(){
        if (cameraRL != null) {
            cameraRL.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onChoose(boolean isChoose) {
    }

    @Override
    protected void onMicEnable(boolean onMicEnable) {

    }

    @Override
    protected void onMicError() {

    }

    @Override
    protected void onVideoState(RTCVideoState videoState) {

        // Every state other than OFFLINE hides the offline overlay, so moving from OFFLINE to any
        // other state brings the counters back.
        int visible = View.GONE;
        switch (videoState){
            case OFFLINE:
                visible = View.VISIBLE;
                break;
        }
        setOfflineVisible(visible);
    }

    public SmoothAddView getTvCoin() {
        return tvCoin;
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        return videoContainer;
    }

    @Override
    public void setUserStatus(GroupClassUserRtcStatus rtcStatus) {
        super.setUserStatus(rtcStatus);

        // A null status, or one without a student, turns the tile back into an empty seat. The
        // name, avatar and counters keep their last values underneath the placeholder.
        if(rtcStatus == null || rtcStatus.getGroupHonorStudent() == null){
            setNoneStudentVisible(View.VISIBLE);
        }else {
            GroupHonorStudent student = rtcStatus.getGroupHonorStudent();
            String stuName = student == null ? "" : student.getStuName();
            // An empty name falls back to a fixed default label.
            if(TextUtils.isEmpty(stuName)){
                stuName = "网校学员";
            }
            tvName.setText(stuName);
            // The player's own tile gets a different name colour, and the avatar mask below is
            // shown only for the player's own tile.
            if (student != null && student.isMe()) {
                tvName.setTextColor(ContextManager.getContext().getResources().getColor(R.color.COLOR_FF5C3C));
            } else {
                tvName.setTextColor(ContextManager.getContext().getResources().getColor(R.color.COLOR_FF5B4837));
            }
            ImageLoader.with(ContextManager.getContext())
                    .asCircle()
                    .load(student.getIconUrl())
                    .placeHolder(R.drawable.ic_group3v3_head_default)
                    .into(ivHead);
            ivHeadCover.setVisibility(student.isMe() ? View.VISIBLE : View.GONE);
            tvEnergy.setText(String.valueOf(student.getEnergy()));

            // Reads the displayed gold before overwriting it. If the new total parses lower, for
            // example 120 shown and 100 arriving, a caught exception with the message "120-100"
            // goes to the crash report. Any error from the check is swallowed, so the text is
            // still updated.
            String oldCoinNum = ""+tvCoin.getText();
            String newCoinNum = ""+student.getGold();
            try {
                if(XesConvertUtils.tryParseInt(newCoinNum,0)<XesConvertUtils.tryParseInt(oldCoinNum,0)){
                    XrsCrashReport.postCatchedException(new Exception(oldCoinNum+"-"+newCoinNum));
                }
            }catch (Exception e){

            }
            tvCoin.setText(String.valueOf(student.getGold()));
            // Runs last so the placeholder hides only after the name, avatar and counters hold the
            // new data.
            setNoneStudentVisible(View.GONE);

            // Sets the badge directly only when no slide is running. The tag is not set here, so a
            // later updateTitle that finds the tag still null sets its badge at once instead of
            // sliding.
            if (student.getContinueName() != null && !isTitleAnimationRunning) {
                if (ivTitle != null) {
                    ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, student.getContinueName()));
                }
            }
        }
    }

    /**
     * Inflates the empty-seat stub on the first call and reuses it afterwards. VISIBLE shows the
     * placeholder with the muted background and hides infoRoot; any other value does the reverse.
     */
    protected void setNoneStudentVisible(int visibility){
        if(noneStudentLayout == null){
            ViewStub vs = rootView.findViewById(R.id.vs_group3v3_none_student);
            noneStudentLayout = vs.inflate();
        }

        if(visibility == View.VISIBLE){
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_none_or_noline_student));
        }else {
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_rectangle_yellow));
        }
        noneStudentLayout.setVisibility(visibility);
        infoRoot.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void reportAudioVolumeOfSpeaker(int totalVolume) {

    }

    @Override
    public void smoothAddEnergyNum(int ownAdd) {
        tvEnergy.smoothAddNum(ownAdd);
    }

    @Override
    public void smoothAddGoldNum(int coinNumAdd) {
        tvCoin.smoothAddNum(coinNumAdd);
    }

    /**
     * Works like setNoneStudentVisible, but for the offline stub, and it toggles infoContainer
     * instead of infoRoot.
     */
    protected void setOfflineVisible(int visibility){

        if(offlineLayout == null){
            ViewStub vs = findViewById(R.id.vs_group3v3_offline);
            offlineLayout = vs.inflate();
        }
        if(visibility == VISIBLE){
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_none_or_noline_student));
        }else {
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_rectangle_yellow));
        }
        offlineLayout.setVisibility(visibility);
        infoContainer.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void displayGold(int goldNum) {
        // Replaces the shown gold without the decrease check that the two-argument overload
        // performs.
        tvCoin.setText(goldNum + "");
    }

    @Override
    public void displayGold(int pluginId, int goldNum) {

        // Runs the same decrease check as setUserStatus, but the posted exception carries no
        // message.
        String oldCoinNum = ""+tvCoin.getText();
        String newCoinNum = ""+goldNum;
        try {
            if(XesConvertUtils.tryParseInt(newCoinNum,0)<XesConvertUtils.tryParseInt(oldCoinNum,0)){
                XrsCrashReport.postCatchedException(new Exception());
            }
        }catch (Exception e){

        }
        tvCoin.setText(goldNum + "");
    }

    @Override
    public void updateGold(int pluginId, int goldNum) {
        // Treats goldNum as an amount to add and animates it from the displayed value; displayGold
        // replaces the value instead.
        tvCoin.smoothAddNum(goldNum);
    }

    /**
     * Ignores empty names. While ivTitle has no tag or an empty tag, the name is drawn at once and
     * stored as the tag; later names slide up by 10 dp over 500 ms.
     */
    public void updateTitle(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (ivTitle != null && (ivTitle.getTag() == null || ivTitle.getTag().equals(""))) {
            ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, name));
            ivTitle.setTag(name);
        } else {
            titleAnimation(XesDensityUtils.dp2px(-10), 500, name);
        }
    }

    /**
     * Does nothing when the tag already equals name, so repeating the current title has no effect.
     * The tag is read without a null check, so a caller needs it set first; updateTitle calls this
     * only when the tag is set or ivTitle is null. The new badge is loaded into ivTitleBelow, and
     * both images then move from 0 to dy pixels.
     */
    public void titleAnimation(int dy, int durationMillis, final String name) {
        if (ivTitle == null) {
            return;
        }
        if (ivTitle.getTag().equals(name)) {
            return;
        }
        isTitleAnimationRunning = true;
        ivTitleBelow.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, name));
        TranslateAnimation animationUp = new TranslateAnimation(0, 0, 0, dy);
        TranslateAnimation animationBelow = new TranslateAnimation(0, 0, 0, dy);


        animationUp.setDuration(durationMillis);
        animationBelow.setDuration(durationMillis);
        // Only the upper animation has a listener. When it ends, ivTitle takes the new badge and
        // tag, and the flag clears so setUserStatus may draw badges again.
        animationUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, name));
                ivTitle.setTag(name);
                isTitleAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Both animations share distance and duration, so the two images move as one and finish
        // together.
        ivTitle.setAnimation(animationUp);
        ivTitleBelow.setAnimation(animationBelow);
        animationUp.startNow();
        animationBelow.startNow();
    }
}
