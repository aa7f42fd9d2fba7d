/*
 * Hosts a Unity player inside the virtual idol view and forwards activity lifecycle, window focus,
 * memory, configuration and input events to it. onActivityCreate must run first. It checks that
 * the downloaded bundle and package archives are present and non-empty, and that the bundle's
 * folder holds a "sos" directory with exactly five entries. It then registers that directory as a
 * native library path, builds the player, adds it hidden to the live room, and resumes it. If any
 * file check fails, it returns before the player exists, so the null-checked forwarding methods do
 * nothing for the rest of the session.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.virtualidol;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.BaseLiveActivity;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.util.UnityUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.TransparentUnityPlayer;

import java.io.File;

public class UnityPlayerHolder implements IUnityPlayerLifecycleEvents {
    private final Activity mActivity;
    private final BaseLivePluginDriver mDriver;
    /**
     * Built in the constructor even when loading later fails, but it only enters the live room
     * once the player has been created and attached to it.
     */
    private VirtualIdolView mVirtualIdolView;
    /**
     * Stays null until onActivityCreate gets past every file check and reaches the constructor
     * call.
     */
    private UnityPlayer mUnityPlayer;
    /**
     * Kept so onActivityDestroy can remove the same view from the room it was added to.
     */
    private ILiveRoomProvider mLiveRoomProvider;

    public UnityPlayerHolder(Activity activity, BaseLivePluginDriver driver) {
        this.mActivity = activity;
        this.mDriver = driver;
        mVirtualIdolView = new VirtualIdolView(activity);
    }

    public void onActivityCreate(Intent intent, final ILiveRoomProvider liveRoomProvider) {
        mLiveRoomProvider = liveRoomProvider;

        // Either archive missing, or present with a length of 0, aborts with a log line and no
        // player.
        final File unityBundleFile = DownloadFiler.getUnityBundleFile("UnityBundle.zip");
        final File unityPackageFile = DownloadFiler.getUnityPackageFile("Packages.zip");
        if (!unityBundleFile.exists() || unityBundleFile.length() <= 0 || !unityPackageFile.exists() || unityPackageFile.length() <= 0) {
            StudyRoomDebugLog.get().log("VirtualIdolEventHandler 加载Unity失败 : unityBundleFile file is null or unityPackageFile is null!");
            return;
        }

        // The bundle archive's parent folder serves as the bundle directory: it goes into the
        // intent extra and is the root that holds "sos".
        File parentFile = unityBundleFile.getParentFile();
        if (parentFile == null) {
            StudyRoomDebugLog.get().log("VirtualIdolEventHandler 加载Unity失败 : parentFile is null!");
            return;
        }
        StudyRoomDebugLog.get().log("UnityBundle文件夹解压后资源：" + UnityUtil.printFile(parentFile));
        StudyRoomDebugLog.get().log("UnityPackages文件夹解压后资源：" + UnityUtil.printFile(unityPackageFile.getParentFile()));
        // This string and soDir name the same folder; the string form is what addNativeDir
        // receives.
        String soDirPath = parentFile.getAbsolutePath() + "/sos"; // private internal directory(so 库所在的目录)
        File soDir = new File(parentFile, "sos");
        if (!soDir.exists()) {
            StudyRoomDebugLog.get().log("VirtualIdolEventHandler 加载Unity失败 : sos directory is not exits");
            return;
        }
        File[] soFiles = soDir.listFiles();
        // listFiles returns null when the path is not a readable directory. That case, or any
        // count other than five, stops loading.
        if (soFiles == null || soFiles.length != 5) {
            StudyRoomDebugLog.get().log("VirtualIdolEventHandler 加载Unity失败 : soFiles valid failed!!");
            return;
        }

        try {
            UnityUtil.addNativeDir(mActivity, soDirPath);

            // 把BundleDir传给Activity
            intent.putExtra("unityBundleDir", parentFile.getAbsolutePath());

            // Installs a listener that answers true for every requested orientation before the
            // player is built.
            if (mActivity instanceof BaseLiveActivity) {
                ((BaseLiveActivity) mActivity).setRequestedOrientationListener(requestedOrientation -> true);
            }
            StudyRoomDebugLog.get().log("VirtualIdolEventHandler 开始加载Unity。。。");
            mUnityPlayer = new TransparentUnityPlayer(mActivity, this);
            // The cast holds because the object was constructed as a TransparentUnityPlayer on the
            // line above.
            mVirtualIdolView.addView((TransparentUnityPlayer) mUnityPlayer);
            // Placed in the "live_video" region under the key "virtual_idol"; onActivityDestroy
            // removes it again.
            mLiveRoomProvider.addView(mDriver, mVirtualIdolView, "virtual_idol", new LiveViewRegion("live_video"));
            // Starts hidden; VirtualIdolSubPlugin shows and hides it as Unity events start and
            // end.
            mUnityPlayer.setVisibility(View.INVISIBLE);
            mUnityPlayer.requestFocus();
            // Resume and window focus are signalled right away, without waiting for the next
            // lifecycle callbacks.
            onActivityResume();
            mUnityPlayer.windowFocusChanged(true);

        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("VirtualIdolEventHandler 加载Unity失败 : " + Log.getStackTraceString(e));
        }

    }

    // Quit Unity
    @Override
    public void onUnityPlayerQuitted() {

    }

    // Unload Unity
    @Override
    public void onUnityPlayerUnloaded() {

    }

    public void setUnityPlayerVisible(boolean visible) {
        if (mUnityPlayer == null) {
            return;
        }
        // INVISIBLE rather than GONE, so the view keeps its place in the layout while hidden.
        mUnityPlayer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void onWindowFocusChange(boolean hasFocus) {
        if (mUnityPlayer == null) {
            return;
        }
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public void onNewIntent(Intent intent) {
        if (mUnityPlayer != null)
            mUnityPlayer.newIntent(intent);
    }

    public void onActivityDestroy() {
        if (mUnityPlayer != null) {
            // The player is destroyed before its container leaves the live room. Both steps are
            // skipped when no player was created.
            mUnityPlayer.destroy();
            mLiveRoomProvider.removeView(mVirtualIdolView);
        }
    }

    public void onActivityPause() {
        if (mUnityPlayer != null) {
            mUnityPlayer.pause();
        }
    }

    public void onActivityResume() {
        if (mUnityPlayer != null) {
            mUnityPlayer.resume();
        }
    }

    public void onLowMemory() {
        if (mUnityPlayer != null) {
            mUnityPlayer.lowMemory();
        }
    }

    public void onTrimMemory(int level) {
        // Only TRIM_MEMORY_RUNNING_CRITICAL is forwarded, as a low-memory call; every other trim
        // level is ignored.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            if (mUnityPlayer != null) {
                mUnityPlayer.lowMemory();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mUnityPlayer != null) {
            mUnityPlayer.configurationChanged(newConfig);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE key events are injected here; any other event returns false so
        // normal dispatch goes on.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (mUnityPlayer != null) {
                return mUnityPlayer.injectEvent(event);
            }
        }
        return false;
    }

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
}
