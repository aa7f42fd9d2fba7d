// Stand-in for AspectRatio: the maker's camera/filter/landmark library (not served).
package com.cyranor.camera.model;

/** Preview aspect ratios. */
public enum AspectRatio {
    RATIO_4_3(4f / 3f), RATIO_16_9(16f / 9f), RATIO_1_1(1f);

    private final float value;

    AspectRatio(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
