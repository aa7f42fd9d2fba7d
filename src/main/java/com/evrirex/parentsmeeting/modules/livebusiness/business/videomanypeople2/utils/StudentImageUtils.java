/*
 * Picks one of seven no-camera placeholder backgrounds for a student, rotating the choice by
 * weekday, and can return a blurred bitmap of that background.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.FastBlur;

import java.util.Calendar;

public class StudentImageUtils {

    private static int[] resDrawables = new int[]{
            R.drawable.live_business_live_video_many_people_no_camera_bg1,
            R.drawable.live_business_live_video_many_people_no_camera_bg2,
            R.drawable.live_business_live_video_many_people_no_camera_bg3,
            R.drawable.live_business_live_video_many_people_no_camera_bg4,
            R.drawable.live_business_live_video_many_people_no_camera_bg5,
            R.drawable.live_business_live_video_many_people_no_camera_bg6,
            R.drawable.live_business_live_video_many_people_no_camera_bg7
    };

    /**
     * The index is (numeric id + weekday) mod 7, where weekday runs from 0 for Sunday to 6 for
     * Saturday. For id "12" on a Wednesday, (12 + 3) % 7 = 1, which gives bg2. An empty or
     * non-numeric id leaves the index at 0, so bg1 is returned.
     */
    public static int getStudentDefaultImage(String studentId) {
        long week = 0;
        if (!TextUtils.isEmpty(studentId)) {
            try {
                int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
                week = (Long.parseLong(studentId) + dayOfWeek) % 7;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (resDrawables != null && week < resDrawables.length) {
            return resDrawables[(int) week];
        }
        return R.drawable.live_business_live_video_many_people_no_camera_bg1;
    }

    /**
     * Decodes the chosen background through the application context and blurs it with radius 5.
     * Returns null if decoding yields no bitmap.
     */
    public static Bitmap getStudentBlurBitmap(Context context, String studentId) {
        int studentDefaultImage = getStudentDefaultImage(studentId);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), studentDefaultImage);
        if (bitmap != null) {
            return FastBlur.fastBlur(bitmap, 5.0F);
        }
        return null;
    }

}
