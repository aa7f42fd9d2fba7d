/*
 * Holds the list of adverts in a plain bean. The list stays null until setAdverts runs, and the
 * getter returns the stored list itself.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.ArrayList;

public class AdvertisingNoLoginEntity {

    private ArrayList<AdvertEntity> adverts;

    public ArrayList<AdvertEntity> getAdverts() {
        return adverts;
    }

    public void setAdverts(ArrayList<AdvertEntity> adverts) {
        this.adverts = adverts;
    }

}
