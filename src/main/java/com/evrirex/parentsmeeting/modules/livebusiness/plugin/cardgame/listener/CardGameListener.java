package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.listener;

/**
 * CardGameListener
 */
public interface CardGameListener {

    void onClickCard(java.lang.String arg0);

    void onClickClose();

    void onClickSmallCard(java.lang.String arg0);

    void onSmallToRight(java.lang.String arg0);
}
