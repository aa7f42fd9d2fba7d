package com.evrirex.parentsmeeting.modules.livebusiness.goldreward;

/**
 * The toast that shows the result of a question with the gold and energy won. It closes by
 * itself and then tells the close listener.
 */
public interface GoldEnergyToast {
    void setOnCloseListener(CloseViewPagerListener onCloseListener);

    void destroy();
}
