/*
 * Holds the two string identifiers distinguishing magazine fore-text from back-text.
 */
package com.obtetro.camera.constants;

public class ParameterConstants {
    public static final String TEXT_TYPE_FORETEXT = "magazine_foretext";
    public static final String TEXT_TYPE_BACKTEXT = "magazine_backtext";
}
