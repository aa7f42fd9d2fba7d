/*
 * Installs a layout hook on the LiveVideoPoint singleton that sizes the video area from the screen
 * and fills in the coordinates of its sub-areas. The video is centred, with a 4:3 area (pptWidth)
 * starting at x2 and a head area from x3 to x4 whose height is headHeight, and msgHeight covers
 * the rest of the video height. The hook returns false on every path, and it returns early without
 * touching livePoint when the stored video size already matches the computed one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

public class VideoManyPeopleLiveVideoPoint {
    /**
     * 拦截LiveVideoPoint，按maxRatio限制视频与屏幕的最大比例。
     *
     * @param maxRatio 视频宽高比上限
     */
    public static void interceptLiveVideoPoint(final float maxRatio) {
        // The installed hook captures maxRatio, so each call installs a hook bound to that ratio.
        LiveVideoPoint.getInstance().setVideoLayoutInter(new LiveVideoPoint.LiveVideoPointInter() {
            @Override
            public boolean initLiveVideoPoint(Activity context, LiveVideoPoint livePoint, ViewGroup.LayoutParams view) {
                // Only the width and height of this copy are set below; the passed params object
                // is not modified.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(view.width, view.height);
                final ViewGroup contentViewGroup = context.findViewById(android.R.id.content);
                ViewParent parent = contentViewGroup.getParent();
                View viewRoot = (View) parent;
                Rect rect = new Rect();
                // Width comes from the visible frame of the content view's parent, taking its
                // longer side, while height is the shorter side of the full screen.
                viewRoot.getWindowVisibleDisplayFrame(rect);
                int width = rect.right - rect.left;
                int height = rect.bottom - rect.top;
                width = Math.max(width, height);
                height = Math.min(XesScreenUtils.getScreenHeight(), XesScreenUtils.getScreenWidth());
                float screenRatio = width * 1.0f / height;
                // This is an exact float comparison, so only the literal 1.936f takes the capped
                // branch; any other value falls through to plain 16:9 fitting. Example: 2340x1080
                // gives a ratio of about 2.17, which is over the cap, so the width becomes
                // (int)(1.936*1080) = 2090.
                if (maxRatio == 1.936f) {
                    if (screenRatio > 16f / 9 && screenRatio <= 1.936f) {
                        //比例在16/9和最大比例之间，铺满屏幕
                        if (livePoint.videoWidth == width && livePoint.videoHeight == height) {
                            return false;
                        }
                        layoutParams.width = width;
                        layoutParams.height = height;
                    } else if (screenRatio > 1.936f) {
                        //大于最大比例，按最大比例
                        if (livePoint.videoWidth == (int) (1.936f * height) && livePoint.videoHeight == height) {
                            return false;
                        }
                        layoutParams.height = height;
                        layoutParams.width = (int) (1.936f * height);
                    } else {
                        if (livePoint.videoWidth == width && livePoint.videoHeight == (int) (width / (16f / 9f))) {
                            return false;
                        }
                        //否则还是16/9,但是需要手动加上上下边框
                        layoutParams.width = width;
                        layoutParams.height = (int) (width / (16f / 9f));
                    }
                } else {
                    // Narrower than 16:9 keeps the full width and letterboxes vertically;
                    // otherwise the video takes the full height and is pillarboxed.
                    if (screenRatio < 16f / 9f) {
                        //16/9模式，上下留边
                        if (livePoint.videoWidth == width && livePoint.videoHeight == (int) (width / (16f / 9f))) {
                            return false;
                        }
                        layoutParams.width = width;
                        layoutParams.height = (int) (width / (16f / 9f));
                    } else {
                        if (livePoint.videoWidth == (int) (16f / 9f * height) && livePoint.videoHeight == height) {
                            return false;
                        }
                        layoutParams.height = height;
                        layoutParams.width = (int) (16f / 9f * height);
                    }
                }
                // Continuing 2340x1080 with a width of 2090: x2 = 125, pptWidth = 1440, headWidth
                // = 650, headHeight = (int)487.5 = 487, msgHeight = 593, y2 = 0.
                livePoint.x2 = (width - layoutParams.width) / 2;
                livePoint.videoWidth = layoutParams.width;
                livePoint.screenWidth = width;
                livePoint.pptWidth = (int) (layoutParams.height * (4f / 3f));
                livePoint.headWidth = (livePoint.videoWidth - livePoint.pptWidth);
                livePoint.x3 = livePoint.x2 + livePoint.pptWidth;
                livePoint.x4 = livePoint.x2 + layoutParams.width;
                livePoint.y2 = (height - layoutParams.height) / 2;
                livePoint.headHeight = (int) (livePoint.headWidth / (4f / 3f));
                livePoint.msgHeight = (layoutParams.height - livePoint.headHeight);
                livePoint.videoHeight = layoutParams.height;
                livePoint.y3 = livePoint.y2 + livePoint.headHeight;
                livePoint.y4 = livePoint.y2 + layoutParams.height;
                livePoint.screenHeight = height;

                // Returns false even after writing the fields, the same as on the early-exit
                // paths.
                return false;
            }
        });
    }
}
