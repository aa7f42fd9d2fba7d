/*
 * Picks one of seven no-camera placeholder backgrounds for a student and can return a blurred
 * bitmap of it. The choice adds the weekday to the numeric student id, so a student keeps the same
 * image all day and moves to the next image each day.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.FastBlur;

import java.util.Calendar;

public class StudentImageUtils {
    private static int[] resDrawables = {R.drawable.live_business_live_video_many_people_no_camera_bg1,
                                         R.drawable.live_business_live_video_many_people_no_camera_bg2,
                                         R.drawable.live_business_live_video_many_people_no_camera_bg3,
                                         R.drawable.live_business_live_video_many_people_no_camera_bg4,
                                         R.drawable.live_business_live_video_many_people_no_camera_bg5,
                                         R.drawable.live_business_live_video_many_people_no_camera_bg6,
                                         R.drawable.live_business_live_video_many_people_no_camera_bg7};

    public static int getStudentDefaultImage(String studentId) {
        int index = 0;

        if (!TextUtils.isEmpty(studentId)) {
            try {
                // DAY_OF_WEEK runs from 1 (Sunday) to 7, giving 0 to 6 here. Id 100 on a Tuesday
                // gives (100 + 2) % 7 = 4, which selects bg5.
                int dataIndex = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
                index = (int) ((Long.parseLong(studentId) + dataIndex) % 7L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any index past the end of the array falls back to the first background.
        if (resDrawables == null || index >= resDrawables.length) {
            return R.drawable.live_business_live_video_many_people_no_camera_bg1;
        }

        int resId = resDrawables[index];

        return resId;
    }

    public static Bitmap getStudentBlurBitmap(Context context, String studentId) {
        int resId = getStudentDefaultImage(studentId);
        // If decodeResource yields null, no blur is applied and null is returned.
        Bitmap oriBitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), resId);
        Bitmap newBitmap = null;
        if (oriBitmap != null) {
            // 1.修改radius参数，控制模糊程度
            newBitmap = FastBlur.fastBlur(oriBitmap, 5.0f);
        }

        return newBitmap;
    }
}
