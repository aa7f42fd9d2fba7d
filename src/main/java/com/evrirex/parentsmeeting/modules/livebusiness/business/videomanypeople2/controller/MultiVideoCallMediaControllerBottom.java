/*
 * Bottom control bar for a multi-person video call with three buttons: switch camera, video on/off
 * and voice on/off. Each button's frame takes the click and asks the ClickButtonCallback for
 * approval. Only when the callback returns true does the icon's state flip: the tag for camera
 * facing, the selected flag for video and voice. With no callback set, clicks change nothing but
 * are still tracked. initButtonsState runs after the superclass constructor and relies on
 * findViewItems having already assigned the views. It leaves every button disabled until
 * enableAllButtons or a per-button enable method is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrBottom;

public class MultiVideoCallMediaControllerBottom extends LiveHalfBodyMediaCtrBottom {

	/**
	 * Frames are the click targets; the image views inside them show the state.
	 */
	private FrameLayout flSwitchCamera;
	private FrameLayout flVideo;
	private FrameLayout flVoice;

	private ImageView ivSwitchCamera;
	/**
	 * Animation shown in place of the switch-camera icon while a switch plays.
	 */
	private LottieAnimationView lavSwitchCamera;
	private ImageView ivVideo;
	private ImageView ivVoice;

	/**
	 * Null until setButtonClickCallback is called.
	 */
	private ClickButtonCallback mCallback;

	public MultiVideoCallMediaControllerBottom(Context context, LiveMediaController liveMediaCtr,
			LiveMediaController.MediaPlayerControl mediaPlayerControl, String liveType) {
		super(context, liveMediaCtr, mediaPlayerControl, liveType);
		initButtonsState();
	}

	public void setButtonClickCallback(ClickButtonCallback callback) {
		mCallback = callback;
	}

	@Override
	public View initMediaCtr() {
		View view = null;
		// The layout is inflated without attaching and then added explicitly. If inflation fails,
		// the error is logged and null is returned.
		try {
			view = LayoutInflater.from(mContext).inflate(R.layout.live_business_video_many_people_mediactr_bottom2,
					MultiVideoCallMediaControllerBottom.this, false);
			addView(view);
		} catch (Exception e) {
			XrsCrashReport.d("MultiVideoCallMediaControllerBottom", "initMediaCtr error msg=" + e.toString());
		}
		return view;
	}

	@Override
	protected void findViewItems() {
		super.findViewItems();
		flSwitchCamera = findViewById(R.id.live_business_video_many_people_switch_camera);
		flVideo = findViewById(R.id.live_business_video_many_people_video);
		flVoice = findViewById(R.id.live_business_video_many_people_voice);

		ivSwitchCamera = findViewById(R.id.iv_switch_camera);
		lavSwitchCamera = findViewById(R.id.lav_switch_camera);
		ivVideo = findViewById(R.id.iv_video);
		ivVoice = findViewById(R.id.iv_voice);

		ivSwitchCamera.setImageResource(R.drawable.icon_live_business_multi_video_switch_camera_selector2);
		ivVideo.setImageResource(R.drawable.icon_live_business_multi_video_video_selector2);
		ivVoice.setImageResource(R.drawable.icon_live_business_multi_video_voice_selector2);

		// The static icon starts visible and the animation view hidden.
		lavSwitchCamera.setVisibility(INVISIBLE);
		ivSwitchCamera.setVisibility(VISIBLE);

		flSwitchCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds whether the front camera is in use; initButtonsState sets it to
				// true.
				boolean isFront = (boolean) ivSwitchCamera.getTag();
				if (mCallback != null) {
					// The callback receives the wanted facing. For example, a tag of true asks for
					// false (rear); on approval the animation plays and the tag becomes false.
					if (mCallback.onClickSwitchCamera(!isFront)) {
						showSwitchCameraAnimation();
						ivSwitchCamera.setTag(!isFront);
					}
				}
				// Tracking runs whatever the callback returns.
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		flVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selected means the video is currently on, and the callback gets that current
				// state. For example, selected true calls onClickOpenCamera(true); on approval the
				// icon becomes unselected.
				boolean isOpen = ivVideo.isSelected();
				if (mCallback != null) {
					if (mCallback.onClickOpenCamera(isOpen)) {
						ivVideo.setSelected(!isOpen);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		flVoice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern as the video button: the current state is passed, and the icon
				// flips only on approval.
				boolean isOpen = ivVoice.isSelected();
				if (mCallback != null) {
					if (mCallback.onClickOpenVoice(isOpen)) {
						ivVoice.setSelected(!isOpen);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	private void initButtonsState() {
		// All buttons start disabled until the caller enables them.
		enableAllButtons(false);

		// Initial state: front camera, video on and voice on.
		ivSwitchCamera.setSelected(true);
		ivSwitchCamera.setTag(true);

		ivVideo.setSelected(true);

		ivVoice.setSelected(true);
	}

	private void showSwitchCameraAnimation() {
		lavSwitchCamera.setVisibility(VISIBLE);
		ivSwitchCamera.setVisibility(INVISIBLE);
		// The listener removes itself when the animation ends, then restores the static icon in
		// place of the animation view.
		lavSwitchCamera.addAnimatorListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				lavSwitchCamera.removeAnimatorListener(this);
				lavSwitchCamera.cancelAnimation();
				lavSwitchCamera.setVisibility(INVISIBLE);
				ivSwitchCamera.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		lavSwitchCamera.playAnimation();
	}

	/**
	 * 设置按钮是否可点击
	 * @param enable ture：可点击
	 *               false：不可点击
	 */
	public void enableAllButtons(boolean enable) {
		// Each enable method sets both the frame and its icon, so the icon's enabled-state
		// drawable matches whether clicks are accepted.
		enableSwitchCameraButtons(enable);
		enableOpenCameraButtons(enable);
		enableOpenVoiceButtons(enable);
	}

	public void enableSwitchCameraButtons(boolean enable) {
		flSwitchCamera.setEnabled(enable);
		ivSwitchCamera.setEnabled(enable);
	}

	public void enableOpenCameraButtons(boolean enable) {
		flVideo.setEnabled(enable);
		ivVideo.setEnabled(enable);
	}

	public void enableOpenVoiceButtons(boolean enable) {
		flVoice.setEnabled(enable);
		ivVoice.setEnabled(enable);
	}

	/**
	 * Sets the icon state directly, with no callback and no enable check, so the bar can mirror
	 * changes made elsewhere.
	 */
	public void selectOpenCameraButton(boolean isSelected) {
		/** 改变按钮态 */
		ivVideo.setSelected(isSelected);
	}

	public void selectOpenVoiceButton(boolean isSelected) {
		/** 改变按钮态 */
		ivVoice.setSelected(isSelected);
	}

	/**
	 * Each method's return value decides whether the bar applies the change to its icon.
	 */
	public interface ClickButtonCallback {
		/**
		 * 切换摄像头
		 * @param wannaFront ture：想要打开前置摄像，false：想要打开后置摄像
		 * @return true：允许切换摄像，false：不允许切换摄像
		 */
		boolean onClickSwitchCamera(boolean wannaFront);

		/**
		 * 开关视频
		 * @param isOpen ture：当前视频已开启，用户想要关闭，false：当前视频已关闭，用户想要开启
		 * @return true：允许切换视频开关，false：不允许切换视频开关
		 */
		boolean onClickOpenCamera(boolean isOpen);

		/**
		 * 开关音频
		 * @param isOpen true：当前音频已开启，用户想要关闭，false：当前音频已关闭，用户想要开启
		 * @return true：允许切换音频开关，false：不允许音频切换开关
		 */
		boolean onClickOpenVoice(boolean isOpen);
	}

}
