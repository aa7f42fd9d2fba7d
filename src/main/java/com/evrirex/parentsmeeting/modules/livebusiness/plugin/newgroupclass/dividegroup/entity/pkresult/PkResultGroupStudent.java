/*
 * Holds one student's entry in a PK result view, with flags for whether it belongs to the viewer's
 * group, is a placeholder or is the viewer, plus the student id, index, energy, gold, worn medal
 * icon ids and a GroupExtra. It only stores values: every accessor reads or writes its field
 * directly, with no checks or defaults beyond Java's (false, 0, null).
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupExtra;

import java.util.List;

public class PkResultGroupStudent {
    //标记这个小组是不是自己的小组
    private boolean isMyGroup;
    //标记这个是不是占位的
    private boolean placeHoder;
    //学生id
    private int stuId;
    private int index;
    //是不是自己
    private boolean isOwn;
    //能量
    private int energy;
    //金币
    private int gold;

    //佩戴的勋章图标
    private List<Integer> titles;
    private GroupExtra extra;

    public boolean isMyGroup() {
        return isMyGroup;
    }

    /**
     * Boolean bean naming: the getter isMyGroup and this setter both map to the isMyGroup field,
     * and setOwn likewise maps to isOwn.
     */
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

    /**
     * Keeps the caller's list object itself, so later changes made through that reference also
     * show up in getTitles.
     */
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
