/*
 * A small popup, placed above an anchor view, holds one tappable label for switching a video on or
 * off, plus a hint mode that closes itself on a timer. switchStatus decides the label text,
 * whether an outside tap closes the popup, and what the listener is told. togglePop shows or hides
 * the popup. A tap reports the current status to the listener, flips between close and open, and
 * dismisses. showDelayDismiss forces the hint state, shows the popup, and posts a dismiss five
 * seconds later on the main looper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class VideoSwitchPopupWindow extends PopupWindow implements View.OnClickListener{
    public static final int SWITCH_CLOSE = 0;
    public static final int SWITCH_OPEN = 1;
    public static final int SWITCH_HINT = 2;

    private int switchStatus = SWITCH_CLOSE;

    private Context mContext;
    private TextView mTvSwitchHint;
    private PopClickListener mClickListener;
    private Handler mainHandler;
    private boolean isShow;

    public VideoSwitchPopupWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        setContentView(initView());
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private View initView() {
        View view = View.inflate(mContext, R.layout.pop_video_switch_operation, null);
        mTvSwitchHint = view.findViewById(R.id.pop_video_call_tip);
        mTvSwitchHint.setOnClickListener(this);
        return view;
    }

    /**
     * Created lazily by the first showDelayDismiss call. Until then, dismiss skips its callback
     * and hint cleanup.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void setClickListener(PopClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShow = false;
        // The pending auto-dismiss is dropped and only the hint state is reset. Close and open
        // survive dismissal, so the next toggle shows the flipped text.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            if (switchStatus == SWITCH_HINT) {
                switchStatus = SWITCH_CLOSE;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            // The listener gets the status from before the flip, which is the action the label was
            // showing.
            mClickListener.onPopClick(switchStatus);

            if (switchStatus == SWITCH_CLOSE) {
                switchStatus = SWITCH_OPEN;
            } else {
                switchStatus = SWITCH_CLOSE;
            }

            // Without a listener the status is not flipped and the popup stays open; only the
            // click tracking below runs.
            dismiss();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void togglePop(View anchor) {
        if (isShow) {
            dismiss();
        } else {
            if (mTvSwitchHint == null || anchor == null) {
                return;
            }
            // In hint mode outside taps do not close the popup, so only the timer or a tap on the
            // label ends it.
            setOutsideTouchable(switchStatus != SWITCH_HINT);
            changeText(switchStatus);
            // The content is measured at its natural size before showing, because the offsets
            // below need its width and height.
            getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // This centres the popup horizontally over the anchor. For example, an anchor at x=300
            // and 100 wide with a popup 200 wide gives 300 - (100 - 50) = 250, so the popup spans
            // 250 to 450 around the centre at 350.
            int xOff = location[0] - (getContentView().getMeasuredWidth() / 2 - anchor.getWidth() / 2);
            // The popup's bottom edge goes to the anchor's top, then moves down 5dp so it overlaps
            // the anchor slightly.
            int yOff = location[1] - getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(5.0F);
            // The cast requires the context passed to the constructor to be an Activity.
            showAtLocation(((Activity)mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, xOff, yOff);
            isShow = true;
        }
    }

    public void showDelayDismiss(View anchor) {
        switchStatus = SWITCH_HINT;
        setOutsideTouchable(false);
        // If the popup is already showing, togglePop dismisses it instead, and the delayed dismiss
        // below is still posted. If the anchor is null, nothing is shown and the status stays as
        // hint.
        togglePop(anchor);
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 5 * 1000L);
    }

    private void changeText(int switchStatus) {
        switch (switchStatus) {
            case SWITCH_CLOSE: {
                mTvSwitchHint.setText("关闭视频");
            } break;

            case SWITCH_OPEN: {
                mTvSwitchHint.setText("打开视频");
            } break;

            case SWITCH_HINT: {
                mTvSwitchHint.setText("点击窗口可选择关闭视频～");
            } break;
        }
    }


    public interface PopClickListener {
        void onPopClick(int currentSwitch);
    }

}
