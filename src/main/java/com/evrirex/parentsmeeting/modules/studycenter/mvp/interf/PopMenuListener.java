package com.evrirex.parentsmeeting.modules.studycenter.mvp.interf;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.OpFunctionEntity;

/** A row of a pop-up menu was tapped. */
public interface PopMenuListener {
    void onMenuClick(int position, OpFunctionEntity opFunctionEntity);
}
