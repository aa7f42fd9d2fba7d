/*
 * One group of a PK result: its id, icon address, energy and member list, held in public fields
 * and read through getters, with no setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult;

import java.util.List;

public class PkResultGroupInfo {
    public int energy;
    public String groupIcon;
    public long groupId;
    public List<PkResultGroupStudent> members;

    public int getEnergy() {
        return energy;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public long getGroupId() {
        return groupId;
    }

    public List<PkResultGroupStudent> getMembers() {
        return members;
    }
}
