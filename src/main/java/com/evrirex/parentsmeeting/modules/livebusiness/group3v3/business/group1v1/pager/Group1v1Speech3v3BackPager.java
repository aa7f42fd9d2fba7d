package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.pager;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * The 1v1 stage of a 3v3 class in playback: the 1v6 playback stage, with the student's own
 * camera and the teacher's regions of the playback stream.
 */
public class Group1v1Speech3v3BackPager extends Group1v1Speech1v6BackPager {

    public Group1v1Speech3v3BackPager(Context context, LiveGetInfo getInfo) {
        super(context, getInfo);
    }
}
