package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;

/** Data holder (JSON bean) used by the callers of this module. */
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
