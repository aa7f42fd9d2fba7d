/*
 * Captures a screenshot of the current activity by combining a frame from the video player with a
 * snapshot of the window's decor view, and hands the result to a ScreenShotListener.
 * getScreenShortBitmap asks PlayerView for the video bitmap and posts the composition onto the
 * main handler. createBimap then draws the frame into a mode-dependent rectangle from
 * LiveVideoPoint and overlays the decor snapshot. Static helpers register a saved image file with
 * the system gallery.
 */
package com.evrirex.parentsmeeting.modules.livevideo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcScreenshot;
import com.evrirex.parentsmeeting.modules.livevideo.studyreport.business.PlayerView;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;

public class ScreenShotUtils {

    private String TAG = "ScreenShotSimple";
    private Context mContext;
    private PlayerService mVPlayer;
    private RtcScreenshot mRtcPlayer;
    /**
     * Guards against re-entry: a call made while the flag is set returns without capturing.
     */
    private boolean shoting = false;
    private boolean isMediaProjectionType = false;
    private LiveAndBackDebug contextLiveAndBackDebug;
    private LiveGetInfo mGetInfo;

    public ScreenShotUtils(Context context, PlayerService VPlayer, LiveGetInfo getInfo) {
        this.mContext = context;
        this.mVPlayer = VPlayer;
        this.mGetInfo = getInfo;
        // Looked up from the context. Either this or mVPlayer must be non-null for a capture to
        // start.
        mRtcPlayer = ProxUtil.getProxUtil().get(context, RtcScreenshot.class);
    }

    public void setMediaProjectionType(boolean mediaProjectionType) {
        isMediaProjectionType = mediaProjectionType;
    }

    public interface ScreenShotListener {

        void onSuccess(Bitmap bitmap);

        void onFailed();
    }

    ScreenShotListener screenShotListener;

    public void setShotListener(ScreenShotListener screenShotListener) {
        this.screenShotListener = screenShotListener;
    }

    public void getScreenShortBitmap() {
        if (mContext == null) {
            return;
        }
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (shoting) {
            return;
        }
        if (mVPlayer == null && mRtcPlayer == null) {
            return;
        }
        shoting = true;
        try {
            // Only an Activity context has a window to snapshot. With any other context nothing is
            // captured and no listener callback fires.
            if (mContext instanceof Activity) {
                PlayerView playerView = new PlayerView();
                playerView.getBitmap(null, mVPlayer, (Activity) mContext, new PlayerView.OnGetBitmap() {
                    @Override
                    public void onGetBitmap(Bitmap videobmp, long extratime) {
                        // Composition is moved onto the main handler because it reads the decor
                        // view's drawing cache.
                        AppMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onGetBitmap2(videobmp);
                            }
                        });
                    }

                    public void onGetBitmap2(Bitmap videobmp) {
                        View localView = ((Activity) mContext).getWindow().getDecorView();
                        localView.setDrawingCacheEnabled(true);
                        localView.buildDrawingCache();
                        // A null drawing cache means there is no snapshot, and that case is
                        // reported through onFailed.
                        Bitmap backgroudBitmap = localView.getDrawingCache();
                        if (backgroudBitmap != null) {
                            // The video frame goes in as the background argument and the decor
                            // snapshot as the overlay, so the output takes the decor view's size.
                            final Bitmap newBitmap = createBimap(videobmp, backgroudBitmap);
                            if (newBitmap == null) {
                                if (screenShotListener != null) {
                                    screenShotListener.onFailed();
                                }
                                return;
                            }
                            // The sources are released only after createBimap has drawn them. The
                            // null-result branch above returns before this cleanup.
                            localView.destroyDrawingCache();
                            if (videobmp != null) {
                                videobmp.recycle();
                            }
                            backgroudBitmap.recycle();
                            // onSuccess runs on a fresh normal-priority thread, so a listener that
                            // updates views has to post back to the main thread.
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    if (screenShotListener != null) {
                                        screenShotListener.onSuccess(newBitmap);
                                    }
                                }
                            };

                            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                                thread.setPriority(Thread.NORM_PRIORITY);
                            }
                            thread.start();
                        } else {
                            if (screenShotListener != null) {
                                screenShotListener.onFailed();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Only exceptions thrown while starting the capture land here. Failures inside the
            // posted runnable are not routed through this block.
            e.printStackTrace();
            if (screenShotListener != null) {
                screenShotListener.onFailed();
            }
            LiveCrashReport.postCatchedException(TAG, e);
        }
        // Cleared as soon as getBitmap returns. The composition runs later in the posted runnable,
        // so the flag guards only the call into getBitmap.
        shoting = false;
    }

    /**
     * 是否是实时操作UI
     *
     * @return
     */
    private boolean isRtc() {
        // True for in-class mode with pattern 13 or 25, or any pattern LiveVideoConfig reports as
        // 3v3 or 1v6. A missing LiveGetInfo gives false.
        return mGetInfo != null && "in-class".equals(mGetInfo.getMode()) && (mGetInfo.getPattern() == 13
                || mGetInfo.getPattern() == 25 ||
                LiveVideoConfig.is3v3(mGetInfo.getPattern()) || LiveVideoConfig.is1v6(mGetInfo.getPattern()));
    }

    /**
     * 是否是半身UI
     *
     * @return
     */
    private boolean isHalfBodyUI() {
        if (mGetInfo != null) {
            return mGetInfo.isHalfBodyUI();
        }
        return false;
    }

    public static boolean saveToGallery(Context c, Bitmap bmp, String path, Bitmap.CompressFormat format, String title,
                                        String description) {
        try {
            // Registers the existing file at path with MediaStore under the given title and
            // description, then asks the media scanner to rescan it.
            MediaStore.Images.Media.insertImage(c.getContentResolver(), path, title, description);
            // 更新系统相册
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The first broadcast carries a FileProvider content URI on API 24 and above, and a
            // file URI below that.
            intent.setData(ScreenShotUtils.fromFile(new File(path)));
            c.sendBroadcast(intent);
            try {
                // On API 24 and above the same intent is sent again with a plain file URI. A
                // failure there is only logged and leaves the result true.
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setData(Uri.fromFile(new File(path)));
                    c.sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns false when the insert or the first broadcast throws, including non-Exception
            // throwables.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    private static Uri fromFile(final File file) {
        // The authority is the application package name plus ".fileprovider", which has to match a
        // provider declared for the app.
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(ContextManager.getContext(), ContextManager
                    .getApplication()
                    .getPackageName() + ".fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    private Bitmap createBimap(Bitmap backgroudBitmap, Bitmap kejianBitmap) {
        if (backgroudBitmap == null && kejianBitmap == null) {
            return null;
        }
        // The canvas takes the overlay's size and uses RGB_565, so the result has no alpha
        // channel.
        Bitmap kjPic = Bitmap.createBitmap(kejianBitmap.getWidth(), kejianBitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(kjPic);
        if (backgroudBitmap != null) {
            Rect dst;
            LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
            // The frame's target follows the class layout. In-class patterns 13 and 25 use x3 to
            // x4 from the top down to y3, and in-class 1v6 uses x2 to x4 down to y3_2. Every other
            // case uses the box from (x2, y2) to (x4, y4).
            if (mGetInfo != null && "in-class".equals(mGetInfo.getMode()) && (mGetInfo.getPattern() == 13
                    || mGetInfo.getPattern() == 25)) {
                dst = new Rect(liveVideoPoint.x3, 0, liveVideoPoint.x4, liveVideoPoint.y3);
            } else if (mGetInfo != null && "in-class".equals(mGetInfo.getMode()) && LiveVideoConfig.is1v6(mGetInfo
                    .getPattern())) {
                dst = new Rect(liveVideoPoint.x2, 0, liveVideoPoint.x4, liveVideoPoint.y3_2);
            } else {
                dst = new Rect(liveVideoPoint.x2, liveVideoPoint.y2, liveVideoPoint.x4, liveVideoPoint.y4);
            }
            // A null source rectangle scales the whole video frame into dst.
            canvas.drawBitmap(backgroudBitmap, null, dst, null);
        }
        // Drawn last, so the window snapshot covers the video frame wherever the two overlap.
        canvas.drawBitmap(kejianBitmap, 0, 0, null);
        canvas.save();
        canvas.restore();
        return kjPic;
    }
}
