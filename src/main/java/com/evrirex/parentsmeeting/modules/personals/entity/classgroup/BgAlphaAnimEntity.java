package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

/**
 * One layer of a breathing background: the picture, when it starts (delay, ms), how long one
 * fade takes (ms) and the alpha it fades from and to.
 */
public class BgAlphaAnimEntity {
    private int index;
    private String picturePath;
    private long startDelay;
    private long duration;
    private float fromAlpha;
    private float toAlpha;

    public BgAlphaAnimEntity(int index, String picturePath, long startDelay, long duration, float fromAlpha, float toAlpha) {
        this.index = index;
        this.picturePath = picturePath;
        this.startDelay = startDelay;
        this.duration = duration;
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    public int getIndex() {
        return index;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public long getDuration() {
        return duration;
    }

    public float getFromAlpha() {
        return fromAlpha;
    }

    public float getToAlpha() {
        return toAlpha;
    }
}
