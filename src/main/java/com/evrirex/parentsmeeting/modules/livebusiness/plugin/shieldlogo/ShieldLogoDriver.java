/*
 * Places an image over a logo on the live room's teacher header once, at construction, if the
 * enter config's getLogoShadow() is 1. shieldLogo() measures the "teacher_header" anchor rect and
 * scales the overlay to it, with different ratios for pads and phones as chosen by isPad(). It
 * then adds the image, inside an EmptyRelePlugView, to the provider under the key "shield_view" in
 * the header region. No message or teardown handling follows; the overlay stays as added.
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
public class ShieldLogoDriver extends BaseLivePluginDriver {
    private Context mContext;
    private EnterConfigProxy mEnterConfig;

    /**
     * The context and config must be set before shieldLogo() runs, since it reads mContext for
     * every view it creates.
     */
    public ShieldLogoDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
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
        // These are fixed pixel offsets inside the header region, the same on every screen
        // density.
        layoutParams.topMargin = 23;
        layoutParams.leftMargin = 20;


        // Both branches use the same drawable; only the size ratios differ.
        if (isPad(mContext)) {
            //pad端单独资源，现在的资源图片和手机端一致
            view.setBackgroundResource(R.drawable.livebusiness_pic_shield_yk_3_pad);

            // For a 440x330 header a pad gets 100x26 px, while a phone gets 170x40 px. Values come
            // from integer division, so they round down; a 200 px tall header on a phone gives
            // 8000/330 = 24.
            layoutParams.height = 26 * teacherHeadRect.height() / 330;
            layoutParams.width = 100 * teacherHeadRect.width() / 440;
        } else {
            view.setBackgroundResource(R.drawable.livebusiness_pic_shield_yk_3_pad);

            layoutParams.height = 40 * teacherHeadRect.height() / 330;
            layoutParams.width = 170 * teacherHeadRect.width() / 440;
        }
        EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(mContext);
        emptyRelePlugView.addView(view, layoutParams);
        // The provider gets this driver as owner, "shield_view" as the key and the teacher header
        // as the region, so the margins above are measured from that region.
        mLiveRoomProvider.addView(ShieldLogoDriver.this, emptyRelePlugView,"shield_view",new LiveViewRegion("teacher_header"));

    }

    @Override
    public void onMessage(String type, String ircData) {

    }

    /**
     * Returns true only for a screen whose diagonal, in pixels divided by 160 * density, is at
     * least 6.6 inches, on a device without both a phone radio and GSM. A large tablet with GSM
     * telephony is therefore treated as a phone.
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
