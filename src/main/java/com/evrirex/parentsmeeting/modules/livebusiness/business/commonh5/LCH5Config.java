/*
 * Holds the integer codes for the kinds of H5 interaction and maps a code to its sub-business
 * handler. createSubBll builds a new handler only for light games, programming and exams, passing
 * each the same context, pager, view action and live info. Any other code, including praise, NPS
 * or the 1v6 types, gets null, and the playback driver then falls back to a handler supplied by
 * its caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.subbll.ExamH5Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.subbll.GameH5Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.subbll.ProgrammingH5Bll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 通用h5的类型配置, 以及按类型创建对应的子业务
 */

public class LCH5Config {
    //试题
    public static int EXAM = 1;
    //轻量游戏
    public static int LIGHT_GAME = 2;
    //表扬
    public static int PRAISE = 3;
    //编程
    public static int PROGRAMMING = 4;
    //公开课
    public static int OPENCLASS = 5;
    //课后总结
    public static int CLASSSUMMARY = 6;
    //1v6
    public static int GROUP_1V6 = 7;
    //1v6 pk
    public static int GROUP_1V6_PK = 8;
    //1v6全班
    public static int GROUP_1V6_CLASS = 9;
    //1v6总决赛
    public static int GROUP_1V6_FINAL = 10;
    //班级pk
    public static int GROUP_ENTITY_CLASSPK = 11;
    //轻量评价
    public static int LIGHT_ENVALUTE = 1001;
    //回放实体
    public static int LIVE_BACK_ENTITY = 1002;
    //多卡片游戏
    public static int MULTIPLE_CARD_GAME = 1004;
    //NPS
    public static int NPS = 1000;

    /**
     * A new instance is built on every call, so repeated calls for the same type share no handler
     * state.
     */
    public static BaseSubBll createSubBll(int h5Type, Context mContext, LiveCommonH5Pager commonH5Pager,
                                          LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        if (h5Type == LIGHT_GAME) {
            return new GameH5Bll(mContext, commonH5Pager, liveViewAction, liveGetInfo);
        } else if (h5Type == PROGRAMMING) {
            return new ProgrammingH5Bll(mContext, commonH5Pager, liveViewAction, liveGetInfo);
        } else if (h5Type == EXAM) {
            return new ExamH5Bll(mContext, commonH5Pager, liveViewAction, liveGetInfo);
        }
        return null;
    }

}
