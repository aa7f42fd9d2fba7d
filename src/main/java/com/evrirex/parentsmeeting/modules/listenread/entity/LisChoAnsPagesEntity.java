package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class LisChoAnsPagesEntity implements Serializable {
    public List paperList;
    public String questionNum;
    public String totalScore;
    public String questionRuleContent;
    public String questionRuleAudio;

}
