/*
 * The top bar of the live player's controller. It inflates its own layout. The back button logs
 * the exit and stops the player. On Android 11 and above, the bar's side padding follows the
 * video's left margin. It also holds a full-screen toggle whose state lives in isFull. The button
 * flips that state when clickEnable allows, and callFull sets it. Both paths refresh the icon and
 * notify the OnFullClick listener. The mode string gates autorotation and mark-point handling.
 * interceptMediaCtrHide blocks both show and hide until onModeChange clears it. destory removes
 * the size listener that findViewItems registered.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.module.videoplayer.media.FractionalTouchDelegate;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;

public class LiveHalfBodyMediaCtrTop extends BaseLiveMediaControllerTop {
    private ImageView fullView;
    /**
     * Set by setFullEnable. While it is false, a click on the full button only shows a toast and
     * isFull stays the same.
     */
    private boolean clickEnable = true;
    /**
     * Current full-screen state, shared by the button click and callFull. callFull compares
     * against it so repeated calls with the same value send no extra onFull.
     */
    private boolean isFull = false;
    /** 是否拦截MediaCtr隐藏 */
    private boolean interceptMediaCtrHide;
    /**
     * Only the value "in-training" lets setAutoOrientation and setMarkPointsOp reach the base
     * class.
     */
    String mode = "in-training";
    /**
     * Kept so that destory can unregister the same instance. It stays null on API 29 and below, so
     * destory then does nothing.
     */
    LiveVideoPoint.VideoSizeChange videoSizeChange;
    private OnFullClick onFullClick;
    /**
     * Looked up lazily on the first back click and cached after that.
     */
    private LiveAndBackDebug contextLiveAndBackDebug;

    public LiveHalfBodyMediaCtrTop(Context context, LiveMediaController controller, LiveMediaController.MediaPlayerControl baseVideoView) {
        super(context, controller, baseVideoView);
    }

    public interface OnFullClick {
        public void onFull(boolean isFull);
    }

    @Override
    protected View inflateLayout() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_ps_mediactr_top, this);
        return view;
    }

    public void onModeChange(String mode, LiveGetInfo getInfo) {
        this.mode = mode;
        // A new mode always starts with normal show and hide behaviour, whatever was intercepted
        // before.
        interceptMediaCtrHide = false;
    }

    @Override
    protected void findViewItems() {
        mSystemInfoLayout = findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_video_mediacontroller_info_panel);
        tvFileName = (TextView) findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_video_mediacontroller_filename);
        mBack = (ImageView) findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_video_mediacontroller_back);
        fullView = (ImageView) findViewById(R.id.live_business_iv_full);
        mAllView = (ImageView) findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_video_mediacontroller_controls_allview);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lookup repeats only until it succeeds. If it stays null, the log call is
                // skipped but the player is still stopped.
                if (contextLiveAndBackDebug == null) {
                    contextLiveAndBackDebug = ProxUtil.getProxUtil().get(getContext(), LiveAndBackDebug.class);
                }
                if (contextLiveAndBackDebug != null) {
                    LiveRoomLog.back(contextLiveAndBackDebug);
                }
                mPlayer.stop();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mAllView.setOnClickListener(mAllViewClickListener);
        vTitleRight = findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_video_mark_points);
        //设置功能按键的触摸代理，把返回按键的触摸范围扩大
        FractionalTouchDelegate.setupDelegate(mSystemInfoLayout, mBack, new RectF(1.0f, 1.0f, 1.2f, 1.2f));
        // Build.VERSION_CODES.Q is API 29, so this branch runs only on API 30 and above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            findViewById(R.id.rl_top_right_btn);
            // 视频尺寸变化时，左右留出与视频左边距相同的内边距
            videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
                @Override
                public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                    // On a pad the stroke width is taken off the margin. For example, a left
                    // margin of 120 and a stokeWidth of 4 give padding of 116 on both sides. On a
                    // phone the padding would be 120.
                    int p = 0;
                    if (LiveVideoPoint.getInstance().isPad()) {
                        p = LiveVideoPoint.getInstance().stokeWidth;
                    }
                    setPadding(liveVideoPoint.getLeftMargin() - p, 0, liveVideoPoint.getLeftMargin() - p, 0);
                }
            };
            // Paired with removeVideoSizeChange in destory, using the same mContext and listener.
            LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
        }
    }

    @Override
    public void setAutoOrientation(boolean autoOrientation) {
        // The constant comes first, so a null mode simply fails the test instead of throwing.
        if ("in-training".equals(this.mode)) {
            super.setAutoOrientation(autoOrientation);
        }
    }

    @Override
    public void setMarkPointsOp(boolean enable, View.OnClickListener listener) {
        if ("in-training".equals(this.mode)) {
            super.setMarkPointsOp(enable, listener);
        }
    }

    /**
     * 拦截mediactr隐藏
     *
     * @param isIntercept 是否拦截
     */
    public void interceptHideMediaCtr(boolean isIntercept) {
        this.interceptMediaCtrHide = isIntercept;
    }

    @Override
    public void onShow() {
        // While interception is on, show and hide are both dropped, so the controller keeps
        // whatever visibility it has now.
        if (!interceptMediaCtrHide) {
            super.onShow();
        }
    }

    @Override
    public void onHide() {
        if (!interceptMediaCtrHide) {
            super.onHide();
        }
    }

    @Override
    public void destory() {
        if (videoSizeChange != null) {
            LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, videoSizeChange);
        }
    }

    /**
     * The full button gets its click listener only here, so it does nothing until this is called.
     * The click path uses the listener passed in, not the field.
     */
    public void setOnFullClick(final OnFullClick onFullClick) {
        this.onFullClick = onFullClick;
        fullView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //全屏切换
                if (fullView != null && clickEnable) {
                    // Example: with isFull false and clicks enabled, a click sets isFull to true,
                    // marks the icon selected, logs the new state and calls onFull(true).
                    isFull = !isFull;
                    LiveRoomLog.fullScreenClick(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class), isFull);
                    fullView.setSelected(isFull);
                    onFullClick.onFull(isFull);
                } else {
                    BigLiveToast.showToast("互动中暂不可切换哦~");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void callFull(boolean isFull) {
        // A no-op when the state is unchanged. Unlike the button path, it ignores clickEnable.
        if (this.isFull == isFull) {
            return;
        }
        this.isFull = isFull;
        fullView.setSelected(isFull);
        if (onFullClick != null) {
            onFullClick.onFull(isFull);
        }
    }

    public void setFullBtVisibility(int visibility) {
        if (fullView != null) {
            fullView.setVisibility(visibility);
        }
    }

    public void setFullEnable(boolean enable) {
        if (fullView != null) {
            // clickEnable changes at once, so clicks are gated right away. The icon update is
            // posted to the main thread.
            this.clickEnable = enable;
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    //全屏切换
                    if (clickEnable) {
                        fullView.setImageResource(R.drawable.selector_live_business_iv_full);
                    } else {
                        // Disabled icons depend on the state at the time the runnable runs. In
                        // full screen the full_dis icon is shown, otherwise small_dis. When
                        // enabled, the selector icon is used instead.
                        if (isFull) {
                            fullView.setImageResource(R.drawable.icon_live_business_iv_full_dis);
                        } else {
                            fullView.setImageResource(R.drawable.icon_live_business_iv_small_dis);
                        }
                    }
                    // The activated state mirrors clickEnable, so the view reflects whether clicks
                    // are allowed.
                    fullView.setActivated(clickEnable);
                }
            });
        }
    }

    public boolean isFull() {
        return isFull;
    }

}
