package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;

// manual
/** A question number in the result's number strip, and whether it was answered right. */
public class LisChoAnsNumEntity implements Serializable {
    public int num;
    public boolean right;
}
