/*
 * Plain holder for one energy message. Its public fields can be set directly, and each field also
 * has a getter, with robot read through isRobot. There are no checks or defaults beyond Java's 0,
 * false and null, so a field that is never filled stays at that default.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.entity;

public class MotivateTcpEntity {
    public String continueName;
    public int energyType;
    public long groupId;
    public int groupTotalEnergy;
    public int incrEnergy;
    public boolean robot;
    public int stuId;
    public int stuTotalEnergy;
    public int tcpMsgType;
    public String uuid;

    public String getContinueName() {
        return continueName;
    }

    public int getEnergyType() {
        return energyType;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getGroupTotalEnergy() {
        return groupTotalEnergy;
    }

    public int getIncrEnergy() {
        return incrEnergy;
    }

    public int getStuId() {
        return stuId;
    }

    public int getStuTotalEnergy() {
        return stuTotalEnergy;
    }

    public int getTcpMsgType() {
        return tcpMsgType;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isRobot() {
        return robot;
    }
}
