package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

/**
 * How an animation must be stretched: type 0 none, 1 along X, 2 along Y, by scale.
 */
public class LottieScaleEntity {
    public int type;
    public float scale = 1f;
}
