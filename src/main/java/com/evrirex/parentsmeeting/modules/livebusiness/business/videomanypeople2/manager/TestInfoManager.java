/*
 * Collects timestamped debug messages in one in-memory log and, once a LiveViewAction is set,
 * shows the whole log in a TextView found by id. Call setLiveViewAction before append for text to
 * appear; messages appended earlier stay in the log and are shown on the next append. Tapping the
 * view clears both the log and the text shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager;

import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;

/**
 * 测试信息展示
 */
public class TestInfoManager {
    private final StringBuilder stringBuffer = new StringBuilder();
    private LiveViewAction liveViewAction;
    private static TestInfoManager instance;

    private TestInfoManager() {

    }

    public static TestInfoManager getInstance() {
        if (instance == null) {
            synchronized (TestInfoManager.class) {
                if (instance == null) {
                    instance = new TestInfoManager();
                }
            }
        }
        return instance;
    }

    public void append(Object obj) {
        try {
            // Each entry is XesTimerUtils.getToday(), a colon and a space, the object's string
            // form, then a blank line; the log keeps growing until cleanInfo runs.
            stringBuffer.append(XesTimerUtils.getToday()).append(":").append(" ").append(obj).append("\n").append("\n");
            if (null != liveViewAction) {
                TextView tv = (TextView) liveViewAction.findViewById(R.id.tv_video_many_people_test_info);
                if (null != tv) {
                    // A new click listener is set on every append and replaces the previous one.
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cleanInfo();
                            tv.setText("");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    tv.setText(stringBuffer.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    public void cleanInfo() {
        stringBuffer.delete(0, stringBuffer.length());
    }
}
