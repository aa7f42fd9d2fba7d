/*
 * Takes a screenshot of the live room and saves it to the photo gallery through MediaStoreUtil,
 * showing a toast with the result. getScreenShortBitmap checks its inputs and then takes one of
 * two paths. For some class patterns, or when the media-projection flag is set, it captures the
 * screen through MediaProjectionFragment. Otherwise it takes a frame from the RTC source or the
 * video player through PlayerView, and draws the window's own drawing cache on top of that frame.
 * The shoting flag is shared by both paths and blocks a second request until the first one clears
 * it. saveToGallery and fromFile form a separate static path that registers an existing image file
 * with MediaStore and broadcasts a media scan for it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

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
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.MediaStoreUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcScreenshot;
import com.evrirex.parentsmeeting.modules.livevideo.studyreport.business.PlayerView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MediaListerner;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MediaProjectionFragment;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;

public class ScreenShotSimple {
    /** 全局TAG*/
    private String TAG = "ScreenShotSimple";
    /** 上下文*/
    private Context mContext;
    /** 是否正在截屏*/
    private boolean shoting = false;
    /** 播放器*/
    private PlayerService mVPlayer;
    /** 数据*/
    private LiveGetInfo mGetInfo;
    /**
     * When true, getScreenShortBitmap uses the MediaProjection capture regardless of the class
     * pattern.
     */
    private boolean isMediaProjectionType;
    /**
     * Looked up through ProxUtil at construction and may be null; the PlayerView path looks it up
     * again when the room is in RTC mode.
     */
    private RtcScreenshot mRtcPlayer;
    /**
     * Fetched lazily on the first screenshot request and used only to log that request.
     */
    private LiveAndBackDebug contextLiveAndBackDebug;
    ScreenShotSimple(Context context, PlayerService vPlayer, LiveGetInfo getInfo) {
        mContext = context;
        mVPlayer = vPlayer;
        mGetInfo = getInfo;
        mRtcPlayer = ProxUtil.getProxUtil().get(context,RtcScreenshot.class);
    }

    public void setMediaProjectionType(boolean mediaProjectionType) {
        isMediaProjectionType = mediaProjectionType;
    }

    /**
     * A request is refused with a toast when there is no context, when a capture is already
     * running, or when both player sources are null. The flag is set before either capture path
     * starts.
     */
    public void getScreenShortBitmap() {
        if(mContext==null){
            BigLiveToast.showToast("截屏失败",true);
            return;
        }
        // Logging runs before the in-progress check, so a request that is refused as a duplicate
        // is still logged.
        if(contextLiveAndBackDebug==null){
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if(contextLiveAndBackDebug!=null) {
            LiveRoomLog.screenCapture(contextLiveAndBackDebug);
        }
        if (shoting) {
            BigLiveToast.showToast("正在截屏中",true);
            return;
        }
        if(mVPlayer==null&&mRtcPlayer==null){
            BigLiveToast.showToast("播放类是空，截屏失败",true);
            return;
        }
        // Every later exit is expected to reset this flag, whether from a callback, from the
        // non-Activity branch or from the catch block.
        shoting = true;
        // This branch is chosen for 1v6, 3v3 accompany, pattern 13 or 25, or when the projection
        // flag is set, and it needs the context to be an Activity.
        if(LiveVideoConfig.is1v6(mGetInfo.getPattern())||LiveVideoConfig.is3v3Accompany(mGetInfo)||mGetInfo.getPattern()==13||mGetInfo.getPattern()==25||isMediaProjectionType){
            MediaProjectionFragment.screen((Activity)mContext, new MediaListerner() {
                @Override
                public void onGetBitmap(Bitmap bitmap) {
                    String filename = "evrirex" + System.currentTimeMillis() + ".jpg";
                    // The flag is cleared before the save, so a new request can start while this
                    // bitmap is still being written.
                    shoting = false;
                    if (MediaStoreUtil.saveBitmap(mContext, bitmap, filename)) {
                        BigLiveToast.showToast("截图已保存至相册",true);
                    } else {
                        BigLiveToast.showToast("截图保存失败",true);
                    }
                    // The bitmap is recycled after the save, so it must not be used again once
                    // this callback returns.
                    bitmap.recycle();
                }

                @Override
                public void onFail() {
                    BigLiveToast.showToast("截屏失败",true);
                    shoting = false;
                }
            });
        }else {
            try {
                // Only an Activity has a window whose decor view can be captured; for any other
                // context the flag is cleared and nothing is shown.
                if (mContext instanceof Activity) {
                    PlayerView view = new PlayerView();
                    if(isRtc()&&mRtcPlayer==null){
                        mRtcPlayer = ProxUtil.getProxUtil().get(mContext,RtcScreenshot.class);
                    }
                    // The RTC source is passed only when the room is in RTC mode and that source
                    // exists; otherwise the video player is passed, so at most one of the two
                    // arguments is non-null.
                    view.getBitmap((isRtc()&&mRtcPlayer!=null)?mRtcPlayer:null, (isRtc()&&mRtcPlayer!=null)?null:mVPlayer, (Activity) mContext, new PlayerView.OnGetBitmap() {
                        @Override
                        public void onGetBitmap(final Bitmap bitmap, long times) {
                            // The rest of the work is posted to the main thread, because the decor
                            // view's drawing cache is read there and the shared flag is reset
                            // there.
                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    shoting = false;
                                    onGetBitmap2(bitmap);
                                }
                            });
                        }

                        /** 截屏监听的回调函数*/
                        public void onGetBitmap2(Bitmap bitmap) {
                            // 获取当前view的截图，并保存至相册
                            View decorView = ((Activity) mContext).getWindow().getDecorView();
                            decorView.setDrawingCacheEnabled(true);
                            decorView.buildDrawingCache();
                            // The decor view cache holds the on-screen UI, and it is drawn over
                            // the player frame so that both appear in one image.
                            Bitmap kejianBitmap = decorView.getDrawingCache();
                            if (kejianBitmap != null) {
                                final Bitmap newBitmap = createBimap(bitmap, kejianBitmap);
                                if (newBitmap == null) {
                                    BigLiveToast.showToast("截屏失败",true);
                                    return;
                                }
                                final String filename = "evrirex" + System.currentTimeMillis() + ".jpg";
                                // 将view的绘图缓存销毁
                                decorView.destroyDrawingCache();
                                // 将播放器的截图回收
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                                kejianBitmap.recycle();
                                // 开启新线程保存图片
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        boolean result = MediaStoreUtil.saveBitmap(mContext, newBitmap, filename);
                                        newBitmap.recycle();
                                        if (result) {
                                            BigLiveToast.showToast("截图已保存至相册",true);
                                        } else {
                                            BigLiveToast.showToast("截图保存失败",true);
                                        }
                                    }
                                };
                                // A new Thread starts with the priority of the thread that creates
                                // it, which here is the main thread, so the priority is reset to
                                // the normal level.
                                if (thread.getPriority() != Thread.NORM_PRIORITY) {
                                    thread.setPriority(Thread.NORM_PRIORITY);
                                }
                                thread.start();
                            }else {
                                BigLiveToast.showToast("截屏失败",true);
                            }
                        }
                    });
                } else {
                    shoting = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                BigLiveToast.showToast("截屏失败",true);
                LiveCrashReport.postCatchedException(TAG, e);
                shoting = false;
            }
        }

    }

    /**
     * Returns true only in "in-class" mode with pattern 13, pattern 25, a 3v3 pattern or a 1v6
     * pattern.
     */
    private boolean isRtc(){
        return mGetInfo!=null&&"in-class".equals(mGetInfo.getMode())&&(mGetInfo.getPattern() == 13 ||mGetInfo.getPattern()==25||LiveVideoConfig.is3v3(mGetInfo.getPattern())||LiveVideoConfig.is1v6(mGetInfo.getPattern()));
    }
    private boolean isHalfBodyUI() {
        return mGetInfo != null && mGetInfo.isHalfBodyUI();
    }

    /**
     * Inserts the image at the fileName path into MediaStore and then broadcasts a scan request
     * for it. On Android N and later a second scan request is sent with a plain file Uri. The
     * method returns false only if the insert or the first broadcast throws.
     */
    static public boolean saveToGallery(final Context context, Bitmap bmp,
                          String fileName, Bitmap.CompressFormat format,String title,String description) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), fileName, title, description);
            Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            media.setData(fromFile(new File(fileName)));
            context.sendBroadcast(media);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    media.setData(Uri.fromFile(new File(fileName)));// 图片路径
                    context.sendBroadcast(media);// 发送广播通知媒体库更新图片
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * On Android N and later this returns a FileProvider content Uri whose authority is the
     * package name plus ".fileprovider", so a provider with that authority must be declared in the
     * manifest; on older versions it returns a file Uri.
     */
    private static Uri fromFile(File file){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            //android7.0以上
            return FileProvider.getUriForFile(ContextManager.getContext(),ContextManager.getApplication().getPackageName() + ".fileprovider" , file);
        }else{
            return Uri.fromFile(file);
        }
    }


    /** 将两张图片合并成一张*/
    private Bitmap createBimap(Bitmap backgroudBitmap, Bitmap kejianBitmap) {
        if (backgroudBitmap == null && kejianBitmap == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(kejianBitmap.getWidth(), kejianBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect src;
        if(backgroudBitmap!=null) {
            LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
            if (mGetInfo!=null&&"in-class".equals(mGetInfo.getMode()) && (mGetInfo.getPattern() == 13 || mGetInfo.getPattern() == 25)) {
                // For in-class pattern 13 or 25, the video region runs from x3 to x4 across and
                // from the top down to y3.
                src = new Rect(liveVideoPoint.x3, 0, liveVideoPoint.x4, liveVideoPoint.y3);
            } else if(mGetInfo!=null&&"in-class".equals(mGetInfo.getMode()) &&LiveVideoConfig.is1v6(mGetInfo.getPattern())){
                // For in-class 1v6, the video region runs from x2 to x4 across and from the top
                // down to y3_2.
                src = new Rect(liveVideoPoint.x2, 0, liveVideoPoint.x4, liveVideoPoint.y3_2);
            }else{
                src = new Rect(liveVideoPoint.x2, liveVideoPoint.y2, liveVideoPoint.x4, liveVideoPoint.y4);
            }
            // A null source Rect scales the whole player frame into src.
            canvas.drawBitmap(backgroudBitmap, null, src, null);
        }
        // 画课件
        canvas.drawBitmap(kejianBitmap, 0, 0, null);
        canvas.save();
        canvas.restore();
        return bitmap;
    }
}
