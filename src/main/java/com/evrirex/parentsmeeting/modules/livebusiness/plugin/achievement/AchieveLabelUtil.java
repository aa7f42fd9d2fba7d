/*
 * Chooses the badge shown for a streak of correct answers, and builds the message that goes with
 * it. getRightLabel and the two getPsRightLabelDrawable methods first ask a correct-answer
 * configuration for an image file path and decode that file when a path is present. That
 * configuration is either the shared CorrectBll instance or one passed in. Without a path, they
 * map the configured icon name to a bundled drawable through getPsRightLabel. The icon height
 * getters read the same shared instance, while getRightLabelMsg works from the count alone.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct.bll.CorrectBll;

public class AchieveLabelUtil {

    /**
     * 获取答对题label icon
     *
     * @return
     */
    public static Drawable getRightLabel(Context context, int rightLabelType) {
        // Passes the label type on as the streak count, so this returns the same drawable as
        // getPsRightLabelDrawable with the shared configuration.
        return getPsRightLabelDrawable(context, rightLabelType);
    }

    public static int getPsRightLabel(String psRightIconName, int contiRightCount) {

        // Stays 0 when the name matches none of the nine known file names. psRightIconName must be
        // non-null, since equals is called on it.
        int resId = 0;

        if (psRightIconName.equals("2.png")) {
            resId = R.drawable.icon_live_business_ps_contiright_2;
        } else if (psRightIconName.equals("3.png")) {
            resId = R.drawable.icon_live_business_ps_contiright_3;
        } else if (psRightIconName.equals("4.png")) {
            resId = R.drawable.icon_live_business_ps_contiright_4;
        } else if (psRightIconName.equals("5.png")) {
            resId = R.drawable.icon_live_business_ps_contiright_5;
        } else if (psRightIconName.equals("6.png")) {
            resId = R.drawable.icon_live_business_ps_contiright_6;
        } else if (psRightIconName.equals("7.png")) {
            resId = R.drawable.icon_live_business_ps_contiright_7;
        } else if (psRightIconName.equals("8.png")) {
            resId = R.drawable.icon_live_business_ps_contiright_8;
        } else if (psRightIconName.equals("king.png")) {
            resId = R.drawable.icon_live_business_ps_contiright_king;
        } else if (psRightIconName.equals("top.png")) {
            resId = R.drawable.icon_live_business_ps_contiright_top;
        }

        // Unknown names still get an icon once the streak passes 1. For example, "9.png" with
        // count 9 gives the king icon, while an unknown name with count 1 returns 0, which callers
        // treat as no icon.
        if (resId == 0) {
            if (contiRightCount > 1) {
                resId = R.drawable.icon_live_business_ps_contiright_king;
            }
        }

        return resId;
    }

    public static Drawable getPsRightLabelDrawable(Context context, int contiRightCount) {

        // 默认加载配置的图片
        String imgResPath = CorrectBll.getInstance().getPsRightLabel(contiRightCount);
        int psContinueSupported = CorrectBll.getInstance().getContinueSupport();
        // A configured path wins outright; the support value and the icon name only matter when no
        // path is configured.
        if (TextUtils.isEmpty(imgResPath)) {
            // 值为3时不显示
            if (psContinueSupported == 3) {
                return null;
            } else {
                Resources resources = context.getResources();
                String psRightIconName = CorrectBll.getInstance().getPsRightIconName(contiRightCount);
                int drawableId = getPsRightLabel(psRightIconName, contiRightCount);
                if (drawableId > 0) {
                    return resources.getDrawable(drawableId);
                } else {
                    return null;
                }

            }
        } else {
            // Decodes at full size. A missing or unreadable file yields null rather than falling
            // back to the bundled icon.
            Bitmap topLabelBmp = BitmapFactory.decodeFile(imgResPath, getBitmapOption(1));
            return topLabelBmp == null ? null : new BitmapDrawable(context.getResources(), topLabelBmp);
        }
    }

    /**
     * The label of a right streak as the given correct configuration of the older rooms names it
     * (a configured image first, else the built-in icon of its name); null when none shows.
     */
    public static Drawable getPsRightLabelDrawable(Context context,
            int contiRightCount,
            com.evrirex.parentsmeeting.modules.livebusiness.business.correct.bll.CorrectBll correctBll) {
        // With no configuration given, this falls back to the shared instance. Here the path is
        // checked before the support value, which gives the same outcome, and a null icon name
        // becomes 0 instead of reaching getPsRightLabel.
        if (correctBll == null) {
            return getPsRightLabelDrawable(context, contiRightCount);
        }
        String imgResPath = correctBll.getPsRightLabel(contiRightCount);
        if (!TextUtils.isEmpty(imgResPath)) {
            Bitmap topLabelBmp = BitmapFactory.decodeFile(imgResPath, getBitmapOption(1));
            return topLabelBmp == null ? null : new BitmapDrawable(context.getResources(), topLabelBmp);
        }
        if (correctBll.getContinueSupport() == 3) {
            return null;
        }
        String psRightIconName = correctBll.getPsRightIconName(contiRightCount);
        int drawableId = psRightIconName == null ? 0 : getPsRightLabel(psRightIconName, contiRightCount);
        return drawableId > 0 ? context.getResources().getDrawable(drawableId) : null;
    }

    /**
     * 获得icon 的高度信息
     *
     * @return
     */
    public static int getIconHeightInfo(Context context) {
        return CorrectBll.getInstance().getIconHeightInfo();
    }

    /**
     * 获取rank icon 的高度
     *
     * @return
     */
    public static int getRankIconHeightInfo(Context context) {
        return CorrectBll.getInstance().getRankIconHeightInfo();
    }

    private static BitmapFactory.Options getBitmapOption(int inSampleSize) {
        // Requests a garbage collection before each decode. inSampleSize 1 decodes the image
        // without downsampling.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * 根据连对题数返回提示文案：2~9道各有对应称号，10道及以上显示冲顶
     *
     * @param currentCount
     * @return
     */
    public static String getRightLabelMsg(int currentCount) {

        // Counts below 2 leave this null, so there is no message. A count of 9 earns the king
        // title rather than a numbered one, and every count from 10 up shares one message.
        String msg = null;

        if (currentCount == 2) {
            msg = "你已经连续做对2道题，获得\"2连\"称号~";
        } else if (currentCount == 3) {
            msg = "你已经连续做对3道题，获得\"3连\"称号~";
        } else if (currentCount == 4) {
            msg = "你已经连续做对4道题，获得\"4连\"称号~";
        } else if (currentCount == 5) {
            msg = "你已经连续做对5道题，获得\"5连\"称号~";
        } else if (currentCount == 6) {
            msg = "你已经连续做对6道题，获得\"6连\"称号~";
        } else if (currentCount == 7) {
            msg = "你已经连续做对7道题，获得\"7连\"称号~";
        } else if (currentCount == 8) {
            msg = "你已经连续做对8道题，获得\"8连\"称号~";
        } else if (currentCount == 9) {
            msg = "你已经连续做对9道题，获得\"王者\"称号~";
        } else if (currentCount >= 10) {
            msg = "你已经连续做对超过10道题了，获得\"冲顶\"称号~";
        }

        return msg;
    }
}
