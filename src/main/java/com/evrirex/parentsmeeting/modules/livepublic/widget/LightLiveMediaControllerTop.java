/*
 * A top media controller for light live rooms with its own layout; in portrait it answers each
 * show or hide by posting one shared runnable that acts on mAllView 100 ms later.
 */
package com.evrirex.parentsmeeting.modules.livepublic.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livepublic.R;

public class LightLiveMediaControllerTop extends BaseLiveMediaControllerTop {
	/**
	 * Defaults to false, so the delayed runnable is posted until setLand(true) is called.
	 */
	private boolean isLand;
	private HideShowRunable mRunable = new HideShowRunable();
	private Handler mHandler = new Handler();
	public LightLiveMediaControllerTop(Context context, LiveMediaController controller, LiveMediaController.MediaPlayerControl mPlayer,boolean isShowAllViewVertical) {
		super(context, controller, mPlayer,isShowAllViewVertical);
	}

	@Override
	protected View inflateLayout() {
		return LayoutInflater.from(mContext).inflate(R.layout.livepublic_layout_lightlivemediacontroller_top, this);
	}

	public void setLand(boolean land) {
		isLand = land;
	}

	@Override
	public void onHide() {
		super.onHide();
		if (!isLand) {
			// Removing the shared runnable first keeps at most one run pending, so quick show and
			// hide calls collapse into the last one.
			mHandler.removeCallbacks(mRunable);
			mHandler.postDelayed(mRunable.setShow(false), 100);
		}
	}

	@Override
	public void onShow() {
		super.onShow();
		if (!isLand) {
			mHandler.removeCallbacks(mRunable);
			mHandler.postDelayed(mRunable.setShow(true), 100);
		}
	}

	/**
	 * 竖屏时延迟隐藏顶部的全部控件
	 */
	class HideShowRunable implements Runnable {
		boolean isShow;

		/**
		 * Returns this same instance, so the call can go straight into postDelayed and
		 * removeCallbacks still matches it.
		 */
		public Runnable setShow(boolean isShow) {
			this.isShow = isShow;
			return this;
		}

		@Override
		public void run() {
			// Runs on the looper of the thread that created this controller, because the Handler
			// was built without an explicit looper.
			mAllView.setVisibility(View.GONE);
		}
	}

}
