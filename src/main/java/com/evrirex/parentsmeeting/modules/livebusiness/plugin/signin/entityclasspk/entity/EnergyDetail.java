/*
 * Holds one energy update for a group: the behavior and energy types, the student, the buff, and
 * the group's energy for the round and in total. Getters only; nothing here sets the fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * EnergyDetail
 */
public class EnergyDetail {
    private int behaviorType;
    private int groupId;
    private int groupTotalEnergy;
    /**
     * Round detail keyed by string; the getter hands out this map itself, so edits through it
     * change this object, and it is null when never filled.
     */
    private java.util.HashMap<String,Integer> groupRoundDetail;
    private int energyType;
    private int stuId;
    private int buff;
    private int groupRoundEnergy;

    public int getBehaviorType() {
        return behaviorType;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getGroupTotalEnergy() {
        return groupTotalEnergy;
    }

    public java.util.HashMap<String,Integer> getGroupRoundDetail() {
        return groupRoundDetail;
    }

    public int getEnergyType() {
        return energyType;
    }

    public int getStuId() {
        return stuId;
    }

    public int getBuff() {
        return buff;
    }

    public int getGroupRoundEnergy() {
        return groupRoundEnergy;
    }
}
