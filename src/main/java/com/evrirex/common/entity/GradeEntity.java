/*
 * Serializable two-level tree of school stages and their grades: each GradeEntity holds a mutable
 * list of Grade children, and getChild and getChildGradeList both return that list directly. A
 * Grade's identity rests on its id alone. Grades therefore match in lists and hash sets even when
 * their names, aliases or flags differ.
 */
package com.evrirex.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A stage of school (primary, junior, senior ...) with the grades it contains.
 */
public class GradeEntity implements Serializable {
    private String gradeId;
    private String name;
    private boolean selected;
    private boolean shouldJump;
    /**
     * Starts as an empty ArrayList, so a new stage never returns null from getChild, although
     * setChild can still replace it with null. Because the list is not copied, edits made through
     * either getter change this object.
     */
    private List<Grade> child = new ArrayList<>();

    /** One grade a user can pick. Two grades are equal when their ids are. */
    public static class Grade implements Serializable {
        private String id;
        private String name;
        private String alias;
        private String ename;
        private boolean shouldJump;
        /** School year (the year the pupil started school) of the grade, 0 when unknown. */
        private int school_year;

        public int getSchool_year() {
            return school_year;
        }

        public void setSchool_year(int school_year) {
            this.school_year = school_year;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getEname() {
            return ename;
        }

        public void setEname(String ename) {
            this.ename = ename;
        }

        public boolean isShouldJump() {
            return shouldJump;
        }

        public void setShouldJump(boolean shouldJump) {
            this.shouldJump = shouldJump;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Grade)) {
                return false;
            }
            Grade other = (Grade) o;
            // Null-safe comparison: two grades with null ids count as equal, and a grade with a
            // null id never equals one that has an id. For example, grades with id "3" but names
            // "A" and "B" are equal.
            return id == null ? other.id == null : id.equals(other.id);
        }

        @Override
        public int hashCode() {
            // Hashes only the id, with 0 for a null id, so grades that are equal land in the same
            // bucket. Changing a grade's id after putting it in a HashSet or HashMap leaves it
            // unreachable there.
            return id == null ? 0 : id.hashCode();
        }
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShouldJump() {
        return shouldJump;
    }

    public void setShouldJump(boolean shouldJump) {
        this.shouldJump = shouldJump;
    }

    public List<Grade> getChild() {
        return child;
    }

    public void setChild(List<Grade> child) {
        this.child = child;
    }

    /** Same list as {@link #getChild()}. */
    public List<Grade> getChildGradeList() {
        return child;
    }
}
