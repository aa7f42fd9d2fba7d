/*
 * Takes one screenshot through MediaProjectionFragment, saves it to the gallery under a time-based
 * name and reports the outcome with a toast. A shoting flag blocks a second request until the
 * first one calls back, and either callback clears it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.evrirex.parentsmeeting.modules.livebusiness.util.MediaListerner;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MediaProjectionFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.MediaStoreUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

/**
 * Description:截图最简单的实现类
 */
public class ScreenShotSimple {
    private Context mContext;

    public ScreenShotSimple(Context context) {
        mContext = context;
    }

    /**
     * Set before the capture starts and reset in both onGetBitmap and onFail; until one of them
     * arrives, later requests only get the in-progress toast.
     */
    private boolean shoting = false;

    public void getScreenShortBitmap() {
        if (mContext == null) {
            BigLiveToast.showToast("截屏失败", true);
            return;
        }
        if (shoting) {
            BigLiveToast.showToast("正在截屏中", true);
            return;
        }
        shoting = true;
        // The context is cast to Activity, so it must be one or the cast throws.
        MediaProjectionFragment.screen((Activity) mContext, new MediaListerner() {
            public void onGetBitmap(Bitmap bitmap) {
                // The file is named from the current millis, as evrirex<millis>.jpg.
                String imageName = "evrirex" + System.currentTimeMillis() + ".jpg";
                shoting = false;
                if (MediaStoreUtil.saveBitmap(mContext, bitmap, imageName)) {
                    BigLiveToast.showToast("截图已保存至相册", true);
                } else {
                    BigLiveToast.showToast("截图保存失败", true);
                }
                // The bitmap is recycled whether or not the save succeeded, so it must not be used
                // afterward.
                bitmap.recycle();
            }

            public void onFail() {
                BigLiveToast.showToast("截屏失败", true);
                shoting = false;
            }
        });
    }
}
