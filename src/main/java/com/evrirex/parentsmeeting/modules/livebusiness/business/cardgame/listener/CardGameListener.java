/*
 * Card game callbacks: three of the four pass an interaction id, and close passes none.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.listener;

public interface CardGameListener {
    void onClickCard(String interactionId);

    void onClickClose();

    void onClickSmallCard(String interactionId);

    void onSmallToRight(String interactionId);
}
