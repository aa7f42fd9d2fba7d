/*
 * Holds one energy award message: which student got how much energy of which type, in which group
 * and interaction, a streak value and name, a robot flag, and the running totals for the student
 * and the group. It has only getters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

/**
 * MotivateTcpEntity
 */
public class MotivateTcpEntity {
    private int stuId;
    private int energyType;
    private int incrEnergy;
    /**
     * A long, while stuId is an int.
     */
    private long groupId;
    private String interactionId;
    private int continueRights;
    private String continueName;
    private boolean robot;
    /**
     * A total sent with the message, kept apart from incrEnergy; nothing here adds the two.
     */
    private int groupTotalEnergy;
    private int stuTotalEnergy;

    public int getStuId() {
        return stuId;
    }

    public int getEnergyType() {
        return energyType;
    }

    public int getIncrEnergy() {
        return incrEnergy;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public int getContinueRights() {
        return continueRights;
    }

    public String getContinueName() {
        return continueName;
    }

    public boolean isRobot() {
        return robot;
    }

    public int getGroupTotalEnergy() {
        return groupTotalEnergy;
    }

    public int getStuTotalEnergy() {
        return stuTotalEnergy;
    }
}
