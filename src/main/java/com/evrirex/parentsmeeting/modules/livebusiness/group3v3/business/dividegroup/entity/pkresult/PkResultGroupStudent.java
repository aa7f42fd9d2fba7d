/*
 * Plain data holder for one student's entry in a PK result group: flags, id, index, energy and
 * gold counts, a list of title ids and extra group data, with getters and setters and no logic.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupExtra;

import java.util.List;

public class PkResultGroupStudent {
    private boolean isMyGroup;
    private boolean isOwn;
    private int stuId;
    private int index;
    private boolean placeHoder;
    private int energy;
    private int gold;
    /**
     * setTitles stores the caller's list by reference, so later changes to that list are visible
     * through getTitles.
     */
    private List<Integer> titles;

    /**
     * Stored and returned as the same object; no copy is made.
     */
    private GroupExtra extra;

    public boolean isMyGroup() {
        return isMyGroup;
    }

    public void setMyGroup(boolean myGroup) {
        isMyGroup = myGroup;
    }

    public boolean isPlaceHoder() {
        return placeHoder;
    }

    public void setPlaceHoder(boolean placeHoder) {
        this.placeHoder = placeHoder;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isOwn() {
        return isOwn;
    }

    public void setOwn(boolean own) {
        isOwn = own;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public List<Integer> getTitles() {
        return titles;
    }

    public void setTitles(List<Integer> titles) {
        this.titles = titles;
    }

    public GroupExtra getExtra() {
        return extra;
    }

    public void setExtra(GroupExtra extra) {
        this.extra = extra;
    }
}
