/*
 * A bury id with its three level names, as public fields with no checks.
 */
package com.xw.monitor.track.entity;

public class XwxBuryEntity {
    public String buryId;
    public String levelone;
    public String leveltwo;
    public String levelthree;
}
