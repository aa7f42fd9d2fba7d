package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.io.Serializable;
import java.util.List;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;

/** Bean of the server's JSON (fields named as in the answer), also used as a request holder. */
public class StudyConfigEntity implements Serializable {
    private List<StudyCenterResponse.Tag> tags;
    private int defaultTab;

    public List<StudyCenterResponse.Tag> getTags() {
        return tags;
    }

    public int getDefaultTab() {
        return defaultTab;
    }

}
