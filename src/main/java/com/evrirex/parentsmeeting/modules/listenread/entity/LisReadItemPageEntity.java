package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class LisReadItemPageEntity implements Serializable {
    public String paperId;
    public int hasUnlock;
    public int use;
    public String unlockTime;
    public String overTime;
    public String expired;
    public String unlockChances;

}
