/*
 * Keeps one layout helper per LiveVideoView, found through a static SparseArray keyed by the
 * view's hash code and holding the view only weakly. updateLocation records a placement mode and
 * the video size, installs a layout hook on the view and a size listener on LiveVideoPoint, then
 * computes size and offset in the view's CenterLayout parameters. The same computation reruns on a
 * LiveVideoPoint size change, a change in the parent's measured size, or refreshLocation; clear
 * unregisters the listener and drops the registry entry.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.module.videoplayer.media.CenterLayout;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

import java.lang.ref.WeakReference;

public class VideoViewLayoutLocation {
    private WeakReference<LiveVideoView> videoViewRef;
    private static SparseArray<VideoViewLayoutLocation> map = new SparseArray<>();
    /**
     * Returns the helper already registered for this view or creates one, so repeated lookups
     * share mode and size.
     */
    public static VideoViewLayoutLocation getInstanceByView(LiveVideoView liveVideoView) {
        if (liveVideoView == null) {
            return null;
        }
        VideoViewLayoutLocation videoViewLayoutLocation = map.get(liveVideoView.hashCode());
        if (videoViewLayoutLocation == null) {
            videoViewLayoutLocation = new VideoViewLayoutLocation();
            videoViewLayoutLocation.setVideoView(liveVideoView);
            map.put(liveVideoView.hashCode(), videoViewLayoutLocation);
        }
        return videoViewLayoutLocation;
    }

    public void setVideoView(LiveVideoView videoView) {
        videoViewRef = new WeakReference<>(videoView);
    }

    public LiveVideoView getVideoView() {
        if (videoViewRef != null) {
            return videoViewRef.get();
        }
        return null;
    }

    private VideoViewLayoutLocation() {
    }

    /**
     * 视频尺寸
     */
    private float mVideoWidth;
    private float mVideoHeight;
    /**
     * 视频父布局大小
     */
    final int[] videoParentSize = new int[2];

    private Location location = Location.Teacher_Header;
    public enum Location{
        Teacher_Header, Right_Full, Normal_Full
    }
    public void updateLocation(Location location, float mVideoWidth, float mVideoHeight) {
        LiveVideoView liveVideoView = getVideoView();
        if (liveVideoView == null) {
            return;
        }
        this.location = location;
        this.mVideoWidth = mVideoWidth;
        this.mVideoHeight = mVideoHeight;
        liveVideoView.setVideoLayoutInter(layoutInter);
        // Removing before adding keeps a single registration when updateLocation is called again.
        LiveVideoPoint.getInstance().removeVideoSizeChange(liveVideoView.getContext(), videoSizeChange);
        LiveVideoPoint.getInstance().addVideoSizeChange(liveVideoView.getContext(), videoSizeChange);
        calculateLayoutLocation();
    }

    private void calculateLayoutLocation() {
        LiveVideoPoint videoPoint = LiveVideoPoint.getInstance();
        // These three LiveVideoPoint values feed the formulas below under these local names:
        // headWidth is the header-mode width, videoWidth the span used for horizontal centering,
        // videoHeight the vertical span.
        int screenWidth = videoPoint.headWidth;
        int screenHeight = videoPoint.videoWidth;
        int ttNavHeight = videoPoint.videoHeight;
        LiveVideoView liveVideoView = getVideoView();
        if (liveVideoView == null) {
            return;
        }
        // A zero size would divide by zero in the ratios below, so nothing is laid out until
        // updateLocation supplies real dimensions.
        if (mVideoWidth == 0.0f || mVideoHeight == 0.0f) {
            return;
        }
        if (!(liveVideoView.getLayoutParams() instanceof CenterLayout.LayoutParams)) {
            return;
        }
        CenterLayout.LayoutParams layoutParams = (CenterLayout.LayoutParams) liveVideoView.getLayoutParams();
        if (layoutParams != null) {
            int oldWidth = layoutParams.width;
            int oldHeight = layoutParams.height;
            int oldX = layoutParams.x;
            int oldY = layoutParams.y;

            // Example with headWidth 640, videoWidth 1000, videoHeight 500 and a 1280x720 video:
            // header mode gives 640x360 at x 180, y -70; Right_Full gives width
            // (int)(500/720*1280)=888, height 500, x 56, y 0; Normal_Full gives 888x500 at 0,0.
            if (location == Location.Teacher_Header) {
                layoutParams.width = screenWidth;
                layoutParams.height = (int) (screenWidth * 1.0f / mVideoWidth * mVideoHeight);
                layoutParams.x = (screenHeight - layoutParams.width) / 2;
                layoutParams.y = -(ttNavHeight - layoutParams.height) / 2;
            } else if (location == Location.Right_Full){
                layoutParams.width = (int) (ttNavHeight * 1.0f / mVideoHeight * mVideoWidth);
                layoutParams.height = ttNavHeight;
                layoutParams.x = (screenHeight - layoutParams.width) / 2;
                layoutParams.y = 0;
            } else if (location == Location.Normal_Full) {
                // 普通全屏
                layoutParams.width = (int) (ttNavHeight * 1.0f / mVideoHeight * mVideoWidth);
                layoutParams.height = ttNavHeight;
                layoutParams.x = 0;
                layoutParams.y = 0;

            }
            // Unchanged parameters return early, so no new layout is requested.
            if (oldWidth == layoutParams.width &&
                    oldHeight == layoutParams.height &&
                    oldX == layoutParams.x &&
                    oldY == layoutParams.y) {
                return;
            }
            // Passes the video aspect ratio for both ratio arguments with the computed size, then
            // requests layout so the new parameters apply.
            liveVideoView.setVideoLayoutF(0,
                    mVideoWidth * 1.0f / mVideoHeight, layoutParams.width,
                    layoutParams.height, mVideoWidth * 1.0f / mVideoHeight);
            liveVideoView.requestLayout();
        }
    }
    /**
     * The view calls this when laying out; it recalculates only when the parent's measured size
     * differs from the cached one, and returns false once the view or its parent is gone.
     */
    private LiveVideoView.VideoLayoutInter layoutInter = new LiveVideoView.VideoLayoutInter() {
        @Override
        public boolean setVideoLayout(int gravity, float visibleWidthP, int width, int height, float aspectRatio) {
            LiveVideoView liveVideoView = getVideoView();
            if (liveVideoView == null) {
                return false;
            }
            ViewGroup videoParent = (ViewGroup) liveVideoView.getParent();
            if (videoParent == null) {
                return false;
            }
            // 父布局尺寸变化时才重新计算
            int newWidth = videoParent.getMeasuredWidth();
            int newHeight = videoParent.getMeasuredHeight();
            if (newWidth == videoParentSize[0] && newHeight == videoParentSize[1]) {
                return true;
            }
            calculateLayoutLocation();
            // The cache is updated after calculating, so the next call with the same parent size
            // returns early.
            videoParentSize[0] = videoParent.getMeasuredWidth();
            videoParentSize[1] = newHeight;
            return true;
        }
    };

    private LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
            calculateLayoutLocation();
        }
    };



    /**
     * Unregisters the listener with the given context, drops the registry entry if the view is
     * still reachable, and clears the reference, after which layout calls do nothing.
     */
    public void clear(Context context) {
        LiveVideoPoint.getInstance().removeVideoSizeChange(context, videoSizeChange);
        LiveVideoView liveVideoView = getVideoView();
        if (liveVideoView != null) {
            map.remove(liveVideoView.hashCode());
        }
        videoViewRef.clear();
    }

    /**
     * Recomputes with the stored mode and size; it does nothing until updateLocation has set a
     * non-zero size.
     */
    public void refreshLocation() {
        calculateLayoutLocation();
    }
}
