/*
 * Shortens text to a display width in which ASCII characters count 1 and all other characters
 * count 2, appending "..." when the text is too long.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils;

import android.text.TextUtils;

/**
 * 文字长度截断工具
 */
public class LimitTextUtils {

    /**
     * 判断一段文字的长度, ASCII字符算1, 其他字符算2
     * @param content 原文字
     * @param maxCount 最大长度（ASCII字符算1，其他字符算2）
     * @return content，如果超出了最大长度，返回截断后的文字并附加...
     */
    public static String limitTextLen(String content, int maxCount){
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        int len = 0;
        //记录当maxCount为单数且最后一个字符为中文时转折点的值
        int middleLen = 0;
        // middleLen becomes the index where the running width first reaches maxCount, or reaches
        // maxCount + 1 on a wide character. For example, "ab中d" with maxCount 3 gives widths 1, 2,
        // 4, 5; at '中' the width is 4, so middleLen is 2 and the result is "ab中...".
        for(int i = 0; i <content.length(); i++){
            char c = content.charAt(i);
            if(c < 128)
                len++;
            else
                len += 2;
            if(maxCount == len || (c >= 128 && (maxCount + 1 == len))) {
                middleLen = i;
            }
        }
        if(len<=maxCount)
            return content;
        return content.substring(0, middleLen + 1)+"...";
    }
}
