package com.evrirex.common.devicelevel;

/**
 * One level band: a summed score within [start, end] (-1 = open side) gives {@code level}.
 */
public class LevelConfig {

    private int start;
    private int end;
    private int level;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return "LevelConfig{start=" + start + ", end=" + end + ", level=" + level + '}';
    }
}
