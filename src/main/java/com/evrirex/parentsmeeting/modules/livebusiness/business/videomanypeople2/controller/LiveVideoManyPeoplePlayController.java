/*
 * Play controller for the multi-person classroom video that overlays status visuals on the
 * teacher's video area. setTeacherState first moves the head cover image to the teacher area given
 * by the shared LiveVideoPoint singleton. It then picks which of the not-in layout, head image,
 * logo and countdown group are shown for one of five header states. onTeacherQuit adds a
 * no-teacher display to the parent's quit handling. The playback and first-frame hooks are
 * overridden with empty bodies, so the parent's handling of those events does not run for this
 * controller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;
import androidx.constraintlayout.widget.Group;

import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.simple.LiveBusinessSimplePlayController;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 课堂视频控制类
 */
public class LiveVideoManyPeoplePlayController extends LiveBusinessSimplePlayController {

	/** 教师已经下麦 */
	public static final int HEADER_STATE_NOT_IN = 0;
	/** 正在加载 */
	public static final int HEADER_STATE_LOADING = 1;
	/** 正在渲染 */
	public static final int HEADER_STATE_RENDERING = 2;
	/** 教师已关闭摄像头 */
	public static final int HEADER_STATE_CLOSE_CAMERA = 3;
	/** 上课前未上麦 */
	public static final int HEADER_STATE_BEFORE_CLASS_NOT_IN = 4;

	/**
	 * Container shown in every header state except rendering, where the live video is left
	 * uncovered.
	 */
	private final View rlTeacherNotInLayout;
	/**
	 * Logo shown only in the not-in and loading states, each with its own image.
	 */
	private final ImageView ivLogo;
	/**
	 * Countdown group, visible only in the before-class state.
	 */
	private final Group gCountdownTimer;

	/**
	 * The inherited head area starts with the not-in image, so it shows that state until
	 * setTeacherState is first called.
	 */
	public LiveVideoManyPeoplePlayController(Activity activity, LiveBll2 mLiveBll, RelativeLayout controllerLayout,
			int mode) {
		super(activity, mLiveBll, controllerLayout, mode);

	/** 老师不在布局 */
		rlTeacherNotInLayout = activity.findViewById(R.id.rl_teacher_not_in_layout);
		ivTeacherheadArea.setImageResource(R.drawable.live_business_state_not_in);
		ivLogo = activity.findViewById(R.id.iv_logo);
		gCountdownTimer = activity.findViewById(R.id.group_countdown_timer);
	}

	@Override
	public void onTeacherQuit(boolean isQuit) {
		super.onTeacherQuit(isQuit);
		// Only a quit switches the state layout to no-teacher; a false value leaves it as it was.
		if (isQuit) {
			stateLayout.showNoteacher();
		}
	}

	/**
	 * 教师状态
	 * @param headState   见 HeaderState
	 */
	public void setTeacherState(@HeaderState int headState) {
		// The layout is refreshed on every call, so the cover follows the current video position
		// even when the state itself is unchanged.
		setHeadCoverLayoutParams(LiveVideoPoint.getInstance());
		// A value outside the five constants matches no branch, so only the layout refresh above
		// takes effect.
		if (headState == HEADER_STATE_NOT_IN) {
			rlTeacherNotInLayout.setVisibility(View.VISIBLE);
			ivTeacherheadArea.setVisibility(View.VISIBLE);
			ivTeacherheadArea.setImageResource(R.drawable.live_business_state_not_in);
			ivLogo.setImageResource(R.drawable.ic_live_business_video_many_people_teacher_leave);
			ivLogo.setVisibility(View.VISIBLE);
			gCountdownTimer.setVisibility(View.GONE);
		} else if (headState == HEADER_STATE_LOADING) {
			rlTeacherNotInLayout.setVisibility(View.VISIBLE);
			ivTeacherheadArea.setVisibility(View.VISIBLE);
			ivTeacherheadArea.setImageResource(R.drawable.live_business_state_loading);
			ivLogo.setImageResource(R.drawable.ic_live_business_video_many_people_loading);
			ivLogo.setVisibility(View.VISIBLE);
			gCountdownTimer.setVisibility(View.GONE);
		} else if (headState == HEADER_STATE_RENDERING) {
			rlTeacherNotInLayout.setVisibility(View.GONE);
			// The head area uses INVISIBLE rather than GONE, so it keeps its measured space while
			// everything else is removed.
			ivTeacherheadArea.setVisibility(View.INVISIBLE);
			ivLogo.setVisibility(View.GONE);
			gCountdownTimer.setVisibility(View.GONE);
		} else if (headState == HEADER_STATE_CLOSE_CAMERA) {
			rlTeacherNotInLayout.setVisibility(View.VISIBLE);
			ivTeacherheadArea.setVisibility(View.VISIBLE);
			ivTeacherheadArea.setImageResource(R.drawable.live_business_state_close_camera);
			// A closed camera shows only its own head image, with no logo and no countdown.
			ivLogo.setVisibility(View.GONE);
			gCountdownTimer.setVisibility(View.GONE);
		} else if (headState == HEADER_STATE_BEFORE_CLASS_NOT_IN) {
			rlTeacherNotInLayout.setVisibility(View.VISIBLE);
			ivTeacherheadArea.setVisibility(View.VISIBLE);
			ivTeacherheadArea.setImageResource(R.drawable.ic_live_business_video_many_people_state_before_class);
			ivLogo.setVisibility(View.GONE);
			gCountdownTimer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setHeadCoverLayoutParams(LiveVideoPoint liveVideoPoint) {
		// A null point leaves the current layout params untouched.
		if (liveVideoPoint != null) {
			// The cover spans x3 to x4 and y2 to y3, measured from the right edge. For example,
			// with screenWidth 1920, x3 1440, x4 1920, y2 0 and y3 360, the result is rightMargin
			// 0, width 480, height 360 and topMargin 0.
			int top = liveVideoPoint.y2;
			int right = liveVideoPoint.screenWidth - liveVideoPoint.x4;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivTeacherheadArea.getLayoutParams();
			// The params are rewritten only when the top, width or right margin differ from the
			// current values. Height is not part of this comparison.
			if (params.topMargin != top || params.width != liveVideoPoint.x4 - liveVideoPoint.x3
					|| params.rightMargin != right) {
				int width = liveVideoPoint.x4 - liveVideoPoint.x3;
				int height = liveVideoPoint.y3 - liveVideoPoint.y2;
				params.rightMargin = right;
				params.topMargin = top;
				params.height = height;
				params.width = width;
				// Right alignment makes rightMargin an offset from the parent's right edge,
				// matching how right is computed.
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				LayoutParamsUtil.setViewLayoutParams(ivTeacherheadArea, params);
			}
		}
	}

	@Override
	public void setFirstParam(LiveVideoPoint liveVideoPoint) {

	}

    @Override
    public void setFirstBackgroundVisible(int visible) {
    }

	@Override
	public void playComplete() {

	}

	@Override
	public void onFail(int what, int extra) {

	}

	@Override
	public void onFail(MediaErrorInfo mediaErrorInfo) {

	}

	@Override
	public void onPlaySuccess() {

	}

	@Override
	public void onPlayError() {

	}

	@Override
	public void onPlayError(int which, PlayErrorCode errorCode) {

	}

	@Override
	public void rePlay(boolean modechange) {

	}

	/**
	 * Limits setTeacherState arguments to these five values for lint checks. SOURCE retention
	 * keeps the annotation out of the compiled class.
	 */
	@IntDef({
			HEADER_STATE_NOT_IN,
			HEADER_STATE_LOADING,
			HEADER_STATE_RENDERING,
			HEADER_STATE_CLOSE_CAMERA,
			HEADER_STATE_BEFORE_CLASS_NOT_IN})
	@Retention(RetentionPolicy.SOURCE)
	public @interface HeaderState {
	}
}
