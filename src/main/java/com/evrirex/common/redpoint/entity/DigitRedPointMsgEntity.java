package com.evrirex.common.redpoint.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The red point messages of one entrance (functionId).
 */
public class DigitRedPointMsgEntity {

    public String functionId;
    /** Message id reported when the entrance is reached (its point shown or cleared). */
    public String reachMsgId;
    public List<DigitRedPointMsgInfo> list = new ArrayList<>();
}
