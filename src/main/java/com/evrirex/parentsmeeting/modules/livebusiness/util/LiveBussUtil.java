/*
 * Static helpers that answer questions about the live room and the user from a DataStorage or an
 * ILiveRoomProvider: class mode, training mode, skin type, pad layout, subject, the PPT anchor
 * rectangle and the current user id. Most checks are plain string or int comparisons against room
 * data, and only some of them guard against null storage or null nested objects. setBackground4444
 * is the one helper with a side effect: it decodes a raw resource into a bitmap and sets it as a
 * view's background.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import java.io.InputStream;

import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.CloseUtils;

public class LiveBussUtil {
    /**
     * Screen size is read once, when the class is first loaded, and is not refreshed afterwards.
     */
    private static int screenWidth = XesScreenUtils.getScreenWidth();
    private static int screenHeight = XesScreenUtils.getScreenHeight();

    public LiveBussUtil() {
    }

    public static boolean isPrimary(DataStorage dataStorage) {
        // A missing enter config counts as not primary.
        return dataStorage.getEnterConfig() != null && dataStorage.getEnterConfig().getSkinType() == 1;
    }

    public static boolean isInTraningMode(String mode) {
        return "in-training".equals(mode);
    }

    public static boolean isInTraningMode(ILiveRoomProvider liveRoomProvider) {
        return "in-training".equals(liveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    /**
     * 培训模式只接受以 f 开头的来源，其它模式只接受不以 f 开头的来源；来源为空时仅非培训模式通过
     */
    public static boolean noticePermissionCheck(String curMode, String from) {
        // Example: in mode "in-training", from "f12" passes and "a12" fails; in mode "in-class",
        // from "a12" passes and "f12" fails.
        if (!TextUtils.isEmpty(from)) {
            return (!isInTraningMode(curMode) || from.startsWith("f")) && (isInTraningMode(curMode) || !from.startsWith("f"));
        } else {
            return !isInTraningMode(curMode);
        }
    }

    public static boolean isInClassMode(String mode) {
        return "in-class".equals(mode);
    }

    public static boolean isNewRecordAndMain(ILiveRoomProvider liveRoomProvider) {
        // Class mode is checked first, so plan info is only read while the room is in class mode.
        return isInClassMode(liveRoomProvider) && liveRoomProvider.getDataStorage().getPlanInfo().isNewRecordLive();
    }

    public static boolean isInClassMode(ILiveRoomProvider liveRoomProvider) {
        return "in-class".equals(liveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    /**
     * Decodes the resource as ARGB_4444, which uses two bytes per pixel instead of the four of
     * ARGB_8888 and so halves the bitmap's memory.
     */
    public static void setBackground4444(Resources res, View view, int resId) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            is = res.openRawResource(resId);
            bitmap = BitmapFactory.decodeStream(is, (Rect) null, options);
        } catch (OutOfMemoryError e) {
            System.gc();
            System.runFinalization();
        } finally {
            // The stream is closed whether or not decoding succeeded.
            CloseUtils.closeIO(is);
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            view.setBackground(XesImageUtils.bitmap2Drawable(res, bitmap));
        }

    }

    public static Rect getPPTRect(ILiveRoomProvider liveRoomProvider) {
        return liveRoomProvider.getAnchorPointViewRect("ppt");
    }

    public static boolean isPad(DataStorage dataStorage) {
        // A null storage gives false; the room data itself is assumed to be non-null.
        return dataStorage != null && dataStorage.getRoomData().isPadMode();
    }

    public static boolean isEnglish(ILiveRoomProvider liveRoomProvider) {
        // A null at any level (provider, storage, plan info or subject ids) yields false.
        if (liveRoomProvider != null && liveRoomProvider.getDataStorage() != null && liveRoomProvider.getDataStorage().getPlanInfo() != null) {
            String[] subjectIds = liveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds();
            if (subjectIds != null && subjectIds.length > 0) {
                // Only the first subject id decides the result.
                String id = subjectIds[0];
                return "3".equals(id) || "24".equals(id);
            }
        }
        return false;
    }

    public static String getMyUid() {
        // Reads the id from the global user singleton, not from a room's storage.
        return UserBll.getInstance().getMyUserInfoEntity().getStuId();
    }

    public static String getMyUid(DataStorage dataStorage) {
        // Unlike the no-argument overload, this one returns null rather than failing when the
        // storage or its user info is missing.
        if (dataStorage == null) {
            return null;
        } else {
            UserInfoProxy userInfo = dataStorage.getUserInfo();
            return userInfo == null ? null : userInfo.getId();
        }
    }

    public static boolean isPrimary(int skinType) {
        return skinType == 1;
    }
}
