/*
 * A small popup anchored above a view that shows one toggle label for the student's own video and
 * reports taps through PopClickListener. switchStatus alternates between SWITCH_CLOSE and
 * SWITCH_OPEN on each handled click. showDelayDismiss moves it to SWITCH_HINT for a timed hint,
 * which dismiss turns back into SWITCH_CLOSE. isShow tracks visibility, so togglePop closes an
 * open popup rather than showing it twice.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager;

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

public class VideoSwitchPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private TextView mTvSwitchHint;
    public static final int SWITCH_CLOSE = 0;
    public static final int SWITCH_OPEN = 1;
    public static final int SWITCH_HINT = 2;
    /**
     * Current label state; it is also the value passed to the listener.
     */
    private int switchStatus = SWITCH_CLOSE;
    private PopClickListener mClickListener;
    private boolean isShow;

    private Handler mainHandler;

    public VideoSwitchPopupWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        View initView = initView();
        setContentView(initView);
        //设置焦点，获取事件，如果设置false，就不会弹起键盘
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private View initView() {
        View inflate = View.inflate(mContext, R.layout.pop_video_switch_operation, null);
        mTvSwitchHint = inflate.findViewById(R.id.pop_video_call_tip);
        mTvSwitchHint.setOnClickListener(this);
        return inflate;
    }

    /**
     * Created lazily, and only showDelayDismiss asks for it, so dismiss skips callback cleanup if
     * no hint was ever shown.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void setClickListener(PopClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShow = false;
        // The pending 5-second auto-dismiss is dropped; from the hint state the status
        // returns to SWITCH_CLOSE.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            if (switchStatus == SWITCH_HINT) {
                switchStatus = SWITCH_CLOSE;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener, a tap neither reports, flips nor dismisses. Otherwise the listener
        // gets the status before the flip: SWITCH_CLOSE reports 0 and becomes SWITCH_OPEN, while
        // SWITCH_OPEN or SWITCH_HINT reports its own value and becomes SWITCH_CLOSE.
        if (mClickListener != null) {
            mClickListener.onPopClick(switchStatus);
            if (switchStatus == SWITCH_CLOSE) {
                switchStatus = SWITCH_OPEN;
            } else {
                switchStatus = SWITCH_CLOSE;
            }
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void togglePop(View localView) {
        if (isShow) {
            dismiss();
            return;
        }
        if (mTvSwitchHint == null || localView == null) {
            return;
        }
        // In the hint state, outside taps do not close the popup.
        setOutsideTouchable(switchStatus != SWITCH_HINT);
        changeText(switchStatus);
        // The content is measured before showing so its size is known for the offset.
        getContentView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        //x轴的坐标
        int[] location = new int[2];
        localView.getLocationInWindow(location);
        // Centers the popup over localView: a 200 px popup over a 300 px view gives offsetX -50,
        // starting 50 px right of the view's left edge. y puts the popup's bottom 5 dp below the
        // view's top.
        int offsetX = getContentView().getMeasuredWidth() / 2 - localView.getWidth() / 2;
        int x = location[0] - offsetX;
        int y = location[1] - getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(5);
        // mContext must be an Activity, whose decor view serves as the parent.
        showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
        isShow = true;
    }

    public void showDelayDismiss(View localView) {
        switchStatus = SWITCH_HINT;
        setOutsideTouchable(false);
        // If the popup is already showing, togglePop closes it instead of showing the hint; the
        // 5-second dismiss is posted either way.
        togglePop(localView);
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 5 * 1000L);
    }

    private void changeText(int status) {
        switch (status) {
            case SWITCH_CLOSE:
                mTvSwitchHint.setText("关闭视频");
                break;
            case SWITCH_OPEN:
                mTvSwitchHint.setText("打开视频");
                break;
            case SWITCH_HINT:
                mTvSwitchHint.setText("点击窗口可选择关闭视频～");
                break;
        }

    }

    public interface PopClickListener {
        void onPopClick(int type);
    }
}
