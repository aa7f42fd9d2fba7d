/*
 * Shows an enlarged card for the local student during a one-to-one call. It acts only when the
 * live state's video mode equals 2 and the pair's first element matches the local uid. On start it
 * reattaches itself through the driver's room provider in the "ppt" region. It then scales the
 * first child of the study_room_video_mode container from its measured size to the "ppt" anchor
 * rect, and adds the student card when that animation ends. On end it scales that child back to 1
 * and removes the card and itself. Media, energy, medal and duration callbacks forward to the card
 * when it exists, most filtered to the local uid.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.privatecall;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListViewBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.ContainerViewVideoMode;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.EaseInOutCubicInterpolator;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.StudentViewPrivateCall;

public class PrivateCallView extends VideoListViewBase {

    /**
     * Driver whose live room provider places and removes this view and supplies the "ppt" anchor
     * rect.
     */
    private final BaseLivePluginDriver mDriver;

    /**
     * Found from the root view during expand and kept so collapse scales the same child back;
     * while it is null, collapse does nothing.
     */
    private ContainerViewVideoMode mContainerView;
    /**
     * Replaced with a new instance on every start that passes the first mode check, and added as a
     * full-size child only after the expand animation ends.
     */
    private StudentViewPrivateCall mStudentView;

    public PrivateCallView(Context context, BaseLivePluginDriver driver) {
        super(context);
        mDriver = driver;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_video_many_people_private_call_preview;
    }

    /**
     * Only pair.first is read, compared with the local uid as text.
     */
    public void onPrivateCallStart(Pair<String, String> pair) {
        if (LiveStateManager.get().getLiveState().getVideoMode() != 2) {
            return;
        }
        mStudentView = new StudentViewPrivateCall(mContext);

        // The removal runs before the uid check, so a start for another user still leaves this
        // view detached; for the local user it lets the provider add the view again below.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (!TextUtils.equals(pair.first, Util.getMyUid())) {
            return;
        }
        if (LiveStateManager.get().getLiveState().getVideoMode() != 2) {
            return;
        }
        mDriver.getLiveRoomProvider().addView(mDriver, this, "private_call", new LiveViewRegion("ppt"));
        animateExpandView();
    }

    /**
     * Repeats the start checks but creates and detaches nothing; collapse relies on the container
     * saved by the last expand.
     */
    public void onPrivateCallEnd(Pair<String, String> pair) {
        if (LiveStateManager.get().getLiveState().getVideoMode() != 2) {
            return;
        }
        if (!TextUtils.equals(pair.first, Util.getMyUid())) {
            return;
        }
        if (LiveStateManager.get().getLiveState().getVideoMode() != 2) {
            return;
        }
        animateCollapseView();
    }

    private void animateExpandView() {
        // The lookup goes through the root, so this view must already be attached by the provider
        // call above; unattached, getRootView returns this view and only its own subtree is
        // searched.
        View rootView = getRootView();
        if (rootView != null) {
            mContainerView = rootView.findViewById(R.id.study_room_video_mode);
        }
        ContainerViewVideoMode containerView = this.mContainerView;
        if (containerView == null) {
            return;
        }

        View contentView = containerView.getChildAt(0);
        if (contentView == null) {
            return;
        }

        // Measured sizes ignore any current scale, so the animation's start value of 1 assumes the
        // child is not already scaled.
        int srcHeight = contentView.getMeasuredHeight();
        int srcWidth = contentView.getMeasuredWidth();

        // Example: a child measured 400 by 300 and an anchor rect 800 wide and 450 tall give
        // scaleX 2.0 and scaleY 1.5.
        Rect coord = mDriver.getLiveRoomProvider().getAnchorPointViewRect("ppt");
        int dstWidth = coord.right - coord.left;
        int dstHeight = coord.bottom - coord.top;

        // 头像和信息
        mStudentView.bindData(LiveStateManager.get().getMySelf(),
                StudentStateManager.get().getMyState(),
                LiveStateManager.get().getLiveState());
        // Binding runs before the animation so the card holds current data when it is added at the
        // end.
        onUpdateStudyDuration();

        // A top-left pivot makes the child grow right and down from its origin instead of around
        // its center.
        contentView.setPivotX(0);
        contentView.setPivotY(0);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(contentView, "scaleX", 1, 1.0f * dstWidth / srcWidth);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(contentView, "scaleY", 1, 1.0f * dstHeight / srcHeight);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new EaseInOutCubicInterpolator());
        set.playTogether(scaleX, scaleY);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mStudentView == null) {
                    return;
                }
                // A view can have only one parent, so a card still held elsewhere is detached
                // before being added here.
                ViewParent viewParent = mStudentView.getParent();
                if (viewParent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) viewParent;
                    viewGroup.removeView(mStudentView);
                }
                // Added to this view rather than to the container, at match-parent size, so it
                // fills the area placed in the "ppt" region.
                addView(mStudentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    private void animateCollapseView() {
        ContainerViewVideoMode containerView = mContainerView;
        if (containerView == null) {
            return;
        }
        // Scaling starts from the child's current scale, so a collapse during an unfinished expand
        // reverses from where it stopped.
        View view = containerView.getChildAt(0);
        float scaleXN = view.getScaleX();
        float scaleYN = view.getScaleY();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", scaleXN, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", scaleYN, 1);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new EaseInOutCubicInterpolator());
        set.playTogether(scaleX, scaleY);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // A normal end removes the card and this view, then tells the bridge to refresh
                // the video mode view, tagged with this class.
                removeView(mStudentView);
                mDriver.getLiveRoomProvider().removeView(PrivateCallView.this);
                StudyRoomBridge.notifyVideoModeViewRefresh(PrivateCallView.class);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel removes both views as well but sends no refresh notice.
                removeView(mStudentView);
                mDriver.getLiveRoomProvider().removeView(PrivateCallView.this);
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    @Override
    public void onEnergyChange(long stuIdL, String energy, boolean isLottie) {
        // Energy changes for other students are ignored; only the local uid reaches the card.
        if (stuIdL != Util.getMyUidLong()) {
            return;
        }
        if (mStudentView != null) {
            mStudentView.updateEnergy(energy);
        }
    }

    @Override
    public void onMuteAudio(long uid, boolean mute) {
        if (uid != Util.getMyUidLong()) {
            return;
        }
        if (mStudentView != null) {
            mStudentView.invalidateAudioUI();
        }
    }

    @Override
    public void onMuteVideo(long uid, boolean mute) {
        if (uid != Util.getMyUidLong()) {
            return;
        }
        if (mStudentView != null) {
            mStudentView.invalidateVideoUI();
        }
    }

    @Override
    public void onSurfaceViewCreated(long uid, SurfaceView SV) {
        // A new surface for the local user redraws the card's video area, the same as a video mute
        // change.
        if (uid != Util.getMyUidLong()) {
            return;
        }
        if (mStudentView != null) {
            mStudentView.invalidateVideoUI();
        }
    }

    @Override
    public void onSpeaking(long uid, int level) {
        // The level is not passed on; each event for the local uid just redraws the audio area.
        if (uid != Util.getMyUidLong()) {
            return;
        }
        if (mStudentView != null) {
            mStudentView.invalidateAudioUI();
        }
    }

    @Override
    public void onMuteStateChange(boolean muted, boolean isUpdateWindow) {
        // No uid filter here, unlike the per-user callbacks above.
        if (mStudentView != null) {
            mStudentView.invalidateAudioUI();
        }
    }

    @Override
    public void onGetMyMedal(int medal) {
        if (mStudentView != null) {
            mStudentView.invalidateMedal();
        }
    }

    @Override
    public void onUpdateStudyDuration() {
        if (mStudentView != null) {
            mStudentView.updateStudyDuration();
        }
    }

    @Override
    public void refreshMySelf() {
        // The base refresh runs first, then the card is redrawn.
        super.refreshMySelf();
        if (mStudentView != null) {
            mStudentView.invalidate();
        }
    }
}
