/*
 * Plain holder pairing a card's display name with the address of its image; both fields stay null
 * until set.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

public class ClassIdolCardEntity {
    private String name;
    private String cardUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }
}
