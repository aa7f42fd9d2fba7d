/*
 * Holds one energy change for a student and group. It has a getter for each of its ten fields and
 * no setters, so values are written straight into the public fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity;

import java.util.HashMap;

public class EnergyDetail {
    public int behaviorType;
    public Object buff;
    public int energyType;
    public long groupId;
    /**
     * Maps string keys to integers. The getter returns this same map, so changes made through it
     * show up here.
     */
    public HashMap<String,Integer> groupRoundDetail;
    public int groupRoundEnergy;
    public int groupTotalEnergy;
    public int incrEnergy;
    /**
     * Declared long like groupId, while every energy figure is an int.
     */
    public long stuId;
    public int stuTotalEnergy;

    public int getBehaviorType() {
        return behaviorType;
    }

    public Object getBuff() {
        return buff;
    }

    public int getEnergyType() {
        return energyType;
    }

    public long getGroupId() {
        return groupId;
    }

    public HashMap<String,Integer> getGroupRoundDetail() {
        return groupRoundDetail;
    }

    public int getGroupRoundEnergy() {
        return groupRoundEnergy;
    }

    public int getGroupTotalEnergy() {
        return groupTotalEnergy;
    }

    public int getIncrEnergy() {
        return incrEnergy;
    }

    public long getStuId() {
        return stuId;
    }

    public int getStuTotalEnergy() {
        return stuTotalEnergy;
    }
}
