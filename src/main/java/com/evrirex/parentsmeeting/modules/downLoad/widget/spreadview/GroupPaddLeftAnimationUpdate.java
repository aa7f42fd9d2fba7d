package com.evrirex.parentsmeeting.modules.downLoad.widget.spreadview;

public interface GroupPaddLeftAnimationUpdate {
}
