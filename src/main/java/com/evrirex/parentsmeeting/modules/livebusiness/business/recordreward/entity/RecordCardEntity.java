/*
 * Wraps a list of card entities; getCards returns that list itself, which is null until the field
 * is assigned.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.entity.CardEntity;
import java.util.List;

public class RecordCardEntity {
    public List<CardEntity> cards;

    public List<CardEntity> getCards() {
        return cards;
    }
}
