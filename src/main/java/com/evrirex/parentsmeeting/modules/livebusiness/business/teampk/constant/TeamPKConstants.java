package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.constant;

public class TeamPKConstants {
    public static int[] SOUND_RES_ARRAY;
}
