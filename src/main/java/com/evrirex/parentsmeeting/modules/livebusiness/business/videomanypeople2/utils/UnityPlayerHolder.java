/*
 * Hosts a Unity player view inside a live-video activity and forwards the activity's lifecycle,
 * memory, configuration and input callbacks to it. onActivityCreate must run first. It registers
 * with EventBus, checks the downloaded Unity bundle and native libraries, and only then builds the
 * player, so if any check fails every later call sees a null mUnityPlayer. The player starts
 * hidden. UnityPlayerVisibleEvent shows or hides it, WindowFocusChangeEvent passes focus on, and
 * VirtualIdolEvent detaches its view. onActivityDestroy unregisters and destroys the player.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.util.UnityUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.UnityAPIManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UnityPlayerVisibleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UnityReadyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.VirtualIdolEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget.TransparentUnityPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.event.WindowFocusChangeEvent;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveVideoActivityBase;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnityPlayerHolder implements IUnityPlayerLifecycleEvents {

    private final Activity mActivity;
    /**
     * Null until onActivityCreate passes all its checks. Most methods below return early while it
     * is null.
     */
    private UnityPlayer mUnityPlayer;
    /**
     * Kept so the offline handler can remove the player view from the same container it was added
     * to.
     */
    private LiveViewAction mLiveViewAction;

    public UnityPlayerHolder(Activity activity) {
        mActivity = activity;
    }

    /**
     * Registration comes first, so the event handlers are live even when loading stops early, and
     * each of them guards against a null player. Loading needs both zip files to be non-empty, the
     * bundle to have a parent folder, and that folder to contain a sos subfolder with exactly five
     * non-empty files. Any failure logs and returns without building a player.
     */
    public void onActivityCreate(Intent intent, LiveViewAction liveViewAction) {
        mLiveViewAction = liveViewAction;
        EventBus.getDefault().register(this);

        File zipFile = DownloadFiler.getUnityBundleFile("UnityBundle.zip");
        File packageFile = DownloadFiler.getUnityPackageFile("Packages.zip");
        if (zipFile.exists() && zipFile.length() > 0 && packageFile.exists() && packageFile.length() > 0) {
            File parentFile = zipFile.getParentFile();
            if (parentFile == null) {
                MajorTeacherLog.log("VirtualIdolEventHandler 加载Unity失败 : parentFile is null!");
                return;
            }
            MajorTeacherLog.log("UnityBundle文件夹解压后资源：" + UnityUtil.printFile(parentFile));
            MajorTeacherLog.log("UnityPackages文件夹解压后资源：" + UnityUtil.printFile(packageFile.getParentFile()));
            // nativeDir and sosFolder name the same path. The string form is what
            // UnityUtil.addNativeDir receives as the native library folder.
            String nativeDir = parentFile.getAbsolutePath() + "/sos";
            File sosFolder = new File(parentFile, "sos");
            if (!sosFolder.exists()) {
                MajorTeacherLog.log("VirtualIdolEventHandler 加载Unity失败 : sos directory is not exits");
                return;
            }
            File[] files = sosFolder.listFiles();
            if (files != null && files.length == 5) {
                for (File file : files) {
                    if (file == null || !file.exists() || file.length() == 0) {
                        MajorTeacherLog.log("VirtualIdolEventHandler 加载Unity失败 : file " + file + " is null or empty!");
                        return;
                    }
                }
            } else {
                MajorTeacherLog.log("VirtualIdolEventHandler 加载Unity失败 : soFiles valid failed!!");
                return;
            }
            try {
                UnityUtil.addNativeDir(mActivity, nativeDir);
                // Stores the bundle folder's absolute path in the activity intent under the extra
                // unityBundleDir.
                intent.putExtra("unityBundleDir", parentFile.getAbsolutePath());
                if (mActivity instanceof LiveVideoActivityBase) {
                    ((LiveVideoActivityBase) mActivity).setRequestedOrientationListener(new LiveVideoActivityBase.RequestedOrientationListener() {
                        @Override
                        public boolean setRequestedOrientation(int orientation) {
                            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                                return false;
                            }
                            return true;
                        }
                    });
                }
                if (mActivity == null) {
                    return;
                }
                MajorTeacherLog.log("VirtualIdolEventHandler 开始加载Unity。。。");
                // The player is added at level 100 but kept invisible until a
                // UnityPlayerVisibleEvent arrives. Resume and a window-focus signal are sent right
                // away so it starts running.
                mUnityPlayer = new TransparentUnityPlayer(mActivity, this);
                liveViewAction.addView(new LiveVideoLevel(100), mUnityPlayer);
                mUnityPlayer.setVisibility(View.INVISIBLE);
                mUnityPlayer.requestFocus();

                onActivityResume();
                mUnityPlayer.windowFocusChanged(true);
            } catch (Throwable e) {
                e.printStackTrace();
                MajorTeacherLog.log("VirtualIdolEventHandler 加载Unity失败 : " + Log.getStackTraceString(e));
            }
        } else {
            MajorTeacherLog.log("VirtualIdolEventHandler 加载Unity失败 : unityBundleFile file is null or unityPackageFile is null!");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unityPlayerVisible(UnityPlayerVisibleEvent event) {
        if (mUnityPlayer == null) {
            return;
        }
        mUnityPlayer.setVisibility(event.visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWindowFocusChange(WindowFocusChangeEvent event) {
        if (mUnityPlayer == null) {
            return;
        }
        mUnityPlayer.windowFocusChanged(event.hasFocus());
    }

    /**
     * Removes the sticky event so it is not delivered again, posts UnityReadyEvent(false), cancels
     * through UnityAPIManager, then hides and detaches the view. The player is not destroyed here
     * and mUnityPlayer stays set, so lifecycle calls keep reaching it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVirtualIdolOffline(VirtualIdolEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        EventBus.getDefault().post(new UnityReadyEvent(false));
        UnityAPIManager.getInstance().cancelUnity();
        if (mUnityPlayer != null) {
            mUnityPlayer.setVisibility(View.INVISIBLE);
            if (mLiveViewAction != null) {
                mLiveViewAction.removeView(mUnityPlayer);
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (mUnityPlayer == null) {
            return;
        }
        mUnityPlayer.newIntent(intent);
    }

    /**
     * Unregisters even when no player was built, matching the unconditional register in
     * onActivityCreate.
     */
    public void onActivityDestroy() {
        EventBus.getDefault().unregister(this);
        if (mUnityPlayer == null) {
            return;
        }
        mUnityPlayer.destroy();
    }

    public void onActivityPause() {
        if (mUnityPlayer == null) {
            return;
        }
        mUnityPlayer.pause();
    }

    public void onActivityResume() {
        if (mUnityPlayer == null) {
            return;
        }
        mUnityPlayer.resume();
    }

    public void onLowMemory() {
        if (mUnityPlayer == null) {
            return;
        }
        mUnityPlayer.lowMemory();
    }

    /**
     * Only TRIM_MEMORY_RUNNING_CRITICAL is passed on, as a lowMemory call. Other levels are
     * ignored.
     */
    public void onTrimMemory(int level) {
        if (mUnityPlayer == null) {
            return;
        }
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mUnityPlayer == null) {
            return;
        }
        mUnityPlayer.configurationChanged(newConfig);
    }

    /**
     * Only ACTION_MULTIPLE key events are injected here. Down and up events go through onKeyDown
     * and onKeyUp. For anything else this method returns false.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mUnityPlayer == null) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        } else {
            return false;
        }
    }

    /**
     * This and the next three input methods inject without a null check, so they expect
     * onActivityCreate to have built the player.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * The interface requires these two Unity player callbacks, but both take no action.
     */
    @Override
    public void onUnityPlayerQuitted() {

    }

    @Override
    public void onUnityPlayerUnloaded() {

    }

}
