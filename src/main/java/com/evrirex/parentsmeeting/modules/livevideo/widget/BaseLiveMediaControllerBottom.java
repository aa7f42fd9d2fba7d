package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.evrirex.parentsmeeting.module.videoplayer.media.ControllerRightInter;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the live room's bottom controller bar. Subclasses inflate their layout in
 * {@link #inflateLayout()}; clicks on the bar's children go through {@link #onChildViewClick}, which
 * keeps the controller up and tells the registered {@link MediaChildViewClick} listeners.
 */
public class BaseLiveMediaControllerBottom extends FrameLayout implements ControllerRightInter {
    protected Context mContext;
    protected LiveMediaController controller;
    protected LiveMediaController.MediaPlayerControl mPlayer;
    /** The class pattern of the room (read by subclasses from the intent). */
    protected int pattern;
    protected boolean screenMediaProjectionType;
    /** The lecture bar's message-clock box (checked: the chat's overlays stay hidden), set by livepublic's LightLiveMediaControllerBottom. */
    protected android.widget.CheckBox cbMessageClock;
    /** The lecture bar's chat and common-word buttons, set by livepublic's LightLiveMediaControllerBottom. */
    protected android.widget.Button btMesOpen, btMsgCommon;
    private final List<MediaChildViewClick> childViewClicks = new CopyOnWriteArrayList<>();

    public BaseLiveMediaControllerBottom(Context context, LiveMediaController controller,
                                         LiveMediaController.MediaPlayerControl player) {
        super(context);
        this.mContext = context;
        this.controller = controller;
        this.mPlayer = player;
        initResources();
        ProxUtil.getProxUtil().put(context, RegMediaChildViewClick.class, regMediaChildViewClick);
    }

    protected void initResources() {
        inflateLayout();
        findViewItems();
        View interceptor = getClickEventInterceptor();
        if (interceptor != null) {
            // Clicks on the bar's background keep the controller up instead of reaching the video.
            interceptor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChildViewClick(v);
                }
            });
        }
    }

    public View inflateLayout() {
        return null;
    }

    protected void findViewItems() {
    }

    /** The view whose clicks are kept from the views below, or null. */
    protected View getClickEventInterceptor() {
        return null;
    }

    public android.widget.Button getBtMesOpen() {
        return btMesOpen;
    }

    public android.widget.Button getBtMsgCommon() {
        return btMsgCommon;
    }

    public android.widget.CheckBox getCbMessageClock() {
        return cbMessageClock;
    }

    public LiveMediaController getController() {
        return controller;
    }

    /** A child of the bar was clicked: the controller stays up and the listeners are told. */
    public void onChildViewClick(View view) {
        if (controller != null) {
            controller.show();
        }
        for (MediaChildViewClick click : childViewClicks) {
            click.onMediaViewClick(view);
        }
    }

    /** The registry that the businesses find through ProxUtil. */
    private final RegMediaChildViewClick regMediaChildViewClick = new RegMediaChildViewClick() {
        @Override
        public void regMediaViewClick(MediaChildViewClick mediaChildViewClick) {
            BaseLiveMediaControllerBottom.this.regMediaViewClick(mediaChildViewClick);
        }
    };

    public void regMediaViewClick(MediaChildViewClick mediaChildViewClick) {
        if (mediaChildViewClick != null && !childViewClicks.contains(mediaChildViewClick)) {
            childViewClicks.add(mediaChildViewClick);
        }
    }

    public void unRegMediaViewClick(MediaChildViewClick mediaChildViewClick) {
        childViewClicks.remove(mediaChildViewClick);
    }

    /** True while the screen is being cast (the bar hides what must not be shown then). */
    public void setScreenMediaProjectionType(boolean screenMediaProjectionType) {
        this.screenMediaProjectionType = screenMediaProjectionType;
    }

    public boolean isScreenMediaProjectionType() {
        return screenMediaProjectionType;
    }

    @Override
    public void onShow() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onHide() {
        setVisibility(View.GONE);
    }

    public void onDestroy() {
        childViewClicks.clear();
        ProxUtil.getProxUtil().remove(mContext, RegMediaChildViewClick.class);
    }

    /** Lets a business hear clicks on the bottom bar's children. */
    public interface RegMediaChildViewClick {

        void regMediaViewClick(MediaChildViewClick mediaChildViewClick);
    }

    /** Told when a child of the bottom bar is clicked. */
    public interface MediaChildViewClick {

        void onMediaViewClick(View view);
    }
}
