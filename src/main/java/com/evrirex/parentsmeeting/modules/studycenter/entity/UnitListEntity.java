/*
 * Wraps the list of units of a course, each with a string id, a name and an int status. The list
 * starts empty, so getList returns a usable list until setList replaces it.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The units of a course (for the excellent-English list). */
public class UnitListEntity implements Serializable {
    /**
     * Initialised to an empty list so callers can iterate at once; setList(null) removes this
     * guarantee.
     */
    private List<Unit> list = new ArrayList<>();

    public List<Unit> getList() {
        return list;
    }

    public void setList(List<Unit> list) {
        this.list = list;
    }

    /** A unit: its id, name and state. */
    public static class Unit implements Serializable {
        private String unitId;
        private String unitName;
        /**
         * Defaults to 0 when no value is filled in.
         */
        private int status;

        public String getUnitId() {
            return unitId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
