package com.xw.monitor.track.entity;

public class BuryEntity {
    public String t;
    public String cpi;
    public String p;
    public String i;
    public LevelEntity pi;
}
