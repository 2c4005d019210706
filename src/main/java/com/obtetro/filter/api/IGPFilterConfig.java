package com.obtetro.filter.api;

/**
 * One adjustment of a filter.json: a type and the value it has at full intensity. Grayscale has
 * no value.
 */
public class IGPFilterConfig {

    /** Added to each colour channel; neutral 0. */
    public static final String TYPE_BRIGHTNESS = "brightness";
    /** Neutral 1. */
    public static final String TYPE_CONTRAST = "contrast";
    /** 0 is grey, neutral 1. */
    public static final String TYPE_SATURATION = "saturation";
    /** Mix towards sepia tone; neutral 0. */
    public static final String TYPE_SEPIA = "sepia";
    /** Plain black and white, not scaled by the intensity. */
    public static final String TYPE_GRAYSCALE = "grayscale";

    private final String type;
    private final float value;

    public IGPFilterConfig(String type, float value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public float getValue() {
        return value;
    }

    public static boolean isKnownType(String type) {
        return TYPE_BRIGHTNESS.equals(type) || TYPE_CONTRAST.equals(type) || TYPE_SATURATION.equals(type)
                || TYPE_SEPIA.equals(type) || TYPE_GRAYSCALE.equals(type);
    }
}
