/*
 * Opens a live-video screen whose fragment is loaded by class name, falling back to a default
 * fragment if loading fails. Room type 7 both forces landscape in onCreate and reaches the
 * fragment as the "isLand" flag, so the two checks must stay in step. Both static launchers first
 * read a stored device-notice flag and, when it is set, open device detection instead, dropping
 * the bundle.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.activity.DeviceDetectionActivity;
import com.evrirex.parentsmeeting.modules.livevideo.activity.LiveVideoFragment;

public class VerticalLiveVideoActivity extends BigLiveVideoActivity {
    /**
     * liveRoomType 为 7 时表示横屏
     */
    @Override
    protected LiveVideoFragmentBase getFragment() {
        // Any failure, such as the named class being absent or not a LiveVideoFragmentBase, lands
        // in the catch.
        try {
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            // A missing intent or extra reads as 0, so isLand is false.
            bundle.putBoolean("isLand", intent != null && intent.getIntExtra("liveRoomType", 0) == 7);
            return (LiveVideoFragmentBase) Fragment.instantiate(this,
                    "com.evrirex.parentsmeeting.modules.livebusiness.enter.VerticalLiveFragment",
                    bundle);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback fragment gets no arguments, so it never sees isLand.
            return new LiveVideoFragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.getIntExtra("liveRoomType", 0) == 7) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public static void intentTo(Activity activity, Bundle bundle) {
        //判断设备通知
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if(shareDataManager.getBoolean("app_device_notice_flag",false,1)){
            Intent intent = new Intent(activity, DeviceDetectionActivity.class);
            activity.startActivity(intent);
        }else {
            Intent intent = new Intent(activity, VerticalLiveVideoActivity.class);
            // Any result this screen sets goes to whoever is waiting on the caller's result.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }

    }


    public static void intentToAfterOther(Activity activity, Bundle bundle, Intent intent) {
        //判断设备通知
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if(shareDataManager.getBoolean("app_device_notice_flag",false,1)){
            Intent Intent = new Intent(activity, DeviceDetectionActivity.class);
            activity.startActivity(Intent);
        }else {
            Intent intent2 = new Intent(activity, VerticalLiveVideoActivity.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent2.putExtras(bundle);
            if(intent != null){
                // Both screens start together with intent2 on top, so pressing back from the live
                // screen reaches the extra intent's screen.
                activity.startActivities(new Intent[]{intent, intent2});
            }else{
                activity.startActivity(intent2);
            }
        }

    }
}
