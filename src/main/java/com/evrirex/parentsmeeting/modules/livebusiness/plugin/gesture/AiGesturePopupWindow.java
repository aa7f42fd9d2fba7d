/*
 * Shows a small popup with a single video toggle, built from a shared layout whose audio button
 * and divider are hidden. The constructor stores the initial video state, inflates and measures
 * the content, and makes the window focusable and dismissable by outside touches. A click hands
 * the stored state to the registered listener and records the click for analytics.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class AiGesturePopupWindow extends PopupWindow {

    private Context mContext;
    private boolean isOpenVideo = false;
    private UserVideoActionListener userVideoActionListener;
    private DataStorage dataStorage;

    public AiGesturePopupWindow(Context context, int width, int height, DataStorage dataStorage, boolean isOpenVideo) {
        super(width, height);
        this.mContext = context;
        this.dataStorage = dataStorage;
        this.isOpenVideo = isOpenVideo;
        // The context and isOpenVideo must be assigned before this call, because initView reads
        // both to inflate the layout and label the button.
        View view = initView();
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setBackground( int res) {
        View backgroundView = getContentView().findViewById(R.id.pop_3v3_rtc_background);
        backgroundView.setBackgroundResource(res);
    }

    private View initView() {

        View view = View.inflate(mContext, R.layout.pop_3v3_rtc_operation, null);
        TextView video = (TextView) view.findViewById(R.id.pop_3v3_rtc_video);
        TextView audio = (TextView) view.findViewById(R.id.pop_3v3_rtc_audio);
        View divider = view.findViewById(R.id.pop_3v3_rtc_divider);

        // The label reads "open video" when isOpenVideo is true and "close video" otherwise.
        video.setText(isOpenVideo ? "打开视频" : "关闭视频");

        audio.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);

        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userVideoActionListener != null) {
                    // Passes the value captured at construction; the window does not change it
                    // after a click, so the listener decides what the toggle means.
                    userVideoActionListener.onMuteVideo(isOpenVideo);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Measured with unspecified size specs so the content's natural size can be read before
        // the popup is shown.
        view.measure(0, 0);
        return view;
    }

    public void setUserVideoActionListener(UserVideoActionListener userVideoActionListener) {
        this.userVideoActionListener = userVideoActionListener;
    }

    public interface UserVideoActionListener {
        void onMuteVideo(boolean isOpenVideo);
    }
}
