/*
 * Holds color strings named after magazine layers, weather and location widgets, a logo and a
 * stick block, plus a "none" marker. The fields are static but not final, so any code can reassign
 * them at runtime and every later reader sees the change.
 */
package com.obtetro.camera.constants;

public class MagazineConstants {
    public static String FORE_TEXT_LAYER_COLOR_STRING = "#FF0000";
    public static String BACK_TEXT_LAYER_COLOR_STRING = "#FF7200";
    public static String FOREGROUND_LAYER_COLOR_STRING = "#0000FF";
    public static String CONTENT_LAYER_COLOR_STRING = "#FFCE00";
    public static String BACKGROUND_LAYER_COLOR_STRING = "#000000";
    public static String WEATHER_WIDGET_LAYER_COLOR_STRING = "#00FF02";
    /**
     * The two weather colors and the location color share red and green values and differ only in
     * the last hex digit: 00, 02 and 03.
     */
    public static String WEATHER_WIDGET_LAYER_COLOR_STRING2 = "#00FF03";
    public static String LOCATION_WIDGET_LAYER_COLOR_STRING = "#00FF00";
    public static String NONE = "none";
    public static String LOGO_STRING = "#FF00FF";
    public static String STICK_BLOCK_STRING = "#FF00";
}
