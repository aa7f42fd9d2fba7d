package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.mark;

import android.graphics.Bitmap;
import android.view.View;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.entity.YWMarkItemEntity2;
import java.util.ArrayList;

public class YwMarkData {
    public static boolean empty;

    public static Bitmap buildBitmapCacheByView(View graffitiScrollview) {
        return null;
    }

    public static Bitmap clip(Bitmap currentBitmap, int value, int value2, int width, int value3, boolean flag) {
        return null;
    }

    public static Bitmap combineBitmap(Bitmap originBitmap, Bitmap graffitiBitmap) {
        return null;
    }

    public static String getIconByType(YWMarkItemEntity2 markItemEntity) {
        return null;
    }

    public static int getIconByType(int type) {
        return 0;
    }

    public static String getNameByType(YWMarkItemEntity2 markItemEntity) {
        return null;
    }

    public static void init(ArrayList<YwMarkTypeBean> typeList) {
    }

    public static boolean isEmpty() {
        return empty;
    }

    public static boolean isEmptyBitmap(Bitmap graffitiBitmap) {
        return false;
    }

    public static void onDestory() {
    }


    public static class YwMarkTypeBean {
    }
}
