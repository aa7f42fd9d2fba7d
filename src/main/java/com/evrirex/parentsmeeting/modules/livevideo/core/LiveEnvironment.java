package com.evrirex.parentsmeeting.modules.livevideo.core;

import android.app.Activity;

/** What a business needs from the room it lives in when it has no LiveBll2 (audit rooms). */
public interface LiveEnvironment {

    Activity getActivity();
}
