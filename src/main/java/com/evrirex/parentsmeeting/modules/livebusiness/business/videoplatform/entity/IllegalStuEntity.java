/*
 * Data holder for a list of student ids and an interact id; both fields are null until assigned.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity;

import java.util.List;

public class IllegalStuEntity {
    public List<String> illegalStuIds;
    public CharSequence interactId;

    public List<String> getIllegalStuIds() {
        return illegalStuIds;
    }

    public CharSequence getInteractId() {
        return interactId;
    }
}
