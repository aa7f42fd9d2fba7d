/*
 * Adds a second result handler for course-area screenshots on top of TripleMarkScreenShot. It
 * listens on the same key_yw_screen_shot bus key as YwMarkScreenShot, but reacts only to the
 * normal_screen_shoot_course_ware_result operation. It reads its bitmap from
 * YwMarkShareBitmap.mCourseStreamBitmap instead of the combined bitmap. The result is saved to a
 * local file and reported through the inherited markSuccess or markFailure, and every branch then
 * calls YwMarkEventBridge.end.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.screenshot;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkShareBitmap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;

import java.io.File;

public class OtherMarkScreenShot extends TripleMarkScreenShot {

    /**
     * Field initializers run right after super returns, so mScreenShotObserver is already set when
     * it is registered here. Two observers, this one and the parent's, end up registered under the
     * same key, each handling a different operation.
     */
    public OtherMarkScreenShot(boolean isPlayBack, LifecycleOwner owner) {
        super(isPlayBack, owner);
        PluginEventBus.register(owner,
                "key_yw_screen_shot",
                mScreenShotObserver);
    }

    private Observer<PluginEventData> mScreenShotObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            switch (pluginEventData.getOperation()) {
                // 课件区截屏返回
                case "normal_screen_shoot_course_ware_result": {
                    boolean success = pluginEventData.getBoolean("key_yw_screen_shoot_course_ware_result");
                    if (!success) {
                        String failureDesc = pluginEventData.getString("key_yw_screen_shoot_course_ware_failure_desc");
                        // A missing or empty failure description is replaced by the generic
                        // failure text.
                        failureDesc = TextUtils.isEmpty(failureDesc) ? "截屏失败" : failureDesc;
                        markFailure(failureDesc);
                        YwMarkEventBridge.end(YwMarkScreenShot.class);
                    } else {
                        // A success flag alone is not enough: the shared course-stream bitmap may
                        // still be missing or empty, and that is reported as its own failure.
                        if (YwMarkUtils.isEmptyBitmap(YwMarkShareBitmap.mCourseStreamBitmap)) {
                            markFailure("1v6,3v3直播课件区截屏失败");
                            YwMarkEventBridge.end(YwMarkScreenShot.class);
                            return;
                        }
                        // A null file means the bitmap could not be written locally.
                        File screenShotFile = YwMarkUtils.createLocalFiled(YwMarkShareBitmap.mCourseStreamBitmap);
                        if (screenShotFile == null) {
                            markFailure("截图失败.");
                            YwMarkEventBridge.end(YwMarkScreenShot.class);
                            return;
                        }
                        markSuccess(screenShotFile.getPath());
                        // end is called on every path, success or failure, and always with
                        // YwMarkScreenShot.class rather than this subclass.
                        YwMarkEventBridge.end(YwMarkScreenShot.class);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * The parent chain runs first and removes its own observers; this class then removes the one
     * it added.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("key_yw_screen_shot", mScreenShotObserver);
    }
}
