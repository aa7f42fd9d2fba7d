package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.module.videoplayer.media.ControllerRightInter;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;

/**
 * Base of the live room's top controller bar: the title, the back button and the full-screen
 * switch. Subclasses inflate their layout in {@link #inflateLayout()} and look the views up in
 * {@link #findViewItems()}; the media controller shows and hides the bar with the others.
 */
public class BaseLiveMediaControllerTop extends RelativeLayout implements ControllerRightInter {
    protected Context mContext;
    protected LiveMediaController controller;
    protected LiveMediaController.MediaPlayerControl mPlayer;
    /** Holds the title and the buttons; may be null in a layout without it. */
    protected View mSystemInfoLayout;
    protected TextView tvFileName;
    protected ImageView mBack;
    protected ImageView mAllView;
    protected View vTitleRight;
    protected boolean autoOrientation = true;
    private StateChangeListener stateChangeListener;

    /** Turns the screen between landscape and portrait. */
    protected OnClickListener mAllViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                boolean land = activity.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE;
                activity.setRequestedOrientation(land ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (controller != null) {
                controller.show();
            }
        }
    };

    public BaseLiveMediaControllerTop(Context context, LiveMediaController controller,
                                      LiveMediaController.MediaPlayerControl player) {
        super(context);
        this.mContext = context;
        this.controller = controller;
        this.mPlayer = player;
        initResources();
    }

    protected void initResources() {
        inflateLayout();
        findViewItems();
        if (controller != null) {
            String name = controller.getFileName();
            if (name != null && tvFileName != null) {
                tvFileName.setText(name);
            }
        }
    }

    protected View inflateLayout() {
        return null;
    }

    protected void findViewItems() {
    }

    public void setFileName(String name) {
        if (tvFileName != null) {
            tvFileName.setText(name);
        }
    }

    /** Whether the full-screen switch is offered (it is hidden when orientation is fixed). */
    public void setAutoOrientation(boolean autoOrientation) {
        this.autoOrientation = autoOrientation;
        if (mAllView != null) {
            mAllView.setVisibility(autoOrientation ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the mark-points button when seeking is allowed, with its click handler. */
    public void setMarkPointsOp(boolean isCanSeek, OnClickListener l) {
        if (vTitleRight != null) {
            vTitleRight.setVisibility(isCanSeek ? View.VISIBLE : View.GONE);
            vTitleRight.setOnClickListener(l);
        }
    }

    public void setStateChangeListener(StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /** Shows the whole controller (this bar with the others). */
    public void show() {
        if (controller != null) {
            controller.show();
        } else {
            onShow();
        }
    }

    @Override
    public void onShow() {
        setVisibility(View.VISIBLE);
        if (stateChangeListener != null) {
            stateChangeListener.onShow();
        }
    }

    @Override
    public void onHide() {
        setVisibility(View.GONE);
        if (stateChangeListener != null) {
            stateChangeListener.onHide();
        }
    }

    public void destory() {
        stateChangeListener = null;
    }

    /** Told when the top bar shows or hides. */
    public interface StateChangeListener {
        void onShow();

        void onHide();
    }
}
