/*
 * Computes a double square root with Math.sqrt and narrows it to float.
 */
package com.obtetro.camera.utils;

public class FloatMath {
    public static float sqrt(double d) {
        return (float) Math.sqrt(d);
    }
}
