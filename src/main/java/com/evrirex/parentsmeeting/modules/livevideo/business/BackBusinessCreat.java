package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.content.Intent;

/**
 * Named in a playback room's business list in place of a business: created by reflection, it
 * chooses from the room's intent which business class the room really creates (null: none).
 */
public interface BackBusinessCreat {

    Class getClassName(Intent intent);
}
