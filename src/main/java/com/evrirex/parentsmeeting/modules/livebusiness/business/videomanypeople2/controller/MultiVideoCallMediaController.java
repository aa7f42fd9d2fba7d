/*
 * Media controller that hides the volume indicator one second after the latest volume change. Each
 * call cancels any pending hide, so a run of adjustments keeps the indicator up until one second
 * after the last one. The hide runs on the Android main thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class MultiVideoCallMediaController extends LiveMediaCtr {

	/**
	 * Pending hide task, or null when none is scheduled.
	 */
	private Disposable disposable;

	public MultiVideoCallMediaController(Context context, LiveMediaController.MediaPlayerControl player) {
		super(context, player);
	}

	@Override
	public void setVolumeScale(float percent) {
		super.setVolumeScale(percent);
		/** 1.0秒 后，隐藏音量调节视图 */
		if (disposable != null) {
			disposable.dispose();
		}
		disposable = AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
			@Override
			public void run() {
				mOperationVolLum.setVisibility(View.GONE);
				// Clearing the field stops the next call from disposing a task that has already
				// run.
				disposable = null;
			}
		}, 1000, TimeUnit.MILLISECONDS);
	}
}
