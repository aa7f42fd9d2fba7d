/*
 * Builds the top bar of the live media controller, choosing between two layouts from the hosting
 * Activity's "skinType" intent extra. It binds the base class's info panel, title, back and
 * full-view views, plus this module's right-button container. The back button logs a back event
 * through LiveRoomLog when the debug sink is available and then stops the player. The orientation
 * and mark-point setters are forwarded to the base class only while mode holds "in-training".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.module.videoplayer.media.FractionalTouchDelegate;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;

public class LiveMediaControllerlTop extends BaseLiveMediaControllerTop {
      private int mSkinType;
      private View mRightButtonContainer;
      private LiveAndBackDebug contextLiveAndBackDebug;
      /**
       * Both overrides at the bottom of the class forward to the base class only while this equals
       * "in-training", which is its initial value.
       */
      String mode= "in-training";

      public LiveMediaControllerlTop(Context context, LiveMediaController mLiveMediaController, LiveMediaController.MediaPlayerControl mPlayer) {
            super(context, mLiveMediaController, mPlayer);
      }

      @Override
      protected View inflateLayout() {
            // The context is cast to Activity in order to read its intent, so this view must be
            // created with an Activity context. A missing "skinType" extra defaults to 0 and
            // selects the standard layout.
            Intent intent = ((Activity) mContext).getIntent();
            mSkinType = intent.getIntExtra("skinType", 0);
            if(1 == mSkinType) {
                  return LayoutInflater.from(mContext).inflate(R.layout.live_business_ps_mediactr_top, this);
            }else {
                  return LayoutInflater.from(mContext).inflate(R.layout.live_business_mediactr_top, this);
            }
      }

      @Override
      protected void findViewItems() {
            // The base class's fields are looked up with the livevideo module's resource ids,
            // while the right-button container uses this module's own id.
            mSystemInfoLayout = findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_video_mediacontroller_info_panel);
            tvFileName = (TextView) findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_video_mediacontroller_filename);
            mBack = (ImageView) findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_video_mediacontroller_back);
            mAllView = (ImageView) findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_video_mediacontroller_controls_allview);
            mRightButtonContainer = findViewById(R.id.rl_top_right_btn);
            mBack.setOnClickListener(new OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        // The debug sink is resolved on the first back press and cached. The
                        // player is stopped even when the sink cannot be found.
                        if (contextLiveAndBackDebug == null) {
                              contextLiveAndBackDebug = ProxUtil.getProxUtil().get(getContext(), LiveAndBackDebug.class);
                        }
                        if (contextLiveAndBackDebug != null) {
                              LiveRoomLog.back(contextLiveAndBackDebug);
                        }
                        mPlayer.stop();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                  }
            });
            mAllView.setOnClickListener(mAllViewClickListener);
            vTitleRight = findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_video_mark_points);
            FractionalTouchDelegate.setupDelegate(mSystemInfoLayout, mBack, new RectF(
                    1.0f, 1.0f, 1.2f, 1.2f));
      }

      public void hideRightButtons(final boolean isHide) {
            // Posting to the view's queue lets callers off the main thread use this. INVISIBLE
            // hides the buttons but keeps their layout space.
            post(new Runnable() {
                  @Override
                  public void run() {
                        if (mRightButtonContainer != null) {
                              mRightButtonContainer.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
                        }
                  }
            });

      }

      @Override
      public void setAutoOrientation(boolean autoOrientation) {
            if ("in-training".equals(mode)){
                  super.setAutoOrientation(autoOrientation);
            }
      }

      @Override
      public void setMarkPointsOp(boolean isCanSeek, OnClickListener l) {
            if ("in-training".equals(mode)) {
                  super.setMarkPointsOp(isCanSeek, l);
            }
      }
}
