package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract;

import android.os.Bundle;
import android.view.View;

// @gen
public interface OratorVideoRecordContract {

    public interface View {
    }
}
