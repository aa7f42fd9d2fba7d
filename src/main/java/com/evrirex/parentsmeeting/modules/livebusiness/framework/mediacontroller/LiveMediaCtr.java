/*
 * Extends the live media controller with custom icons, logging and a horizontal swipe effect. The
 * layout is chosen from the hosting intent's "skinType" extra, and the "pattern" extra is stored
 * to detect vertical live (value 50). Brightness and volume gestures update the icons and raise
 * flags; on ACTION_UP each flagged setting is logged once with its stored level. Seek gestures
 * drag contentView horizontally, with the direction locked by the gesture's first call, and
 * onRealGestureEnd either animates the view off to the screen width or back to 0. A touch that
 * goes down inside a rect registered through setIgnoreTouchArea is not consumed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewTranslationUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播自定义Controller
 */
public class LiveMediaCtr extends LiveMediaController {
      /**
       * Volume level at which the icon last changed; each new progress is compared with it against
       * a 0.03 threshold.
       */
      private float mVolumProgress;
      /** 亮度变成的进度 */
      private float lightProgress;
      /**
       * Read from the "pattern" extra with a default of 1; isVerticalLive treats 50 as vertical.
       */
      protected int patternType;


      /**
       * Raised by setVolumeScale during a gesture and cleared on ACTION_UP, where it triggers a
       * single voice log.
       */
      private boolean volumSeting;

      /**
       * Raised by setBrightnessScale during a gesture and cleared on ACTION_UP, where it triggers
       * a single light log.
       */
      private boolean brightnessSeting;
      private LiveAndBackDebug contextLiveAndBackDebug;

      public LiveMediaCtr(Context context, MediaPlayerControl player) {
            super(context, player);
            brightnessIconResid = R.drawable.live_business_light_half;
            volumnIconId = R.drawable.live_business_volum_up;
      }

      private final static int LOGTYPE_VOICE = 1;
      private final static int LOGTYPE_LIGHT = 2;

      /**
       * Keyed by the caller-supplied hash; the rects are compared with raw screen coordinates on
       * ACTION_DOWN.
       */
      private HashMap<Integer, RectF> ignoreTouchMap;

      @Override
      protected void setBrightnessScale(float brightness) {
            Log.e("LiveMediaCtr","======>setBrightnessScale:");
            float f = brightness;
            lightProgress = f;
            brightnessSeting = true;
            // A brightness of 0 picks the off icon and 1 or more picks the max icon; in vertical
            // live, the vertical icon below overrides either choice.
            if (brightness == 0) {
                  brightnessIconResid = R.drawable.live_business_light_no;
            } else if (brightness >= 1) {
                  brightnessIconResid = R.drawable.live_business_ligth_max;
            } else {
                  brightnessIconResid = R.drawable.live_business_light_half;
            }
            if (isVerticalLive()) {
                  brightnessIconResid = R.drawable.live_business_ligth_vertical_live_max;
            }
            super.setBrightnessScale(brightness);
      }

      @Override
      protected View inflateLayout() {
            Intent intent = mContext.getIntent();
            int skinType = intent.getIntExtra("skinType", 0);
            patternType = intent.getIntExtra("pattern", 1);
            if (1 == skinType) {
                  return LayoutInflater.from(getContext()).inflate(R.layout.live_business_live_ps_media_ctr_layout, LiveMediaCtr.this);
            } else {
                  return LayoutInflater.from(getContext()).inflate(R.layout.live_business_live_media_ctr_layout, LiveMediaCtr.this);
            }
      }

      @Override
      protected void setVolumeScale(float progress) {
            Log.e("LiveMediaCtr","======>setVolumeScale:");
            volumSeting = true;
            // Hysteresis example: with a stored 0.50, a progress of 0.52 (difference 0.02) keeps
            // the icon and the stored value. A progress of 0.54 (difference 0.04) switches to the
            // up icon and stores 0.54, so slow drags accumulate until they cross 0.03.
            float mOffProgress = progress - mVolumProgress;
            if (progress <= 0) {
                  volumnIconId = R.drawable.live_business_volum_no;
                  mVolumProgress = progress;
            } else {
                  if (progress >= 1) {
                        volumnIconId = R.drawable.live_business_volum_up;
                        mVolumProgress = progress;
                  } else if (Math.abs(mOffProgress) > 0.03f) {
                        boolean isUp = mOffProgress > 0;
                        if (isUp) {
                              volumnIconId = R.drawable.live_business_volum_up;
                        } else {
                              volumnIconId = R.drawable.live_business_volum_down;
                        }
                        mVolumProgress = progress;
                  }
            }
            // Vertical live always uses its own icon and always stores the latest progress.
            if (isVerticalLive()) {
                  volumnIconId = R.drawable.live_business_volum_vertical_live_up;
                  mVolumProgress = progress;
            }
            super.setVolumeScale(progress);
      }

      protected boolean isVerticalLive() {
            return 50 == patternType;
      }

      private final long DURATION = 400;
      /**
       * down时的起点方向，左或右
       */

      private static final byte FIRST_DIRECTION_DEFAULT = 0;
      private static final byte FIRST_DIRECTION_LEFT = 1;
      private static final byte FIRST_DIRECTION_RIGHT = 2;
      /**
       * Locked by the first seek call of a gesture and reset in onRealGestureEnd, so a drag cannot
       * reverse direction midway.
       */
      private byte mFirstDirection = FIRST_DIRECTION_DEFAULT;
      float mLeftToRightPercent;

      @Override
      public void onRealSeekControl(float percentage) {
            super.onRealSeekControl(percentage);
            contentView.clearAnimation();
            // Maps 0 to default, negative to left and positive to right. Any call whose direction
            // differs from the locked one, including a later 0, is ignored.
            int direction = percentage == 0 ?
                    FIRST_DIRECTION_DEFAULT : (percentage < 0 ? FIRST_DIRECTION_LEFT : FIRST_DIRECTION_RIGHT);
            if (mFirstDirection == FIRST_DIRECTION_DEFAULT) {
                  mFirstDirection = (byte) direction;
            }
            if (direction != mFirstDirection) {
                  return;
            }
            mLeftToRightPercent = percentage;
            // Example with a 1080 px screen width: a percentage of -0.25 moves the view to 810,
            // but only while its x is within (0, width]. A positive 0.4 moves it to 432 unless the
            // view already sits at a nonzero x of at least the full width.
            if (percentage < 0) {
                  if (contentView.getX() > 0 && contentView.getX() <= XesScreenUtils.getScreenWidth()) {
                        contentView.setX(XesScreenUtils.getScreenWidth() + XesScreenUtils.getScreenWidth() * percentage);
                  }
            } else {
                  if (contentView.getX() != 0 && contentView.getX() >= XesScreenUtils.getScreenWidth()) {

                  } else {
                        contentView.setX(XesScreenUtils.getScreenWidth() * percentage);
                  }
            }

      }


      @Override
      public void onRealGestureEnd() {
            super.onRealGestureEnd();
            if (contentView != null) {
                  contentView.clearAnimation();
                  // A result of at least 0.3, or one in (-0.3, 0), with x at least 30% of the
                  // width slides the view off to the screen width. A result of at most -0.3, or
                  // one in (0, 0.3), with x at most 70% slides it back to 0. A result of exactly 0
                  // matches neither case.
                  if (mLeftToRightPercent >= 0.3 || ((mLeftToRightPercent < 0) && mLeftToRightPercent > -0.3)) {
                        if (contentView.getX() >= XesScreenUtils.getScreenWidth() * 0.3) {
                              mLeftToRightPercent = 0;
                              ViewTranslationUtil.startAnimX(contentView, 0, XesScreenUtils.getScreenWidth(), DURATION);
                        }
                  } else if (mLeftToRightPercent <= -0.3 ||
                          (mLeftToRightPercent > 0 && mLeftToRightPercent < 0.3)) {
                        if (contentView.getX() <= XesScreenUtils.getScreenWidth() * 0.7) {
                              mLeftToRightPercent = 0;
                              // The return time scales with the distance: x 540 on a 1080 px
                              // screen gives 0.5 × 400 = 200 ms.
                              long time = (long) ((contentView.getX() / XesScreenUtils.getScreenWidth()) * DURATION);
                              ViewTranslationUtil.startAnimX(contentView, contentView.getX(), 0, time);
                              contentView.setX(0);
                        }
                  }
            }
            // Clears the direction lock so the next gesture can choose its own direction.
            mFirstDirection = FIRST_DIRECTION_DEFAULT;
            Log.e("LiveMediaCtr", "======>onRealGestureEnd:");
      }

      @Override
      public boolean onTouchEvent(MotionEvent event) {
            // Returning false for a down event inside any ignore rect leaves the whole gesture to
            // other views; later events in the gesture are not checked.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                  if (ignoreTouchMap != null && ignoreTouchMap.size() > 0) {
                        for (Map.Entry<Integer, RectF> entry : ignoreTouchMap.entrySet()) {
                              RectF rectF = entry.getValue();
                              if (rectF != null) {
                                    if (rectF.contains(event.getRawX(), event.getRawY())) {
                                          return false;
                                    }
                              }
                        }
                  }
            }
            // Finger lift is the only point where the logs are sent, so a gesture produces at most
            // one voice log and one light log.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                  Log.e("LiveMediaCtr", "======>ACTION_UP:");
                  if (volumSeting) {
                        volumSeting = false;
                        uplaodLog(LOGTYPE_VOICE);
                  }
                  if (brightnessSeting) {
                        brightnessSeting = false;
                        uplaodLog(LOGTYPE_LIGHT);
                  }
            }
            return super.onTouchEvent(event);
      }

      /**
       * Passing a null rect unregisters the hash, and registering the same hash again replaces its
       * rect.
       */
      public void setIgnoreTouchArea(final int hash, RectF ignoreRect) {
            if (ignoreTouchMap == null) {
                  ignoreTouchMap = new HashMap<>();
            }
            if (ignoreRect == null) {
                  ignoreTouchMap.remove(hash);
            } else {
                  ignoreTouchMap.put(hash, ignoreRect);
            }
      }

      /**
       * Runs a linear TranslateAnimation, whose offsets are relative to the view's current
       * position, and fillAfter holds the end frame. When the animation ends, the view's real x is
       * set to endX.
       */
      private void startAnim(final View view, float startX, final float endX, long duration) {
            view.clearAnimation();
            Animation translateAnimation = new TranslateAnimation(startX, endX, 0, 0);
            LinearInterpolator in = new LinearInterpolator();
            translateAnimation.setInterpolator(in);
            translateAnimation.setDuration(duration);
            translateAnimation.setFillEnabled(true);
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                  @Override
                  public void onAnimationStart(Animation animation) {

                  }

                  @Override
                  public void onAnimationEnd(Animation animation) {
                        view.setX(endX);
                  }

                  @Override
                  public void onAnimationRepeat(Animation animation) {

                  }
            });
            view.setAnimation(translateAnimation);
            translateAnimation.startNow();
      }

      /**
       * The debug sink is resolved lazily and cached. The voice log sends the stored
       * mVolumProgress, which only updates under the 0.03 rule, rather than the last raw progress.
       */
      private void uplaodLog(int type) {
            if (contextLiveAndBackDebug == null) {
                  contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
            }
            if (contextLiveAndBackDebug != null) {
                  if (type == LOGTYPE_VOICE) {
                        LiveRoomLog.voice(contextLiveAndBackDebug, mVolumProgress);
                  } else if (type == LOGTYPE_LIGHT) {
                        LiveRoomLog.light(contextLiveAndBackDebug, lightProgress);
                  }
            }
      }


}
