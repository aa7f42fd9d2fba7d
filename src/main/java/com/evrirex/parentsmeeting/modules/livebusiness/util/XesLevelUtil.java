package com.evrirex.parentsmeeting.modules.livebusiness.util;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * Maps level values 0..15 to their badge drawables.
 */
public class XesLevelUtil {
    public static int getXesLevelResid(int xesLevel) {
        // Any other value, negative or above 15, returns 0. 0 is never a valid Android resource
        // id, so callers must treat it as no icon.
        int res = 0;
        switch (xesLevel) {
            case 0:
                res = R.drawable.live_business_vertical_xeslv0;
                break;
            case 1:
                res = R.drawable.live_business_vertical_xeslv1;
                break;
            case 2:
                res = R.drawable.live_business_vertical_xeslv2;
                break;
            case 3:
                res = R.drawable.live_business_vertical_xeslv3;
                break;
            case 4:
                res = R.drawable.live_business_vertical_xeslv4;
                break;
            case 5:
                res = R.drawable.live_business_vertical_xeslv5;
                break;
            case 6:
                res = R.drawable.live_business_vertical_xeslv6;
                break;
            case 7:
                res = R.drawable.live_business_vertical_xeslv7;
                break;
            case 8:
                res = R.drawable.live_business_vertical_xeslv8;
                break;
            case 9:
                res = R.drawable.live_business_vertical_xeslv9;
                break;
            case 10:
                res = R.drawable.live_business_vertical_xeslv10;
                break;
            case 11:
                res = R.drawable.live_business_vertical_xeslv11;
                break;
            case 12:
                res = R.drawable.live_business_vertical_xeslv12;
                break;
            case 13:
                res = R.drawable.live_business_vertical_xeslv13;
                break;
            case 14:
                res = R.drawable.live_business_vertical_xeslv14;
                break;
            case 15:
                res = R.drawable.live_business_vertical_xeslv15;
                break;
        }
        return res;
    }
}
