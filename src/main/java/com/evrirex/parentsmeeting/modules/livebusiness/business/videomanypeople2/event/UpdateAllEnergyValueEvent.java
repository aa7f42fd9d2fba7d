/*
 * Holds a praise flag and a list of EnergyEntity values, each with getter and setter and no
 * checks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.EnergyEntity;

import java.util.List;

public class UpdateAllEnergyValueEvent {
    private boolean isPraise;
    /**
     * Stored by reference, not copied, and null until setEnergyEntities is called.
     */
    private List<EnergyEntity> energyEntities;

    public boolean isPraise() {
        return isPraise;
    }

    public void setPraise(boolean praise) {
        isPraise = praise;
    }

    public List<EnergyEntity> getEnergyEntities() {
        return energyEntities;
    }

    public void setEnergyEntities(List<EnergyEntity> energyEntities) {
        this.energyEntities = energyEntities;
    }
}
