/*
 * A bottom controller for recorded playback that, when hidden, hides the speed and video-switch
 * panels and then slides itself out, going GONE when the slide ends.
 */
package com.evrirex.parentsmeeting.modules.livepublic.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evrirex.parentsmeeting.module.player.R;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.IPlayBackMediaCtr;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaControllerBottom2;

/**
 * 录播bottom
 */
public class LecPlaybackControllerBottom extends MediaControllerBottom2 {
	private Animation mAnimSlideOutTop;

	public LecPlaybackControllerBottom(Context context, IPlayBackMediaCtr controller, BackMediaPlayerControl player) {
		super(context, controller, player);
		// The end listener sets GONE only after the slide-out finishes, so the bar stays visible
		// while it moves.
		mAnimSlideOutTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_out_top);
		mAnimSlideOutTop.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	@Override
	public void onHide() {
		if(rl_video_mediacontroller_speeds!=null) {
			rl_video_mediacontroller_speeds.setVisibility(View.INVISIBLE);
		}
		if (rlVideoChange != null) {
			rlVideoChange.setVisibility(View.INVISIBLE);
		}
		// Without an initialized player no slide runs, and this method leaves the bar's own
		// visibility unchanged; the superclass onHide is not called.
		if (mPlayer.isPlayInitialized()) {
			startAnimation(mAnimSlideOutTop);
		}
	}
}
