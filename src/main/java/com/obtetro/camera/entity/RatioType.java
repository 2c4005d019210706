/*
 * Three aspect ratios, each carrying the first number of its name divided by the second, such as
 * 3/4 = 0.75.
 */
package com.obtetro.camera.entity;

public enum  RatioType {
    RATIO_TYPE_3_4(0.75f),
    RATIO_TYPE_1_1(1.0f),
    RATIO_TYPE_9_16(0.5625f);

    private float ratioValue;

    RatioType(float value) {
        this.ratioValue = value;
    }

    public float value() {
        return ratioValue;
    }
}
