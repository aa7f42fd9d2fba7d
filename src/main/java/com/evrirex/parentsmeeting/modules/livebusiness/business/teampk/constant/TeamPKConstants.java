package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.constant;

import com.evrirex.parentsmeeting.modules.livevideo.R;

public class TeamPKConstants {
    /**
     * The team PK sounds by the index the pages play them at: 0 war background (looped), 1 team
     * select marquee, 2 cheering, 3 answer input (looped), 4 welcome, 5 opponent shows up, 6 win
     * (also a draw), 7 lose, 8 answer result background, 9 open treasure box.
     */
    public static int[] SOUND_RES_ARRAY = {R.raw.war_bg, R.raw.teampk_marquee, R.raw.teampk_cheering,
            R.raw.teampk_answer_input, R.raw.teampk_welcome, R.raw.teampk_opponent_show, R.raw.teampk_win,
            R.raw.teampk_lose, R.raw.teampk_answer_result_bg, R.raw.box_open};
}
