/*
 * Card-game UI callbacks. Each one carries the interaction id it belongs to, except the close
 * action.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.listener;

/**
 * CardGameListener
 */
public interface CardGameListener {

    void onClickCard(String interactionId);

    void onClickClose();

    void onClickSmallCard(String interactionId);

    void onSmallToRight(String interactionId);
}
