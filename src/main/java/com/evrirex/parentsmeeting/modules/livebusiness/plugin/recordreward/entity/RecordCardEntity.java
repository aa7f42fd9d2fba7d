/*
 * Holds a list of card entities behind a getter only; with no setter or constructor, the list is
 * null until the field is filled some other way.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity;

/**
 * RecordCardEntity
 */
public class RecordCardEntity {
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.entity.CardEntity> cards;

    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.entity.CardEntity> getCards() {
        return cards;
    }
}
