/*
 * For each action code, picks a random numbered audio clip and an animation key, and builds the
 * play list that pairs the clip with the user's English-name audio. getAudioPath calls
 * getActionAudio, which draws from a fixed inclusive range through getRandomAudio. isBackAudio
 * then decides whether the name audio goes after or before the action clip.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.utils;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RollCallUtils {

    public static final String BOTTOM_IN = "bottom_in";
    public static final String BOTTOM_OUT = "bottom_out";
    public static final String LEFT_IN = "left_in";
    public static final String LEFT_OUT = "left_out";
    public static final String A_MON_T_U = "a_mon_t_u";
    public static final String A_MON_LH_U = "a_mon_lh_u";
    public static final String A_MON_BH_C = "a_mon_bh_c";
    public static final String A_MON_RH_E = "a_mon_rh_e";
    public static final String A_MON_RH_W = "a_mon_rh_w";
    public static final String DEFAULT = "default";
    public static final String SPEEK_LOOP = "speek_loop";

    /**
     * Each case draws from an inclusive range; for example, action 0 yields 4, 5 or 6. Codes 3, 4
     * and 10 share one range, as do 5 and 6, and any unlisted code returns clip 1.
     */
    public static int getActionAudio(int action) {
        switch (action) {
            case -1:
                return getRandomAudio(1, 3);
            case 0:
                return getRandomAudio(4, 6);
            case 1:
                return getRandomAudio(7, 10);
            case 2:
                return getRandomAudio(11, 14);
            case 3:
            case 4:
            case 10:
                return getRandomAudio(15, 17);
            case 5:
            case 6:
                return getRandomAudio(18, 20);
            case 7:
                return getRandomAudio(21, 22);
            case 8:
                return getRandomAudio(23, 24);
            case 9:
                return getRandomAudio(25, 26);
        }
        return 1;
    }

    /**
     * 获取动作音频和英文名音频组成的播放列表
     */
    public static List<String> getAudioPath(int actin) {
        int actionAudio = getActionAudio(actin);
        List<String> audioPaths = new ArrayList<>();
        boolean isBackAudio = isBackAudio(actionAudio);
        // The clip URL is the fixed audio folder plus the drawn number and .mp3.
        String actionPath = "https://cdn.example/files/audio/groupclass/audio/"
                + actionAudio + ".mp3";
        String englishNameAudio = LiveAppUserInfo.getInstance().getEnglishNameAudio();
        // With no name audio the list holds only the action clip. Otherwise it holds two entries,
        // ordered by isBackAudio.
        if (TextUtils.isEmpty(englishNameAudio)) {
            audioPaths.add(actionPath);
        } else {
            if (isBackAudio) {//有的是后缀有的是前缀
                audioPaths.add(actionPath);
                audioPaths.add(englishNameAudio);
            } else {
                audioPaths.add(englishNameAudio);
                audioPaths.add(actionPath);
            }
        }

        return audioPaths;
    }

    /**
     * 获取随机数
     */
    public static int getRandomAudio(int start, int end) {
        // Both ends are inclusive. For (4, 6) it calls nextInt(3), which gives 0 to 2, then adds
        // 4. If end is below start, the bound is not positive and nextInt throws
        // IllegalArgumentException.
        return new Random().nextInt(end - start + 1) + start;
    }

    /**
     * 获得不同的方向提示指导
     */
    public static String getActionString(int actin) {
        String actionString;
        // Codes 2, 3, 4 and 10 share one key. Code 1, codes 5 to 9 and any other code fall through
        // to the default A_MON_T_U.
        switch (actin) {
            case -3:
                actionString = BOTTOM_IN;
                break;
            case -2:
                actionString = BOTTOM_OUT;
                break;
            case -1:
                actionString = LEFT_IN;
                break;
            case 0:
                actionString = LEFT_OUT;
                break;
            case 2:
            case 3:
            case 4:
            case 10:
                actionString = A_MON_BH_C;
                break;
            default:
                actionString = A_MON_T_U;
                break;
        }

        return actionString;
    }


    /**
     * 是否为后缀音频地址（前缀或后缀）
     */
    private static boolean isBackAudio(int audio) {
        // Clips 6, 16, 17, 20, 22 and 23 return false, so getAudioPath plays the name audio first
        // for them; every other number plays the action clip first.
        return 6 != audio && 20 != audio && 16 != audio && 17 != audio && 22 != audio && 23 != audio;
    }
}
