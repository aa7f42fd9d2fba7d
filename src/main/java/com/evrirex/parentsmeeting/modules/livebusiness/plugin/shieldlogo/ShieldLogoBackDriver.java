/*
 * Covers a logo on the live room's teacher header with a small image overlay when the room's enter
 * config has getLogoShadow() equal to 1. shieldLogo() reads the pixel rect of the "teacher_header"
 * anchor and sizes the overlay as a fraction of it. It picks the pad or phone drawable with
 * isPad(), wraps the image in an EmptyRelePlugView and registers it with the provider as
 * "shield_view" in that same region.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.shieldlogo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

/**
 * 遮挡logo
 */
public class ShieldLogoBackDriver extends BaseLivePluginDriver {
    private Context mContext;
    private EnterConfigProxy mEnterConfig;

    /**
     * Both fields are assigned before shieldLogo() is called, because it builds views from
     * mContext.
     */
    public ShieldLogoBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        mContext = liveRoomProvider.getWeakRefContext().get();
        mEnterConfig = liveRoomProvider.getDataStorage().getEnterConfig();
        if(mEnterConfig != null && mEnterConfig.getLogoShadow() == 1){
            shieldLogo();
        }
    }

    public void shieldLogo() {
        Rect teacherHeadRect = mLiveRoomProvider.getAnchorPointViewRect("teacher_header");
        Log.e("ShieldLogoDriver", "shieldLogo: " + teacherHeadRect.width() + "  " + teacherHeadRect.height());

        //遮罩元素
        ImageView view = new ImageView(mContext);
        view.setLayoutParams(new ViewGroup.LayoutParams(26 * teacherHeadRect.height() / 330, 100 * teacherHeadRect.width() / 440));

        //遮罩位置
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels and do not scale with the header, so the overlay always starts 20
        // px from the left and 23 px from the top of the region.
        layoutParams.topMargin = 23;
        layoutParams.leftMargin = 20;


        if (isPad(mContext)) {
            view.setBackgroundResource(R.drawable.livebusiness_pic_shield_yk_3_pad);
        } else {
            view.setBackgroundResource(R.drawable.livebusiness_pic_shield_yk);
        }

        // Size follows the header against a 440x330 reference. A 440x330 rect gives 120x28 px and
        // an 880x660 rect gives 240x56. Integer division truncates, so a 100 px tall rect gives
        // 2800/330 = 8.
        layoutParams.height = 28 * teacherHeadRect.height() / 330;
        layoutParams.width = 120 * teacherHeadRect.width() / 440;


        EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(mContext);
        // These params, not the ones set on the ImageView earlier, are what the RelativeLayout
        // parent lays the image out with.
        emptyRelePlugView.addView(view, layoutParams);
        mLiveRoomProvider.addView(ShieldLogoBackDriver.this, emptyRelePlugView,"shield_view",new LiveViewRegion("teacher_header"));

    }

    @Override
    public void onMessage(String type, String ircData) {

    }

    /**
     * A device counts as a pad only if its diagonal is at least 6.6 inches and it does not report
     * both a phone radio and GSM support. For example, 1200x1920 px at density 2 gives about 2264
     * px / 320 = 7.08 inches, so it is a pad unless it has GSM telephony.
     */
    public static boolean isPad(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float w = dm.widthPixels;
        float h = dm.heightPixels;
        double diagonalPixels = Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2));
        float density = dm.density;
        double screenSize = diagonalPixels / (160 * density);
        // 屏幕尺寸
        boolean big = screenSize>=6.6 ? true :false;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        boolean phone = true;
        // 电话功能
        if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE
                && packageManager.hasSystemFeature("android.hardware.telephony.gsm")) {
            phone = false;
        }
        return phone && big;
    }

    @Override
    public void onDestroy() {

    }
}
